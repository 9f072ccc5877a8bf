/*
 * Row holder for HuoDongAdapter; reSet swaps its image back to the default picture.
 */
package com.aw.mimi.activity.huodongjingxuan;

import android.widget.ImageView;

import com.aw.mimi.utils.AwBaseViewHolder;
import com.lanbelia.mimi.R;

class ViewHolder extends AwBaseViewHolder {

	ImageView image;
	
	@Override
	public void reSet() {
		image.setImageResource(R.drawable.newvmovie_home_defaultpic);
	}
}
