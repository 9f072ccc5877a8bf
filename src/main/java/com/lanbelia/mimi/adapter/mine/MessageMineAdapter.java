package com.lanbelia.mimi.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelia.chat.bean.MessageBag;
import com.lanbelia.chat.util.LoginUserUtil;
import com.lanbelia.db.bean.GroupBean;
import com.lanbelia.db.bean.UserInfoBean;
import com.lanbelia.db.dao.GroupTableDao;
import com.lanbelia.db.dao.MessageTableDao;
import com.lanbelia.db.dao.UserTabDao;
import com.lanbelia.face.FaceConversionUtil;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.activity.mine.PersonalZoneActivity;
import com.lanbelia.mimi.adapter.MBaseAdapter;
import com.lanbelia.mimi.view.MaskImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Conversation rows: avatar, name, last message preview, relative time and unread count. Names and
 * avatars come from the local user and group tables.
 */
public class MessageMineAdapter extends MBaseAdapter<MessageBag> {
	private static String tag = MessageMineAdapter.class.getSimpleName();
	private UserTabDao userTabDao;
	private GroupTableDao groupTableDao;

	public MessageMineAdapter(Context context, List<MessageBag> datas) {
		super(context, datas);
		userTabDao = new UserTabDao(context);
		groupTableDao = new GroupTableDao(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MessageBag bean = (MessageBag) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_message_mine, null);
			holder.img = (MaskImage) convertView.findViewById(R.id.mf_adapter_head_inner);
			holder.nickname = (TextView) convertView.findViewById(R.id.mf_adapter_tv_nickname);
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
			holder.tv_new_message_num = (TextView) convertView.findViewById(R.id.tv_new_message_num);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The default head goes in before the async load, so a recycled row never keeps the
		// previous avatar while the new one loads.
		holder.reset();
		setUserView(bean, holder.img, holder.nickname);
		setMessage(bean, holder.tv_message);
		setTime(bean.creatTime, holder.tv_message_time);
		setMessageNum(bean, holder.tv_new_message_num);
		return convertView;
	}

	/**
	 * Group chats and private chats received by the logged-in user both count unread messages by
	 * groupId. Otherwise the count stays 0 and the badge is hidden.
	 */
	private void setMessageNum(MessageBag bean, TextView tv_new_message_num) {
		MessageTableDao messageTableDao = new MessageTableDao(context);

		int num = 0;
		if (bean.isGroup) {
			num = messageTableDao.getUnReadCount(bean.groupId);
		} else if (LoginUserUtil.getLoginID().equals(String.valueOf(bean.receiverId))) {
			num = messageTableDao.getUnReadCount(bean.groupId);
		}
		if (num == 0) {
			tv_new_message_num.setVisibility(View.GONE);
		} else {
			tv_new_message_num.setVisibility(View.VISIBLE);
			tv_new_message_num.setText(String.valueOf(num));
		}
	}

	private void setUserView(MessageBag bean, MaskImage head, TextView nickname) {
		// 填充数据
		String url = "";
		String name = "";

		if (bean.isGroup) {
			// For groups, receiverId holds the group id looked up here.
			GroupBean user = groupTableDao.getObjById(String.valueOf(bean.receiverId));
			url = user.headface;
			name = user.name;
		} else {
			UserInfoBean user;
			if (LoginUserUtil.getLoginID().equals(String.valueOf(bean.senderId))) { // 自己发送的消息，取receiver信息
				user = userTabDao.getUserById(String.valueOf(bean.receiverId));
			} else {
				user = userTabDao.getUserById(String.valueOf(bean.senderId));
			}
			// If the user is missing from the local table, the avatar still opens
			// PersonalZoneActivity, but with an empty userid.
			final String userid = user != null ? String.valueOf(user.userid) : "";
			if (user != null) {
				url = user.headface;
				name = user.nick;
			}

			head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonalZoneActivity.class);
					intent.putExtra("userid", userid);
					context.startActivity(intent);
				}
			});
		}
		if (!TextUtils.isEmpty(url)) {
			imageLoader.displayImage(url, head, new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showStubImage(R.drawable.default_user_photo).showImageForEmptyUri(R.drawable.default_user_photo).showImageOnFail(R.drawable.default_user_photo).build());
		} else {
			head.setImageResource(R.drawable.default_user_photo);
		}
		if (!TextUtils.isEmpty(name)) {
			nickname.setText(name);
		}
	}

	private void setMessage(MessageBag bean, TextView tv) {
		// Type 1 is text, with expressions turned into spans. Types 6 and 7 both show as
		// forwarded. Any other type leaves the previous text.
		switch (bean.type) {
		case 1:
			SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, bean.message);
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
	 * Periods are measured from now, not by calendar day, so a message from 1 hour ago that falls
	 * before midnight still shows HH:mm. Math.abs treats future times the same as past ones.
	 */
	private void setTime(long time, TextView timeView) {
		// These products are computed in int and only then widened. Six days is 518,400,000 ms and
		// fits, but roughly 25 days or more would overflow.
		long OneDay = 1000 * 60 * 60 * 24;
		long twoDay = 1000 * 60 * 60 * 24 * 2;
		long threeDay = 1000 * 60 * 60 * 24 * 6;
		long nowTime = System.currentTimeMillis();
		long duration = Math.abs(nowTime - time);
		String values;
		// Under 24 h shows HH:mm. From 24 to 48 h shows 昨天, and from 48 h to 6 days shows 前天, so 3
		// days ago still shows 前天. An exact 24 h or 48 h falls through to the full date.
		if (duration < OneDay) {
			SimpleDateFormat sDate = new SimpleDateFormat("HH:mm");
			values = sDate.format(time);
		} else if (duration > OneDay && duration < twoDay) {
			values = "昨天";
		} else if (duration > twoDay && duration < threeDay) {
			values = "前天";
		} else {
			SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			values = sDate.format(time);
		}
		timeView.setText(values);
	}

	class ViewHolder {
		MaskImage img;
		TextView tv_message_time;
		TextView tv_message;
		TextView tv_new_message_num;
		TextView nickname;

		private void reset() {
			img.setImageResource(R.drawable.user_head_default);
		}
	}
}
