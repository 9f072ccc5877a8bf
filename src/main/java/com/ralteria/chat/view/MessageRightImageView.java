/*
 * Shows one chat message as a picture with the sender's avatar, name and time. setData loads the
 * picture from bag.resource, keeps the bag in messageBag and saves the stored record as read. A
 * tap opens ScanImageActivity with that URL as a one-item "picList". A long press opens the
 * delete/cancel dialog handled by doOptin, and clearData puts a placeholder back into the picture.
 */
package com.ralteria.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.chat.activity.ScanImageActivity;
import com.ralteria.chat.bean.ImageBean;
import com.ralteria.chat.bean.MessageBag;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;

import java.util.ArrayList;

/**
 * 右 图片
 */
public class MessageRightImageView extends BaseMessageView {

    public MessageRightImageView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        View.inflate(context, R.layout.list_item_send_message_right_image, this);
        iv_userhead = (MaskImage) findViewById(R.id.iv_userhead);
        tvNameTime = (TextView) findViewById(R.id.tvNameTime);
        iv_thumb = (ImageView) findViewById(R.id.iv_thumb);
    }

    @Override
    public void setData(MessageBag bag) {
        tvNameTime.setText(bag.senderName + " " + TimeUtils.parserDate1(bag.creatTime));
        String headUrl = userTabDao.getHeadUrlById(bag.senderId + "");
        imageLoader.displayImage(headUrl, iv_userhead, headOptions);
        // The same resource URL serves as the thumbnail here and as the image passed to
        // ScanImageActivity on tap.
        imageLoader.displayImage(bag.resource, iv_thumb, picOptions);
        messageBag = bag;
        message = messageDao.getMessageById(bag.messageId);
        message.isread = 1;
        messageDao.setMessage(message);

    }

    @Override
    protected void setListener() {
        super.setListener();
        iv_thumb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ScanImageActivity.class);
                ArrayList<ImageBean> image_list = new ArrayList<ImageBean>();
                ImageBean item = new ImageBean();
                item.setImageUrl(messageBag.resource);
                image_list.add(item);
                intent.putExtra("picList", image_list);
                context.startActivity(intent);
            }
        });

        iv_thumb.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                // Type 1 gives only delete and cancel, so there is no copy row for a picture
                // message.
                MessageOperationDialog dialog = new MessageOperationDialog(context,1,messageBag.senderName);
                if (!dialog.isShowing()){
                    dialog.show();
                }
                dialog.setOnDialogItemClickListener(new MessageOperationDialog.DialogItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog,MessageOperationDialog.Operation op) {
                        doOptin(op,dialog,MessageRightImageView.this.messageBag);
                    }
                });
                // Returning true stops the tap listener from also opening ScanImageActivity after
                // a long press.
                return true;
            }
        });
    }

    @Override
    public void clearData() {
        super.clearData();
        // Runs after super.clearData, so iv_thumb ends up holding the placeholder rather than the
        // previous message's picture.
        iv_thumb.setImageResource(R.drawable.default_video_thumb_big);
    }
}
