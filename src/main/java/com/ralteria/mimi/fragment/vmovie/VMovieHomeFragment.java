/*
 * Builds a home screen that stacks a banner carousel and four category icons above a
 * pull-to-refresh list showing two thumbnails per row. Both are filled from two server calls.
 * Setup needs initView, then initData, then setListener, because setListener uses views found in
 * initView and the banner adapter created in initData. Banner JSON arrives through result() and
 * refills data_header. List pages come from postData, which replaces the list on pull-down and
 * appends on pull-up. A Handler-driven runnable moves the carousel one page every 3000 ms while
 * the fragment is resumed. Taps open VmovieListActivity, SearchActivity, a video picker or
 * MediaRecorderActivity, and a picked video is passed on to VmovieFaBuActivity.
 */
package com.ralteria.mimi.fragment.vmovie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.medialib.live.ffmpeg.NVideoBean;
import com.ralteria.mimi.activity.vmovie.MediaRecorderActivity;
import com.ralteria.mimi.activity.vmovie.SearchActivity;
import com.ralteria.mimi.activity.vmovie.VmovieFaBuActivity;
import com.ralteria.mimi.activity.vmovie.VmovieListActivity;
import com.ralteria.mimi.adapter.AdPagerAdapter;
import com.ralteria.mimi.adapter.MBaseAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.HotCategoryBean;
import com.ralteria.mimi.bean.NewVmovieBean;
import com.ralteria.mimi.fragment.NetFragment;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.GetVideoPath;
import com.ralteria.mimi.utils.MediaTools;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.ListViewPage;
import com.ralteria.mimi.view.TitleBar;
import com.ralteria.mimi.view.ViewPageSelect;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Serves as its own TitleBar callback and as the click listener for the icons and the empty-state
 * text, so onClick and the title callbacks all live in this class.
 */
public class VMovieHomeFragment extends NetFragment implements
		TitleBar.TitleBarCallBack {
	private TitleBar titleBar;
	private PullToRefreshListView listview;
	private View mHeaderView;
	private MyAdapter mAdapter;
	private ListViewPage viewpage_pictures;
	private AdPagerAdapter imageAdapter;
	/**
	 * adHandler and adRunnable are created once in initData and reused, so repeated initData calls
	 * do not stack several rotation loops.
	 */
	private Handler adHandler;
	private Runnable adRunnable;
	public static final int TYPE_NEWEST = 1;	//最新入围
	public static final int TYPE_MEIVALUE = 2;	//美值榜
	public static final int TYPE_TOPIC = 3;	//话题榜
	public static final int TYPE_DISCOVER = 4;	//发现
	private LinearLayout ll_iconcontainer;
	private ImageView iv_newest, iv_topic, iv_meivalue, iv_discover;
	private ViewPageSelect mFlowIndicator;
	private TextView tvEmpty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_newvmovie, container, false);
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) getView().findViewById(R.id.titleBar);
		listview = (PullToRefreshListView) getView().findViewById(R.id.newvmovie_home_listview);
		tvEmpty = (TextView) getView().findViewById(R.id.tvEmpty);
		// 初始化HeaderView
		mHeaderView = View.inflate(mContext, R.layout.layout_list_header, null);
		ll_iconcontainer = (LinearLayout) mHeaderView.findViewById(R.id.ll_iconcontainer);
		ll_iconcontainer.setVisibility(View.VISIBLE);
		iv_newest = (ImageView) mHeaderView.findViewById(R.id.iv_newest_vmhome);
		iv_topic = (ImageView) mHeaderView.findViewById(R.id.iv_topic_vmhome);
		iv_meivalue = (ImageView) mHeaderView.findViewById(R.id.iv_meivalue_vmhome);
		iv_discover = (ImageView) mHeaderView.findViewById(R.id.iv_disover_vmhome);
		viewpage_pictures = (ListViewPage) mHeaderView.findViewById(R.id.viewpage_pictures);
		mFlowIndicator = (ViewPageSelect) mHeaderView.findViewById(R.id.viewflowindic);
	}

	/**
	 * Backing list shared by AdPagerAdapter and the indicator; it is cleared and refilled in place
	 * so the adapter keeps the same list reference.
	 */
	private ArrayList<HotCategoryBean> data_header = new ArrayList<HotCategoryBean>();

	@Override
	protected void initData() {
		// Resets paging and carousel state so a repeat initData starts from the first page and
		// first banner.
		start = 0;
		adPosition = 0;
		data_header.clear();
		mFlowIndicator.setSize(data_header.size());
		imageAdapter = new AdPagerAdapter(mContext, data_header);
		viewpage_pictures.setAdapter(imageAdapter);
		// The header must be added before setAdapter so that it shows above the thumbnail rows.
		listview.getRefreshableView().addHeaderView(mHeaderView);
		// 设置适配器
		mAdapter = new MyAdapter(mContext);
		listview.setAdapter(mAdapter);

		if (adHandler == null) {
			adHandler = new Handler();
		}
		if (adRunnable == null) {
			// Reposts itself after each step, so one postDelayed call in onResume keeps it running
			// until onPause removes it.
			adRunnable = new Runnable() {
				@Override
				public void run() {
					if (viewpage_pictures != null) {
						// adPosition is incremented without wrapping, and the page-change listener
						// writes the shown page back into it.
						viewpage_pictures.setCurrentItem(adPosition++);
					}
					if (adHandler != null) {
						adHandler.postDelayed(adRunnable, 3000);
					}
				}
			};
		}
		RequestParams params = new RequestParams();
		params.put("devicetoken", CommonUtils.getUserId());
		// Banner request sent with the device token; its response is parsed in result().
		post("index.php?m=video&c=api&a=gfviedo_index", params);
		postData();
	}

	/**
	 * Offset of the next list page; 0 means a full reload.
	 */
	private int start = 0;

	/**
	 * Requests up to 10 items from offset start, and picks replace or append from the list's
	 * current refresh mode.
	 */
	private void postData() {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("start", start + "");
		params.put("limit", "10");
		post("index.php?m=video&c=api&a=videoindex", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (arg2 != null) {
							String result = new String(arg2);
							Gson gson = new Gson();
							BaseBean<NewVmovieBean> base = gson
									.fromJson(
											result,
											new TypeToken<BaseBean<NewVmovieBean>>() {
											}.getType());
							// A result code other than 1 only shows a toast and leaves the adapter
							// untouched.
							if (base.getResult() == 1) {
								List<NewVmovieBean> data = base.getData();
								// PULL_FROM_START covers a first load and a pull-down, so data
								// replaces the list, or an empty reply clears it.
								if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
									if (data == null || data.size() == 0) {
										ToastAlone.show(
												mContext,
												mContext.getString(R.string.refresh_nodata));
										mAdapter.clearData();
									} else {
										mAdapter.setData(data);
									}

								} else {
									// On pull-up an empty reply means nothing more to load, so
									// existing rows stay and only a toast is shown.
									if (data == null || data.size() == 0) {
										ToastAlone.show(
												mContext,
												mContext.getString(R.string.refresh_complete));
									} else {
										mAdapter.addData(data);
									}

								}
							} else {
								ToastAlone.show(
										mContext,
										mContext.getString(R.string.refresh_nodata));
							}
						} else {
							// A null body is treated like a failure and shows the tap-to-retry
							// text.
							tvEmpty.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						tvEmpty.setVisibility(View.VISIBLE);
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog.showProgressDialog();
					}

					@Override
					public void onFinish() {
						// Runs after success and failure alike, so the dialog is always dismissed
						// and the refresh spinner always stops.
						super.onFinish();
						progressDialog.dismissProgressDialog();
						listview.onRefreshComplete();
					}

				});
	}

	@Override
	public void onPause() {
		// Stops the carousel while hidden. adHandler exists only after initData, so the lifecycle
		// must call initData first.
		adHandler.removeCallbacks(adRunnable);
		super.onPause();
	}

	@Override
	public void onResume() {
		// Restarts rotation after a 3000 ms delay. The matching removeCallbacks in onPause keeps
		// only one pending post.
		adHandler.postDelayed(adRunnable, 3000);
		super.onResume();
	}

	private int adPosition = 0;

	@Override
	protected void setListener() {
		// 标题栏点击事件处理
		titleBar.setOnTitleBarListener(this);
		iv_newest.setOnClickListener(this);
		iv_topic.setOnClickListener(this);
		iv_meivalue.setOnClickListener(this);
		iv_discover.setOnClickListener(this);
		
		// Keeps adPosition in step with manual swipes so the next automatic step continues from
		// the page the user chose.
		viewpage_pictures.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				adPosition = position;
				if (data_header.size() > 1) {
					// Maps the unbounded page index onto the banner count: with 5 banners, page 7
					// lights dot 7 % 5 = 2. A single banner skips the update.
					mFlowIndicator.setPosition(adPosition % data_header.size());
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads from offset 0, and the PULL_FROM_START mode makes postData
				// replace the rows.
				start = 0;
				postData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 获取当前adapter内部的数据个数 当做start的参数
				start = mAdapter.getData().size();
				// Pull-up uses the loaded item count as the offset: with 20 items loaded the next
				// request asks for start=20, limit=10.
				postData();
			}

		});
		tvEmpty.setOnClickListener(this);
		// Banner taps open the list screen searched by the banner's name.
		imageAdapter.setOnItemClickListener(new AdPagerAdapter.OnPagerItemClickListener() {
							@Override
							public void onClick(HotCategoryBean data) {
								Intent intent = new Intent(mContext,
										VmovieListActivity.class);
								intent.putExtra("keyword", data.getName());
								startActivity(intent);
							}
						});

	}

	/**
	 * The four icon ids each open VmovieListActivity with their TYPE_ constant and return. Any
	 * other view, here the empty text, falls through to a full reload.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, VmovieListActivity.class);
		switch (v.getId()) {
		case R.id.iv_newest_vmhome:
			intent.putExtra("type", TYPE_NEWEST);
			startActivity(intent);
			return;
		case R.id.iv_topic_vmhome:
			intent.putExtra("type", TYPE_TOPIC);
			startActivity(intent);
			return;
		case R.id.iv_meivalue_vmhome:
			intent.putExtra("type", TYPE_MEIVALUE);
			startActivity(intent);
			return;
		case R.id.iv_disover_vmhome:
			intent.putExtra("type", TYPE_DISCOVER);
			startActivity(intent);
			return;

		}
		// 点击空白提示后重新加载
		tvEmpty.setVisibility(View.GONE);
		// Retrying repeats both requests from offset 0, like initData but without the device token
		// parameter.
		start = 0;
		post("index.php?m=video&c=api&a=gfviedo_index");
		postData();
	}

	@Override
	public void onLeftFunc() {
		// 搜索页面
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		startActivity(intent);
	}

	/**
	 * Shows a bottom dialog built from R.array.dialog_list4; its choices are handled by listener1.
	 */
	@Override
	public void onRightFunc() {
		// 发布页面
		BottomDidalog dialog = new BottomDidalog(mContext, R.array.dialog_list4);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDialogItemClickListener(listener1);
		dialog.show();
	}
	private BottomDidalog.DialogItemClickListener listener1 = new BottomDidalog.DialogItemClickListener() {

		@Override
		public void onItemClick(Dialog dialog, String name, int position) {
			Intent intent = new Intent();
			dialog.cancel();
			// Position 0 opens the system video picker with request code 34, position 1 opens
			// MediaRecorderActivity, and any other position does nothing.
			switch (position) {
			case 0:
				intent.setType("video/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 34);
				break;
			case 1:
				// 拍摄
				Intent intent2 = new Intent(getActivity(),
						MediaRecorderActivity.class);
				startActivity(intent2);
				break;
			}

		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled here; other results go to the superclass. An OK result with a
		// code other than 34 does nothing.
		if (resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(getActivity(), VmovieFaBuActivity.class);
			switch (requestCode) {
			case 34:
				// 文件路径
				String requestPath = GetVideoPath.getPath(mContext,
						data.getData());
				// Wraps the picked file's path and a thumbnail made from that file into an
				// NVideoBean, which VmovieFaBuActivity receives as the "nvideo" extra.
				NVideoBean video = new NVideoBean();
				video.transcodeUrl = requestPath;
				video.urlPic = MediaTools.generateThumbForVideo(requestPath);
				intent.putExtra("nvideo", video);
				startActivity(intent);
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Parses the banner response into data_header, then resizes the indicator and refreshes the
	 * pager. A null data field leaves the banner list empty.
	 */
	@Override
	protected void result(String result) {
		System.out.println("v影推荐位的json=========="+result);
		Gson gson = new Gson();
		BaseBean<HotCategoryBean> base = gson.fromJson(result,
				new TypeToken<BaseBean<HotCategoryBean>>() {
				}.getType());
		List<HotCategoryBean> temp = base.getData();
		data_header.clear();
		if (temp != null) {
			data_header.addAll(temp);
		}
		mFlowIndicator.setSize(data_header.size());
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * 每行显示两个条目的适配器
	 */
	private class MyAdapter extends MBaseAdapter<NewVmovieBean> {
		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// Two items per row, rounded up: 5 items give 2 + 1 = 3 rows, and 4 items give 2.
			return (data.size() % 2 == 0) ? data.size() / 2 : (data.size() / 2 + 1);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.newvmovie_home_gridview_item, null);
				holder.img1 = (ImageView) convertView
						.findViewById(R.id.newvmovie_home_gridview_item_img1);
				holder.img2 = (ImageView) convertView
						.findViewById(R.id.newvmovie_home_gridview_item_img2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row first gets the default picture, so a slot whose image has not
				// loaded yet never shows the previous row's image.
				holder.reset();
			}
			// Row n shows item 2n on the left and item 2n+1 on the right.
			try {
				holder.img1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(getItem(position * 2).getTagpic(),
						holder.img1);
			} catch (Exception e) {
				holder.img1.setVisibility(View.INVISIBLE);
			}
			// Any exception while fetching or showing the right item leaves that slot invisible.
			// This covers the last row of an odd count, whose index 2n+1 lies past the data.
			try {
				holder.img2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(getItem(position * 2 + 1).getTagpic(),
						holder.img2);
			} catch (Exception e) {
				holder.img2.setVisibility(View.INVISIBLE);
			}
			// Listeners are set again on each bind because a recycled row must point at its new
			// position's items.
			holder.img1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							VmovieListActivity.class);
					intent.putExtra("keyword", getItem(position * 2).getName());
					startActivity(intent);
				}
			});
			holder.img2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							VmovieListActivity.class);
					intent.putExtra(
							"keyword", getItem(position * 2 + 1).getName());
					startActivity(intent);
				}
			});
			return convertView;
		}

		final class ViewHolder {
			ImageView img1;
			ImageView img2;

			public void reset() {
				img1.setImageResource(R.drawable.newvmovie_home_defaultpic);
				img2.setImageResource(R.drawable.newvmovie_home_defaultpic);
			}
		}

	}

}
