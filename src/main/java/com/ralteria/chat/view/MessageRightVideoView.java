/*
 * Renders a sent video on the right with avatar, name/time, thumbnail and a duration label.
 * setData formats the duration with formDuration, loads both images through the inherited
 * imageLoader and marks the stored message read. A tap on the thumbnail plays the bag's resource
 * through playVideo. A long press opens the operation dialog with type 1 and passes the choice to
 * doOptin.
 */
package com.ralteria.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.chat.bean.MessageBag;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;

/**
 * 右边信息——视频
 *
 */
public class MessageRightVideoView extends MessageVideoView {

    public MessageRightVideoView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        View.inflate(context, R.layout.list_item_send_message_right_video, this);

        iv_userhead = (MaskImage) findViewById(R.id.iv_userhead);
        tvNameTime = (TextView) findViewById(R.id.tvNameTime);
        tv_duration = (TextView) findViewById(R.id.tv_duration);
        iv_thumb = (ImageView) findViewById(R.id.iv_thumb);
    }

    @Override
    public void setData(MessageBag bag) {
        tvNameTime.setText(bag.senderName + " "
                + TimeUtils.parserDate1(bag.creatTime));
        String url = userTabDao.getHeadUrlById(bag.senderId + "");

        imageLoader.displayImage(url, iv_userhead, headOptions); // 头像
        // formDuration prefixes "0:" and pads a single digit, so "8" shows as 0:08 and null as
        // 0:00.
        tv_duration.setText(formDuration(bag.duration));

        imageLoader.displayImage(bag.thumb, iv_thumb, picOptions); // 显示缩略图

        // The tap and long-press handlers read this field when they fire, so they use the bag
        // bound last.
        messageBag = bag;

        // Loads the stored record, sets isread to 1 and saves it, so the row counts as read once
        // shown.
        message = messageDao.getMessageById(bag.messageId);
        message.isread = 1;

        messageDao.setMessage(message);
    }

    @Override
    protected void setListener() {
        super.setListener();
        iv_thumb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                playVideo(messageBag.resource);
            }
        });

        iv_thumb.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Type 1, as in the location and voice rows.
                final MessageOperationDialog messageOperationDialog = new MessageOperationDialog(
                        context, 1,
                        messageBag.senderName);


                if (!messageOperationDialog.isShowing()) {
                    messageOperationDialog.show();
                }

                messageOperationDialog
                        .setOnDialogItemClickListener(new MessageOperationDialog.DialogItemClickListener() {

                            @Override
                            public void onItemClick(Dialog dialog,
                                                    MessageOperationDialog.Operation operation) {
                                doOptin(operation, dialog, messageBag);
                            }
                        });
                // Consumes the long press so the play tap does not also fire.
                return true;
            }
        });

    }

}
