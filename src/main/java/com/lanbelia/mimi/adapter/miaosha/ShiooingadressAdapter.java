/*
 * Lists MiaoshaAdressBean entries as rows of the miaosha_address_item2 layout, with one row marked
 * as selected. The selected index starts at 0 and changes through setCheckPosition, which redraws
 * the list. Every getView call first resets its row to the unselected look and then highlights it
 * only if it matches the selected index. A tap on a row's second button is passed to the
 * AdapterCallback together with the bean and its position.
 */
package com.lanbelia.mimi.adapter.miaosha;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.mimi.R;
import com.lanbelia.mimi.adapter.MBaseAdapter;
import com.lanbelia.mimi.bean.MiaoshaAdressBean;

public class ShiooingadressAdapter extends MBaseAdapter<MiaoshaAdressBean> {

	public ShiooingadressAdapter(Context context) {
		super(context);
	}

	/**
	 * Must be set through setAdapterCallback before any row's second button is tapped, since the
	 * click handler calls it without a null check.
	 */
	private AdapterCallback callBack;
	private boolean flagAdapter = false;
	/**
	 * Defaults to 0, so the first row appears selected until setCheckPosition is called.
	 */
	private int currentPosition = 0;

	public static interface AdapterCallback {
		public void callBack(View view, MiaoshaAdressBean adressBean, int position);
	}

	public void setAdapterCallback(AdapterCallback callBack) {
		this.callBack = callBack;
	}

	public void setCheckPosition(int getPosition) {
		currentPosition = getPosition;
		// Invalidating the data set makes the list call getView again, so the old row loses its
		// highlight and the new one gains it.
		notifyDataSetInvalidated();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.miaosha_address_item2, null);
			holder.imageButton1 = (ImageView) convertView
					.findViewById(R.id.imageButton1);
			holder.tvAdress2 = (TextView) convertView.findViewById(R.id.textview_address);
			holder.imageButton2 = (ImageButton) convertView
					.findViewById(R.id.imageButton2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset runs for every row, both new and reused, so a reused row does not keep the
		// previous row's highlight.
		holder.reset();

		final MiaoshaAdressBean bean = getItem(position);
		bean.getId();
		final String address = bean.getAddress();
		final String name = bean.getName();
		final String phone = bean.getPhone();

		StringBuilder builder = new StringBuilder();
		// Joins with two spaces, so "A", "B", "C" becomes "A  B  C", and a null field appears as
		// "null".
		builder.append(address).append("  " + name).append("  " + phone);
		holder.tvAdress2.setText(builder + "");
		holder.imageButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captures the bean and position of this call, replacing the listener set on the
				// reused button.
				callBack.callBack(v, bean, position);
			}
		});

		if (currentPosition == position) {// 只是单选的
			holder.imageButton1.setImageResource(R.drawable.miaosha_dian_s);
			holder.tvAdress2.setTextColor(context.getResources().getColor(R.color.textblue));
		}

		return convertView;
	}

	class ViewHolder {

		private ImageView imageButton1;
		private ImageButton imageButton2;
		private TextView tvAdress2;

		/**
		 * Restores the unselected dot and gray text, which getView then overrides for the selected
		 * row only.
		 */
		public void reset() {
			imageButton1.setImageResource(R.drawable.miaosha_dian);
			tvAdress2.setTextColor(context.getResources().getColor(R.color.text_gray_light));
		}
	}

}
