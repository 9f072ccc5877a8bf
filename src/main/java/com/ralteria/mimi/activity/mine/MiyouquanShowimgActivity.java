/*
 * Shows a swipeable set of images passed in through the launching Intent, opening on a chosen
 * image and keeping a page indicator in step with the current page. initView reads the image list
 * and start index from the Intent. initData sizes the indicator, attaches the adapter and selects
 * the first page. setListener moves the indicator whenever a different page is selected.
 */
package com.ralteria.mimi.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.adapter.mine.MyqScrollimgAdapter;
import com.ralteria.mimi.bean.MYQimgBean;
import com.ralteria.mimi.view.ListViewPage;
import com.ralteria.mimi.view.ViewPageSelect;
import com.lanbelia.mimi.R;

import java.util.ArrayList;

/**
 * @ClassName: MiyouquanShowimgActivity
 * @Description: 滑动分享图片的activity
 */
public class MiyouquanShowimgActivity extends NetActivity {

	/**
	 * list2 要显示的图片集合
	 * positionImgurl 显示的那张图片
	 */
	private ArrayList<MYQimgBean> data_header;

	private int positionImgurl;

	private ViewPageSelect mFlowIndicator;

	private ListViewPage viewpage_pictures;

	private MyqScrollimgAdapter imageAdapter;

	private Runnable adRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myq_showimg);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void result(String result) {

	}

	@Override
	protected void initView() {

		// 接受传入的数据
		Intent intent = getIntent();

		// The images arrive under the key "list2", and the start index under "positionImgurl",
		// which defaults to 0.
		data_header = intent.getParcelableArrayListExtra("list2");

		positionImgurl = intent.getIntExtra("positionImgurl", 0);

		viewpage_pictures = (ListViewPage) findViewById(R.id.viewpage_pictures);

		mFlowIndicator = (ViewPageSelect) findViewById(R.id.viewflowindic);
		

	}

	@Override
	protected void initData() {

		// 设置滑动图片指示器
		mFlowIndicator.setSize(data_header.size());

		// The indicator's position is set explicitly only for a non-zero start index.
		if (positionImgurl != 0) {
			mFlowIndicator.setPosition(positionImgurl);
		}

		// 适配器
		imageAdapter = new MyqScrollimgAdapter(mContext, data_header);

		viewpage_pictures.setAdapter(imageAdapter);


		// The current item is set after the adapter, so the pager already has pages to move to.
		viewpage_pictures.setCurrentItem(positionImgurl);

	}

	@Override
	protected void setListener() {

		// 图片滑动监听
		viewpage_pictures.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageScrolled(int position, float position_off,
					int position_offpixes) {

			}

			@Override
			public void onPageSelected(int position) {

				// positionImgurl is kept in step with the page the user has swiped to.
				positionImgurl = position;
				// The indicator moves only when there is more than one image. The page is taken
				// modulo the list size; for example, with 3 images, page 4 maps to indicator 1.
				if (data_header.size() > 1) {
					mFlowIndicator.setPosition(positionImgurl
							% data_header.size());// 设置滑动指示器的位置
				}

			}
		});

	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

	/**
	 * 功能：按下手机返回键的监听事件 返回：boolean
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The back key reports RESULT_OK before the default handling closes the screen.
			setResult(RESULT_OK);
		}

		return super.onKeyDown(keyCode, event);
	}
}
