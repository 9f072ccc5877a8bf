/*
 * Shows one chat message as a video thumbnail with a duration label and the sender's avatar, name
 * and time, on top of the shared video-message base. initView binds the widgets that setData
 * fills. setData also keeps the bag in messageBag and saves the stored record as read. setListener
 * sends a thumbnail tap to the inherited playVideo with messageBag.resource, and a long press to a
 * delete/cancel dialog whose choice goes to doOptin.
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
 * 左 视频
 */
public class MessageLeftVideoView extends MessageVideoView {

    public MessageLeftVideoView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        View.inflate(context, R.layout.list_item_send_message_left_video, this);
        iv_userhead = (MaskImage) findViewById(R.id.iv_userhead);
        tvNameTime = (TextView) findViewById(R.id.tvNameTime);
        tv_duration = (TextView) findViewById(R.id.tv_duration);
        iv_thumb = (ImageView) findViewById(R.id.iv_thumb);
    }

    @Override
    public void setData(MessageBag bag) {
        tvNameTime.setText(bag.senderName + " " + TimeUtils.parserDate1(bag.creatTime));
        String headUrl = userTabDao.getHeadUrlById(bag.senderId + "");
        imageLoader.displayImage(headUrl, iv_userhead, headOptions);
        // The raw duration is turned into display text by the inherited formDuration, unlike the
        // voice view, which appends quote marks directly.
        tv_duration.setText(formDuration(bag.duration));
        imageLoader.displayImage(bag.thumb, iv_thumb, picOptions);
        messageBag = bag;
        message = messageDao.getMessageById(bag.messageId);
        // Reading and rewriting the record on every bind keeps isread at 1 once the row has been
        // shown.
        message.isread = 1;
        messageDao.setMessage(message);
    }

    @Override
    protected void setListener() {
        super.setListener();
        iv_thumb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(messageBag.resource);
            }
        });

        iv_thumb.setOnLongClickListener(new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View v) {
                // Type 1 lists only delete and cancel, so this dialog has no copy row.
                MessageOperationDialog dialog = new MessageOperationDialog(context,1,messageBag.senderName);
                if (!dialog.isShowing()){
                    dialog.show();
                }
                dialog.setOnDialogItemClickListener(new MessageOperationDialog.DialogItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog,MessageOperationDialog.Operation op) {
                        doOptin(op,dialog,MessageLeftVideoView.this.messageBag);
                    }
                });
                // Consuming the long press keeps the tap listener from also starting playback.
                return true;
            }

        });
    }
}
