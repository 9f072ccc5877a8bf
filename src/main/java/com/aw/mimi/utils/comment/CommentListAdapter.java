/*
 * Binds CommentBean rows to the list_item_comment layout. createConvertView inflates a row once,
 * keeps its views in a ViewHolder and wires the avatar and reply-button clicks. refreshItemViews
 * then fills the row for a position and stores the bean as view tags, so those click handlers read
 * back the comment currently shown. Reply buttons can appear only after setShowReply(true), and
 * their clicks go to the listener given to setOnReplyClickListener.
 */
package com.aw.mimi.utils.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.AwBaseAdapter;
import com.aw.mimi.utils.AwBaseViewHolder;
import com.aw.mimi.utils.M;
import com.ralteria.face.FaceConversionUtil;
import com.ralteria.mimi.bean.CommentBean;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class CommentListAdapter extends AwBaseAdapter<CommentBean>
{
	/**
	 * Off by default, so no row offers a reply button until a caller turns it on with
	 * setShowReply.
	 */
	private boolean	isShowReply	= false;
	private OnReplyClickListener listener;
	public CommentListAdapter(Context c)
	{
		super(c);
	}

	@Override
	public void refreshItemViews(int position, AwBaseViewHolder baseHolder)
	{
		CommentBean bean = data.get(position);
		final ViewHolder holder = (ViewHolder) baseHolder;
		// When hidePanelIfEmpty returns true, none of the row's views are bound here.
		if (!holder.hidePanelIfEmpty(bean))
		{
			String photo = bean.getHeadpic();
			// With an empty head URL no load starts and any pending one is cancelled, so the view keeps its current image.
			if (!TextUtils.isEmpty(photo))
			{
				imageLoader.displayImage(photo, holder.ivUser, new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.default_user_photo).showImageOnFail(R.drawable.default_user_photo)
						.showImageOnLoading(R.drawable.default_user_photo).build());
			}
			else
			{
				imageLoader.cancelDisplayTask(holder.ivUser);
			}
			holder.ivUser.setTag(bean);
			holder.tvName.setText(bean.getNickname());
			holder.tvComment.setText(FaceConversionUtil.getInstace().getExpressionString(context, bean.getContent()));
			holder.tvTime.setText(TimeUtils.parserDate(bean.getTime()));
			// Only the string "1" picks the boy icon; any other value, including null, shows the
			// girl icon.
			if("1".equals(bean.getSex())){
				holder.tvSex.setImageResource(R.drawable.myspace_sex_boy);
			}else{
				holder.tvSex.setImageResource(R.drawable.myspace_sex_girl);
			}
			List<CommentBean> commentListBean = bean.getReplylist();
			if(null != commentListBean && commentListBean.size()>0)
			{
				// Only the first reply in the list is shown, prefixed with a fixed label and run
				// through the same face conversion as the comment text.
				holder.tvCommentReply.setText(FaceConversionUtil.getInstace().getExpressionString(context, "楼主回复:"+commentListBean.get(0).getContent()));
			}
			// The button is offered only while replies are enabled and the comment has no reply
			// yet, so a comment that already has one gets no second button; the bean goes on the
			// button for its click handler.
			if(isShowReply && (null == commentListBean || commentListBean.size() == 0))
			{
				holder.btnCommentReply.setVisibility(View.VISIBLE);
				holder.btnCommentReply.setTag(bean);
			}
		}
	}
	
	private class ViewHolder extends AwBaseViewHolder
	{
		private MaskImage	ivUser;		//头像
		private TextView	tvName;		//昵称
		private ImageView	tvSex;		//性别
		private TextView	tvComment;	//评论内容
		private TextView	tvTime;		//评论时间
		private TextView	tvCommentReply;	//评论回复
		private Button btnCommentReply;//回复

		@Override
		public void reSet()
		{
			ivUser.setImageResource(R.drawable.default_user_photo);
			tvSex.setImageResource(R.drawable.myspace_sex_boy);
			tvName.setText("");
			tvComment.setText("");
			tvTime.setText("");
			tvCommentReply.setText("");
			btnCommentReply.setVisibility(View.GONE);
		}
	}

	@Override
	public View createConvertView(int position, ViewGroup parent)
	{
		ViewHolder holder = new ViewHolder();

		View convertView = inflater.inflate(R.layout.list_item_comment, null);
		holder.convert = convertView;
		holder.ivUser = (MaskImage) convertView.findViewById(R.id.ivUser);
		holder.tvName = (TextView) convertView.findViewById(R.id.tvUserName);
		holder.tvSex = (ImageView) convertView.findViewById(R.id.img_user_sex_pinglun);
		holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
		holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
		holder.tvCommentReply = (TextView) convertView.findViewById(R.id.tvCommentReply);
		holder.btnCommentReply = (Button) convertView.findViewById(R.id.btnCommentReply);
		
		holder.btnCommentReply.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				// The tag was set to this row's bean in refreshItemViews, so the reply targets the
				// comment currently displayed in the row.
				CommentBean bean = (CommentBean)v.getTag();
				listener.onReplyClick(bean);
			}
		});
		holder.ivUser.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				CommentBean bean = (CommentBean) v.getTag();
				// Opens the profile of the comment's author, using the bean stored on the avatar
				// when the row was bound.
				M.gotoPersonalZone(context, bean.getUserid());
			}
		});
		convertView.setTag(holder);

		return convertView;
	}
	
	public void setShowReply(boolean show)
	{
		this.isShowReply = show;
	}
	public void setOnReplyClickListener(OnReplyClickListener listener)
	{
		this.listener = listener;
	}
	/**
	 * Implemented by whoever starts a reply; it receives the comment being replied to.
	 */
	public interface OnReplyClickListener
	{
		void onReplyClick(CommentBean bean);
	}
}
