/*
 * Runs the egg-smashing draw. On start it requests the turntable for type 2, whose reply, parsed
 * in result, supplies the turntable id and the diamond cost, and it shows the starting egg image
 * through a Handler message. Tapping the egg waits until that cost is known, asks for confirmation
 * unless the screen was opened for a gift, then posts the draw. A successful draw stores the
 * prize, switches to the ending image and, two seconds later, opens GetPrizeActivity with it and
 * closes; an error_no of 400 opens MyAccountActivity instead.
 */
package com.ralteria.mimi.activity.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.ZhuanPanBean;
import com.ralteria.mimi.bean.ZhuanPanListBean;
import com.ralteria.mimi.utils.BitmapUtil;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

@SuppressLint("HandlerLeak")
public class ZaDanActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	private TitleBar titleBar;
	private ImageButton imagebutton_entershuoming;
	private ImageView pngview;
	/**
	 * Both come from the turntable reply in result; mizuanNum stays null until then, and the egg's
	 * click handler refuses to draw while it is empty.
	 */
	private String tableid;
	private String mizuanNum;
	private Runnable mRunnable;
	private Handler mHandler;
	/**
	 * Prize returned by the draw; message 1 passes it to GetPrizeActivity, so it must be set
	 * before mRunnable runs.
	 */
	private ZhuanPanBean resultBean;
	/**
	 * Overwritten in initData by intent extras; only the value gift of initType changes behaviour,
	 * adding style and gift id to the draw and skipping the confirmation dialog.
	 */
	private String initType = "";
	private String initStyle = "";
	private String initGiftId = "";

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.zadan_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void result(String result) {
		if (result != null) {
			BaseBean1<ZhuanPanListBean> basebean = new Gson().fromJson(result,
					new TypeToken<BaseBean1<ZhuanPanListBean>>() {
					}.getType());
			// Only result 1 fills tableid and mizuanNum; any other reply leaves them unset, so
			// tapping the egg keeps showing the loading toast.
			if (basebean.getResult() == 1) {
				ZhuanPanListBean bean = basebean.getData();
				tableid = bean.getTurntable_id();
				mizuanNum = bean.getMidiamonds();
			}
		}
	}

	@Override
	protected void initView() {
		View v = findViewById(R.id.background);
		Bitmap readBitMap = BitmapUtil
				.readBitMap(this, R.drawable.zadan_bg);
		Drawable drawable = new BitmapDrawable(readBitMap);
		v.setBackgroundDrawable(drawable);

		titleBar = (TitleBar) findViewById(R.id.titleBar);
		pngview = (ImageView) findViewById(R.id.zadan_pngview);
		imagebutton_entershuoming = (ImageButton) findViewById(R.id.imagebutton_entershuoming);
	}

	@Override
	protected void initData() {
		// These replace the empty-string defaults with whatever the caller put in the intent.
		initType = getIntent().getStringExtra("type");
		initStyle = getIntent().getStringExtra("mType");
		initGiftId = getIntent().getStringExtra("giftId");
		RequestParams params = new RequestParams();
		params.put("type", "2");
		// Posted without a handler of its own; result parses a reply of this turntable shape.
		post("index.php?m=feed&c=api&a=get_turnpan", params);
		// 延时 跳转
		mHandler = new Handler() {
			// handlemessage为处理消息的方法
			@Override
			public void handleMessage(Message msg) {
				// 判断消息的引用
				if (msg.what == 1) {
					// 跳转
					Intent mIntent = new Intent();
					// Message 1 ends the draw: it carries the stored prize to GetPrizeActivity,
					// tags the source as zadan, and finishes this screen.
					mIntent.setClass(mContext, GetPrizeActivity.class);
					mIntent.putExtra("bean", resultBean);
					mIntent.putExtra("ym", "zadan");
					startActivity(mIntent);
					ZaDanActivity.this.finish();
				} else if (msg.what == 2) {
					// 开始
					try {
						// Message 2, sent once from initData, swaps in the starting egg image.
						pngview.setImageResource(R.drawable.zadan_gif_begin);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				super.handleMessage(msg);
			}
		};

		// Posted with a two-second delay after a successful draw so the ending image shows before
		// the prize screen opens; it only forwards message 1 to mHandler.
		mRunnable = new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				// 给handle发送消息
				mHandler.sendMessage(msg);
			}
		};

		// sendMessage queues the message, so the starting image is set on a later pass of the
		// handler's loop rather than inside initData.
		Message msg = new Message();
		msg.what = 2;
		// 给handle发送消息
		mHandler.sendMessage(msg);

	}

	/** 获取到当前被分配的位置 */
	private void getPricePlace() {
		RequestParams params = new RequestParams();
		params.put("type", "2");
		params.put("turntable_id", tableid);
		// Only the gift path adds style and gift id to the draw request.
		if (initType.equals("gift")) {
			params.put("style", initStyle);
			params.put("giftid", initGiftId);
		}
		post("index.php?m=feed&c=api&a=user_turn", params,
				new AsyncHttpResponseHandler() {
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
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = responseBody != null ? new String(responseBody) : null;
						if (result != null) {
							BaseBean1<ZhuanPanBean> basebean = new Gson()
									.fromJson(
											result,
											new TypeToken<BaseBean1<ZhuanPanBean>>() {
											}.getType());
							if (basebean.getResult() == 1) {
								resultBean = basebean.getData();
								// Disabling the egg stops further taps from starting another draw
								// while the two-second delay runs.
								pngview.setEnabled(false);
								pngview.setImageResource(R.drawable.zadan_gif_end);
								mHandler.postDelayed(mRunnable, 2000);
							} else if (basebean.getError_no() == 400) {// 砸蛋余额不足
								ToastAlone.show(mContext,
										basebean.getError_msg());
								Intent mIntent = new Intent();
								mIntent.setClass(mContext,
										MyAccountActivity.class);
								startActivity(mIntent);
							} else {
								ToastAlone.show(mContext,
										basebean.getMessage());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// A network failure only shows a toast; the egg remains clickable for
						// another try.
						ToastAlone.show(mContext,
								"加载失败，请检查网络情况。");
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		imagebutton_entershuoming.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ZadanShuomingActivity.class));
			}
		});
		pngview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mizuanNum)) {
					ToastAlone.show(mContext,
							"加载砸蛋数据中，请稍后重试！");
				} else {
					// Gift draws go straight to the request; other draws first confirm the diamond
					// cost taken from mizuanNum.
					if(initType.equals("gift")){
						getPricePlace();
					}else{
						new AlertDialog.Builder(mContext)
						.setTitle("温馨提示")
						.setMessage("砸蛋将会花费" + mizuanNum + "个密钻哦！")
						.setPositiveButton("继续", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								getPricePlace();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
					}
					
				}
			}
		});

	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

	// 重写返回按钮的方法
	@Override
	public void onBackPressed() {
		// Result code 5 is set on both exits, back and the title bar's left button; the prize path
		// finishes without it, so the caller gets RESULT_CANCELED there.
		setResult(5);
		super.onBackPressed();
	}

	@Override
	public void onLeftFunc() {
		setResult(5);
		finish();
	}

	@Override
	public void onRightFunc() {

	}

}
