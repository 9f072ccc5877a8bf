/*
 * Keeps the item list that subclasses draw and answers the BaseAdapter count, item and id queries
 * from it. Every method that changes the list ends with notifyDataSetChanged so attached list
 * views redraw. A null list passed to the constructor or to setData becomes an empty ArrayList, so
 * count and item calls work on an empty adapter.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器基类，持有数据列表
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> data;
	protected ImageLoader imageLoader;
	/**
	 * Not assigned in this class; it stays null unless a subclass sets it.
	 */
	protected DisplayImageOptions options;

	public MBaseAdapter(Context context) {
		this(context, null);
	}

	public MBaseAdapter(Context context, List<T> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The caller's list is kept by reference, so later changes to it show here after a redraw.
		this.data = data == null ? new ArrayList<T>() : data;
		this.imageLoader = ImageLoader.getInstance();
	}

	/** 替换数据 */
	public void setData(List<T> data) {
		this.data = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	/** 追加数据 */
	public void addData(List<T> data) {
		// A null list is ignored and no redraw is fired.
		if (data != null) {
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}

	/** 清空数据 */
	public void clearData() {
		data.clear();
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are cleared or replaced.
		return position;
	}
}
