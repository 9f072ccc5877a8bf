/*
 * Wraps an FFmpegPlayer in a list-friendly view that shows a thumbnail with a play button until
 * the user taps play. Tapping play starts a Download thread, which posts progress and then a local
 * file path to a Handler, and that path is passed to a newly created FFmpegPlayer. FFmpegListener
 * callbacks then drive the visibility of the thumbnail, spinner and play button and keep the
 * playback position. A shared list of views lets starting one view stop whichever view was started
 * before it.
 */
package com.ralteria.medialib.live.ffmpeg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralteria.android.utils.ToastAlone;
import com.ralteria.medialib.uplayer.ffmpeg.FFmpegError;
import com.ralteria.medialib.uplayer.ffmpeg.FFmpegListener;
import com.ralteria.medialib.uplayer.ffmpeg.FFmpegPlayer;
import com.ralteria.medialib.uplayer.ffmpeg.FFmpegStreamInfo;
import com.ralteria.medialib.uplayer.ffmpeg.FFmpegView;
import com.ralteria.medialib.uplayer.ffmpeg.NotPlayingException;
import com.ralteria.mimi.view.RoundProgressBar;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FFmpegVideoView extends FrameLayout{

	private ImageView iv_image;
	private ImageButton iv_play;
	private FrameLayout fl_video;
	private FFmpegView ff_videoview;
	private FrameLayout fl_whole;
	private ProgressBar pb_download;
	private ImageLoader mImageLoader;
	protected DisplayImageOptions options;
	public FFmpegPlayer mpegPlayer;
	private Handler mHandler;
	private Download downloadThread;
	private String imageUrl;
	private String videoUrl;
	private Activity activity;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Set by the owner through setPosition; copied into curState when playback starts so the owner
	 * can tell which item is playing.
	 */
	private int position=-1;
	/**
	 * Holds -1 whenever this view is not playing, because destoryPlay resets it.
	 */
	private int curState=-1;
	/**
	 * 下载进度条
	 */
	private RoundProgressBar progressDownload;
	private int totalsize;
	private int downloadsize;
	public boolean isStoped = true;
	/**
	 * Playback second, or -1 before any time update and after destoryPlay, so the next start seeks
	 * to 0.
	 */
	private int currentPosition = -1;
	private boolean isLoaded = false;
	/**
	 * Set by pause() and cleared on resume or destroy; it makes resume() seek instead of
	 * restarting, and it stops the first seek after loading.
	 */
	private boolean isPause = false;
	private boolean isHouTai;
	/**
	 * Shared with other views; mimiVideoPlay takes the first entry out and appends this view, so
	 * the list holds the most recently started view.
	 */
	private List<FFmpegVideoView> pre;
	// 将currentTime记录前一秒的播放值
	private int prePosition;
	/**
	 * Set by onFFPause and cleared only by onFFStop; while true, time updates count forward from
	 * prePosition instead of using the reported time.
	 */
	private boolean isPauseded;

	public FFmpegVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		initView();
		setListener();
	}

	public FFmpegVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.showStubImage(R.drawable.default_video_thumb_big)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(R.drawable.default_video_thumb_big)
		.showImageOnFail(R.drawable.default_video_thumb_big).build();
		initView();
		setListener();
	}
	
	public FFmpegVideoView(Context context) {
		super(context);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		initView();
		setListener();
	}

	/**
	 * Passes the width spec for both dimensions, so the height is measured from the width's size
	 * and mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
	
	public void setActivity(Activity activity){
		this.activity = activity;
	}
	
	public void setIsHouTai(boolean isHouTai){
		this.isHouTai = isHouTai;
	}

	private void setListener() {
		// 播放按钮点击事件
		iv_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resume();
			}
		});

		fl_whole.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pause();
			}
		});

	}

	/**
	 * Does nothing until the data source has loaded and the player reports that it is playing.
	 */
	public void pause() {
		System.out.println("执行pause方法,position=========="+currentPosition);
		if (mpegPlayer != null && isLoaded) {
			if (mpegPlayer.isPlaying()) {
				mpegPlayer.pause();
				isPause = true;
			}
		}
		System.out.print("---to---"+currentPosition);
	}

	/**
	 * The seek branch restarts playback only indirectly: onFFSeeked calls mpegPlayer.resume() when
	 * the seek completes.
	 */
	public void resume() {
		System.out.println("执行resume方法,position=========="+currentPosition);
		// When isHouTai is set, the video is not played in this view; the URL goes to
		// SurfaceViewActivity under the "url" extra.
		if (isHouTai) {
			Intent mIntent = new Intent();
			mIntent.putExtra("url", videoUrl);
			mIntent.setClass(mContext, SurfaceViewActivity.class);
			mContext.startActivity(mIntent);
		}else{
			if(isPause && mpegPlayer!=null){
				mpegPlayer.seek(currentPosition);
				isPause = false;
			}else{
				mimiVideoPlay();
			}
		}
		System.out.print("---to---"+currentPosition);
	}

	private void initView() {
		View view = mLayoutInflater.inflate(
				R.layout.layout_playvideo_ffmpeg, this);
		iv_image = (ImageView) view.findViewById(R.id.iv_img_fvideo);
		iv_play = (ImageButton) view.findViewById(R.id.iv_play_fvideo);
		fl_video = (FrameLayout) view.findViewById(R.id.fl_video_fvideo);
		fl_whole = (FrameLayout) view.findViewById(R.id.fl_img_item);
		ff_videoview = (FFmpegView) view.findViewById(R.id.ff_video_fvideo);
		pb_download = (ProgressBar) view.findViewById(R.id.pb_download_fvideo);
		progressDownload = (RoundProgressBar) view
				.findViewById(R.id.download_progress);
		progressDownload.setMax(100);

	}

	/**
	 * The thumbnail and play button are refreshed only when there is no player or playback is
	 * stopped, so rebinding a view that is still playing leaves its video on screen.
	 */
	public void setDataSource(String imageUrl, String videoUrl) {
		System.out.println("执行setDataSource方法,position=========="+currentPosition);
		this.imageUrl = imageUrl;
		this.videoUrl = videoUrl;
		if (mpegPlayer == null || isStoped) {
			iv_image.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(imageUrl)) {
				// Catches Error rather than Exception, so an Error thrown from displayImage is
				// printed instead of propagated.
				try {
					mImageLoader.displayImage(imageUrl,iv_image, options);
				} catch (Error e) {
					e.printStackTrace();
				}
			}
			iv_play.setVisibility(TextUtils.isEmpty(videoUrl) ? View.GONE
					: View.VISIBLE);
		}
		System.out.print("---to---"+currentPosition);
	}
	
	public void setDataSource(String imageUrl, String videoUrl,List<FFmpegVideoView> pre) {
		System.out.println("执行setDataSource方法,position=========="+currentPosition);
		this.pre = pre;
		setDataSource(imageUrl, videoUrl);
		System.out.print("---to---"+currentPosition);
	}

	public void setImageForDefault(int drawableId){
		System.out.println("执行setImageForDefault方法,position=========="+currentPosition);
		try {
			iv_image.setImageResource(drawableId);
		} catch (Error e) {
			e.printStackTrace();
		}
		System.out.print("---to---"+currentPosition);
	}
	
	public interface OnPlayCallBack{
		public void playCallBack();
	}
	
	private OnPlayCallBack playBack;
	public void setOnPlayCallBack(OnPlayCallBack playBack){
		System.out.println("执行setOnPlayCallBack方法,position=========="+currentPosition);
		// A null argument is ignored and keeps the callback already set.
		if(playBack != null){
			this.playBack = playBack;
		}
		System.out.print("---to---"+currentPosition);
	}
	
	private void mimiVideoPlay() {
		System.out.println("执行mimiVideoPlay方法,position=========="+currentPosition);
		// Removes the previously started view from the shared list and destroys it if it is still
		// playing, so only one view in the list plays at a time.
		FFmpegVideoView temp = null;
		if(pre != null && pre.size()>0){
			temp = pre.remove(0);
		}
		if (temp != null && !temp.isStoped) {
			temp.destoryPlay();
		}
		iv_play.setVisibility(View.GONE);
		fl_video.setVisibility(View.VISIBLE);
		ff_videoview.setVisibility(View.VISIBLE);
		pb_download.setVisibility(View.VISIBLE);
		ff_videoview.init();
		mpegPlayer = new FFmpegPlayer(ff_videoview, activity);
		if (pre != null) {
			pre.add(this);
		}

		mpegPlayer.setMpegListener(new FFmpegListener() {

			@Override
			public void onFFUpdateTime(int currentTimeS, int videoDurationS,
					boolean isFinished) {
				System.out.println("执行onFFUpdateTime方法,position=========="+currentPosition);
				// After a pause, the position counts up by one on each update from the paused
				// value; for example, pausing at 12 gives 12, 13, 14 on the next three updates.
				if(isPauseded){
					currentPosition = prePosition;
					prePosition++;
				}else{
					currentPosition=currentTimeS;
				}
				if(currentPosition>=0){
					iv_image.setVisibility(View.GONE);
					iv_play.setVisibility(View.GONE);
				}
				// downloadsize and totalsize come from the Handler's last path message; a finished
				// play of a partial download shows the spinner instead of tearing down.
				if(isFinished && downloadsize==totalsize){
					destoryPlay();
				}else if(isFinished && downloadsize<totalsize){
				pb_download.setVisibility(View.VISIBLE);
				}
				System.out.println("---to---"+currentPosition);
			}

			@Override
			public void onFFSeeked(NotPlayingException result) {
				System.out.println("执行onFFSeeked方法,position=========="+currentPosition);
				// Every completed seek resumes playback, including the first seek issued from
				// onFFDataSourceLoaded, which is how playback actually begins.
				mpegPlayer.resume();
				System.out.print("---to---"+currentPosition);
			}

			@Override
			public void onFFResume(NotPlayingException result) {
				System.out.println("执行onFFResume方法,position=========="+currentPosition);
				iv_image.setVisibility(View.GONE);
				iv_play.setVisibility(View.GONE);
				System.out.print("---to---"+currentPosition);
			}
			@Override
			public void onFFPause(NotPlayingException err) {
				System.out.println("执行onFFPause方法,position=========="+currentPosition);
				prePosition = currentPosition;
				isPauseded = true;
				iv_play.setVisibility(View.VISIBLE);
				System.out.print("---to---"+currentPosition);
			}

			@Override
			public void onFFStop() {
				System.out.println("执行onFFStop方法,position=========="+currentPosition);
				isLoaded = false;
				isPauseded = false;
				// Detaches the listener before dealloc so no further callbacks reach this view;
				// mpegPlayer is then nulled so the next play builds a new player.
				if (mpegPlayer != null) {
					mpegPlayer.setMpegListener(null);
					mpegPlayer.dealloc();
				}
				mpegPlayer = null;
				System.out.print("---to---"+currentPosition);
			}

			@Override
			public void onFFDataSourceLoaded(FFmpegError err,
					FFmpegStreamInfo[] streams) {
				System.out.println("执行onFFDataSourceLoaded方法,position=========="+currentPosition);
				// Runs before the error check, so the callback also fires when loading fails;
				// isLoaded is likewise set on failure.
				if (playBack != null) {
					playBack.playCallBack();
				}
				pb_download.setVisibility(View.GONE);
				isLoaded = true;
				if (err != null) {
					ToastAlone.show(mContext, "加载失败,请检查网路状况");
					destoryPlay();
				}else{
				if (mpegPlayer != null) {
					if (!isPause) {
						// The post-increment seeks to the current value and then advances the
						// field: -1 seeks to 0, while 5 seeks to 5 and leaves 6.
						mpegPlayer.seek(currentPosition<0?0:currentPosition++);
					}
				} else {
					destoryPlay();
				}
				
				System.out.print("---to---"+currentPosition);
				}
			}
		});

		// The Handler is created once and reused by later plays; messages from any Download thread
		// arrive here.
		if (mHandler == null) {
			mHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg != null) {
						Bundle data = msg.getData();
						if (data != null) {
							// For progress messages, msg.what is the percentage shown on the round
							// bar, whose maximum is set to 100 in initView.
							if (data.getBoolean("progress")) {
								pb_download.setVisibility(View.GONE);
								progressDownload.setVisibility(View.VISIBLE);
								progressDownload.setProgress(msg.what);
							} else {
								String filePath = data.getString("path");
								// An empty path means the download failed, so the view shows a
								// toast and falls back to the thumbnail.
								if (TextUtils.isEmpty(filePath)) {
									ToastAlone
											.show(mContext, "加载失败,请检查网路状况");
									destoryPlay();
								} else {
									totalsize = data.getInt("totalsize");
									downloadsize = data.getInt("downloadsize");
									// Paths from a download that has since been stopped, or that
									// arrive after the player is gone, are ignored.
									if (downloadThread != null
											&& !downloadThread
													.hasInterupted()) {
										if (mpegPlayer != null) {
											mpegPlayer.setDataSource(filePath);
											progressDownload
													.setVisibility(View.GONE);
										}
									}
								}
							}
						}
					}
					// Returning false leaves the message unhandled by this callback, so the
					// Handler's own handleMessage is also run.
					return false;
				}
			});
		}

		// Stops any earlier download before starting one for the current videoUrl, so two threads
		// never report to the shared Handler at once.
		if (downloadThread != null) {
			downloadThread.stopDownload();
			downloadThread = null;
		}
		downloadThread = new Download(mContext, videoUrl, false,mHandler);
		downloadThread.start();
		isStoped = false;
		curState=position;
	}

	/**
	 * Returns the view to its thumbnail-and-play-button state, stops the download and tears down
	 * the player; onFFStop then clears the listener and releases the player.
	 */
	public void destoryPlay() {
		System.out.println("执行destoryPlay方法,position=========="+currentPosition);
		isStoped = true;
		isPause = false;
		iv_image.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(imageUrl)) {
			try {
				mImageLoader.displayImage(imageUrl,iv_image, options);
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		fl_video.setVisibility(View.GONE);
		ff_videoview.setVisibility(View.GONE);
		pb_download.setVisibility(View.GONE);
		progressDownload.setVisibility(View.GONE);
		iv_play.setVisibility(TextUtils.isEmpty(videoUrl) ? View.GONE
				: View.VISIBLE);
		if (downloadThread != null) {
			downloadThread.stopDownload();
			downloadThread = null;
		}
		curState=-1;
		if (mpegPlayer != null) {
			mpegPlayer.destroy();
			mpegPlayer.stop();
		}
		currentPosition = -1;
		System.out.print("---to---"+currentPosition);
	}

	public void setPosition(int position){
		this.position=position;
	}
	
	public int getCurState(){
		return curState;
	}

	public void setConvertView(Object convertView) {
	}
	
}
