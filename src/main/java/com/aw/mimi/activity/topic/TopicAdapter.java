/*
 * Turns a list of AwTagBean into topic rows. createConvertView inflates a row and caches its image
 * and two text views in a ViewHolder, and refreshItemViews fills that holder from the bean at the
 * given position.
 */
package com.aw.mimi.activity.topic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.AwBaseAdapter;
import com.aw.mimi.utils.AwBaseViewHolder;
import com.aw.mimi.utils.bean.AwTagBean;
import com.lanbelia.mimi.R;

class TopicAdapter extends AwBaseAdapter<AwTagBean> {

	public TopicAdapter(Context context) {
		super(context);
	}

	@Override
	public void refreshItemViews(int position, AwBaseViewHolder baseHolder) {
		AwTagBean bean = data.get(position);
		ViewHolder holder = (ViewHolder) baseHolder;
		holder.description.setText(bean.description);
		// The name is wrapped in hash marks, so "travel" shows as "#travel#"; a null name prints
		// as "#null#".
		holder.name.setText(String.format("#%s#", bean.name));
		imageLoader.displayImage(bean.tagpic, holder.image);
	}

	@Override
	public View createConvertView(int position, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View convertView = inflater.inflate(R.layout.aw_view_more_topic_item,
				null);

		holder.image = (ImageView) convertView.findViewById(R.id.image);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.description = (TextView) convertView
				.findViewById(R.id.description);
		// The holder rides on the view's tag, so the findViewById lookups above run once per
		// inflated row.
		convertView.setTag(holder);
		return convertView;
	}
}
