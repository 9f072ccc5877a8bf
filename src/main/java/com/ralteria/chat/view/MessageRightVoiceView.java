/*
 * Renders a sent voice message on the right and drives its play icon. setData shows the avatar,
 * name/time and duration, sets the icon to its still first frame, marks the message read, and
 * creates a Handler whose message 0 restores that frame. A tap starts the icon's AnimationDrawable
 * and calls playSound from MessageVoiceView, which toggles playback. stopPlaySound then posts 0 to
 * the handler to end the animation. A long press opens the operation dialog with type 1.
 */
package com.ralteria.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralteria.chat.bean.MessageBag;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;

/**
 * 右边信息——语音信息
 *
 */
public class MessageRightVoiceView extends MessageVoiceView {

    /**
     * The tappable bubble layout; both the play tap and the long press are attached to it.
     */
    private RelativeLayout tv_chatcontent;

    public MessageRightVoiceView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        View.inflate(context, R.layout.list_item_send_message_right_voice, this);
        iv_userhead = (MaskImage) findViewById(R.id.iv_userhead);
        tvNameTime = (TextView) findViewById(R.id.tvNameTime);
        tv_duration = (TextView) findViewById(R.id.tv_duration);
        tv_chatcontent = (RelativeLayout) findViewById(R.id.tv_chatcontent);

        iv_voice = (ImageView) findViewById(R.id.iv_voice);

    }

    @Override
    public void setData(MessageBag bag) {
        tvNameTime.setText(bag.senderName + " "
                + TimeUtils.parserDate1(bag.creatTime));
        String url = userTabDao.getHeadUrlById(bag.senderId + "");
        imageLoader.displayImage(url, iv_userhead, headOptions); // 头像

        // The duration is followed by two apostrophes, so "7" shows as 7''.
        tv_duration.setText(bag.duration + "''");
        // Sets the still frame on each bind, replacing any animation a tap left on this view.
        iv_voice.setImageResource(R.drawable.im_rightvoice_1);
        messageBag = bag;

        message = messageDao.getMessageById(bag.messageId);
        message.isread = 1;

        messageDao.setMessage(message);

        // Handler() binds to the looper of the thread calling setData, so stopPlaySound can post
        // from the playback task or the completion callback and the icon change still runs on that
        // thread. Each bind replaces the previous handler.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Only message 0, sent by stopPlaySound, is handled; setting the still frame
                    // replaces the running animation.
                    case 0:
                        iv_voice.setImageResource(R.drawable.im_rightvoice_1);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void setListener() {
        super.setListener();

        tv_chatcontent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The animated drawable must be set first, so that getDrawable returns it and it
                // can be cast and started.
                iv_voice.setImageResource(R.drawable.im_rightvoice_anim);
                AnimationDrawable aminD = (AnimationDrawable) iv_voice
                        .getDrawable();
                aminD.start();

                // If a clip is already playing, playSound stops it instead, and the handler then
                // resets the animation that was just started.
                playSound(messageBag.resource);
            }
        });

        tv_chatcontent.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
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
                // Consumes the long press so no playback tap follows.
                return true;
            }
        });


    }


}
