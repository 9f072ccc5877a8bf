/*
 * Shows a grid of gifts with the user's coin and diamond balances and sends one unit of the
 * selected gift using the ids passed in the fragment arguments. Each resume reloads the gift list,
 * which fills the adapter and a map from gift id to price text. The send button checks the
 * selection held in curSelectId and posts a give request. A zero result offers to buy the gift: a
 * successful purchase retries the send, and any other purchase result opens a recharge dialog
 * leading to MyAccountActivity. Any non-zero give result finishes the host activity with
 * RESULT_OK.
 */
package com.ralteria.mimi.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.mine.MyAccountActivity;
import com.ralteria.mimi.adapter.GiftAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.GiftBean;
import com.ralteria.mimi.bean.SendGiftBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SendGiftFragment extends NetFragment {
	Button bSend;
	TextView tvMicoins, tvMidiamonds;
	TextView gift_username;
	/**
	 * Filled from the arguments in onCreate; objid and obj are added to the give request only when
	 * both are non-null.
	 */
	private String useredid;
	private String objid;
	private String obj;
	private String username;
	RelativeLayout lBottom;

	GiftAdapter gAdapter;

	/**
	 * "0" means nothing is selected: the send button refuses it, and any other value is parsed
	 * with Integer.parseInt, so it must be numeric.
	 */
	String curSelectId = "0";
	String curSelectName = "";
	/**
	 * Maps gift id to price followed by unit, e.g. price 10 and unit "x" give "10x"; each list
	 * load overwrites entries by id without clearing the map.
	 */
	Map<String, String> tempGiftMap = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here, so the fragment has to be created with an
		// arguments Bundle.
		useredid = getArguments().getString("useredid");
		objid = getArguments().getString("objid");
		obj = getArguments().getString("obj");
		username = getArguments().getString("username");

	}

	@Override
	protected void result(String result) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gift, container, false);
	}

	@Override
	public void onClick(View v) {
		postGiftData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the selection before the list is reloaded, so the send button cannot post an id
		// from before the refresh.
		curSelectId = "0";
		postGiftData();
	}

	@Override
	protected void initView() {
		// The send button and, in initData, the grid are looked up in the activity's hierarchy;
		// the rest come from this fragment's own view.
		bSend = (Button) getActivity().findViewById(R.id.btn_send);
		tvMicoins = (TextView) getView().findViewById(R.id.my_micoins);
		tvMidiamonds = (TextView) getView().findViewById(R.id.my_midiamonds);
		gift_username = (TextView) getView().findViewById(R.id.gift_username);
		lBottom = (RelativeLayout) getView().findViewById(R.id.bottom_layout);

	}

	@Override
	protected void initData() {
		GridView gridview = (GridView) getActivity().findViewById(
				R.id.gift_gridview);
		gAdapter = new GiftAdapter(mContext);
		gift_username.setText(username);
		gAdapter.showPrice();
		gAdapter.setCsgid(new GiftAdapter.curSelectGiftId() {
			@Override
			public void getGiftId(String curGiftId, boolean curStatus) {
				// A deselection resets the id to the "0" sentinel, so the send button then shows
				// the pick-a-gift message.
				if (curStatus) {
					curSelectId = curGiftId;
				} else {
					curSelectId = "0";
				}

			}
		});
		gAdapter.setCsgName(new GiftAdapter.curSelectGiftName() {
			@Override
			public void getGiftName(String curGiftName) {
				// The name is kept even after deselection; it is only read for the out-of-stock
				// dialog text.
				curSelectName = curGiftName;
			}

		});
		gridview.setAdapter(gAdapter);
		// A transparent ColorDrawable hides the grid's default selection highlight; selection
		// state is tracked through the adapter callbacks.
		gridview.setSelector(new ColorDrawable(0));

	}

	@Override
	protected void setListener() {
		bSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (curSelectId.equals("0")) {
					showMsg("请选择一个礼物");
				} else {
					postSendGift(curSelectId);
				}
			}
		});
	}

	private void postGiftData() {
		// The progress dialog is shown here and again in onStart; onFinish dismisses it once the
		// request ends, whether it succeeded or failed.
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("userid", CommonUtils.getUserId());
		post("index.php?m=gift&c=api&a=giftlist", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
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

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String response = "";
						if (responseBody != null) {
							response = new String(responseBody);
						} else {
							// A null body becomes non-JSON text, so Gson throws, the exception is
							// caught, and the balances and grid stay as they were.
							response = " response is null";
						}
						try {
							BaseBean1<SendGiftBean> bean = new Gson()
									.fromJson(
											response,
											new TypeToken<BaseBean1<SendGiftBean>>() {
											}.getType());
							tvMicoins.setText(bean.getData().getUserinfo()
									.getMicoins());
							tvMidiamonds.setText(bean.getData().getUserinfo()
									.getMidiamonds());
							List<GiftBean> temp = bean.getData().getGiftinfo();
							bean.getData().getUserinfo();
							gAdapter.setData(temp);
							// Builds the price text shown in the out-of-stock dialog from the list
							// just handed to the adapter.
							for (int i = 0; i < gAdapter.getData().size(); i++) {
								tempGiftMap.put(gAdapter.getData().get(i)
										.getId(),
										String.valueOf(gAdapter.getData().get(i).getPrice())
												+ gAdapter.getData().get(i)
														.getUnit());
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void postSendGift(final String giftid) {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("userid", CommonUtils.getUserId());
		params.put("useredid", useredid);
		// A non-numeric id throws NumberFormatException here, before any request is posted.
		params.put("giftid", Integer.parseInt(giftid));
		// Each send gives exactly one unit; the purchase request uses the key "num" instead.
		params.put("number", 1);
		if (objid != null && obj != null) {
			params.put("objid", objid);
			params.put("obj", obj);
		}

		post("index.php?m=gift&c=api&a=give", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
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

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String response = "";
						if (responseBody != null) {
							response = new String(responseBody);
						} else {
							response = " response is null";
						}
						LogUtil.e(response);
						try {
							BaseBean<String> bean = new Gson().fromJson(
									response, new TypeToken<BaseBean<String>>() {
									}.getType());
							// A result of 0 means the stock of this gift is insufficient, as the
							// dialog text states; any other result is treated as a successful
							// send.
							if (bean.getResult() == 0) {
								final Dialog KuCunDialog = new Dialog(
										getActivity(), R.style.myDialogTheme);
								View view = LayoutInflater.from(getActivity())
										.inflate(R.layout.no_kuncu_dialog, null);
								TextView tvTitle = (TextView) view
										.findViewById(R.id.kuncu_pop);
								// The price text comes from tempGiftMap, so the list must have
								// loaded before this id can be priced.
								tvTitle.setText("您的" + curSelectName
										+ "库存不足，是否花费"
										+ tempGiftMap.get(giftid) + "购买?");
								Button b_shop = (Button) view
										.findViewById(R.id.btn_go_shop);
								Button b_cancel = (Button) view
										.findViewById(R.id.btn_shop_cancel);
								b_shop.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Buying starts postBuy, which calls postSendGift again
										// with the same id if the purchase succeeds.
										postBuy(giftid);
										KuCunDialog.dismiss();

									}
								});
								b_cancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										KuCunDialog.dismiss();
									}
								});

								// Touching outside does not close the dialog, so the user must
								// pick one of its two buttons.
								KuCunDialog.setCanceledOnTouchOutside(false);
								KuCunDialog.setContentView(view);
								KuCunDialog.show();

							} else {
								ToastAlone.show(mContext, "礼物赠送成功！");
								// Reports success to the activity that started this screen, then
								// closes it.
								getActivity().setResult(Activity.RESULT_OK);
								getActivity().finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void postBuy(final String giftid) {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("userid", CommonUtils.getUserId());
		params.put("giftid", Integer.parseInt(giftid));
		params.put("num", 1);
		post("index.php?m=gift&c=api&a=buygift", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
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

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String response = "";
						if (responseBody != null) {
							response = new String(responseBody);
						} else {
							response = " response is null";
						}
						LogUtil.e(response);
						try {
							BaseBean<String> bean = new Gson().fromJson(
									response, new TypeToken<BaseBean<String>>() {
									}.getType());
							// Only a result of 1 counts as a successful purchase; it retries the
							// give request. Any other result opens the recharge dialog.
							if (bean.getResult() == 1) {
								postSendGift(giftid);
							} else {
								final Dialog chongZhiDialog = new Dialog(
										getActivity(), R.style.myDialogTheme);
								View view = LayoutInflater.from(getActivity())
										.inflate(R.layout.chongzhi_dialog, null);
								Button b_ok = (Button) view
										.findViewById(R.id.btn_go_shop);
								Button b_cancel = (Button) view
										.findViewById(R.id.btn_shop_cancel);
								b_ok.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Opens the account screen for recharging; the give
										// request is not retried after returning.
										startActivity(new Intent(mContext,
												MyAccountActivity.class));
										chongZhiDialog.dismiss();
									}
								});
								b_cancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										chongZhiDialog.dismiss();
									}
								});
								chongZhiDialog.setCanceledOnTouchOutside(false);
								chongZhiDialog.setContentView(view);
								chongZhiDialog.show();

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Builds a toast from the xy_toast layout, centred on screen, with the message placed in its
	 * ToastInfo text view.
	 */
	protected void showMsg(String tMsg) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.xy_toast, null);
		Toast toast = new Toast(mContext);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		TextView tv = (TextView) view.findViewById(R.id.ToastInfo);
		tv.setText(tMsg);
		toast.show();
	}

}
