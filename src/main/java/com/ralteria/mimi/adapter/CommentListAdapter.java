/*
 * Binds comment records into list rows showing avatar, nickname, comment text with expressions
 * converted, time, a sex icon, the first reply prefixed with 楼主回复 and, optionally, a reply button.
 * getView reuses the ViewHolder cached on a row, clears it with reSet, then fills it from the item
 * at that position, so recycled rows never keep the previous item's text or button. The reply
 * button appears only when setShowReplyBtn(true) was called and the comment has no replies, and
 * its click goes to the listener from setOnReplyBtnClickListener. Tapping the avatar opens
 * PersonalZoneActivity for the commenter.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.face.FaceConversionUtil;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.bean.CommentBean;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class CommentListAdapter extends MBaseAdapter<CommentBean> {
	/**
	 * Off by default, and while false no row shows the reply button, whatever its replies.
	 */
	private boolean isShowReplyBtn = false;
	private onReplyBtnClickListener listener;

	public CommentListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated once and
		// its views are cached in a holder stored as the tag; the else branch reads that holder
		// back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_comment, null);

			holder.ivUser = (MaskImage) convertView.findViewById(R.id.ivUser);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvUserName);
			holder.tvSex = (ImageView) convertView.findViewById(R.id.img_user_sex_pinglun);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);

			holder.tvCommentReply = (TextView) convertView.findViewById(R.id.tvCommentReply);
			holder.btnCommentReply = (Button) convertView.findViewById(R.id.btnCommentReply);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Clearing first is needed because the fills below are conditional: a row without replies,
		// or with the button hidden, would otherwise keep what its previous item left.
		holder.reSet();
		final CommentBean bean = getItem(position);

		// 头像
		String photo = bean.getHeadpic();
		// An empty headpic starts no load and cancels any pending one, so the row keeps the default avatar set by reSet.
		if (!TextUtils.isEmpty(photo)) {
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_user_photo)
					.showImageOnFail(R.drawable.default_user_photo).showImageOnLoading(R.drawable.default_user_photo).build();

			imageLoader.displayImage(photo, holder.ivUser, options);
		} else {
			imageLoader.cancelDisplayTask(holder.ivUser);
		}
		// 用户名称
		holder.tvName.setText(bean.getNickname());
		// 评论内容
		holder.tvComment.setText(FaceConversionUtil.getInstace().getExpressionString(context, bean.getContent()));
		// 时间
		holder.tvTime.setText(TimeUtils.parserDate(bean.getTime()));
		// 性别
		if ("1".equals(bean.getSex())) {
			holder.tvSex.setImageResource(R.drawable.myspace_sex_boy);
		} else {
			holder.tvSex.setImageResource(R.drawable.myspace_sex_girl);
		}

		// 评论回复实体bean
		List<CommentBean> commentListBean = bean.getReplylist();
		// 是否显示"楼主回复"
		if (commentListBean != null && commentListBean.size() > 0) {
			holder.tvCommentReply.setText(FaceConversionUtil.getInstace().getExpressionString(context, "楼主回复:" + commentListBean.get(0).getContent()));
		}

		// 回复按钮是否显示
		if (isShowReplyBtn && (commentListBean == null || commentListBean.size() == 0)) {
			holder.btnCommentReply.setVisibility(View.VISIBLE);
			// The listener is set on each bind so the click captures this item's bean, not the one
			// the recycled row showed before.
			holder.btnCommentReply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onReplyBtnClick(bean);
				}
			});
		}

		// 用户头像被点击
		holder.ivUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入个人空间
				Intent intetnt = new Intent(context, PersonalZoneActivity.class);
				// The user id is passed as a string extra under the key userid, whatever type
				// getUserid returns.
				intetnt.putExtra("userid", String.valueOf(bean.getUserid()));
				context.startActivity(intetnt);
			}
		});
		return convertView;
	}

	public void setShowReplyBtn(boolean isShowReplyBtn) {
		this.isShowReplyBtn = isShowReplyBtn;
	}

	/**
	 * 设置回复按钮的点击事件
	 * 
	 * @param listener
	 */
	public void setOnReplyBtnClickListener(onReplyBtnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Callback for the reply button; it receives the bean of the row whose button was tapped.
	 */
	public interface onReplyBtnClickListener {
		void onReplyBtnClick(CommentBean bean);
	}

	private class ViewHolder {
		private MaskImage ivUser;
		private ImageView tvSex;
		private TextView tvName;
		private TextView tvComment;
		private TextView tvTime;
		private TextView tvCommentReply;
		private Button btnCommentReply;

		private void reSet() {

			ivUser.setImageResource(R.drawable.default_user_photo);
			tvSex.setImageResource(R.drawable.myspace_sex_boy);
			tvName.setText("");
			tvComment.setText("");
			tvTime.setText("");

			tvCommentReply.setText("");
			btnCommentReply.setVisibility(View.GONE);
		}
	}
}
