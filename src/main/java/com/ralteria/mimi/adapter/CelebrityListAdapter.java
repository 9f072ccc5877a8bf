/*
 * Lists activities, each row showing a name, an end date and a strip of up to three top users,
 * each shown as an inflated avatar view with a rank badge. Tapping an avatar opens
 * ExerciseMovieContentActivity for that user with its rank in "medal". Tapping the strip opens
 * FamousPersionActivity for the activity. setData replaces the list and addData appends to it, and
 * both ignore null.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralteria.mimi.activity.huodong.CelebrityListActivity;
import com.ralteria.mimi.activity.huodong.ExerciseMovieContentActivity;
import com.ralteria.mimi.activity.huodong.FamousPersionActivity;
import com.ralteria.mimi.bean.CelebrityBean;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CelebrityListAdapter extends MBaseAdapter<CelebrityBean> {
	
	private Context mContext;
	/**
	 * Rank counter for the row being bound; reset to 0 at the start of each row's user loop.
	 */
	private int medal = 0;

	public CelebrityListAdapter(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}

	@Override
	public void setData(List<CelebrityBean> dataTemp) {
		// A null list is ignored and the current data and display stay as they were.
		if (dataTemp != null) {
			data = dataTemp;
			notifyDataSetChanged();
		}
	}

	@Override
	public void addData(List<CelebrityBean> outDataList) {
		if (outDataList != null) {
			data.addAll(outDataList);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.celebrity_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tName = (TextView) convertView
					.findViewById(R.id.activity_name);
			viewHolder.tDate = (TextView) convertView
					.findViewById(R.id.activity_date);
			viewHolder.llUsers = (LinearLayout) convertView.findViewById(R.id.llUsers);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CelebrityBean bean = getItem(position);
		viewHolder.tName.setText(bean.getName());
		// endtime is in seconds. Multiplying by 1000L keeps the arithmetic in long, e.g.
		// 1,500,000,000 s becomes 1,500,000,000,000 ms without int overflow.
		viewHolder.tDate.setText(TimeUtils.parserDate(bean.getEndtime() * 1000L,
				"yyyy-MM-dd"));
		
		// A recycled row still holds the previous item's avatars, so they are removed before new
		// ones are added.
		if (viewHolder.llUsers.getChildCount() != 0){
			viewHolder.llUsers.removeAllViews();
		}
		
		List<UserBean> users = bean.getPerson();
		medal = 0;
		for (final UserBean user : users) {
			final View flUser = View.inflate(context, R.layout.view_famous_user, null);
			viewHolder.llUsers.addView(flUser);
			final Intent intent = new Intent(mContext, ExerciseMovieContentActivity.class);
			intent.putExtra("id", user.getId());
			intent.putExtra("typeFrom", 1);
			// The rank is fixed into this user's intent now, because medal keeps changing after
			// this iteration.
			intent.putExtra("medal", medal+1);
			
			flUser.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(intent);
				}
			});
			
			MaskImage ivUser = (MaskImage) flUser.findViewById(R.id.ivUser);
			ImageView ivLevel = (ImageView) flUser.findViewById(R.id.ivLevel);
			String path = user.getHeadpic();
			if (!TextUtils.isEmpty(path)){
				imageLoader = ImageLoader.getInstance();
			}
			// The options show default_user_photo while loading, for an empty path and on failure.
			options =  new DisplayImageOptions.Builder()
											.cacheOnDisc()
											.cacheInMemory()
											.showImageOnLoading(R.drawable.default_user_photo)
											.showImageForEmptyUri(R.drawable.default_user_photo)
											.showImageOnFail(R.drawable.default_user_photo)
											.build();
			imageLoader.displayImage(path, ivUser, options);
			// Ranks start at 1. A result of -1 leaves ivLevel as inflated, with no badge set.
			int resId = CelebrityListActivity.getResWithLevel(medal + 1);
			if (resId != -1){
				ivLevel.setImageResource(resId);
			}
			// The counter goes 0 to 1, 1 to 2 and 2 to 3, and on 3 the loop stops, so at most
			// three users are added per row.
			medal++;
			// 最多显示前三名
			if (medal > 2){
				break;
			}
		}
		
		// Set on the whole strip, separate from the per-avatar listeners.
		viewHolder.llUsers.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FamousPersionActivity.class);
				intent.putExtra("exerciseId", bean.getId());
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		private TextView tName, tDate;
		private LinearLayout llUsers;
	}
}
