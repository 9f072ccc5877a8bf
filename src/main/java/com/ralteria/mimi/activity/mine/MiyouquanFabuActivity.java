/*
 * Screen for publishing a post to a friends circle as a video, a set of up to nine images, or text
 * only, chosen by the "type" extra. Images from the camera or a picker are rotated, compressed and
 * saved under a cache folder, and their paths are kept in temImg. The title bar's right action
 * checks the description and runs fabuData, which builds one multipart request and shows upload
 * progress. Results from the camera, picker and privacy screens come back through onActivityResult
 * by request code, and back or left actions ask before leaving.
 */
package com.ralteria.mimi.activity.mine;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aw.mimi.utils.M;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.util.BitmapUtil;
import com.ralteria.medialib.live.ffmpeg.NativeEncoder;
import com.ralteria.mimi.MApplication;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.mine.miyouquan.ImgFileListActivity;
import com.ralteria.mimi.activity.vmovie.SetPrivacyActivity;
import com.ralteria.mimi.adapter.MyFabuGridViewAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.TagBean;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 我的密友圈的发布
 */
public class MiyouquanFabuActivity extends NetActivity implements TitleBar.TitleBarCallBack {
    private EditText fabu_desc;
    private ImageView videoImg;
    /**
     * Path of the cover image passed in by the caller; only set for flows that start with a video
     * thumbnail.
     */
    private String imgPath;
    private String videoPath;
    private TitleBar titleBar;
    private TextView tvTags;
    private int type;
    private LinearLayout fabu_lin;
    /**
     * Fixed camera output file; every capture overwrites it, and compressImage then copies the
     * result to a new uniquely named file.
     */
    private String imgPath2;

    /**
     * Paths of the compressed images, in the order they are sent as pic1, pic2 and so on; its size
     * also enforces the nine-image limit.
     */
    private ArrayList<String> temImg = new ArrayList<String>();

    private ImageButton upImgBtn;// 上传图片的按钮
    private GridView gridview;// 用来显示照的图片的
    private String newImagepath;
    /**
     * True when the cover image is taller than wide; together with show it makes fabuData send
     * rota=1.
     */
    private boolean videoRota;
    /**
     * GridView
     */
    private MyFabuGridViewAdapter gAdapter;
    private String userBgFilePath;
    private RelativeLayout rl_set_pravicy; //设置私密级别
    private TextView tv_privacy; //设置私密级别
    /**
     * Privacy level as returned by SetPrivacyActivity, "0" or "1"; fabuData adds one before
     * sending, so the default "0" goes out as "1".
     */
    private String pravicy = "0";
    private boolean show;
    private ProgressDialog uploadDialog;
    private ArrayList<TagBean> tags;
    /**
     * Highest byte count reported so far for the current upload, reset in onStart so progress
     * never moves backwards.
     */
    private int uploadedSize;
    /**
     * True while picked images are being compressed in the background, which blocks the add-image
     * button.
     */
    private boolean chuli = false;
    /**
     * Set when a response arrives, so the one-minute timeout check after the last byte knows not
     * to cancel.
     */
    private boolean uploadDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the layout and base setup so the camera target is known before any capture is
        // started.
        imgPath2 = M.getTemporaryUploadImageFileName("upload2.jpg");
        setContentView(R.layout.activity_miyouquanfabu);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void result(String result) {
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        fabu_desc = (EditText) findViewById(R.id.fabu_desc);
        videoImg = (ImageView) findViewById(R.id.fabu_img);
        fabu_lin = (LinearLayout) findViewById(R.id.fabu_lin);
        upImgBtn = (ImageButton) findViewById(R.id.fabu_up_img);
        gridview = (GridView) findViewById(R.id.fabu_img_gridview);
        rl_set_pravicy = (RelativeLayout) findViewById(R.id.rl_set_pravicy);
        tv_privacy = (TextView) findViewById(R.id.tv_privacydesc);
        intiProgressDialog();

    }

    private void intiProgressDialog() {
        uploadDialog = new ProgressDialog(this);
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.setMessage("请稍候");
        uploadDialog.setTitle("文件上传中");
        uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Cancelling the dialog, including from the upload timeout, stops the request for this
        // context.
        uploadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                client.cancelRequests(mContext, true);
            }

        });

    }

    @Override
    protected void initData() {
        gAdapter = new MyFabuGridViewAdapter(mContext);
        gridview.setAdapter(gAdapter);
        // Type 1 keeps the video cover area, 2 swaps it for the image grid and add button, 3 hides
        // the cover for plain text; any other value leaves the layout unchanged.
        type = getIntent().getIntExtra("type", -1);
        videoPath = getIntent().getStringExtra("videopath");
        imgPath = getIntent().getStringExtra("imagepath");
        show = getIntent().getBooleanExtra("show", false);
        switch (type) {
            case 1:
                titleBar.setTitleName("发布视频");
                break;
            case 2:
                titleBar.setTitleName("发布图文");
                fabu_lin.setVisibility(View.GONE);
                gridview.setVisibility(View.VISIBLE);
                upImgBtn.setVisibility(View.VISIBLE);
                break;
            case 3:

                fabu_lin.setVisibility(View.GONE);
                titleBar.setTitleName("发布纯文字");

                break;
            default:
                break;
        }
        // compressImage saves into this folder, so it must exist before the cover image below or
        // any picked image is compressed.
        userBgFilePath = Environment.getExternalStorageDirectory().getPath() + "/mimi/image_cache/";

        File file = new File(userBgFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (imgPath != null) {
            newImagepath = compressImage(imgPath);
            Bitmap bitmap = BitmapFactory.decodeFile(newImagepath);
            // A portrait cover, for example 720 by 1280, marks the video as rotated for the
            // upload.
            if (bitmap.getHeight() > bitmap.getWidth()) {
                videoRota = true;
            }
            videoImg.setImageBitmap(bitmap);
        }
    }

    /**
     * 压缩图片
     *
     * @param imgPath2
     */
    private String compressImage(String imgPath2) {
        // Reads the photo's rotation first, decodes a reduced bitmap, turns it upright, compresses
        // it and writes it under a name made unique by the current time, returning the saved path.
        int degree = BitmapUtil
                .readPictureDegree(imgPath2);
        String file_name = "compress" + System.currentTimeMillis() + ".png";

        Bitmap bm = BitmapUtil
                .decodeSampledBitmapFromFilePath(
                        imgPath2,
                        200,
                        0);
        Bitmap bm_ro = BitmapUtil.rotaingImageView(
                degree, bm);
        ByteArrayOutputStream bos = BitmapUtil
                .compressImage(bm_ro);
        String mPath = BitmapUtil.savePhoto(bos, userBgFilePath, file_name);
        // Both intermediate bitmaps are recycled once the bytes are saved; only the file on disk
        // is kept.
        bm.recycle();
        bm_ro.recycle();
        return mPath;
    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        upImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (chuli) {
                    ToastAlone.show(mContext, "图片处理中，请稍后");
                } else {
                    // The limit counts images already compressed; a picker batch can still add
                    // more because ImgFileListActivity only gets the current count.
                    if (temImg.size() >= 9) {
                        ToastAlone.show(mContext, "最多只能选择9张图片");
                    } else {
                        dialogView();
                    }
                }
            }
        });
        rl_set_pravicy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SetPrivacyActivity.class);
                // The current level is passed so the privacy screen can show it; the answer comes
                // back as request 4.
                intent.putExtra("pravicy", pravicy);
                intent.putExtra("frommi", true);
                startActivityForResult(intent, 4);
            }
        });
    }

    protected void dialogView() {
        BottomDidalog dialog = new BottomDidalog(mContext, R.array.dialog_list5);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDialogItemClickListener(btnlistener3);
        dialog.show();
    }

    private BottomDidalog.DialogItemClickListener btnlistener3 = new BottomDidalog.DialogItemClickListener() {
        @Override
        public void onItemClick(Dialog dialog, String btnText, int pos) {

            Intent intent = new Intent();
            dialog.cancel();
            switch (pos) {
                case 0:
                    Intent intentFromCapture = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes straight into imgPath2, so the result intent carries no
                    // data and request 1 reads the file instead.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(imgPath2)));
                    startActivityForResult(intentFromCapture, 1);
                    break;
                case 1:
                    intent.setClass(mContext, ImgFileListActivity.class);
                    // Tells the picker how many images are already chosen; its selection returns
                    // as request 33.
                    intent.putExtra("picnum", temImg.size());
                    startActivityForResult(intent, 33);
                    break;
                default:

                    break;
            }

        }
    };

    @Override
    protected void onUseInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLeftFunc() {
        showDialog();
    }

    @Override
    public void onRightFunc() {
        // A description is required for every type, including video and image posts.
        if (TextUtils.isEmpty(fabu_desc.getText().toString())) {
            ToastAlone.show(getApplicationContext(), "描述不能为空");
        } else {
            fabuData();
        }
    }

    public void dismissDialog() {
        if (uploadDialog != null) {
            if (uploadDialog.isShowing()) {
                uploadDialog.dismiss();
            }
        }
    }

    private void fabuData() {
        try {
            RequestParams params = new RequestParams();
            params.add("userid", ((MApplication) getApplication()).getUserId_2());
            params.add("contenttype", type + "");
            params.add("content", fabu_desc.getText().toString());
            // Integer.valueOf throws on a non-number, which the outer catch swallows, so nothing
            // is sent.
            params.add("pravicy", (Integer.valueOf(pravicy) + 1) + ""); //传个1，2，3值给服务器
            if (show || videoRota) {
                params.add("rota", "1");
            }

            if (videoPath != null) {

                int duration = NativeEncoder.native_utils_get_duration(videoPath);
                File videoFile = new File(videoPath);
                // The native duration is compared against 16; a longer video is refused, with a
                // combined message when the file is also above 31457280 bytes, which is 30 × 1024
                // × 1024.
                if (duration > 16) {
                    if (videoFile.length() > 31457280l) {
                        ToastAlone.show(
                                mContext,
                                "文件时长超过上限15秒,并且文件大小超过上限30M");
                        return;
                    }
                    ToastAlone.show(mContext, "文件时长超过上限15秒");
                    return;
                } else {
                    if (videoFile.length() > 31457280l) {
                        ToastAlone.show(mContext, "文件大小超过上限15M");
                        return;
                    }
                }
                params.put("video", videoFile);
                // The video needs a cover file, taken from the compressed image made in initData.
                params.put("videopic", new File(newImagepath));
            }


            if (type == 2) {
                // Images are numbered from one, so three images send picnum=3 with pic1, pic2 and
                // pic3.
                params.put("picnum", temImg.size());

                for (int i = 0; i < temImg.size(); i++) {
                    params.put("pic" + (i + 1), new File(temImg.get(i)));
                }
            }

            post("index.php?m=feed&c=api&a=feed_release", params, new AsyncHttpResponseHandler() {
                private final Handler timeoutHandler = new Handler();

                @Override
                public void onStart() {
                    // Progress is shown as a percentage, so the dialog works on a 0 to 100 scale
                    // regardless of file size.
                    uploadDialog.setMax(100);
                    uploadDialog.setProgress(0);
                    uploadDialog.show();
                    uploadedSize = 0;
                    uploadDone = false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    uploadDone = true;
                    try {
                        Gson gson = new Gson();
                        BaseBean result = gson.fromJson(new String(response), new TypeToken<BaseBean>() {
                        }.getType());
                        ToastAlone.show(mContext, result.getMessage());
                        // Only a result of 1 counts as success and closes the screen with the
                        // finish flag; any other value just shows the server message.
                        if (result.getResult() == 1) {
                            backToStarter();
                        }
                    } catch (Exception e) {

                        // A body that is not valid JSON, or not shaped like BaseBean, ends up here
                        // instead of crashing.
                        ToastAlone.show(mContext, getString(R.string.upload_system_err));
                        e.printStackTrace();

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastAlone.show(mContext, getString(R.string.upload_timeout));


                }

                @Override
                public void onProgress(int current, int sum) {
                    if (current > uploadedSize) {
                        // The product is taken in long because 100 times a byte count above about
                        // 21 MB would overflow int; for 512 of 2048 bytes this gives 25.
                        uploadDialog.setProgress((int) (100L * current / sum));
                        uploadedSize = current;
                    }
                    // Each call that reports the full size queues another check; all of them are
                    // removed together in onFinish.
                    if (uploadedSize == sum) {
                        // Upload fully sent; cancel if no response arrives within a minute
                        timeoutHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (!uploadDone) {
                                    ToastAlone.show(mContext, getString(R.string.upload_timeout));
                                    uploadDialog.cancel();
                                }
                            }
                        }, 60000L);
                    }

                }

                @Override
                public void onFinish() {
                    // Clears any pending timeout check so it cannot fire after the request has
                    // already ended.
                    timeoutHandler.removeCallbacksAndMessages(null);
                    dismissDialog();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and replaced by the leave dialog, so leaving only happens
        // through its choices.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDialog() {
        // Which menu appears depends on the "show" extra; only the show menu also offers returning
        // with the finish flag.
        if (show) {
            BottomDidalog dialog = new BottomDidalog(mContext, R.array.dialog_list2);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDialogItemClickListener(listener);
            dialog.show();
        } else {
            BottomDidalog dialog = new BottomDidalog(mContext, R.array.dialog_list6);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDialogItemClickListener(listener2);
            dialog.show();
        }

    }

    private BottomDidalog.DialogItemClickListener listener = new BottomDidalog.DialogItemClickListener() {

        @Override
        public void onItemClick(Dialog dialog, String btnText, int pos) {
            dialog.cancel();
            switch (pos) {
                case 0:
                    finish();
                    break;
                case 1:
                    backToStarter();
                    break;

                default:
                    break;
            }

        }
    };
    private BottomDidalog.DialogItemClickListener listener2 = new BottomDidalog.DialogItemClickListener() {

        @Override
        public void onItemClick(Dialog dialog, String btnText, int pos) {
            dialog.cancel();
            switch (pos) {
                case 0:
                    finish();
                    break;

                default:
                    break;
            }

        }
    };

    private void backToStarter() {
        Intent intent = new Intent();
        // The finish flag in a RESULT_OK answer lets the starting screen close as well.
        intent.putExtra("finish", true);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        // Cancelled or failed results go to the base class untouched, so the cases below can rely
        // on a successful answer.
        if (RESULT_OK != resultCode) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case 1:
                if (imgPath2 != null) {

                    newImagepath = compressImage(imgPath2);
                    // The new photo is appended at the end, keeping capture order for the upload
                    // numbering.
                    temImg.add(temImg.size(), newImagepath);
                    gAdapter.setData(temImg);
                }
                break;
            case 4:
                pravicy = data.getStringExtra("pravicy");
                // Only "0" and "1" change the label; any other value is still stored and sent but
                // the text stays as it was.
                if ("0".equals(pravicy)) {
                    tv_privacy.setText("仅密友可见");
                } else if ("1".equals(pravicy)) {
                    tv_privacy.setText("仅自己可见");
                }
                break;
            case 5:
                tags = data.getParcelableArrayListExtra("tags");
                if (tags != null) {
                    StringBuffer sb = new StringBuffer();
                    for (TagBean tag : tags) {
                        // Names are joined with a trailing space each, so tags "a" and "b" show as
                        // "a b ".
                        sb.append(tag.getName() + " ");
                    }
                    tvTags.setText(sb.toString());
                }
                break;
            case 33:
                if (data != null) {
                    final ArrayList<String> files = data.getStringArrayListExtra("files");

                    if (files != null) {
                        // Compression runs off the main thread; chuli and the progress dialog keep
                        // the user from adding more until onPostExecute refreshes the grid.
                        new AsyncTask<Object, Object, Object>() {

                            @Override
                            protected void onPreExecute() {
                                chuli = true;
                                progressDialog.showProgressDialog();
                                super.onPreExecute();
                            }

                            @Override
                            protected Object doInBackground(Object... params) {
                                for (String file : files) {
                                    // Each picked file becomes a new compressed copy appended to
                                    // temImg in picker order.
                                    temImg.add(compressImage(file));
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object result) {
                                chuli = false;
                                gAdapter.setData(temImg);
                                progressDialog.dismissProgressDialog();
                                super.onPostExecute(result);
                            }

                        }.execute();
                    }
                }
                break;
            default:
                break;
        }

    }

}
