/*
 * Binds VmovieBeanTemp items to rows that each hold a video player, a formatted time, a play count
 * and a delete button, and also listens to the list's scrolling. The list must register this
 * adapter as its scroll listener so that onScrollStateChanged can record the last visible
 * position. getView then uses that position to pause playback in other rows as they are rebound.
 * Delete taps go to the AdapterCallBack set with setAdapterCallBack.
 */
package com.ralteria.mimi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.ralteria.android.utils.LogUtil;
import com.ralteria.mimi.bean.VmovieBeanTemp;
import com.ralteria.mimi.callback.OnActivityLcCallBack;
import com.ralteria.mimi.view.MVideoView;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class MyspaceVmovieAdapter extends MBaseAdapter<VmovieBeanTemp> implements AbsListView.OnScrollListener,
        OnActivityLcCallBack {
    /**
     * Last visible list position recorded at the most recent scroll-state change; it stays 0 until
     * the first change arrives.
     */
    private int visibleItemPosition;
    public AdapterCallBack callBack;
    private int scrollState;

    public MyspaceVmovieAdapter(Context context, List<VmovieBeanTemp> data) {
        super(context, data);
    }

    public void setAdapterCallBack(AdapterCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against parent with attachToRoot false, so the row gets the list's layout
            // parameters without being added to the list here.
            convertView = inflater.inflate(R.layout.list_item_myspacev_vmovie, parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.btnDelete = (Button) convertView.findViewById(R.id.button_deleteMovie);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvVideoNum = (TextView) convertView.findViewById(R.id.tvVideoNum);
            holder.headImage = (MaskImage) convertView.findViewById(R.id.iv_user);
            holder.videoView = (MVideoView) convertView.findViewById(R.id.myVideo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VmovieBeanTemp item = getItem(position);
        String time_string = item.getTime();
        item.getUsername();
        // The time string is read as epoch milliseconds; a null or non-numeric string makes
        // Long.valueOf throw NumberFormatException.
        Long time_long = Long.valueOf(time_string);
        Date date = new Date(time_long);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        // hh is the 1–12 hour field and the pattern has no AM/PM marker, so a time of 14:05 shows
        // its clock part as 02:05.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd hh:mm");
        String time = sdf.format(gc.getTime());

        holder.tvTime.setText(time + "");
        holder.tvVideoNum.setText(item.getPlaynum() + "次播放");

        String head_url = item.getVideopic();
        // The preview picture and video path are set only when present; an empty value leaves
        // whatever the recycled player already held.
        if (!TextUtils.isEmpty(head_url))
            holder.videoView.setPreparedImage(imageLoader, options, head_url);
        String video_url = item.getVideourl();
        if (!TextUtils.isEmpty(video_url)) {
            holder.videoView.setVideoPath(video_url);
        }
        // A rebound row whose position differs from the last recorded visible one is paused if it
        // is still playing. For example, with visibleItemPosition 7, rebinding row 3 pauses it,
        // while rebinding row 7 leaves it playing.
        if (visibleItemPosition != position && holder.videoView.isPlaying()) {
            holder.videoView.pause();
        }
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callBack must be set before a delete tap; the item captured at bind time is
                // passed along with the tapped button.
                callBack.callBack(item, v);
            }
        });


        return convertView;
    }

    private class ViewHolder {
        private TextView tvName;
        private Button btnDelete;
        private TextView tvTime;
        private MaskImage headImage;
        private TextView tvVideoNum; // 播放次数
        private MVideoView videoView;
    }

    public interface AdapterCallBack {
        public void callBack(VmovieBeanTemp bean, View view);
    }

    /**
     * Lifecycle hooks from OnActivityLcCallBack do nothing in this adapter.
     */
    @Override
    public void onResum() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the last visible position is recorded, on every state change including idle; the
        // switch below only logs, and onScroll only logs as well.
        visibleItemPosition = view.getLastVisiblePosition();
        this.scrollState = scrollState;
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
    }
}
