/*
 * Binds user search results to rows showing a nickname, fan and video counts, sex and level icons,
 * an avatar and a follow button. The follow button is hidden on the current user's own row. Taps
 * on the follow button or the avatar go to AdapterCallBack together with the bean. The current
 * user id is read once, when the adapter is built.
 */
package com.lanbelia.mimi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.mimi.MApplication;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.bean.UserBean;
import com.lanbelia.mimi.utils.UserLevelUtil;
import com.lanbelia.mimi.view.MaskImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchUserAdapter extends MBaseAdapter<UserBean> {

    /**
     * Called without a null check, so setAdapterCallBack must run before any button or avatar can
     * be tapped.
     */
    public AdapterCallBack callBack;
	/**
	 * Read at construction, so an existing adapter does not see a later change of the logged-in
	 * user.
	 */
	private int userId = MApplication.getUserId1();

	public SearchUserAdapter(Context context) {
		super(context);
	}
    public void setAdapterCallBack(AdapterCallBack callBack){
        this.callBack = callBack;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        final UserBean bean = getItem(position);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_user_search, parent, false);
			holder.ivUserLevel = (ImageView) convertView.findViewById(R.id.iv_userLevel);
			holder.ivUser = (MaskImage) convertView.findViewById(R.id.iv_user);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvNumFan = (TextView) convertView.findViewById(R.id.tvNumFan);
			holder.tvNumVmovie = (TextView) convertView.findViewById(R.id.tvNumVmovie);
			holder.btnAttention = (Button) convertView.findViewById(R.id.btn_attention);
            holder.sSex = (ImageView) convertView.findViewById(R.id.v_fans_iv_sex);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			// Needed on reuse because the avatar loads only when headpic is non-empty. Without
			// this reset, a user with no picture would show the previous row's avatar.
			holder.reSet();
		}
		
		holder.tvName.setText(bean.getNickname());
        String numFan = bean.getFansnum();
        // A null or empty count displays as "0". For example, a null fansnum shows the fans label
        // followed by 0.
        if(TextUtils.isEmpty(numFan)){
            numFan="0";
        }
		holder.tvNumFan.setText("粉丝："+numFan);
        String numVmovie = bean.getVideonum();
        if(TextUtils.isEmpty(numVmovie)){
            numVmovie="0";
        }
		holder.tvNumVmovie.setText("V影："+numVmovie);

		// The user's own row hides the follow button with GONE, which frees its space. Every other
		// row shows the button, with the selected background when type equals 1.
		if(userId == bean.getId()){
			holder.btnAttention.setVisibility(View.GONE);
		}else{
			holder.btnAttention.setVisibility(View.VISIBLE);
			holder.setAttention(1 == bean.getType());
		}

		String userPhoto = bean.getHeadpic();
		if(!TextUtils.isEmpty(userPhoto)){
            // Overwrites the inherited imageLoader and options fields on every bind. Any later use
            // of those fields in this adapter sees the loader singleton and these avatar options.
            imageLoader = ImageLoader.getInstance();
            options = new DisplayImageOptions.Builder()
                    .cacheOnDisc()
                    .cacheInMemory()
                    .showImageOnLoading(R.drawable.default_user_photo)
                    .showImageForEmptyUri(R.drawable.default_user_photo)
                    .showImageOnFail(R.drawable.default_user_photo)
                .build();
			imageLoader.displayImage(userPhoto, holder.ivUser, options);
		}
        if(1 == bean.getSex()){
            holder.sSex.setImageResource(R.drawable.myspace_sex_boy);
        }else{
            holder.sSex.setImageResource(R.drawable.myspace_sex_girl);
        }
		// The level string is parsed and mapped to a drawable id, and -1 means no badge. A
		// non-numeric level throws NumberFormatException.
		int userLevel = UserLevelUtil.getUserLevelDrawable(Integer.parseInt(bean.getLevel()));
		if(userLevel == -1){
			holder.ivUserLevel.setVisibility(View.INVISIBLE);
		}else{
			holder.ivUserLevel.setVisibility(View.VISIBLE);
			holder.ivUserLevel.setImageResource(userLevel);
		}
        holder.btnAttention.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(bean,v);
            }
        });
        holder.ivUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(bean,v);
            }
        });
		return convertView;
	}

	private class ViewHolder{
		private ImageView ivUserLevel;
		private MaskImage ivUser;
		private TextView tvName;
		private TextView tvNumFan;
		private TextView tvNumVmovie;
		private Button btnAttention;
        private ImageView sSex;

		/**
		 * Puts back the default avatar and the boy icon before a recycled row is bound again.
		 */
		public void reSet(){
			ivUser.setImageResource(R.drawable.default_user_photo);
            sSex.setImageResource(R.drawable.myspace_sex_boy);
		}
		
		/**
		 * True gives the selected background and false the normal one; the button's visibility is
		 * left unchanged.
		 */
		public void setAttention(boolean attention){
			if(attention){
				btnAttention.setBackgroundResource(R.drawable.bg_attention_select);
			}else{
				btnAttention.setBackgroundResource(R.drawable.bg_attention_normal);
			}
		}
	}

    public interface AdapterCallBack{
        public void callBack(UserBean bean, View view);
    }
}
