/*
 * Lists received gifts, one GiftListBean per row, showing sender name, a line built from the gift
 * count and name, sender avatar and sex icon. A chakan label appears only for gifts tied to a
 * source. Tapping the row opens the screen for the gift's source, chosen by modetype, and tapping
 * the avatar opens the sender's PersonalZoneActivity. Both listeners read the list entry at click
 * time through the captured position.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralteria.mimi.activity.huodong.ExerceseContentActivity;
import com.ralteria.mimi.activity.huodong.ExerciseMovieContentActivity;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.activity.vmovie.VmovieContentActivity;
import com.ralteria.mimi.activity.xinyuan.DesireDetailActivity;
import com.ralteria.mimi.bean.GiftListBean;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MyGiftListAdapter extends MBaseAdapter<GiftListBean> {
	

	public MyGiftListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gift_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_chakan=(TextView)convertView.findViewById(R.id.chakan);
			viewHolder.sName = (TextView) convertView.findViewById(R.id.send_name);
			viewHolder.sContent = (TextView) convertView.findViewById(R.id.send_content);
			viewHolder.sTouxiang = (MaskImage) convertView.findViewById(R.id.send_touxiang);
			viewHolder.qdItem = (RelativeLayout) convertView.findViewById(R.id.qd_item);
			viewHolder.sSex=(ImageView) convertView.findViewById(R.id.gift_iv_sex);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reset clears the previous item's avatar and sex icon from a recycled row.
		viewHolder.reset();
		viewHolder.sName.setText(data.get(position).getNickname());
		// For a number of 3 and a gift name of G, this reads "送您3个G".
		viewHolder.sContent.setText("送您"+data.get(position).getNumber()+"个"+data.get(position).getGiftname());
		String image = data.get(position).getHeadpic();
		// No empty check is made here. An empty or null headpic falls through to
		// showImageForEmptyUri, which shows the default photo.
		imageLoader.displayImage(image, viewHolder.sTouxiang, 
				new DisplayImageOptions.Builder()
		.cacheInMemory().cacheOnDisc()
		.showStubImage(R.drawable.default_user_photo)
		.showImageForEmptyUri(R.drawable.default_user_photo)
		.showImageOnFail(R.drawable.default_user_photo)
		.build());
		
		if (1 == Integer.parseInt(data.get(position).getSex())) {
			viewHolder.sSex.setImageResource(R.drawable.myspace_sex_boy);
		} else {
			viewHolder.sSex.setImageResource(R.drawable.myspace_sex_girl);
		}
		
 		// Both values are parsed once here and captured for the click handler, which parses
 		// sourceid again for the extras.
 		final int modeType=Integer.valueOf(data.get(position).getModetype());
		final int sourceId=Integer.valueOf(data.get(position).getSourceid());
		
		// chakan is hidden when either value is 0, for example modetype 2 with sourceid 0. Only
		// the label's visibility depends on this, not the row click.
		if (modeType==0||sourceId==0) {
			viewHolder.tv_chakan.setVisibility(View.GONE);
		}else{
			viewHolder.tv_chakan.setVisibility(View.VISIBLE);
		}
		
		viewHolder.qdItem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent();
				// modetype picks the target: 1 opens VmovieContentActivity, 2
				// DesireDetailActivity, 3 ExerceseContentActivity and 4
				// ExerciseMovieContentActivity. Any other value returns without starting an
				// activity.
				switch (modeType) {
				case 1:
					mIntent.setClass(context, VmovieContentActivity.class);
					mIntent.putExtra("videoId", Integer.parseInt(data.get(position).getSourceid()));
					break;
				case 2:
					mIntent.setClass(context, DesireDetailActivity.class);
					// Only this case passes sourceid as a String; the others pass it as an int.
					// Each target must read the extra with the matching type.
					mIntent.putExtra("desiredid", data.get(position).getSourceid());
					break;
				case 3:
					mIntent.setClass(context, ExerceseContentActivity.class);
					mIntent.putExtra("exerciseId", Integer.parseInt(data.get(position).getSourceid()));
					break;
				case 4:
					mIntent.setClass(context, ExerciseMovieContentActivity.class);
					mIntent.putExtra("id", Integer.valueOf(data.get(position).getSourceid()));
					break;

				default:
					return;
				}
				context.startActivity(mIntent);
			}
		});
		
		// The avatar has its own listener, which opens the sender's PersonalZoneActivity with the
		// userid extra.
		viewHolder.sTouxiang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent=new Intent();
				mIntent.setClass(context, PersonalZoneActivity.class);
				mIntent.putExtra("userid", data.get(position).getUserid());
				context.startActivity(mIntent);
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_chakan;
		private TextView sName;
		private TextView sContent;
		private MaskImage sTouxiang;
		private RelativeLayout qdItem;
		private ImageView sSex;

		public void reset() {
			sTouxiang.setImageResource(R.drawable.default_user_photo);
			sSex.setImageResource(R.drawable.myspace_sex_boy);
		}
	}

}
