/*
 * Turns a list of MessageBag into chat rows. getItemViewType maps each message to one of fourteen
 * slots from its body type and its sender. createView builds the matching message view, and
 * getView binds the message to it with setData. The list is held by reference, so the caller's
 * list, the result of getData and addData all share one list; changes made from outside need
 * notifyDataSetChanged.
 */
package com.ralteria.chat.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralteria.chat.bean.MessageBag;
import com.ralteria.chat.util.LoginUserUtil;
import com.ralteria.chat.view.BaseMessageView;
import com.ralteria.chat.view.MessageLeftImageTxtView;
import com.ralteria.chat.view.MessageLeftImageView;
import com.ralteria.chat.view.MessageLeftLocalView;
import com.ralteria.chat.view.MessageLeftTxtView;
import com.ralteria.chat.view.MessageLeftVideoTxtView;
import com.ralteria.chat.view.MessageLeftVideoView;
import com.ralteria.chat.view.MessageLeftVoiceView;
import com.ralteria.chat.view.MessageRightImageTxtView;
import com.ralteria.chat.view.MessageRightImageView;
import com.ralteria.chat.view.MessageRightLocalView;
import com.ralteria.chat.view.MessageRightTxtView;
import com.ralteria.chat.view.MessageRightVideoTxtView;
import com.ralteria.chat.view.MessageRightVideoView;
import com.ralteria.chat.view.MessageRightVoiceView;

/**
 * Chat rows. A message body type runs 1-7 (text, image, voice, video, location, image with text,
 * video with text); messages the logged-in user sent show on the right, the others on the left.
 * Each of the fourteen kinds is its own view type, so a recycled row always has the right view.
 */
public class SendMessageAdapter extends BaseAdapter {

	/**
	 * Number of message body types. View types run from 0 to KINDS * 2 - 1, and getViewTypeCount
	 * must cover every value getItemViewType returns.
	 */
	private static final int KINDS = 7;

	private Context context;
	private List<MessageBag> data;

	public SendMessageAdapter(Context context, List<MessageBag> data) {
		this.context = context;
		// A null list becomes an empty one, so getCount and addData never meet null.
		this.data = data == null ? new ArrayList<MessageBag>() : data;
	}

	public void setData(List<MessageBag> data) {
		this.data = data == null ? new ArrayList<MessageBag>() : data;
		notifyDataSetChanged();
	}

	public void addData(MessageBag bag) {
		data.add(bag);
		notifyDataSetChanged();
	}

	public List<MessageBag> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MessageBag getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return KINDS * 2;
	}

	/**
	 * 0-6 left rows, 7-13 right rows; a type outside 1-7 shows as text.
	 */
	@Override
	public int getItemViewType(int position) {
		MessageBag bag = data.get(position);
		// Example: type 3 (voice) gives kind 2; type 0 or 9 falls back to kind 0, the text row.
		int kind = (bag.type >= 1 && bag.type <= KINDS) ? bag.type - 1 : 0;
		boolean mine = String.valueOf(bag.senderId).equals(LoginUserUtil.getLoginID());
		// Continuing the example, a voice message from the logged-in user gets 2 + 7 = 9, which
		// createView turns into MessageRightVoiceView; from anyone else it stays 2,
		// MessageLeftVoiceView. The sender id is compared as text, so a null login id puts every
		// message on the left.
		return mine ? kind + KINDS : kind;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseMessageView view = (BaseMessageView) convertView;
		if (view == null) {
			// A view is built only when nothing is recycled. ListView hands back only views of the
			// same type, so the cast and the reuse match the message kind.
			view = createView(getItemViewType(position));
		}
		// Every call rebinds, because a recycled view still shows its previous message.
		view.setData(data.get(position));
		return view;
	}

	private BaseMessageView createView(int viewType) {
		// Cases follow the slots from getItemViewType. Slot 0, the left text row, falls to
		// default. Slots 1-6 are the other left kinds, and 7-13 are the right kinds in the same
		// order.
		switch (viewType) {
		case 1:
			return new MessageLeftImageView(context);
		case 2:
			return new MessageLeftVoiceView(context);
		case 3:
			return new MessageLeftVideoView(context);
		case 4:
			return new MessageLeftLocalView(context);
		case 5:
			return new MessageLeftImageTxtView(context);
		case 6:
			return new MessageLeftVideoTxtView(context);
		case 7:
			return new MessageRightTxtView(context);
		case 8:
			return new MessageRightImageView(context);
		case 9:
			return new MessageRightVoiceView(context);
		case 10:
			return new MessageRightVideoView(context);
		case 11:
			return new MessageRightLocalView(context);
		case 12:
			return new MessageRightImageTxtView(context);
		case 13:
			return new MessageRightVideoTxtView(context);
		default:
			return new MessageLeftTxtView(context);
		}
	}
}
