/*
 * Bottom-anchored share sheet that first asks the server for a share link, then builds a ShareUtil
 * whose text depends on the constructor data, and only lets the platform buttons share once
 * ShareUtil reports its image is downloaded. Control runs constructor → getShareUrl → setShareUtil
 * on a successful reply → ShareUtil callbacks that set isDown and success. A successful share also
 * triggers shareCoin. The report button opens JuBaoActivity, and the cancel button records the
 * cancel in a flag. Callers read isSuccess and isCancel after the dialog closes.
 */
package com.ralteria.mimi.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.aw.mimi.utils.CN;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.JuBaoActivity;
import com.ralteria.mimi.network.SecdataBuilder;
import com.ralteria.mimi.utils.ShareUtil;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class SNSDialog extends Dialog implements View.OnClickListener{
	private String objid,cat,videoUrl,imageUrl,username,videodesc,biaoti,shareUrl;
	private boolean showJubao = true;
	private TextView xinlang,weixin,pengyouquan,qq,qqkongjian,qqweibo,renren,yixin;
	private Button jubao,quxiao;
	private Context mContext;
	private String message;
	private ShareUtil shareUtil;
	/**
	 * Set only by ShareUtil's download callback; until then every platform button just shows the
	 * loading toast.
	 */
	private boolean isDown =false;
	/**
	 * Set only by the cancel button, so closing the dialog any other way leaves it false.
	 */
	private boolean cancel = false;
	/**
	 * Becomes true only after ShareUtil reports a completed share.
	 */
	private boolean success=false;
	/**
	 * One client serves both the share-link request and the coin request.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	
	public boolean isSuccess() {
		return success;
	}

	public boolean isCancel() {
		return cancel;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Message-only form: objid, cat, videoUrl, videodesc, username and biaoti stay null, so the
	 * share text is message when it is non-empty.
	 */
	public SNSDialog(Context context,String message,String imageUrl) {
		super(context, R.style.RalteriaTheme_Dialog);
		this.mContext = context;
		this.imageUrl=imageUrl;
		this.message=message;
		// Pins the dialog to the bottom edge at full screen width, with its height following the
		// content.
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		// The request is sent from the constructor and answered asynchronously, so setJuBaoGone
		// must be called right after construction to affect the share text built in setShareUtil.
		getShareUrl();
	}
	
	
	/**
	 * Content form: the text comes from videodesc, or else from username, cat and biaoti.
	 */
	public SNSDialog(Context context,String username,String imageUrl,String videoUrl,String objid,String cat,String videodesc,String biaoti) {
		super(context, R.style.RalteriaTheme_Dialog);
		this.mContext = context;
		this.objid=objid;
		this.cat=cat;
		this.videoUrl=videoUrl;
		this.imageUrl=imageUrl;
		this.username=username;
		this.videodesc=videodesc;
		this.biaoti=biaoti;
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		getShareUrl();
	}
	
	private void setShareUtil(){
		String sharemess = null;
		// Priority is message, then videodesc, then the prize text when the report button is
		// hidden, then the cat template.
		if(CN.isNotEmpty(message)){
			sharemess = message;
		}else if(CN.isNotEmpty(videodesc)){
			sharemess = videodesc;
		}else if(!showJubao){
			sharemess = username+"-在密密中奖啦，把幸运传给你吧！！！";
		}else if(!TextUtils.isEmpty(cat)){
			// A non-numeric cat throws here; because setShareUtil runs inside getShareUrl's try,
			// the exception is swallowed there and no ShareUtil is built.
			int catInt = Integer.valueOf(cat);
			switch (catInt) {
			// Each case has a bracketed and an unbracketed form; for example, cat "1" with biaoti
			// "abc" and username "u" gives "u发布了一个MV（abc），欢迎围观。".
			case 0:
				if(TextUtils.isEmpty(biaoti)){
					sharemess = username+"在密密中奖啦，把幸运传给你吧！！！";
				}else{
					sharemess = username+"在密密玩"+biaoti+"又中奖啦，把幸运传给你吧！！！";
				}
				break;
			case 1:
				if(TextUtils.isEmpty(biaoti)){
					sharemess = username+"发布了一个MV，欢迎围观。";
				}else{
					sharemess = username+"发布了一个MV（"+biaoti+"），欢迎围观。";
				}
				break;
			case 2:
				if(TextUtils.isEmpty(biaoti)){
					sharemess = username+"许了一个心愿 ，希望大家帮他一起实现吧。";
				}else{
					sharemess = username+"许了一个心愿（"+biaoti+"），希望大家帮他一起实现吧。";
				}
				break;
			case 3:
				if(TextUtils.isEmpty(biaoti)){
					sharemess = username+"发布了一个活动 ，欢迎参加。";
				}else{
					sharemess = username+"发布了一个活动（"+biaoti+"），欢迎参加。";
				}
				break;
			case 4:
				if(TextUtils.isEmpty(biaoti)){
					sharemess = username+"参加了一个活动 ，欢迎参加。";
				}else{
					sharemess = username+"参加了一个活动（"+biaoti+"），欢迎参加。";
				}
				break;
			case 5:
				if(TextUtils.isEmpty(biaoti)){
					sharemess = "密友"+username+"发布了一条内容请查看";
				}else{
					sharemess = "密友"+username+"发布了一条内容（"+biaoti+"），请查看";
				}
				break;
			// A cat outside 0 to 5, or an empty cat, leaves sharemess null.
			default:
				break;
			}
		}
		// The callbacks drive the dialog's state: onDownloadSucc unlocks the buttons, and
		// onSuccess sets success and reports the share through shareCoin.
		shareUtil = new ShareUtil(mContext, sharemess , imageUrl, shareUrl, new ShareUtil.ShareCompleteCallback() {
			
			@Override
			public void onSuccess() {
				ToastAlone.show(mContext, "分享成功！");
				success=true;
				shareCoin();
			}
			
			@Override
			public void onFailed() {
				ToastAlone.show(mContext, "分享失败！");
			}

			@Override
			public void onDownloadSucc() {
				ToastAlone.show(mContext, "分享图片已经加载好啦！开始分享吧！");
				isDown = true;
			}
			
		});
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_dialog);
		initView();
		setListener();
	}
	
	
	private void initView(){
		xinlang = (TextView) findViewById(R.id.sns_btn_xinlang);
		weixin = (TextView) findViewById(R.id.sns_btn_weixin);
		pengyouquan = (TextView) findViewById(R.id.sns_btn_pengyouquan);
		qq = (TextView) findViewById(R.id.sns_btn_qq);
		qqkongjian = (TextView) findViewById(R.id.sns_btn_qqkongjian);
		qqweibo = (TextView) findViewById(R.id.sns_btn_qqweibo);
		renren = (TextView) findViewById(R.id.sns_btn_renren);
		yixin = (TextView) findViewById(R.id.sns_btn_yixin);
		jubao = (Button) findViewById(R.id.sns_btn_jubao);
		quxiao = (Button) findViewById(R.id.sns_btn_quxiao);
		// This reads showJubao only when the dialog is first created, so setJuBaoGone must come
		// before show().
		if(!showJubao){
			jubao.setVisibility(View.GONE);
		}
	}

	public void setJuBaoGone(){
		showJubao = false;
	}
	
	
	private void setListener(){
		xinlang.setOnClickListener(this);
		weixin.setOnClickListener(this);
		pengyouquan.setOnClickListener(this);
		qq.setOnClickListener(this);
		qqkongjian.setOnClickListener(this);
		qqweibo.setOnClickListener(this);
		renren.setOnClickListener(this);
		yixin.setOnClickListener(this);
		jubao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is closed first, then the report screen gets objid, cat and a fixed
				// type of "2".
				dismiss();
				Intent intent = new Intent(mContext,JuBaoActivity.class);
				intent.putExtra("objid", objid);
				intent.putExtra("type", "2");
				intent.putExtra("cat", cat);
				mContext.startActivity(intent);
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is set before dismiss so that code reacting to the dismissal already
				// sees it.
				cancel = true;
				dismiss();
			}
		});
	}
	
	
	
		private void getShareUrl(){
			RequestParams params = new RequestParams();
			params.put("type", "1");
			params.put("videotype", cat);
			params.put("videoid", objid);
			// videourl is added only when videoUrl is non-empty; the other fields are put as they
			// are.
			if(!TextUtils.isEmpty(videoUrl)){
				params.put("videourl", videoUrl);
			}
			params.put("videothumb", imageUrl);
			params.put("videointro", videodesc);
			// The signature from SecdataBuilder goes with every request.
			params.put("_secdata", SecdataBuilder.build(mContext).getSign());
			client.post(mContext, "http://app.example:8080/index.php?m=ad&c=api&a=shar", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Parse errors and exceptions from setShareUtil are printed and dropped, which
					// leaves shareUtil unbuilt and the buttons locked.
					try {
						String response=new String(responseBody);
						JSONObject obj=new JSONObject(response);
						int restult = obj.getInt("result");
						// Only a result of 1 builds ShareUtil; any other value does nothing, with
						// no toast.
						if(restult == 1){
							// The link is read from the first element of the data array.
							JSONObject jsonobj = (JSONObject) obj.getJSONArray("data").get(0);
							shareUrl = jsonobj.getString("shareurl");
							setShareUtil();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// On failure the dialog shows a toast only; shareUtil stays null, so the
					// buttons never unlock.
					ToastAlone.show(mContext, "网络请求失败，请检查网络状况");
				}
			});
		}
		
		
		/**
		 * Sends only the signature, and the response is logged but changes no state.
		 */
		private void shareCoin(){
			RequestParams params=new RequestParams();
			params.put("_secdata", SecdataBuilder.build(mContext).getSign());
			client.post(mContext, "http://app.example:8080/index.php?m=feed&c=api&a=share_to_coin", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String response=new String(responseBody);
					LogUtil.e("SNSDialog", response);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// no body arrives when the request fails before a response
					String response=responseBody == null ? "" : new String(responseBody);
					LogUtil.e("SNSDialog", response);
				}
			});
		}
	
	
	
	@Override
	public void onClick(View v) {
		if(!isDown){
			ToastAlone.show(mContext, "分享图片加载中，请稍后...");
		}else{
			// The dialog closes before the chosen share starts; wechatShareWebPage receives 0 for
			// the chat button and 1 for the moments button.
			dismiss();
			switch (v.getId()) {
			case R.id.sns_btn_xinlang:
				shareUtil.sinaShareWebPage();
				break;
			case R.id.sns_btn_weixin:
				shareUtil.wechatShareWebPage(0);
				break;
			case R.id.sns_btn_pengyouquan:
				shareUtil.wechatShareWebPage(1);
				break;
			case R.id.sns_btn_qq:
				shareUtil.qqShare();
				break;
			case R.id.sns_btn_qqkongjian:
				shareUtil.qZoneShare();
				break;
			case R.id.sns_btn_qqweibo:
				shareUtil.qqWeiboShare();
				break;
			default:
				break;
			}
		}
	}

	
}
