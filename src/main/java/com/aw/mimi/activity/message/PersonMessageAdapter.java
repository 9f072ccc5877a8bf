/*
 * Shows PersonMessageBean items as rows. createConvertView inflates one row, keeps its child views
 * in a ViewHolder and attaches it as the row's tag. refreshItemViews fills a row with the content
 * text of the item at that position.
 */
package com.aw.mimi.activity.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.AwBaseAdapter;
import com.aw.mimi.utils.AwBaseViewHolder;
import com.ralteria.mimi.bean.PersonMessageBean;
import com.lanbelia.mimi.R;

/**
 * Binds PersonMessageBean rows from aw_view_message_item, using the ViewHolder class in this
 * package.
 */
class PersonMessageAdapter extends AwBaseAdapter<PersonMessageBean> {

	public PersonMessageAdapter(Context context) {
		super(context);
	}

	@Override
	public void refreshItemViews(int position, AwBaseViewHolder baseHolder) {
		// The cast assumes the holder passed in is the ViewHolder that createConvertView attached
		// to the row.
		PersonMessageBean bean = data.get(position);
		ViewHolder holder = (ViewHolder) baseHolder;
		holder.content.setText(bean.getContent());
	}

	@Override
	public View createConvertView(int position, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View convertView = inflater.inflate(R.layout.aw_view_message_item, null);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.type = (ImageView) convertView.findViewById(R.id.type);
		// The tag carries the holder with the row, so the row can be refilled later without
		// looking its views up again.
		convertView.setTag(holder);
		return convertView;
	}
}
