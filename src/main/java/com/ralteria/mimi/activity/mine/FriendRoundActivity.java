/*
 * Shows a paged, pull-to-refresh list of friend activity entries and opens the matching detail
 * screen when one is tapped. initView finds the views, initData sets the title and adapter and
 * fires the first request, and setListener wires pull-down and pull-up to doPost. doPost chooses
 * an endpoint from the optional title extra, requests ten entries from an offset and, depending on
 * the list's current pull mode, replaces, clears or appends to the adapter's data. MyAdapter
 * renders each FriendBean and routes taps by its type id.
 */
package com.ralteria.mimi.activity.mine;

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

import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.adapter.MBaseAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.view.MaskImage;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的 -- 密友圈
 *
 */
public class FriendRoundActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	private TitleBar titlebar;
	private PullToRefreshListView refreshlistview;
	private MyAdapter adapter;
	/**
	 * Optional "title" intent extra. It both names the title bar and, through doPost, picks which
	 * endpoint the list loads from, so initData must read it before the first request.
	 */
	private String title;

	@Override
	protected void result(String result) {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_mine_friendsround);
		titlebar = (TitleBar) findViewById(R.id.titleBar);
		refreshlistview = (PullToRefreshListView) findViewById(R.id.mine_friendsround_listview);
	}

	@Override
	protected void initData() {
		title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			titlebar.setTitleName("密友圈");
		} else {
			titlebar.setTitleName(title);
		}
		// The adapter starts empty and is attached before the first request, so the reply has
		// somewhere to land.
		adapter = new MyAdapter(mContext);
		refreshlistview.setAdapter(adapter);
		doPost(0);
	}

	@Override
	protected void setListener() {
		titlebar.setOnTitleBarListener(this);
		refreshlistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Pull-down reloads from the first item, and the reply replaces the
						// adapter contents.
						doPost(0);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up uses the number of rows already loaded as the offset. For
						// example, after two pages of 10 the request asks for start=20, limit=10,
						// and the reply is appended.
						doPost(adapter.getData().size());
					}
				});
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {

	}

	// 获取列表数据。参数：start每次加载的起点和limit每次加载的条目数
	private void doPost(int startnum) {
		// An empty or missing title selects the feed_info endpoint, and any non-empty title
		// selects follow_info, matching the title initData shows.
		String detailUrl = null;
		if (TextUtils.isEmpty(title)) {
			detailUrl = "index.php?m=feed&c=api&a=feed_info";
		} else {
			detailUrl = "index.php?m=feed&c=api&a=follow_info";
		}
		RequestParams params = new RequestParams();
		params.add("start", startnum + "");
		// Page size is fixed at 10, so the pull-up offset advances by at most 10 per page.
		params.add("limit", "10");
		progressDialog.showProgressDialog();
		post(detailUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = null;
				if (responseBody != null) {
					json = new String(responseBody);
				}
				try {
					Gson gson = new Gson();
					BaseBean<FriendBean> baseBean = gson.fromJson(json,
							new TypeToken<BaseBean<FriendBean>>() {
							}.getType());
					// Only result 1 counts as success. Any other code shows the no-data toast and
					// leaves the list unchanged.
					if (baseBean.getResult() == 1) {
						List<FriendBean> data = baseBean.getData();
						// The current pull mode decides whether this reply is a reload or a next
						// page. Pulling from the start replaces the list, or clears it with a
						// toast when the page is empty. Any other mode appends, or only toasts
						// that loading is complete when nothing more came back.
						if (refreshlistview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							if (data != null && data.size() != 0) {
								adapter.setData(data);
							} else {
								ToastAlone
										.show(mContext,
												mContext.getString(R.string.refresh_nodata));
								adapter.clearData();
							}
						} else {
							if (data != null && data.size() != 0) {
								adapter.addData(data);
							} else {
								ToastAlone
										.show(mContext,
												mContext.getString(R.string.refresh_complete));
							}
						}
					} else {
						ToastAlone.show(mContext,
								mContext.getString(R.string.refresh_nodata));
					}
				} catch (Exception e) {
					// Any exception while parsing or binding, for example from a malformed body,
					// is only printed, and the list keeps its previous contents.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// On a failed request only the dialog is hidden; onFinish below still releases the
				// refresh header.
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
				// onFinish runs after success and after failure, so the pull-to-refresh header is
				// released here in both cases.
				refreshlistview.onRefreshComplete();
				progressDialog.dismissProgressDialog();
			}

		});
	}

	/**
	 * Binds each FriendBean to a row view. Its data list is the one doPost replaces with setData,
	 * extends with addData and empties with clearData.
	 */
	private class MyAdapter extends MBaseAdapter<FriendBean> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			final FriendBean bean = getItem(position);
			// Rows are inflated once and their child views cached in a ViewHolder tag, and
			// recycled rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_mine_friendsround, null);
				holder.nickname = (TextView) convertView
						.findViewById(R.id.mine_friendsround_name);
				holder.des = (TextView) convertView
						.findViewById(R.id.mine_friendsround_des);
				holder.time = (TextView) convertView
						.findViewById(R.id.mine_friendsround_time);
				holder.userimg = (MaskImage) convertView
						.findViewById(R.id.paimai_withme_item_userimg);
				holder.content = (TextView) convertView
						.findViewById(R.id.mine_friendsround_content);
				holder.sSex = (ImageView) convertView.findViewById(R.id.fr_iv_sex);
				holder.imageView_content = (ImageView) convertView.findViewById(R.id.imageView_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Recycled rows still show the previous item's images, so defaults are restored before
			// binding. Without this, an item with no head picture would keep the last user's
			// photo.
			holder.reset();
			
			// Sex must be a numeric string: 1 gets the boy icon and every other number gets the
			// girl icon.
			if (1 == Integer.parseInt(bean.getSex())) {
				holder.sSex.setImageResource(R.drawable.myspace_sex_boy);
			} else {
				holder.sSex.setImageResource(R.drawable.myspace_sex_girl);
			}
			
			holder.userimg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					M.gotoPersonalZone(mContext, CN.ToInteger(bean.getUserid()));
				}
			});
			holder.nickname.setText(bean.getNickname());
			if (!TextUtils.isEmpty(bean.getHeadpic())) {
				imageLoader.displayImage(bean.getHeadpic(),
						holder.userimg,
						new DisplayImageOptions.Builder().cacheInMemory()
								.cacheOnDisc()
								.showStubImage(R.drawable.default_user_photo)
								.showImageForEmptyUri(R.drawable.default_user_photo)
								.showImageOnFail(R.drawable.default_user_photo).build());
			}
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(bean.getContent());
			// ctime is parsed as a long and passed through TimeUtils with the pattern yyyy-MM-dd
			// HH:mm before display.
			holder.time.setText(TimeUtils.formatDateTime(TimeUtils.getTime(Long.valueOf(bean.getCtime()), "yyyy-MM-dd HH:mm")));
			String thumbUrl = bean.getThumb();
			// An empty thumbnail URL falls back to the same small video placeholder that reset
			// sets.
			if(!TextUtils.isEmpty(thumbUrl)) {
				imageLoader.displayImage(thumbUrl, holder.imageView_content, options);
			}else{
				holder.imageView_content.setImageResource(R.drawable.default_video_thumb_small2);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new Intent();
					// 按类型跳转到对应详情页
					switch (Integer.valueOf(bean.getTypeid())) {
					// Each type id opens its own detail screen with the item's lid, so typeid must
					// be numeric. Ids other than 1, 2, 3, 4 and 7 show a toast saying the entry
					// was deleted.
					case 1:
						M.gotoMovie(mContext, CN.ToInteger(bean.getLid()));
						break;
					case 2:
						M.gotoWishingContent(mContext, bean.getLid());
						break;
					case 3://抢生活活动
						M.gotoExercise(mContext, CN.ToInteger(bean.getLid()));
						break;
					case 4://参与抢生活
						M.gotoPartakeExercise(mContext, CN.ToInteger(bean.getLid()));
						break;
					case 7://秒杀详情界面
						M.gotoSeckill(mContext, CN.ToInteger(bean.getLid()));
						break;
					default:
						ToastAlone.show(mContext, "该条信息已被删除！");
						break;
					}
				}
			});
			return convertView;
		}

		class ViewHolder {

			TextView nickname;
			TextView des;
			TextView time;
			MaskImage userimg;
			TextView content;
			private ImageView sSex;
			private ImageView imageView_content;

			/**
			 * Restores the default avatar, the boy icon and the video placeholder, the same images
			 * getView falls back to.
			 */
			private void reset() {
				userimg.setImageResource(R.drawable.default_user_photo);
				sSex.setImageResource(R.drawable.myspace_sex_boy);
				imageView_content.setImageResource(R.drawable.default_video_thumb_small2);
			}
		}

	}

}
