/*
 * Binds a list of people grouped by the first letter of their pinyin to rows that have a section
 * header, a name, a gender icon, an avatar and a selection check. The caller supplies the rows and
 * the start position of each section through setData. The SectionIndexer methods map between rows
 * and sections by binary search over those start positions, and getView and the pinned-header
 * methods build on that mapping. Tapping a row flips the bean's selection flag and redraws the
 * list, so the caller's own bean objects carry the selection state.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralteria.mimi.bean.TiXingPersonBean;
import com.ralteria.mimi.view.MaskImage;
import com.ralteria.mimi.view.PinnedHeaderListView;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TiXingPersonAdapter extends BaseAdapter implements SectionIndexer,
		PinnedHeaderListView.PinnedHeaderAdapter {
	/**
	 * Holds its own list, but the elements are the caller's bean references, so selection toggles
	 * made here are visible to the caller.
	 */
	private List<TiXingPersonBean> mData = new ArrayList<TiXingPersonBean>();
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	private Context mContext;
	/**
	 * Start row of each section, in ascending order and aligned with mData; index i is section i,
	 * e.g. [0, 3, 7] means rows 0-2, 3-6 and 7 onward.
	 */
	private List<Integer> indexList = new ArrayList<Integer>();

	public TiXingPersonAdapter(Context mContext) {
		this.mContext = mContext;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheOnDisc().cacheInMemory()
				.showImageForEmptyUri(R.drawable.default_user_photo)
				.showImageOnFail(R.drawable.default_user_photo)
				.showStubImage(R.drawable.default_user_photo).build();
	}

	/**
	 * Both lists are copied, so later changes to the caller's lists do not reach the adapter until
	 * setData is called again.
	 */
	public void setData(List<TiXingPersonBean> mData, List<Integer> indexList) {
		this.mData.clear();
		this.mData.addAll(mData);
		this.indexList.clear();
		this.indexList.addAll(indexList);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TiXingPersonBean bean;
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.list_item_tixing, null);
			mHolder.rl_group = (RelativeLayout) convertView.findViewById(R.id.rl_group);
			mHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			mHolder.group_name = (TextView) convertView.findViewById(R.id.group_name);
			mHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			mHolder.user_select = (ImageView) convertView.findViewById(R.id.user_select);
			mHolder.user_headphone = (ImageView) convertView.findViewById(R.id.user_headphone);
			mHolder.user_img = (MaskImage) convertView.findViewById(R.id.user_img);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
			// A recycled row still shows the previous bean's header, text and check, so it is
			// cleared before being bound again.
			mHolder.reSet();
		}

		bean = getItem(position);
		// The group header appears only on the first row of a section; a row before the first
		// section start gets section -1, which never matches, so its header stays hidden.
		int section = getSectionForPosition(position);
		if (getPositionForSection(section) == position) {
			mHolder.rl_group.setVisibility(View.VISIBLE);
			mHolder.group_name.setText(bean.getFirstPinyin());
		} else {
			mHolder.rl_group.setVisibility(View.GONE);
		}

		String sex = bean.getSex();
		if ("1".equals(sex)) {
			mHolder.user_headphone.setImageResource(R.drawable.myspace_sex_boy);
		} else {
			mHolder.user_headphone.setImageResource(R.drawable.myspace_sex_girl);
		}
		mHolder.user_name.setText(bean.getUsername());

		// Replaces the loader options set in the constructor on every bind, so from the first row
		// on, images use the loading placeholder built here.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.showImageForEmptyUri(R.drawable.default_user_photo)
				.showImageOnFail(R.drawable.default_user_photo)
				.showImageOnLoading(R.drawable.default_user_photo).build();
		imageLoader.displayImage(bean.getHeadpic(), mHolder.user_img, options);

		if (bean.isSelect()) {
			mHolder.user_select.setImageResource(R.drawable.tixing_check_s);
		} else {
			mHolder.user_select.setImageResource(R.drawable.tixing_check);
		}

		// The listener captures this row's bean, so a tap flips that bean's flag and
		// notifyDataSetChanged redraws the check icon.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bean.setSelect(!bean.isSelect());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	static final class ViewHolder {
		RelativeLayout rl_item;
		RelativeLayout rl_group;
		TextView group_name;
		MaskImage user_img;
		ImageView user_select;
		ImageView user_headphone;
		TextView user_name;

		/**
		 * Puts each view back to its blank state: no header, empty text, unchecked box and the
		 * default photo.
		 */
		public void reSet() {
			group_name.setText("");
			user_name.setText("");
			user_select.setImageResource(R.drawable.tixing_check);
			user_img.setImageResource(R.drawable.default_user_photo);
			rl_group.setVisibility(View.GONE);
			rl_item.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TiXingPersonBean bean = getItem(position);
		((TextView) header.findViewById(R.id.group_name)).setText(bean
				.getFirstPinyin());
	}

	/**
	 * With starts [0, 3, 7], row 2 is the last row before section 1 and returns 2, while rows in
	 * the last section return 1 because the next section start is -1.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		// 0: header gone, 1: header visible, 2: header pushed up by the next section
		if (position < 0 || position >= getCount()) {
			return 0;
		}
		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public Object[] getSections() {
		return indexList.toArray();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Returns -1 for an out-of-range section; getPinnedHeaderState relies on this to detect
		// the last section.
		if (sectionIndex >= 0 && sectionIndex < indexList.size()) {
			return indexList.get(sectionIndex);
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		// A match gives the section directly. A miss returns -(insertion point) - 1, so -index - 2
		// is the section that starts just before the row: with [0, 3, 7] and row 5, the search
		// returns -3 and the result is 1. An empty index list yields -1.
		int index = Arrays.binarySearch(indexList.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public TiXingPersonBean getItem(int position) {
		// Fails with an index exception for rows outside mData; callers use getCount to stay in
		// range.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

}
