/*
 * Shows the videos of one topic, named by the "keyword" extra, in a two-column list under a
 * hot/new tab bar. onCreate reads the keyword, builds the tab bar and list and loads the hot
 * order; tab taps call setCurrentType, which requests the list again in the chosen order. The
 * title bar's right button opens a menu to publish a video for the topic, either picked from the
 * device (returning through onActivityResult with code 34) or recorded, and both paths pass the
 * keyword on as "defaulttag".
 */
package com.aw.mimi.activity.topic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.aw.mimi.utils.common.CodeAboutBlockOwner;
import com.aw.mimi.utils.doublecolumnlist.DoubleColumnListViewHandler;
import com.aw.mimi.utils.doublecolumnlist.TwoColumnImageListAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.medialib.live.ffmpeg.NVideoBean;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.vmovie.MediaRecorderActivity;
import com.ralteria.mimi.activity.vmovie.VmovieFaBuActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.VmovieBean;
import com.ralteria.mimi.utils.GetVideoPath;
import com.ralteria.mimi.utils.MediaTools;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;

public class AwTopicActivity extends NetActivity implements TitleBar.TitleBarCallBack {

	private CodeAboutDoubleColumnList doubleColumnList;
	private TitleBar titleBar;
	private String keyWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Read first because the tab bar, the list and initData's title all use it.
		keyWord = getIntent().getExtras().getString("keyword");
		setContentView(R.layout.aw_activity_topic);
		// The layout is set before super.onCreate so it exists when the base class runs its setup.
		super.onCreate(savedInstanceState);
		M.moveToListViewHeader(this);
		// Starts on "hot", matching the first request below.
		new CodeAboutTabBar(this, "hot");
		new CodeAboutBlockOwner(this,keyWord);
		
		// "#keyword#" is only the title given to the adapter; requests send the bare keyword.
		doubleColumnList = new CodeAboutDoubleColumnList(this, "#"+keyWord+"#");
		doubleColumnList.post("hot");
		// Assigned only here, so onRightFunc needs onCreate to have finished.
		popMenu = new CodeAboutPopMenu(this);
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	private CodeAboutPopMenu popMenu;
	@Override
	public void onRightFunc() {
		popMenu.popMenu();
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
		titleBar.setTitleName("#"+keyWord+"#");
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {
	}

	/**
	 * Requests topic videos for the activity's keyword, 10 per request; any tab other than "hot",
	 * "new" included, gets order "3".
	 */
	public class CodeAboutDoubleColumnList extends
			DoubleColumnListViewHandler<VmovieBean> {
		/**
		 * Kept so post reads keyWord at request time.
		 */
		private AwTopicActivity content;
		public CodeAboutDoubleColumnList(AwTopicActivity content, String tag) {
			super(content,new TwoColumnVideoAdapter(content.getContext(),tag));
			this.content = content;
		}
		@Override
		public BaseBean<VmovieBean> parseBaseBean(String json) {
			return new Gson().fromJson(json,new TypeToken<BaseBean<VmovieBean>>() {}.getType());
		}
		public void post(String type) {
			RequestParams params = new RequestParams();
			params.put("keywords", content.keyWord);
			params.put("order", type.equals("hot")?"2":"3");	//2-最热，3-最新
			params.put("limit", "10");
			super.post(params);
		}
	}

	/**
	 * Every panel, text and strip shares one click handler that reads the tapped view's tag as the
	 * tab name, so each must carry a tag of "new" or "hot".
	 */
	public class CodeAboutTabBar implements View.OnClickListener {
		private AwTopicActivity context;
		private View tab_panel_new, tab_panel_hot;
		private TextView tab_text_new, tab_text_hot;
		private ImageView tab_strip_new, tab_strip_hot;

		public CodeAboutTabBar(AwTopicActivity context,String currentTab) {
			this.context = context;
			tab_panel_new = context.findViewById(R.id.aw_topic_panel_new);
			tab_panel_hot = context.findViewById(R.id.aw_topic_panel_hot);
			tab_text_new = (TextView) context.findViewById(R.id.aw_topic_text_new);
			tab_text_hot = (TextView) context.findViewById(R.id.aw_topic_text_hot);
			tab_strip_new = (ImageView) context.findViewById(R.id.aw_topic_bottom_strip_new);
			tab_strip_hot = (ImageView) context.findViewById(R.id.aw_topic_bottom_strip_hot);
			tab_panel_new.setOnClickListener(this);
			tab_panel_hot.setOnClickListener(this);
			tab_text_new.setOnClickListener(this);
			tab_text_hot.setOnClickListener(this);
			tab_strip_new.setOnClickListener(this);
			tab_strip_hot.setOnClickListener(this);
			setCurrentTabItem(currentTab);
		}
		
		@Override
		public void onClick(View v) {
			String currentTab = v.getTag().toString();
			setCurrentTabItem(currentTab);
			context.setCurrentType(currentTab);
		}

		/**
		 * The chosen tab gets the current text color and a filled strip, the other the dimmed
		 * color and a transparent strip; an unknown name leaves both dimmed.
		 */
		private void setCurrentTabItem(String currentTab) {

			int current_color = context.getResources().getColor(R.color.aw_topic_current);
			int undercurrent_color = context.getResources().getColor(R.color.aw_topic_undercurrent);

			tab_text_new.setTextColor(currentTab.equals("new")?current_color:undercurrent_color);
			tab_text_hot.setTextColor(currentTab.equals("hot")?current_color:undercurrent_color);

			tab_strip_new.setBackgroundColor(currentTab.equals("new")?current_color:Color.TRANSPARENT);
			tab_strip_hot.setBackgroundColor(currentTab.equals("hot")?current_color:Color.TRANSPARENT);

			//上传状态给服务器
			M.reportFunctionEventToServer(context, "话题-"+context.keyWord+":"+CN.caseStringThenString(currentTab, "new", "最新", "最热"));
		}
	}


	/**
	 * Menu behind the title bar's right button: item 0 picks a video from the device, item 1 opens
	 * the recorder.
	 */
	public class CodeAboutPopMenu{
		private AwTopicActivity context;
		public CodeAboutPopMenu(AwTopicActivity context) {
			this.context = context;
		}
		public void popMenu(){
			BottomDidalog dialog = new BottomDidalog(context,
					R.array.dialog_list4);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDialogItemClickListener(listener);
			dialog.show();
		}
		private BottomDidalog.DialogItemClickListener listener = new BottomDidalog.DialogItemClickListener() {
			@Override
			public void onItemClick(Dialog dialog, String str, int position) {
				Intent intent = new Intent();
				// The dialog is closed before the choice is acted on.
				dialog.cancel();
				switch (position) {
				case 0: // 从手机获取
					intent.setType("video/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Called on the enclosing activity, so the pick returns to its
					// onActivityResult under code 34.
					startActivityForResult(intent, 34);
					break;
				case 1: // 拍摄视频
					Intent intent2 = new Intent(context, MediaRecorderActivity.class);
					intent2.putExtra("defaulttag", keyWord);
					startActivity(intent2);
					break;
				}
			}
		};
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results go straight to super, so data is never read when it may be
		// missing.
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		switch (requestCode) {
		case 34:
			Intent intent2 = new Intent(mContext, VmovieFaBuActivity.class);
			// Path of the picked video, used both as the video to publish and as the source of its
			// thumbnail.
			String requestPath2 = GetVideoPath.getPath(mContext, data.getData());
			// 视频
			NVideoBean bean = new NVideoBean();
			bean.transcodeUrl = requestPath2;
			// 视频截图
			bean.urlPic = MediaTools.generateThumbForVideo(requestPath2);
			intent2.putExtra("nvideo", bean);
			intent2.putExtra("defaulttag", keyWord);
			startActivity(intent2);
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	/**
	 * Re-requests the list with the tab name, e.g. "new" gives order "3".
	 */
	public void setCurrentType(String currentTab) {
		doubleColumnList.post(currentTab);
	}
	/**
	 * Thumbnail, user picture and nickname come from each VmovieBean; a video tap passes its id
	 * and the stored title to M.gotoMovie, a user tap passes the user id to M.gotoPersonalZone.
	 */
	public class TwoColumnVideoAdapter extends TwoColumnImageListAdapter<VmovieBean>{
		private Context context;
		private String title;

		public TwoColumnVideoAdapter(Context context, String title) {
			super(context);
			this.context = context;
			this.title = title;
		}

		@Override
		public String getItemThumb(VmovieBean t) {
			return t.getVideopic();
		}

		@Override
		public void itemClick(VmovieBean t) {
			M.gotoMovie(context,t.getVideoid(),title);
		}

		@Override
		public String getItemUserHeader(VmovieBean t) {
			return t.getHeadpic();
		}

		@Override
		public String getItemUserText(VmovieBean t) {
			return t.getNickname();
		}

		@Override
		public void itemUserClick(VmovieBean t) {
			M.gotoPersonalZone(context,t.getUserid());
		}

	}
}
