/*
 * Binds VmovieBeanTemp records into rows showing avatar, level, sex, praise count, description,
 * time, an embedded FFmpegVideoView2, a follow button and a confirm button. getCount sets the
 * isEmpty flag that getView reads, so an empty data set yields one blank placeholder row. The
 * avatar, follow button, confirm button and praise view of each row report clicks to the
 * AdapterCallBack with the row's bean and the tapped view. The list pre is shared by every type
 * "1" video view, and setDontResetUi controls whether the next recycled row resets its video
 * thumbnail.
 */
package com.ralteria.mimi.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.android.utils.LogUtil;
import com.ralteria.medialib.live.ffmpeg.FFmpegVideoView2;
import com.ralteria.mimi.bean.VmovieBeanTemp;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.utils.UserLevelUtil;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DesireDetailAdapter extends MBaseAdapter<VmovieBeanTemp> implements AbsListView.OnScrollListener {
	/**
	 * Shared list handed to each type "1" row's video view in setDataSource and exposed through
	 * getPre; the adapter code itself never adds to it.
	 */
	private List<FFmpegVideoView2> pre;
	private int visibleItemPosition;
	/**
	 * Written by getCount and read by getView, so it reflects the data size as of the last
	 * getCount call.
	 */
	private boolean isEmpty;
	private Activity mActivity;
	/**
	 * Starts false, so the first recycled bind skips the thumbnail reset; after any recycled bind
	 * it is true until setDontResetUi clears it again.
	 */
	private boolean resetUi;
	public  AdapterCallBack callBack;
	/**
	 * Starts empty so the comparison at the confirm button works before setString is called; a
	 * null passed through setString or the constructor would make that equals call throw.
	 */
	private String useridTop2="";

	/**
	 * The context must be an Activity, since it is cast here and later given to each video view;
	 * any other Context throws ClassCastException.
	 */
	public DesireDetailAdapter(Context context) {
		super(context);
		pre = new ArrayList<FFmpegVideoView2>();
		mActivity = (Activity) context;

	}
	public DesireDetailAdapter(Context context, List<VmovieBeanTemp> data,String useridTop2) {
		super(context, data);
		this.useridTop2 = useridTop2;
		pre = new ArrayList<FFmpegVideoView2>();
		mActivity = (Activity) context;
	}

	public void setString(String useridTop){
		this.useridTop2 = useridTop;
	}
	@Override
	public int getCount() {
		// For example, with data null or of size 0 this returns 1 and sets isEmpty, so the list
		// asks for a single row that getView fills with an empty View.
		if (data == null || data.size() == 0) {
			isEmpty = true;
			return 1;
		}
		isEmpty = false;
		return super.getCount();
	}
	
	public void setAdapterCallBack(AdapterCallBack _callBack){
		callBack = _callBack;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The placeholder has no tag, so when it is later recycled into a real row the tag check
		// below inflates a fresh layout instead of casting it to ViewHolder.
		if (isEmpty) {
			convertView = new View(mActivity);
		} else {
			ViewHolder holder;
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_desiredetail, null);
				holder.maskImage = (MaskImage) convertView.findViewById(R.id.maskImage2);
				holder.ivLevel = (ImageView) convertView.findViewById(R.id.ivLevel2);
				holder.imageViewSexlist = (ImageView) convertView.findViewById(R.id.imageviewSexlist);
				holder.tvuserName = (TextView) convertView.findViewById(R.id.tvUserName2);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime2);
				holder.tvIntro = (TextView) convertView.findViewById(R.id.tvintro2);
				holder.btnAttention = (Button) convertView.findViewById(R.id.btn_attentiondesire2);
				holder.btnCaina = (Button) convertView.findViewById(R.id.btn_caina2);
				holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan2);
				holder.ffvv_dd = (FFmpegVideoView2) convertView.findViewById(R.id.ffvv_desiredetail2);
				// The video view is linked to its own row view once, at inflation; recycled rows
				// keep that link.
				holder.ffvv_dd.setConvertView(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row gets the default big video thumbnail unless setDontResetUi was
				// called since the last recycled bind.
				if (resetUi) {
					holder.ffvv_dd.setImageForDefault(R.drawable.default_video_thumb_big);
				}
				resetUi = true;
			}
			
			final VmovieBeanTemp bean = getItem(position);
			// 头像

			String headpic = bean.getHeadpic();

			System.out.println(data);
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder()
			.cacheOnDisc()
			.cacheInMemory()
			.showImageOnLoading(R.drawable.default_user_photo)
			.showImageForEmptyUri(R.drawable.default_user_photo)
			.showImageOnFail(R.drawable.default_user_photo).build();
			

			// An empty headpic sets the default avatar directly instead of starting a load.
			if (!TextUtils.isEmpty(headpic)) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.showImageForEmptyUri(R.drawable.default_user_photo)
				.showImageOnFail(R.drawable.default_user_photo)
				.showImageOnLoading(R.drawable.default_user_photo).build();
				imageLoader.displayImage(headpic, holder.maskImage, options);
			} else {
				holder.maskImage.setImageResource(R.drawable.default_user_photo);
			}

			// 等级图标
			int imgRes = UserLevelUtil.getUserLevelDrawable(bean.getLevel());
			// A level with no icon comes back as -1 and hides the icon while keeping its space
			// (INVISIBLE, not GONE).
			if (imgRes == -1) {
				holder.ivLevel.setVisibility(View.INVISIBLE);
			} else {
				holder.ivLevel.setImageResource(imgRes);
				holder.ivLevel.setVisibility(View.VISIBLE);
			}
			
			// 性别
			if ("1".equals(bean.getSex())) {
				holder.imageViewSexlist.setImageResource(R.drawable.myspace_sex_boy);
			} else {
				holder.imageViewSexlist.setImageResource(R.drawable.myspace_sex_girl);
			}

			// The leading spaces pad the count inside the text; a praised row ("1") is shown
			// selected with light gray text, any other value unselected with light blue text.
			holder.tv_zan.setText("       " + bean.getPraisenum());
			if ("1".equals(bean.getIspraise())) {
				holder.tv_zan.setSelected(true);
				holder.tv_zan.setTextColor(context.getResources().getColor(R.color.text_gray_light));
			} else {
				holder.tv_zan.setSelected(false);
				holder.tv_zan.setTextColor(context.getResources().getColor(R.color.bg_blue_light));
			}

			// 用户名称
			String nickname = bean.getNickname();
			// Concatenating an empty string turns a null nickname into the text "null" instead of
			// passing null.
			holder.tvuserName.setText(nickname + "");

			// 愿望描述
			String intro = bean.getIntro();
			holder.tvIntro.setText(intro);

			// 时间
			holder.tvTime.setText(TimeUtils.parserDate(Long.parseLong(bean.getTime() + "000")));
			// 视频预览图和地址
			String videoPic = bean.getThumb();
			String videoUrl = bean.getUrl();
			// Type "1" gives the video view the thumbnail, URL, shared pre list, row position and
			// activity, with category "1" turning setIsHouTai on; any other type passes only the
			// URL and null.
			if ("1".equals(bean.getType())) {

				if ("1".equals(bean.getCategory())) {
					holder.ffvv_dd.setIsHouTai(true);
				} else {
					holder.ffvv_dd.setIsHouTai(false);
				}

				holder.ffvv_dd.setPosition(position);
				holder.ffvv_dd.setActivity(mActivity);
				// 设置预览图片和视频URL
				holder.ffvv_dd.setDataSource(videoPic, videoUrl, pre);
			} else {

				holder.ffvv_dd.setDataSource(videoUrl, null);

			}
			// 当前用户和愿望所有者是否相同
			if (bean.getUserid().equals(CommonUtils.getUserId())) {
				holder.btnAttention.setVisibility(View.GONE);
			} else {
				holder.btnAttention.setVisibility(View.VISIBLE);
				if ("1".equals(bean.getFollow())) {

					holder.btnAttention.setBackgroundResource(R.drawable.bg_attention_select);
				} else {

					holder.btnAttention.setBackgroundResource(R.drawable.bg_attention_normal);
				}
			}

			// 当前用户和当前愿望的状态
			if (useridTop2.equals(CommonUtils.getUserId())) {
				if ("0".equals(bean.getIstake())) {
					holder.btnCaina.setText("确认愿望达成");
					holder.btnCaina.setEnabled(true);

					holder.btnCaina.setBackgroundResource(R.drawable.bg_tag);
					holder.btnCaina.setTextColor(context.getResources().getColor(R.color.bg_blue_light));
				} else {
					holder.btnCaina.setText("已确认愿望达成");
					holder.btnCaina.setEnabled(false);

					holder.btnCaina.setBackgroundResource(R.drawable.btn_attention_press);
					holder.btnCaina.setTextColor(context.getResources().getColor(R.color.text_gray));
				}
			} else {
				if ("0".equals(bean.getIstake())) {
					holder.btnCaina.setText("未确认愿望达成");
					holder.btnCaina.setEnabled(false);

					holder.btnCaina.setBackgroundResource(R.drawable.btn_attention_press);
					holder.btnCaina.setTextColor(context.getResources().getColor(R.color.text_gray));
				} else {
					holder.btnCaina.setText("已确认愿望达成");
					holder.btnCaina.setEnabled(false);

					holder.btnCaina.setBackgroundResource(R.drawable.btn_attention_press);
					holder.btnCaina.setTextColor(context.getResources().getColor(R.color.text_gray));
				}
			}
			
			// All four listeners send the same bean plus the clicked view, so the callback tells
			// the actions apart by the view; they are rebound on each bind so a recycled row
			// reports its current item. callBack must be set through setAdapterCallBack before any
			// click.
			holder.maskImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					callBack.callBack(bean,v);
				}
			});
			holder.btnAttention.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					callBack.callBack(bean,v);
				}
			});
			holder.btnCaina.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					callBack.callBack(bean,v);
				}
			});
			holder.tv_zan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					callBack.callBack(bean,v);
				}
			});

		}
		return convertView;
	}


	//point of click listener.
		public interface AdapterCallBack{
			public void callBack(VmovieBeanTemp bean,View view);
		}
	

	/**
	 * Scroll state changes are only logged; no state of the adapter changes here.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			LogUtil.e("VmovieAdapter", "SCROLL_STATE_IDLE");
			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			LogUtil.e("VmovieAdapter", "SCROLL_STATE_TOUCH_SCROLL");

			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			LogUtil.e("VmovieAdapter", "SCROLL_STATE_FLING");
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		LogUtil.e("VmovieAdapter", "onScroll");
		// Only the first visible position is kept; the other counts are ignored.
		visibleItemPosition = firstVisibleItem;

	}

	public List<FFmpegVideoView2> getPre() {
		return pre;
	}

	/**
	 * Makes the next recycled bind keep the video view's current image; that bind sets the flag
	 * back to true.
	 */
	public void setDontResetUi() {
		resetUi =false;
	}


	private class ViewHolder {
		private MaskImage maskImage;
		private ImageView ivLevel;
		private ImageView imageViewSexlist;
		private TextView tvuserName;
		private TextView tvTime;
		private TextView tvIntro;
		private FFmpegVideoView2 ffvv_dd;
		private  Button btnAttention;
		private  Button btnCaina;
		private  TextView tv_zan;

	}
}
