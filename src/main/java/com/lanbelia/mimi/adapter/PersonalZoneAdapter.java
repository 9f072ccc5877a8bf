/*
 * Turns a user's video list into rows, each holding a video view, counters and action buttons.
 * Every tap on an action view, and every play start on a playable item, goes to one
 * AdapterCallback together with that item's bean. When the data list is empty, a single centered
 * TextView showing err_str replaces the video layout. getView recognises a recycled TextView of
 * this kind and inflates a full row in its place once data arrives. The pre list is handed to each
 * video view through setDataSource, and the host can reach it through getPre.
 */
package com.lanbelia.mimi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelia.medialib.live.ffmpeg.FFmpegVideoView2;
import com.lanbelia.mimi.R;
import com.lanbelia.mimi.bean.PzoneVideoListBean;
import com.lanbelia.mimi.utils.CommonUtils;
import com.lanbelia.mimi.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalZoneAdapter extends MBaseAdapter<PzoneVideoListBean> {

	/**
	 * Receives every click and play event from the rows. It is called without a null check, so
	 * setAdapterCallback must run before any row can be tapped.
	 */
	private AdapterCallback callback;
	/**
	 * One list shared by every type-1 video view through setDataSource. FFmpegVideoView2 decides
	 * what goes into it, and getPre returns this same instance.
	 */
	private List<FFmpegVideoView2> pre;
    private String err_str =  "该用户还没有视频数据";
    /**
     * Only affects placeholder rows built after this call; a placeholder already on screen keeps
     * its old text until getView runs again.
     */
    public void setErrStr(String str){
        err_str = str;
    }

	public PersonalZoneAdapter(Context context)
	{
		super(context);
		// The cast requires an Activity as the context; any other Context type throws
		// ClassCastException. The activity is later passed to type-1 video views.
		activity = (Activity) context;
		pre = new ArrayList<FFmpegVideoView2>();
	}
	private Activity activity;
	public int getCount() {
		// an empty list still shows one row with the placeholder text
		if(data != null && data.size() == 0)
			return 1;
		return data.size();
	}

	/**
	 * Works in three paths: an empty list yields the placeholder TextView, a missing or
	 * placeholder convertView gets a freshly inflated row and holder, and a tagged row is reused.
	 * All rows then share the same binding code.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
        // The placeholder TextView is built anew on every call and never cached. Its height of 200
        // is in pixels, because AbsListView.LayoutParams takes raw pixel sizes.
        if (data.size() == 0) {
            TextView textView = new TextView(context);
            convertView = textView;
            textView.setText(err_str);
            textView.setGravity(Gravity.CENTER);
            AbsListView.LayoutParams l = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,200);
            textView.setLayoutParams(l);
            return convertView;
        }else if(convertView == null || convertView instanceof TextView) {
			convertView = inflater.inflate(R.layout.item_listview_personalzone, null);
			viewHolder = new ViewHolder();
	        viewHolder.ffvv_pz = (FFmpegVideoView2) convertView.findViewById(R.id.ffvv_pz);
	        // Hands the video view a reference to the row root that contains it.
	        viewHolder.ffvv_pz.setConvertView(convertView);
	        viewHolder.tv_publishtime = (TextView) convertView.findViewById(R.id.tv_publishtime);
	        viewHolder.tv_playcount = (TextView) convertView.findViewById(R.id.tv_playcount);
	        viewHolder.tv_videodesc = (TextView) convertView.findViewById(R.id.tv_videodesc);
	        viewHolder.tvForwarding = (TextView) convertView.findViewById(R.id.tvForwarding);
	        viewHolder.tvComments = (TextView) convertView.findViewById(R.id.tvComments);
	        viewHolder.tvPraise = (TextView) convertView.findViewById(R.id.tvPraise);
	        viewHolder.tvGift = (TextView) convertView.findViewById(R.id.tvGift);
	        viewHolder.miaosha_state = (ImageView)convertView.findViewById(R.id.miaosha_state);
	        viewHolder.tvCollection = (TextView) convertView.findViewById(R.id.tvCollection);
	        viewHolder.tvShare = (TextView) convertView.findViewById(R.id.tvShare);
	        viewHolder.ib_deletevideo = (ImageButton) convertView.findViewById(R.id.ib_deletevideo);
	        viewHolder.rl_videodesc = (RelativeLayout) convertView.findViewById(R.id.rl_videodesc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A reused row still shows the previous item's picture, so the video view is reset to
			// the default thumbnail before new data is bound.
			viewHolder.ffvv_pz.setImageForDefault(R.drawable.default_video_thumb_big);
		}
		final PzoneVideoListBean bean = getItem(position);
        String thumb = bean.getThumb();
        String urlPath = bean.getUrl();
        // A nonzero spike id shows the badge. INVISIBLE rather than GONE keeps the badge's space,
        // so row layout stays the same either way.
        if (bean.getSpikeid()!=0){
            viewHolder.miaosha_state.setVisibility(View.VISIBLE);
        }else{
            viewHolder.miaosha_state.setVisibility(View.INVISIBLE);
        }
		// Only items of type 1 get a position, the activity, the shared pre list and a play
		// callback. Every other type uses the two-argument setDataSource with the URL and null.
		if(bean.getType() == 1){
	        viewHolder.ffvv_pz.setPosition(position);
	        viewHolder.ffvv_pz.setActivity(activity);
	        viewHolder.ffvv_pz.setDataSource(thumb, urlPath, pre);
            // The holder is copied into a final local so the anonymous callback can capture it. On
            // play, the callback passes the video view rather than a clicked view.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.ffvv_pz.setOnPlayCallBack(new FFmpegVideoView2.OnPlayCallBack() {
                @Override
                public void playCallBack() {
                    callback.callback(bean, finalViewHolder.ffvv_pz);
                }
            });
	        
		}else{
			viewHolder.ffvv_pz.setDataSource(urlPath, null);
		}
        viewHolder.tv_videodesc.setText(bean.getIntro());
        long publishtime = bean.getTime();
        viewHolder.tv_publishtime.setText(TimeUtils.formatDateTime2(publishtime));
        // Appending "" makes setText receive a CharSequence. An int passed straight in would be
        // taken as a string resource id.
        viewHolder.tvForwarding.setText(bean.getReplaynum()+"");
        viewHolder.tvComments.setText(bean.getCommentnum()+"");
        viewHolder.tvPraise.setText(bean.getPraisenum()+"");
        viewHolder.tvGift.setText(bean.getGiftgivenum()+"");
        viewHolder.tvCollection.setText(bean.getCollectnum()+"");
        // A flag equal to 1 selects the view; any other value, such as 0 or 2, clears the
        // selection.
        viewHolder.tvPraise.setSelected(1 == bean.getIspraise());
        viewHolder.tvCollection.setSelected(1 == bean.getIscollect());

		// The numeric user id is turned into a string and compared with the logged-in id. For
		// example, 42 matches only when getUserId returns "42".
		if(CommonUtils.getUserId().equals(bean.getUserid()+"")){
            viewHolder.ib_deletevideo.setVisibility(View.VISIBLE);
        }
		// Each action view passes the same bean along with itself. The callback therefore tells
		// the actions apart only by the view it receives.
		viewHolder.tvForwarding.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				callback.callback(bean, v);
			}
		});
		
		viewHolder.tvComments.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				callback.callback(bean, v);
			}
		});
		
		viewHolder.tvPraise.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				callback.callback(bean, v);
			}
		});
		viewHolder.tvGift.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				callback.callback(bean, v);
			}
		});
		viewHolder.tvCollection.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				callback.callback(bean, v);
			}
		});
		viewHolder.tvShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.callback(bean, v);
			}
		});
		viewHolder.ib_deletevideo.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				callback.callback(bean, v);
			}
		});

        viewHolder.rl_videodesc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(bean, v);
            }
        });
		return convertView;
	}
	
	/**
	 * Holds the row's subviews, found once at inflation and stored as the row's tag.
	 */
	private class ViewHolder{
        public FFmpegVideoView2 ffvv_pz;
        public  TextView tv_publishtime;
		public TextView tv_videodesc;
		public  TextView tv_playcount;
		private TextView tvForwarding;
		private TextView tvComments;
		private TextView tvPraise;
		private TextView tvGift;
		private TextView tvCollection;
		private TextView tvShare;
		private ImageButton ib_deletevideo;
		private RelativeLayout rl_videodesc;
        private ImageView miaosha_state;
	}

	/**
	 * The single entry point for row events. The view is either the tapped view or, for a play
	 * start, the row's video view.
	 */
	public interface AdapterCallback{
		public void callback(PzoneVideoListBean bean, View view);
	}

	public void setAdapterCallback(AdapterCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * Returns the live shared list, not a copy.
	 */
	public List<FFmpegVideoView2> getPre() {
		return pre;
	}
}
