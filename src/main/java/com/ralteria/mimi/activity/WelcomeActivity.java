/*
 * Shows the splash screen while it fetches three things from the server: IM host settings, a
 * splash picture and the latest app version. When the version check offers an update, a dialog the
 * user cannot cancel lets them download the APK on a worker thread. mHandler receives the outcome
 * on the main thread, checks the file's package name and signing certificates against the
 * installed app, and opens it for installation. Declining, errors and failed downloads all end in
 * turn2Main, which waits five seconds and then routes to the help, main or login screen. While the
 * share dialog is open and unresolved, turn2Main holds that routing back.
 */
package com.ralteria.mimi.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.aw.mimi.utils.ResultHandler;
import com.aw.mimi.utils.bean.LinkBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.AppUtil;
import com.ralteria.android.utils.SPUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.db.service.DataSetting;
import com.ralteria.mimi.activity.login.NoLoginActivity;
import com.ralteria.mimi.bean.AppUpdateBean;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.MiMiUpdateUtils;
import com.ralteria.mimi.view.SNSDialog;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends NetActivity {
    // 下载失败
    private static final int DOWNLOAD_FAIL = 0;
    // 下载成功
    private static final int DOWNLOAD_SUCCESS = 1;
    /**
     * Ten seconds in milliseconds, used for both the connect and the read timeout of the update
     * download.
     */
    private static final int TIMEOUT = 10 * 1000;
    /**
     * Horizontal progress dialog built in initView with a 0 to 100 range; the download thread
     * writes percentages to it and mHandler dismisses it.
     */
    private ProgressDialog proDialog;
    /**
     * Version data from the last successful check; the positive button reads its download URL
     * later, so it must be set before the dialog shows.
     */
    private AppUpdateBean appBean;
    /**
     * Target APK path, set when the user accepts the update and read again by mHandler to verify,
     * delete or install the file.
     */
    private File update_file;
    /**
     * Content-Length of the download response, which is -1 when the server sends none.
     */
    private int totalSize;
    /**
     * Assigned only when the splash reply has a non-empty picture URL, so it stays null otherwise;
     * the URL itself is reused as the share dialog's picture.
     */
    private ImageView imageViewSp;
    private String splash_image_url;
    /**
     * Set when the share dialog opens and cleared by a click on the splash image; while true,
     * turn2Main keeps postponing navigation until the dialog is cancelled or succeeds.
     */
    private boolean shareShowing = false;
    private SNSDialog snsDialog;
    private SPUtil sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_welcome);
        super.onCreate(savedInstanceState);
        sp = SPUtil.getInstance();
        // The IM info request and the version check run independently; only the version check
        // decides when the activity moves on.
        getIMIP();
        postData();
    }

    /**
     * 发送请求，检测更新
     */
    private void postData() {
        RequestParams params = new RequestParams();
        params.put("type", "1");
        post("index.php?m=version&c=api&a=version", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body is decoded with the platform default charset.
                        String result = new String(responseBody);
                        try {
                            BaseBean1<AppUpdateBean> bean = new Gson()
                                    .fromJson(
                                            result,
                                            new TypeToken<BaseBean1<AppUpdateBean>>() {
                                            }.getType());
                            // A result other than 1, or any exception while parsing or reading the
                            // data (for example a null data object), goes to turn2Main, so a bad
                            // reply still moves on.
                            if (bean.getResult() == 1) {
                                appBean = bean.getData();
                                // An update is offered only when checkVersion returns true for the
                                // server's version name and the installed one; otherwise
                                // navigation goes ahead.
                                if (MiMiUpdateUtils.checkVersion(appBean.getVersion(), AppUtil.getAppVersionName(mContext))) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    // 非强制更新，设置“稍后再说”
                                    if ("0".equals(appBean.getForce())) {
                                        builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Declining continues to the next screen just as if
                                                // no update existed.
                                                dialog.dismiss();
                                                turn2Main();
                                            }
                                        });
                                    }
                                    // With a forced update this is the dialog's only button, and
                                    // since the dialog cannot be cancelled the user has to start
                                    // the download to continue.
                                    builder.setTitle("版本更新")
                                            .setIcon(mContext.getResources().getDrawable(com.ralteria.im.R.drawable.ic_launcher))
                                            .setMessage(appBean.getMsg())
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The APK is saved under mimi/download in external
                                                    // storage and named after the app_name string plus
                                                    // ".apk"; mkdirs creates missing folders first.
                                                    File appfile = new File(Environment
                                                            .getExternalStorageDirectory().getPath()
                                                            + "/mimi/download");
                                                    appfile.mkdirs();
                                                    String appFileFull = appfile
                                                            .getAbsolutePath()
                                                            + File.separator
                                                            + mContext.getResources().getString(com.ralteria.im.R.string.app_name) + ".apk";
                                                    update_file = new File(appFileFull);
                                                    updateAppVerision(appBean.getUrl(), update_file);
                                                }
                                            });
                                    AlertDialog dialog = builder.create();
                                    // 不管是否强制更新，按钮返回都无效
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                } else {
                                    turn2Main();
                                }
                            } else {
                                turn2Main();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            turn2Main();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        // A failed version request shows a toast and still proceeds to the next
                        // screen.
                        ToastAlone.show(mContext, "检查更新失败！");
                        turn2Main();
                    }
                });
    }

    /**
     * Left empty because each request in this activity passes its own response handler.
     */
    @Override
    protected void result(String result) {

    }

    /**
     * Created with the activity on the main thread, so messages sent by the download thread are
     * handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both outcomes dismiss the progress dialog before anything else.
            dismissProDialog();
            switch (msg.what) {
                case DOWNLOAD_FAIL:
                    ToastAlone.show(WelcomeActivity.this, "下载失败,请检查网络状况");
                    turn2Main();
                    break;
                case DOWNLOAD_SUCCESS:
                    // An APK whose package name or signatures differ from the running app is
                    // deleted and treated as a failed download.
                    if (!matchesInstalledPackage(update_file)) {
                        update_file.delete();
                        ToastAlone.show(WelcomeActivity.this, "下载失败,请检查网络状况");
                        turn2Main();
                        break;
                    }
                    // Opens the file with an ACTION_VIEW intent typed by getMIMEType, then
                    // finishes the activity and ends its own process.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(update_file),
                            MiMiUpdateUtils.getMIMEType(update_file));
                    startActivity(intent);
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns true only when the archive at apk can be parsed, declares this app's package name,
     * and carries a signature array equal element by element, in order, to the installed
     * package's; unreadable files, missing signatures or any exception give false.
     */
    private boolean matchesInstalledPackage(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null
                    || installed == null || installed.signatures == null) {
                return false;
            }
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs on the worker thread and overwrites any previous file. Once the stream ends,
     * DOWNLOAD_SUCCESS is posted if the byte count equals Content-Length or there was none; any
     * other count, or any exception, posts DOWNLOAD_FAIL. Returns the number of bytes written.
     */
    private long downloadUpdateFile(String down_url, File file) {
        int downloadCount = 0;

        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(down_url);
            conn = (HttpURLConnection) url.openConnection();
            if (conn != null) {
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                totalSize = conn.getContentLength();
                input = conn.getInputStream();
                output = new FileOutputStream(file, false);
                byte[] buffer = new byte[1024];
                int readCount = 0; // 每次读取到的数量
                while ((readCount = (input.read(buffer))) != -1) {
                    output.write(buffer, 0, readCount);
                    downloadCount += readCount;
                    // Progress is a percentage of Content-Length, e.g. 512000 of 2048000 bytes
                    // gives 51200000 / 2048000 = 25.
                    proDialog.setProgress(downloadCount * 100 / totalSize);
                }
                if (totalSize < 0 || downloadCount == totalSize) {
                    mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
        } finally {
            // Cleanup runs whether the loop finished or threw; a close failure is only logged and
            // does not change the message already sent.
            try {
                if (conn != null) {
                    conn.disconnect();
                }
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return downloadCount;
    }

    private void turn2Main() {
        // Every outcome funnels through here, so the splash stays visible for at least 5000 ms
        // after the version check resolves.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // While the share dialog is open and neither cancelled nor successful, this
                // reschedules itself every five seconds instead of navigating.
                if(shareShowing &&!snsDialog.isCancel() && !snsDialog.isSuccess()){
                    turn2Main();
                }else{
                    // A missing "firststart" reads as true; it is stored as false before
                    // HelpActivity opens with isfirst, so the help screen appears only once.
                    boolean first = sp.getBoolean("firststart", true);
                    if(first){
                        sp.putBoolean("firststart", false);
                        Intent mIntent = new Intent();
                        mIntent.putExtra("isfirst", true);
                        mIntent.setClass(mContext, HelpActivity.class);
                        startActivity(mIntent);
                        finish();
                    }else{
                        // A non-empty userId with an unexpired login refreshes the login time and
                        // opens MiMiMainActivity; anything else opens NoLoginActivity, and either
                        // way this activity finishes.
                        if (!TextUtils.isEmpty(userId)&&!CommonUtils.isExpire()) {
                            CommonUtils.updateLoginTime();
                            Intent intent = new Intent(mContext,
                                    MiMiMainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(mContext,
                                    NoLoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        }, 5000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The share button opens the share dialog.
            case R.id.activity_welcome_share:
                showShare();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        // The splash request goes out as soon as views are set up, alongside the version check.
        showAdToSplash();
        findViewById(R.id.activity_welcome_share).setOnClickListener(this);
        // The progress dialog must exist before a download starts, since updateAppVerision shows
        // it and the worker thread updates it.
        proDialog = new ProgressDialog(this);
        proDialog.setTitle("版本更新中,请稍候...");
        proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        proDialog.setCancelable(false);
        // Max 100 matches the percentage the download loop computes.
        proDialog.setMax(100);
    }

    /**
     * 显示广告页
     */
    private void showAdToSplash() {
        post("index.php?m=welcome&c=api&a=splashinfo", new ResultHandler() {
            @Override
            public void result(String result) {
                BaseBean<LinkBean> bean = new Gson().fromJson(result, new TypeToken<BaseBean<LinkBean>>() {
                }.getType());
                List<LinkBean> list = bean.getData();
                // Only the first LinkBean is used; an empty list leaves the layout's default
                // splash.
                if (list.size() > 0) {
                    LinkBean lb = list.get(0);
                    splash_image_url = lb.getPic();
                    if(!TextUtils.isEmpty(splash_image_url)){
                        imageViewSp = (ImageView) findViewById(R.id.imageViewSplash);
                        // The bitmap is loaded without a target view and set as the image view's
                        // background in onLoadingComplete; failure and cancel callbacks do
                        // nothing.
                        imageLoader.loadImage(splash_image_url, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                Bitmap bitmap = loadedImage;
                                Drawable drawable = new BitmapDrawable(getResources(),bitmap);
                                imageViewSp.setBackground(drawable);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Marks the share as pending, which turn2Main waits on, and opens SNSDialog with a fixed text
     * and the splash picture URL, which is still null if the ad has not arrived.
     */
    private void showShare() {
        shareShowing = true;
        // 广告图可能尚未加载
        if (imageViewSp != null) {
            // Clicking the splash image clears the flag, letting a pending turn2Main navigate on
            // its next check.
            imageViewSp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareShowing = false;
                }
            });
        }
        snsDialog = new SNSDialog(mContext, "有密密不孤单，属于你的全新社交平台", splash_image_url);
        snsDialog.show();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onUseInstanceState(Bundle bundle) {

    }

    /**
     * 应用更新
     */
    private void updateAppVerision(final String url, final File localFile) {
        // The dialog is shown on the main thread before the worker thread starts writing progress
        // to it.
        proDialog.show();
        // The download blocks on network I/O, so it runs on its own thread and reports only
        // through mHandler.
        new Thread() {
            @Override
            public void run() {
                downloadUpdateFile(url, localFile);
            }
        }.start();
    }

    /**
     * Does nothing when the dialog is null or not showing, so both handler cases can call it.
     */
    private void dismissProDialog() {
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
        }
    }
/*************************************************此段代码用于第一次获取IP***************************************************************/

    private void getIMIP() {
        RequestParams params = new RequestParams();
        // Stores the IM host and port from the first entry of the reply's data list into
        // DataSetting as "im_ip" and "im_port"; a failed request or a result other than 1 leaves
        // stored values unchanged.
        post("index.php?m=chat&c=api&a=get_im_info",
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String result = new String(responseBody);
                        BaseBean<IMbean> bean = new Gson()
                                .fromJson(
                                        result,
                                        new TypeToken<BaseBean<IMbean>>() {
                                        }.getType());
                        if (bean != null && bean.getResult() == 1) {
                            IMbean imbean = bean.getData().get(0);
                            DataSetting setting = new DataSetting(mContext);
                            setting.setValue("im_ip", imbean.getIm_ip());
                            setting.setValue("im_port", imbean.getIm_port());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                    }
                });
    }


    /**
     * Gson fills these fields by matching the JSON keys im_ip and im_port to the field names.
     */
    class IMbean {

        private String im_ip;
        private String im_port;

        public String getIm_ip() {
            return im_ip;
        }

        public void setIm_ip(String im_ip) {
            this.im_ip = im_ip;
        }

        public String getIm_port() {
            return im_port;
        }

        public void setIm_port(String im_port) {
            this.im_port = im_port;
        }
    }
}
