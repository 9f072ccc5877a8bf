/*
 * Binds a list of users to rows showing an avatar, a nickname, a sex icon and a delete button. The
 * delete button is visible only when the bean's delete flag is set. Tapping delete passes the
 * member id to the DeleteComCallBack given to setDccb. Tapping the avatar opens
 * PersonalZoneActivity with that id as the "userid" extra. Rows are recycled through a ViewHolder
 * whose reset restores the default images before each bind.
 */
package com.lanbelia.mimi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.mimi.R;
import com.lanbelia.mimi.activity.mine.PersonalZoneActivity;
import com.lanbelia.mimi.bean.AttentionBean;
import com.lanbelia.mimi.bean.QunFamliyListBean;
import com.lanbelia.mimi.view.MaskImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class QunFamilyListAdapter extends MBaseAdapter<QunFamliyListBean> {

	private DeleteComCallBack dccb;
	public QunFamilyListAdapter(Context context) {
		super(context);
	}


	public static interface AdapterCallBack{
		public void callBack(AttentionBean bean, View view);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final QunFamliyListBean bean= getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_family, null);
			viewHolder.sName = (TextView) convertView.findViewById(R.id.qf_adapter_tv_nickname);
			viewHolder.sDelete = (Button) convertView.findViewById(R.id.tem_delete);
			viewHolder.sTouxiang = (MaskImage) convertView.findViewById(R.id.qf_adapter_head_inner);
			viewHolder.sSex = (ImageView) convertView.findViewById(R.id.qunf_iv_sex);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Clears the avatar and sex icon left by the previous item, since the code below may not
		// replace the avatar at once or at all.
		viewHolder.reset();
		viewHolder.sName.setText(bean.getNickname());
		// For a non-empty URL, the default photo shows while loading, for an empty URI and on
		// failure; the options are rebuilt on each bind. Without a URL, the default is set as the
		// background instead.
		if(!TextUtils.isEmpty(bean.getHeadpic())){
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.showStubImage(R.drawable.default_user_photo)
			.showImageForEmptyUri(R.drawable.default_user_photo)
			.showImageOnFail(R.drawable.default_user_photo)
			.build();
			imageLoader.displayImage(bean.getHeadpic(), viewHolder.sTouxiang, options);
		}else{
			viewHolder.sTouxiang.setBackgroundResource(R.drawable.default_user_photo);
		}

		// The sex string is parsed as an int. A value of 1 picks the boy icon and any other number
		// the girl icon; a non-numeric or null string throws NumberFormatException.
		if(1 == Integer.parseInt(data.get(position).getSex())){
			viewHolder.sSex.setImageResource(R.drawable.myspace_sex_boy);
		}else{
			viewHolder.sSex.setImageResource(R.drawable.myspace_sex_girl);
		}
		// INVISIBLE keeps the button's space, so the nickname layout does not move between rows.
		if(bean.isDeleteFalg()){
			viewHolder.sDelete.setVisibility(View.VISIBLE);
		}else{
			viewHolder.sDelete.setVisibility(View.INVISIBLE);
		}
		viewHolder.sDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// dccb is called without a null check, so setDccb must run before a delete button
				// can be tapped.
				dccb.deleteCom(bean.getId());
			}
		});
		viewHolder.sTouxiang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					Intent intent = new Intent(context, PersonalZoneActivity.class);
					// The member id goes in as a String extra under the key "userid".
					intent.putExtra("userid", bean.getId());
					context.startActivity(intent);	
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private MaskImage sTouxiang;
		private TextView sName;
		private Button sDelete;
		private ImageView sSex;

		public void reset() {
			sTouxiang.setImageResource(R.drawable.default_user_photo);
			sSex.setImageResource(R.drawable.myspace_sex_boy);
		}
	}

	public interface DeleteComCallBack{
		public void deleteCom(String id);
	}

	public DeleteComCallBack getDccb() {
		return dccb;
	}


	public void setDccb(DeleteComCallBack dccb) {
		this.dccb = dccb;
	}
}
