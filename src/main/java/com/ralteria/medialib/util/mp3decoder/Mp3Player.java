/*
 * Plays an MP3 stream on a background thread, with a DecoderAdapter feeding an AudioTrackPlay
 * sink, and reports the end to an IPlayer callback. At most one play thread exists at a time. That
 * thread holds the player's monitor while decoding, and close() uses this to wait for playback to
 * end. The status field records whether playback finished on its own or was closed, and that
 * choice decides the argument passed to IPlayer.closed.
 */
package com.ralteria.medialib.util.mp3decoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Use the AudioTrack to play
 * 
 */
public class Mp3Player {
	private IPlayer iPlayer;
	private AudioTrackPlay audioTrackPlay;
	private DecoderAdapter decoderAdapter;
	private Thread playThread;
	private PlayerStatus status;

	public enum PlayerStatus {
		OPENING, OPENED, PLAYING, PAUSED, DOCLOSE, CLOSED, FINISHED;
	}

	private Mp3Player(IPlayer iPlayer) {
		this.iPlayer = iPlayer;
		audioTrackPlay = new AudioTrackPlay(iPlayer);
		decoderAdapter = new DecoderAdapter(audioTrackPlay);
		status = PlayerStatus.OPENED;
	}

	public final static Mp3Player newInstance(IPlayer iPlY) {
		return new Mp3Player(iPlY);
	}

	/**
	 * A non-blocking play tasks, callback notify the playing status.
	 * 
	 * @see IPlayer
	 * @param mp3File
	 * @return 0:success -1:file not found -2:already tasks.
	 */
	public int play(String mp3File) {
		// Stays -1 when the file cannot be opened; otherwise the stream goes to the play thread,
		// which reads it.
		int ret = -1;
		try {
			ret = play(new FileInputStream(new File(mp3File)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * A non-blocking play tasks, callback notify the playing status.
	 * 
	 * @see IPlayer
	 * @param mp3InputStream
	 * @return 0:success -2:already tasks.
	 */
	public int play(final InputStream mp3InputStream) {
		int ret = -2;
		// Double-checked so that only one play thread is created; a call made while one exists
		// returns -2.
		if (playThread == null) {
			synchronized (this) {
				if (playThread == null) {
					playThread = new Thread(new Runnable() {
						@Override
						public void run() {
							// closed before the thread started: no callback
							if (status == PlayerStatus.DOCLOSE) {
								status = PlayerStatus.CLOSED;
								playThread = null;
								return;
							}
							try {
								// Holding the monitor for the whole decode lets close() block
								// until it ends. A DOCLOSE seen here still runs the finally block,
								// so closed(true) is reported.
								synchronized (Mp3Player.this) {
									if (status == PlayerStatus.DOCLOSE) {
										status = PlayerStatus.CLOSED;
										playThread = null;
										return;
									}
									status = PlayerStatus.PLAYING;
									decoderAdapter.setCooperate(true);
									decoderAdapter.play(mp3InputStream);
									// Any status other than PLAYING means close() set DOCLOSE
									// during decoding.
									if (status == PlayerStatus.PLAYING) {
										status = PlayerStatus.FINISHED;
									} else {
										status = PlayerStatus.CLOSED;
									}
									playThread = null;
								}
							} catch (IOException ioEx) {
								ioEx.printStackTrace();
								status = (status == PlayerStatus.DOCLOSE) ? PlayerStatus.CLOSED : PlayerStatus.FINISHED;
								playThread = null;
							} finally {
								if (null != iPlayer) {
									// true tells the client that playback was closed; false means
									// it ran to the end or stopped on an IOException.
									iPlayer.closed(status == PlayerStatus.CLOSED);
								}
							}
						};
					});
					playThread.start();
					ret = 0;
				}
			}
		}
		return ret;
	}

	/**
	 * Close mp3player
	 */
	public void close() {
		if (playThread != null) {
			status = PlayerStatus.DOCLOSE;
			// The decoder is closed first. The empty synchronized block then waits for the play
			// thread to release the monitor, so close() returns only once that decode has ended.
			decoderAdapter.closeDecoder();
			synchronized (this) {
			}
		}
	}

	public void pause() {
		// pauseOrResume toggles, so the isPaused check keeps a pause call from resuming.
		if (playThread != null && !decoderAdapter.isPaused()) {
			decoderAdapter.pauseOrResume();
		}
	}

	public void resume() {
		if (playThread != null && decoderAdapter.isPaused()) {
			decoderAdapter.pauseOrResume();
		}
	}

	public boolean isPlaying() {
		// Paused playback counts as not playing.
		return playThread != null && !decoderAdapter.isPaused();
	}

	public void setVol(float leftvol, float rightvol) {
		if (playThread != null) {
			audioTrackPlay.setVolume(leftvol, rightvol);
		}
	}
}
