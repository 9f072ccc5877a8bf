/*
 * Declares a PCM output sink: opened with sample rate, channels and PCM size, fed through write,
 * and driven by lifecycle calls.
 */
package com.ralteria.medialib.util.mp3decoder;

public interface IAudio {
        boolean open(int sampleRate, int channels, int pcmSize, long max, AbstractLayer layer);
        boolean open(int sampleRate, int channels, int pcmSize,long truncatebytes);
        
	void start(boolean drain);

	int write(byte[] buf, int offset, int len);

	void close();

	void drain();

	void done();

	void interrupted();

	byte[] buffer();
}
