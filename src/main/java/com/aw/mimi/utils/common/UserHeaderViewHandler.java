/*
 * Binds a user header block of avatar, level icon, gender, name, id number, verification tag,
 * level name and follow toggle, all found in a RootViewContainer. The constructor looks up the
 * views and makes the identity views and the three follow views clickable. setContent fills them
 * from a UserHeaderBean and keeps that bean for click handling. Clicks on identity views open the
 * user's personal zone. Clicks on follow views post the opposite follow state and redraw the
 * toggle from the bean's follow value when the request reports back.
 */
package com.aw.mimi.utils.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.AsyncReporter;
import com.aw.mimi.utils.M;
import com.aw.mimi.utils.RootViewContainer;
import com.aw.mimi.utils.bean.UserHeaderBean;
import com.ralteria.mimi.MApplication;
import com.ralteria.mimi.utils.UserLevelUtil;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;

public class UserHeaderViewHandler implements View.OnClickListener {
	private MaskImage userHeader;
	private ImageView userLevel;
	private ImageView userGender;
	private TextView userID;
	private TextView userName;
	RootViewContainer container;
	private View userAttentionPanel;
	private ImageView userAttentionImage;
	private TextView userAttentionText;
	private TextView userLevelName;
	private TextView userVerified;
	private TextView userVerifiedName;
	/**
	 * Bean from the latest setContent; onClick reads its user id and follow value from here.
	 */
	UserHeaderBean userHeaderBean;

	public UserHeaderViewHandler(RootViewContainer c) {
		this.container = c;
		this.userHeader = (MaskImage) this.container.findViewById(R.id.user_header_image);
		this.userLevel = (ImageView) this.container.findViewById(R.id.user_level);
		this.userGender = (ImageView) this.container.findViewById(R.id.user_gender);
		this.userID = (TextView) this.container.findViewById(R.id.user_id);
		this.userName = (TextView) this.container.findViewById(R.id.user_name);
		this.userAttentionPanel = this.container.findViewById(R.id.attention_panel);
		this.userAttentionImage = (ImageView) this.container.findViewById(R.id.attention_image);
		this.userAttentionText = (TextView) this.container.findViewById(R.id.attention_text);
		this.userLevelName = (TextView) this.container.findViewById(R.id.user_level_name);
		this.userVerified = (TextView) this.container.findViewById(R.id.user_verified);
		this.userVerifiedName = (TextView) this.container.findViewById(R.id.user_verified_name);
		this.userHeader.setOnClickListener(this);
		this.userLevel.setOnClickListener(this);
		this.userGender.setOnClickListener(this);
		this.userID.setOnClickListener(this);
		this.userName.setOnClickListener(this);
		this.userAttentionPanel.setOnClickListener(this);
		this.userAttentionImage.setOnClickListener(this);
		this.userAttentionText.setOnClickListener(this);
	}

	/**
	 * Clicks are ignored until this has run, because onClick reads userHeaderBean.
	 */
	public void setContent(UserHeaderBean bean) {
		this.userHeaderBean = bean;
		// 设置头像
		M.setUserHeaderImage(userHeader, bean.getHeadpic());
		// 等级
		M.setUserLevel(userLevel, bean.getLevel());
		// 性别
		M.setUserGender(userGender, Integer.parseInt(bean.getGender()));
		// 姓名
		userName.setText(bean.getNickname());
		// 米米号
		userID.setText(bean.getMiminum());
		// 关注
		int id = MApplication.getUserId1();
		// The follow toggle is hidden when the shown user is the logged-in user, as returned by
		// MApplication.getUserId1.
		if (id == bean.getUserid()) {
			userAttentionPanel.setVisibility(View.GONE);
		} else {
			userAttentionPanel.setVisibility(View.VISIBLE);
			// A follow value of 1 draws the followed state; any other value draws the unfollowed
			// one.
			setAttentionSelect(bean.getFollow() == 1);
		}

		// The avatar is set a second time here, only when the URL is non-empty, after the
		// unconditional call above.
		String photoUrl = bean.getHeadpic();
		if (!TextUtils.isEmpty(photoUrl)) {
			M.setUserHeaderImage(userHeader, photoUrl);
		}
		int levelDrawableID = UserLevelUtil.getUserLevelDrawable(bean.getLevel());
		// -1 from getUserLevelDrawable means no drawable for this level; the icon becomes
		// INVISIBLE, so it keeps its space in the layout.
		if (levelDrawableID == -1) {
			userLevel.setVisibility(View.INVISIBLE);
		} else {
			userLevel.setImageResource(levelDrawableID);
			userLevel.setVisibility(View.VISIBLE);
		}

		// A non-empty authen string shows both verification views, with the string as the name; an
		// empty or null string hides both.
		String tag = bean.getAuthen();
		if (!TextUtils.isEmpty(tag)) {
			userVerified.setVisibility(View.VISIBLE);
			userVerifiedName.setVisibility(View.VISIBLE);
			userVerifiedName.setText(tag);
		} else {
			userVerified.setVisibility(View.GONE);
			userVerifiedName.setVisibility(View.GONE);
		}

		// Level 0 hides the level name entirely; any other level shows the name from
		// M.getUserLevelName.
		if (bean.getLevel() == 0) {
			userLevelName.setVisibility(View.GONE);
		} else {
			userLevelName.setVisibility(View.VISIBLE);
			userLevelName.setText(M.getUserLevelName(bean.getLevel()));
		}
	}

	/**
	 * Only the icon and label change here; the bean's follow value is left as it is.
	 */
	private void setAttentionSelect(boolean selected) {
		if (selected) {
			userAttentionImage.setImageResource(R.drawable.aw_movie_details_attended);
			userAttentionText.setText("已关注");
		} else {
			userAttentionImage.setImageResource(R.drawable.aw_movie_details_unattend);
			userAttentionText.setText("关  注");
		}
	}

	@Override
	public void onClick(View v) {
		if (userHeaderBean == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.user_name:
		case R.id.user_header_image:
		case R.id.user_level:
		case R.id.user_gender:
		case R.id.user_id:
			M.gotoPersonalZone(container.getContext(), userHeaderBean.getUserid());
			break;
		case R.id.attention_panel:
		case R.id.attention_image:
		case R.id.attention_text:
			AsyncReporter reporter = new AsyncReporter() {
				@Override
				public void report(Object result) {
					// The toggle is redrawn from whatever follow value the bean holds when the
					// report arrives, not from the value that was requested.
					setAttentionSelect(userHeaderBean.getFollow() == 1);
				}
			};
			// The requested state is the inverse of the current one: 1 sends 0, and any other
			// value sends 1.
			int follow = userHeaderBean.getFollow();
			if (follow == 1) {
				M.postAttention(container, userHeaderBean, 0, reporter);
			} else {
				M.postAttention(container, userHeaderBean, 1, reporter);
			}
			break;
		}
	}
}
