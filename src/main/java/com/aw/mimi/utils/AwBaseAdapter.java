/*
 * Applies the view-holder pattern to MBaseAdapter. getView either creates a row through
 * createConvertView, which must set an AwBaseViewHolder as the row's tag, or calls reSet on a
 * recycled row. In both cases it then calls refreshItemViews. An optional AdapterCallBack lets
 * item views pass clicks on to an outside handler.
 */
package com.aw.mimi.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralteria.mimi.adapter.MBaseAdapter;

/**
 * 
 * 基类适配器
 * */
public abstract class AwBaseAdapter<T> extends MBaseAdapter<T> {
	
	public AwBaseAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AwBaseViewHolder holder;
		if(convertView==null){
			convertView=createConvertView(position, parent);
			// The cast fails with ClassCastException if createConvertView tagged the row with
			// anything other than an AwBaseViewHolder.
			holder=(AwBaseViewHolder) convertView.getTag();
		}else{
			holder=(AwBaseViewHolder) convertView.getTag();
			holder.reSet();
		}
		refreshItemViews(position, holder);
		return convertView;
	}
	
	public abstract View createConvertView (int position, ViewGroup parent);
	
	public abstract void refreshItemViews(int position, AwBaseViewHolder holder);
	
	//点击合适的视图，放在Activity内的处理事件中
	
	public static interface AdapterCallBack{
		public void onCallBack(View v);
	}
	
	private AdapterCallBack callBack;
	
	public void setCallBack(AdapterCallBack callBack){
		this.callBack=callBack;
	}
	
	public void onItemViewCallBack(View v){
		// With no callback set, the event is dropped.
		if(callBack!=null){
			callBack.onCallBack(v);
		}
	}
	
	/**
	 * 清空数据后，先加入一个空项，再加入data
	 */
	public void clearDataThenAddNull() {
		// The leading null item can be collapsed by AwBaseViewHolder.hidePanelIfEmpty.
		clearData();
		addData(null);
		addData(this.data);
	};
	
}
