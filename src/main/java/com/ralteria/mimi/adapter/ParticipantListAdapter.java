/*
 * Binds ParticipantBean entries to list rows showing the author, posting and event dates, event
 * state, counters and a content image, and routes every tappable control to one AdapterCallBack.
 * getView reuses rows through a ViewHolder kept in the row tag and resets its images before each
 * rebind. Pictures load through the inherited imageLoader, with one option set for content and
 * another for avatars. The signed-in user id is read once in the constructor and decides whether
 * the follow button shows.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralteria.mimi.MApplication;
import com.ralteria.mimi.bean.ParticipantBean;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.utils.UserLevelUtil;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 参赛作品列表适配器 
 */
public class ParticipantListAdapter extends MBaseAdapter<ParticipantBean> {
	/**
	 * Avatar display options that use the default user photo as placeholder, empty-URI and failure
	 * image; the inherited options field covers the content picture.
	 */
	private DisplayImageOptions photoOption;
	private String keyWord;
	private int userId;

	public ParticipantListAdapter(Context mContext) {
		// Delegates with null data and an empty keyword.
		this(mContext, null, "");
	}

	public ParticipantListAdapter(Context mContext, List<ParticipantBean> data, String keyWord) {
		super(mContext, data);
		this.keyWord = keyWord;
		// Read once here, so a later change of signed-in user is not reflected until a new adapter
		// is built.
		userId = 	MApplication.getUserId1();
		options = new DisplayImageOptions.Builder().cacheOnDisc().cacheInMemory()
				.showImageForEmptyUri(R.drawable.newvmovie_home_defaultpic)
				.showStubImage(R.drawable.newvmovie_home_defaultpic).showImageOnFail(R.drawable.newvmovie_home_defaultpic)
				.build();
		photoOption = new DisplayImageOptions.Builder().cacheOnDisc().cacheInMemory()
				.showImageForEmptyUri(R.drawable.default_user_photo)
				.showStubImage(R.drawable.default_user_photo).showImageOnFail(R.drawable.default_user_photo)
				.build();
	}
	
	/**
	 * Must be set before any row control is tapped, because every click handler calls it directly.
	 */
	public AdapterCallBack callBack;
	
	public void setAdapterCallBack(AdapterCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.listview_item_participant, null);
			holder = new ViewHolder();
			holder.rlUser = (RelativeLayout) convertView.findViewById(R.id.rl_user);
			holder.ivUser = (MaskImage) convertView.findViewById(R.id.ivUser);
			holder.ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel);
			holder.ivSex = (ImageView) convertView.findViewById(R.id.img_user_sex);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvExerciseTime = (TextView) convertView.findViewById(R.id.tvExerciseTime);
			holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
			holder.tvForwarding = (TextView) convertView.findViewById(R.id.tvForwarding);
			holder.tvComments = (TextView) convertView.findViewById(R.id.tvComments);
			holder.tvPraise = (TextView) convertView.findViewById(R.id.tvPraise);
			holder.tvGift = (TextView) convertView.findViewById(R.id.tvGift);
			holder.tvCollection = (TextView) convertView.findViewById(R.id.tvCollection);
			holder.tvShare = (TextView) convertView.findViewById(R.id.tvShare);
			holder.tvVideoNum = (TextView) convertView.findViewById(R.id.tvVideoNum);
			holder.btnAttention = (Button) convertView.findViewById(R.id.btnAttention);
			holder.btnDownload = (Button) convertView.findViewById(R.id.btnDownload);
			holder.ivContent = (ImageView) convertView.findViewById(R.id.ivContent);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			// A recycled row first gets its default images back and its level icon hidden.
			// Anything the new item leaves unset, such as an empty content picture, therefore does
			// not show the previous item's data.
			holder.reSet();
		}
		// Copied into a local so the click handlers below can capture the position.
		int curPostion = position;
		final ParticipantBean bean = getItem(position);
		holder.tvVideoNum.setVisibility(View.GONE);
		holder.tvUserName.setText(bean.getUsername());
		// Bean times are in seconds and are multiplied by 1000L to get milliseconds as a long, so
		// 1500000000 becomes 1500000000000 without int overflow; the start time is shown as a date
		// only.
		holder.tvTime.setText(TimeUtils.parserDate(bean.getTime()*1000L));
		holder.tvTitle.setText(bean.getName());
		holder.tvExerciseTime.setText(TimeUtils.parserDate(bean.getStarttime()*1000L, "yyyy-MM-dd"));
		holder.setExerciseState(bean.getStatus());
		String imagePath = bean.getPic();
		if(!TextUtils.isEmpty(imagePath)){
			imageLoader.displayImage(imagePath, holder.ivContent, options);
		}
		// Only the string "1" selects the boy icon; any other value, including null, shows the
		// girl icon.
		if("1".equals(bean.getSex())){
			holder.ivSex.setImageResource(R.drawable.myspace_sex_boy);
		}else{
			holder.ivSex.setImageResource(R.drawable.myspace_sex_girl);
		}
		holder.btnDownload.setVisibility(View.VISIBLE);
		holder.tvForwarding.setText(bean.getReplaynum() + "");
		holder.tvComments.setText(bean.getCommentnum() + "");
		holder.tvPraise.setText(bean.getPraisenum() + "");
		holder.tvGift.setText(bean.getGiftgivenum() + "");
		holder.tvCollection.setText(bean.getCollectnum() + "");
		// The selected state drives the praised and collected look; only the value 1 counts as
		// set.
		holder.tvPraise.setSelected(1 == bean.getIspraise());
		holder.tvCollection.setSelected(1 == bean.getIscollect());
		// The follow button is hidden on the viewer's own entries and otherwise shows the followed
		// or unfollowed background.
		if(userId == bean.getUserid()){
			holder.btnAttention.setVisibility(View.GONE);
		}else{
			holder.btnAttention.setVisibility(View.VISIBLE);
			holder.setAttention(1 == bean.getIsfollow());
		}
		String userPhoto = bean.getHeadpic();
		if (!TextUtils.isEmpty(userPhoto)) {
			imageLoader.displayImage(userPhoto, holder.ivUser, photoOption);
		} else {
			// With no avatar URL, any pending load for this recycled ImageView is cancelled so an
			// earlier row's photo cannot land on it; reSet has already put the default photo in
			// place.
			imageLoader.cancelDisplayTask(holder.ivUser);
		}
		int userLevel = UserLevelUtil.getUserLevelDrawable(bean.getLevel());
		// A result of -1 from UserLevelUtil means no level icon, so the slot is made invisible but
		// keeps its space in the layout.
		if(userLevel == -1){
			holder.ivLevel.setVisibility(View.INVISIBLE);
		}else{
			holder.ivLevel.setImageResource(userLevel);
			holder.ivLevel.setVisibility(View.VISIBLE);
		}
		// All nine controls share the same callback; the tapped view is passed along with the
		// bound bean and its position, so the receiver can tell which control fired.
		holder.btnAttention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.callBack(bean,v,curPostion);
			}
		});
		holder.btnDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack.callBack(bean,v,curPostion);
			}
		});
		holder.tvComments.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack.callBack(bean,v,curPostion);
			}
		});
		holder.tvCollection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack.callBack(bean,v,curPostion);
			}
		});
		holder.tvShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack.callBack(bean,v,curPostion);
			}
		});
		holder.tvGift.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack.callBack(bean,v,curPostion);
			}
		});
		holder.tvPraise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack.callBack(bean,v,curPostion);
			}
		});
		holder.tvForwarding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack.callBack(bean,v,curPostion);
			}
		});
		holder.rlUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.callBack(bean,v,curPostion);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private RelativeLayout rlUser;
		private MaskImage ivUser;
		private ImageView ivSex, ivLevel, ivContent;
		private TextView tvCollection, tvGift, tvComments, tvForwarding, tvVideoNum, tvPraise,
				tvShare, tvUserName, tvExerciseTime, tvState, tvTime, tvTitle;
		private Button btnDownload,btnAttention;
		
		/**
		 * Called only for recycled rows, it restores the image and visibility defaults that
		 * getView does not always overwrite.
		 */
		private void reSet() {
			ivUser.setImageResource(R.drawable.default_user_photo);
			ivContent.setImageResource(R.drawable.default_video_thumb_small);
			ivLevel.setVisibility(View.INVISIBLE);
			ivSex.setImageResource(R.drawable.myspace_sex_boy);
		}
		
		public void setAttention(boolean isSelect) {
			if(isSelect){
				btnAttention.setBackgroundResource(R.drawable.bg_attention_select);
			}else{
				btnAttention.setBackgroundResource(R.drawable.bg_attention_normal);
			}
		}
		
		/**
		 * Maps status 0, 1 and 2 to three state labels; any other value leaves tvState's current
		 * text unchanged.
		 */
		private void setExerciseState(int status){
			switch (status) {
			case 0:
				tvState.setText("进行中");
				break;
			case 1:
				tvState.setText("已结束");
				break;
			case 2:
				tvState.setText("未进行");
				break;
			}
		}
	}
	/**
	 * Single entry point for all row taps; position is the adapter position at the time the row
	 * was bound.
	 */
	public interface AdapterCallBack {
		public void callBack(ParticipantBean bean,View view,int position);
	}
}
