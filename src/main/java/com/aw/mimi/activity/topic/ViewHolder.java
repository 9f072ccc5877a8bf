/*
 * Holds one topic row's image and text views, and reSet returns them to a placeholder thumbnail
 * and empty text.
 */
package com.aw.mimi.activity.topic;

import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.AwBaseViewHolder;
import com.lanbelia.mimi.R;

class ViewHolder extends AwBaseViewHolder {
	ImageView image;
	TextView name, description;

	@Override
	public void reSet() {
		image.setImageResource(R.drawable.default_video_thumb_small);
		name.setText(null);
		description.setText(null);
	}

}
