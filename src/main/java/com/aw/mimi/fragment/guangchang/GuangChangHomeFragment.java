/*
 * Builds the plaza home screen. initView looks the views up once and setListener registers their
 * clicks, while initData starts a horizontal scroller on the scrollinginfo endpoint and posts to
 * homeinfo. The homeinfo response is a list of LinkBean entries whose code picks a fixed slot;
 * each entry is stored as its view's tag, its text or image is filled in, and image heights are
 * derived from the view's current width. Entries coded guangchang_pindao become new ImageViews
 * that initPinDao lays out two per table row. onClick opens fixed activities for four ids and
 * otherwise follows the LinkBean tag, so a view becomes navigable once a response has tagged it.
 */
package com.aw.mimi.fragment.guangchang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.aw.mimi.activity.huodongjingxuan.HuoDongJingXuanActivity;
import com.aw.mimi.activity.meilibang.AwMeiLiBangActivity;
import com.aw.mimi.activity.topic.AwMoreTopicActivity;
import com.aw.mimi.activity.xuyuanwu.AwWishingHouseActivity;
import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.aw.mimi.utils.ResultHandler;
import com.aw.mimi.utils.bean.LinkBean;
import com.aw.mimi.utils.scroller.HorizontalScrollerViewHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.fragment.NetFragment;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuangChangHomeFragment extends NetFragment {

	private TextView empty;
	private TextView hotTopic1, hotTopic2, hotTopic3, moreTopic, tuiJian3;
	private ImageView pinDao1, pinDao2, pinDao3, huoDongJingXuan, tuiJian1, tuiJian2;
	private TableLayout table;
	/**
	 * Taken in initView from the meilibang and xuyuanwu views themselves, so these are the objects
	 * those views use. initPinDao sets their height and hands them to every dynamic row item, so
	 * the fixed and dynamic items share one size.
	 */
	private TableRow.LayoutParams leftItemLayoutParams;
	private TableRow.LayoutParams rightItemLayoutParams;
	/**
	 * Created in initData; onPause and onResume call into it, so it has to exist before either
	 * runs.
	 */
	HorizontalScrollerViewHandler scrollerViewHandler;
	/**
	 * Holds the ImageViews built for guangchang_pindao entries between the response and
	 * initPinDao; cleared before each request and after layout so entries are not laid out twice.
	 */
	private ArrayList<ImageView> pinDaodynamic = new ArrayList<ImageView>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.aw_fragment_guangchang, container, false);
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void initView() {
		empty = (TextView) getView().findViewById(R.id.empty);
		table = (TableLayout) getView().findViewById(R.id.aw_fragment_guangchang_table);

		hotTopic1 = (TextView) getView().findViewById(R.id.aw_fragment_guangchang_hot_topic1);
		hotTopic2 = (TextView) getView().findViewById(R.id.aw_fragment_guangchang_hot_topic2);
		hotTopic3 = (TextView) getView().findViewById(R.id.aw_fragment_guangchang_hot_topic3);
		moreTopic = (TextView) getView().findViewById(R.id.aw_fragment_guangchang_more_topic);

		huoDongJingXuan = (ImageView) getView().findViewById(R.id.aw_fragment_guangchang_huodongjingxuan);

		tuiJian1 = (ImageView) getView().findViewById(R.id.aw_fragment_guangchang_tuijian1);
		tuiJian2 = (ImageView) getView().findViewById(R.id.aw_fragment_guangchang_tuijian2);
		tuiJian3 = (TextView) getView().findViewById(R.id.aw_fragment_guangchang_tuijian3);

		pinDao1 = (ImageView) getView().findViewById(R.id.aw_fragment_guangchang_pindao1);
		pinDao2 = (ImageView) getView().findViewById(R.id.aw_fragment_guangchang_pindao2);
		pinDao3 = (ImageView) getView().findViewById(R.id.aw_fragment_guangchang_pindao3);

		// The casts require these two views to sit directly inside a TableRow in the layout; any
		// other parent would throw ClassCastException.
		leftItemLayoutParams = (TableRow.LayoutParams) getView().findViewById(R.id.aw_fragment_guangchang_meilibang).getLayoutParams();
		rightItemLayoutParams = (TableRow.LayoutParams) getView().findViewById(R.id.aw_fragment_guangchang_xuyuanwu).getLayoutParams();

	}

	@Override
	protected void initData() {
		M.postUserInfo(this);
		scrollerViewHandler = new HorizontalScrollerViewHandler(this, "index.php?m=guangchang&c=api&a=scrollinginfo");
		RequestParams params = new RequestParams();
		// Drops entries left from an earlier load before the new response fills the list.
		pinDaodynamic.clear();
		post("index.php?m=guangchang&c=api&a=homeinfo", params, new ResultHandler() {

			@SuppressWarnings({ "deprecation", "unchecked" })
			@Override
			public void result(String result) {
				// Parses the body with Gson into a BaseBean whose data is a list of LinkBean; the
				// anonymous TypeToken subclass keeps the generic type so Gson knows the element
				// class.
				BaseBean<LinkBean> bean = new Gson().fromJson(result, new TypeToken<BaseBean<LinkBean>>() {
				}.getType());
				List<LinkBean> list = bean.getData();
				// Each entry is matched on its code. Codes matching no branch are ignored, and a
				// repeated fixed-slot code overwrites the same view's tag and content.
				for (LinkBean item : list) {
					if (item.getCode().equals("guangchang_topic1")) {
						// Resolves the same view as the hotTopic1 field; the tag stored here is
						// what onClick's default branch later reads to navigate.
						TextView tv = (TextView) getView().findViewById(R.id.aw_fragment_guangchang_hot_topic1);
						tv.setTag(item);
						// Topic names are wrapped in hash marks, so a name "Cats" shows as
						// "#Cats#".
						tv.setText(String.format("#%s#", item.getName()));
					} else if (item.getCode().equals("guangchang_topic2")) {
						TextView tv = (TextView) getView().findViewById(R.id.aw_fragment_guangchang_hot_topic2);
						tv.setTag(item);
						tv.setText(String.format("#%s#", item.getName()));
					} else if (item.getCode().equals("guangchang_topic3")) {
						TextView tv = (TextView) getView().findViewById(R.id.aw_fragment_guangchang_hot_topic3);
						tv.setTag(item);
						tv.setText(String.format("#%s#", item.getName()));
					} else if (item.getCode().equals("guangchang_tuijian1")) {
						ImageView iv = (ImageView) getView().findViewById(R.id.aw_fragment_guangchang_tuijian1);
						iv.setTag(item);
						// Without a picture the view keeps its tag, but no image is loaded and its
						// height is left unchanged.
						if (!TextUtils.isEmpty(item.getPic())) {
							imageLoader.displayImage(item.getPic(), iv);
							android.widget.TableRow.LayoutParams tlp = (android.widget.TableRow.LayoutParams) iv.getLayoutParams();
							// Keeps a 341:224 aspect; a view 682 px wide gets 682 * 224 / 341 =
							// 448 px of height.
							tlp.height = iv.getWidth() * 224 / 341;
							iv.setLayoutParams(tlp);
						}
					} else if (item.getCode().equals("guangchang_tuijian2")) {
						ImageView iv = (ImageView) getView().findViewById(R.id.aw_fragment_guangchang_tuijian2);
						iv.setTag(item);
						if (!TextUtils.isEmpty(item.getPic())) {
							imageLoader.displayImage(item.getPic(), iv);
							android.widget.TableRow.LayoutParams tlp = (android.widget.TableRow.LayoutParams) iv.getLayoutParams();
							tlp.height = iv.getWidth() * 224 / 341;
							iv.setLayoutParams(tlp);
						}
					} else if (item.getCode().equals("guangchang_tuijian3")) {
						TextView tv = (TextView) getView().findViewById(R.id.aw_fragment_guangchang_tuijian3);
						tv.setTag(item);
						// Unlike the topics, this recommendation's name is shown as given, without
						// hash marks.
						tv.setText(String.format("%s", item.getName()));
					} else if (item.getCode().equals("guangchang_pindao1")) {
						ImageView iv = (ImageView) getView().findViewById(R.id.aw_fragment_guangchang_pindao1);
						iv.setTag(item);
						if (!TextUtils.isEmpty(item.getPic())) {
							imageLoader.displayImage(item.getPic(), iv);
							android.widget.TableRow.LayoutParams tlp = (android.widget.TableRow.LayoutParams) iv.getLayoutParams();
							// Square: the height is set equal to the current width.
							tlp.height = iv.getWidth();
							iv.setLayoutParams(tlp);
						}
					} else if (item.getCode().equals("guangchang_pindao2")) {
						ImageView iv = (ImageView) getView().findViewById(R.id.aw_fragment_guangchang_pindao2);
						iv.setTag(item);
						if (!TextUtils.isEmpty(item.getPic())) {
							imageLoader.displayImage(item.getPic(), iv);
							// This view sits in a LinearLayout rather than a TableRow, so its
							// params are cast to LinearLayout.LayoutParams; the TableRow cast used
							// above would throw here.
							android.widget.LinearLayout.LayoutParams tlp = (android.widget.LinearLayout.LayoutParams) iv.getLayoutParams();
							// Subtracts a 6 dp gap, converted to pixels, before halving; with a
							// width of 306 px and 18 px from dip2px, the height is (306 - 18) / 2
							// = 144.
							tlp.height = (iv.getWidth() - CN.dip2px(mContext, 6)) / 2;
							iv.setLayoutParams(tlp);
						}
					} else if (item.getCode().equals("guangchang_pindao3")) {
						ImageView iv = (ImageView) getView().findViewById(R.id.aw_fragment_guangchang_pindao3);
						iv.setTag(item);
						if (!TextUtils.isEmpty(item.getPic())) {
							imageLoader.displayImage(item.getPic(), iv);
							android.widget.LinearLayout.LayoutParams tlp = (android.widget.LinearLayout.LayoutParams) iv.getLayoutParams();
							tlp.height = (iv.getWidth() - CN.dip2px(mContext, 6)) / 2;
							iv.setLayoutParams(tlp);
						}
					} else if (item.getCode().equals("guangchang_pindao")) {
						// Each dynamic channel entry gets a fresh ImageView carrying the entry as
						// its tag; it is attached to the table only later, in initPinDao.
						ImageView iv = new ImageView(table.getContext());
						iv.setTag(item);
						pinDaodynamic.add(iv);
					}
				}

				// Called after the loop so that every dynamic entry is collected before the rows
				// are built.
				initPinDao();

			}

		});

	}

	private void initPinDao() {

		// Row height follows pinDao1's width at a 338:121 ratio; a width of 676 px gives 676 * 121
		// / 338 = 242, and the right column copies it.
		leftItemLayoutParams.height = pinDao1.getWidth() * 121 / 338;
		rightItemLayoutParams.height = leftItemLayoutParams.height;

		if (!pinDaodynamic.isEmpty()) {
			// Steps by two, one row per pair; with five entries the rows are (0,1), (2,3) and (4),
			// the last holding only a left item.
			for (int i = 0; i < pinDaodynamic.size(); i += 2) {
				ImageView iv;
				TableRow tr = new TableRow(table.getContext());

				iv = pinDaodynamic.get(i);// 左边
				iv.setAdjustViewBounds(true);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// These views match none of onClick's fixed ids, so their clicks go to the
				// tag-based default branch.
				iv.setOnClickListener(this);
				LinkBean lb = (LinkBean) iv.getTag();
				if (!TextUtils.isEmpty(lb.getPic()))
					imageLoader.displayImage(lb.getPic(), iv);
				tr.addView(iv, leftItemLayoutParams);

				if (i + 1 < pinDaodynamic.size()) {
					iv = pinDaodynamic.get(i + 1);
					iv.setAdjustViewBounds(true);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setOnClickListener(this);
					lb = (LinkBean) iv.getTag();
					if (!TextUtils.isEmpty(lb.getPic()))
						imageLoader.displayImage(lb.getPic(), iv);
					tr.addView(iv, rightItemLayoutParams);
				}

				table.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
			}
			// Emptied once the views are in the table, so the next response starts from an empty
			// list.
			pinDaodynamic.clear();
		}
	}

	@Override
	public void onPause() {
		// The scroller is paused before the base pause and resumed before the base resume.
		scrollerViewHandler.pauseScroll();
		super.onPause();
	}

	@Override
	public void onResume() {
		scrollerViewHandler.resumeScroll();
		super.onResume();
	}

	@Override
	protected void setListener() {
		// These two have fixed destinations in onClick; the remaining views navigate only through
		// tags set by the homeinfo response.
		getView().findViewById(R.id.aw_fragment_guangchang_meilibang).setOnClickListener(this);
		getView().findViewById(R.id.aw_fragment_guangchang_xuyuanwu).setOnClickListener(this);

		hotTopic1.setOnClickListener(this);
		hotTopic2.setOnClickListener(this);
		hotTopic3.setOnClickListener(this);
		moreTopic.setOnClickListener(this);

		huoDongJingXuan.setOnClickListener(this);

		tuiJian1.setOnClickListener(this);
		tuiJian2.setOnClickListener(this);
		tuiJian3.setOnClickListener(this);

		pinDao1.setOnClickListener(this);
		pinDao2.setOnClickListener(this);
		pinDao3.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.aw_fragment_guangchang_meilibang:
			MobclickAgent.onEvent(getContext(), "guangchang_meilibang");
			Intent intent = new Intent(mContext, AwMeiLiBangActivity.class);
			startActivity(intent);
			break;
		case R.id.aw_fragment_guangchang_xuyuanwu:
			MobclickAgent.onEvent(getContext(), "guangchang_xuyuanwu");
			Intent it = new Intent(mContext, AwWishingHouseActivity.class);
			startActivity(it);
			break;
		case R.id.aw_fragment_guangchang_more_topic:
			MobclickAgent.onEvent(getContext(), "guangchang_more_topic");
			Intent itt = new Intent(mContext, AwMoreTopicActivity.class);
			startActivity(itt);
			break;
		case R.id.aw_fragment_guangchang_huodongjingxuan:
			MobclickAgent.onEvent(getContext(), "guangchang_huodongjingxuan");
			Intent ittt = new Intent(mContext, HuoDongJingXuanActivity.class);
			startActivity(ittt);
			break;
		// Any other view navigates through its LinkBean tag via M.gotoByLink. A view with no tag
		// yet, for example before homeinfo has answered, does nothing.
		default:
			LinkBean b = (LinkBean) v.getTag();
			if (b != null) {
				M.gotoByLink(mContext, b);
			}
			break;
		}
		// Runs after every click whichever branch was taken, hiding the empty view.
		empty.setVisibility(View.GONE);

	}

	/**
	 * Does nothing here; the homeinfo response is handled by the ResultHandler passed to post in
	 * initData.
	 */
	@Override
	protected void result(String result) {
	}

}
