/*
 * Loads the gifts the user has received into a grid and lets the user open a game screen for two
 * kinds of gift. postGiftData fetches the list and hands it to the adapter, and the adapter calls
 * back into onPostGiftClick when a gift is tapped. Gift 13 or "金蛋" opens ZaDanActivity and gift 14
 * or "转盘" opens ZhuanPanActivity, each only while its count is above zero and with mType "2".
 * Either screen is started with request code 3, and when it returns the list is loaded again.
 */
package com.ralteria.mimi.fragment.mine;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.activity.mine.MyGiftListActivity;
import com.ralteria.mimi.activity.mine.ZaDanActivity;
import com.ralteria.mimi.activity.mine.ZhuanPanActivity;
import com.ralteria.mimi.adapter.ReceiveGiftAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.GiftBean;
import com.ralteria.mimi.fragment.NetFragment;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.TUtils;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的礼品-收取礼品
 * **/
public class MyReceiveGiftFragment extends NetFragment implements ReceiveGiftAdapter.AdapterPostGiftCallBack{
	Button bLook;
	ReceiveGiftAdapter rgAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_receive_gift, container,false);
	}

	@Override
	public void onClick(View v) {
	
	}

	@Override
	protected void initView() {
		// Views are found through the host activity rather than the fragment's own view, so the
		// button must already be in the activity's hierarchy when initView runs.
		bLook = (Button) getActivity().findViewById(R.id.btn_Look);
	}

	@Override
	protected void initData() {
		GridView Receivegridview = (GridView) getActivity().findViewById(R.id.receive_gift_gridview);
		rgAdapter = new ReceiveGiftAdapter(mContext);
		rgAdapter.setPostGiftCallBack(this);
		Receivegridview.setAdapter(rgAdapter);
		// A fully transparent selector hides the grid's default press highlight.
		Receivegridview.setSelector(new ColorDrawable(0x00000000));
		postGiftData();
	}

	@Override
	protected void setListener() {
		bLook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(),MyGiftListActivity.class);
				startActivity(it);						
			}
		});
	}
	//查询收到的礼物列表
	private void postGiftData() {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("userid", CommonUtils.getUserId());
		post("index.php?m=gift&c=api&a=mygift", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						// A missing body is replaced by placeholder text, so Gson is never handed
						// null.
						String response = " response is null";
						if (responseBody != null) {
							response = new String(responseBody);
						}
						try {
							BaseBean<GiftBean> bean = new Gson().fromJson(response,new TypeToken<BaseBean<GiftBean>>() {
											}.getType());
							if (bean.getResult() == 1) {//查询列表成功
								List<GiftBean> temp = bean.getData();//全部
								// Empty or missing data only shows the message; the adapter is not
								// touched and keeps what it held before.
								if(temp == null || temp.size() == 0){
									showMsg("暂未收到礼物！");
								}else{
									//加入适配器
									rgAdapter.setData(temp);
								}
							}else{
								showMsg("暂未收到礼物！");
							}
						} catch (Exception e) {
							e.printStackTrace();
							showMsg("暂未收到礼物！");
							// Only a parse failure clears the grid; a failed result code leaves it
							// as it was.
							rgAdapter.clearData();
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
	/**
	 * 自定义布局的toast提示信息
	 */
	protected  void showMsg(String tMsg){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.xy_toast, null);		
		TUtils toast = new TUtils(mContext);
		toast.setView(view);
		toast.setDuration(600);
		toast.setGravity(Gravity.CENTER, 0, 0);
		TextView tv = (TextView) view.findViewById(R.id.ToastInfo);
		tv.setText(tMsg);
    	toast.show(); 
	}
	@Override
	public void onPostGiftClick(int giftId,int giftNum,String giftName){
		Intent mIntent = new Intent();
		// Matches by id or by name, so either one on its own is enough; a count of zero or less
		// opens nothing.
		if(giftId == 13 || giftName.equals("金蛋") ){
			if(giftNum > 0){
				mIntent.setClass(mContext, ZaDanActivity.class);
				mIntent.putExtra("type", "gift");
				mIntent.putExtra("giftId", giftId+"");
				mIntent.putExtra("mType", "2"); //收取礼物的类型
				// Request code 3 is the code onActivityResult watches for to reload the list.
				startActivityForResult(mIntent,3);
			}
		}
		if(giftId == 14 || giftName.equals("转盘") ){
			if(giftNum > 0){
				mIntent.setClass(mContext, ZhuanPanActivity.class);
				mIntent.putExtra("type", "gift");
				mIntent.putExtra("giftId", giftId+"");
				mIntent.putExtra("mType", "2"); //收取礼物的类型
				startActivityForResult(mIntent,3);
			}
		}
	}
	/*
	 * 返回执行的方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		switch (requestCode) {
		case 3:
			// Reloads whatever the result code, so returning from the game screen by any route
			// refreshes the gift list.
			postGiftData();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
