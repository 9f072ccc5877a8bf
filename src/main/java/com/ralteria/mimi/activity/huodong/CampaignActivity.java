/*
 * Lets the user submit an activity entry, either a video with a cover image or a single picture,
 * together with a short intro text. initData reads the paths and flags from the launching Intent
 * and compresses the image into a cache folder; it needs the ImageView that initView finds first.
 * The submit button calls updateVideoFile, which checks the video limits, builds the multipart
 * parameters and posts them with a progress dialog and a 60-second timeout once all bytes are
 * sent. A successful reply, like one choice in the back menu, returns RESULT_OK with "finish" set.
 */
package com.ralteria.mimi.activity.huodong;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.util.BitmapUtil;
import com.ralteria.medialib.live.ffmpeg.NativeEncoder;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.utils.SoftInputManager;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.Header;

/**
 * 活动上传页面
 *
 */
public class CampaignActivity extends NetActivity implements
        TitleBar.TitleBarCallBack {
    public static final int TYPE_MOVIE = 1;//视频请求
    public static final int TYPE_PICTURE = 2;//图片请求

    private TitleBar titleBar;
    private Button btnSubmit;
    private EditText etJianJie;
    private ProgressDialog uploadDialog;
    /**
     * Path of the video to upload; when null the entry is sent as a picture.
     */
    private String videoPath;
    private String imagePath;
    /**
     * Cache folder on external storage where compressed images are written; compressImage relies
     * on initData creating it first.
     */
    private String userBgFilePath;
    private ImageView ivImage;
    /**
     * Set when the compressed image is taller than wide; it adds "rota" to the upload.
     */
    private boolean videoRota;
    /**
     * Intent flag that skips the video duration and size checks, adds "rota" and picks the
     * three-item back menu.
     */
    private boolean show;
    /**
     * Starts true and is cleared only for a square image, so an upload without an image still
     * sends "isCut".
     */
    private boolean isCut = true;
    private String newImagePath;
    /**
     * Highest byte count that has moved the progress bar; reset in onStart.
     */
    private int uploadedSize;
    /**
     * Set in onSuccess so the timeout runnable can tell whether a reply arrived.
     */
    private boolean uploadDone = false;
    private String id;
    private String stageId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_campaign);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onLeftFunc() {
        showDialog();
    }

    @Override
    public void onRightFunc() {
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.compaign_titleBar);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        etJianJie = (EditText) findViewById(R.id.et_jianjie);
        ivImage = (ImageView) findViewById(R.id.touxiang);
        initProgressDialog();

    }

    private void initProgressDialog() {
        uploadDialog = new ProgressDialog(this);
        uploadDialog.setMessage("请稍候");
        uploadDialog.setTitle("文件上传中");
        uploadDialog.setCanceledOnTouchOutside(false);// 点击对话框外部不能取消对话框
        uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // cancel() on this dialog, from the back key or the upload timeout, lands here and also
        // aborts the running HTTP request; dismiss() does not call this listener.
        uploadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                client.cancelRequests(mContext, true);// 取消异步链接请求
            }
        });
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        stageId = getIntent().getStringExtra("stageId");
        show = getIntent().getBooleanExtra("show", false);
        videoPath = getIntent().getStringExtra("videopath");
        imagePath = getIntent().getStringExtra("imagepath");
        //初始化图片缓存文件夹
        userBgFilePath = Environment.getExternalStorageDirectory()
                .getPath() + "/mimi/image_cache/";
        File file = new File(userBgFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Only a picture entry or a video with a cover has an image; without it the bitmap checks
        // are skipped and the flags keep their defaults.
        if (imagePath != null) {
            newImagePath = compressImage(imagePath);
            //根据路径生成图片
            Bitmap bitmap = BitmapFactory.decodeFile(newImagePath);
            // Orientation and shape are taken from the compressed file, which has already been
            // rotated, not from the original.
            if (bitmap.getHeight() > bitmap.getWidth()) {
                //判断图片是否竖着拍摄的
                videoRota = true;
            }
            if (bitmap.getHeight() == bitmap.getWidth()) {
                //判断图片是否正方图
                isCut = false;
            }
            ivImage.setImageBitmap(bitmap);

        }

    }

    /**
     * Reads the picture's rotation angle, decodes a sampled bitmap, rotates it upright, compresses
     * it and saves it in the cache folder. The file name carries the current time, so each call
     * writes a new file, and the returned path is what gets uploaded. Both bitmaps are recycled
     * only after the bytes are saved.
     */
    private String compressImage(String path) {

        int degree = BitmapUtil.readPictureDegree(path);
        String file_name = "compress" + System.currentTimeMillis() + ".png";
        //读取图片
        Bitmap bm = BitmapUtil.decodeSampledBitmapFromFilePath(path, 200, 0);
        //自动根据角度旋转
        Bitmap bm_ro = BitmapUtil.rotaingImageView(degree, bm);
        ByteArrayOutputStream bos = BitmapUtil.compressImage(bm_ro);
        String mPath = BitmapUtil.savePhoto(bos, userBgFilePath, file_name);
        bm.recycle();
        bm_ro.recycle();
        return mPath;
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoftInputManager.hideSoftInput((Activity) mContext);
                ///提交按钮点击事件
                String summary = etJianJie.getText().toString().trim();
                updateVideoFile(summary, tag);
            }
        });


    }

    /**
     * Builds the request for the chosen entry type and posts it. A video not flagged by "show" is
     * rejected with a toast when its duration is above 16 or its file is above 30 MB (31,457,280
     * bytes); duration is checked first, so a file that fails both gets the combined message.
     * Videos send the compressed image as "thumb"; a picture entry sends that image as "content".
     */
    private void updateVideoFile(String summary, String tag) {
        RequestParams params = new RequestParams();
        params.put("id", id + "");
        try {

            if (videoPath != null) {
                //获取文件时长
                int duration = NativeEncoder.native_utils_get_duration(videoPath);
                File videoFile = new File(videoPath);
                if (!show) {//视频
                    if (duration > 16) {//时长优先,超出时长则不能提交
                        if (videoFile.length() > 30 * 1024 * 1024) {
                            ToastAlone.show(mContext, "文件时长超过上限15秒,并且文件大小超过上限30M");
                            return;
                        } else {//大小没有超过上限
                            ToastAlone.show(mContext, "文件时长超过上限15秒");
                            return;
                        }
                    } else {//时长没有超限
                        if (videoFile.length() > 30 * 1024 * 1024) {
                            ToastAlone.show(mContext, "文件大小超过上限30M");
                            return;
                        } else {
                            //封面图片文件
                            params.put("type", TYPE_MOVIE + "");
                            params.put("content", videoFile);
                            params.put("thumb", new File(newImagePath));
                        }
                    }

                } else {
                    params.put("type", TYPE_MOVIE + "");
                    params.put("content", videoFile);
                    params.put("thumb", new File(newImagePath));
                }
            } else {
                //照片文件
                params.put("type", TYPE_PICTURE + "");
                params.put("content", new File(newImagePath));
            }

        } catch (Exception e1) {
            e1.printStackTrace();
            LogUtil.e(tag, "文件未找到");
            return;
        }
        //标记需要旋转
        if (show || videoRota) {
            params.add("rota", "1");
        }
        if (isCut) {
            params.add("isCut", "1");
        }
        //上传视频文件的简介
        params.add("intro", summary);
        params.add("slogan", "");
        params.add("tag", tag);
        params.add("userintro", "");
        params.put("stage", stageId);

        post("index.php?m=activity&c=api&a=activity_reg", params, new AsyncHttpResponseHandler() {
            private final Handler timeoutHandler = new Handler();

            @Override
            public void onStart() {
                // Each upload starts from zero progress and clears the done flag, so a second
                // submit does not inherit the previous state.
                uploadDialog.setMax(100);
                uploadDialog.setProgress(0);
                uploadDialog.show();
                uploadedSize = 0;
                uploadDone = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                uploadDone = true;
                try {
                    BaseBean result = new Gson()
                            .fromJson(new String(responseBody),
                                    new TypeToken<BaseBean>() {
                                    }.getType());
                    ToastAlone.show(mContext, result.getMessage());
                    if (result.getResult() == 1) {
                        backToStarter();
                    }
                } catch (Exception e) {
                    ToastAlone.show(mContext, getString(R.string.upload_system_err));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastAlone.show(mContext,getString(R.string.upload_timeout));
            }


            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                if (bytesWritten > uploadedSize) {
                    int value = (int) ((long) bytesWritten * 100 / totalSize);
                    if (value >= uploadDialog.getProgress()) {
                        uploadDialog.setProgress(value);
                        uploadedSize = bytesWritten;
                    } else {
                        int v = uploadDialog.getProgress() + 1;
                        if (v <= 100) {
                            uploadDialog.setProgress(v);
                        }
                    }

                }
                // Once every byte has been sent, the server gets 60 seconds to answer; if
                // onSuccess has not run by then, the dialog is cancelled, which aborts the request
                // through the cancel listener.
                if (uploadedSize == totalSize) {

                    timeoutHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (!uploadDone) {
                                ToastAlone.show(mContext,getString(R.string.upload_timeout));
                                uploadDialog.cancel();
                            }

                        }
                    }, 60000);
                }
            }

            @Override
            public void onFinish() {
                timeoutHandler.removeCallbacksAndMessages(null);
                dismissDialog();
            }


        }
        );
    }

    @Override
    protected void onUseInstanceState(Bundle bundle) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void result(String result) {

    }

    /**
     * Uses dismiss, not cancel, so closing the dialog after a finished request does not cancel
     * requests again.
     */
    private void dismissDialog() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }

    }

    /**
     * 点击返回显示弹出框
     */
    private void showDialog() {

        if (show) {
            BottomDidalog exitDialog = new BottomDidalog(mContext, R.array.dialog_list2);
            exitDialog.setCanceledOnTouchOutside(true);
            exitDialog.setOnDialogItemClickListener(listener);
            exitDialog.show();
        } else {
            BottomDidalog exitDialog = new BottomDidalog(mContext, R.array.dialog_list6);
            exitDialog.setCanceledOnTouchOutside(true);
            exitDialog.setOnDialogItemClickListener(listener2);
            exitDialog.show();
        }

    }

    /**
     * Handler for the three-item menu: position 0 closes without a result, 1 closes returning
     * RESULT_OK with "finish", 2 just closes the menu.
     */
    private BottomDidalog.DialogItemClickListener listener = new BottomDidalog.DialogItemClickListener() {
        @Override
        public void onItemClick(Dialog dialog, String itemText, int position) {
            switch (position) {
                case 0:
                    finish();
                    break;
                case 1:
                    dialog.cancel();
                    backToStarter();
                    break;
                case 2:
                    dialog.cancel();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Handler for the two-item menu: position 0 closes the menu and the page without a result, 1
     * just closes the menu.
     */
    private BottomDidalog.DialogItemClickListener listener2 = new BottomDidalog.DialogItemClickListener() {
        @Override
        public void onItemClick(Dialog dialog, String itemText, int position) {
            switch (position) {
                case 0:
                    dialog.cancel();
                    finish();
                    break;

                case 1:
                    dialog.cancel();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 设置返回结果并关闭当前页面
     */
    private void backToStarter() {
        Intent intent = new Intent();
        intent.putExtra("finish", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {

        showDialog();
    }

}
