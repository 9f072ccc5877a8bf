/*
 * Shows the strings of an array resource as a list in a dialog anchored to the bottom edge and as
 * wide as the screen. The constructor loads the array, sets the layout, sizes the window and
 * attaches ItemAdapter to the list. A click passes the dialog, the item text and its position to
 * the listener from setOnDialogItemClickListener. While no listener is set, clicks do nothing.
 */
package com.ralteria.mimi.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelia.mimi.R;

/**
 * 底部弹出的选项菜单，选项来自一个字符串数组资源，点击后回调选项文字与位置
 */
public class BottomDidalog extends Dialog {
	/**
	 * Kept for inflating rows in ItemAdapter.
	 */
	private Context context;
	private String[] items;
	private ListView lvItem;
	private DialogItemClickListener listener;

	/**
	 * @param arrayId 选项的字符串数组资源，如R.array.dialog_list2
	 */
	public BottomDidalog(Context context, int arrayId) {
		super(context, R.style.RalteriaTheme_Dialog);
		this.context = context;
		this.items = context.getResources().getStringArray(arrayId);
		setContentView(R.layout.layout_dialog);

		// Sized after setContentView: width is the full screen width in px, and height wraps the
		// list.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		lp.width = dm.widthPixels;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		lvItem = (ListView) findViewById(R.id.lv_item);
		lvItem.setAdapter(new ItemAdapter());
		lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog stays open: the listener closes it when it is done.
				if (listener != null) {
					listener.onItemClick(BottomDidalog.this, items[position], position);
				}
			}
		});
	}

	/**
	 * The click handler reads this field at click time, so it may be set after construction; the
	 * last one set wins, and null turns clicks off.
	 */
	public void setOnDialogItemClickListener(DialogItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Rows are recycled: a row is inflated only when convertView is null, and only its text is
	 * rebound.
	 */
	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public String getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			// The array has no ids of its own, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_dialog, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv);
			tv.setText(getItem(position));
			return convertView;
		}
	}

	/**
	 * 选项点击回调
	 */
	public interface DialogItemClickListener {
		/**
		 * @param dialog 本对话框，处理后由调用方关闭
		 * @param item 选项文字
		 * @param position 选项位置
		 */
		void onItemClick(Dialog dialog, String item, int position);
	}
}
