/*
 * Runs a six-slot prize wheel. initData requests the wheel, sending the spin count cached in
 * SPUtil under zhuanpanSPKey, and result fills item1 to item6 with prize pictures. Tapping start
 * either spins at once for a "gift" entry or first confirms the cost in mizuanNum. getPricePlace
 * then asks the server for the winning plate, stores the returned times, and tells the Circleview
 * pointer to stop there. When the pointer stops, message 1 opens GetPrizeActivity with resultBean
 * and finishes this screen. start stays unclickable from the request until the pointer stops or
 * the request fails, so only one spin is in flight.
 */
package com.ralteria.mimi.activity.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.SPUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.ZhuanPanBean;
import com.ralteria.mimi.bean.ZhuanPanListBean;
import com.ralteria.mimi.view.Circleview;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class ZhuanPanActivity extends NetActivity {
	// Holds the times value from the last successful spin; initData sends it back as "times" on
	// the next wheel request.
	public static String zhuanpanSPKey = "zhuanpantimes";
	private ImageView item1, item2, item3, item4, item5, item6;
	private Circleview zhizhen;
	private ImageView start;
	private ImageButton back,imageButtonenter;
	private DisplayImageOptions option;
	private ZhuanPanBean resultBean;
	private Handler mHandler;
	private GifImageView gifview;
	private GifDrawable gifDrawable;
	private RelativeLayout zhuanpan_layout;
	// Both come from the wheel response. An empty mizuanNum is how the start button tells that the
	// wheel has not loaded.
	private String tableid,mizuanNum;
	// These defaults are replaced by the intent extras in initData and may become null;
	// comparisons use "gift".equals so null is handled.
	private String initType = "",initStyle = "",initGiftId = "";
	private SPUtil spUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.zhuanpan_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void result(String result) {
		// Only a response with result 1 changes the screen; anything else leaves the slots showing
		// their stub pictures.
		if(result!=null){
			BaseBean1<ZhuanPanListBean> basebean = new Gson().fromJson(result, new TypeToken<BaseBean1<ZhuanPanListBean>>() {}.getType());
			if(basebean.getResult()==1){
				ZhuanPanListBean bean = basebean.getData();
				tableid = bean.getTurntable_id();
				mizuanNum = bean.getMidiamonds();
				List<ZhuanPanBean> list = bean.getPlatelist();
				// Starts as 1 to 6, and each plate the server lists is removed. If the server
				// sends plates 1, 3 and 5, the list ends as [2, 4, 6].
				List<Integer> plateList = new ArrayList<Integer>();
				for(int i = 1;i < 7;i++){
					plateList.add(i);
				}
				ZhuanPanBean p1 = null;
				for(ZhuanPanBean zp : list){
					// Kept as a boxed Integer so plateList.remove(plate) removes that value.
					// remove with an int would remove by position instead.
					Integer plate = Integer.valueOf(zp.getPlate());
					if(plate == 1){
						p1 = zp;
					}
					imageLoader.displayImage(zp.getPic(), getImageView(plate),
							option);
					plateList.remove(plate);
				}
				//每个格子都不得空
				for(int i : plateList){
					imageLoader.displayImage(p1.getPic(), getImageView(i), option);
				}
			}
		}
	}
	
	// Maps plate n to the field named "item" + n by reflection, so 1 to 6 give item1 to item6. Any
	// other number throws, is caught, and returns null.
	private ImageView getImageView(int plate){
		ImageView view = null;
		Field field;
		try {
			field = ZhuanPanActivity.class.getDeclaredField("item"+plate);
			field.setAccessible(true);
			view = (ImageView)field.get(this);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * 获取奖品位置
	 */
	private void getPricePlace(){
		RequestParams params = new RequestParams();
		params.put("type", "1");
		params.put("turntable_id", tableid);
		// Only gift entries send style and giftid, taken from the "mType" and "giftId" extras.
		if("gift".equals(initType)){
			params.put("style", initStyle);
			params.put("giftid", initGiftId);
		}
		post("index.php?m=feed&c=api&a=user_turn", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog.showProgressDialog();
				super.onStart();
			}
			@Override
			public void onFinish() {
				progressDialog.dismissProgressDialog();
				super.onFinish();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				if (result != null) {
					BaseBean1<ZhuanPanBean> basebean = new Gson()
							.fromJson(result,
									new TypeToken<BaseBean1<ZhuanPanBean>>() {
									}.getType());
					if (basebean.getResult() == 1) {
						resultBean = basebean.getData();
						// Saved so the next initData sends this count.
						spUtil.putString(zhuanpanSPKey, resultBean.getTimes());
						// The stop plate is set before startRoter so the pointer knows where to
						// come to rest.
						zhizhen.setStopPlace(Integer.valueOf(resultBean.getPlate()));
						zhizhen.startRoter();
					} else {
						// start is re-enabled only on failure. After a success it stays disabled
						// until message 1 arrives.
						start.setClickable(true);
						// Error 400 shows its error_msg and opens MyAccountActivity; other errors
						// show getMessage instead.
						if(basebean.getError_no()==400){
							ToastAlone.show(mContext, basebean.getError_msg());
							Intent mIntent = new Intent();
							mIntent.setClass(mContext, MyAccountActivity.class);
							startActivity(mIntent);
						}else{
							ToastAlone.show(mContext, basebean.getMessage());
						}
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastAlone.show(mContext, "加载失败，请检查网络情况。");
				start.setClickable(true);
			}
		});
	}

	@Override
	protected void initView() {
		item1 = (ImageView) findViewById(R.id.zhuanpan_item1);
		item2 = (ImageView) findViewById(R.id.zhuanpan_item2);
		item3 = (ImageView) findViewById(R.id.zhuanpan_item3);
		item4 = (ImageView) findViewById(R.id.zhuanpan_item4);
		item5 = (ImageView) findViewById(R.id.zhuanpan_item5);
		item6 = (ImageView) findViewById(R.id.zhuanpan_item6);
		start = (ImageView) findViewById(R.id.zhuanpan_start);
		back = (ImageButton) findViewById(R.id.btn_back);
		gifview = (GifImageView) findViewById(R.id.zhuanpan_gifview);
		zhuanpan_layout = (RelativeLayout) findViewById(R.id.zhuanpan_layout);
		// The pointer is built in code and added at -1, -1, which is MATCH_PARENT for both width
		// and height.
		zhizhen = new Circleview(this, BitmapFactory.decodeResource(
				getResources(), R.drawable.zhuanpan_zhizhen));
		zhuanpan_layout.addView(zhizhen, -1, -1);
		imageButtonenter = (ImageButton) findViewById(R.id.imagebutton_entershuoming);
	}

	@Override
	protected void initData() {
		// The same default picture is used while loading, for an empty URI and on failure.
		option = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.showStubImage(R.drawable.default_user_photo)
				.showImageForEmptyUri(R.drawable.default_user_photo)
				.showImageOnFail(R.drawable.default_user_photo).build();
		initType = getIntent().getStringExtra("type");
		initStyle = getIntent().getStringExtra("mType");
		initGiftId = getIntent().getStringExtra("giftId");
		spUtil = SPUtil.getInstance();
		// A missing or empty stored count is sent as "0".
		String times = spUtil.getString(zhuanpanSPKey, "");
		if(TextUtils.isEmpty(times))
			times = "0";
		RequestParams params = new RequestParams();
		params.put("type", "1");
		params.put("times", times);
		post("index.php?m=feed&c=api&a=get_turnpan", params);
		// Created here, so no message can be posted before initData runs. 1 means the pointer
		// stopped, 2 means the cost was confirmed, and 3 starts the GIF.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == 1) {
					start.setClickable(true);
					Intent mIntent = new Intent();
					mIntent.setClass(mContext, GetPrizeActivity.class);
					mIntent.putExtra("bean", resultBean);
					mIntent.putExtra("ym", "zhuanpan");
					startActivity(mIntent);
					finish();
				}else if(msg.what ==2){
					start.setClickable(false);
					getPricePlace();
				}else if(msg.what ==3){
					try {
						gifDrawable = new GifDrawable(getResources(),
								R.drawable.zhuanpan_gif);
						gifview.setImageDrawable(gifDrawable);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				super.handleMessage(msg);
			}
		};
		// Posting message 3 loads the GIF on a later turn of the main loop rather than during
		// initData.
		Message msg = new Message();
		msg.what =3;
		mHandler.sendMessage(msg);
	}
	
	

	@Override
	protected void onDestroy() {
		// Releases the pointer view and the GIF's native bitmap.
		if(zhizhen!=null)
			zhizhen.destroyView();
		if (gifDrawable != null) {
			gifDrawable.recycle();
			gifDrawable = null;
		}
		super.onDestroy();
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The back button and onBackPressed both return result code 5.
				setResult(5);
				finish();
			}
		});

		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty mizuanNum means the wheel response has not arrived, so the spin is
				// refused with a toast.
				if(TextUtils.isEmpty(mizuanNum)){
					ToastAlone.show(mContext, "加载转盘数据中，请稍后重试！");
				}else{
					if("gift".equals(initType)){
						start.setClickable(false);
						getPricePlace();
					}else{
						// The dialog shows mizuanNum as the cost. "Continue" posts message 2,
						// which disables start and calls getPricePlace.
						new AlertDialog.Builder(mContext)  
						.setTitle("温馨提示")  
						.setMessage("抽奖将会花费"+mizuanNum+"个密钻哦！")
						.setPositiveButton("继续", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Message msg = new Message();
								msg.what = 2;
								mHandler.sendMessage(msg);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}
				}
			}
		});

		// When the pointer stops, resultBean holds the last successful user_turn response, which
		// message 1 passes on as "bean".
		zhizhen.setCircleListener(new Circleview.CircleListener() {

			@Override
			public void onStop() {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
		imageButtonenter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ZhuanpanShuomingActivity.class));
			}
		});
	}

	@Override
	protected void onUseInstanceState(Bundle arg0) {

	}

	@Override
	public void onBackPressed() {
		setResult(5);
		super.onBackPressed();
	}

}
