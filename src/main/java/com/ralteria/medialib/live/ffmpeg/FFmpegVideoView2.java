/*
 * A square list-item view that shows a thumbnail with a play button and, on tap, downloads the
 * video on a background Download thread and then plays the local file in an inflated VideoView3.
 * setConvertView must run first (after setPosition), because it finds the child views in the
 * supplied View or Window, wires the click listeners and builds the fade animation; setDataSource
 * then loads the thumbnail. mimiVideoPlay stops the view at the head of the shared list pre, adds
 * itself, and starts the download, while a Handler takes progress and the finished path;
 * onPrepared then sizes, starts and reveals the video. destoryPlay restores the thumbnail state,
 * stops the download and releases the player. On SDK below 14, or when isHouTai is set, resume
 * instead launches SurfaceViewActivity with the URL.
 */
package com.ralteria.medialib.live.ffmpeg;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.view.RoundProgressBar;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FFmpegVideoView2 extends FrameLayout {
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	
	protected DisplayImageOptions options;//加载图片相关的设置
	private ImageLoader mImageLoader;
	
	
	public FFmpegVideoView2(Context context) {
		super(context);

		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mImageLoader = ImageLoader.getInstance();
		
	}

	public FFmpegVideoView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
	}

	public FFmpegVideoView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		
		// Thumbnails are cached in memory and on disc and decoded as RGB_565, which uses 2 bytes
		// per pixel instead of 4 for ARGB_8888; the default thumbnail is used as stub, for an
		// empty URI and on failure.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory().cacheOnDisc().showStubImage(R.drawable.default_video_thumb_big)
		.bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.default_video_thumb_big).showImageOnFail(R.drawable.default_video_thumb_big).build();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 宽度规格同时用作高度,视图保持正方形
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	/**
	 * The current downloader. mimiVideoPlay replaces it and destoryPlay stops it and sets it to
	 * null; the handler drops a finished download once this is null or interrupted.
	 */
	private Download downloadThread;
	private int totalsize;//下载的文件的总长度(单位B)
	private int downloadsize;//下载文件的进度
	
	private int prePosition;//用于存放前一个播放的位置
	/**
	 * Shared list of started views: mimiVideoPlay removes index 0 and destroys it if still
	 * playing, then appends itself, so a list only fed through here holds at most the one most
	 * recently started view.
	 */
	private List<FFmpegVideoView2> pre;
	
	private Activity activity;
	public void setActivity(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * When true, resume sends playback to SurfaceViewActivity instead of playing inline.
	 */
	private boolean isHouTai;
	
	public void setIsHouTai(boolean isHouTai){
		this.isHouTai = isHouTai;
	}
	
	/**
	 * Created once, lazily, in mimiVideoPlay with a Callback and no Looper, so it binds to the
	 * Looper of the thread that first starts playback (the main thread when started from the click
	 * listener), and handleMessage can touch the views.
	 */
	private Handler mHandler;
	
	/**
	 * Needs initView to have run, since iv_play and fl_whole are used here; the play button
	 * resumes and a tap anywhere on the item pauses.
	 */
	private void setListener() {
		iv_play.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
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
	 * 暂停
	 */
	public void pause(){
		System.out.println("执行pause方法,position=========="+currentPosition);
		// Acts only once onPrepared has set isLoaded and the player is actually running; isPause
		// then lets resume restart the same player instead of downloading again.
		if (null != ff_videoview && isLoaded && ff_videoview.isPlaying()) {
			ff_videoview.pause();
			isPause = true;
			isPauseded = true;
			iv_play.setVisibility(View.VISIBLE);
		}
		System.out.print("---to---"+currentPosition);
	}

	private boolean isPauseded;
	
	public void resume(){
		System.out.println("执行resume方法,position=========="+currentPosition);
		// Inline playback needs SDK 14 or higher and isHouTai false; otherwise the callback fires
		// and the video URL is passed in the "url" extra.
		if (!isHouTai && !isLowerVer) {
			// A paused player is simply restarted; any other state goes through a full
			// download-and-play cycle.
			if (isPause && null != ff_videoview) {
				ff_videoview.start();
				isPause = false;
				iv_play.setVisibility(View.GONE);
			}else
				mimiVideoPlay();
		}else {
			if (null != playBack) {
				playBack.playCallBack();
			}
			Intent mIntent = new Intent();
			mIntent.putExtra("url",videoUrl);
			mIntent.setClass(mContext,SurfaceViewActivity.class);
			mContext.startActivity(mIntent);
		}
		System.out.print("---to---"+currentPosition);
	}
	
	/**
	 * Item index from setPosition, copied into curState when playback starts.
	 */
	private int position = -1;
	private ImageView iv_image;
	private ImageButton iv_play;
	private FrameLayout fl_video;
	private FrameLayout fl_whole;
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@SuppressLint("NewApi")
	private void initView() {
		// convertView may be a View (a list row) or a Window (an activity); both are searched for
		// the same ids. Any other type leaves every view field null.
		if (convertView instanceof View) {
			iv_image = (ImageView) ((View)convertView).findViewById(R.id.iv_img_fvideo);
			iv_play = (ImageButton) ((View)convertView).findViewById(R.id.iv_play_fvideo);
			fl_video = (FrameLayout) ((View)convertView).findViewById(R.id.fl_video_fvideo);
//			android 4.0以下采用安卓原生视频播放器
			fl_whole = (FrameLayout) ((View)convertView).findViewById(R.id.fl_img_item);
			// A VideoView3 is inflated only when slot 0 doesn't already hold one, so a reused row
			// does not get a second player; below SDK 14 ff_videoview is never created here.
			if (!isLowerVer && !(fl_video.getChildAt(0) instanceof VideoView3)) {
				ff_videoview = (VideoView3) mLayoutInflater.inflate(R.layout.layout_playvideo_ffmpeg_videoview, null);
				fl_video.addView(ff_videoview, 0);
				// Inflating with a null root leaves no layout params, so addView gives it default
				// FrameLayout params, which makes this cast work; CENTER gravity centers the size
				// set later in onPrepared.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ff_videoview.getLayoutParams();
				lp.gravity = Gravity.CENTER;
				ff_videoview.setLayoutParams(lp);
			}
			pb_download = (ProgressBar) ((View)convertView).findViewById(R.id.pb_download_fvideo);
			progressDownload = (RoundProgressBar) ((View)convertView).findViewById(R.id.download_progress);
			// With a max of 100, the handler's msg.what is shown as a percentage.
			progressDownload.setMax(100);
		} else if(convertView instanceof Window){
			iv_image = (ImageView) ((Window)convertView).findViewById(R.id.iv_img_fvideo);
			iv_play = (ImageButton) ((Window)convertView).findViewById(R.id.iv_play_fvideo);
			fl_video = (FrameLayout) ((Window)convertView).findViewById(R.id.fl_video_fvideo);
			
//			android 4.0以下采用安卓原生视频播放器
			fl_whole = (FrameLayout) ((Window)convertView).findViewById(R.id.fl_img_item);
			if (!isLowerVer && !(fl_video.getChildAt(0) instanceof VideoView3)) {
				ff_videoview = (VideoView3) mLayoutInflater.inflate(R.layout.layout_playvideo_ffmpeg_videoview, null);
				fl_video.addView(ff_videoview, 0);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ff_videoview.getLayoutParams();
				lp.gravity = Gravity.CENTER;
				ff_videoview.setLayoutParams(lp);
			}
			
			pb_download = (ProgressBar) ((Window)convertView).findViewById(R.id.pb_download_fvideo);
			progressDownload = (RoundProgressBar) ((Window)convertView).findViewById(R.id.download_progress);
			progressDownload.setMax(100);
		}
	}

	private String imageUrl;
	private String videoUrl;
	
	private int currentPosition = -1;
	/**
	 * 设置图片地址imageUrl和视频地址videoUrl
	 */
	public void setDataSource(String imageUrl,String videoUrl){
		System.out.println("执行setDataSource方法,position=========="+currentPosition);
		this.imageUrl = imageUrl;
		this.videoUrl = videoUrl;
		if (null == ff_videoview || isStoped) {
			iv_image.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(this.imageUrl)) {
				try {
					mImageLoader.displayImage(imageUrl, iv_image,options);
				} catch (Error e) {
					e.printStackTrace();
				}
			}
			iv_play.setVisibility(TextUtils.isEmpty(videoUrl) ? View.GONE : View.VISIBLE);
		}
		System.out.print("---to---"+currentPosition);
	}
	
	/**
	 * 设置数据源,并记录正在播放的视图列表
	 */
	public void setDataSource(String imageUrl,String videoUrl,List<FFmpegVideoView2> pre){
		System.out.println("执行setDataSource方法,position=========="+currentPosition);
		// The shared list is stored before delegating, so the next mimiVideoPlay uses it.
		this.pre = pre;
		setDataSource(imageUrl, videoUrl);
		System.out.print("---to---"+currentPosition);
	}
	
	/**
	 *  设置默认图片
	 * @param drawableId
	 */
	public void setImageForDefault(int drawableId){
		System.out.println("执行setImageForDefault方法,position=========="+currentPosition);
		try {
			iv_image.setImageResource(drawableId);
		} catch (Error e) {
			e.printStackTrace();
		}
		System.out.print("---to---"+currentPosition);
	}
	
	private OnPlayCallBack playBack;
	/**
	 * 设置播放回调
	 * @param playBack
	 */
	public void setOnPlayCallBack(OnPlayCallBack playBack){
		System.out.println("执行setOnPlayCallBack方法,position=========="+currentPosition);
		// A null argument is ignored and the earlier callback stays in place.
		if (null != playBack) {
			this.playBack = playBack;
		}
		System.out.print("---to---"+currentPosition);
	}
	
	/**
	 * Built by initAnim and started on iv_image in onPrepared to fade the thumbnail out over the
	 * video.
	 */
	private Animation anim = null;
	
	private ProgressBar pb_download;
	private RoundProgressBar progressDownload;
	
	@SuppressLint("NewApi")
	private void mimiVideoPlay(){
		System.out.println("执行mimiVideoPlay方法,position=========="+currentPosition);
		FFmpegVideoView2 temp = null;
		
		// The head of pre is the previously started view; it is stopped only if it hasn't stopped
		// itself already.
		if (null != pre && pre.size() > 0)
			temp = pre.remove(0);
		
		if (null != temp && !temp.isStoped)
			temp.destoryPlay();
		
		iv_play.setVisibility(View.GONE);
		fl_video.setVisibility(View.VISIBLE);
		pb_download.setVisibility(View.VISIBLE);
		
		// Added after the removal, so the stopped view is replaced by this one.
		if (null != pre) 
			pre.add(this);
		
		ff_videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				
				progressDownload.setVisibility(View.GONE);
				pb_download.setVisibility(View.GONE);
				
				float height = (float) mp.getVideoHeight();
				float width = (float) mp.getVideoWidth();
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ff_videoview.getLayoutParams();
    			// Fits the video into the container by aspect ratio. Landscape 640x480 gives width
    			// = W and height = H * 480/640 = 0.75H. Portrait 480x640 gives width = W * 480/640
    			// = 0.75W and height = H, centered by the gravity set in initView.
    			lp.width = (int) ((height < width ? 1.0F : width / height) * fl_video.getWidth());
    			lp.height = (int) (fl_video.getHeight() * (!(height > width) ? height / width : 1.0F));
				ff_videoview.setLayoutParams(lp);
				
				// Not looping, so completion fires and onCompletion returns the item to its
				// thumbnail state.
				ff_videoview.setLooping(false);
				ff_videoview.start();
				
				try {
					// Waits 500 ms after start before showing the player, fading the thumbnail and
					// painting the black background; isLoaded turns true only after this, so pause
					// does nothing before then.
					Thread.sleep(500);
					ff_videoview.setVisibility(View.VISIBLE);
					iv_image.startAnimation(anim);
					fl_video.setBackgroundColor(Color.BLACK);
					isLoaded = true;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		
		// Playback reaching the end clears the loaded and paused flags and runs the same teardown
		// as a manual stop.
		ff_videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				
				System.out.println("执行onFFStop方法,position=========="+currentPosition);
				isLoaded = false;
				isPauseded = false;
				destoryPlay();
				System.out.print("---to---"+currentPosition);
			}
		});
		
		if (null == mHandler) {
			mHandler = new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message arg0) {
					
					// Message contract: "progress" true means what holds the percent; false means
					// the download ended, with "path", "totalsize" and "downloadsize". An empty
					// path is treated as a failure.
					if ( null != arg0 ) {
						Bundle data = arg0.getData();
						if (null != data) {
							if (data.getBoolean("progress")) {//刷新进度条
								pb_download.setVisibility(View.GONE);
								progressDownload.setVisibility(View.VISIBLE);
								
								progressDownload.setProgress(arg0.what);
							}else
							{//下载完毕，进行播放处理
								String filePath = data.getString("path");
								
								if (TextUtils.isEmpty(filePath)) {
									ToastAlone.show(mContext, "加载失败,请检查网路状况");
									destoryPlay();
									return false;
								}
								
								totalsize = data.getInt("totalsize");
								downloadsize = data.getInt("downloadsize");
								
								// Drops the result when the download was stopped or replaced while
								// the message was queued.
								if (null == downloadThread || downloadThread.hasInterupted()) {
									return false;
								}
								
								if (null == ff_videoview) {
									return false;
								}
								
								// The callback runs before setVideoPath; preparing the path then
								// triggers onPrepared above.
								if (null != playBack) {
									playBack.playCallBack();
								}
								ff_videoview.setVideoPath(filePath);
							}
						}
					}
					return false;
				}
			});
		}
		
		// Any earlier download is stopped first, so only one downloader feeds mHandler.
		if (null != downloadThread) {
			downloadThread.stopDownload();
			downloadThread = null;
		}
		
		downloadThread = new Download(mContext, videoUrl,false, mHandler);
		downloadThread.start();
		
		// Marks this view as playing; curState now reports its position until destoryPlay resets
		// it to -1.
		isStoped = false;
		curState = position;
	}
	
	private boolean isLoaded = false;
	
	
	private boolean isPause = false;
	/**
	 * 判断android版本是否为4.0以下
	 */
	final boolean isLowerVer = Build.VERSION.SDK_INT < 14;
	
	/**
	 * A 300 ms fade from 1 to 0. fillAfter keeps the image transparent until the end; the end
	 * handler then clears fillAfter and hides the image, so destoryPlay can show it again at full
	 * opacity.
	 */
	private void initAnim() {
		anim = new AlphaAnimation(1.0F, 0.0F);
		anim.setFillAfter(true);
		anim.setDuration(300);
		anim.setAnimationListener(new Animation.AnimationListener() { 
			@Override 
			public void onAnimationEnd(Animation animation) { 
				animation.setFillAfter(false);
				iv_image.setVisibility(View.GONE);
           } 

           @Override 
           public void onAnimationRepeat(Animation animation) { 
           } 

           @Override 
           public void onAnimationStart(Animation animation) { 
           } 
       }); 
	}
	
	/**
	 * Starts true; it is false only between mimiVideoPlay and destoryPlay, and setDataSource and
	 * mimiVideoPlay check it.
	 */
	public boolean isStoped = true;//用于表示当前的FFMPEGVIEW的状态
	
	/**
	 * 进行播放终止处理
	 */
	@SuppressLint("NewApi")
	public void destoryPlay(){
		System.out.println("执行destoryPlay方法,position=========="+currentPosition);
		isStoped = true;
		isPause = false;
		iv_image.setVisibility(View.VISIBLE);
		
		if (!TextUtils.isEmpty(imageUrl)) {
			try {
				mImageLoader.displayImage(imageUrl, iv_image,options);
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		fl_video.setBackgroundColor(Color.TRANSPARENT);
		
		pb_download.setVisibility(View.GONE);
		progressDownload.setVisibility(View.GONE);
		
		iv_play.setVisibility(TextUtils.isEmpty(videoUrl) ? View.GONE : View.VISIBLE);
		
		if (null != downloadThread) {
			downloadThread.stopDownload();
			downloadThread = null;
		}
		
		curState = -1;
		
		if (null != ff_videoview) {
			ff_videoview.release();
		}
		currentPosition = -1;
		System.out.print("---to---"+currentPosition);
	}
	
	/**
	 * 设置当前页面下的FFMPEGVIEW(设置的应该是同一个)
	 * @param position
	 */
	public void setPosition(int position){
		this.position = position;
	}
	
	private int curState = -1;//播放时为当前位置,停止时为-1
	
	/**
	 * 返回当前播放状态的值,停止时为-1
	 * @return
	 */
	public int getCurState(){
		return this.curState;
	}
	
	private Object convertView = null;
	/**
	 * 调用前要setPosition(position),否则默认位置为-1
	 * @param view
	 */
	public void setConvertView(Object view){
		this.convertView = view;
		initView();
		setListener();
		initAnim();
	}
	
	/** 视频播放 **/
	private VideoView3 ff_videoview;
	
	/**
	 * Called just before an inline download is handed to the player, and before
	 * SurfaceViewActivity is launched.
	 */
	public interface OnPlayCallBack{
		void playCallBack();
	}
}
