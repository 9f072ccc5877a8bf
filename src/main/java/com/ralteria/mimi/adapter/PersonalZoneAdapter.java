/*
 * Fills a list with one row per personal-zone video, or with a single full-size white text row
 * showing err_str when the data list is empty. Rows are inflated from item_listview_personalzone
 * and reused through a ViewHolder tag. A recycled placeholder TextView is never rebound; it forces
 * a fresh inflate. Every clickable part of a row, and the play callback of its video view, reports
 * the row's bean and a view to the one AdapterCallback, so setAdapterCallback must be called
 * before any row is clicked or played. The pre list is created once, handed to every
 * M.setVideoPlayer call and exposed through getPre.
 */
package com.ralteria.mimi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.ralteria.medialib.live.ffmpeg.FFmpegVideoView2;
import com.ralteria.mimi.bean.PzoneVideoListBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.FlowLayout;
import com.lanbelia.mimi.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalZoneAdapter extends MBaseAdapter<PzoneVideoListBean> {
	/**
	 * The receiver tells the actions apart by the view it gets: the clicked child, or the row's
	 * FFmpegVideoView2 when playback reports.
	 */
	public static interface AdapterCallback {
		public void callback(PzoneVideoListBean bean, View view);
	}

	/**
	 * Caches the child views of one inflated row, so a recycled row is rebound without repeating
	 * findViewById.
	 */
	private class ViewHolder {
		public FFmpegVideoView2 ffvv_pz;
		private ImageView video_mark;
		private View video_description_panel;
		private View video_info_panel;
		private TextView video_info_time_text;
		private TextView video_info_playcount_text;
		private TextView video_info_desperation;
		private TextView video_info_type;

		private FlowLayout flowLayout;

		private ImageButton ib_deletevideo;
		// 转发数
		private TextView tvForwarding;
		// 评论数
		private TextView tvComments;
		// 点赞数
		private TextView tvPraise;
		// 打赏数
		private TextView tvGift;
		// 收藏数
		private TextView tvCollection;
		// 分享
		private TextView tvShare;
	}

	private AdapterCallback callback;
	private Activity activity;
	/**
	 * A single list shared by all rows: the same instance goes into each M.setVideoPlayer call and
	 * is returned by getPre.
	 */
	private List<FFmpegVideoView2> pre;
	/**
	 * Placeholder text for an empty list; setErrStr replaces it and takes effect the next time
	 * getView runs.
	 */
	private String err_str = "还没有发布过视频";

	public PersonalZoneAdapter(Context context) {
		super(context);
		pre = new ArrayList<FFmpegVideoView2>();
		// The context is cast to Activity, so any other Context throws ClassCastException here;
		// the Activity is later passed to the M calls.
		activity = (Activity) context;
	}

	public void setErrStr(String err_str) {
		this.err_str = err_str;
	}

	@Override
	public int getCount() {
		// An empty list reports one item so that the placeholder row is drawn. For example, 0
		// videos gives a count of 1 and 3 videos gives 3.
		if (data != null && data.size() == 0) {
			return 1;
		}
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// In the empty case a new TextView is built on every call and convertView is ignored.
		if (data.size() == 0) {
			TextView textView = new TextView(context);
			view = textView;
			textView.setText(err_str);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(context.getResources().getColor(android.R.color.white));
			// AbsListView.LayoutParams is used because the view becomes a direct child of the
			// list; MATCH_PARENT both ways lets the message fill the list.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			textView.setLayoutParams(params);

		} else {
			ViewHolder holder = null;
			// A TextView convertView is the old placeholder and carries no ViewHolder tag, so it
			// is replaced by an inflated row rather than cast.
			if (convertView == null || convertView instanceof TextView) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_listview_personalzone, null);
				holder.ffvv_pz = (FFmpegVideoView2) convertView
						.findViewById(R.id.ffvv_pz);
				holder.ffvv_pz.setConvertView(convertView);
				holder.video_mark = (ImageView) convertView
						.findViewById(R.id.video_mark);
				holder.video_description_panel = convertView
						.findViewById(R.id.video_description_panel);
				holder.video_info_panel = convertView
						.findViewById(R.id.video_info_panel);

				holder.video_info_time_text = (TextView) convertView
						.findViewById(R.id.video_info_time_text);
				holder.video_info_playcount_text = (TextView) convertView
						.findViewById(R.id.video_info_playcount_text);
				holder.video_info_desperation = (TextView) convertView
						.findViewById(R.id.video_info_desperation);
				holder.video_info_type = (TextView) convertView
						.findViewById(R.id.video_info_type);
				holder.flowLayout = (FlowLayout) convertView
						.findViewById(R.id.flowLayout);
				holder.ib_deletevideo = (ImageButton) convertView
						.findViewById(R.id.ib_deletevideo);

				holder.tvForwarding = (TextView) convertView
						.findViewById(R.id.tvForwarding);
				holder.tvComments = (TextView) convertView
						.findViewById(R.id.tvComments);
				holder.tvPraise = (TextView) convertView
						.findViewById(R.id.tvPraise);
				holder.tvGift = (TextView) convertView
						.findViewById(R.id.tvGift);
				holder.tvCollection = (TextView) convertView
						.findViewById(R.id.tvCollection);
				holder.tvShare = (TextView) convertView
						.findViewById(R.id.tvShare);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A reused row sets its video view back to the default big thumbnail before the
				// new bean is bound.
				holder.ffvv_pz.setImageForDefault(R.drawable.default_video_thumb_big);
			}
			final PzoneVideoListBean bean = getItem(position);
			M.setVideoPlayerMark(holder.video_mark, bean);

			// The final copy lets the anonymous play callback reach this row's video view.
			final ViewHolder viewHolder = holder;
			M.setVideoPlayer(activity, holder.ffvv_pz, bean, null, position,
					pre, new FFmpegVideoView2.OnPlayCallBack() {

						@Override
						public void playCallBack() {
							// Playback reports with the video view itself as the view, not a
							// clicked child.
							callback.callback(bean, viewHolder.ffvv_pz);

						}
					});

			holder.video_info_playcount_text.setText(bean.getPlaynum() + "次");
			holder.video_info_time_text.setText(CN.getDateTimeKindString(bean
					.getTime()));
			// Shows the tag when it has text and falls back to the intro otherwise.
			holder.video_info_desperation.setText(CN.isEmpty(bean.getTag()) ? bean
					.getIntro() : bean.getTag());
			holder.video_info_type.setText(bean.getStyleTitle());

			M.setVideoFollows(activity, holder.flowLayout, bean);

			holder.tvForwarding.setText(bean.getReplaynum() + "");
			holder.tvComments.setText(bean.getCommentnum() + "");
			holder.tvPraise.setText(bean.getPraisenum() + "");
			// The selected state follows the flag: 1 selects it, and any other value clears it.
			// The same rule applies to the collect flag.
			holder.tvPraise.setSelected(1 == bean.getIspraise());
			holder.tvGift.setText(bean.getGiftgivenum() + "");
			holder.tvCollection.setText(bean.getCollectnum() + "");
			holder.tvCollection.setSelected(1 == bean.getIscollect());
			// only the owner of the video may delete it
			holder.ib_deletevideo
					.setVisibility(CommonUtils.getUserId().equals(
							bean.getUserid() + "") ? View.VISIBLE
							: View.INVISIBLE);

			// Listeners are set again on every bind. Each one captures the bean now shown, so a
			// recycled row never reports its previous bean.
			holder.tvForwarding.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.callback(bean, v);
				}
			});
			holder.tvComments.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.callback(bean, v);
				}
			});
			holder.tvPraise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.callback(bean, v);
				}
			});
			holder.tvGift.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.callback(bean, v);
				}
			});
			holder.tvCollection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.callback(bean, v);
				}
			});
			holder.tvShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.callback(bean, v);
				}
			});

			// Bound on every row, but an INVISIBLE view receives no clicks, so only rows whose
			// user id matches the current user can report a delete.
			holder.ib_deletevideo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.callback(bean, v);
				}
			});

			holder.video_description_panel
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							callback.callback(bean, v);
						}
					});
			holder.video_info_panel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.callback(bean, v);
				}
			});
			view = convertView;
		}
		return view;

	}

	public void setAdapterCallback(AdapterCallback callback) {
		this.callback = callback;
	}

	/**
	 * Returns the live list itself, so changes made by the caller are seen by every later getView.
	 */
	public List<FFmpegVideoView2> getPre() {
		return pre;
	}
}
