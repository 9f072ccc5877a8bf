/*
 * Controls the two-tab header of AwFriendsActivity. It finds the tab panels, labels and underline
 * strips in the activity's layout and listens for clicks on all six. Each view's tag, "new" or
 * "old", names its tab. A click highlights that tab, stores it as currentTag and asks the activity
 * to reload the list. The constructor highlights the starting tab without reloading, because the
 * list makes its own first load.
 */
package com.aw.mimi.activity.friends;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.M;
import com.lanbelia.mimi.R;

class CodeAboutTabBar implements View.OnClickListener {
	private TextView tab_text_new;
	private TextView tab_text_old;
	private ImageView tab_strip_new;
	private ImageView tab_strip_old;
	private View tab_panel_old;
	private View tab_panel_new;
	private String currentTag;
	private AwFriendsActivity context;
	public String getCurrentTag() {
		return currentTag;
	}

	public CodeAboutTabBar(AwFriendsActivity c, String currentTag) {
		context = c;
		tab_panel_new = context.findViewById(R.id.aw_panel_new);
		tab_panel_old = context.findViewById(R.id.aw_panel_old);
		tab_text_new = (TextView) context.findViewById(R.id.aw_text_new);
		tab_text_old = (TextView) context.findViewById(R.id.aw_text_old);
		tab_strip_new = (ImageView) context.findViewById(R.id.aw_bottom_strip_new);
		tab_strip_old = (ImageView) context.findViewById(R.id.aw_bottom_strip_old);

		tab_panel_new.setOnClickListener(this);
		tab_panel_old.setOnClickListener(this);
		tab_text_new.setOnClickListener(this);
		tab_text_old.setOnClickListener(this);
		tab_strip_new.setOnClickListener(this);
		tab_strip_old.setOnClickListener(this);

		setCurrentTabItem(currentTag);
	}

	@Override
	public void onClick(View v) {
		// Every clickable view must carry a tag, because its text becomes the tab name.
		String tag = v.getTag().toString();
		setCurrentTabItem(tag);
		context.setCurrentType(tag);
	}

	private void setCurrentTabItem(String tag) {
		// cc is the selected colour and uc the unselected one. A tag matching neither name greys
		// both labels and clears both strips.
		int cc = context.getResources()
				.getColor(R.color.aw_blue_light);
		int uc = context.getResources()
				.getColor(R.color.aw_gray_light);

		tab_text_new.setTextColor(tag.equals("new") ? cc : uc);
		tab_text_old.setTextColor(tag.equals("old") ? cc : uc);
		tab_strip_new.setBackgroundColor(tag.equals("new") ? cc : Color.TRANSPARENT);
		tab_strip_old.setBackgroundColor(tag.equals("old") ? cc : Color.TRANSPARENT);
		// The stored tag lets the search icon reload the same tab.
		currentTag = tag;
		// Every tab change reports an event naming the chosen tab, including the initial one in
		// the constructor.
		M.reportFunctionEventToServer(context, "密友:"
				+ (tag.equals("new") ? "申请添加密友" : "当前密友"));
	}
}
