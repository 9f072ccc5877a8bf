package com.ralteria.mimi.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralteria.chat.bean.MessageBag;
import com.ralteria.chat.util.LoginUserUtil;
import com.ralteria.db.bean.GroupBean;
import com.ralteria.db.bean.UserInfoBean;
import com.ralteria.db.dao.GroupTableDao;
import com.ralteria.db.dao.MessageTableDao;
import com.ralteria.db.dao.UserTabDao;
import com.ralteria.face.FaceConversionUtil;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.adapter.MBaseAdapter;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Conversation list adapter: one row per MessageBag with avatar, name, message preview, time and
 * unread badge.
 */
public class MessageMineAdapter extends MBaseAdapter<MessageBag> {

	private static String tag = "MessageMineAdapter";

	private GroupTableDao groupTableDao;
	private UserTabDao userTabDao;

	public MessageMineAdapter(Context context, List<MessageBag> data) {
		super(context, data);
		userTabDao = new UserTabDao(context);
		groupTableDao = new GroupTableDao(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		MessageBag bean = getItem(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_message_mine, null);
			viewHolder.img = (MaskImage) convertView
					.findViewById(R.id.mf_adapter_head_inner);
			viewHolder.nickname = (TextView) convertView
					.findViewById(R.id.mf_adapter_tv_nickname);
			viewHolder.tv_message = (TextView) convertView
					.findViewById(R.id.tv_message);
			viewHolder.tv_message_time = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			viewHolder.tv_new_message_num = (TextView) convertView
					.findViewById(R.id.tv_new_message_num);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// The avatar goes back to the default image before the new one is loaded.
		viewHolder.reset();
		setUserView(bean, viewHolder.img, viewHolder.nickname);
		setMessage(bean, viewHolder.tv_message);
		setTime(bean.creatTime, viewHolder.tv_message_time);
		setMessageNum(bean, viewHolder.tv_new_message_num);
		return convertView;
	}

	class ViewHolder {
		MaskImage img;
		TextView nickname;
		TextView tv_message;
		TextView tv_message_time;
		TextView tv_new_message_num;

		private void reset() {
			img.setImageResource(R.drawable.user_head_default);
		}
	}

	/**
	 * Shows the unread count, or hides the badge when the count is 0.
	 */
	private void setMessageNum(MessageBag bean, TextView message_num) {
		MessageTableDao messageTableDao = new MessageTableDao(context);
		int num = 0;
		if (bean.isGroup) {
			num = messageTableDao.getUnReadCount(bean.groupId);
		} else {
			// In a one-to-one chat the count is read only when the logged-in user is the receiver;
			// otherwise it stays 0.
			if (LoginUserUtil.getLoginID().equals(
					String.valueOf(bean.receiverId))) {
				num = messageTableDao.getUnReadCount(bean.groupId);
			}
		}
		if (num == 0) {
			message_num.setVisibility(View.GONE);
		} else {
			message_num.setVisibility(View.VISIBLE);
			message_num.setText(num + "");
		}
	}

	/**
	 * Group rows use the group found by receiverId. One-to-one rows show the other party: the
	 * receiver if the logged-in user sent the message, otherwise the sender.
	 */
	private void setUserView(MessageBag bean, MaskImage head,
			TextView nickname) {
		String url = "";
		String name = "";
		if (bean.isGroup) {
			GroupBean group = groupTableDao.getObjById(bean.receiverId + "");
			url = group.headface;
			name = group.name;
		} else {
			UserInfoBean user = null;
			if (LoginUserUtil.getLoginID().equals(
					String.valueOf(bean.senderId))) {
				user = userTabDao.getUserById(bean.receiverId + "");
			} else {
				user = userTabDao.getUserById(bean.senderId + "");
			}
			// If the user is not in the local table, the id is an empty string, and a tap still
			// opens the profile screen with it.
			final String userid = user != null ? user.userid + "" : "";
			if (user != null) {
				url = user.headface;
				name = user.nick;
			}
			head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context,
							PersonalZoneActivity.class);
					intent.putExtra("userid", userid);
					context.startActivity(intent);
				}
			});
		}

		// An empty url goes straight to the default photo without a load request.
		if (!TextUtils.isEmpty(url)) {
			imageLoader.displayImage(url, head, new DisplayImageOptions.Builder()
					.cacheInMemory().cacheOnDisc()
					.showStubImage(R.drawable.default_user_photo)
					.showImageForEmptyUri(R.drawable.default_user_photo)
					.showImageOnFail(R.drawable.default_user_photo)
					.build());
		} else {
			head.setImageResource(R.drawable.default_user_photo);
		}

		// An empty name leaves the nickname text unchanged.
		if (!TextUtils.isEmpty(name)) {
			nickname.setText(name);
		}
	}

	/**
	 * Type 1 is text with emoticon codes turned into images; types 2 to 7 get a fixed label. Any
	 * other type leaves the text unchanged.
	 */
	private void setMessage(MessageBag bean, TextView tv) {
		switch (bean.type) {
		case 1:
			// 表情转义
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.getExpressionString(context, bean.message);
			tv.setText(spannableString);

			break;
		case 2:
			tv.setText("[图片]");

			break;
		case 3:
			tv.setText("[语音]");

			break;
		case 4:
			tv.setText("[视频]");

			break;
		case 5:
			tv.setText("[位置]");

			break;
		case 6:
		case 7:
			tv.setText("[转发]");
			break;
		}
	}

	/**
	 * Times within 24 hours show as HH:mm, within 1 to 2 days as 昨天, and within 2 to 6 days as 前天.
	 * For example, 30 hours ago shows 昨天. A gap of exactly 86,400,000
	 * ms or another boundary falls to the full date. Math.abs treats future times the same as past
	 * ones.
	 */
	private void setTime(long time, TextView timeView) {
		long oneDay = 24 * 60 * 60 * 1000;
		long twoDay = 2 * 24 * 60 * 60 * 1000;
		long sixDays = 6 * 24 * 60 * 60 * 1000;
		String values;
		long now = System.currentTimeMillis();
		SimpleDateFormat sDate;
		long duration = Math.abs(now - time);
		if (duration < oneDay) {
			sDate = new SimpleDateFormat("HH:mm");
			values = sDate.format(time);
		} else if (duration > oneDay && duration < twoDay) {
			values = "昨天";
		} else if (duration > twoDay && duration < sixDays) {
			values = "前天";
		} else {
			sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			values = sDate.format(time);
		}
		timeView.setText(values);
	}
}
