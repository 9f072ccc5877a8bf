/*
 * Shows a payment web page for the order number passed in the "inputCZNum" extra and reports back
 * to the calling screen. After each page load, onPageFinished injects a script that hands the
 * page's visible text to InJavaScriptLocalObj.showSource through the "local_obj" bridge. When that
 * text contains the success marker, isSuccess is set and the same text is parsed as JSON for a
 * result code. That path, and leaving from the first page of history, both post message 10 to
 * handler, which destroys the WebView, returns code 753 with the order number under
 * "backOrderNum", and finishes. isSuccess is shared by the bridge, the page client, the title bar
 * and the Back key, which all branch on it.
 */
package com.ralteria.mimi.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralteria.mimi.activity.BaseActivity;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiFuActivity extends BaseActivity implements
		TitleBar.TitleBarCallBack {
	private WebView webView;
	private TitleBar titleBar;
	
	/**
	 * Set only by showSource and never cleared, so once a success page has been seen it stays true
	 * for the rest of this activity.
	 */
	private boolean isSuccess = false;//是否成功  
	private String getZFNum;
	

	/**
	 * Result code sent to the caller with the order number when message 10 runs.
	 */
	private final int RESULT_SUCCESS_OK = 753;

	/**
	 * Bridge methods run on a WebView thread, not the main thread, so message 10 is posted to this
	 * Handler. It was created on the main thread, so the destroy and finish run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				webView.destroy();
				Intent intent = new Intent(mContext, MyAccountActivity.class);
				intent.putExtra("backOrderNum", getZFNum);
				setResult(RESULT_SUCCESS_OK, intent);
				finish();
				break;
			default:
				break;
			}

		}

	};
	
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and webView is used right after it without
		// being assigned here, so it must already be filled in by initView during that call.
		setContentView(R.layout.activity_mine_zhifu);
		super.onCreate(savedInstanceState);
		getZFNum = getIntent().getStringExtra("inputCZNum");
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setFocusable(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptEnabled(true);
		// The name "local_obj" must match the window.local_obj call injected in onPageFinished.
		webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebViewClient(new WebViewClient() {
	           public void onPageStarted(WebView view, String url,
	                  Bitmap favicon) {
        	   // After a success, any further navigation hides the page.
        	   if(isSuccess){
        		   webView.setVisibility(View.GONE);
        	   }

	              super.onPageStarted(view, url, favicon);
	           }
	           // Every link loads in this same WebView; returning true marks the URL as handled
	           // here.
	           public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	   webView.loadUrl(url); 
	              return true;
	           }
	           public void onPageFinished(WebView view, String url) {
	              // 把页面文本交给 local_obj.showSource 判断支付结果
	              view.loadUrl("javascript:window.local_obj.showSource(" +
	                     "document.documentElement.innerText);");
	              super.onPageFinished(view, url);
	           }
	           public void onReceivedSslError(WebView view,
	                  SslErrorHandler handler, SslError error) {
	              // Any certificate error cancels the load, and the page stays unloaded.
	              handler.cancel();
	           }
	        });
		webView.loadUrl("http://www.pay.example/index.php?m=order&c=api&a=alipay_wap_pay&number="+getZFNum);

	}

	@Override
	public void onClick(View v) {

	}
	
	final class InJavaScriptLocalObj {
	      public void showSource(String html) {
	    	  if(html.contains("成功付款")){
	    		  isSuccess = true;
	    	  }
	    	  if(isSuccess){
	    		  JSONObject objectStr;
				try {
					// The whole page text must itself be JSON. optInt gives 0 when "result" is
					// missing, which takes the failure branch. If parsing throws, the exception is
					// swallowed and message 10 is never sent.
					objectStr = new JSONObject(html);
					int result_code =objectStr.optInt("result");
					if(result_code ==1){//充值成功
						setResult(Activity.RESULT_OK);
					}else{//充值失败
						Intent intent = new Intent();
						intent.putExtra("error_msg",objectStr.optString("error_msg"));
						setResult(Activity.RESULT_CANCELED, intent);
					}
					handler.sendEmptyMessage(10);
				} catch (JSONException e) {
				}
	    	  }
	      }
	   }

	@Override
	public void onLeftFunc() {
		// After a success, the title bar's left button just finishes, without going through
		// message 10.
		if(isSuccess){
			finish();
		}else{
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				// With no page history left, leaving goes through message 10, so the caller still
				// receives 753 and the order number.
				handler.sendEmptyMessage(10);
			}
		}
	}

	@Override
	public void onRightFunc() {

	}

	@Override
	protected void initView() {
		webView = (WebView) findViewById(R.id.webview);
		titleBar = (TitleBar) findViewById(R.id.titleBar);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);

	}

	@Override
	protected void onUseInstanceState(Bundle arg0) {

	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors onLeftFunc. Returning true consumes the key, so the default Back handling never
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isSuccess) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				handler.sendEmptyMessage(10);
			}
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

}
