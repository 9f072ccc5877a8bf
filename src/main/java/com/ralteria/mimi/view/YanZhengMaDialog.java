/*
 * Shows a code image fetched over HTTP and checks the user's typed text against the code the
 * server sent with that image. An image loads when the dialog is created, and the retry link loads
 * another. A background task writes both the expected code and the bitmap to fields, and the UI
 * thread then displays the bitmap. The submit button compares the input with the stored code and
 * reports the outcome to an optional callback.
 */
package com.ralteria.mimi.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.android.utils.ToastAlone;
import com.lanbelia.mimi.R;

import java.net.HttpURLConnection;
import java.net.URL;

public class YanZhengMaDialog extends Dialog {

    private ImageView yanzheng_img;
    private TextView yanzheng_retry;
    private TextView yanzheng_state;
    private EditText yanzheng_txt;
    private Button yanzheng_btn;
	/**
	 * Stays empty until a fetch succeeds, and while empty every submit counts as a failure.
	 */
	private String yanzheng_code = "";
	private Bitmap yanzheng_bitmap = null;
	private OnResultCallBack callback;

	public YanZhengMaDialog(Context context) {
		super(context, R.style.RalteriaTheme_Dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_yanzhengma);
		initView();
		setClick();
	}

	private void initView(){
		yanzheng_img = (ImageView) findViewById(R.id.yanzheng_img);
		yanzheng_retry = (TextView) findViewById(R.id.yanzheng_retry);
		yanzheng_state = (TextView) findViewById(R.id.yanzheng_state);
		yanzheng_txt = (EditText) findViewById(R.id.yanzheng_txt);
		yanzheng_btn = (Button) findViewById(R.id.yanzheng_btn);
		// setFlags replaces all of the paint's flags with the underline flag alone.
		yanzheng_retry.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		getCodeImg();
	}
	
	private void setClick(){
		yanzheng_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCodeImg();
			}
		});
		yanzheng_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires an exact, case-sensitive match.
				if(!TextUtils.isEmpty(yanzheng_code)&&yanzheng_txt.getText().toString().equals(yanzheng_code)){
					yanzheng_state.setVisibility(View.INVISIBLE);
					ToastAlone.show(getContext(), "验证成功");
					// The dialog is dismissed before onSuccess runs.
					dismiss();
					if (callback!=null) {
						callback.onSuccess();
					}
				}else{
					yanzheng_state.setVisibility(View.VISIBLE);
					if (callback!=null) {
						callback.onFailed();
					}
				}
			}
		});
	}

	/** 
	 * 获取验证码图片 
	 */
	private void getCodeImg(){
		// doInBackground runs off the UI thread and writes the fields, and onPostExecute reads
		// them back on the UI thread.
		new AsyncTask<Object, Object, Object>(){
			@Override
			protected void onPostExecute(Object result) {
				yanzheng_img.setImageBitmap(yanzheng_bitmap);
			}
			@Override
			protected Object doInBackground(Object... params) {
		        try {
		            URL getUrl = new URL("http://captcha.example:8080/checkcode.php");
		            HttpURLConnection conn = (HttpURLConnection) getUrl.openConnection();
		            //获取解码后的验证码
		            yanzheng_code = new String(Base64.decode(conn.getHeaderField("ContentMsg"), 0), "UTF-8");
		            //转换成Bitmap图像
		            yanzheng_bitmap = BitmapFactory.decodeStream(conn.getInputStream());
		        } catch (Exception ex) {
		            ex.printStackTrace();
		        }
		        return null;
			}
		}.execute();
    } 
	
	/**
	 * May be null, and both result paths check for it.
	 */
	public void setResultCallBack(OnResultCallBack callback){
		this.callback = callback;
	}
	
	public interface OnResultCallBack{
		public void onSuccess();
		public void onFailed();
	}
}
