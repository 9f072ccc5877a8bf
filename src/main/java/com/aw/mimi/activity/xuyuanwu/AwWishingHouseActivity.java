/*
 * Runs the wish-house screen: "hot" and "new" tabs over a two-column list of wishes, plus a bottom
 * menu for publishing a new wish by video, image, recording or camera. onCreate builds the tab bar
 * and the list helpers, both starting on "hot". A tab click goes through setCurrentType, which
 * reloads the list in that order. onResume fetches today's remaining count into remaining.
 * onRightFunc reads that count to choose between the publish menu and a no-remaining dialog. The
 * menu starts pickers with request codes 34, 33 and 1, which onActivityResult turns into
 * PubWishActivity extras.
 */
package com.aw.mimi.activity.xuyuanwu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.aw.mimi.utils.common.CodeAboutBlockOwner;
import com.aw.mimi.utils.doublecolumnlist.DoubleColumnListViewHandler;
import com.aw.mimi.utils.doublecolumnlist.TwoColumnImageListAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.vmovie.MediaRecorderActivity;
import com.ralteria.mimi.activity.xinyuan.PubWishActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.VmovieBeanTemp;
import com.ralteria.mimi.utils.GetVideoPath;
import com.ralteria.mimi.utils.MediaTools;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;

public class AwWishingHouseActivity extends NetActivity implements
		TitleBar.TitleBarCallBack {
	private TitleBar titleBar;
	private CodeAboutPopMenu codeAboutPopMenu;
	private CodeAboutDoubleColumnList codeAboutDoubleColumnList;
	/**
	 * Today's remaining count. It stays 0 until the first successful today_count response, so a
	 * right-button tap before then opens the no-remaining dialog.
	 */
	private int remaining;
	private AlertDialog noRemainingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before anything else, because the tab bar and list helpers built below
		// look up their views in it.
		setContentView(R.layout.aw_activity_wishinghouse);
		super.onCreate(savedInstanceState);
		M.moveToListViewHeader(this);
		new CodeAboutBlockOwner(this, "许愿屋");
		// The initial tab must match the initial list order posted two lines below, or the
		// highlighted tab and the list contents disagree.
		new CodeAboutTabBar(this, "hot");
		codeAboutDoubleColumnList = new CodeAboutDoubleColumnList(this);
		codeAboutDoubleColumnList.post("hot");
		codeAboutPopMenu = new CodeAboutPopMenu(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLeftFunc() {
		this.finish();

	}

	@Override
	public void onRightFunc() {
		// A count of zero or below, including a stale value from a failed fetch, shows the dialog
		// instead of the menu.
		if (remaining > 0)
			codeAboutPopMenu.popMenu();
		else {
			showNoRemainingDialog();
		}
	}

	// 今日剩余次数为0时的提示框
	void showNoRemainingDialog() {

		// The dialog is shown first, and its window content is replaced only after that.
		// AlertDialog builds its own content on first show, which would otherwise overwrite the
		// custom layout.
		noRemainingDialog = new AlertDialog.Builder(getActivity()).create();
		// With cancel and outside-touch disabled, only the two buttons can dismiss the dialog.
		noRemainingDialog.setCancelable(false);
		noRemainingDialog.setCanceledOnTouchOutside(false);
		noRemainingDialog.show();
		Window window = noRemainingDialog.getWindow();

		View windowView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_desire, null);
		Button buttonSure = (Button) windowView
				.findViewById(R.id.button_auctionsure);
		Button buttonExit = (Button) windowView
				.findViewById(R.id.button_auctionexit);
		buttonSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastAlone.show(mContext, "跳转到相应界面");
				noRemainingDialog.dismiss();

			}
		});

		buttonExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noRemainingDialog.dismiss();

			}
		});

		window.setContentView(windowView);
	}

	@Override
	protected void result(String result) {

	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not OK go to the superclass. OK results with any request code other
		// than 1, 33 or 34 are dropped.
		if (resultCode == RESULT_OK) {
			String filePath;
			Intent pubWish;
			switch (requestCode) {
			// 相机
			case 1:
				// Code 1 is the camera. The photo was written to the temporary upload path passed
				// as EXTRA_OUTPUT, so that path is reused here and data is not read, since it may
				// be null.
				pubWish = new Intent(getActivity(), PubWishActivity.class);
				pubWish.putExtra("imagepath",
						M.getTemporaryUploadImageFileName());
				startActivity(pubWish);
				break;
			// 相册图片
			case 33:
				pubWish = new Intent(getActivity(), PubWishActivity.class);
				// Code 33 is a gallery image. Its content Uri is resolved to a file path before
				// being passed on.
				filePath = GetVideoPath.getPath(mContext, data.getData());
				pubWish.putExtra("imagepath", filePath);
				startActivity(pubWish);
				break;
			// 相册视频
			case 34:
				pubWish = new Intent(getActivity(), PubWishActivity.class);
				filePath = GetVideoPath.getPath(mContext, data.getData());
				pubWish.putExtra("videopath", filePath);
				// Code 34 is a gallery video. A thumbnail generated from the video serves as the
				// image path, so PubWishActivity gets both extras.
				pubWish.putExtra("imagepath",
						MediaTools.generateThumbForVideo(filePath));
				startActivity(pubWish);
				break;
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Called from the tab bar on each tab click to reload the list in the chosen order.
	 */
	public void setCurrentType(String tag) {
		codeAboutDoubleColumnList.post(tag);
	}

	/**
	 * One listener serves all six tab views. The tag of the clicked view ("new" or "hot") selects
	 * the tab and the list order.
	 */
	class CodeAboutTabBar implements View.OnClickListener {

		private AwWishingHouseActivity context;
		private TextView tab_text_hot, tab_text_new;
		private ImageView tab_strip_new, tab_strip_hot;
		private View tab_panel_new, tab_panel_hot;

		public CodeAboutTabBar(AwWishingHouseActivity c, String currentTag) {
			this.context = c;
			tab_panel_new = context.findViewById(R.id.aw_xuyuanwu_panel_new);
			tab_panel_hot = context.findViewById(R.id.aw_xuyuanwu_panel_hot);

			tab_text_new = (TextView) context
					.findViewById(R.id.aw_xuyuanwu_text_new);
			tab_text_hot = (TextView) context
					.findViewById(R.id.aw_xuyuanwu_text_hot);

			tab_strip_new = (ImageView) context
					.findViewById(R.id.aw_xuyuanwu_bottom_strip_new);
			tab_strip_hot = (ImageView) context
					.findViewById(R.id.aw_xuyuanwu_bottom_strip_hot);
			tab_panel_new.setOnClickListener(this);
			tab_panel_hot.setOnClickListener(this);
			tab_text_new.setOnClickListener(this);
			tab_text_hot.setOnClickListener(this);
			tab_strip_new.setOnClickListener(this);
			tab_strip_hot.setOnClickListener(this);
			setCurrentTabItem(currentTag);
		}

		public void onClick(View v) {
			// Every clickable tab view needs a tag set in the layout; a view without one throws a
			// NullPointerException here.
			String tag = v.getTag().toString();
			setCurrentTabItem(tag);
			context.setCurrentType(tag);
		}

		/**
		 * 设置当前类型
		 * 
		 * @param tag
		 */
		private void setCurrentTabItem(String tag) {
			// Any tag other than "new" or "hot" leaves both tabs in the undercurrent colour with
			// transparent strips. A server event is reported on every call, including the initial
			// one from the constructor.
			int current = context.getResources().getColor(
					R.color.aw_xuyuanwu_current);
			int undercurrent = context.getResources().getColor(
					R.color.aw_xuyuanwu_undercurrent);

			tab_text_new
					.setTextColor(tag.equals("new") ? current : undercurrent);

			tab_text_hot
					.setTextColor(tag.equals("hot") ? current : undercurrent);

			tab_strip_new.setBackgroundColor(tag.equals("new") ? current : Color.TRANSPARENT);
			tab_strip_hot.setBackgroundColor(tag.equals("hot") ? current : Color.TRANSPARENT);

			M.reportFunctionEventToServer(
					context,
					"许愿屋:"
							+ CN.caseStringThenString(tag, "new", "最新", "最热"));
		}

	}

	class CodeAboutPopMenu {
		private AwWishingHouseActivity context;
		private BottomDidalog.DialogItemClickListener listener = new BottomDidalog.DialogItemClickListener() {

			@Override
			public void onItemClick(Dialog dialog, String text, int position) {
				// Positions follow the order of dialog_list3. The request codes used here are the
				// ones onActivityResult switches on.
				Intent intent = new Intent();
				dialog.cancel();
				switch (position) {
				case 0:
					intent.setType("video/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, 34);
					break;
				case 1:
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, 33);
					break;
				case 2:
					// The recorder is started without expecting a result, so onActivityResult has
					// no case for it.
					intent = new Intent(
							CodeAboutPopMenu.this.context,
							MediaRecorderActivity.class);
					intent.putExtra("tag", "tag3");
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(M.getTemporaryUploadImageFileName())));
					startActivityForResult(intent, 1);
					break;
				}
			}
		};

		public CodeAboutPopMenu(AwWishingHouseActivity c) {
			this.context = c;

		}

		public void popMenu() {
			BottomDidalog dialog = new BottomDidalog(this.context,
					R.array.dialog_list3);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDialogItemClickListener(listener);
			dialog.show();
		}

	}

	/**
	 * The list handler for the wish list. post sends limit 10 and maps "hot" to order 1 and any
	 * other tag to 2; for example, "new" gives order=2.
	 */
	class CodeAboutDoubleColumnList
			extends
			DoubleColumnListViewHandler<VmovieBeanTemp> {

		public CodeAboutDoubleColumnList(AwWishingHouseActivity c) {
			super(c, new TwoColumnWishAdapter(c));
		}

		public void post(String ordertype) {
			RequestParams params = new RequestParams();
			params.put("limit", "10");
			params.put("order", ordertype.equals("hot") ? "1" : "2");
			super.post(params, "index.php?m=wish&c=api&a=wishlist");
		}

		@Override
		public BaseBean<VmovieBeanTemp> parseBaseBean(String result) {
			// An anonymous TypeToken keeps the generic element type, so Gson builds VmovieBeanTemp
			// items instead of plain maps.
			return new Gson().fromJson(
					result, new TypeToken<BaseBean<VmovieBeanTemp>>() {
					}.getType());
		}
	}

	class TwoColumnWishAdapter extends
			TwoColumnImageListAdapter<VmovieBeanTemp> {
		private Context context;

		public TwoColumnWishAdapter(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public String getItemThumb(VmovieBeanTemp item) {
			return item.getThumb();
		}

		@Override
		public void itemClick(VmovieBeanTemp bean) {
			M.gotoWishingContent(context, bean.getId());
		}

		@Override
		public String getItemUserHeader(VmovieBeanTemp item) {
			return item.getHeadpic();
		}

		@Override
		public String getItemUserText(VmovieBeanTemp item) {

			return item.getNickname();
		}

		@Override
		public void itemUserClick(VmovieBeanTemp item) {
			// userid arrives as a string. A value that is not numeric throws a
			// NumberFormatException here.
			M.gotoPersonalZone(context, Integer.parseInt(item.getUserid()));

		}
	}

	@Override
	public void onResume() {
		// The count is refreshed every time the screen returns to the foreground, for example
		// after publishing a wish.
		super.onResume();
		postDesirenums();
	}

	private void postDesirenums() {
		RequestParams params = new RequestParams();
		post("index.php?m=wish&c=api&a=today_count", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result;
						// A null body becomes a non-JSON string. Parsing it throws, the exception
						// is swallowed, and remaining keeps its old value.
						if (responseBody != null)
							result = new String(responseBody);
						else
							result = " response is null";

						try {
							BaseBean baseBeanTemps = new Gson()
									.fromJson(
											result,
											new TypeToken<BaseBean>() {
											}.getType());
							// Only result 1 updates the count. Other results, parse errors and
							// onFailure all leave remaining unchanged.
							if (baseBeanTemps.getResult() == 1) {
								remaining = CN.ToInteger(baseBeanTemps
										.getNum());
							}

						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
					}
				});

	}
}
