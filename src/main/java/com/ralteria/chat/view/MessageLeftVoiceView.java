/*
 * Shows one voice message as a bubble with a speaker icon, a duration label and an unplayed
 * reminder dot, on top of the shared voice-message base. setData binds the bag, marks the record
 * read, and sets the dot from the stored isplay flag. It also builds mHandler, which resets the
 * icon to its still frame when sent a what of 0. A tap on the bubble starts the icon animation,
 * clears the dot, saves isplay as 1 and hands messageBag.resource to the inherited playSound. A
 * long press opens the delete/cancel dialog.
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
 * 左语音消息
 */
public class MessageLeftVoiceView extends MessageVoiceView {
    /**
     * This is the bubble container layout rather than a text view, and it serves as the tap and
     * long-press target.
     */
    private RelativeLayout tv_chatcontent;

    public MessageLeftVoiceView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        View.inflate(context, R.layout.list_item_send_message_left_voice, this);
        iv_userhead = (MaskImage) findViewById(R.id.iv_userhead);
        tvNameTime = (TextView) findViewById(R.id.tvNameTime);
        tv_duration = (TextView) findViewById(R.id.tv_duration);
        iv_play_remind = (ImageView) findViewById(R.id.iv_play_remind);
        tv_chatcontent = (RelativeLayout) findViewById(R.id.tv_chatcontent);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
    }

    @Override
    public void setData(MessageBag bag) {
        tvNameTime.setText(bag.senderName + " " + TimeUtils.parserDate1(bag.creatTime));
        String headUrl = userTabDao.getHeadUrlById(bag.senderId + "");
        imageLoader.displayImage(headUrl, iv_userhead, headOptions);
        // Duration is shown as the raw number followed by two apostrophes; for example, 12 becomes
        // 12''.
        tv_duration.setText(bag.duration + "''");
        message = messageDao.getMessageById(bag.messageId);
        // The still first frame is set on every bind, so the icon starts static even if this view
        // last showed the animation.
        iv_voice.setImageResource(R.drawable.im_leftvoice_1);
        // isplay 0 means the clip has not been tapped yet, so the dot stays visible until the
        // click listener sets it to 1.
        if (message.isplay == 0) {
            iv_play_remind.setVisibility(View.VISIBLE);
        } else {
            iv_play_remind.setVisibility(View.GONE);
        }
        messageBag = bag;
        message.isread = 1;
        messageDao.setMessage(message);
        // A new handler is made on each bind. It reacts only to what 0, restoring the still icon,
        // and ignores other codes.
        mHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        iv_voice.setImageResource(R.drawable.im_leftvoice_1);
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
            public void onClick(View v) {
                iv_voice.setImageResource(R.drawable.im_leftvoice_anim);
                // This cast holds only while im_leftvoice_anim is an animation-list drawable.
                AnimationDrawable aminD = (AnimationDrawable) iv_voice.getDrawable();
                aminD.start();
                iv_play_remind.setVisibility(View.GONE);
                // The played flag is saved before playback, so the dot stays hidden when the row
                // is bound again.
                message.isplay = 1;
                messageDao.setMessage(message);
                playSound(messageBag.resource);
            }
        });

        tv_chatcontent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MessageOperationDialog dialog = new MessageOperationDialog(context,1,messageBag.senderName);
                if (!dialog.isShowing()){
                    dialog.show();
                }
                dialog.setOnDialogItemClickListener(new MessageOperationDialog.DialogItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog,MessageOperationDialog.Operation op) {
                        doOptin(op,dialog,MessageLeftVoiceView.this.messageBag);
                    }
                });
                return true;
            }
        });
    }

}
