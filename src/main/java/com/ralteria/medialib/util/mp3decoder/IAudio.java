package com.ralteria.medialib.util.mp3decoder;

/**
 * Output sink for decoded audio; open sets channels, buffer size and sample rate before write.
 */
public interface IAudio {
        boolean open(int channels, int buffsize, int samplerate, long max, AbstractLayer layer);
        boolean open(int channels, int buffsize, int samplerate,long truncatebytes);
        
	void start(boolean drain);

	int write(byte[] buf, int offset, int len);

	void close();

	void drain();

	void done();

	void interrupted();

	byte[] buffer();
}
