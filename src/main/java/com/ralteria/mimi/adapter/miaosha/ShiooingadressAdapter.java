/*
 * Lists shipping addresses, highlights one chosen row and reports clicks on each row's button to a
 * callback. Each row shows address, name and phone joined by two spaces. setCheckPosition stores
 * the chosen index and invalidates the list so every visible row redraws. On each bind, getView
 * first resets the row to the unselected icon and gray text, then highlights the row only if its
 * position matches the stored index.
 */
package com.ralteria.mimi.adapter.miaosha;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.mimi.adapter.MBaseAdapter;
import com.ralteria.mimi.bean.MiaoshaAdressBean;
import com.lanbelia.mimi.R;

public class ShiooingadressAdapter extends MBaseAdapter<MiaoshaAdressBean> {

	/**
	 * Must be set through setAdapterCallback before any row button is clicked, because the click
	 * handler calls it without a null check.
	 */
	private AdapterCallback callBack;
	private boolean flagAdapter = false;
	/**
	 * Defaults to 0, so the first address is highlighted until another position is set.
	 */
	private int currentPosition = 0;

	public interface AdapterCallback {
		void callBack(View v, MiaoshaAdressBean bean, int position);
	}

	public ShiooingadressAdapter(Context context) {
		super(context);
	}

	public void setAdapterCallback(AdapterCallback callBack) {
		this.callBack = callBack;
	}

	public void setCheckPosition(int pos) {
		currentPosition = pos;
		notifyDataSetInvalidated();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.miaosha_address_item2, null);

			viewHolder.imageButton1 = (ImageView) convertView
					.findViewById(R.id.imageButton1);

			viewHolder.tvAdress2 = (TextView) convertView
					.findViewById(R.id.textview_address);

			viewHolder.imageButton2 = (ImageButton) convertView
					.findViewById(R.id.imageButton2);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Without this reset, a recycled row that was once selected would keep its blue text and
		// selected icon.
		viewHolder.reset();

		final MiaoshaAdressBean bean = getItem(position);
		bean.getId();
		String address = bean.getAddress();
		String name = bean.getName();
		String phone = bean.getPhone();
		StringBuilder sb = new StringBuilder();
		// For example, the fields "Road 1", "Li" and "138" give "Road 1  Li  138"; a null field
		// shows as "null".
		sb.append(address).append("  " + name).append("  " + phone);

		viewHolder.tvAdress2.setText("" + sb);

		// A new listener is attached on every bind, so it captures this row's bean and position
		// and not those of the view's earlier item.
		viewHolder.imageButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callBack.callBack(arg0, bean, position);
			}
		});
		if (currentPosition == position) {
			viewHolder.imageButton1.setImageResource(R.drawable.miaosha_dian_s);
			viewHolder.tvAdress2.setTextColor(context.getResources().getColor(
					R.color.textblue));
		}
		return convertView;
	}

	class ViewHolder {
		private ImageButton imageButton2;
		private TextView tvAdress2;
		private ImageView imageButton1;

		public void reset() {
			imageButton1.setImageResource(R.drawable.miaosha_dian);
			tvAdress2.setTextColor(context.getResources().getColor(
					R.color.text_gray_light));
		}
	}
}
