/*
 * Binds VmovieBean items to the two-column layout: the cover, avatar and nickname come straight
 * from the bean's video picture, head picture and nickname fields. A cover click passes the video
 * id to M.gotoMovie, and an avatar or name click passes the user id to M.gotoPersonalZone.
 */
package com.aw.mimi.utils.doublecolumnlist;

import android.content.Context;

import com.aw.mimi.utils.M;
import com.ralteria.mimi.bean.VmovieBean;

/**
 * 双列视频适配器
 */
public class TwoColumnVideoAdapter extends TwoColumnImageListAdapter<VmovieBean> {

    /**
     * Kept separately for the navigation calls in the click handlers.
     */
    private Context context;

    /**
     * 初始化双列视频适配器
     * 
     * @param context
     *            上下文
     */
    public TwoColumnVideoAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void itemClick(VmovieBean data) {
        M.gotoMovie(this.context, data.getVideoid());
    }

    @Override
    public String getItemThumb(VmovieBean itemData) {
        return itemData.getVideopic();
    }

    @Override
    public String getItemUserHeader(VmovieBean itemData) {
        return itemData.getHeadpic();
    }

    @Override
    public String getItemUserText(VmovieBean itemData) {
        return itemData.getNickname();
    }

    @Override
    public void itemUserClick(VmovieBean itemData) {
        M.gotoPersonalZone(this.context, itemData.getUserid());
    }
}
