/*
 * Shows a list of strings in a PopupWindow anchored at the top center of a parent view, and
 * reports the picked item through OnPopupTitleListener. The constructor builds the view, adapter
 * and window at once, and show places the window. The adapter highlights the row at curPosition. A
 * row click stores that position, calls onPopupItemClick and then dismiss, which refreshes the
 * adapter so the next show draws the new highlight. Touching the popup's root layout or pressing
 * back on it also goes through dismiss.
 */
package com.ralteria.mimi.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralteria.mimi.utils.DimensionPixelUtil;
import com.lanbelia.mimi.R;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomPopWindow implements View.OnClickListener {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private ListView mListView;
	private int width; // pop的的宽
	private int height; // pop的高
	private int X, Y; // pop的坐标位置

	private View mParent;
	private String[] listData;
	private TitlePopupAdapter mNewThingPopupAdapter;
	private LinearLayout popLinearLayout;
	private OnPopupTitleListener onPopupTitleListener;
	private View popView;
	private ArrayList<String> list;
	/**
	 * Set by row clicks or setCurrentPosition without a range check, so a value outside the list
	 * highlights no row.
	 */
	private int curPosition = 0; // 选中的是第几项

	public CustomPopWindow(Context context, View parent, String[] list,
						   int width, int height, int x, int y) {
		this.mContext = context;
		this.mParent = parent;
		this.listData = list;
		this.width = width;
		this.height = height;
		this.X = x;
		this.Y = y;
		initView(context);
	}

	@SuppressWarnings("deprecation")
	private void initView(Context context) {
		popView = View.inflate(context, R.layout.custom_pop_list, null);
		popLinearLayout = (LinearLayout) popView.findViewById(R.id.linearlayout_newthing_popup);
		popLinearLayout.setBackgroundResource(R.drawable.popwindow_bg);
		popLinearLayout.setOnClickListener(this);
		popLinearLayout.setFocusable(true);
		popLinearLayout.setFocusableInTouchMode(true);
		mListView = (ListView) popView.findViewById(R.id.listview_newthing_popup);
		String[] types = listData;
		list = new ArrayList<String>();
		// Copied into a separate ArrayList so setData(String[]) can clear and refill it without
		// touching the caller's array.
		list.addAll(Arrays.asList(types));
		mNewThingPopupAdapter = new TitlePopupAdapter(context, list);
		mListView.setAdapter(mNewThingPopupAdapter);
		setListener();
		float curW = DimensionPixelUtil.getDimensionPixelSize(TypedValue.COMPLEX_UNIT_DIP,width, context);
		DimensionPixelUtil.getDimensionPixelSize(TypedValue.COMPLEX_UNIT_DIP,height, context);
		// Only the width is fixed, converted from dp to pixels; the height follows the content.
		mPopupWindow = new PopupWindow(popView, (int)curW, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the window take key events such as back. Outside touches close it through
		// PopupWindow itself, which skips this class's dismiss and its onPopupDismiss callback.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		popLinearLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Fires on any touch event on the root layout and returns false, leaving the event
				// unconsumed.
				dismiss();
				return false;
			}
		});
		popLinearLayout.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
				}
				return false;
			}
		});
	}
	/**
	 * 设置pop的ListView的数据
	 */
	public void setData(ArrayList<String> list) {
		// Swaps only the adapter's list; this.list keeps the old items, so a later
		// setData(String[]) refills that older list.
		mNewThingPopupAdapter.setListData(list);
	}
	/**
	 * 设置另一组数据
	 *
	 */
	public void setData(String[] list) {
		// Copies the array into the list kept by this class and hands that list to the adapter,
		// replacing whatever list the adapter held.
		if (this.list == null) {
			this.list = new ArrayList<String>();
		}
		this.list.clear();
		for (int i = 0; i < list.length; i++) {
			this.list.add(list[i]);
		}
		mNewThingPopupAdapter.setListData(this.list);
	}

	/**
	 * 显示popupWindow
	 *
	 */
	public void show() {
		float curY = DimensionPixelUtil.getDimensionPixelSize(TypedValue.COMPLEX_UNIT_DIP, Y, mContext);
		// With CENTER_HORIZONTAL, X shifts the popup from the horizontal center and is used as
		// pixels, while Y is converted from dp first.
		mPopupWindow.showAtLocation(mParent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, X, (int)curY);
		if (onPopupTitleListener != null) {
			onPopupTitleListener.onPopupShow();
		}
	}

	public ListView getPopupList() {
		return mListView;
	}
	/**
	 * 该PopupWindow是否正在显示
	 *
	 */
	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}
	public void dismiss() {
		// Refreshes before closing so the rows match curPosition, which the click handler may have
		// just changed.
		mNewThingPopupAdapter.notifyDataSetChanged();
		mPopupWindow.dismiss();
		if (onPopupTitleListener != null) {
			onPopupTitleListener.onPopupDismiss();
		}
	}
	class TitlePopupAdapter extends BaseAdapter {
		private ArrayList<String> mList;
		private Context mContext;
		public TitlePopupAdapter(Context context, ArrayList<String> list) {
			this.mContext = context;
			mList = list;
		}

		public void setListData(ArrayList<String> list){
			mList = list;
			notifyDataSetChanged();
		}

		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		public String getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0; the click handler works from the position instead.
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final String itemInfo = mList.get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.custom_pop_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.typeName = (TextView) convertView.findViewById(R.id.custom_pop_list_item_typeName);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.typeName.setText(itemInfo);
			// Both branches set the text color and background, since a recycled row may still
			// carry the other state.
			if (curPosition == position) { // 选中项
				viewHolder.typeName.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.typeName.setBackgroundResource(R.drawable.bg_item_pop);
			}else{
				viewHolder.typeName.setTextColor(mContext.getResources().getColor(R.color.text_gray));
				viewHolder.typeName.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
			}

			return convertView;
		}
		class ViewHolder {
			TextView typeName;
		}
	}

	public void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {
				// Stored before dismiss, so dismiss's adapter refresh marks this row as selected.
				curPosition = pos;
				String titlePopupStr = mNewThingPopupAdapter.getItem(pos);
				if (onPopupTitleListener != null) {
					onPopupTitleListener.onPopupItemClick(titlePopupStr,pos);
				}
				dismiss();
			}
		});
	}

	public void setOnPopupTitleListener(OnPopupTitleListener listener) {
		onPopupTitleListener = listener;
	}

	public interface OnPopupTitleListener {
		public void onPopupShow();
		public void onPopupItemClick(String title,int pos);
		public void onPopupDismiss();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.linearlayout_newthing_popup:
				dismiss();
				break;
		}
	}

	public void setCurrentPosition(int curPosition){
		this.curPosition = curPosition;
	}
}
