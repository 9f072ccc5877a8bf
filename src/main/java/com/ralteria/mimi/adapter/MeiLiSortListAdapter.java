/*
 * Shows a ranked list of users with nickname, level icon, score, a progress bar and sex icon. The
 * progress bar shows each score as a share of countNum, so setCountNum must receive a positive
 * value before rows are drawn. Scores above 10000 are shown in units of 万 with two decimals.
 * Tapping the head area opens that user's PersonalZoneActivity.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.utils.UserLevelUtil;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MeiLiSortListAdapter extends MBaseAdapter<UserBean> {

	/**
	 * The score treated as a full bar. It stays 0 until setCountNum is called.
	 */
	private float countNum;

	public MeiLiSortListAdapter(Context mContext) {
		super(mContext);
	}

	public void setCountNum(float countNum) {
		this.countNum = countNum;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_item_meili, null);

			viewHolder = new ViewHolder();
			viewHolder.sName = (TextView) convertView.findViewById(R.id.meili_name);
			viewHolder.sTouxiang = (MaskImage) convertView
					.findViewById(R.id.mfn_adapter_head_inner);
			viewHolder.sSex = (ImageView) convertView.findViewById(R.id.meili_iv_sex);
			viewHolder.level = (ImageView) convertView.findViewById(R.id.ivLevel);
			viewHolder.sNum = (TextView) convertView.findViewById(R.id.meili_num);
			viewHolder.sProBar = (ProgressBar) convertView
					.findViewById(R.id.meili_proBar);
			viewHolder.meili_rl_head = (RelativeLayout) convertView.findViewById(R.id.meili_rl_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Clears avatar, sex icon and progress so none of the previous row's values show while new
		// ones load.
		viewHolder.reset();
		final UserBean bean = getItem(position);
		viewHolder.sName.setText(bean.getNickname());
		int levelId = -1;
		// With no level, or a drawable id of -1 from UserLevelUtil, the icon is hidden but keeps
		// its space (INVISIBLE), so the row layout does not shift.
		if (TextUtils.isEmpty(bean.getLevel())) {
			levelId = -1;
		} else {
			// A non-empty level must be an integer string, or parseInt throws.
			levelId = UserLevelUtil.getUserLevelDrawable(Integer.parseInt(bean.getLevel()));
		}
		if (levelId == -1) {
			viewHolder.level.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.level.setVisibility(View.VISIBLE);
			viewHolder.level.setImageResource(levelId);
		}
		int score = bean.getScore();
		// Only scores strictly above 10000 are scaled. For example, 12345 becomes 1.2345 and shows
		// as "1.23万", while exactly 10000 shows as "10000".
		if (score > 10000) {

			float fscore = (float) (score * 1.0 / 10000.0);
			viewHolder.sNum
					.setText(String.format("%.2f", fscore)
							+ "万");
		} else {
			viewHolder.sNum.setText(bean.getScore() + "");
		}
		// A max of 10000 gives the bar four digits of precision for the ratio below.
		viewHolder.sProBar.setMax(10000);
		// For example, score 250 with countNum 1000 gives 2500, a quarter of the bar. With
		// countNum 0 a non-zero score divides to infinity, which the int cast turns into
		// Integer.MAX_VALUE.
		int count = (int) (bean.getScore() * 10000.0 / countNum);
		// A small non-zero score that truncates to 0 still shows a one-unit sliver, so it can be
		// told apart from a score of zero.
		if (count == 0 && bean.getScore() != 0) {
			count = 1;
		}
		// 设置进度
		viewHolder.sProBar.setProgress(count);

		if (!TextUtils.isEmpty(bean.getHeadpic())) {

			imageLoader.displayImage(
					bean.getHeadpic(),
					viewHolder.sTouxiang,
					new DisplayImageOptions.Builder()
							.cacheInMemory()
							.cacheOnDisc()
							.showStubImage(
									R.drawable.default_user_photo)
							.showImageForEmptyUri(
									R.drawable.default_user_photo)
							.showImageOnFail(
									R.drawable.default_user_photo)
							.build());
		} else{
			// Cancels any load still pending for the reused view before setting the default photo.
			imageLoader.cancelDisplayTask(viewHolder.sTouxiang);
			viewHolder.sTouxiang.setImageResource(R.drawable.default_user_photo);
		}
		// getSex here is compared directly as a number: 1 shows the boy icon and anything else
		// shows the girl icon.
		if (1 == bean.getSex()) {
			viewHolder.sSex.setImageResource(R.drawable.myspace_sex_boy);
		} else {
			viewHolder.sSex.setImageResource(R.drawable.myspace_sex_girl);
		}
		// The listener is replaced on each bind, so the click always uses this row's userid.
		viewHolder.meili_rl_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalZoneActivity.class);
				intent.putExtra("userid", bean.getUserid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private TextView sName;
		private MaskImage sTouxiang;
		private ImageView level;
		private ImageView sSex;
		private TextView sNum;
		private ProgressBar sProBar;
		private RelativeLayout meili_rl_head;
		private void reset() {
			sTouxiang.setImageResource(R.drawable.default_user_photo);
			sSex.setImageResource(R.drawable.myspace_sex_boy);
			sProBar.setProgress(0);
		}
	}
}
