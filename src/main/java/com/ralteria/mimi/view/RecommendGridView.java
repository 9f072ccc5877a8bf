/*
 * Fixed 3x4 grid of twelve HeaderRecommendView cells taken from the layout. setData fills the
 * first cells with friends and gives each one a check listener that adds or removes its friend's
 * id in a shared list. getArrayIds returns that list directly, and setCheckedAll drives the same
 * listeners by setting every cell's check state.
 */
package com.ralteria.mimi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ralteria.mimi.bean.FriendBean;
import com.lanbelia.mimi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义3*4表格显示Item
 */
public class RecommendGridView extends LinearLayout {

	/**
	 * Slot i holds the cell with id hrv<i> from the layout.
	 */
	private HeaderRecommendView[] headerViews = new HeaderRecommendView[12];
	/**
	 * Returned by reference from getArrayIds, so callers see later check changes.
	 */
	private List<String> ids = new ArrayList<String>();

	public RecommendGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View v = LayoutInflater.from(context).inflate(R.layout.view_recommend_gridview, this);
		findView(v);
	}

	/**
	 * 找到view
	 */
	private void findView(View v) {
		headerViews[0] = (HeaderRecommendView) v.findViewById(R.id.hrv0);
		headerViews[1] = (HeaderRecommendView) v.findViewById(R.id.hrv1);
		headerViews[2] = (HeaderRecommendView) v.findViewById(R.id.hrv2);
		headerViews[3] = (HeaderRecommendView) v.findViewById(R.id.hrv3);
		headerViews[4] = (HeaderRecommendView) v.findViewById(R.id.hrv4);
		headerViews[5] = (HeaderRecommendView) v.findViewById(R.id.hrv5);
		headerViews[6] = (HeaderRecommendView) v.findViewById(R.id.hrv6);
		headerViews[7] = (HeaderRecommendView) v.findViewById(R.id.hrv7);
		headerViews[8] = (HeaderRecommendView) v.findViewById(R.id.hrv8);
		headerViews[9] = (HeaderRecommendView) v.findViewById(R.id.hrv9);
		headerViews[10] = (HeaderRecommendView) v.findViewById(R.id.hrv10);
		headerViews[11] = (HeaderRecommendView) v.findViewById(R.id.hrv11);
	}
	
	/**
	 * 设置数据源 隐藏View
	 * 
	 * @param data
	 */
	public void setData(List<FriendBean> data) {
		// A null or empty list leaves every cell unchanged.
		if ((data == null) || (data.size() == 0))
			return;
		if (data.size() > 12) {
			// Entries after the twelfth are dropped; subList is a view over the caller's list.
			data = data.subList(0, 12);
		}
		for (int i = 0; i < data.size(); i++) {
			headerViews[i].setVisibility(View.VISIBLE);
			headerViews[i].setData(data.get(i));
			// Captured as final so each listener refers to its own cell's friend.
			final FriendBean bean = headerViews[i].getData();
			headerViews[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						ids.add(bean.getId());
					} else {
						// remove(Object) drops the first equal id.
						ids.remove(bean.getId());
					}
				}
			});
		}
	}

	/**
	 * 设置全选
	 * @param checked 是否全选
	 */
	public void setCheckedAll(boolean checked) {
		// Also covers cells setData did not fill; those have no listener from setData, so checking
		// them leaves ids unchanged.
		for (HeaderRecommendView hrv : headerViews) {
			hrv.setChecked(checked);
		}
	}

	/**
	 * 获取选中的ID
	 */
	public List<String> getArrayIds(){
		return this.ids;
	}

}
