/*
 * Runs the user's settings screen: it shows the profile name and avatar fetched from the server,
 * the version name and the cache size, and each row opens another screen or runs an action.
 * Checking for updates posts to the version API. If MiMiUpdateUtils.checkVersion accepts the
 * returned version, a dialog offers the download, and the APK is fetched on a worker thread while
 * a progress dialog shows. The worker reports to mHandler on the main thread, which checks the
 * file's package name and signatures against this app before it launches the installer and ends
 * the process. Logging out clears stored state, the QQ session, the chat service and the push
 * alias, then returns RESULT_OK.
 */
package com.ralteria.mimi.activity.mine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.AppUtil;
import com.ralteria.android.utils.SPUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.util.ChatServiceUtil;
import com.ralteria.db.service.DataSetting;
import com.ralteria.im.R;
import com.ralteria.mimi.activity.HelpActivity;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.AppUpdateBean;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.FileTools;
import com.ralteria.mimi.utils.MiMiUpdateUtils;
import com.ralteria.mimi.view.MaskImage;
import com.ralteria.mimi.view.TitleBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;

/**
 * 跳转至此Activity所需参数：无
 */
public class SettingActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	/**
	 * Its left button calls onLeftFunc through the TitleBarCallBack that setListener registers.
	 */
	private TitleBar tb_setting;
	private LinearLayout ll_persondalinfo, ll_clearcache, ll_help, ll_grade, ll_checkverision, ll_feedback, ll_aboutus, ll_modifypwd;
	private Button bt_logout;
	private RelativeLayout relativeLayoutSet;
	/**
	 * Bytes in the internal and external cache folders, written by refreshCacheSize and tested
	 * against zero by showCleanCacheDialog; if sizing throws, the earlier value stays.
	 */
	private long cacheSize;
	private TextView tvCacheSize, version;
	private TextView tvName;
	MaskImage imgTouxiang;

	private Tencent mTencent;
	// 版本更新

	private static final int DOWNLOAD_SUCCESS = 1; // 下载成功
	/**
	 * The download thread sends DOWNLOAD_SUCCESS or DOWNLOAD_FAIL as the message code to mHandler.
	 */
	private static final int DOWNLOAD_FAIL = 0; // 下载失败
	/**
	 * Ten seconds, used as both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 10 * 1000;// 超时

	/**
	 * Built in initView and shown by updateAppVerision; handleMessage dismisses it for every
	 * message.
	 */
	private ProgressDialog proDialog;
	/**
	 * Content length reported by the server, or -1 when none is sent.
	 */
	private int totalSize;
	/**
	 * Set by the dialog's confirm button before the download starts, and read by mHandler once it
	 * succeeds.
	 */
	private File update_file;
	/**
	 * The download thread posts its outcome here, so toasts, the installer launch and finishing
	 * run on the thread that created the handler rather than on the worker.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProDialog();// 进度对话框消失
			switch (msg.what) {
			case DOWNLOAD_FAIL:
				ToastAlone.show(SettingActivity.this, "下载失败,请检查网络状况");
				break;
			case DOWNLOAD_SUCCESS:
				// An archive that fails the package and signature check is deleted, so the next
				// attempt downloads it again.
				if (!isSignedLikeThisApp(update_file)) {
					update_file.delete();
					ToastAlone.show(SettingActivity.this, "更新文件校验失败,请重新下载");
					break;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(update_file), MiMiUpdateUtils.getMIMEType(update_file));
				startActivity(intent);
				// After the installer is started, the activity finishes and the process is killed
				// so the running app does not stay alive during the install.
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				break;
			}
		}
	};

	/**
	 * Latest version data from the server; the confirm button reads its download URL.
	 */
	private AppUpdateBean appBean;

	/**
	 * Sends type 1 to the version API; a response with result 1 whose version passes checkVersion
	 * opens the update dialog.
	 */
	private void postData() {
		RequestParams params = new RequestParams();
		params.put("type", "1");
		post("index.php?m=version&c=api&a=version", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				try {
					Gson gson = new Gson();
					BaseBean1<AppUpdateBean> bean = gson.fromJson(result, new TypeToken<BaseBean1<AppUpdateBean>>() {
					}.getType());
					if (bean.getResult() == 1) {
						appBean = bean.getData();
						if (MiMiUpdateUtils.checkVersion(appBean.getVersion(), AppUtil.getAppVersionName(mContext))) {
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							// Only a force value of "0" adds the later button. For any other
							// value, including null, only confirm is offered, and since the dialog
							// cannot be cancelled the user must download.
							if ("0".equals(appBean.getForce())) {
								builder.setNegativeButton("稍后再说", new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
							}
							builder.setTitle("版本更新").setIcon(mContext.getResources().getDrawable(R.drawable.ic_launcher)).setMessage(appBean.getMsg())
									.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Saves the APK as mimi/download/<app name>.apk under
											// external storage; mkdirs leaves an existing folder
											// as it is, and the file is later opened without
											// append, so an earlier copy is overwritten.
											File appfile = new File(Environment.getExternalStorageDirectory().getPath() + "/mimi/download");
											appfile.mkdirs();
											String appFileFull = appfile.getAbsolutePath() + File.separator + mContext.getResources().getString(R.string.app_name) + ".apk";
											update_file = new File(appFileFull);
											updateAppVerision(appBean.getUrl(), update_file);
										}
									});
							AlertDialog dialog = builder.create();
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastAlone.show(mContext, "检查更新失败！");
			}
		});
	}

	/**
	 * 更新app版本
	 */
	private void updateAppVerision(final String url, final File localFile) {
		// The dialog is shown on the calling thread before the worker starts, so it is visible
		// while bytes arrive.
		proDialog.show();
		new Thread() {
			public void run() {
				downloadUpdateFile(url, localFile);
			}
		}.start();
	}

	/**
	 * 下载更新文件到sdcard
	 */
	private long downloadUpdateFile(String down_url, File file) {
		// Counts bytes written and is returned, but the outcome is passed on through mHandler
		// messages.
		int downloadCount = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			URL url = new URL(down_url);
			httpConnection = (HttpURLConnection) url.openConnection();
			if (null != httpConnection) {
				httpConnection.setConnectTimeout(TIMEOUT);
				httpConnection.setReadTimeout(TIMEOUT);
				totalSize = httpConnection.getContentLength();
				is = httpConnection.getInputStream();
				os = new FileOutputStream(file, false);
				byte buffer[] = new byte[1024];
				int readsize = 0;
				while ((readsize = is.read(buffer)) != -1) {
					os.write(buffer, 0, readsize);
					downloadCount += readsize;
					// Progress is a percentage of the 0 to 100 range set in initView: 512000 of
					// 1024000 bytes gives 512000 * 100 / 1024000 = 50.
					proDialog.setProgress(downloadCount * 100 / totalSize);
				}
				// Once the stream ends, success is reported if the bytes read equal the reported
				// content length, or if no length was reported; otherwise the download failed.
				if (totalSize < 0 || downloadCount == totalSize) { // 如果下载完成
					mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				}
			}
		} catch (Exception e) {
			// Any exception, such as a malformed URL, a timeout or an I/O error, is reported as a
			// failed download.
			e.printStackTrace();
			mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
		} finally {
			// Runs on success and on failure, so the connection and both streams are released
			// either way.
			try {
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return downloadCount;
	}

	private void dismissProDialog() {
		if (null != proDialog && proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}

	/**
	 * 校验安装包的包名和签名与当前应用一致
	 */
	private boolean isSignedLikeThisApp(File apk) {
		// Returns false when the archive cannot be parsed, names a different package or has no
		// signatures. Otherwise both signature arrays are compared as sets, so their order does
		// not matter but their members must match exactly.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null
					|| archive.signatures.length == 0 || installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures)).equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(com.lanbelia.mimi.R.layout.activity_mine_setting);
		super.onCreate(savedInstanceState);
		// Loads the nickname and avatar each time the screen is created.
		postInfoData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.lanbelia.mimi.R.id.ll_setting_personalinfo:
			// Request code 3 is matched in onActivityResult, which reloads the profile when the
			// result is 5.
			startActivityForResult(new Intent(mContext, MyInfoActivity2.class), 3);
			break;
		case com.lanbelia.mimi.R.id.ll_setting_clearcache:
			showCleanCacheDialog();
			break;
		case com.lanbelia.mimi.R.id.ll_setting_helper:
			startActivity(new Intent(mContext, HelpActivity.class));
			break;
		case com.lanbelia.mimi.R.id.ll_setting_grade:
			rateApp();
			break;
		case com.lanbelia.mimi.R.id.ll_setting_checkversion:
			postData();
			break;
		case com.lanbelia.mimi.R.id.ll_setting_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case com.lanbelia.mimi.R.id.ll_setting_aboutus:
			startActivity(new Intent(this, AboutOurActivity.class));
			break;
		case com.lanbelia.mimi.R.id.ll_setting_modifypwd:
			startActivity(new Intent(mContext, ModifypwdActivity.class));
			break;
		case com.lanbelia.mimi.R.id.btn_setting_logout:
			
			// The first-start flag defaults to true when absent and is written back after
			// clearAllItem, so logging out does not bring back first-launch behaviour.
			boolean isfirst=SPUtil.getInstance().getBoolean("firststart", true);
			
			SPUtil.getInstance().clearAllItem();
			SPUtil.getInstance().putBoolean("firststart", isfirst);
			// Clears the image loader's memory and disk caches, so the next account does not see
			// this user's cached images.
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();
			DataSetting dataSetting=new DataSetting(mContext);
			dataSetting.setValue("user_id", "");
			dataSetting.setValue("user_name", "");
			qqLogout();
			stopChatService();
			
			// 退出登录时极光别名设置为空，并停止推送
			JPushInterface.setAlias(mContext, "", new TagAliasCallback() {
				
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
				}
			});
			JPushInterface.stopPush(getApplicationContext());
			// RESULT_OK tells the caller a logout happened. Back and the title bar's
			// left button return 5 instead.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	protected void initView() {
		tb_setting = (TitleBar) findViewById(com.lanbelia.mimi.R.id.tb_setting_mine);
		ll_persondalinfo = (LinearLayout) findViewById(com.lanbelia.mimi.R.id.ll_setting_personalinfo);
		ll_modifypwd = (LinearLayout) findViewById(com.lanbelia.mimi.R.id.ll_setting_modifypwd);
		ll_clearcache = (LinearLayout) findViewById(com.lanbelia.mimi.R.id.ll_setting_clearcache);
		ll_help = (LinearLayout) findViewById(com.lanbelia.mimi.R.id.ll_setting_helper);
		ll_grade = (LinearLayout) findViewById(com.lanbelia.mimi.R.id.ll_setting_grade);
		ll_checkverision = (LinearLayout) findViewById(com.lanbelia.mimi.R.id.ll_setting_checkversion);
		ll_feedback = (LinearLayout) findViewById(com.lanbelia.mimi.R.id.ll_setting_feedback);
		ll_aboutus = (LinearLayout) findViewById(com.lanbelia.mimi.R.id.ll_setting_aboutus);
		bt_logout = (Button) findViewById(com.lanbelia.mimi.R.id.btn_setting_logout);
		tvCacheSize = (TextView) findViewById(com.lanbelia.mimi.R.id.tv_cache_size);
		version = (TextView) findViewById(com.lanbelia.mimi.R.id.setting_version);
		tvName = (TextView) findViewById(com.lanbelia.mimi.R.id.pInfo_name);// 用户名
		imgTouxiang = (MaskImage) findViewById(com.lanbelia.mimi.R.id.pInfo_touxiang);

		// Horizontal progress from 0 to 100 that cannot be cancelled, matching the percentages set
		// by downloadUpdateFile.
		proDialog = new ProgressDialog(this);
		proDialog.setTitle("版本更新中,请稍候...");
		proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		proDialog.setCancelable(false);
		proDialog.setMax(100);

	}

	@Override
	protected void initData() {
		// 初始化QQ实例
		mTencent = Tencent.createInstance(getString(com.lanbelia.mimi.R.string.qq_appid), mContext);
		version.setText("当前版本V" + AppUtil.getAppVersionName(mContext));
		refreshCacheSize();
	}

	// 用来注销当前的QQ帐号
	public void qqLogout() {
		// Only a valid session is logged out; without one, nothing happens.
		if (mTencent.isSessionValid()) {
			mTencent.logout(mContext);
		}
	}

	@Override
	protected void setListener() {
		tb_setting.setOnTitleBarListener(this);

		ll_persondalinfo.setOnClickListener(this);
		ll_clearcache.setOnClickListener(this);
		ll_help.setOnClickListener(this);
		ll_grade.setOnClickListener(this);
		ll_checkverision.setOnClickListener(this);
		ll_feedback.setOnClickListener(this);
		ll_aboutus.setOnClickListener(this);
		bt_logout.setOnClickListener(this);
		ll_modifypwd.setOnClickListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onLeftFunc() {
		// Returns 5, the same result code as onBackPressed.
		setResult(5);
		finish();
	}

	@Override
	public void onRightFunc() {

	}

	@Override
	protected void result(String result) {

	}

	// 计算应用的缓存空间
	private void refreshCacheSize() {
		try {
			// Sums both cache folders, for example 2048 + 1024 = 3072 bytes, and shows them in
			// FileTools' formatted form.
			cacheSize = FileTools.getFolderSize(getCacheDir()) + FileTools.getFolderSize(getExternalCacheDir());
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvCacheSize.setText(FileTools.FormetFileSize(cacheSize));
	}

	// 展示清除缓存对话框
	private void showCleanCacheDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// With a zero size, only a notice with an OK button is shown and nothing is deleted.
		if (0 == cacheSize) {
			dialog.setTitle("当前应用没有缓存!");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			dialog.setTitle("您确定要清除缓存吗?");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					// Deletes both cache folders, then measures them again so the label shows the
					// size that is left.
					FileTools.delFile(getCacheDir());
					FileTools.delFile(getExternalCacheDir());
					refreshCacheSize();
				}
			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	// 应用市场下载跳转
	private void rateApp() {
		try {
			// Opens this package's store page through the market: scheme; if no app handles the
			// intent, startActivity throws and a toast says no store is installed.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			ToastAlone.makeText(mContext, "手机未安装应用市场", 1).show();
		}
	}

	@Override
	public void onBackPressed() {
		// Tells the caller that no logout happened, using the same code as onLeftFunc.
		setResult(5);
		super.onBackPressed();
	}

	/**
	 * 停止通讯服务
	 */
	private void stopChatService() {
		// Stops the chat service through ChatServiceUtil when the user logs out.
		ChatServiceUtil chatServiceUtil = new ChatServiceUtil();
		chatServiceUtil.stopChatService(this);
	}
	
	
	/**
	 * 获取上次填写的个人信息
	 */
	private void postInfoData() {
		// Shown here and again in onStart; onFinish and onFailure dismiss it.
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		// Asks the look_info API for the current user's profile by user id.
		params.put("userid", CommonUtils.getUserId());
		post("index.php?m=member&c=api&a=look_info", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = "";
				if (responseBody != null) {
					response = new String(responseBody);
				} else {
					// A null body becomes non-JSON text, so parsing fails in the catch below
					// instead of failing on the null.
					response = " response is null";
				}
				try {
					BaseBean1<UserBean> baseBean = new Gson().fromJson(response, new TypeToken<BaseBean1<UserBean>>() {
					}.getType());
					// On result 1, the nickname and avatar are filled in, with the default photo
					// used while loading, for an empty URL and on failure; other results show the
					// server's error message.
					if (1 == baseBean.getResult()) {
						UserBean userBean = baseBean.getData();
						tvName.setText(userBean.getNickname());
						String image = userBean.getHeadpic();
						imageLoader.displayImage(image, imgTouxiang, new DisplayImageOptions.Builder()//
								.cacheInMemory()//
								.cacheOnDisc()//
								.showStubImage(com.lanbelia.mimi.R.drawable.default_user_photo)
								.showImageForEmptyUri(com.lanbelia.mimi.R.drawable.default_user_photo)
								.showImageOnFail(com.lanbelia.mimi.R.drawable.default_user_photo).build());
					} else {
						ToastAlone.show(mContext, baseBean.getError_msg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				progressDialog.dismissProgressDialog();
			}

			public void onStart() {
				super.onStart();
				progressDialog.showProgressDialog();
			};

			public void onFinish() {
				super.onFinish();
				progressDialog.dismissProgressDialog();
			};

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 3, the profile screen, is handled: a result of 5 means the profile should
		// be fetched again.
		switch (requestCode) {
		case 3:
			if (5 == resultCode) {
				postInfoData();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
