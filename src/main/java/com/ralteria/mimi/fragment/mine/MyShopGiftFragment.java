/*
 * Shows the points-store gift list in a grid and launches ZaDanActivity or ZhuanPanActivity for
 * gifts the user holds. postGiftData fetches the list, reads it from the giftinfo field of the
 * reply and passes it to the adapter, whose callback reaches onShopGiftClick when a gift is
 * tapped. Launches use mType "1" and request code 3, and onActivityResult reloads the list when
 * code 3 comes back.
 */
package com.ralteria.mimi.fragment.mine;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.activity.mine.ZaDanActivity;
import com.ralteria.mimi.activity.mine.ZhuanPanActivity;
import com.ralteria.mimi.adapter.MyShopGiftAdapter;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.GiftBean;
import com.ralteria.mimi.bean.SendGiftBean;
import com.ralteria.mimi.fragment.NetFragment;
import com.ralteria.mimi.utils.CommonUtils;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的礼品-积分商城
 * **/
public class MyShopGiftFragment extends NetFragment implements MyShopGiftAdapter.AdapterShopGiftCallBack{
	
	MyShopGiftAdapter gAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_shop_gift, container,false);
	}

	@Override
	public void onClick(View v) {

		
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		// Looked up in the host activity's view tree, not in the layout this fragment inflates.
		GridView gridview = (GridView) getActivity().findViewById(R.id.my_shop_gift_gridview);
		gAdapter = new MyShopGiftAdapter(mContext);
		gAdapter.setShopGiftCallBack(this);
		gridview.setAdapter(gAdapter);
		gridview.setSelector(new ColorDrawable(0x00000000));
		postGiftData();
	}

	@Override
	protected void setListener() {

	}
	//查询积分商城礼物列表
	public void postGiftData() {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("userid", CommonUtils.getUserId());
		post("index.php?m=gift&c=api&a=giftlist", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						// A missing body is replaced by placeholder text, so Gson is never handed
						// null.
						String response = " response is null";
						if (responseBody != null) {
							response = new String(responseBody);
						}
						try {
							BaseBean1<SendGiftBean> bean = new Gson().fromJson(response,new TypeToken<BaseBean1<SendGiftBean>>() {
											}.getType());
							// Unlike the received-gift reply, this one wraps the gifts in an
							// object, so the list comes from getData().getGiftinfo(); the result
							// code is not checked.
							List<GiftBean> temp = bean.getData().getGiftinfo();
							//加入适配器
							gAdapter.setData(temp);

						} catch (Exception e) {
							// Any failure, including a null data object, is only logged; setData
							// is not called, so the grid keeps its previous contents.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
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
				});
	}

	@Override
	protected void result(String result) {

	}

	@Override
	public void onShopGiftClick(int giftId, int giftNum,String giftName) {
		Intent mIntent = new Intent();
		// Gift 13 or the name "金蛋" opens ZaDanActivity, but only while the user still holds at
		// least one.
		if(giftId == 13 || giftName.equals("金蛋") ){
			if(giftNum > 0){
				mIntent.setClass(mContext, ZaDanActivity.class);
				mIntent.putExtra("type", "gift");
				mIntent.putExtra("giftId", giftId+"");
				mIntent.putExtra("mType", "1"); //积分商城礼物的类型
				startActivityForResult(mIntent,3);
			}
		}
		
		// Gift 14 or the name "转盘" opens ZhuanPanActivity, under the same count rule.
		if(giftId == 14 || giftName.equals("转盘") ){
			if(giftNum > 0){
				mIntent.setClass(mContext, ZhuanPanActivity.class);
				mIntent.putExtra("type", "gift");
				mIntent.putExtra("giftId", giftId+"");
				mIntent.putExtra("mType", "1"); //积分商城礼物的类型
				startActivityForResult(mIntent,3);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 3:
			// Reloads on any return with request code 3, whatever the result code.
			postGiftData();
			break;

		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
