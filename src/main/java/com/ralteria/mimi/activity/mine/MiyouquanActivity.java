/*
 * Shows a paged feed list with a profile header, loading pages of 10 from the feed_info endpoint
 * through postData and either replacing or appending adapter rows. The intent extra "flag" equal
 * to "2" switches the screen into own-feed mode, which changes the title, the header actions and
 * adds f=1 to the request. Adapter callbacks route row clicks to liking, commenting, sharing,
 * opening a profile or a full-screen image. The shared field start carries the paging offset, and
 * isRefresh decides whether onResume reloads. The single tracked video player in adapter.getPre()
 * is released when it scrolls away and on pause.
 */
package com.ralteria.mimi.activity.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.PublicUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.vmovie.MediaRecorderActivity;
import com.ralteria.mimi.adapter.mine.MiyouquanAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.MYQparisecomment;
import com.ralteria.mimi.bean.MiyouquanBean;
import com.ralteria.mimi.bean.MiyouquandatalistBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.SoftInputManager;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.MaskImage;
import com.ralteria.mimi.view.SNSDialog;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.apache.http.Header;

public class MiyouquanActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Offset sent as "start"; reset to 0 for a fresh load, or set to the adapter's row count for
	 * the next page, e.g. 20 after two full pages of 10.
	 */
	private int start = 0;
	private ListView listView;
	private MiyouquanAdapter adapter;
	private TitleBar titleBar;
	private MiyouquanBean beanData;
	private MaskImage ivRight;
	private MaskImage ivinfoImage;
	private TextView tvinfonums;
	private ImageView ivSex;
	private RelativeLayout rlBottom;
	private Button btnSend;
	private EditText etContent;
	private ImageView btn_face;
	private RelativeLayout faceLayout;
	private TextView tvinfoName;
	private RelativeLayout relativeLayoutNewmessage1;
	private RelativeLayout relativeLayoutNewmessage2;
	/**
	 * Intent extra read in initView; "2" means own-feed mode and is checked again in setListener,
	 * postData and setHeadView.
	 */
	private String flag;
	/**
	 * True makes onResume clear and reload the list; onActivityResult sets it false so one resume
	 * keeps the current rows, and onResume turns it back to true.
	 */
	private boolean isRefresh = true;
	/**
	 * Request code whose RESULT_OK reply suppresses the next reload.
	 */
	public static final int RequestCode = 888;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout is set before super.onCreate, so any view lookups made during the superclass's
		// creation step find this layout's views.
		setContentView(R.layout.activity_miyouquan);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.btn_face:
			if(faceLayout.getVisibility()==View.VISIBLE){
				 faceLayout.setVisibility(View.GONE);
				 PublicUtil.showMethod(this);
			}else{
				PublicUtil.hideSoftMethod(this);
				faceLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.et_sendmessage:
			  if(faceLayout.getVisibility()==View.VISIBLE)
				  faceLayout.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	protected void result(String result) {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case RequestCode:
				isRefresh = false;
				break;

			default:
				break;
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		flag = getIntent().getStringExtra("flag");
		if ("2".equals(flag)) {
			titleBar.setTitleName("我的密友圈");
		} else {
			titleBar.setTitleName("密友圈");
			titleBar.setRightImage(R.drawable.xiangji);
		}
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.miyouquanlistview);
		listView = pullToRefreshListView.getRefreshableView();
		View headView = getLayoutInflater().inflate(
				R.layout.miyouquan_headview, null);
		// The header is added before initData sets the adapter, which older ListView versions
		// require.
		listView.addHeaderView(headView);
		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
		btnSend = (Button) findViewById(R.id.btnSend);
		etContent = (EditText) findViewById(R.id.et_sendmessage);
		faceLayout = (RelativeLayout) findViewById(R.id.ll_facechoose);
		btn_face = (ImageView) findViewById(R.id.btn_face);
		ivSex = (ImageView) headView.findViewById(R.id.miyou_perinfo_iv_sex);
		ivRight = (MaskImage) headView.findViewById(R.id.iv_miyouquanright);
		ivinfoImage = (MaskImage) headView.findViewById(R.id.iv_miyouquaninfoimg);
		tvinfoName = (TextView) headView.findViewById(R.id.tv_name);
		tvinfonums = (TextView) headView.findViewById(R.id.tv_infonums);
		relativeLayoutNewmessage1 = (RelativeLayout) headView.findViewById(R.id.relativeLayoutNewmessage1);
		relativeLayoutNewmessage2 = (RelativeLayout) headView.findViewById(R.id.relativeLayoutNewmessage2);
		
	}

	@Override
	protected void initData() {
		adapter = new MiyouquanAdapter(mContext);
		adapter.setAdapterCallBack(adapterCallBack);
		pullToRefreshListView.setAdapter(adapter);
		
	}

	@Override
	protected void onResume() {
		if(isRefresh){
			adapter.clearData();
			start=0;
			postData();
		}else{
			isRefresh = true;
		}
		super.onResume();
	}
	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		ivinfoImage.setOnClickListener(this);
		btn_face.setOnClickListener(this);
		etContent.setOnClickListener(this);
		relativeLayoutNewmessage1.setOnClickListener(this);
		// A view holds one click listener, so this replaces the activity listener set just above.
		relativeLayoutNewmessage1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MiyouquanActivity.this,
						MiyouquanNewmessageActivity.class));
				
			}
		});
		ivRight.setOnClickListener(this);
		// In own-feed mode the avatar keeps the activity listener but is disabled. Otherwise a tap
		// opens this same screen with flag "2".
		if ("2".equals(flag)) {
			ivRight.setEnabled(false);
		} else {
			ivRight.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(MiyouquanActivity.this,MiyouquanActivity.class);
					intent.putExtra("flag", "2");
					startActivity(intent);
				}
			});
		}
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						start = 0;
						postData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The next page starts after the rows already shown, e.g. 10 rows loaded
						// gives start=10.
						start = adapter.getCount();
						postData();
					}

				});
	
		pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				LogUtil.e("size:" + adapter.getPre().size());
				if(adapter.getPre().size() > 0){
					int currnetIndex = adapter.getPre().get(0).getCurState();
					LogUtil.e("current:" + currnetIndex);
					if((currnetIndex > -1 && currnetIndex < firstVisibleItem-2) || (currnetIndex > firstVisibleItem+visibleItemCount-3)){
						LogUtil.e("in");
						//销毁上一个不可见的VideoView占用资源
						adapter.getPre().get(0).destoryPlay();
					}
				}
			}
		});
	}
	
   /**
    * Posts a comment of type "8" for the given feed item. On result 1 it appends a local comment
    * under the current nickname to that item's list and redraws, without reloading the feed. Parse
    * failures are only logged.
    */
   private void postConmment(final String content,final MiyouquandatalistBean bean){
	 RequestParams params = new RequestParams();
	 params.put("id", bean.getId());
	 params.put("type", "8");
	 params.put("content", content);
	 params.put("userid", userId);
	 post("index.php?m=comment&c=api&a=comment", params, new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			if(responseBody!=null){
				String response = new String(responseBody);
				try {
					BaseBean bb = new Gson().fromJson(response, BaseBean.class);
					if(bb.getResult()==1){
						bean.getComment().add(new MYQparisecomment(CommonUtils.getNickName(), content));
						ToastAlone.show(mContext, "评论成功");
						adapter.notifyDataSetChanged();
					}else{
						ToastAlone.show(mContext, "评论失败");
						adapter.notifyDataSetChanged();
					}
				}catch (Exception e) {
					LogUtil.e(tag, "json解析错误");
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			ToastAlone.show(mContext, "网络错误");
		}
		 
	 });
   }

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {
		dialogView();
	}

	/**
	 * Both modes send userid, start and limit "10"; own-feed mode adds f=1. A success with result
	 * 1 refreshes the header, then replaces rows when the view's current mode is PULL_FROM_START
	 * and appends otherwise. An empty page only shows a toast and leaves the rows in place. The
	 * refresh indicator is always completed on failure, so the list can be pulled again.
	 */
	private void postData() {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		if ("2".equals(flag)) {
			params.put("userid", CommonUtils.getUserId());
			params.put("start", start);
			params.put("limit", "10");
			params.put("f", 1);
		} else {
			params.put("userid", CommonUtils.getUserId());
			params.put("start", start);
			params.put("limit", "10");
		}
		post("index.php?m=feed&c=api&a=feed_info", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					String result = new String(responseBody);
					progressDialog.dismissProgressDialog();
					LogUtil.e(tag, result);
					try {
						BaseBean1<MiyouquanBean> bean = new Gson().fromJson(
								result,
								new TypeToken<BaseBean1<MiyouquanBean>>() {
								}.getType());
						if (1 == bean.getResult()) {
							beanData = bean.getData();
							// setHeadView runs inside this try block, so a parse error there, such
							// as a non-numeric sex, skips the list update and only logs.
							setHeadView(beanData);
							List<MiyouquandatalistBean> datainfoList = beanData.getData_info();
							if (pullToRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
								if(datainfoList!=null && datainfoList.size()>=1)
									adapter.setData(datainfoList);
								else
									ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
							}else{
								if(datainfoList!=null && datainfoList.size()>=1)
								adapter.addData(datainfoList);
								else
									ToastAlone.show(mContext, mContext.getString(R.string.refresh_complete));
							}
						} else {
							ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.e(tag, "json解析错误");
					}
					pullToRefreshListView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				progressDialog.dismissProgressDialog();
				pullToRefreshListView.onRefreshComplete();
				ToastAlone.show(mContext, getString(R.string.no_network));
			}
		});
	}

	protected void setHeadView(MiyouquanBean beanData) {
		// Fills the header from the response; a null bean changes nothing.
		if (beanData != null) {
			String nickname = beanData.getNickname();
			tvinfoName.setText(nickname);
			String msg_num = beanData.getMsg_num();
			// Own-feed mode shows the second message row as a shortcut to the publish menu.
			if ("2".equals(flag)) {
				relativeLayoutNewmessage2.setVisibility(View.VISIBLE);
				relativeLayoutNewmessage2
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogView();
							}
						});
			} else {
				// A count such as "3" shows "3条新信息"; null or "0" hides the row.
				if (!"0".equals(msg_num) && msg_num != null) {
					relativeLayoutNewmessage1.setVisibility(View.VISIBLE);
					tvinfonums.setText(new StringBuilder(String.valueOf(msg_num)).append("条新信息").toString());
				} else {
					relativeLayoutNewmessage1.setVisibility(View.GONE);
				}
			}
			String headpic = beanData.getHeadpic();
			// Integer.parseInt throws on null or non-numeric text. Value 1 picks the boy icon, and
			// any other number picks the girl icon.
			int result = Integer.parseInt(beanData.getSex());
			if (1 == result) {
				ivSex.setImageResource(R.drawable.myspace_sex_boy);
			} else {
				ivSex.setImageResource(R.drawable.myspace_sex_girl);
			}
			if (!TextUtils.isEmpty(headpic)) {
				imageLoader.displayImage(headpic, ivRight, options);
			} else {
				ivRight.setImageResource(R.drawable.default_user_photo);
			}
			String msg_headpic = beanData.getMsg_headpic();
			if (!TextUtils.isEmpty(msg_headpic)) {
				imageLoader.displayImage(msg_headpic, ivinfoImage, options);
			} else {
				ivinfoImage.setImageResource(R.drawable.default_user_photo);
			}
		}
	}

	protected void dialogView() {
		// Bottom menu built from a string array; btnlistener maps its positions to screens.
		BottomDidalog dialog = new BottomDidalog(mContext,
				R.array.miyouquan_dialog_list);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDialogItemClickListener(btnlistener);
		dialog.show();
	}
	private BottomDidalog.DialogItemClickListener btnlistener = new BottomDidalog.DialogItemClickListener() {
		@Override
		public void onItemClick(Dialog dialog, String text, int position) {
			Intent intent = new Intent();
			dialog.cancel();
			// Position 0 opens the publisher with type 3, position 1 with type 2, and position 2
			// opens the recorder with tag "tag5". Any other position only closes the dialog.
			switch (position) {
			case 0:
				intent = new Intent(mContext,MiyouquanFabuActivity.class);
				intent.putExtra("type", 3);
				break;
			case 1:
				intent = new Intent(mContext,MiyouquanFabuActivity.class);
				intent.putExtra("type", 2);
				break;
			case 2:
				intent = new Intent(mContext,MediaRecorderActivity.class);
				intent.putExtra("tag", "tag5");
				break;
			default:
				return;
			}
			startActivity(intent);
		}
	};
	
	private MiyouquanAdapter.AdapterCallBack adapterCallBack = new MiyouquanAdapter.AdapterCallBack() {
		// Dispatches row clicks by the id of the clicked view; bean is the row's item and
		// praiseList is that row's like list.
		@Override
		public void callBack(final MiyouquandatalistBean bean, View view,final List<MYQparisecomment> praiseList) {
			switch (view.getId()) {
			case R.id.maskImage:
				Intent intent = new Intent(mContext,PersonalZoneActivity.class);
				intent.putExtra("userid", new StringBuilder(String.valueOf(bean.getUserid())).toString());
				startActivity(intent);
				break;
			case R.id.imageview_myq:
				showSpaceDialog(bean);
				break;
			case R.id.tvZan:
				// Like state toggles: is_praise "0" sends status "1" to like, and anything else
				// sends "0" to unlike.
				if("0".equals(bean.getIs_praise())){
					postPraise("1", bean, praiseList);
				}else{
					postPraise("0",bean,praiseList);
				}
				break;
			case R.id.tvPinglun:
				SoftInputManager.showSoftInput(MiyouquanActivity.this);
				etContent.setText("");
				etContent.setFocusable(true);
                etContent.requestFocus();
                rlBottom.setVisibility(View.VISIBLE);
                // The send listener is rebound on every comment tap, so Send always posts to the
                // item tapped last. Empty text only shows a toast, and the bar closes either way.
                btnSend.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String content = etContent.getText().toString();
						SoftInputManager.hideSoftInput(MiyouquanActivity.this);
						  if(faceLayout.getVisibility()==View.VISIBLE)
								  faceLayout.setVisibility(View.GONE);
						if(!TextUtils.isEmpty(content)){
							postConmment(content,bean);
						}else{
							ToastAlone.show(mContext, "评论内容不能为空");
						}
						etContent.setText("");
						rlBottom.setVisibility(View.GONE);
					}
				});
				break;
			case R.id.btnFenxiang:
				SoftInputManager.hideSoftInput(MiyouquanActivity.this);
				// Type "1" shares the video picture and URL, and type "2" shares the first image.
				// That requires at least one image, or get(0) throws. Any other type shares the
				// poster's avatar.
				String type = bean.getInfo().getType();
				if ("1".equals(type)) {
					SNSDialog snsDialog = new SNSDialog(mContext,
							bean.getNickname(), bean.getInfo()
									.getVideopic(), bean.getInfo()
									.getVideourl(), bean.getId(), "5", bean
									.getInfo().getContent(), bean.getInfo()
									.getContent());
					snsDialog.show();
				} else if("2".equals(type)){
					SNSDialog snsDialog = new SNSDialog(mContext,
							bean.getNickname(), bean.getInfo()
									.getImg().get(0).getUrl(), bean.getInfo()
									.getImg().get(0).getUrl(), bean.getId(),
									 "5", bean
									.getInfo().getContent(), bean.getInfo()
									.getContent());
					snsDialog.show();
				}else{
					SNSDialog snsDialog = new SNSDialog(mContext,
							bean.getNickname(), bean.getHeadpic(), bean
									.getHeadpic(), bean.getId(), "5",
							bean.getInfo().getContent(), bean.getInfo()
									.getContent());

					snsDialog.show();
				}
				break;

			default:
				break;
			}
		}
	};

	private void showSpaceDialog(MiyouquandatalistBean bean) {
		// The window is sized to fill the screen before show, and the content view is set after
		// show. AlertDialog installs its own layout when first shown, which would replace an
		// earlier content view.
		final Dialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		dialog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.myq_v_space,
				null);
		ImageView spaceImg = (ImageView) view.findViewById(R.id.space_image);
		spaceImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		String videopic = bean.getInfo().getVideopic();
		// The literal text "null" is treated like an empty value and gets the default picture.
		if (TextUtils.isEmpty(videopic) || "null".equals(videopic)) {
			spaceImg.setImageResource(R.drawable.newvmovie_home_defaultpic);
		} else {
			imageLoader.displayImage(
					videopic,
					spaceImg,
					new DisplayImageOptions.Builder()
							.cacheInMemory()
							.cacheOnDisc()
							.showStubImage(
									R.drawable.newvmovie_home_defaultpic)
							.showImageForEmptyUri(
									R.drawable.newvmovie_home_defaultpic)
							.showImageOnFail(
									R.drawable.newvmovie_home_defaultpic)
							.build());
		}
		dialog.setContentView(view);
	}
	
	private void postPraise(final String type,final MiyouquandatalistBean bean,final List<MYQparisecomment> praiseList){
		// The list size is taken before the request; the unlike loop scans only that many entries.
		final int praiseCount = praiseList.size();
		RequestParams params = new RequestParams();
		params.put("lid", bean.getId());
		params.put("typeid", "8");
		params.put("status",new StringBuilder(String.valueOf(type)).toString());
		post("index.php?m=feed&c=api&a=praisenum", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(responseBody!=null){
					String response = new String(responseBody);
					try {
						BaseBean bb = new Gson().fromJson(response, BaseBean.class);
						// A non-1 result changes nothing and shows no message.
						if(bb.getResult()==1){
							if("1".equals(type)){
								bean.setIs_praise("1");
								ToastAlone.show(mContext, "赞成功");
								praiseList.add(new MYQparisecomment(CommonUtils.getNickName()));
								adapter.notifyDataSetChanged();
							}else{
								bean.setIs_praise("0");
								ToastAlone.show(mContext, "取消赞");
								// Unlike removes only the first entry whose nickname matches the
								// current user.
								for (int i = 0; i < praiseCount; i++) {
									if(CommonUtils.getNickName().equals(praiseList.get(i).getNickname())){
										praiseList.remove(i);
										break;
									}
								}
								adapter.notifyDataSetChanged();
							}
						}
					}catch (Exception e) {
						LogUtil.e(tag, "json解析错误");
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastAlone.show(mContext, "网络错误");
			}
		});
	}
	//销毁播放资源
	@Override
	protected void onPause() {
		// Releases the tracked video player so it does not keep playing while the screen is
		// hidden.
		if(adapter!=null && adapter.getPre().size() > 0){
			adapter.getPre().get(0).destoryPlay();
		}
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown;
		// Back is consumed while the comment bar is open: the first press closes the face panel if
		// it is shown, and a later press hides the bar. Other keys go to the superclass.
		isKeyDown = keyCode==KeyEvent.KEYCODE_BACK&rlBottom.getVisibility()==View.VISIBLE;
		if(isKeyDown){
			if(faceLayout.getVisibility()==View.VISIBLE)
				faceLayout.setVisibility(View.GONE);
			else
	        	rlBottom.setVisibility(View.GONE);
		}else
        	isKeyDown =  super.onKeyDown(keyCode, event);
		return isKeyDown;
	}
	@Override
	protected void onStop() {
		 // Hides the comment bar so it is not still open when the screen comes back.
		 if(rlBottom.getVisibility()==View.VISIBLE){
			 rlBottom.setVisibility(View.GONE);
		 }
		super.onStop();
	}
}
