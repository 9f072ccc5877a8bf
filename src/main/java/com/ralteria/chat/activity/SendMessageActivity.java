/*
 * Runs a single chat screen, one-to-one or group depending on the "isgroup" extra, showing history
 * from the local message table and appending live messages that arrive by broadcast. Text and
 * location are passed straight to ChatServiceUtil.sendMessage, while voice, photos and video first
 * go through uploadFile, and the server's reply is turned into a chat message by sendMessage. UI
 * work is funnelled through one Handler: the talk button posts codes 3 and 4 to start and stop
 * recording, activity results post code 5 to upload, the receiver posts code 0 to append, and code
 * 2 is an upload timeout. The duration field is shared between recording or video results and
 * sendMessage, so it must hold the right clip length when the upload reply arrives.
 */
package com.ralteria.chat.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.PublicUtil;
import com.ralteria.android.utils.SPUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.adapter.SendMessageAdapter;
import com.ralteria.chat.bean.MessageBag;
import com.ralteria.chat.bean.MessageData;
import com.ralteria.chat.bean.ResultBean;
import com.ralteria.chat.util.ChatServiceUtil;
import com.ralteria.chat.util.FormMessageUtil;
import com.ralteria.chat.util.LoginUserUtil;
import com.ralteria.chat.util.UserBeanUtil;
import com.ralteria.chat.view.MessageOperationDialog;
import com.ralteria.chat.view.TalkingDialog;
import com.ralteria.db.bean.MessageChatBean;
import com.ralteria.db.bean.UserInfoBean;
import com.ralteria.db.dao.GroupTableDao;
import com.ralteria.db.dao.MessageTableDao;
import com.ralteria.db.service.DataSetting;
import com.ralteria.face.FaceRelativeLayout;
import com.ralteria.im.beans.ChatMessage;
import com.ralteria.im.utils.FileUtil;
import com.ralteria.medialib.live.ffmpeg.NVideoBean;
import com.ralteria.mimi.activity.BaseFragmentActivity;
import com.ralteria.mimi.activity.mine.InviteFriendsActivity;
import com.ralteria.mimi.activity.mine.QunInfoActivity;
import com.ralteria.mimi.activity.vmovie.MediaRecorderActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.bean.QunMemberBean;
import com.ralteria.mimi.network.SecdataBuilder;
import com.ralteria.mimi.utils.BitmapUtil;
import com.ralteria.mimi.view.LoadingDialog;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;

/**
 * The title bar's left button closes the chat and its right button does nothing.
 */
@SuppressLint("ClickableViewAccessibility")
public class SendMessageActivity extends BaseFragmentActivity implements TitleBar.TitleBarCallBack {
	private final String tag = "SendMessageActivity";
	
	/**
	 * Parsed from the partner's or group's userid in initData and passed, together with isGroup,
	 * to every send, so for groups it holds the group id.
	 */
	long receiverId;
	private ChatServiceUtil chatServiceUtil;
	private SendMessageAdapter adapter;
	private ListView mListView;
	private FaceRelativeLayout mFaceRelativeLayout;
	private RelativeLayout faceLayout;
	private RelativeLayout otherLayout;
	private ImageView mikBtn, keyBtn, speekBtn;
	private Button groupAddBtn,bt_setting_group;
	private EditText et_sendmessage;
	private RelativeLayout editLayout;
	private RelativeLayout groupSettingLayout;
	private PullToRefreshListView mPullRefreshListView;
	private LoadingDialog loadingDialog;
	private DataSetting setting;
	/**
	 * The layout is set before super.onCreate, so the views already exist whenever the base
	 * class's creation looks them up.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.send_message_layout);
		super.onCreate(arg0);
	}

	@Override
	protected void initView() {
		relativeLayouttTopUI = (RelativeLayout) this.findViewById(R.id.relativeLayoutTopui);
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.message_list);
		mListView = mPullRefreshListView.getRefreshableView();
		faceLayout = (RelativeLayout) findViewById(R.id.ll_facechoose);
		otherLayout = (RelativeLayout) findViewById(R.id.rl_otherchoose);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		mikBtn = (ImageView) findViewById(R.id.img_mic);
		keyBtn = (ImageView) findViewById(R.id.img_key);
		speekBtn = (ImageView) findViewById(R.id.btn_speek);
		editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
		mListView.setSelector(R.drawable.empty);

		groupSettingLayout = (RelativeLayout) findViewById(R.id.rl_group_setting);
		groupAddBtn = (Button) findViewById(R.id.bt_add_group_member);

		tv_title_new = (TextView) findViewById(R.id.tv_title_new);
		bt_setting_group = (Button) findViewById(R.id.bt_setting_group);
		
		loadingDialog = new LoadingDialog(this);
		// This dialog covers media uploads and is closed by the upload callbacks, the code 2
		// timeout, or any arriving message.
		loadingDialog.setShowText("消息正在发送中...");
	}

	private RelativeLayout relativeLayouttTopUI;
	@Override
	protected void initData() {
		setBackground();
		// Voice clips are written directly under this directory, so the trailing slash is needed
		// when startRecording appends a file name.
		mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mimi/";
		spUtil = SPUtil.getInstance();
		friendBean = (FriendBean) getIntent().getSerializableExtra("FriendBeans");
		isGroup = getIntent().getIntExtra("isgroup", 0);
		receiverId = Long.parseLong(friendBean.getUserid());
		chatServiceUtil = new ChatServiceUtil();
		chatServiceUtil.cmdSetReceiverId2Server(this, receiverId);
		
		titleBar.setTitleName("");
		tv_title_new.setText(friendBean.getNickname());

		showGroupSetting();

		mikState();
		List<MessageBag> data = new ArrayList<MessageBag>();
		adapter = new SendMessageAdapter(this, data);
		mListView.setAdapter(adapter);
		talkingDialog = new TalkingDialog(mContext, 0);
		talkingDialogWar = new TalkingDialog(mContext, 1);
		getDataFromDB();
		// Jumps to the newest message. On an empty history the position is -1.
		mListView.setSelection(adapter.getCount() - 1);

		registReceiver();
		
		// Created last because only later user actions read it: the long-press paste and the
		// camera path.
		setting = new DataSetting(this);
	}
	private void setBackground() {
		Bitmap bitmap = BitmapUtil.readBitMap(this, R.drawable.modify_info_bg);
		Drawable drawable = new BitmapDrawable(bitmap);
		relativeLayouttTopUI.setBackgroundDrawable(drawable);
	}
	private void showGroupSetting() {

		if (isGroup == 0) {

			groupSettingLayout.setVisibility(View.VISIBLE);
			groupAddBtn.setVisibility(View.GONE);
			bt_setting_group.setVisibility(View.GONE);

		} else {
			groupSettingLayout.setVisibility(View.VISIBLE);
			GroupTableDao db = new GroupTableDao(this);
			boolean isCreater = db.isCreater(LoginUserUtil.getLoginID(), friendBean.getUserid());
			if (isCreater) {
				groupAddBtn.setVisibility(View.VISIBLE);
				bt_setting_group.setVisibility(View.VISIBLE);
			} else {
				groupAddBtn.setVisibility(View.GONE);
				bt_setting_group.setVisibility(View.VISIBLE);
			}
		}
	}

	private void getDataFromDB() {
		// Loads rows from offset 0 with a limit of 100000, in effect the whole history. They are
		// converted to MessageBags by FormMessageUtil and replace the adapter's contents.
		MessageTableDao dao = new MessageTableDao(mContext);
		ArrayList<MessageChatBean> mArrayList = new ArrayList<MessageChatBean>();
		if (isGroup == 0) {
			mArrayList = dao.getP2PMessage(LoginUserUtil.getLoginID(), friendBean.getUserid(), 0, 100000);
		} else {
			mArrayList = dao.getGroupMessage(friendBean.getUserid(), 0, 100000);
			
			// For groups the member list is also fetched from the server in the background, so
			// members' user info lands in the local database.
			saveGroupMemebers();
		}
		FormMessageUtil formMessageUtil = new FormMessageUtil();
		adapter.setData(formMessageUtil.forMessagList(mContext, mArrayList));
	}

	@Override
	protected void setListener() {
		mFaceRelativeLayout.setFaceView(new FaceRelativeLayout.FaceView() {

			@Override
			public void showface() {
				FaceClick();
			}
		});
		et_sendmessage.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only on ACTION_DOWN sends once per Enter press instead of on both down
				// and up. Returning false lets the EditText still process the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager mm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					mm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					String content = et_sendmessage.getText().toString();
					if (TextUtils.isEmpty(content)) {
						ToastAlone.show(mContext, "不能发送空内容哦！");
					} else {
						// The field is cleared before sending. The text itself reaches the screen
						// only when the chat service broadcasts it back through MessageReceiver.
						et_sendmessage.setText("");
						FormMessageUtil formMessageUtil = new FormMessageUtil();
						chatServiceUtil.sendMessage(mContext, formMessageUtil.getTxtMessage(SendMessageActivity.this,content), receiverId,
								isGroup);
					}

				}
				return false;
			}
		});
		et_sendmessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the input closes both the extra panel and the emoji panel so the
				// keyboard is not stacked with them.
				hideOther();
				if (faceLayout.getVisibility() == View.VISIBLE) {
					faceLayout.setVisibility(View.GONE);
				}
				
			}
		});
		
		//粘贴
		et_sendmessage.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Paste reads the app's own "clipboard_value" setting, not the system clipboard.
				// The dialog only appears when that value is non-empty. Returning true always
				// consumes the long press, so the default text menu never opens.
				if (!TextUtils.isEmpty(setting.getValue("clipboard_value", ""))) {
					MessageOperationDialog dialog = new MessageOperationDialog(mContext, 2, "剪贴版");
					if (!dialog.isShowing()) {
						dialog.show();
					}
					dialog.setOnDialogItemClickListener(new MessageOperationDialog.DialogItemClickListener(){

						@Override
						public void onItemClick(Dialog mDialog, MessageOperationDialog.Operation operation) {
							switch (operation.operation) {
							
							case 4:	// 粘贴
								String content = setting.getValue("clipboard_value", "");
								et_sendmessage.setText(content);
								// Puts the cursor after the pasted text.
								et_sendmessage.setSelection(content.length());
								if (mDialog != null && mDialog.isShowing()) {
									mDialog.dismiss();
								}
								break;
								
							case 3:	// 取消
								if (mDialog != null && mDialog.isShowing()) {
									mDialog.dismiss();
								}
								break; 
	
							default:
								break;
							}
						}});
				}
				return true;
			}
		});
		titleBar.setOnTitleBarListener(this);
		setPullListner();
		setSpeakTouch();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open panel, and the emoji panel wins if both are open. Only when
		// neither panel is visible does the key reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
				return true;
			} else if (otherLayout.getVisibility() == View.VISIBLE) {
				otherLayout.setVisibility(View.GONE);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_face://点击表情
			FaceClick();
			break;
		case R.id.bt_setting_group:
			Intent intent =new Intent(SendMessageActivity.this, QunInfoActivity.class);
			intent.putExtra("curGroupId", friendBean.getUserid());
			intent.putExtra("type", "1");
			// Uses EXIT_CURRENT_PAGE as the request code, so a RESULT_OK coming back from the
			// group info screen closes this chat in onActivityResult.
			startActivityForResult(intent, EXIT_CURRENT_PAGE);
			break;
		case R.id.bt_add_group_member:
			Intent intentInvite =new Intent(SendMessageActivity.this, InviteFriendsActivity.class);
			// The group id is parsed as an int here, unlike the long used for receiverId. This
			// chat finishes right after launching the invite screen.
			intentInvite.putExtra("groupid", Integer.parseInt(friendBean.getUserid()));
			intentInvite.putExtra("qunname",friendBean.getNickname());
			startActivity(intentInvite);
			finish();
			break;
		case R.id.img_mic://点击左侧语音图标
			MicClick();
			break;

		case R.id.img_key:
			KeyClick();
			break;
		case R.id.btn_other:
			otherClick();
			break;
		case R.id.btn_photo:
			photoClick();
			break;
		case R.id.btn_camera:
			cameraClick();
			break;
		case R.id.btn_video:
			videoClick();
			break;
		case R.id.btn_location:
			locationClick();
			break;
		default:
			break;
		}
	}
	
	private void setSpeakTouch() {
		// ACTION_CANCEL falls through into ACTION_UP after setting arg1 = 1. Both therefore stop
		// recording via code 4, but a cancelled gesture is never uploaded. Returning true keeps
		// the rest of the gesture coming to this listener.
		speekBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Message mess = new Message();
				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
					mess.arg1 = 1;
				case MotionEvent.ACTION_UP:
					mess.what = 4;
					handler.sendMessage(mess);
					break;
				case MotionEvent.ACTION_DOWN:
					handler.sendEmptyMessage(3);
					break;
				}
				return true;
			}
		});
	}
	private void MicClick(){
		// Switches to voice mode: the keyboard is hidden, the key icon replaces the mic icon, and
		// the talk button replaces the text field.
		PublicUtil.hideSoftMethod(SendMessageActivity.this);
		keyState();
		showSpeek();
		hideOther();
	}
	
	private void KeyClick(){
		// The reverse of MicClick: it restores text mode, opens the keyboard and scrolls to the
		// newest message.
		mikState();
		hideOther();
		showEdit();
		PublicUtil.showMethod(SendMessageActivity.this);
		mListView.setSelection(adapter.getCount() - 1);
	}
	
	private void FaceClick(){
		mikState();
		showFace();
		showEdit();
	}
	
	private void otherClick(){
		mikState();
		showOther();
		showEdit();
	}
	
	private void photoClick(){
		LogUtil.i(tag, "photoClick");
		gallery();
	}
	
	private void cameraClick(){
		LogUtil.i(tag, "cameraClick");
		camera();
	}
	
	private void locationClick(){
		// Sends the address stored under "bd_address" straight away with no upload step. When
		// nothing is stored an empty string is sent.
		FormMessageUtil formMessageUtil = new FormMessageUtil();
        String message = spUtil.getString("bd_address","");
        LogUtil.i(tag, "local message==" + message);
        chatServiceUtil.sendMessage(mContext, formMessageUtil.getLocalMessage(message), receiverId, isGroup);
	}
	
	private void videoClick(){
		// The recorder screen returns its result as PHOTO_REQUEST_VIDEO, with an "nvideo" extra
		// read in onActivityResult.
		Intent intent2 = new Intent(this, MediaRecorderActivity.class);
		intent2.putExtra("tag", "tag2");
		startActivityForResult(intent2,PHOTO_REQUEST_VIDEO);
	}
	
	private void keyState() {
		mikBtn.setVisibility(View.GONE);
		keyBtn.setVisibility(View.VISIBLE);
	}

	private void mikState() {
		mikBtn.setVisibility(View.VISIBLE);
		keyBtn.setVisibility(View.GONE);
	}

	private void showFace() {
		// Toggles the emoji panel. Opening it hides the keyboard, and closing it brings the
		// keyboard back. The extra panel is always closed first, so at most one panel is open.
		hideOther();
		if (faceLayout.getVisibility() == View.VISIBLE) {
			faceLayout.setVisibility(View.GONE);
			PublicUtil.showMethod(SendMessageActivity.this);
		} else {
			PublicUtil.hideSoftMethod(SendMessageActivity.this);
			faceLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showOther() {
		// Toggles the extra panel and also hides the emoji panel when opening, keeping the two
		// panels exclusive.
		if (otherLayout.getVisibility() == View.VISIBLE) {
			otherLayout.setVisibility(View.GONE);
			PublicUtil.showMethod(SendMessageActivity.this);
		} else {
			PublicUtil.hideSoftMethod(SendMessageActivity.this);
			otherLayout.setVisibility(View.VISIBLE);
			faceLayout.setVisibility(View.GONE);
		}
	}

	private void hideOther() {
		if (otherLayout.getVisibility() == View.VISIBLE) {
			otherLayout.setVisibility(View.GONE);
		}
	}

	private void showSpeek() {
		// showSpeek and showEdit keep exactly one of the talk button and the text input visible.
		speekBtn.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.GONE);
	}

	private void showEdit() {
		speekBtn.setVisibility(View.GONE);
		editLayout.setVisibility(View.VISIBLE);
		// The field is made focusable again and focused, so the keyboard opened afterwards types
		// into it.
		et_sendmessage.setFocusable(true);
		et_sendmessage.setFocusableInTouchMode(true);
		et_sendmessage.requestFocus();
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {
	}

	private void setPullListner() {
		// Both pull directions run GetDataTask, which only waits about a second and then ends the
		// refresh indicator.
		if (mPullRefreshListView != null) {
			// 设置下拉监听
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					new GetDataTask().execute();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					new GetDataTask().execute();
				}

			});
		}
	}

	private TalkingDialog talkingDialog;// 录音时的对话框
	private TalkingDialog talkingDialogWar;// 录音失败的对话框

	private MediaRecorder mRecorder = null;

	/**
	 * Wall-clock times in milliseconds, taken by handler codes 3 and 4. Their difference is the
	 * clip length.
	 */
	long start = 0, stop = 0;

	private void stopRecording() {
		// MediaRecorder.stop can throw, for example when stopped too soon after start. Releasing
		// in finally frees the recorder either way, and nulling the field makes repeated calls do
		// nothing.
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	private String mFileName = null;
	/**
	 * Full path of the clip being recorded. It is null when startRecording failed, and handler
	 * code 4 checks that before deleting or uploading.
	 */
	private String recorderName = null;// 文件名

	/**
	 * Milliseconds, set by code 4 for voice or from nVideo.length for video. sendMessage divides
	 * it by 1000 with integer division, so 3500 ms is sent as "3".
	 */
	private long duration;

	private void startRecording() {
		// Each clip gets a new file named after the current millisecond. If prepare throws
		// IOException, the recorder is released and recorderName is set to null, so the release
		// gesture uploads nothing.
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setAudioSamplingRate(44100); // 设置采样率
			mRecorder.setAudioEncodingBitRate(16000);
			recorderName = mFileName + System.currentTimeMillis() + ".mp3";
			mRecorder.setOutputFile(recorderName);
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
			recorderName = null;
		}

	}

	/**
	 * Created on the main thread, so every code below runs on the UI thread, even when posted from
	 * receivers or HTTP callbacks.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Code 0 appends a message from MessageReceiver and scrolls to it. Any arriving
				// message also closes the loading dialog.
				adapter.addData((MessageBag) msg.obj);
				mListView.setSelection(adapter.getCount() - 1);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			case 1:
				// Code 1 hides the "too short" warning, posted 1500 ms after that warning is
				// shown.
				if (talkingDialogWar != null) {
					talkingDialogWar.dismiss();
				}
				break;
			case 2: // 上传超时，关闭加载框
				// Code 2 is posted by uploadFile with a 120-second delay. The isShowing check
				// makes it do nothing once the dialog is already gone.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			case 3:
				// Code 3 is press-down: it records the start time, starts the recorder, switches
				// the button image and shows the recording dialog.
				start = System.currentTimeMillis();
				startRecording();// 开始录音
				speekBtn.setImageResource(R.drawable.talk_press_s);
				if (talkingDialog != null && !talkingDialog.isShowing()) {
					talkingDialog.show();
				}
				break;
			case 4:
				// Code 4 is release or cancel. If the button is pressed at 0 and released at 800
				// ms, l = 800 < 1000: the warning is shown, hidden by code 1 after 1500 ms, and
				// the clip is deleted. If it is released at 2500 ms instead, the clip is uploaded
				// as type 3 and later sent with duration "2".
				stop = System.currentTimeMillis();
				stopRecording();
				long l = stop - start;
				duration = l;
				if (talkingDialog != null && talkingDialog.isShowing()) {
					talkingDialog.dismiss();
				}
				speekBtn.setImageResource(R.drawable.talk_press_p);
				if (msg.arg1 != 1 && recorderName != null) {
					if (l < 1000) {
						talkingDialogWar.show();
						handler.sendEmptyMessageDelayed(1, 1500);
						FileUtil.delete(recorderName);
					} else {
						uploadFile(3, recorderName, null);
					}
				}
				break;
				
			case 5:// 发送获取的文件
				// Code 5 carries the upload type, file path and optional thumbnail path from
				// onActivityResult.
				Bundle mBundle = msg.getData();
				int type = mBundle.getInt("type");
				String resource = mBundle.getString("resource");
				String thumb = mBundle.getString("thumb");
				uploadFile(type, resource, thumb);
				break;
			}

		};
	};

	/**
	 * Simulates loading only: it sleeps one second off the main thread and then stops the pull
	 * indicator on the main thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return new String[4];
		}

		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private SPUtil spUtil;
	/**
	 * Request codes 1 to 4 are distinct so that onActivityResult can tell the gallery, camera,
	 * video recorder and group info screen apart.
	 */
	public final int PHOTO_REQUEST_GALLERY = 1; // 相册
	public final int PHOTO_REQUEST_CAREMA = 2; // 拍照
	public final int PHOTO_REQUEST_VIDEO = 3; // 录像
	private final int EXIT_CURRENT_PAGE = 4; // 关闭当前Activity
	private final String EXTERNAL_STOVRE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Holds both camera originals and the compressed copies made by compressImage.
	 */
	private final String PHOTO_SAVE_PATH = EXTERNAL_STOVRE_PATH + "/mimi/chat/image_cache/";
	private String PHOTO_FILE_NAME;
	/**
	 * 0 means a one-to-one chat, and any other value is treated as a group.
	 */
	private int isGroup = 0;
	private FriendBean friendBean;
	private TitleBar titleBar;
	private File tempFile;
	private TextView tv_title_new;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. Each media case hands its data to handler code 5
		// after 200 ms instead of uploading inline.
		if (resultCode == RESULT_OK) {
			Bundle mBundle = new Bundle();
			Message msg = new Message();
			switch (requestCode) {
			case PHOTO_REQUEST_GALLERY:
				if (data != null) { // 有可能为空,所以不能在外面组json发送
					Uri uri = data.getData();
					// Resolves the picked content URI to a file path and uploads a compressed copy
					// as type 2 (image).
					String path = getAbsoluteImagePath(uri);
					
					mBundle.putInt("type", 2);
					mBundle.putString("resource", compressImage(path));
					mBundle.putString("thumb", null);
					msg.what = 5;
					msg.setData(mBundle);
					handler.sendMessageDelayed(msg, 200);
				}
				break;
			case PHOTO_REQUEST_CAREMA:
				
				mBundle.putInt("type", 2);
				// The photo path is read back from the "image_cache" setting that camera() wrote,
				// not from PHOTO_FILE_NAME, so it survives this activity being recreated while the
				// camera app runs.
				mBundle.putString("resource", compressImage(setting.getValue("image_cache", "")));
				mBundle.putString("thumb", null);
				msg.what = 5;
				msg.setData(mBundle);
				handler.sendMessageDelayed(msg, 200);
				break;
			case PHOTO_REQUEST_VIDEO:
				if (data != null) { // 有可能为空
					NVideoBean nVideo = (NVideoBean) data.getSerializableExtra("nvideo");
					// The uploaded resource is transcodeUrl with ".flv" appended, and urlPic
					// becomes the thumbnail. duration is overwritten here so that sendMessage
					// reports the video's length.
					String videopath = nVideo.transcodeUrl + ".flv";
					duration = (long) nVideo.length;
					String bitmapPath = "";
					try {
						bitmapPath = nVideo.urlPic;
					} catch (Exception e) {
						e.printStackTrace();
					}
					mBundle.putInt("type", 1);
					mBundle.putString("resource", videopath);
					mBundle.putString("thumb", bitmapPath);
					msg.what = 5;
					msg.setData(mBundle);
					handler.sendMessageDelayed(msg, 200);
				}
				break;
			case EXIT_CURRENT_PAGE:
				finish();
			    break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	public void camera() {
		// The path is stored before launching the camera, because onActivityResult reads it back
		// from settings.
		PHOTO_FILE_NAME = PHOTO_SAVE_PATH + System.currentTimeMillis() + ".jpg";
		LogUtil.i(tag, "camera() PHOTO_FILE_NAME=" + PHOTO_FILE_NAME);
		// 记下拍照文件路径，返回时从这里取
		setting.setValue("image_cache", PHOTO_FILE_NAME);
		File dirFile = new File(PHOTO_SAVE_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The output URI is only attached when external storage is present and not full. The
		// capture intent is started in every case.
		if (!com.ralteria.chat.util.FileUtil.isHaveSDCard()) {
			Toast.makeText(this, "请插入SD卡", Toast.LENGTH_SHORT).show();
		} else if (com.ralteria.chat.util.FileUtil.storageIsFull()) {
			Toast.makeText(this, "SD卡已满", Toast.LENGTH_SHORT).show();
		} else {
			tempFile = new File(PHOTO_FILE_NAME);
			if (!tempFile.exists()) {
				try {
					tempFile.createNewFile();
				} catch (IOException e) {
				}
			}
			Uri uri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}

	protected String getAbsoluteImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		ContentResolver cr = getContentResolver();
		// 查询用户选择的图片
		Cursor cursor = cr.query(uri, proj, null, null, null);
		// Asks the content resolver for the image's DATA column and returns the first row's value.
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// 将光标移至开头 ，这个很重要，不小心很容易引起越界
		cursor.moveToFirst();
		// 最后根据索引值获取图片路径
		return cursor.getString(column_index);
	}

	/**
	 * 
	 * @param type 类型 1视频 2图片 3语音
	 * @param resource 视频、语音、图片的路径
	 * @param thumb 视频缩略图的路径
	 */
	private void uploadFile(final int type, final String resource, final String thumb) {
		// A 120-second timeout (code 2) is posted before the request. The file is always sent
		// under "video", whatever its type, and the thumbnail is only attached when non-empty. If
		// attaching fails the dialog is closed, but the post still goes out.
		final String CMD_UPLOAD_FILE = "index.php?m=chat&c=api&a=upload_file";
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessageDelayed(msg, 120000);
		RequestParams params = new RequestParams();
		// 媒体文件类型：1视频，2图片，3语音
		params.add("type", type + "");
		params.add("rota", "1");

		try {
			params.put("video", new File(resource));
			if (!TextUtils.isEmpty(thumb)) {
				params.put("thumb", new File(thumb));
			}
		} catch (Exception e1) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

		post(CMD_UPLOAD_FILE, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// On a reply with result 1, the returned MessageData is sent as a chat message.
				// Parse errors only close the dialog.
				if (null != arg2) {
					String content = new String(arg2);

					try {
						Gson gson = new Gson();
						ResultBean<MessageData> resultBean = gson.fromJson(content, new TypeToken<ResultBean<MessageData>>() {
						}.getType());
						if (resultBean != null && resultBean.result == 1) {
							SendMessageActivity.this.sendMessage(resultBean.data, isGroup);
						}
					} catch (Exception e) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}

				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				ToastAlone.show(mContext, "网络超时，上传失败！请检查网络状况");
			}

			@Override
			public void onFinish() {
				// onFinish runs after success or failure, so the dialog always closes when the
				// request ends.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

		});
	}

	private void sendMessage(MessageData data, int isGroup) {
		// The format is chosen by the type the server returned, not the one uploaded. Video and
		// voice carry duration in whole seconds. Any other type leaves message empty before it is
		// sent.
		FormMessageUtil formMessageUtil = new FormMessageUtil();
		String message = "";
		switch (data.type) {
		case 1:
			message =	formMessageUtil.getVideoMessage(data.url, data.thumb, duration/1000 + "");
			break;
		case 2:
			message =formMessageUtil.getImageMessage(data.url);
			break;
		case 3:
			message =formMessageUtil.getVoiceMessage(data.url, duration/1000 + "");
			break;
		}
		chatServiceUtil.sendMessage(mContext, message, receiverId,
				isGroup);
	}

	private String compressImage(String path) {
		// Reads the file's rotation, decodes a downsampled bitmap with the arguments 200 and 0,
		// rotates it upright, compresses it and saves it under PHOTO_SAVE_PATH as a new
		// timestamped .png. Returns the saved file's path.
		int degree = com.ralteria.chat.util.BitmapUtil.readPictureDegree(path);
		String file_name = "chat_compress" + System.currentTimeMillis() + ".png";
		Bitmap bm = com.ralteria.chat.util.BitmapUtil.decodeSampledBitmapFromFilePath(path, 200, 0);
		Bitmap bm_ro = com.ralteria.chat.util.BitmapUtil.rotaingImageView(degree, bm);
		ByteArrayOutputStream bos = com.ralteria.chat.util.BitmapUtil.compressImage(bm_ro);
		LogUtil.i(tag, "PHOTO_SAVE_PATH=" + PHOTO_SAVE_PATH);
		return com.ralteria.chat.util.BitmapUtil.savePhoto(bos, PHOTO_SAVE_PATH, file_name);
	}
	
	@Override
	protected void onResume() {
		// The chat service is restarted on every resume, including the first one after onCreate.
		super.onResume();
		PublicUtil.hideSoftMethod(SendMessageActivity.this);
		// 重启消息接收服务
		chatServiceUtil.reStartChatService(this);
	}
	
	/**广播接收器, 接受服务器推送过来消息*/
	private MessageReceiver messageReceiver = null;
	private void registReceiver() {
		// On API 33 and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		messageReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter("com.ralteria.mimi.broadcast.receive.message");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(messageReceiver, intentFilter);
		}
	}
	
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			// The IDs are turned into strings to compare them with userid strings. One-to-one
			// chats accept messages in either direction between the logged-in user and the
			// partner. Group chats accept anything addressed to the group id. Matches go to
			// handler code 0.
			if ("com.ralteria.mimi.broadcast.receive.message".equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					ChatMessage chatMessage = (ChatMessage) bundle.getSerializable("message");
					FormMessageUtil formMessageUtil =new FormMessageUtil();
					MessageBag messageBag = formMessageUtil.formMessageBag(chatMessage);
					String receiverId =  messageBag.receiverId + "";
					String senderId = messageBag.senderId + "";
					if (isGroup == 0) {
						if ((senderId.equals(LoginUserUtil.getLoginID()) && receiverId.equals(friendBean.getUserid())
								|| (receiverId.equals(LoginUserUtil.getLoginID()) && senderId.equals(friendBean.getUserid())))) {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = messageBag;
							handler.sendMessage(msg);
						}
					} else {
						if (receiverId.equals(friendBean.getUserid()) ) {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = messageBag;
							handler.sendMessage(msg);
						}
					}
				}
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in initData, so broadcasts stop after the activity
		// is gone.
		unregisterReceiver(messageReceiver);
	}
	/**
	 * 保存群成员
	 */
	private void saveGroupMemebers() {
		// Requests up to 100000 members starting at 0, signed with the _secdata value from
		// SecdataBuilder. On result 1 each member is stored locally. Failures and parse errors are
		// only logged.
		String url = "http://chat.example:8080/index.php?m=chat&c=api&a=group_members";
		
		String _secdata = SecdataBuilder.build(mContext).getSign();
		
		RequestParams requestParams = new RequestParams();
		requestParams.put("_secdata", _secdata);
		requestParams.add("start", String.valueOf(0));
		requestParams.add("limit", String.valueOf(100000));
		requestParams.put("groupid", friendBean.getUserid());
		
		LogUtil.e(tag, "url="+url);
		
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(url, requestParams,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				if (responseBody != null) {
					String response = new String(responseBody);
					LogUtil.i(tag, "response="+response);
					try {
						Gson gson = new Gson();
						BaseBean<QunMemberBean> baseBean = gson.fromJson(response, new TypeToken<BaseBean<QunMemberBean>>(){}.getType());
						if (baseBean.getResult() == 1) {
							List<QunMemberBean> qunMembers = baseBean.getData();
							setQunMember(qunMembers);
						}
					} catch (Exception e) {
						LogUtil.i(tag, "error="+e.getMessage());
					}
				} else {
					LogUtil.i(tag,"response=null");
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] responseBody, Throwable arg3) {
				if (responseBody != null) {
					String response = new String(responseBody);
					LogUtil.i(tag, "response="+response);
				}
				LogUtil.i(tag,"onFailure");
			}
		});
		
	}
	
	private void setQunMember(List<QunMemberBean> qunMembers) {
		// A null list is skipped. Each member is saved in turn, with no deduplication here.
		if (qunMembers != null) {
			for (QunMemberBean bean : qunMembers) {
				saveFried2DB(bean);
			}
		}
	}
	
	/**
	 * 保存群成员朋友信息
	 * @param bean 群成员
	 */
	private void saveFried2DB(QunMemberBean bean) {
		// Converts the group member to a UserInfoBean and stores it through UserBeanUtil.
		UserBeanUtil userBeanUtil = new UserBeanUtil();
		UserInfoBean userinfoBean = userBeanUtil.QunMember2UserinfoBean(bean);
		userBeanUtil.saveUser2DB(this, userinfoBean);
	}
}
