/*
 * Supplies a fixed seven-cell grid. Position i takes background min_grid_img_bg[i], icon
 * min_grid_img[i] and label mine_grid_text[i], and recycled cells reuse a Holder stored in the
 * view's tag.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelia.mimi.R;

public class AdapterMineItemGrid extends BaseAdapter{

	private Integer[] min_grid_img;
	private Integer[] min_grid_img_bg;
	private String[] mine_grid_text;
	private Context mContext;
	
	public AdapterMineItemGrid(Context context){
		min_grid_img	 = new Integer[]{R.drawable.min_vy, R.drawable.min_xy, R.drawable.min_hd, 
				 			   R.drawable.min_dt, R.drawable.min_hy, R.drawable.min_zp, R.drawable.min_zd};
		
		min_grid_img_bg	 = new Integer[]{R.drawable.min_k_vy, R.drawable.min_k_xy, R.drawable.min_k_hd, 
	 			   R.drawable.min_k_dt, R.drawable.min_k_hy, R.drawable.min_k_zp, R.drawable.min_k_zd};
		
		// The three arrays are parallel, with seven entries each. getCount uses the label array's
		// length and getView indexes the other two by the same position, so all three must stay
		// the same length.
		mine_grid_text	 = new String[7];
		mContext = context;
		mine_grid_text[0] = "我的V影";
		mine_grid_text[1] = "我的心愿";
		mine_grid_text[2] = "我的活动";
		mine_grid_text[3] = "关注动态";
		mine_grid_text[4] = "邀请好友";
		mine_grid_text[5] = "幸运转盘";
		mine_grid_text[6] = "砸蛋好礼";
	}
	
	@Override
	public int getCount() {
		return mine_grid_text.length;
	}
	
	@Override
	public Object getItem(int position) {
		// The item is the label string at that position.
		return mine_grid_text[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.mine_item_grid, null);
			holder = new Holder();
			holder.mineGridImg 	= (ImageView) view.findViewById(R.id.mine_grid_img);
			holder.mineGridName = (TextView) view.findViewById(R.id.mine_grid_name);
			holder.minellBg = (LinearLayout) view.findViewById(R.id.mine_item_ll_bg);
			view.setTag(holder);
		}else{
			// Every holder field is set again below, so a recycled cell keeps nothing from its
			// previous position.
			holder = (Holder) view.getTag();
		}
		holder.minellBg.setBackgroundResource(min_grid_img_bg[position]);
		holder.mineGridImg.setImageResource(min_grid_img[position]);
		holder.mineGridName.setText(mine_grid_text[position]);
		return view;
	}
	
	private class Holder{
		ImageView mineGridImg;
		TextView mineGridName;
		LinearLayout minellBg;
	}

}
