/*
 * Binds each message row of a list: an avatar that opens the sender's personal zone, nickname, sex
 * icon, send time, either a thumbnail or text of the related post, and either a like icon or the
 * message text. getView reuses rows through a holder stored in the view tag, resets the holder's
 * images, then fills every field from the item at that position. Rows are inflated with the
 * Activity passed to the constructor.
 */
package com.ralteria.mimi.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.M;
import com.ralteria.mimi.adapter.MBaseAdapter;
import com.ralteria.mimi.bean.MiyouquanMessageBean;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 消息适配器
 */
class MYQmessageAdapter extends MBaseAdapter<MiyouquanMessageBean>{
	private Activity mActivity;
	public MYQmessageAdapter(Context mContext) {
		super(mContext);
		// The constructor requires a Context that is an Activity; it is cast here and used to
		// inflate rows.
		mActivity = (Activity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder=null;
		if(null==convertView){
			holder=new viewHolder();
			convertView=LayoutInflater.from(mActivity).inflate(R.layout.miyouquan_newmessage_item, null);
			holder.maskImage_msg=(MaskImage) convertView.findViewById(R.id.maskImage_msg);
			holder.msgNickname=(TextView) convertView.findViewById(R.id.tv_msgname);
			holder.msgTime=(TextView) convertView.findViewById(R.id.tv_msgtime);
			holder.msgIv=(ImageView) convertView.findViewById(R.id.iv_myqmsgright);
			holder.msgTv=(TextView) convertView.findViewById(R.id.tv_myqmsgright);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			holder.sSex=(ImageView) convertView.findViewById(R.id.miyou_news_iv_sex);
			holder.zan=(ImageView) convertView.findViewById(R.id.imageview_zan);
			convertView.setTag(holder);
		}else{
			holder=(viewHolder) convertView.getTag();
		}
		// A recycled row still holds the previous item's images, so the sex and thumbnail images
		// go back to their defaults before binding; the branches below then overwrite them.
		holder.reset();
		final MiyouquanMessageBean bean=getItem(position);
		String headpic=bean.getHeadpic();
		String nickname=bean.getNickname();
		String content=bean.getContent();
		String type=bean.getType();
		String time=bean.getTime();
		String feed_info=bean.getFeed_info();
		String info_type = bean.getInfo_type();
		M.setUserHeaderImage(holder.maskImage_msg,headpic);
		// Info type "1" shows the related post as an image loaded from the feed_info URL, with the
		// same small video placeholder while loading, for an empty URI and on a failed load; any
		// other value shows feed_info as text.
		if("1".equals(info_type)){
			holder.msgIv.setVisibility(View.VISIBLE);
			holder.msgTv.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(feed_info)){
				imageLoader.displayImage(feed_info, holder.msgIv, new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
		         .showStubImage(R.drawable.default_video_thumb_small2)
					.showImageForEmptyUri(R.drawable.default_video_thumb_small2)
					.showImageOnFail(R.drawable.default_video_thumb_small2)
					.build());
			}else{
				holder.msgIv.setImageResource(R.drawable.default_video_thumb_small2);
			}
		}else{
			holder.msgIv.setVisibility(View.GONE);
			holder.msgTv.setVisibility(View.VISIBLE);
			holder.msgTv.setText(feed_info+"");
		}
		// Sex is parsed as an integer: 1 shows the boy icon, and any other number shows the girl
		// icon.
		int sex=Integer.parseInt(bean.getSex());
		if(1==sex){
			holder.sSex.setImageResource(R.drawable.myspace_sex_boy);
		}else{
			holder.sSex.setImageResource(R.drawable.myspace_sex_girl);
		}
		holder.msgNickname.setText(nickname+"");
		// Message type "1" shows only the like icon; other types show the content text instead,
		// left blank when it is empty.
		if("1".equals(type)){
			holder.zan.setVisibility(View.VISIBLE);
			holder.tv_content.setVisibility(View.GONE);
		}else{
			holder.zan.setVisibility(View.GONE);
			holder.tv_content.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(content)){
				holder.tv_content.setText("");
			}else{
				holder.tv_content.setText(content+"");
			}
		}
		// The time field holds seconds, so it is multiplied by 1000 into milliseconds before
		// formatting; for example, "1500000000" becomes 1500000000000.
		holder.msgTime.setText(TimeUtils.parserDate(Long.parseLong(time)*1000));
		holder.maskImage_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MYQmessageAdapter.this.context, PersonalZoneActivity.class);
				intent.putExtra("userid", bean.getUserid());
				MYQmessageAdapter.this.context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	 class viewHolder{
		private MaskImage maskImage_msg;
		private TextView msgNickname;
		private TextView msgTime;
		private ImageView msgIv;
		private TextView tv_content;
		private TextView msgTv;
		private ImageView sSex;
		private ImageView zan;
		
		/**
		 * Restores the default sex and thumbnail images; getView calls it for every row before
		 * binding that row's data.
		 */
		private void reset(){
			sSex.setImageResource(R.drawable.myspace_sex_boy);
			msgIv.setImageResource(R.drawable.default_video_thumb_small2);
		}
	}

}
