/*
 * Shows a paged feed of friend posts in a pull-to-refresh list, ten at a time, from one of two
 * feed endpoints. Whether a title extra was passed picks the endpoint. initView must run before
 * initData, which reads the title, attaches the adapter and requests the first page. Pulling down
 * reloads from offset zero, and pulling up asks for the page that starts at the current row count.
 * Each response replaces or extends the adapter's data, depending on the list's current pull mode.
 * Tapping a row opens a detail screen chosen by the post's type id.
 */
package com.lanbelia.mimi.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.android.utils.ToastAlone;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.activity.NetActivity;
import com.lanbelia.mimi.activity.huodong.ExerceseContentActivity;
import com.lanbelia.mimi.activity.huodong.ExerciseMovieContentActivity;
import com.lanbelia.mimi.activity.miaosha.SecKillContentActivity;
import com.lanbelia.mimi.activity.vmovie.VmovieContentActivity;
import com.lanbelia.mimi.activity.xinyuan.DesireDetailActivity;
import com.lanbelia.mimi.adapter.MBaseAdapter;
import com.lanbelia.mimi.bean.BaseBean;
import com.lanbelia.mimi.bean.FriendBean;
import com.lanbelia.mimi.utils.TimeUtils;
import com.lanbelia.mimi.view.MaskImage;
import com.lanbelia.mimi.view.TitleBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.apache.http.Header;

/**
 * 密友圈
 */

public class FriendRoundActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	/**
	 * Its current mode tells doPost's response handler whether to replace the rows or append to
	 * them.
	 */
	private PullToRefreshListView refreshlistview;
	private MyAdapter adapter;
	private TitleBar titlebar;
	/**
	 * Besides labelling the bar, a non-empty title makes doPost use the follow endpoint instead of
	 * the general feed.
	 */
	private String title;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_mine_friendsround);
		titlebar = (TitleBar) findViewById(R.id.titleBar);
		refreshlistview = (PullToRefreshListView) findViewById(R.id.mine_friendsround_listview);
	}

	@Override
	protected void initData() {
		// An empty or absent title falls back to the default circle name here and to the feed_info
		// endpoint in doPost.
		title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			titlebar.setTitleName("密友圈");
		} else {
			titlebar.setTitleName(title);
		}

		adapter = new MyAdapter(mContext);
		refreshlistview.setAdapter(adapter);
		// The adapter is attached before this first request, so the response has a list to fill.
		doPost(0);
	}

	@Override
	protected void setListener() {
		titlebar.setOnTitleBarListener(this);
		refreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				doPost(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The offset equals the rows already loaded: with 20 rows shown, the request sends
				// start=20 and limit=10 and asks for rows 21 to 30.
				doPost(adapter.getData().size());

			}
		});

	}

	@Override
	protected void result(String result) {
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {

	}

	/**
	 * startnum is the zero-based offset into the server's list, and the page size is fixed at ten.
	 */
	private void doPost(final int startnum) {
		String url = "";
		if (TextUtils.isEmpty(title)) {
			url = "index.php?m=feed&c=api&a=feed_info";
		} else {
			url = "index.php?m=feed&c=api&a=follow_info";
		}
		RequestParams params = new RequestParams();
		params.add("start", startnum + "");
		params.add("limit", "10");
		// The dialog is shown here and again in onStart, and onFinish dismisses it after success
		// or failure.
		progressDialog.showProgressDialog();
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = null;
				if (responseBody != null) {
					// The body is decoded with the platform default charset. A null body leaves
					// result null, so the parse below ends in the catch block and the list stays
					// as it was.
					result = new String(responseBody);
				}
				try {
					BaseBean<FriendBean> bean = new Gson().fromJson(result, new TypeToken<BaseBean<FriendBean>>() {
					}.getType());
					// Only a result code of 1 counts as success, and any other code shows the
					// no-data toast without touching the list.
					if (bean.getResult() == 1) {
						List<FriendBean> data = bean.getData();
						// Pull-down (start) mode replaces the whole list, so an empty page clears
						// it. Any other mode appends, and an empty page only tells the user there
						// is nothing more.
						if (refreshlistview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							if (data == null || data.size() == 0) {
								ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
								adapter.clearData();
								return;
							}
							adapter.setData(data);
						} else {
							if (data == null || data.size() == 0) {
								ToastAlone.show(mContext, mContext.getString(R.string.refresh_complete));
								return;
							}
							adapter.addData(data);
						}
					} else {
						ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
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
				// Stops the pull indicator whatever the outcome, so the list can be pulled again.
				refreshlistview.onRefreshComplete();
				progressDialog.dismissProgressDialog();
			}
		});

	}

	/**
	 * setData, addData, clearData and getData, used by doPost and the refresh listener, come from
	 * MBaseAdapter.
	 */
	private class MyAdapter extends MBaseAdapter<FriendBean> {
		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FriendBean bean = (FriendBean) getItem(position);
			ViewHolder holder;
			// Each row is inflated once and then recycled, and the holder caches its child views
			// so later binds skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_mine_friendsround, null);
				holder.nickname = (TextView) convertView.findViewById(R.id.mine_friendsround_name);
				holder.des = (TextView) convertView.findViewById(R.id.mine_friendsround_des);
				holder.time = (TextView) convertView.findViewById(R.id.mine_friendsround_time);
				holder.userimg = (MaskImage) convertView.findViewById(R.id.paimai_withme_item_userimg);
				holder.content = (TextView) convertView.findViewById(R.id.mine_friendsround_content);
				holder.sSex = (ImageView) convertView.findViewById(R.id.fr_iv_sex);
				holder.imageView_content = (ImageView) convertView.findViewById(R.id.imageView_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A recycled row still shows the previous item's avatar, sex icon and thumbnail.
			// Resetting them first keeps stale images off screen while new ones load, or when this
			// item has no URL.
			holder.reset();

			// Sex arrives as a numeric string: "1" shows the boy icon and every other number shows
			// the girl icon.
			if (1 == Integer.parseInt(bean.getSex())) {
				holder.sSex.setImageResource(R.drawable.myspace_sex_boy);
			} else {
				holder.sSex.setImageResource(R.drawable.myspace_sex_girl);
			}

			holder.userimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent mIntent = new Intent();
					mIntent.setClass(mContext, PersonalZoneActivity.class);
					mIntent.putExtra("userid", bean.getUserid());
					startActivity(mIntent);
				}
			});

			holder.nickname.setText(bean.getNickname());
			// With an empty head picture URL no load starts, so the placeholder set by reset
			// stays.
			if (!TextUtils.isEmpty(bean.getHeadpic())) {
				imageLoader.displayImage(bean.getHeadpic(), holder.userimg, new DisplayImageOptions.Builder()
						.cacheInMemory().cacheOnDisc()
						.showStubImage(R.drawable.default_user_photo)
						.showImageForEmptyUri(R.drawable.default_user_photo)
						.showImageOnFail(R.drawable.default_user_photo).build());
			}

			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(bean.getContent());

			// ctime is a numeric string converted to long, then given to TimeUtils.getTime with
			// the yyyy-MM-dd HH:mm pattern before formatDateTime renders it.
			holder.time.setText(TimeUtils.formatDateTime(TimeUtils.getTime(Long.valueOf(bean.getCtime()).longValue(),
					"yyyy-MM-dd HH:mm")));

			String thumbUrl = bean.getThumb();
			if (!TextUtils.isEmpty(thumbUrl)) {

				imageLoader.displayImage(thumbUrl, holder.imageView_content, options);

			} else {
				holder.imageView_content.setImageResource(R.drawable.default_video_thumb_small2);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();
					// typeid picks the target screen and lid carries the target's id. The id goes
					// in as int for types 1, 3 and 4 but as String for 2 and 7, and changing an
					// extra's type changes which getter can read it. Types with no case, such as 5
					// or 6, only show a toast saying the entry was deleted.
					switch (Integer.valueOf(bean.getTypeid())) {
					case 1:
						mIntent.setClass(mContext, VmovieContentActivity.class);
						// 这里跳转到微电影详情
						mIntent.putExtra("videoId", Integer.parseInt(bean.getLid()));
						startActivity(mIntent);
						break;
					case 2:
						mIntent.setClass(mContext, DesireDetailActivity.class);
						// 这里跳转到心愿详情
						mIntent.putExtra("desiredid", bean.getLid());
						startActivity(mIntent);
						break;
					case 3:
						mIntent.setClass(mContext, ExerceseContentActivity.class);
						// 这里跳转到练操详情
						mIntent.putExtra("exerciseId", Integer.parseInt(bean.getLid()));
						startActivity(mIntent);
						break;
					case 4:
						mIntent.setClass(mContext, ExerciseMovieContentActivity.class);
						// 这里跳转到练电影详情
						mIntent.putExtra("id", Integer.valueOf(bean.getLid()));
						startActivity(mIntent);
						break;
					case 7:
						mIntent.setClass(mContext, SecKillContentActivity.class);
						// 这里跳转到秒杀详情
						mIntent.putExtra("secKillId", bean.getLid());
						startActivity(mIntent);
						break;
					default:
						ToastAlone.show(mContext, "该条信息已被删除！");
						break;
					}
				}
			});
			return convertView;
		}

		/**
		 * Holds the cached child views of one row and is stored as that row's tag.
		 */
		class ViewHolder {
			TextView nickname;
			TextView des;
			TextView time;
			TextView content;
			MaskImage userimg;
			private ImageView sSex;
			private ImageView imageView_content;

			private void reset() {
				userimg.setImageResource(R.drawable.default_user_photo);
				sSex.setImageResource(R.drawable.myspace_sex_boy);
				imageView_content.setImageResource(R.drawable.default_video_thumb_small2);
			}
		}

	}

}
