/*
 * Drives a two-tab bar, spikes and videos, that is shown only for the user's own space. A tap on a
 * tab's panel, text or strip reads that view's tag and restyles both tabs. It then stores the tag
 * as currentTag and passes it to the activity's setCurrentType.
 */
package com.ralteria.mimi.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.lanbelia.mimi.R;

class CodeAboutTabBar implements View.OnClickListener {

	private PersonalZoneActivity activity;
	private View context;
	private View tab_panel_spikes;
	private TextView tab_text_spikes;
	private ImageView tab_strip_spikes;
	private View tab_panel_videos;
	private TextView tab_text_videos;
	private ImageView tab_strip_videos;
	private String currentTag;

	public String getCurrentTag(){
		return currentTag;
	}
	
	public CodeAboutTabBar(PersonalZoneActivity activity, View view, String currentTag, boolean isMySpace) {
		this.activity = activity;
		context = view;
		// On someone else's space the whole container is hidden and no tab view is bound or given
		// a listener. So setCurrentTabItem, which uses those fields, runs only in the own-space
		// branch.
		if (!isMySpace) {
			context.findViewById(R.id.aw_tab_container).setVisibility(View.GONE);
		} else {
			tab_panel_spikes = context.findViewById(R.id.aw_panel_spikes);
			tab_panel_videos = context.findViewById(R.id.aw_panel_videos);
			tab_text_spikes = (TextView) context.findViewById(R.id.aw_text_spikes);
			tab_text_videos = (TextView) context.findViewById(R.id.aw_text_videos);
			tab_strip_spikes = (ImageView) context.findViewById(R.id.aw_bottom_strip_spikes);
			tab_strip_videos = (ImageView) context.findViewById(R.id.aw_bottom_strip_videos);

			tab_panel_spikes.setOnClickListener(this);
			tab_panel_videos.setOnClickListener(this);
			tab_text_spikes.setOnClickListener(this);
			tab_text_videos.setOnClickListener(this);
			tab_strip_spikes.setOnClickListener(this);
			tab_strip_videos.setOnClickListener(this);

			setCurrentTabItem(currentTag);
		}
	}

	@Override
	public void onClick(View v) {
		// Each listened view needs a non-null tag; its text, "spikes" or "videos", picks the tab.
		String tag = v.getTag().toString();
		setCurrentTabItem(tag);
		activity.setCurrentType(tag);
	}

	private void setCurrentTabItem(String tag) {
		int cc = context.getResources().getColor(R.color.aw_blue_light);
		int uc = context.getResources().getColor(R.color.aw_gray_light);

		tab_text_spikes.setTextColor(tag.equals("spikes") ? cc : uc);
		tab_text_videos.setTextColor(tag.equals("videos") ? cc : uc);

		// The chosen tab's strip gets the highlight colour, and the other gets 0, which is fully
		// transparent. A tag matching neither leaves both tabs styled as unselected.
		tab_strip_spikes.setBackgroundColor(tag.equals("spikes") ? cc : 0);
		tab_strip_videos.setBackgroundColor(tag.equals("videos") ? cc : 0);

		currentTag = tag;
		M.reportFunctionEventToServer(context.getContext(), "我的空间:"
				+ CN.caseStringThenString(tag, "spikes", "秒杀", "视频"));
	}

}
