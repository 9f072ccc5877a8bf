/*
 * Binds UserBean rows for the ranking list and styles the first three positions apart from the
 * rest. createConvertView inflates a row and stores its views in the inner ViewHolder as the tag.
 * refreshItemViews sets every styled property in both branches, so a recycled row does not keep
 * another position's look. It then fills the name, ID, counts, head image, gender and level.
 */
package com.aw.mimi.activity.meilibang;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.AwBaseAdapter;
import com.aw.mimi.utils.AwBaseViewHolder;
import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

class MeiLiBangAdapter extends AwBaseAdapter<UserBean>{

	private int purpleColor;
	
	public MeiLiBangAdapter(Context context) {
		super(context);
		// Resolved once here, so every bind reuses the color.
		purpleColor = context.getResources().getColor(R.color.aw_purple_deep);
	}

	@Override
	public void refreshItemViews(int position, AwBaseViewHolder baseHolder) {
		UserBean bean = data.get(position);
		ViewHolder holder = (ViewHolder)baseHolder;
		
		// Positions 0, 1 and 2 each get their own color resource, and position 3 onward is
		// transparent. So a row reused from position 0 for position 5 loses its tint.
		if(position == 0){
			holder.panel.setBackgroundResource(R.color.aw_yellow_deep);
		}else if(position == 1){
			holder.panel.setBackgroundResource(R.color.aw_yellow_light);
		}else if(position == 2){
			holder.panel.setBackgroundResource(R.color.aw_yellow_weak);
		}else{
			holder.panel.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// The same cutoff of three picks the white crown, white count text and white level box for
		// the top rows. The rest use the purple variants.
		if(position < 3){
			holder.crown.setImageResource(R.drawable.aw_crown_white);
			
			holder.fansValue.setTextColor(Color.WHITE);
			holder.followValue.setTextColor(Color.WHITE);
			holder.level.setBackgroundResource(R.drawable.aw_indicate_box_white);
		}else{
			holder.crown.setImageResource(R.drawable.aw_crown_purple);
			
			holder.fansValue.setTextColor(purpleColor);
			holder.followValue.setTextColor(purpleColor);
			holder.level.setBackgroundResource(R.drawable.aw_indicate_box_purple);
		}
		
		holder.userName.setText(bean.getNickname());
		holder.userID.setText("ID "+bean.getMiminum());
		holder.charmValue.setText(CN.getIntegerText(bean.getCharm()));
		// Follow and fan counts arrive as strings and go through Integer.parseInt, which throws
		// NumberFormatException on an empty or non-numeric value. Charm is passed as it is.
		holder.followValue.setText(CN.getIntegerText(Integer.parseInt(bean.getFollownum())));
		holder.fansValue.setText(CN.getIntegerText(Integer.parseInt(bean.getFansnum())));
		
		// One default photo covers loading, failure and an empty URI. The options are rebuilt on
		// each bind.
		imageLoader.displayImage(bean.getHeadpic(), holder.userHeader,
				new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_user_photo)
				.showImageOnFail(R.drawable.default_user_photo)
				.showImageOnLoading(R.drawable.default_user_photo)
				.build());
		
		M.setGenderImage(holder.userGender, bean.getSex());
		
		int level = Integer.parseInt(bean.getLevel()); 
		// Level 0 hides the box with INVISIBLE, which keeps its space in the row. Any other level
		// shows the text from M.getUserLevelName.
		if(level == 0){
			holder.level.setVisibility(View.INVISIBLE);
		}else{
			holder.level.setVisibility(View.VISIBLE);
			holder.level.setText(M.getUserLevelName(level));
		}
	}

	@Override
	public View createConvertView(int position, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = inflater.inflate(R.layout.aw_view_meilibang_item, null);
		
		holder.panel = view.findViewById(R.id.panel);
		holder.userHeader = (MaskImage)view.findViewById(R.id.image);
		holder.userName = (TextView)view.findViewById(R.id.name);
		holder.userID = (TextView)view.findViewById(R.id.id);
		holder.userGender = (ImageView)view.findViewById(R.id.gender);
		holder.charmValue = (TextView)view.findViewById(R.id.charm_value);
		holder.followValue = (TextView)view.findViewById(R.id.follow_value);
		holder.fansValue = (TextView)view.findViewById(R.id.fans_value);
		holder.level = (TextView)view.findViewById(R.id.level);
		holder.crown = (ImageView)view.findViewById(R.id.crown);
		
		view.setTag(holder);
		return view;
	}
	
	class ViewHolder extends AwBaseViewHolder{
		View panel;
		MaskImage userHeader;
		TextView userName;
		TextView userID;
		ImageView userGender;
		TextView charmValue;
		TextView followValue;
		TextView fansValue;
		TextView level;
		ImageView crown;

		@Override
		public void reSet() {
			userName.setText(null);
			userID.setText(null);
			charmValue.setText(null);
			followValue.setText(null);
			fansValue.setText(null);
			level.setText(null);
			M.setGenderImage(userGender, 1);
		}
	}
}
