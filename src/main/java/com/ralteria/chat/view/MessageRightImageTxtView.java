/*
 * Shows one chat message as a picture with a text line converted by FaceConversionUtil, a separate
 * leave-message line, and the sender's avatar, name and time. initView binds the widgets that
 * setData fills, and setData keeps the bag in messageBag for the listeners and saves the stored
 * record as read. Tapping the picture opens ScanImageActivity with a one-item picture list.
 * Long-pressing either the text or the picture opens the copy/delete/cancel dialog, whose choice
 * goes to the inherited doOptin with the current messageBag.
 */
package com.ralteria.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.chat.activity.ScanImageActivity;
import com.ralteria.chat.bean.ImageBean;
import com.ralteria.chat.bean.MessageBag;
import com.ralteria.face.FaceConversionUtil;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;

import java.util.ArrayList;

/**
 * 右 图文
 */
public class MessageRightImageTxtView extends BaseMessageView {
    public MessageRightImageTxtView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        View.inflate(context, R.layout.list_item_send_message_right_imagetxt, this);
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
        // Unlike the video views, the picture is loaded from bag.resource itself, the same URL
        // later passed to ScanImageActivity.
        imageLoader.displayImage(bag.resource, iv_thumb, picOptions);
        messageBag = bag;
        message = messageDao.getMessageById(bag.messageId);
        message.isread = 1;
        // Saving isread as 1 on every bind marks the message read once it has been shown.
        messageDao.setMessage(message);

    }

    @Override
    protected void setListener() {
        super.setListener();
        iv_thumb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ScanImageActivity.class);
                // ScanImageActivity is handed a list even for one picture, so the URL is wrapped
                // in a one-element ArrayList under the "picList" key.
                ArrayList<ImageBean> image_list = new ArrayList<ImageBean>();
                ImageBean item = new ImageBean();
                item.setImageUrl(messageBag.resource);
                image_list.add(item);
                // The ArrayList goes in as a Serializable extra, so each ImageBean in it must be
                // serializable for startActivity to succeed.
                intent.putExtra("picList", image_list);
                context.startActivity(intent);
            }
        });
        tv_chatcontent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MessageOperationDialog dialog = new MessageOperationDialog(context,0,messageBag.senderName);
                if (!dialog.isShowing()){
                    dialog.show();
                }
                dialog.setOnDialogItemClickListener(new MessageOperationDialog.DialogItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog,MessageOperationDialog.Operation op) {
                        doOptin(op,dialog,MessageRightImageTxtView.this.messageBag);
                    }
                });
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        iv_thumb.setOnLongClickListener(new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View v) {
                MessageOperationDialog dialog = new MessageOperationDialog(context,0,messageBag.senderName);
                if (!dialog.isShowing()){
                    dialog.show();
                }
                dialog.setOnDialogItemClickListener(new MessageOperationDialog.DialogItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog,MessageOperationDialog.Operation op) {
                        doOptin(op,dialog,MessageRightImageTxtView.this.messageBag);
                    }
                });
                // Consuming the long press keeps the tap listener from also opening
                // ScanImageActivity.
                return true;
            }

        });
    }
}
