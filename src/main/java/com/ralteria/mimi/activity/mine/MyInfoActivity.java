/*
 * Lets the user view and edit their profile. On creation it posts the user id to look_info and
 * fills the nickname, email, intro, sex label and avatar from the reply. A new avatar comes from
 * the camera (request 1) or the gallery (request 33). Either result is decoded, rotated, shown as
 * a preview and saved as a compressed file whose path is kept in upLoaderFilePath. Sex is picked
 * in a bottom dialog and kept as a 1/2 flag. Saving posts all fields plus any compressed avatar to
 * edit_info, and result() handles a success or error reply.
 */
package com.ralteria.mimi.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.SPUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.util.BitmapUtil;
import com.ralteria.mimi.activity.MiMiMainActivity;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.FileTools;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.MaskImage;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;

public class MyInfoActivity extends NetActivity implements TitleBar.TitleBarCallBack, BottomDidalog.DialogItemClickListener {

	private TitleBar titleBar;
	private RelativeLayout rlUserHead;
	private MaskImage mkUserHead;
	private TextView tvUploadHead;
	private EditText etNickName;
	private TextView tvSex;
	private EditText etEmail;
	private EditText etProfile;
	private Button btnSave;
	private BottomDidalog dialog;

	private boolean isShowHeadDialog = false;
	private SPUtil spUtil;
	/** 记录修改的性别 */
	private int sexFlag = 1;
	/**
	 * Path of the last compressed avatar; stays null until a camera or gallery result is
	 * processed, and infoWrite attaches the file only when it is non-null.
	 */
	private String upLoaderFilePath;
	/**
	 * File the camera app is told to write into; it is put in the saved instance state because the
	 * activity can be recreated while the camera is in front.
	 */
	private String tempFilePath;
	/**
	 * Cache folder on external storage, ending in a slash, created in initData; camera temp files,
	 * the gallery copy img.jpg and compressed avatars all go here.
	 */
	private String userBgFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the next line reads spUtil, which is
		// assigned only in initData, so it depends on initData having run inside the base
		// onCreate.
		setContentView(R.layout.activity_myinfo);
		super.onCreate(savedInstanceState);
		// Loads the current profile as soon as the screen opens; the request body carries only
		// userid.
		postInfoData(CommonUtils.getUserId(), spUtil.getString("nickname", "张三"));
	}

	@Override
	public void onClick(View v) {
		// The avatar row opens a bottom list from dialog_list5 whose positions are handled in
		// onItemClick; save runs infoWrite; the sex label opens the sex picker.
		switch (v.getId()) {
		case R.id.infowrite_rl_user_head:
			dialog = new BottomDidalog(mContext, R.array.dialog_list5);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDialogItemClickListener(this);
			dialog.show();
			isShowHeadDialog = true;
			break;
		case R.id.infowrite_btn_save:
			infoWrite();
			break;
		case R.id.infowrite_tv_sex:
			showNoticeDialog();
			break;
		default:
			break;
		}
	}

	/** 在这里记录选择的性别 */
	String selectSex = "男";
	/** 记录性别 1=男 2=女 */
	int selectFlag = 1;

	/**
	 * Radio changes only update the pending selectSex/selectFlag; the label and sexFlag change on
	 * OK alone, so Cancel leaves the saved value as it was. The pending pair is not reset on
	 * reopen, so picking 女, cancelling, then pressing OK next time without touching the radios
	 * applies 2.
	 */
	private void showNoticeDialog() {

		final Dialog sexDialog = new Dialog(this, R.style.myDialogTheme);

		sexDialog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.sex_dialog, null);
		Window window = sexDialog.getWindow();

		// Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the dialog span the
		// screen width along the bottom edge.
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setContentView(view);

		final Button b_cancel = (Button) view.findViewById(R.id.sex_cancel);
		RadioGroup rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);
		RadioButton button = (RadioButton) view.findViewById(R.id.rb_nan);
		RadioButton button1 = (RadioButton) view.findViewById(R.id.rb_nv);
		rg_sex.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId){
				case R.id.rb_nan :
					selectSex = "男";
					selectFlag = 1;
					break;
				case R.id.rb_nv :
					selectSex = "女";
					selectFlag = 2;
					break;
				}

			}
		});
		final Button b_ok = (Button) view.findViewById(R.id.sex_ok);
		b_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sexDialog.cancel();
			}
		});
		b_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvSex.setText(selectSex);
				sexFlag = selectFlag;
				sexDialog.cancel();

			}
		});

	}

	@Override
	public void onLeftFunc() {
		// Result code 5 is also set by onBackPressed and after a successful save, so the caller
		// receives it however the screen is normally left.
		setResult(5);
		finish();
	}

	@Override
	public void onRightFunc() {

	}

	@Override
	protected void result(String value) {
		BaseBean1<UserBean> bean = new Gson().fromJson(value, new TypeToken<BaseBean1<UserBean>>() {
		}.getType());
		if (1 == bean.getResult()) {
			UserBean userBean = bean.getData();
			spUtil.putString("nickname", userBean.getNickname());
			ToastAlone.show(mContext, "修改成功");
			setResult(5);
			finish();
		} else {
			ToastAlone.show(mContext, bean.getError_msg());
		}
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		rlUserHead = (RelativeLayout) findViewById(R.id.infowrite_rl_user_head);
		mkUserHead = (MaskImage) findViewById(R.id.infowrite_mk_user_head);
		tvUploadHead = (TextView) findViewById(R.id.infowrite_head_prompt);
		etNickName = (EditText) findViewById(R.id.infowrite_et_nickname);
		tvSex = (TextView) findViewById(R.id.infowrite_tv_sex);
		etEmail = (EditText) findViewById(R.id.infowrite_et_email);
		etProfile = (EditText) findViewById(R.id.infowrite_et_profile);
		btnSave = (Button) findViewById(R.id.infowrite_btn_save);
	}

	@Override
	protected void initData() {
		spUtil = SPUtil.getInstance();
		userBgFilePath = Environment.getExternalStorageDirectory().getPath()+"/mimi/image_cache/";
		File file = new File(userBgFilePath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		rlUserHead.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		tvSex.setOnClickListener(this);
		/**
		 * 解决与ScrollView冲突
		 * 
		 */
		etProfile.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target path across recreation; onUseInstanceState reads it back under
		// the same key.
		outState.putString("tempFilePath", tempFilePath);
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {
		tempFilePath = savedInstanceState.getString("tempFilePath");
	}
	@Override
	public void onItemClick(Dialog dialogsub, String msg, int position) {
		// Positions follow dialog_list5: 0 camera, 1 gallery, 2 cancel; each case closes the list
		// first.
		switch (position) {
		case 0:
			
			dialogsub.cancel();
			// The capture is written to external storage, so the camera is not started when
			// storage is missing or full.
			if (!FileTools.isExternalStorage()) {
				Toast.makeText(mContext, mContext.getString(R.string.please_insert_sdcard), Toast.LENGTH_SHORT).show();
			}else if (FileTools.storageIsFull()) {
				Toast.makeText(mContext, mContext.getString(R.string.storage_is_full), Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// 创建临时文件
				tempFilePath = userBgFilePath+System.currentTimeMillis()+".jpg";
				File file = new File(tempFilePath);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
					}
				}
				// 将临时文件设置指定为希望存储捕捉到的图片的文件
				Uri uri = Uri.fromFile(file);
				
				// With EXTRA_OUTPUT the camera writes the full image to this file, so case 1 of
				// onActivityResult reads tempFilePath rather than the returned Intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				
				startActivityForResult(intent, 1);
			}
			break;
		case 1:// 图库
			dialogsub.cancel();
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
   				// Request code 33 sends the picked image to the gallery branch of
   				// onActivityResult; if no picker exists the exception is only printed.
   				startActivityForResult(intent, 33);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

			break;
		case 2:// 取消
			dialogsub.cancel();
			break;
		}

	}
	/** 从网络端获取个人信息 */
	private void postInfoData(String userid, String nickName) {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		
		// The look_info reply is parsed inline; on result 1 it fills every field and hides the
		// upload hint, otherwise it shows error_msg.
		post("index.php?m=member&c=api&a=look_info", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String result;
				// A null body becomes a non-JSON string, so parsing fails, the catch below prints
				// it and the fields stay as they are.
				if (bytes != null) {
					result = new String(bytes);
				} else {
					result = " response is null";
				}
				try {
					BaseBean1<UserBean> bean = new Gson().fromJson(result, new TypeToken<BaseBean1<UserBean>>() {
					}.getType());
					if (1 == bean.getResult()) {
						UserBean userBean = bean.getData();
						etNickName.setText(userBean.getNickname());
						etEmail.setText(userBean.getEmail());
						etProfile.setText(userBean.getIntro());
						String curSex = "";
						// Sex values other than 1 or 2 leave the label empty and sexFlag
						// unchanged.
						if (userBean.getSex() == 1) {
							curSex = "男";
							sexFlag = 1;
						} else if (userBean.getSex() == 2) {
							curSex = "女";
							sexFlag = 2;
						}
						tvSex.setText(curSex);
						// 设置头像
						String image = userBean.getHeadpic();// 获取图片Uri字符串
						// An empty headpic uses the default_friends_head_up placeholders for
						// loading, empty and failure; a non-empty one uses default_friends_head.
						// Both cache in memory and on disk.
						if (TextUtils.isEmpty(image)) {
							imageLoader.displayImage(image, mkUserHead, new DisplayImageOptions.Builder()
									.cacheInMemory().cacheOnDisc().showStubImage(R.drawable.default_friends_head_up)
									.showImageForEmptyUri(R.drawable.default_friends_head_up)
									.showImageOnFail(R.drawable.default_friends_head_up).build());
						} else {
							imageLoader.displayImage(image, mkUserHead, new DisplayImageOptions.Builder()
									.cacheInMemory().cacheOnDisc().showStubImage(R.drawable.default_friends_head)
									.showImageForEmptyUri(R.drawable.default_friends_head)
									.showImageOnFail(R.drawable.default_friends_head).build());
						}
						tvUploadHead.setVisibility(View.GONE);
					} else {
						ToastAlone.show(mContext, bean.getError_msg());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// The progress dialog is dismissed here and again in onFinish, matching how it is
				// shown both before the post and in onStart.
				progressDialog.dismissProgressDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				progressDialog.showProgressDialog();

			}

			@Override
			public void onFinish() {
				super.onFinish();
				progressDialog.dismissProgressDialog();

			}
		});
		
		

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or picker returns without touching upLoaderFilePath, so a previously
		// chosen avatar is kept.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case 1:
			// The capture sits on external storage, so it is read only while media is mounted.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				ToastAlone.show(mContext, R.string.no_available_sd);
				return;
			}
			// Replaces any earlier choice; the new compressed path is what infoWrite uploads.
			upLoaderFilePath = compressImage(tempFilePath);
			break;
		case 33:
			if (data == null)
				return;
			// 获取路径Uri
			Uri mImageCaptureUri = data.getData();
			// The picked image is first written to the fixed img.jpg in the cache folder: a
			// content URI is decoded through the resolver, otherwise the 'data' extra bitmap is
			// used.
			if (mImageCaptureUri != null) {
				try {
					Bitmap mSelectedImage = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), mImageCaptureUri);
					
					if (mSelectedImage != null){
						FileTools.writeBitmap(userBgFilePath, "img.jpg", mSelectedImage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 取得返回值拍照
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					if (photo != null) {
						FileTools.writeBitmap(userBgFilePath, "img.jpg", photo);
					}
				}
			}
			// Both gallery branches end here, so the compressed copy is made from img.jpg.
			String cropPath = userBgFilePath+"img.jpg";
			upLoaderFilePath = compressImage(cropPath);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Collects the form and posts it to edit_info. An empty nickname stops with a prompt; a
	 * missing user id opens the main activity instead of saving. Sex comes from sexFlag, and the
	 * avatar is attached only when a compressed file exists; a FileNotFoundException drops the
	 * avatar but the other fields are still posted.
	 */
	private void infoWrite() {
		String nickName = etNickName.getText().toString();
		String email = etEmail.getText().toString();
		String profile = etProfile.getText().toString();

		String userid = CommonUtils.getUserId();

		if (TextUtils.isEmpty(nickName)) {
			ToastAlone.show(mContext, R.string.register_prompt_no_nickname);
		} else if (TextUtils.isEmpty(userid)) {
			startActivity(MiMiMainActivity.class);
		} else {
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("nickname", nickName);
			params.put("sex", sexFlag);
			params.put("email", email);
			params.put("intro", profile);
			LogUtil.i("XY", "当前图片路径为：" + upLoaderFilePath + "当前性别为：" + sexFlag);
			if (upLoaderFilePath != null) {
				try {
					params.put("headface", new File(upLoaderFilePath));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			post("index.php?m=member&c=api&a=edit_info", params);

		}
	}
	

	/**
	 * 压缩图片的方法
	 * 
	 * @param filePath
	 * @return压缩后图片路径
	 */
	private String compressImage(String filePath) {
		// Reads the EXIF rotation first, decodes a downsampled bitmap, rotates it upright, shows
		// it as the avatar preview, then compresses it and saves it as compress<millis>.png in the
		// cache folder, returning the saved path.
		int degree = BitmapUtil.readPictureDegree(filePath);
		String filename = "compress" + System.currentTimeMillis() + ".png";
		Bitmap bm = BitmapUtil.decodeSampledBitmapFromFilePath(filePath, 200, 0);
		Bitmap bm_ro = BitmapUtil.rotaingImageView(degree, bm);
		mkUserHead.setImageBitmap(bm_ro);
		ByteArrayOutputStream out = BitmapUtil.compressImage(bm_ro);
		return BitmapUtil.savePhoto(out, userBgFilePath, filename);
	}

	@Override
	public void onBackPressed() {
		// Sets the same result code 5 as the title bar's left action before the default back
		// handling finishes the activity.
		setResult(5);
		super.onBackPressed();
	}
}
