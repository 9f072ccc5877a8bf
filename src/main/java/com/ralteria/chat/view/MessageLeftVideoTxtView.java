/*
 * Shows one chat message made of a video thumbnail, a text line converted by FaceConversionUtil, a
 * separate leave-message line, and the sender's avatar, name and time, on top of the shared
 * video-message base. initView binds the widgets that setData fills, so it must run first. setData
 * also keeps the bag in messageBag and saves the stored record as read. setListener sends a
 * thumbnail tap to the inherited playVideo with messageBag.resource. It sends long presses on the
 * text or the thumbnail to the copy/delete/cancel dialog, which passes the chosen operation to the
 * inherited doOptin.
 */
package com.ralteria.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.chat.bean.MessageBag;
import com.ralteria.face.FaceConversionUtil;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;

/**
 * 左 图文视频
 */
public class MessageLeftVideoTxtView extends MessageVideoView {
    public MessageLeftVideoTxtView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        View.inflate(context, R.layout.list_item_send_message_left_videotxt, this);
        iv_userhead = (MaskImage) findViewById(R.id.iv_userhead);
        tvNameTime = (TextView) findViewById(R.id.tvNameTime);
        iv_thumb = (ImageView) findViewById(R.id.iv_thumb);
        tv_chatcontent = (TextView) findViewById(R.id.tv_chatcontent);
        tv_mess = (TextView) findViewById(R.id.tv_mess);
    }

    @Override
    public void setData(MessageBag bag) {
        tvNameTime.setText(bag.senderName + " " + TimeUtils.parserDate1(bag.creatTime));
        SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, bag.message);
        tv_chatcontent.setText(spannableString);
        tv_mess.setText(bag.leaveMessage);
        String headUrl = userTabDao.getHeadUrlById(bag.senderId + "");
        imageLoader.displayImage(headUrl, iv_userhead, headOptions);
        // The thumbnail image comes from bag.thumb, while bag.resource is kept for playback on
        // tap.
        imageLoader.displayImage(bag.thumb, iv_thumb, picOptions);
        // messageBag must be set here because the listeners read it when they fire, not when they
        // are installed.
        messageBag = bag;
        message = messageDao.getMessageById(bag.messageId);
        // Every bind sets isread to 1 and writes the record back, so showing the row is enough to
        // mark the message read.
        message.isread = 1;
        messageDao.setMessage(message);
    }

    @Override
    protected void setListener() {
        super.setListener();
        iv_thumb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads messageBag at tap time, so it plays the bag bound most recently.
                playVideo(messageBag.resource);
            }
        });
        tv_chatcontent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Type 0 gives the copy, delete and cancel rows, and the sender name is shown in
                // the dialog header.
                MessageOperationDialog dialog = new MessageOperationDialog(context,0,messageBag.senderName);
                if (!dialog.isShowing()){
                    dialog.show();
                }
                dialog.setOnDialogItemClickListener(new MessageOperationDialog.DialogItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog,MessageOperationDialog.Operation op) {
                       doOptin(op,dialog,MessageLeftVideoTxtView.this.messageBag);
                    }
                });
                return true;
            }
        });

        iv_thumb.setOnLongClickListener(new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View v) {
                // This is the same type-0 menu as the text long press, so the thumbnail offers
                // copy as well.
                MessageOperationDialog dialog = new MessageOperationDialog(context,0,messageBag.senderName);
                if (!dialog.isShowing()){
                    dialog.show();
                }
                dialog.setOnDialogItemClickListener(new MessageOperationDialog.DialogItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog,MessageOperationDialog.Operation op) {
                        doOptin(op,dialog,MessageLeftVideoTxtView.this.messageBag);
                    }
                });
                // Returning true consumes the long press, so the tap listener does not also start
                // playback.
                return true;
            }

        });
    }
}
