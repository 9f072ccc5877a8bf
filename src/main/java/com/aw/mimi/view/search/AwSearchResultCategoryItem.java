/*
 * Builds a row of user slots for one search result category and forwards taps to one outside
 * listener. The constructor reads the caption, asks getUsersCount how many slots fit, and adds a
 * panel per slot with an image, a name and a level icon. showUsers then fills the slots by index
 * from UserBean objects and tags each slot's views with its bean. onClick passes either this item
 * or the tapped slot view onward.
 */
package com.aw.mimi.view.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;

import java.util.ArrayList;

public class AwSearchResultCategoryItem extends LinearLayout implements View.OnClickListener {
	// 这是一个搜索结果类别项，显示的是一个项的类别名称，和一个更多的按钮。
	public class UserItem {
		public RelativeLayout panel;
		public MaskImage userImage;
		public TextView userName;
		public ImageView userLevel;
	}
	private MaskImage imageMore;
	private TextView textMore;
	private RelativeLayout root;
	/**
	 * Receives every click; when null, clicks are dropped.
	 */
	public View.OnClickListener onClickListener;
	private ArrayList<UserItem> users;
	private String caption;
	private int userCount;
	private static final int ITEM_WIDTH = 60; // 图标的60高
	private static final int ITEM_DISTANCE = 32; // 图标和图标之间的距离
	private static final int ITEM_TEXT_HEIGHT = 20;
	
	public AwSearchResultCategoryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.aw_view_search_category_item, this);
		imageMore = (MaskImage) findViewById(R.id.aw_view_search_category_item_image_more);
		imageMore.setOnClickListener(this);
		textMore = (TextView) findViewById(R.id.aw_view_search_category_item_image_more_text);
		textMore.setOnClickListener(this);
		// 获取自定义参数：传递过来的类别名称，就是caption
		caption = context.obtainStyledAttributes(attrs, R.styleable.AwSearchResultCategoryItem).getString(0);
		textMore.setText("更多" + caption);
		root = (RelativeLayout) findViewById(R.id.aw_view_search_category_item_root);
		// 创建子项中需要的 user
		users = new ArrayList<UserItem>();
		// 创建子项的数目
		userCount = getUsersCount(context);
		for (int i = 0; i < userCount; i++) {
			UserItem user = new UserItem();
			users.add(user);
			user.panel = new RelativeLayout(context);
			// The panel is ITEM_WIDTH wide and 60 + 5 + 15 = 80 tall, leaving room under the
			// 60-tall image for the 20-tall name.
			RelativeLayout.LayoutParams panelPara = new RelativeLayout.LayoutParams(CN.dip2px(context, ITEM_WIDTH), CN.dip2px(context, ITEM_WIDTH + 5 + 15));
			panelPara.addRule(RelativeLayout.ALIGN_TOP, R.id.aw_view_search_category_item_image_more);
			// Slot i starts i times the converted 60 + 32 = 92 from the left.
			panelPara.leftMargin = CN.dip2px(context, ITEM_WIDTH + ITEM_DISTANCE) * i;
			user.panel.setLayoutParams(panelPara);
			
			// 创建userimage
			user.userImage = new MaskImage(context, attrs);
			RelativeLayout.LayoutParams userImagePara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CN.dip2px(context, ITEM_WIDTH));
			userImagePara.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			user.userImage.setLayoutParams(userImagePara);
			user.panel.addView(user.userImage);
			
			// 创建姓名
			user.userName = new TextView(context);
			user.userName.setTextColor(getResources().getColor(R.color.aw_current_item_fore_color));
			user.userName.setEllipsize(TextUtils.TruncateAt.END);
			user.userName.setSingleLine();
			RelativeLayout.LayoutParams userNamePara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, CN.dip2px(context, ITEM_TEXT_HEIGHT));
			userNamePara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			userNamePara.addRule(RelativeLayout.CENTER_HORIZONTAL);
			user.userName.setLayoutParams(userNamePara);
			user.panel.addView(user.userName);
			
			// 创建等级
			user.userLevel = new ImageView(context);
			user.userLevel.setBackgroundColor(0xff0000);
			RelativeLayout.LayoutParams userLevelPara = new RelativeLayout.LayoutParams(CN.dip2px(context, 17), CN.dip2px(context, 17));
			userLevelPara.rightMargin = CN.dip2px(context, 0);
			// Lifted by ITEM_TEXT_HEIGHT, the icon sits just above the name, over the image's
			// lower right corner.
			userLevelPara.bottomMargin = CN.dip2px(context, ITEM_TEXT_HEIGHT);
			userLevelPara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			userLevelPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			user.userLevel.setLayoutParams(userLevelPara);
			user.panel.addView(user.userLevel);
			
			// 对进行布局添加
			root.addView(user.panel, i);
			// 设置这个uer的点击事件
			user.userImage.setOnClickListener(this);	// 当前对象的点击事件
			user.userName.setOnClickListener(this);
			user.userLevel.setOnClickListener(this);
		}
	}
	
	public String getCaption() {
		return caption;
	}
	
	/**
	 * Counts slots from the width returned by CN.getWindowDipWidth: with 360, (360 - 10 - 10 - 60)
	 * / (60 + 32) = 280 / 92 = 3 after integer division; a result of zero or less makes the
	 * constructor add no slots.
	 */
	public static int getUsersCount(Context context) {
		int width = CN.getWindowDipWidth(context);	// 当前宽
		// 前后两侧空出10个像素
		return ( width - 10 - 10 - AwSearchResultCategoryItem.ITEM_WIDTH ) / ( AwSearchResultCategoryItem.ITEM_WIDTH + AwSearchResultCategoryItem.ITEM_DISTANCE );
	}
	
	/**
	 * Beans past userCount are ignored; slots past the list's end get the default photo, no name,
	 * a hidden level and null tags.
	 */
	public void showUsers(ArrayList<UserBean> userBeans) {
		// 该函数中，绑定数据
		for (int i = 0; i < userCount; i++) {
			UserItem user = users.get(i);
			UserBean userBean = CN.getItem(userBeans, i);
			if (userBean == null) {
				user.userImage.setImageResource(R.drawable.default_user_photo);
				user.userLevel.setVisibility(View.INVISIBLE);
				user.userName.setText(null);
				user.userImage.setTag(null);
				user.userLevel.setTag(null);
				user.userName.setTag(null);
			} else {
				// Each of the three views carries the bean, since any of them may be handed to the
				// listener.
				user.userImage.setTag(userBean);
				user.userLevel.setTag(userBean);
				user.userName.setTag(userBean);
				// 为这个对象设置图像
				M.setUserHeaderImage(user.userImage, userBean);
				// 设置等级
				M.setUserLevel(user.userLevel, userBean);
				//设置用户的名称
				user.userName.setText(userBean.getUsername());
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (onClickListener != null) {
			// The more image and text report this item itself; any slot view is passed on as is.
			if (v == imageMore || v == textMore) {
				// 本身点击、对外提供访问事件
				onClickListener.onClick(this);
			} else {
				// 子项点击，传出被点击的子视图
				onClickListener.onClick(v);
			}
		}
	}
}
