/*
 * Base class for row holders. Subclasses clear a reused row in reSet. hidePanelIfEmpty shrinks the
 * convert view to a height of 1 and makes it invisible when data is null; otherwise it restores
 * wrap-content height and shows the view. It returns true only when data is null and convert is
 * set.
 */
package com.aw.mimi.utils;

import android.view.View;
import android.widget.AbsListView;

public abstract class AwBaseViewHolder {
	
	public View convert;
	
	public abstract void reSet();

	/**
	 * 一个应对瀑布流的处理方案，当数据为空的时候，将convert的视图设置高度为1
	 */
	public boolean hidePanelIfEmpty(Object data){
		boolean isEmpty=false;
		// If convert was never assigned, neither branch changes anything and false is returned.
		if(data==null){
			if(convert!=null){
				isEmpty=true;
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
				convert.setLayoutParams(lp);
				convert.setVisibility(View.INVISIBLE);
			}
		}else{
			if(convert!=null){
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				convert.setLayoutParams(lp);
				convert.setVisibility(View.VISIBLE);
			}
		}
		return isEmpty;
	}
	
}
