/*
 * Shows a prize won on the wheel or egg game, passed in as the "bean" extra. The prize picture is
 * drawn over a decoded background, and the share text is pre-filled according to the "ym" extra.
 * Physical prizes show an address button that opens an address form, and the returned address
 * replaces the button. Leaving by the title bar's left button or the back key reports result code
 * 5 to the caller.
 */
package com.lanbelia.mimi.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelia.mimi.R;
import com.lanbelia.mimi.activity.NetActivity;
import com.lanbelia.mimi.bean.ZhuanPanBean;
import com.lanbelia.mimi.utils.BitmapUtil;
import com.lanbelia.mimi.utils.CommonUtils;
import com.lanbelia.mimi.view.SNSDialog;
import com.lanbelia.mimi.view.TitleBar;

public class GetPrizeActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	private RelativeLayout relativeLayout_getprize;
	private TitleBar titleBar;
	private ImageView img;
	private Button share;
	private EditText desc;
	private SNSDialog dialog;
	private ZhuanPanBean resultBean;
	private Button btnAddress;
	private TextView tvAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set ahead of super.onCreate rather than in initView, so initView only
		// looks the views up.
		setContentView(R.layout.getprize_layout);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLeftFunc() {
		// Result code 5 is returned on both exit paths, here and in onBackPressed.
		setResult(5);
		finish();
	}

	@Override
	public void onRightFunc() {

	}

	@Override
	protected void result(String result) {

	}

	@Override
	protected void initView() {
		relativeLayout_getprize = (RelativeLayout) findViewById(R.id.relativeLayout_getprize);
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		desc = (EditText) findViewById(R.id.prize_desc);
		img = (ImageView) findViewById(R.id.prize_img);
		share = (Button) findViewById(R.id.prize_share);
		btnAddress = (Button) findViewById(R.id.prize_address);
		tvAddress = (TextView) findViewById(R.id.tv_prize_address);

	}

	@Override
	protected void initData() {
		relativeLayout_getprize = (RelativeLayout) findViewById(R.id.relativeLayout_getprize);
		Bitmap readBitMap = BitmapUtil.readBitMap(GetPrizeActivity.this, R.drawable.zjbj);
		Drawable drawable = new BitmapDrawable(readBitMap);
		relativeLayout_getprize.setBackgroundDrawable(drawable);
		resultBean = (ZhuanPanBean) getIntent().getSerializableExtra("bean");
		// 真实奖品需要填写收货地址
		if("1".equals(resultBean.getStyle())){
			btnAddress.setVisibility(View.VISIBLE);
		}else{
			btnAddress.setVisibility(View.GONE);
		}
		String prizeName = "";
		// The amount prefix is added only when mz is non-empty and not "0": mz "5" with goods name
		// G gives "5个G", and otherwise the text is just the goods name.
		if (!TextUtils.isEmpty(resultBean.getMz()) && !"0".equals(resultBean.getMz())) {
			prizeName = resultBean.getMz() + "个" + resultBean.getGoodsname();
		} else {
			prizeName = resultBean.getGoodsname();
		}
		imageLoader.displayImage(resultBean.getPic(), img, options);
		
		// ym names the game that opened this screen. "zadan" and "zhuanpan" each pre-fill their
		// own share text, and any other value keeps the layout's text.
		if(getIntent().getStringExtra("ym").equals("zadan")){
			desc.setText("好运随时有，今天特别多，我在密密玩幸运砸蛋又中奖啦，把幸运传给你吧！~|");
		}
		if(getIntent().getStringExtra("ym").equals("zhuanpan")){
			desc.setText("好运随时有，今天特别多，我在密密玩幸运转盘又中奖啦，把幸运传给你吧！~|");
		}

	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog gets the nickname, the prize picture and the description as it reads
				// at tap time, so any edits the user made to desc are shared.
				dialog = new SNSDialog(mContext, CommonUtils.getNickName(), resultBean.getPic(), null, "1", "0",
						desc.getText().toString(), "砸蛋");
				dialog.setJuBaoGone();
				dialog.show();

			}
		});
		
		btnAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, ReceiveAddressActivity.class);
				mIntent.putExtra("pid", resultBean.getId());
				// Request code 1164 matches this form's answer in onActivityResult, and pid
				// carries the prize id.
				startActivityForResult(mIntent, 1164);
			}
		});
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only a successful 1164 result is used: the returned writeAddress text is shown, and the
		// button is hidden so the address is not entered twice.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 1164:
				String addressMessage = data.getExtras().getString("writeAddress");
				tvAddress.setText(addressMessage);
				btnAddress.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		setResult(5);
		super.onBackPressed();
	}

}
