/*
 * Shows a prize won in a lucky game and lets the user share it or supply a delivery address.
 * initData reads the prize bean and the "ym" game extra to fill the picture, the share text and
 * the address button's visibility. The share button opens a share dialog with the edited text. The
 * address button leads to an address screen whose reply is shown here. Leaving by the title bar or
 * by the back key returns result code 5.
 */
package com.ralteria.mimi.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.M;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.ZhuanPanBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.SNSDialog;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

public class GetPrizeActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	private TitleBar titleBar;

	private EditText desc;
	private ImageView img;
	private Button share, btnAddress;
	/**
	 * Prize passed in as the serializable "bean" extra. initData and both click handlers read it,
	 * so the screen expects it to be present.
	 */
	private ZhuanPanBean resultBean;
	private SNSDialog dialog;
	private TextView tvAddress;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.getprize_layout);
		super.onCreate(arg0);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLeftFunc() {
		// Result code 5 is returned whether the user leaves by the title bar or by the back key
		// (see onBackPressed).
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
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		desc = (EditText) findViewById(R.id.prize_desc);
		img = (ImageView) findViewById(R.id.prize_img);
		share = (Button) findViewById(R.id.prize_share);
		btnAddress = (Button) findViewById(R.id.prize_address);
		tvAddress = (TextView) findViewById(R.id.tv_prize_address);
	}

	@Override
	protected void initData() {
		resultBean = (ZhuanPanBean) getIntent().getSerializableExtra("bean");
		// Style "1" marks a prize that needs a delivery address, so the address button is shown
		// only then.
		if (resultBean.getStyle().equals("1")) {
			btnAddress.setVisibility(View.VISIBLE);
		} else {
			btnAddress.setVisibility(View.GONE);
		}
		String result;
		// Quantity prefix example: mz "5" with goods name X gives "5个X", while an empty or "0" mz
		// gives just the goods name.
		if (!TextUtils.isEmpty(resultBean.getMz())
				&& !"0".equals(resultBean.getMz())) {
			result = resultBean.getMz() + "个"
					+ resultBean.getGoodsname();
		} else {
			result = resultBean.getGoodsname();
		}
		imageLoader.displayImage(resultBean.getPic(), img);
		// The "ym" extra names the game the prize came from and picks the pre-filled share text. A
		// value other than zadan or zhuanpan leaves the text from the layout.
		if(getIntent().getStringExtra("ym").equals("zadan"))
			desc.setText("好运随时有，今天特别多，我在密密玩幸运砸蛋又中奖啦，把幸运传给你吧！~|");
		if(getIntent().getStringExtra("ym").equals("zhuanpan"))
			desc.setText("好运随时有，今天特别多，我在密密玩幸运转盘又中奖啦，把幸运传给你吧！~|");
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The dialog takes the user's nickname, the prize picture and the text in desc at
				 // click time, so the user's edits are what gets shared.
				 dialog = new SNSDialog(mContext,
				 CommonUtils.getNickName(), resultBean.getPic(),
				 null, "1", "0",
				 desc.getText().toString(),
				 "砸蛋");
				 dialog.setJuBaoGone();
				 dialog.show();
			}
		});
		btnAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				M.gotoReceiveAddress(GetPrizeActivity.this, "GetPrize",
						resultBean.getId());
			}

		});
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			// Request 1164 carrying a "writeAddress" extra is shown as the entered address, and
			// the address button is hidden so it cannot be entered twice.
			case 1164:
				String addressMessage = data.getExtras().getString(
						"writeAddress");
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
