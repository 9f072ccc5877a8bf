/*
 * Shows a channel screen for one keyword taken from the launching intent: a "hot"/"new" tab bar, a
 * two-column video list, and a title-bar menu for adding a video to the channel. The tab bar's
 * clicks call setCurrentType, which asks the list to post a new query with the chosen order. The
 * menu's "pick video" choice starts a picker with request code 34. onActivityResult catches that
 * code and hands the chosen file to the publish screen, tagged with the keyword. The inner helpers
 * read the outer keyWord field directly, so it must be set before they are built.
 */
package com.aw.mimi.activity.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.M;
import com.aw.mimi.utils.common.CodeAboutBlockOwner;
import com.aw.mimi.utils.common.DoubleColumnVideoListViewHandler;
import com.ralteria.medialib.live.ffmpeg.NVideoBean;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.vmovie.MediaRecorderActivity;
import com.ralteria.mimi.activity.vmovie.VmovieFaBuActivity;
import com.ralteria.mimi.utils.GetVideoPath;
import com.ralteria.mimi.utils.MediaTools;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;

public class AwChannelActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	private String keyWord;
	private TitleBar titleBar;
	private CodeAboutDoubleColumnList codeAboutDoubleColumnList;
	private CodeAboutPopMenu codeAboutPopMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The keyword names the channel and drives the title, the list query, the owner block, the
		// event reports and the default tag of new videos.
		keyWord = getIntent().getExtras().getString("keyword");
		setContentView(R.layout.aw_activity_channel);
		super.onCreate(savedInstanceState);

		M.moveToListViewHeader(this);
		// Built with "hot" so the first highlight matches the first list query just below;
		// building it also reports one event.
		new CodeAboutTabBar(this, "hot");
		new CodeAboutBlockOwner(this, keyWord);
		codeAboutDoubleColumnList = new CodeAboutDoubleColumnList(this);
		// Loads the first page with the "hot" ordering.
		codeAboutDoubleColumnList.post("hot");
		codeAboutPopMenu = new CodeAboutPopMenu(this);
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
		codeAboutPopMenu.popMenu();
	}

	@Override
	protected void result(String result) {
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setTitleName(keyWord);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle instanceState) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Only an OK result with request code 34 is handled here; that code comes from the pop menu's
	 * video picker.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 34:
				// The picked content URI is turned into a file path, which becomes the transcode
				// URL, and a thumbnail is generated from the same path.
				String path = GetVideoPath.getPath(mContext, data.getData());
				Intent intent = new Intent(mContext, VmovieFaBuActivity.class);
				NVideoBean nVideoBean = new NVideoBean();
				nVideoBean.transcodeUrl = path;
				nVideoBean.urlPic = MediaTools.generateThumbForVideo(path);
				intent.putExtra("nvideo", nVideoBean);
				// The channel keyword is passed as the default tag so the published video lands in
				// this channel.
				intent.putExtra("defaulttag", keyWord);
				startActivity(intent);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Keeps the two tabs' text and strip colors in step with the selected ordering and forwards
	 * the choice to the list.
	 */
	public class CodeAboutTabBar implements View.OnClickListener {
		private AwChannelActivity context;
		private TextView tab_text_new;
		private TextView tab_text_hot;
		private ImageView tab_strip_hot;
		private ImageView tab_strip_new;
		private View tab_panel_new;
		private View tab_panel_hot;

		public CodeAboutTabBar(AwChannelActivity context, String currentTag) {
			this.context = context;

			tab_panel_new = context.findViewById(R.id.aw_channel_panel_new);
			tab_panel_hot = context.findViewById(R.id.aw_channel_panel_hot);
			tab_text_new = (TextView) context.findViewById(R.id.aw_channel_text_new);
			tab_text_hot = (TextView) context.findViewById(R.id.aw_channel_text_hot);
			tab_strip_new = (ImageView) context.findViewById(R.id.aw_channel_bottom_strip_new);
			tab_strip_hot = (ImageView) context.findViewById(R.id.aw_channel_bottom_strip_hot);

			// Panel, text and strip of each tab all take clicks, so a tap anywhere on a tab
			// counts.
			tab_panel_new.setOnClickListener(this);
			tab_panel_hot.setOnClickListener(this);
			tab_text_new.setOnClickListener(this);
			tab_text_hot.setOnClickListener(this);
			tab_strip_new.setOnClickListener(this);
			tab_strip_hot.setOnClickListener(this);

			setCurrentTabItem(currentTag);
		}

		@Override
		public void onClick(View v) {
			// The selection comes from the clicked view's tag, so each of the six views needs a
			// tag of "new" or "hot"; any other tag leaves both tabs unhighlighted yet still
			// reaches setCurrentType.
			String tag = v.getTag().toString();
			setCurrentTabItem(tag);
			context.setCurrentType(tag);
		}

		/**
		 * The selected tab gets the current color on its text and strip; the other gets the
		 * undercurrent text color and a transparent strip.
		 */
		private void setCurrentTabItem(String tag) {
			int cc = context.getResources().getColor(R.color.aw_channel_current);
			int uc = context.getResources().getColor(R.color.aw_channel_undercurrent);
			tab_text_new.setTextColor(tag.equals("new") ? cc : uc);
			tab_text_hot.setTextColor(tag.equals("hot") ? cc : uc);
			tab_strip_new.setBackgroundColor(tag.equals("new") ? cc : Color.TRANSPARENT);
			tab_strip_hot.setBackgroundColor(tag.equals("hot") ? cc : Color.TRANSPARENT);

			// Runs on every selection, including the one from the constructor; the label joins the
			// channel keyword with one of two fixed words, the first only when tag is "new".
			M.reportFunctionEventToServer(context, "频道-" + context.keyWord + ":" + (tag.equals("new") ? "最新" : "最热"));
		}
	}

	/**
	 * Reloads the list with the given ordering, sent as the order parameter.
	 */
	public void setCurrentType(String type) {
		codeAboutDoubleColumnList.post(type);
	}

	/**
	 * Shows the bottom menu behind the title bar's right button and starts the add-video flows.
	 */
	public class CodeAboutPopMenu {
		private AwChannelActivity context;

		public CodeAboutPopMenu(AwChannelActivity context) {
			this.context = context;
		}

		public void popMenu() {
			BottomDidalog bottomDidalog = new BottomDidalog(context, R.array.dialog_list4);
			bottomDidalog.setCanceledOnTouchOutside(true);
			// One listener is created per menu helper and reused for every dialog shown.
			bottomDidalog.setOnDialogItemClickListener(listener);
			bottomDidalog.show();
		}

		private BottomDidalog.DialogItemClickListener listener = new BottomDidalog.DialogItemClickListener() {

			@Override
			public void onItemClick(Dialog dialog, String item, int position) {
				Intent intent = new Intent();
				dialog.cancel();

				// Position 0 opens a video picker whose result comes back through onActivityResult
				// with code 34; position 1 opens the recorder directly with the channel keyword as
				// default tag; other positions only close the dialog.
				switch (position) {
				case 0:
					intent.setType("video/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Called on the enclosing activity, so its onActivityResult gets the result.
					startActivityForResult(intent, 34);
					break;
				case 1:
					intent = new Intent(context, MediaRecorderActivity.class);
					intent.putExtra("defaulttag", keyWord);
					startActivity(intent);

					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Two-column video list whose queries are limited to the channel keyword.
	 */
	public class CodeAboutDoubleColumnList extends DoubleColumnVideoListViewHandler {
		private AwChannelActivity content;

		public CodeAboutDoubleColumnList(AwChannelActivity content) {
			super(content);
			this.content = content;
		}

		public void post(String type) {
			RequestParams params = new RequestParams();
			params.put("keywords", content.keyWord);
			// "hot" maps to order "2" and any other type, such as "new", to "3"; post("new") sends
			// keywords=keyWord, order=3, limit=10.
			params.put("order", type.equals("hot") ? "2" : "3");
			params.put("limit", "10");
			super.post(params);
		}
	}

}
