/*
 * Binds VmovieBean records into rows showing nickname, content, time, avatar and a sex icon, using
 * a ViewHolder cached as each inflated row's tag. Each bind first resets the holder to the default
 * avatar, the boy icon and empty texts, then fills it from the item at the position, so nothing
 * from a recycled row's previous item survives.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.mimi.bean.VmovieBean;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ContentForwardAdapter extends MBaseAdapter<VmovieBean> {
	public ContentForwardAdapter(Context context, List<VmovieBean> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with the parent and attachToRoot false keeps the layout parameters of the
			// row's root without adding it to the list.
			convertView = inflater.inflate(R.layout.list_item_vmoviecontent, parent, false);
			holder.ivUser = (MaskImage) convertView.findViewById(R.id.maskImage);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tvuserName);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
			holder.tvSex = (ImageView) convertView.findViewById(R.id.img_user_sex_ms);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.reSet();
		VmovieBean bean = getItem(position);
		String userName = bean.getNickname();
		String content = bean.getContent();
		holder.tvUserName.setText(userName);
		holder.tvComment.setText(content);
		// Multiplying by the long literal 1000l keeps the product in long arithmetic; a time of
		// 1500000000 becomes 1500000000000 before parsing.
		holder.tvTime.setText(TimeUtils.parserDate(bean.getTime() * 1000l));

		String userPhoto = bean.getHeadpic();
		// An empty or null headpic cancels any pending load for this recycled image view, so the
		// default avatar set by reSet stays.
		if (!TextUtils.isEmpty(userPhoto)) {
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_user_photo)
					.showImageOnFail(R.drawable.default_user_photo).showImageOnLoading(R.drawable.default_user_photo).build();
			imageLoader.displayImage(userPhoto, holder.ivUser, options);
		} else {
			imageLoader.cancelDisplayTask(holder.ivUser);
		}
		// Sex "1" picks the boy icon; every other value, null included, picks the girl icon.
		if ("1".equals(bean.getSex())) {
			holder.tvSex.setImageResource(R.drawable.myspace_sex_boy);
		} else {
			holder.tvSex.setImageResource(R.drawable.myspace_sex_girl);
		}
		return convertView;
	}

	private class ViewHolder {
		private MaskImage ivUser;
		private TextView tvUserName;
		private TextView tvTime;
		private TextView tvComment;
		private ImageView tvSex;

		private void reSet() {
			ivUser.setImageResource(R.drawable.default_user_photo);
			tvSex.setImageResource(R.drawable.myspace_sex_boy);
			tvUserName.setText("");
			tvTime.setText("");
			tvComment.setText("");
		}
	}
}
