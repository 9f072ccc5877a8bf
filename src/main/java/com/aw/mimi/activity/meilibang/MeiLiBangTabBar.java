/*
 * Three-tab bar for the ranking screen. Each tab's panel, text and strip share this listener, so a
 * tap anywhere on a tab reads that view's tag. It then recolors the bar, reports the event and
 * asks the activity to reload for that tag. Only the tags "zhou", "renqi" and "yue" select a tab.
 */
package com.aw.mimi.activity.meilibang;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.lanbelia.mimi.R;

class MeiLiBangTabBar implements OnClickListener{
	private AwMeiLiBangActivity context;
	
	private View tab_panel_zhou, tab_panel_renqi, tab_panel_yue;
	private TextView tab_text_zhou, tab_text_renqi, tab_text_yue;
	private ImageView tab_strip_zhou, tab_strip_renqi, tab_strip_yue;
	
	public MeiLiBangTabBar(AwMeiLiBangActivity activity) {
		context = activity;
		
		tab_panel_zhou = (View)context.findViewById(R.id.aw_meilibang_panel_zhou);
		tab_panel_renqi = (View)context.findViewById(R.id.aw_meilibang_panel_renqi);
		tab_panel_yue = (View)context.findViewById(R.id.aw_meilibang_panel_yue);

		tab_text_zhou = (TextView)context.findViewById(R.id.aw_meilibang_text_zhou);
		tab_text_renqi = (TextView)context.findViewById(R.id.aw_meilibang_text_renqi);
		tab_text_yue = (TextView)context.findViewById(R.id.aw_meilibang_text_yue);
		
		tab_strip_zhou = (ImageView)context.findViewById(R.id.aw_meilibang_bottom_strip_zhou);
		tab_strip_renqi = (ImageView)context.findViewById(R.id.aw_meilibang_bottom_strip_renqi);
		tab_strip_yue = (ImageView)context.findViewById(R.id.aw_meilibang_bottom_strip_yue);
		
		tab_panel_zhou.setOnClickListener(this);
		tab_panel_renqi.setOnClickListener(this);
		tab_panel_yue.setOnClickListener(this);
		
		tab_text_zhou.setOnClickListener(this);
		tab_text_renqi.setOnClickListener(this);
		tab_text_yue.setOnClickListener(this);
		
		tab_strip_zhou.setOnClickListener(this);
		tab_strip_renqi.setOnClickListener(this);
		tab_strip_yue.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A view with no tag makes getTag() return null and toString() throw, so every view
		// registered above needs a tag in the layout.
		String tag = v.getTag().toString();
		// The highlight is applied before the reload. The raw tag is passed on, and the activity
		// maps it to the type value.
		setCurrentTabItem(tag);
		context.setCurrentCategory(tag);
	}

	private void setCurrentTabItem(String tag){
		int currentColor = context.getResources().getColor(R.color.aw_milibang_current);
		int undercurrentColor = context.getResources().getColor(R.color.aw_milibang_undercurrent);
		// The matching tab's text takes the current color and the others the undercurrent color.
		// An unknown tag leaves all three undercurrent.
		tab_text_zhou.setTextColor(tag.equals("zhou") ? currentColor : undercurrentColor);
		tab_text_renqi.setTextColor(tag.equals("renqi") ? currentColor : undercurrentColor);
		tab_text_yue.setTextColor(tag.equals("yue") ? currentColor : undercurrentColor);
		
		// Strips show the current color only under the selected tab and are transparent otherwise.
		tab_strip_zhou.setBackgroundColor(tag.equals("zhou") ? currentColor : Color.TRANSPARENT);
		tab_strip_renqi.setBackgroundColor(tag.equals("renqi") ? currentColor : Color.TRANSPARENT);
		tab_strip_yue.setBackgroundColor(tag.equals("yue") ? currentColor : Color.TRANSPARENT);
		
		// The report string is the fixed prefix plus whatever CN.caseStringThenString returns for
		// the tag, the tag/label pairs and the final value.
		M.reportFunctionEventToServer(
				context, "魅力榜:"+CN.caseStringThenString(
						tag,
						"zhou", "周榜", 
						"renqi", "人气榜", 
						"月榜"));
	}
}
