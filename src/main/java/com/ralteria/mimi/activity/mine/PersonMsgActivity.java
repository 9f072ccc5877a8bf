/*
 * Shows a list of push messages with pull to refresh, fetched ten at a time from the feed API, and
 * opens the related content when one is tapped. initData attaches the adapter and requests from
 * offset 0. Pulling down asks again from offset 0, and pulling up asks from the current row count.
 * doPost's handler uses the list's current pull mode to decide whether the returned rows replace
 * or extend the adapter data. PersonMessageAdapter draws each PersonMessageBean through a recycled
 * ViewHolder.
 */
package com.ralteria.mimi.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.huodong.ExerceseContentActivity;
import com.ralteria.mimi.activity.huodong.ExerciseMovieContentActivity;
import com.ralteria.mimi.activity.vmovie.VmovieContentActivity;
import com.ralteria.mimi.activity.xinyuan.DesireDetailActivity;
import com.ralteria.mimi.adapter.MBaseAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.PersonMessageBean;
import com.ralteria.mimi.utils.BitmapUtil;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.view.MaskImage;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

/** 私信AC*/
public class PersonMsgActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	private TitleBar tb_personmsg;
	private PullToRefreshListView lv_personmsg;
	/**
	 * Holds the loaded messages, and its data size is the offset the next pull-up request sends.
	 */
	private PersonMessageAdapter adapter;
	private LinearLayout linearLayoutPmsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that the findViewById calls in initView find
		// their views if the base class runs them during its own onCreate.
		setContentView(R.layout.activity_mine_personmsg);
		super.onCreate(savedInstanceState);

	}

	
	@Override
	public void onClick(View v) {
		
	}

	

	@Override
	protected void initView() {
		linearLayoutPmsg = (LinearLayout) findViewById(R.id.linearLayoutPmsg);
		Bitmap bitmap = BitmapUtil.readBitMap(this, R.drawable.modify_info_bg); 
		Drawable drawable= new BitmapDrawable(bitmap); 
		linearLayoutPmsg.setBackgroundDrawable(drawable); 
		
		tb_personmsg = (TitleBar) findViewById(R.id.titlebar);
		lv_personmsg = (PullToRefreshListView) findViewById(R.id.mine_personmsg_listview);
	}

	
	@Override
	protected void initData() {
		// The adapter is attached before doPost(0) because the response handler writes its rows
		// straight into it.
		adapter =new PersonMessageAdapter(mContext);
		lv_personmsg.setAdapter(adapter);
		doPost(0);

	}

	@Override
	protected void setListener() {
		tb_personmsg.setOnTitleBarListener(this);
		// 加载
		lv_personmsg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at offset 0, and the handler then replaces the rows instead
				// of appending them.
				doPost(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up uses the number of rows already loaded as the offset: with 20 rows
				// shown, the request asks for items 20 to 29.
				doPost(adapter.getData().size());
			}
		});

		lv_personmsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's first position belongs to the pull-to-refresh header row, so position
				// 1 maps to data index 0.
				PersonMessageBean PMB = adapter.getData().get(position - 1);
				Intent mIntent = new Intent();
				
				// The type string is parsed as an integer to pick the detail screen, and a
				// non-numeric type throws NumberFormatException.
				switch (Integer.valueOf(PMB.getType())) {
				case 1: //微电影
					mIntent.setClass(mContext, VmovieContentActivity.class);
					mIntent.putExtra("videoId", Integer.parseInt(PMB.getObjid()));
					break;
					
				case 2: //心愿
					mIntent.setClass(mContext, DesireDetailActivity.class);
					// Wish details receive the object id as a string, while the other three
					// targets get it parsed to an int.
					mIntent.putExtra("desiredid", PMB.getObjid());
					break;

				case 3: //活动
					mIntent.setClass(mContext, ExerceseContentActivity.class);
					mIntent.putExtra("exerciseId", Integer.parseInt(PMB.getObjid()));
					break;
					
				case 5:
					mIntent.setClass(mContext, ExerciseMovieContentActivity.class);
					mIntent.putExtra("id", Integer.valueOf(PMB.getObjid()));
					break;

				// Any other type, such as 4, returns before startActivity, so the tap has no
				// effect.
				default:
					return;
				}
				startActivity(mIntent);
			}
		});

	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {
		
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {
		
	}

	@Override
	protected void result(String result) {
		
	}
	private class PersonMessageAdapter extends MBaseAdapter<PersonMessageBean>{

		
		public PersonMessageAdapter(Context context) {
			super(context);
			// Avatars show the default user photo while loading, on an empty URL and on failure,
			// and downloaded images are cached on disc.
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_user_photo)
			.showImageOnFail(R.drawable.default_user_photo)
			.showStubImage(R.drawable.default_user_photo)
			.cacheOnDisc()//设置下载的图片是否缓存在SD卡中
			.build();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// A new row inflates the layout once and keeps its child views in a ViewHolder tag,
			// and a recycled row reads them back from that tag.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.list_item_personmsg_mine, null);
				holder.name=(TextView) convertView.findViewById(R.id.personmsg_name);
				holder.sex=(ImageView) convertView.findViewById(R.id.personmsg_sex);
				holder.time=(TextView) convertView.findViewById(R.id.personmsg_time);
				holder.desc=(TextView) convertView.findViewById(R.id.personmsg_desc);
				holder.img=(MaskImage) convertView.findViewById(R.id.personmsg_img);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
				// reSet clears the previous row's text and avatar so that a recycled row shows no
				// stale content before the new values arrive.
				holder.reSet();
			}
			PersonMessageBean personMessage=data.get(position);
			holder.name.setText(personMessage.getNickname());
			// time holds a numeric timestamp string that is parsed to long for TimeUtils, and
			// non-numeric text throws.
			holder.time.setText(TimeUtils.formatDateTime2(Long.parseLong(personMessage.getTime())));
			holder.desc.setText(personMessage.getContent());
			imageLoader.displayImage(personMessage.getHeadpic(), holder.img,options);
			String sex=personMessage.getSex();
			// Only the string "1" shows the boy icon, and any other value, null included, shows
			// the girl icon; both branches set the image, so reSet leaves sex alone.
			if ("1".equals(sex)) {
				holder.sex.setImageResource(R.drawable.myspace_sex_boy);
			}else{
				holder.sex.setImageResource(R.drawable.myspace_sex_girl);
			}
			return convertView;
		}
		
	}
	
	/**
	 * Caches one row's child views; sex is private but the adapter can still reach it because both
	 * classes are nested in the same outer class.
	 */
	public  class ViewHolder {
		public TextView name;
		private ImageView sex;
		public TextView time;
		public MaskImage img;
		public TextView desc;
		public void reSet(){
			img.setImageResource(R.drawable.default_user_photo);
			name.setText("");
			time.setText("");
			desc.setText("");
		}
	}
	
	/**
	 * Requests up to ten messages starting at the item offset start, and on a success result loads
	 * them into the adapter.
	 */
	public void doPost(int start)
	{
		RequestParams params=new RequestParams();
		// "start" is an item offset, not a page number. Refresh always sends 0.
		params.add("start", start + "");
		params.add("limit", "10");
		String url = "index.php?m=feed&c=api&a=get_push_message";
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] data) {
				String json = null;
				if (data != null)
					json = new String(data);
				Type type;
				try {
					type = new TypeToken<BaseBean<PersonMessageBean>>(){}.getType();
					Gson gson =new Gson();
					BaseBean<PersonMessageBean> baseBean = gson.fromJson(json, type);
					// A result of 1 counts as success, and the mode of the last pull then decides
					// whether the rows replace or extend the list.
					if (baseBean.getResult() == 1) {
						List<PersonMessageBean> resultBeans = baseBean.getData();
						// PULL_FROM_START is the pull-down case: an empty reply clears the list
						// and shows the no-data toast, and anything else replaces the rows.
						if (lv_personmsg.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							if (resultBeans == null || resultBeans.size() == 0) {
								ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
								adapter.clearData();
							} else {
								adapter.setData(resultBeans);
							}
						} else {
							// A pull-up that returns no rows keeps the existing rows and only
							// reports that loading is complete.
							if (resultBeans == null || resultBeans.size() == 0) {
								ToastAlone.show(mContext, mContext.getString(R.string.refresh_complete));
							} else {
								adapter.addData(resultBeans);
							}
						}
					} else {
						// On a non-success result the toast depends on whether rows are already on
						// screen.
						if (adapter.getCount() != 0) {
							ToastAlone.show(mContext, mContext.getString(R.string.refresh_complete));
						} else {
							ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
						}
					}
				} catch (Exception e) {
					// A null body makes Gson return null, so the getResult call throws and ends up
					// here along with malformed JSON, both reported as no data.
					e.printStackTrace();
					ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				progressDialog.dismissProgressDialog();
			}

			@Override
			public void onFinish() {
				// The dialog is also dismissed here because onFinish runs after both success and
				// failure.
				progressDialog.dismissProgressDialog();
				super.onFinish();
			}

			@Override
			public void onStart() {
				// The pull indicator is reset as soon as the request starts, and the progress
				// dialog covers the wait instead.
				lv_personmsg.onRefreshComplete();
				progressDialog.showProgressDialog();
				super.onStart();
			}
		});
	}
}
