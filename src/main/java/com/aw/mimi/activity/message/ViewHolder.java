/*
 * Holds a message row's title text and type icon, and reSet blanks the text and puts back the
 * default icon.
 */
package com.aw.mimi.activity.message;

import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.AwBaseViewHolder;
import com.lanbelia.mimi.R;

class ViewHolder extends AwBaseViewHolder {
	//消息标题
	TextView content;
	//消息类型
	ImageView type;
	
	public void reSet()
	{
		content.setText("");
		type.setImageResource(R.drawable.aw_message_xitong);
	}
}
