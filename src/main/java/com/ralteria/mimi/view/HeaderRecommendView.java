/*
 * Shows one recommended user as an avatar inside a colored ring, with a checkbox carrying the
 * nickname. findView inflates the layout into this view. init copies the head picture, nickname
 * and sex from the FriendBean and styles the ring and checkbox: sex "2" counts as female and any
 * other value as male. Tapping the avatar toggles the checkbox, and check changes reach callers
 * only through setOnCheckedChangeListener.
 */
package com.ralteria.mimi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ralteria.mimi.bean.FriendBean;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**推荐列表头像组件*/
public class HeaderRecommendView extends LinearLayout implements View.OnClickListener {
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private MaskImage ivUser;
	private MaskImage ivUserCircle;
	private CheckBox cBtn;
	private Context context;
	
	private String name;
	private String photoUrl;
	private boolean isFemale;
	private FriendBean bean;
	
	public HeaderRecommendView(Context context,FriendBean bean){
		// this(context) already ran init() while bean was still null, so this bean's data shows
		// only after setData.
		this(context);
		this.bean = bean;
	}

	public HeaderRecommendView(Context context) {
		super(context);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.cacheInMemory()
				.build();
		findView();
		init();
	}

	/**
	 * Inflates the layout but does not run init(), so the ring and checkbox stay as the layout
	 * defines them until setData.
	 */
	public HeaderRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.cacheInMemory()
				.build();
		findView();
	}
	/**组件初始化，查找控件*/
	private void findView() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.view_header_recommend, this);
		ivUserCircle = (MaskImage) v.findViewById(R.id.ivUserCircle);
		ivUser = (MaskImage) v.findViewById(R.id.ivUser);
		cBtn = (CheckBox) v.findViewById(R.id.cBtn);
		ivUser.setOnClickListener(this);
	}
	/**赋值*/
	private void init() {
		// A null bean keeps the fields from the previous bean, and an empty photo URL or name
		// leaves the old image or text in place.
		if (bean != null) {
			this.photoUrl = bean.getHeadpic();
			this.name = bean.getNickname();
			this.isFemale = "2".equals(bean.getSex());
		}
		
		if (isFemale) {
			ivUserCircle.setImageResource(R.drawable.bg_header_female);
			cBtn.setButtonDrawable(R.drawable.cbtn_recommend_female);
			cBtn.setTextColor(getResources().getColor(
					R.color.color_recommend_female));
		} else {
			ivUserCircle.setImageResource(R.drawable.bg_header_male);
			cBtn.setButtonDrawable(R.drawable.cbtn_recommend_male);
			cBtn.setTextColor(getResources().getColor(
					R.color.color_recommend_male));
		}
		
		if (!TextUtils.isEmpty(photoUrl)) {
			imageLoader.displayImage(photoUrl, ivUser,options);
		}

		if (!TextUtils.isEmpty(name)) {
			cBtn.setText(name);
		}
	}
	
	public FriendBean getData(){
		return bean;
	}
	
	public void setData(FriendBean bean){
		this.bean = bean;
		init();
	}

	@Override
	public void onClick(View v) {

		// Flips the checkbox, which also fires any listener set on it.
		boolean isClick = cBtn.isChecked();
		cBtn.setChecked(!isClick);
	}
	
	public void setChecked(boolean checked){
		cBtn.setChecked(checked);
	}
	
	public boolean isChecked(){
		return cBtn.isChecked();
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
		cBtn.setOnCheckedChangeListener(listener);
	}
}
