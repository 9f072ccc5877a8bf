/*
 * Lets the user preview a recorded video and choose a filter, background music, an original-sound
 * setting and a cover, then builds the final video file and passes it to the screen picked by the
 * "tag" extra. initData reads the NVideoBean, builds the option lists and creates the player,
 * while postCoverData fetches server covers that arrive in result(). Choosing a filter renders a
 * filtered copy on threadPool, then handler message 0 sets reset and stops the player, onFFStop
 * reloads output, and onFFDataSourceLoaded resumes playback and restarts the music service. The
 * use button runs transCode on threadPool, which captures a cover frame and mixes music as needed,
 * then handler message 1 calls switchToNextPage. The activity, the worker threads and the player
 * callbacks share output, reset, currentIndex and the positions stored in nVideo.
 */
package com.ralteria.mimi.activity.vmovie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.util.BitmapUtil;
import com.ralteria.medialib.live.ffmpeg.NVideoBean;
import com.ralteria.medialib.live.ffmpeg.NativeEncoder;
import com.ralteria.medialib.uplayer.ffmpeg.FFmpegError;
import com.ralteria.medialib.uplayer.ffmpeg.FFmpegListener;
import com.ralteria.medialib.uplayer.ffmpeg.FFmpegPlayer;
import com.ralteria.medialib.uplayer.ffmpeg.FFmpegStreamInfo;
import com.ralteria.medialib.uplayer.ffmpeg.FFmpegSurfaceView;
import com.ralteria.medialib.uplayer.ffmpeg.MediaUtils;
import com.ralteria.medialib.uplayer.ffmpeg.NotPlayingException;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.huodong.CampaignActivity;
import com.ralteria.mimi.activity.mine.MiyouquanFabuActivity;
import com.ralteria.mimi.activity.xinyuan.HelprealizedesireActivity;
import com.ralteria.mimi.activity.xinyuan.PubWishActivity;
import com.ralteria.mimi.adapter.CoverHlAdapter;
import com.ralteria.mimi.adapter.VideoEditAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.CoverBean;
import com.ralteria.mimi.bean.EditMarkBean;
import com.ralteria.mimi.service.PlayMusicService;
import com.ralteria.mimi.utils.DownLoadImage;
import com.ralteria.mimi.utils.FileTools;
import com.ralteria.mimi.utils.GlobalVariables;
import com.ralteria.mimi.view.HorizontalListView;
import com.ralteria.mimi.view.LoadingDialog;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DESCRIPTION: 视频编辑页
 */
public class VideoEditActivity extends NetActivity implements FFmpegListener{
    /**
     * Log tag for the onResume trace.
     */
    private String TAG="VideoEditActivity";
    /** 混音 */
    private static final int MIXMUSIC = 0;

    /** 滤镜 */
    private static final int FILTER = 1;

    /** 封面 */
    private static final int COVER = 3;

    /** 底部编辑按钮 */
    private TextView tv_mixmusic, tv_cover, tv_filter, tv_voicetoogle;

    /**
     * iv_cover_preview shows the chosen cover over the paused video, and controller is the play
     * button shown when playback ends or is paused after an album pick.
     */
    private ImageView iv_cover_preview, controller;
    
    /**
     * Non-cancelable dialog shown during cover downloads, filter renders and transcoding;
     * dimissDialog hides it from the handler and the download callbacks.
     */
    private LoadingDialog loadingDialog;

    /** 底部两个按钮 */
    private Button btn_cancle, btn_use;

    /** 待编辑的视频 */
    private NVideoBean nVideo;

    /**
     * Used to name cached filter renders, e.g. videoName "abc" with filter 3 gives videoPath +
     * "/abcfl3".
     */
    private String videoName;

    /**
     * rl_preview is resized to a square in initPreviewLayout; rl_root_ve is asked to re-layout
     * when playback finishes.
     */
    private RelativeLayout rl_preview,rl_root_ve;

    /** 初始化视频播放的模型 */
    private FFmpegSurfaceView vv_video;
    /**
     * Replaced on every reload: onFFStop deallocs it and sets it to null, then setDataSource
     * builds a new one, so callers check for null first.
     */
    private FFmpegPlayer mpegPlayer;

    /** 底部编辑选项列表 目前是单选模式 */
    private HorizontalListView hListView;
    /**
     * One adapter serves both the filter list and the music list; switchToNextEdit swaps its
     * contents with setList.
     */
    private VideoEditAdapter hListViewAdapter;
    /**
     * Built once by prepareData; a list index is the value stored in nVideo.filterPosition or
     * nVideo.musicPosition.
     */
    private List<EditMarkBean> wmList, flList,musicList;
    /** 封面列表的适配器 */
    private CoverHlAdapter coverAdapter;


    /**
     * The starting value 2 matches no tab constant, but initData sets FILTER before any click;
     * switchToNextEdit and the item-click listener read it to pick the adapter and the action.
     */
    private int currentIndex = 2;

    /**
     * Filled by result() from the server response. Cover positions 0 and 1 mean the video's own
     * frame and an album pick, so server cover n sits at list position n + 2.
     */
    private List<CoverBean> coverList = new ArrayList<CoverBean>();
    /**
     * Two worker threads run filter renders and transCode off the UI thread; their results come
     * back through handler.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(2);
    /** 当前输出地址 合成的中间临时文件地址 */
    private String output, tempout;

    // 各个图标的id
    private final int[] idsWm = new int[] {
            R.drawable.btn_nowatermark_ve, R.drawable.btn_logo_ve,
            R.drawable.btn_milk_ve, R.drawable.btn_mark_ve,
            R.drawable.btn_arrow_ve, R.drawable.btn_coffee_ve };
    // 水印对应的资源文件
    private String[] fileNameWm = { "", "tp.png", "wmmilk.png", "wmmark.png",
            "wmarrow.png", "wmcoffee.png" };

    // 滤镜的标题
    private String[] titlesFl = { "原视频", "黑白", "流年", "卡带", "薄暮", "拿铁", "晨光", "Seine",
            "Urban" };
    // 各个图标的id
    private int[] idsFl = new int[] { R.drawable.filter1, R.drawable.filter2,
            R.drawable.filter3, R.drawable.filter4, R.drawable.filter5,
            R.drawable.filter6, R.drawable.filter7, R.drawable.filter8,
            R.drawable.filter9 };

    //  配乐
    private final int[] idsMusic = new int[] {
            R.drawable.nomusic, R.drawable.sg, R.drawable.dg,
            R.drawable.jb, R.drawable.xh, R.drawable.bls,
            R.drawable.hj, R.drawable.gg,
            R.drawable.yg,R.drawable.hk,R.drawable.qx,R.drawable.wq};
    
    /**
     * Parallel to idsMusic and fileNameMusic, so index i of each describes one track. Index 0
     * means no music and has an empty file name, so no music service is started for it.
     */
    private String[] titlesMusic = { "无", "伤感", "动感", "劲爆", "嘻哈", "布鲁斯", "怀旧",
            "搞怪","摇滚","欢快","清新","舞曲"};
    
    /**
     * Asset names that copyFile copies into resourcePath before PlayMusicService and transCode
     * read them from there.
     */
    String[] fileNameMusic = new String[]{"", "music401.mp3", "music402.mp3",
            "music403.mp3", "music404.mp3", "music405.mp3", "music406.mp3",
            "music407.mp3", "music408.mp3", "music409.mp3", "music410.mp3", "music411.mp3"};
    
    /** 是否正在播放 */
    protected boolean mPlay = false;

    /**
     * reset makes the next onFFStop reload output and the next onFFDataSourceLoaded resume
     * playback. finishActivity makes onFFStop finish the activity.
     */
    private boolean finishActivity = false,reset=false;
    /** 是否从相册选取封面后返回 */
    private boolean fromPick=false;

    /**
     * All three come from the starting intent. starterTag picks the next screen in
     * switchToNextPage, and id and stageId are passed through to it.
     */
    private String starterTag,id,stageId;

    /**
     * Kept in a field so the dialog's own buttons can dismiss it.
     */
    private Dialog dialog;

    /**
     * Background music plays in PlayMusicService next to the video; its "path" extra names the
     * copied music file.
     */
    private Intent intentService;

    /**
     * Original-sound volume, either 120 or 0. transCode gives the music 255 minus this value, so
     * 120 mixes as 120 voice and 135 music, and 0 mixes as 0 voice and 255 music.
     */
    private int voiceVolum = 120;

    /**
     * Request codes for startActivityForResult; onActivityResult treats every code except
     * FROM_SYSTEMIMAGE as a return from a publishing screen.
     */
    private static final int FROM_PUBLISH = 100, FROM_CAMPAIN = 200,
            FROM_SYSTEMIMAGE = 300,FROM_PUBWISH = 400,FROM_HELPREALIZE = 500,FROM_MIYOUQUAN = 600,FROM_MIAOSHA=700;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so view lookups made while the superclass is
        // created find these views.
        setContentView(R.layout.activity_videoedit);

        super.onCreate(savedInstanceState);
        postCoverData();
    }

    /**
     * DESCRIPTION: 开启数据请求
     */
    public void postCoverData() {
        // Asks the server for the first 10 cover pictures through the inherited post helper; the
        // response is handled in result().
        RequestParams params = new RequestParams();
        params.put("start", "0");
        params.put("limit", "10");
        progressDialog.showProgressDialog();
        post("index.php?m=ad&c=api&a=cover_pic", params);
    }

    /**
     * Routes taps from the tabs, the play button and the two bottom buttons registered in
     * setListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_ve://播放
                // resetVideo takes its source from output rather than from this argument; with
                // reset false it rewinds and resumes the loaded player and restarts the music.
                resetVideo(output+".flv");
                break;
            case R.id.tv_mixmusic:
                switchToNextEdit(MIXMUSIC,musicList);
                break;
            case R.id.tv_tooglevoice://原声开关
                // A selected toggle means the original sound is muted.
                if (voiceVolum == 0){
                    voiceVolum = 120;
                    tv_voicetoogle.setSelected(false);
                }else {
                    voiceVolum = 0;
                    tv_voicetoogle.setSelected(true);
                }
                // Applies to the live player at once; transCode reads voiceVolum again later when
                // it mixes the music.
                if (mpegPlayer != null)
                    mpegPlayer.setStereoVolume(voiceVolum,voiceVolum);
                break;
            case R.id.tv_filter:
                switchToNextEdit(FILTER, flList);
                break;
            case R.id.tv_cover:
                switchToNextEdit(COVER, null);
                break;
            case R.id.btn_cancle_ve:
                showCancleDialog();
                break;
            case R.id.btn_use_ve:
                // Buttons stay disabled while transcoding so a second transCode can't start;
                // onResume enables them again when the user comes back.
                if (!TextUtils.isEmpty(nVideo.url)){
                    enableButton(false);
                    if (mpegPlayer.isPlaying()){//停止播放
                        mpegPlayer.pause();
                        stopService(intentService);
                    }
                   
                    transCode();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs after transCode through handler message 1. A null tag opens the publish page with
     * nVideo, "tag2" returns nVideo to the caller, and the other listed tags open their page with
     * the video and cover paths.
     */
    public void switchToNextPage() {
        if (starterTag == null) {// 切换到发表页面
            Intent intent = new Intent(this, VmovieFaBuActivity.class);
            intent.putExtra("nvideo", nVideo);
            intent.putExtra("show", true);
            intent.putExtra("defaulttag",getIntent().getStringExtra("defaulttag"));
            startActivityForResult(intent, FROM_PUBLISH);
        } else if ("tag2".equals(starterTag)){// 返回上一页面
            Intent intent = new Intent();
            intent.putExtra("nvideo", nVideo);
            intent.putExtra("finish", true);
            setResult(RESULT_OK, intent);
            finish();
        }else {
            Intent intent = new Intent();
            // transcodeUrl has no suffix, so ".flv" is added here as everywhere else a video path
            // is used.
            intent.putExtra("videopath", nVideo.transcodeUrl+".flv");
            intent.putExtra("imagepath", nVideo.urlPic);
            intent.putExtra("id", id);
            intent.putExtra("stageId", stageId);
            intent.putExtra("show", true);
            if ("tag1".equals(starterTag)) {// 切换到发起活动页面
                intent.setClass(this, CampaignActivity.class);
                startActivityForResult(intent, FROM_CAMPAIN);
            }else if ("tag3".equals(starterTag)){//发布心愿
                intent.setClass(this, PubWishActivity.class);
                startActivityForResult(intent, FROM_PUBWISH);
            }else if ("tag4".equals(starterTag)){//帮我实现心愿
                intent.setClass(this, HelprealizedesireActivity.class);
                startActivityForResult(intent, FROM_HELPREALIZE);
            }else if ("tag5".equals(starterTag)){
                intent.putExtra("type", 1);
                intent.setClass(this, MiyouquanFabuActivity.class);
                startActivityForResult(intent, FROM_MIYOUQUAN);
            }else if ("tag6".equals(starterTag)){//商家秒杀，和发小视频共用一个页面
                intent.putExtra("miaosha", true);
                intent.putExtra("nvideo", nVideo);
                intent.setClass(this, VmovieFaBuActivity.class);
                startActivityForResult(intent, FROM_MIAOSHA);
            }
        }
    }

    /**
     * DESCRIPTION:改变底部按钮
     */
    private void switchToNextEdit(int nextIndex, List<EditMarkBean> list) {
        // A visible list slides out first. A different tab then slides in with its saved selection
        // restored, while tapping the same tab only hides the list.
        if (hListView.getVisibility() == View.VISIBLE) {// 点击的同时，listview拉出，收回listview
            outAnimation(hListView);
            if (currentIndex != nextIndex) {// 与当前选取状态的不同时，展示新的listview
                currentIndex = nextIndex;
                refreshBottomState();
                if (currentIndex==FILTER||currentIndex==MIXMUSIC) {
                    hListViewAdapter.setList(list);
                    if (currentIndex==FILTER)
                        hListViewAdapter.setSelectIndex(nVideo.filterPosition);
                    else 
                        hListViewAdapter.setSelectIndex(nVideo.musicPosition);
                    
                    hListView.setAdapter(hListViewAdapter);
                    inAnimation(hListView);
                } else {
                    inAnimation(hListView);
                    
                    if (currentIndex == COVER) {
                        coverAdapter.setSelectIndex(nVideo.coverPosition);
                        hListView.setAdapter(coverAdapter);
                    }
                }
            }
        } else {
            // The list was hidden (initData leaves it INVISIBLE), so it slides in for the tapped
            // tab without restoring a selection.
            currentIndex = nextIndex;
            refreshBottomState();
            if (currentIndex==FILTER||currentIndex==MIXMUSIC) {
                inAnimation(hListView);
                hListViewAdapter.setList(list);
                hListView.setAdapter(hListViewAdapter);
            } else {
                inAnimation(hListView);
                if (currentIndex == COVER) {
                    hListView.setAdapter(coverAdapter);
                }
            }
        }
    }

    @Override
    protected void initView() {
        loadingDialog=new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        tv_mixmusic = (TextView) findViewById(R.id.tv_mixmusic);
        rl_root_ve = (RelativeLayout) findViewById(R.id.rl_root_ve);
        tv_cover = (TextView) findViewById(R.id.tv_cover);
        tv_filter = (TextView) findViewById(R.id.tv_filter);
        tv_voicetoogle = (TextView) findViewById(R.id.tv_tooglevoice);
        iv_cover_preview=(ImageView) findViewById(R.id.iv_cover_preview);

        btn_use = (Button) findViewById(R.id.btn_use_ve);
        btn_cancle = (Button) findViewById(R.id.btn_cancle_ve);

        vv_video = (FFmpegSurfaceView) findViewById(R.id.vv_video);
        vv_video.setTransparent(true);

        controller = (ImageView) findViewById(R.id.iv_play_ve);
        controller.setVisibility(View.GONE);

        hListView = (HorizontalListView) findViewById(R.id.hlistview);

        initPreviewLayout();
    }

    /**
     * Makes the preview area a square as wide as the screen, matching the square capture in
     * transCode.
     */
    private void initPreviewLayout() {
        rl_preview = (RelativeLayout) findViewById(R.id.rl_vevideoview);
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_preview.getLayoutParams();
        params.width = metric.widthPixels;
        params.height = metric.widthPixels;
        rl_preview.setLayoutParams(params);
    }

    @Override
    protected void initData() {
    	// resourcePath is global and only filled when empty: external storage when mounted,
    	// otherwise the app's internal files directory.
    	if (GlobalVariables.resourcePath.equals("")) {
    		if (Environment.getExternalStorageState().equals(
    				Environment.MEDIA_MOUNTED)) {
    			GlobalVariables.resourcePath = Environment
    					.getExternalStorageDirectory().getAbsolutePath()
    					+ "/mimi/resource";
    		} else {
    			GlobalVariables.resourcePath = getFilesDir().getAbsolutePath()
    					+ "/resource";
    		}
    	}
    	if (!new File(GlobalVariables.resourcePath).exists()) {
    		new File(GlobalVariables.resourcePath).mkdirs();
    	}
    	
        Intent intent = getIntent();
        if (intent != null) {
            starterTag=intent.getStringExtra("tag");            
            nVideo = (NVideoBean) intent.getSerializableExtra("nvideo");
            id=intent.getStringExtra("id");
            stageId=intent.getStringExtra("stageId");
            // output begins as the raw recording; addFilter later points it at a filtered render.
            videoName = new File(nVideo.url).getName();
            output = nVideo.url;
            LogUtil.e("pritive:"+output);
        }
        // Music resets to "none" each time the screen opens, so the musicList lookups in
        // resetVideo and onFFDataSourceLoaded start at index 0.
        nVideo.musicPosition=0;//传递默认音乐资源
        setDataSource(nVideo.url);
        // Must run before the adapter is built, because flList is created here.
        prepareData();
        coverAdapter = new CoverHlAdapter(this, coverList );
        // Starts on the filter tab with its list loaded but hidden until a tab is tapped.
        currentIndex = FILTER;
        hListViewAdapter=new VideoEditAdapter(getApplicationContext(), flList);
        hListView.setAdapter(hListViewAdapter);
        hListView.setVisibility(View.INVISIBLE);
        intentService=new Intent(this, PlayMusicService.class);
    }

    // 也可以用于重置播放视频
    private void setDataSource(String path) {
        // Also reused on every reload from onFFStop. It rebuilds the surface and a fresh player,
        // and the player loads path + ".flv"; the listener hears onFFDataSourceLoaded when loading
        // ends.
        if (nVideo.url == null) {
            throw new IllegalArgumentException(String.format("\"%s\" did not provided", "nineShootURL"));
        }
        mPlay = false;
        vv_video.init();
        vv_video.setAlignParentTop(true);
        mpegPlayer = null;
        mpegPlayer = new FFmpegPlayer(vv_video, this, false);
        mpegPlayer.setMpegListener(this);
        mpegPlayer.startSurfaceView();
        // 播放地址需要加上.flv后缀
        mpegPlayer.setDataSource(path+".flv",null,null,null,null);
    }

    /**
     * With reset true it only tears the player down, and onFFStop then reloads output. With reset
     * false it rewinds the current player, hides the overlays and restarts the selected music from
     * the start.
     */
    public void resetVideo( String path) {
        if(mpegPlayer!=null){
            if(reset){
                if(mpegPlayer.isPlaying())
                    mpegPlayer.pause();
                mpegPlayer.destroy();
                mpegPlayer.stop();
            }else{
                mpegPlayer.setStereoVolume(voiceVolum,voiceVolum);
                mpegPlayer.seek(0);
                mpegPlayer.resume();
                controller.setVisibility(View.GONE);
                iv_cover_preview.setVisibility(View.GONE);
                //  如果切换的是音乐
                stopService(intentService);
                // Index 0 has an empty name, so no music service starts for "none".
                String musicName=musicList.get(nVideo.musicPosition).getWmFileName();
                if (!TextUtils.isEmpty(musicName)) {
                    intentService.putExtra("path", GlobalVariables.resourcePath + "/" + musicName);
                    startService(intentService);
                }
            }
        }
    }

    /**
     * Each loop runs over one array's length and indexes its parallel arrays, so those arrays must
     * be at least as long: 6 watermark, 9 filter and 12 music entries.
     */
    private void prepareData() {
        wmList = new ArrayList<EditMarkBean>();
        for (int i = 0; i < idsWm.length; i++) {
            EditMarkBean temp = new EditMarkBean();
            temp.setDrawableId(idsWm[i]);
            temp.setWmFileName(fileNameWm[i]);
            wmList.add(temp);
        }
        flList = new ArrayList<EditMarkBean>();
        for (int i = 0; i < titlesFl.length; i++) {
            EditMarkBean temp = new EditMarkBean();
            temp.setName(titlesFl[i]);
            temp.setDrawableId(idsFl[i]);
            flList.add(temp);
        }
        musicList=new ArrayList<EditMarkBean>();
        for (int i = 0; i < idsMusic.length; i++) {
            EditMarkBean temp = new EditMarkBean();
            temp.setName(titlesMusic[i]);
            temp.setDrawableId(idsMusic[i]);
            temp.setWmFileName(fileNameMusic[i]);
            musicList.add(temp);
        }
    }

    @Override
    protected void setListener() {
        btn_use.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        tv_mixmusic.setOnClickListener(this);
        tv_filter.setOnClickListener(this);
        tv_cover.setOnClickListener(this);
        tv_voicetoogle.setOnClickListener(this);
        controller.setOnClickListener(this);
        // Filter and music taps go to processVideo. On the cover tab, position 1 opens the gallery
        // and sets fromPick so onResume shows a paused first frame under the chosen cover; other
        // positions go to addCoverPreview.
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                if (currentIndex == FILTER || currentIndex == MIXMUSIC) {
                    hListViewAdapter.setSelectIndex(position);
                    hListViewAdapter.notifyDataSetChanged();
                    processVideo(position);
                } else {
                    coverAdapter.setSelectIndex(position);
                    coverAdapter.notifyDataSetChanged();
                    if(position==1){
                        // 从相册选取封面
                        Intent albumIntent = new Intent();
                        albumIntent.setAction(Intent.ACTION_PICK);
                        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(albumIntent, FROM_SYSTEMIMAGE);
                        fromPick=true;
                    }else if (currentIndex == COVER){
                        addCoverPreview(position);
                    }
                }
            }
        });

    }

    /**
     * DESCRIPTION:  添加封面
     * @param position
     */
    protected void addCoverPreview(final int position) {
        // Position 0 hides the overlay, rebuilds the surface and plays from the start. Other
        // positions show videoPath/cover<position>.jpg, downloading it first if missing; position
        // 4, for example, uses cover4.jpg and coverList index 2.
        if (position==0){//如果选择的是和视频一样的
            if (iv_cover_preview.getVisibility() == View.VISIBLE){
                iv_cover_preview.setVisibility(View.INVISIBLE);
            }
            if (mpegPlayer != null && vv_video != null) {
                vv_video.destroy();
                vv_video.toThreadOnReStart();
                vv_video.resume();
                mpegPlayer.seek(0);
                mpegPlayer.resume();
                controller.setVisibility(View.INVISIBLE);
            }
        } else {
            final String path=GlobalVariables.videoPath+"/cover"+position+".jpg";
            File f=new File(path);
            // 已下载到本地
            if (f.exists()) {
                // The overlay only appears while the video isn't playing, so it never hides a
                // running preview.
                if (iv_cover_preview.getVisibility() != View.VISIBLE
                        && !mpegPlayer.isPlaying()) {
                    iv_cover_preview.setVisibility(View.VISIBLE);
                }
                String imageUrl= ImageDownloader.Scheme.FILE.wrap(path);
                ImageLoader.getInstance().displayImage(imageUrl,iv_cover_preview);
                nVideo.coverPosition = position;
                nVideo.urlPic = path;
            } else {
                loadingDialog.show();
                // The download callbacks set coverPosition and urlPic only on success, so a failed
                // download keeps the previous cover choice.
                DownLoadImage.downLoad(coverList.get(position-2).getUrl(), path, new DownLoadImage.DownLoadListener() {
                    @Override
                    public void onSuc() {
                        dimissDialog();
                        if (iv_cover_preview.getVisibility() != View.VISIBLE
                                && !mpegPlayer.isPlaying()) {
                            iv_cover_preview.setVisibility(View.VISIBLE);
                        }
                        String imageUrl= ImageDownloader.Scheme.FILE.wrap(path);
                        ImageLoader.getInstance().displayImage(imageUrl,iv_cover_preview);
                        nVideo.coverPosition = position;
                        nVideo.urlPic = path;
                    }
                    @Override
                    public void onFail() {
                        dimissDialog();
                        ToastAlone.show(VideoEditActivity.this, "下载封面失败,检查网络状况");
                    }
                });
            }
        }
        // coverPosition is set here only for the video's own frame; a cover sets it once it is on disk.
        // transCode only captures a video frame when this value is 0.
        if (position == 0)
            nVideo.coverPosition = position;
    }
    //未包含封面时，处理滤镜和音乐
    private void processVideo(final int position) {
        // Only MIXMUSIC and FILTER reach this; cover taps are handled in the item-click listener.
        switch (currentIndex) {
            case MIXMUSIC:
                mixMusicPreview(position);
                break;
            case FILTER:
                addFilter(position);
                break;
        }
    }

    private void mixMusicPreview( int position){
        // The asset is copied into resourcePath before resetVideo, because resetVideo starts the
        // music service with that path.
        nVideo.musicPosition=position;
        EditMarkBean selected=hListViewAdapter.getItem(position);
        copyFile(selected.getWmFileName());
        resetVideo(output);
    }

    /**
     * Time of the last throttled filter tap, read by addFilter.
     */
    private long preTime=System.currentTimeMillis();
    /**
     *
     * DESCRIPTION:添加滤镜 0默认无滤镜
     *
     * @param position
     */
    private void addFilter(final int position) {
        // Taps closer than one second apart sleep on the UI thread for the rest of the second,
        // e.g. a tap 300 ms after preTime sleeps 700 ms. preTime is only refreshed when a sleep
        // happened.
        long deltaTime=System.currentTimeMillis()-preTime;
        if (deltaTime<1000){//不快速点击滤镜
            SystemClock.sleep(1000-deltaTime);
            preTime=System.currentTimeMillis();
        }
        nVideo.filterPosition = position;
        //原视频
        if(position==0){
            // Filter 0 plays the raw recording and needs no render.
            output=nVideo.url;
            handler.sendEmptyMessage(0);
        }else {
            // One render per video and filter, e.g. "abc" with filter 2 becomes videoPath/abcfl2
            // (.flv added on use).
            tempout=GlobalVariables.videoPath+"/"+videoName+"fl"+position;
            loadingDialog.show();
            // A render from an earlier tap is reused without running the native code again.
            if (new File(tempout+".flv").exists()) {
                output=tempout;
                handler.sendEmptyMessage(0);
            }else {
                LogUtil.e("tempout:"+tempout);
                // On a pool thread the filter index is chosen, then native_utils_mix_audio reads
                // the raw recording and writes tempout.flv. output is set before message 0 so the
                // reload picks up the new file.
                threadPool.execute(new Runnable() {
                    public void run() {
                        byte[] temp = new byte[10];
                        NativeEncoder.native_select_video_filter(position);
                        NativeEncoder.native_utils_mix_audio(nVideo.url + ".flv",
                                tempout + ".flv", temp, 0, 0, 0);
                        output = tempout;
                        handler.sendEmptyMessage(0);
                    }
                });
            }
        }
    }

    /**
     * Created on the UI thread, so worker threads post here to touch views. Message 0 reloads the
     * player with the current output, and message 1 follows transCode to the next screen.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dimissDialog();
                    LogUtil.e("output:"+output);
                    reset=true;
                    // With reset set, resetVideo only stops the player; onFFStop and
                    // onFFDataSourceLoaded then reload and resume it.
                    resetVideo(output);
                    break;
                case 1:
                    dimissDialog();
                    switchToNextPage();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Checks isShowing first, so message handlers and download callbacks can call it whether or
     * not the dialog is up.
     */
    public void dimissDialog(){
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     *
     * DESCRIPTION:由一张封面复制出两张图片，并删除原图
     *
     * @param coverPath
     */
    public void generateImagesForCover(String coverPath) {
        // Copies coverPath to <name>1.jpg and <name>2.jpg in the same folder, then deletes the
        // original; e.g. /x/cover.jpg becomes /x/cover1.jpg and /x/cover2.jpg. The name is cut at
        // the first dot.
        String parent = new File(coverPath).getParent();
        String namejpg = new File(coverPath).getName();
        String name = namejpg.substring(0, namejpg.indexOf("."));
        FileInputStream fis = null;
        FileOutputStream fos1 = null, fos2 = null;
        try {
            fis = new FileInputStream(coverPath);
            fos1 = new FileOutputStream(new File(parent + "/" + name + 1
                    + ".jpg"));
            fos2 = new FileOutputStream(new File(parent + "/" + name + 2
                    + ".jpg"));
            FileTools.CopyStream(fis, fos1);
            fis.close();
            // The first copy used up the input stream, so the source is opened again for the
            // second copy.
            fis = new FileInputStream(coverPath);
            FileTools.CopyStream(fis, fos2);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fis.close();
                fos1.close();
                fos2.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new File(coverPath).delete();
    }

    @Override
    protected void onUseInstanceState(Bundle inState) {

    }

    @Override
    protected void onResume() {//返回时播放
        LogUtil.i(TAG, "onresume");
        // Undoes the disable from the use button when the user comes back from the next screen.
        enableButton(true);
        // The surface is rebuilt before resuming. After an album pick the video is rewound and
        // left paused with the play button shown, so the picked cover stays in view.
        if (mpegPlayer != null && vv_video != null) {
            vv_video.destroy();
            vv_video.toThreadOnReStart();
            vv_video.resume();

            if (mpegPlayer != null) {
                if (!fromPick){
                    mpegPlayer.resume();
                    controller.setVisibility(View.INVISIBLE);
                    iv_cover_preview.setVisibility(View.INVISIBLE);
                }else {
                    fromPick=false;
                    mpegPlayer.seek(0);
                    mpegPlayer.pause();
                    controller.setVisibility(View.VISIBLE);
                }
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mpegPlayer != null) {
            // Pauses playback while the screen is hidden; onResume rebuilds the surface and
            // resumes it.
            mpegPlayer.pause();
        }

        super.onPause();
    }

    // 停止时结束背景音乐
    @Override
    protected void onStop() {
        // Stops the background music whenever the screen leaves view.
        stopService(intentService);

        super.onStop();
    }


    /**
     * DESCRIPTION:给出本地的资源名称，把assets下的文件拷贝到sd上
     *
     * @param fileName
     */
    public void copyFile(String fileName) {

        // Copies the asset only when it is missing from resourcePath, so repeated selections of
        // one track copy it once.
        if (!new File(GlobalVariables.resourcePath + "/" + fileName).exists()) {
            AssetManager assetManager = getAssets();
            InputStream is;
            try {
                is = assetManager.open(fileName);
                FileOutputStream fos = new FileOutputStream(new File(
                        GlobalVariables.resourcePath + "/" + fileName));
                FileTools.CopyStream(is, fos);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * DESCRIPTION: 收回编辑列表的动画
     *
     * @param view
     */
    public void outAnimation(View view) {
        // Slides the list right by its own width over 300 ms; visibility becomes GONE at once and
        // the animation plays over it.
        TranslateAnimation out = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        out.setDuration(300);
        view.startAnimation(out);
        view.setVisibility(View.GONE);
    }

    /**
     * DESCRIPTION: 呼出编辑列表的动画
     *
     * @param view
     */
    public void inAnimation(View view) {
        // Slides the list in from one width to the left over 300 ms and makes it visible.
        TranslateAnimation in = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        in.setDuration(300);
        view.startAnimation(in);
        view.setVisibility(View.VISIBLE);
    }

    /** 切换底部按钮之后刷新对应的边框 */
    private void refreshBottomState() {
        // Clears all three tabs, then selects the one for currentIndex; a value matching no tab
        // leaves all unselected.
        allFalse();
        switch (currentIndex) {
            case MIXMUSIC:
                tv_mixmusic.setSelected(true);
                break;
            case COVER:
                tv_cover.setSelected(true);
                break;
            case FILTER:
                tv_filter.setSelected(true);
                break;
        }
    }

    private void allFalse() {
        tv_mixmusic.setSelected(false);
        tv_filter.setSelected(false);
        tv_cover.setSelected(false);
    }

    /**
     * DESCRIPTION:弹出放弃编辑的确认框
     */
    private void showCancleDialog() {
        // Confirming deletes the raw .flv, the videoPath and resourcePath folders (renders, covers
        // and copied music), stops the music and the player, and lets onFFStop finish the
        // activity.
        View cancleView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_cancelvideo, null);
        TextView tv=(TextView) cancleView.findViewById(R.id.tv_canclevideo);
        tv.setText("确认返回编辑效果将消失");
        Button bt_cancel = (Button) cancleView
                .findViewById(R.id.bt_cancle_cvdialog);
        Button bt_sure = (Button) cancleView.findViewById(R.id.bt_sure_cvdialog);

        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        bt_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            //删除合成的视频
                FileTools.deleteMimiFiles(nVideo.url+".flv");
                FileTools.delFile(new File(GlobalVariables.videoPath));
                FileTools.delFile(new File(GlobalVariables.resourcePath));
                stopService(intentService);
                // Passing true sets finishActivity, so finish runs in onFFStop after the player
                // has stopped.
                stopMPlayer(true);
            }
        });

        dialog = new AlertDialog.Builder(this).setView(cancleView).create();
        dialog.show();
    }

    private void stopMPlayer(boolean finishActivity) {
        this.finishActivity = finishActivity;
        destoryPlay();
    }

    /**
     * Destroys and then stops the player; onFFStop, which follows the stop, releases it and nulls
     * the field.
     */
    public void destoryPlay() {
        LogUtil.e("destoryPlay-----");
        if (mpegPlayer != null) {
            mpegPlayer.destroy();
            mpegPlayer.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press goes through the same confirmation as the cancel button.
        showCancleDialog();
    }

    private void transCode() {
        loadingDialog.show();
        threadPool.execute(new Runnable() {
            public void run() {
                // With no chosen cover, a frame is captured from the current output into a temp
                // file, rotated 90 degrees into mimithumb.jpg, and used as urlPic.
                if (nVideo.coverPosition==0){//不选取封面的时候，就用视频的第一张
                    String tempthumbName=GlobalVariables.videoPath+"/mimitempthumb.jpg";
                    String thumbName=GlobalVariables.videoPath+"/mimithumb.jpg";
                    if(new File(thumbName).exists()){
                        new File(thumbName).delete();
                    }
                    if(new File(tempthumbName).exists()){
                        new File(tempthumbName).exists();
                    }
                    // Both size arguments are mVideoPreviewHeight, so the captured frame is
                    // square.
                    NativeEncoder.native_capture_image_file(output+".flv", tempthumbName, 1,
                            GlobalVariables.mVideoPreviewHeight,GlobalVariables.mVideoPreviewHeight, 10);
                    rotateScreenShot(tempthumbName,thumbName);
                    nVideo.urlPic=thumbName;
                }
                
                // Without music the current output (raw or filtered) becomes the final video and
                // no new file is written. With music, a new timestamped file gets the mixed audio,
                // weighted by voiceVolum and 255 minus it.
                if (nVideo.musicPosition==0){
                    nVideo.transcodeUrl = output;
                    handler.sendEmptyMessage(1);   
                }else {
                    nVideo.transcodeUrl = newTimemillisFile();
                    String musicName=musicList.get(nVideo.musicPosition).getWmFileName();
                    String fullMusicPath=GlobalVariables.resourcePath+"/"+musicName;
                    InputStream in=null;
                    try {
                        in = new FileInputStream(new File(fullMusicPath));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    NativeEncoder.native_select_video_filter(0);
                    MediaUtils.mixAudioToFile(output+".flv", in, nVideo.transcodeUrl+".flv", voiceVolum, 255-voiceVolum);
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Covers the two bottom buttons and three tabs; the voice toggle stays active.
     */
    private void enableButton(boolean enabled) {
        btn_cancle.setEnabled(enabled);
        btn_use.setEnabled(enabled);
        tv_mixmusic.setEnabled(enabled);
        tv_filter.setEnabled(enabled);
        tv_cover.setEnabled(enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A publishing screen that returns finish=true makes this activity pass finish=true to its
        // own caller and close. The player is stopped with finishActivity false because finish is
        // called here directly.
        if (requestCode == FROM_PUBLISH||requestCode == FROM_CAMPAIN
                ||requestCode == FROM_HELPREALIZE||requestCode == FROM_PUBWISH
                ||requestCode==FROM_MIYOUQUAN||requestCode==FROM_MIAOSHA) {
            if (resultCode == RESULT_OK && data != null) {
                boolean finish = data.getBooleanExtra("finish", false);
                if (finish) {
                    Intent intent = new Intent();
                    intent.putExtra("finish", true);
                    setResult(RESULT_OK, intent);
                    stopMPlayer(false);
                    LogUtil.i("mplayer destroyed");
                    finish();
                }
            }
        } else if (requestCode == FROM_SYSTEMIMAGE){//相册获取的封面
            // A cancelled pick gives null data, so the previous cover and coverPosition stay as
            // they were.
            if(data==null){
                return;
            }
            Uri mImageCaptureUri = data.getData();

            if (iv_cover_preview.getVisibility() != View.VISIBLE
                    && !mpegPlayer.isPlaying()) {
                iv_cover_preview.setVisibility(View.VISIBLE);
            }

            // A content URI is resolved to a file path, compressed into videoPath and shown.
            // Otherwise a "data" bitmap extra is saved as coverst.jpg.
            if (mImageCaptureUri != null) {//相册结果
            	LogUtil.i("no null");
                String path=getAbsoluteImagePath(mImageCaptureUri);
                String compressPath=compressImage(path);
                String imageUrl= ImageDownloader.Scheme.FILE.wrap(compressPath);
                ImageLoader.getInstance().displayImage(imageUrl,iv_cover_preview);
                nVideo.urlPic=compressPath;
            } else {//拍摄结果
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap image = extras.getParcelable("data");
                    if (image != null) {
                        FileTools.writeBitmap(GlobalVariables.videoPath,"coverst.jpg",image);
                        String imageUrl = ImageDownloader.Scheme.FILE.wrap(GlobalVariables.videoPath + "/coverst.jpg");
                        ImageLoader.getInstance().displayImage(imageUrl, iv_cover_preview);
                        nVideo.urlPic = GlobalVariables.videoPath + "/coverst.jpg";
                    }
                }
            }

            // Marks a custom cover, so transCode skips frame capture and onFFUpdateTime shows the
            // overlay when playback ends.
            nVideo.coverPosition = 1;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Only acts during a reload started by handler message 0. Clearing reset here stops later
     * stops from reloading again. It then resumes at the current volume, hides the overlays and
     * restarts the selected music.
     */
    @Override
    public void onFFDataSourceLoaded(FFmpegError err, FFmpegStreamInfo[] streams) {
        if(reset){
            reset=false;
            if (mpegPlayer != null && vv_video != null) {
                vv_video.destroy();
                vv_video.toThreadOnReStart();
                vv_video.resume();
                if (mpegPlayer != null) {
                    mpegPlayer.setStereoVolume(voiceVolum, voiceVolum);
                    mpegPlayer.resume();   
                    controller.setVisibility(View.INVISIBLE);
                    iv_cover_preview.setVisibility(View.INVISIBLE);
                }
            }
            stopService(intentService);
            String musicName=musicList.get(nVideo.musicPosition).getWmFileName();
            LogUtil.e("musicName-----------------"+musicName);
            if (!TextUtils.isEmpty(musicName)) {
                intentService.putExtra("path", GlobalVariables.resourcePath + "/" + musicName);
                startService(intentService);
            } 
        }
        LogUtil.e("source loaded");
    }

    @Override
    public void onFFResume(NotPlayingException result) {
        // mPlay follows the player's resume and pause callbacks.
        mPlay=true;
    }

    @Override
    public void onFFPause(NotPlayingException err) {
        mPlay=false;
    }

    @Override
    public void onFFStop() {
        // Releases the stopped player and drops the listener so no more callbacks arrive. A reload
        // (reset) builds a fresh player on output, and a cancel (finishActivity) closes the
        // screen.
        if (mpegPlayer != null) {
            mpegPlayer.setMpegListener(null);
            mpegPlayer.dealloc();
            mpegPlayer = null;
        }
        
        if (reset){
            setDataSource(output);
        }
        
        if (finishActivity)
            finish();
    }

    @Override
    public void onFFSeeked(NotPlayingException result) {

    }

    @Override
    public void onFFUpdateTime(int currentTimeS, int videoDurationS,  boolean isFinished) {
        // At the end of the video it rewinds, pauses and shows the play button, shows any chosen
        // cover, and stops the music so it doesn't outlast the video.
        if (isFinished) {
            LogUtil.e("isFinished:"+isFinished);
            mpegPlayer.seek(0);
            mpegPlayer.pause();
            controller.setVisibility(View.VISIBLE);
            rl_root_ve.requestLayout();
            if (nVideo.coverPosition != 0) {
                iv_cover_preview.setVisibility(View.VISIBLE);
            }
            stopService(intentService);
        }
    }

    private String newTimemillisFile(){
        // Unique per millisecond and without a suffix; callers add ".flv".
        return GlobalVariables.videoPath+"/mimi" + System.currentTimeMillis();
    }

    /** 旋转截屏的图片 应在新开线程中调用 */
    private void rotateScreenShot(String filepath, String out){
        // Meant for a worker thread. It returns without output for a too-short path, a missing
        // file or an undecodable image. Otherwise it rotates 90 degrees, which swaps width and
        // height, deletes the source and writes a quality-100 JPEG to out.
        if (filepath == null || filepath.length() <= 1)
            return;
        File file = new File(filepath);
        if (!file.exists())
            return;
        Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (null == bm)
            return;
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
                matrix, true);
        if (bm != null) {
            BufferedOutputStream bos = null;
            try {
                file.delete();
                bos = new BufferedOutputStream(new FileOutputStream(out));
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bm.recycle();
        }
    }

    @Override
    protected void result(String result) {
        // Parses the cover response with Gson and appends it to coverList, the same list
        // coverAdapter shows, then refreshes the adapter.
        BaseBean<CoverBean> bean;
        Gson gson = new Gson();
        bean = gson.fromJson(result, new TypeToken<BaseBean<CoverBean>>() {
        }.getType());
        coverList.addAll(bean.getData());
        coverAdapter.notifyDataSetChanged();
        vv_video.requestFocus();
    }

    protected String getAbsoluteImagePath(Uri uri) {
        // Reads the MediaStore DATA column of the first row to turn a gallery URI into a file
        // path.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * 压缩图片并保存到视频目录
     *
     * @param path 图片路径
     * @return 压缩后图片的路径
     */
    private String compressImage(String path) {
        // Reads the photo's EXIF rotation, decodes a sampled bitmap, turns it upright and
        // compresses it, then saves it in videoPath as compress<millis>.jpg and returns the saved
        // path.
        int degree = BitmapUtil.readPictureDegree(path);
        String file_name = "compress" + (System.currentTimeMillis() )+ ".jpg";
        Bitmap bm = BitmapUtil.decodeSampledBitmapFromFilePath(
                path, 200, 0);
        Bitmap bm_ro = BitmapUtil.rotaingImageView(degree, bm);
        ByteArrayOutputStream bos = BitmapUtil.compressImage(bm_ro);
        return BitmapUtil.savePhoto(bos,GlobalVariables.videoPath,file_name);
    }
}
