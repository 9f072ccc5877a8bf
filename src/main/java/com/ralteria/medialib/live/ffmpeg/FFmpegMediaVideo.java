/*
 * Drives a live stream through the native encoder. openCodec registers codecs, sets an flv
 * streaming URL, creates the video, audio and media contexts, and returns a per-frame interval.
 * startRecord then starts a capture thread, a video queue thread and two encoder threads that feed
 * the native encoder. Native encode, skip and undo calls all hold the static objEncLock, so none
 * of them overlap. Encoder failures reach the listener as messages, and closeCodec stops the
 * threads on a background task, releases the native contexts and then notifies the listener.
 */
package com.ralteria.medialib.live.ffmpeg;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

public class FFmpegMediaVideo implements FFmpegMedia {

	public final int FAKE_AUDIO_SAMPLE_RATE = 44100;
	public final int FAKE_VIDEO_SAMPLE_RATE = 1000000;
	/**
	 * Used only to derive mframeDuration in openCodec.
	 */
	private int mVideoFrameRate = 15;

	private EncodeHandler videoTh = null;

	private EncodeAudioThread encodeAudioTh;
	private EncodeVideoThread encodeVideoTh;
	/**
	 * Monitor that the video encoder waits on while paused; startEncodeTemp notifies it.
	 */
	private Object m_obj = new Object();

	/** liveState **/
	private static int mLiveState = LIVE_STATE_OVER;
	/** 编码锁 **/
	private static Object objEncLock = new Object();

	/** frameDuration **/
	public long mframeDuration;

	@Override
	public int getmLiveState() {
		return mLiveState;
	}

	public FFmpegMediaVideo() {
	}

	@Override
	public long openCodec(String url, int width, int height,
			int target_width, int target_height, int bEnableScale) {
		// Returns -1 as soon as any native step fails, and later steps are then skipped. The steps
		// run in order: URL, video context, audio context, media context.
		String format = "flv";
		int ret;
		NativeEncoder.native_register_codecs(1);
		ret = NativeEncoder.native_set_streaming_url2(url, format);
		Log.e("FFmpegMediaVideo:", String.format(
				"openCodec  native_set_streaming_url2 url:%s ret:%d", url,
				ret));
		if (ret < 0) {
			return -1;
		}
		// 设置每帧时间的大概间隔
		mframeDuration = 1000 / mVideoFrameRate * 3 / 4;

		if (Preview.getNumCores() > 1) {

		}

		// 创建Video的编码器
		ret = NativeEncoder.native_create_video_context2(width, height,
				target_width, target_height, bEnableScale, 2, 0,
				FAKE_VIDEO_SAMPLE_RATE);

		Log.e("FFmpegMediaVideo:", String.format(
				"openCodec native_create_video_context url:%s ret:%d", url,
				ret));
		if (ret < 0) {
			return -1;
		}
		// 创建Audio的编码器
		ret = NativeEncoder.native_create_audio_context(FAKE_AUDIO_SAMPLE_RATE,
				1);

		Log.e("FFmpegMediaVideo:", String.format(
				"openCodec native_create_audio_context url:%s ret:%d", url,
				ret));
		if (ret < 0) {
			return -1;
		}
		// 创建ffmpeg的上下文
		ret = NativeEncoder.native_create_media_context();
		Log.e("FFmpegMediaVideo:", String.format(
				"openCodec native_create_media_context url:%s ret:%d", url,
				ret));
		if (ret < 0) {
			return -1;
		}
		return mframeDuration;
	}

	@Override
	public void startRecord() {

		// Capture and queue threads start before the encoders that read from them. The state
		// becomes living only after all four are running.
		audioTh = new AudioThread();
		audioTh.init(this, FAKE_AUDIO_SAMPLE_RATE);
		audioTh.start();

		videoTh = new EncodeHandler();
		videoTh.start();

		encodeAudioTh = new EncodeAudioThread();
		encodeAudioTh.setPriority(Thread.NORM_PRIORITY + 1);
		encodeAudioTh.start();

		encodeVideoTh = new EncodeVideoThread();
		encodeVideoTh.start();

		mLiveState = LIVE_STATE_LIVING;
	}

	@Override
	public boolean closeDevice() {
		try {
			// Does nothing and returns false unless streaming is live. An exception in any stop
			// step also returns false and leaves the state unchanged.
			if (mLiveState == LIVE_STATE_LIVING) {
				// Clears the read flag first so the video queue can stop handing out frames. The
				// stopEncode calls below each join their thread, so this method blocks until both
				// encoders have exited.
				videoTh.setReadFlag(false);

				if (audioTh != null) {
					audioTh.stop();
				}

				if (encodeVideoTh != null) {
					encodeVideoTh.stopEncode();
				}
				if (encodeAudioTh != null) {
					encodeAudioTh.stopEncode();
				}

				mLiveState = LIVE_STATE_OVER;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void stopEncodeTemp() {
		if (encodeVideoTh != null) {
			encodeVideoTh.stopEncodeTemp();
		}
	}

	public void startEncodeTemp() {
		if (encodeVideoTh != null) {
			encodeVideoTh.startEncodeTemp();
		}
	}

	public class EncodeAudioThread extends Thread {
		boolean encoding = true;
		int ret;

		@Override
		public void run() {
			// Runs until a stop, a transport failure or the end of audio capture, whichever comes
			// first.
			while (true) {
				if (encoding == false) {
					break;
				}
				try {
					synchronized (objEncLock) {
						ret = NativeEncoder.native_encode_audio();
					}
					// The code -2 backs off 50 ms and retries. Interrupting this sleep is how
					// stopEncode ends the loop quickly.
					if (ret == -2) {
						Thread.sleep(50);
					}
					if (ret == -1) {
						encoding = false;

						
						// The code 1 tells the listener that audio encoding failed with -1.
						Message msg = new Message();
						msg.what = 1;
						if(fLiveListener != null)
							fLiveListener.sendMessage(msg);

						break;
					}
					// Stop and report once audio capture is no longer reading
					if (!audioTh.isReading()) {
						encoding = false;

						// The code 2 tells the listener that audio capture stopped reading.
						Message msg = new Message();
						msg.what = 2;
						if(fLiveListener != null)
							fLiveListener.sendMessage(msg);

						break;
					}

				} catch (InterruptedException e) {
					encoding = false;
					break;
				}
			}
		}

		public void stopEncode() {
			encoding = false;
			this.interrupt();
			try {
				Log.e("FFmpegMediaVideo:",
						String.format("EncodeAudioThread stop and goto join"));
				this.join();
			} catch (Exception e) {
				Log.e("FFmpegMediaVideo:", String.format(
						"EncodeAudioThread join error:%s", e.getMessage()));
			}
			Log.e("FFmpegMediaVideo:",
					String.format("EncodeAudioThread stoped"));
		}
	}

	public class EncodeVideoThread extends Thread {
		boolean encoding = true;
		boolean encodingTemp = false;
		int ret;

		@Override
		public void run() {
			try {
				while (true) {
					if (encoding == false) {
						break;
					}
					// Paused by stopEncodeTemp: waits on m_obj until startEncodeTemp calls
					// notifyAll. The flag is read under m_obj, so a start that comes before the
					// wait is seen and not missed. An interrupt during this wait is only logged,
					// and the loop goes on to read a frame.
					synchronized (m_obj) {
						if (encodingTemp) {
							try {
								m_obj.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

					}
					// Interrupting a blocked wait here throws into the outer catch, so the thread
					// ends and then clears the queue.
					EncodeHandler.VideoData videoFrame = videoTh
							.getVideoData();

					if (videoFrame == null) {
						Log.e("FFmpegMediaVideo:",
								String.format("VideoQueue.getVideoData return null because m_video_reading =false or some where be error."));
						// A null frame or a failed send returns at once, so the clearQ after the
						// loop does not run on these paths.
						return;
					}
					synchronized (objEncLock) {
						ret = NativeEncoder.native_encode_video2(
								videoFrame.data, videoFrame.pts,
								videoFrame.vflip, videoFrame.xOffset);
					}
					// 传输失败退出
					if (ret == -1) {
						encoding = false;

						Message msg = new Message();
						msg.what = 1;
						if(fLiveListener != null)
							fLiveListener.sendMessage(msg);
						return;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.e("FFmpegMediaVideo:",
						String.format("VideoQueue interrupted and EncodeVideoThread goto stop"));
			}

			// Drops frames left in the queue after a stop or an interrupt.
			if (videoTh != null) {
				videoTh.clearQ();
			}
		}

		public void stopEncode() {
			encoding = false;
			this.interrupt();
			try {
				Log.e("FFmpegMediaVideo:",
						String.format("EncodeVideoThread goto join"));
				this.join();
			} catch (Exception e) {
				Log.e("FFmpegMediaVideo:", String.format(
						"EncodeVideoThread join error:%s", e.getMessage()));
			}
			Log.e("FFmpegMediaVideo:",
					String.format("EncodeVideoThread  stopped"));
		}

		/**
		 * Sets the flag only. The encoder pauses at the top of its next loop, after the frame it
		 * is handling now.
		 */
		public void stopEncodeTemp() {
			encodingTemp = true;

		}

		public void startEncodeTemp() {
			// The flag is cleared before the notify so a woken encoder does not wait again.
			encodingTemp = false;
			synchronized (m_obj) {
				m_obj.notifyAll();
			}
		}
	}

	private AudioThread audioTh;

	/**
	 * 丢弃videoQueue中的帧。
	 */
	public void clearQ() {
		// Before startRecord there is no queue, and the call does nothing.
		if (videoTh != null)
			videoTh.clearQ();
	}

	@Override
	public void addVideoQ(byte[] frame_data, long timestamp, int bFrontCam,
			int screenWidth) {
		// Frames that arrive before startRecord, or that are null, are dropped silently.
		if (videoTh != null && frame_data != null) {
			videoTh.encodeQ(frame_data, timestamp, bFrontCam, screenWidth);
		}
	}

	@Override
	public void addPcmData(byte[] frame_data) {
		// Goes straight to the native queue without objEncLock. The audio encoder thread drains
		// it.
		NativeEncoder.native_pcm_queue(frame_data);
	}

	@Override
	public void setParameter(long time, int size) {
		NativeEncoder.native_set_start_time(time);
		NativeEncoder.native_set_device_datasize(size);
	}

	@Override
	public void clearAfterNetError() {
		// Shares the full asynchronous shutdown used by closeCodec.
		closeCodec();
	}

	/**
	 * 跳过当前的帧。
	 * 
	 * @param numOfFrame
	 *            要跳过的帧的数量
	 */
	@Override
	public void skip(int numOfFrame) {
		// Holds the encode lock so skipping cannot overlap a frame being encoded.
		synchronized (objEncLock) {
			NativeEncoder.native_skip_encoding(numOfFrame);
		}
	}

	/**
	 * 撤销上次skip中跳过的帧。
	 * 
	 * @return 撤销的帧的数量
	 */
	@Override
	public int undo() {
		synchronized (objEncLock) {
			return NativeEncoder.native_media_undo();
		}
	}

	@Override
	public void closeCodec() {
		// Runs on an AsyncTask because closeDevice joins the encoder threads and would block the
		// caller.
		closeCodecTask closecodecTask = new closeCodecTask(this);
		closecodecTask.execute();
	}

	/**
	 * Static so the task holds only the explicit reference to its owner.
	 */
	private static class closeCodecTask extends AsyncTask<Void, Void, Void> {
		private final FFmpegMediaVideo fmv;

		public closeCodecTask(FFmpegMediaVideo fmv) {
			this.fmv = fmv;
		}

		@Override
		protected Void doInBackground(Void... params) {

			fmv.closeDevice();
			Log.e("FFmpegMediaVideo:", String.format(
					"colseCodecTask :mLiveState:%d", mLiveState));
			// Waits in 100 ms steps until the shared state is no longer living, so contexts are
			// not released while encoders may still use them.
			while (mLiveState == LIVE_STATE_LIVING) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			Log.e("FFmpegMediaVideo:",
					String.format("release_audio_context"));
			// Releases in order audio, video, then media context, and unregisters codecs last.
			// This reverses how openCodec built them.
			NativeEncoder.native_release_audio_context();

			Log.e("FFmpegMediaVideo:",
					String.format("release_video_context"));
			NativeEncoder.native_release_video_context();

			Log.e("FFmpegMediaVideo:",
					String.format("release_media_context"));
			NativeEncoder.native_release_media_context();

			Log.e("FFmpegMediaVideo:",
					String.format("release_unregister_codes"));
			NativeEncoder.native_unregister_codecs();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// AsyncTask runs this on the main thread after all native resources are released.
			if(fmv.fLiveListener != null)
				fmv.fLiveListener.onFFCloseCodec();

		}
	}

	/**
	 * May be null; every send and callback checks for that first.
	 */
	FFmpegLiveListener fLiveListener;

	public FFmpegLiveListener getfLiveListener() {
		return fLiveListener;
	}

	@Override
	public void setfLiveListener(FFmpegLiveListener fLiveListener) {
		this.fLiveListener = fLiveListener;
	}

}
