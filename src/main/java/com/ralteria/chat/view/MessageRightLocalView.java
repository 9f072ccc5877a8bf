/*
 * Renders a sent location message on the right side of the chat. initView inflates the layout and
 * finds the avatar, name/time, thumbnail and address views. setData fills them from a MessageBag
 * and marks the stored message read. setListener wires the thumbnail: a tap opens
 * LocationMapActivity with the bag's coordinates, and a long press shows an operation dialog whose
 * choice goes to doOptin.
 */
package com.ralteria.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.android.utils.LogUtil;
import com.ralteria.chat.activity.LocationMapActivity;
import com.ralteria.chat.bean.MessageBag;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;

/**
 * 右边信息——地址信息
 *
 */
public class MessageRightLocalView extends MessageLocalView {

    private static final String TAG = "MessageRightLocalView";
    /**
     * Shows the address text, which setData takes from the bag's message field.
     */
    private TextView tvAddress;

    public MessageRightLocalView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        View.inflate(context, R.layout.list_item_send_message_right_local,
                this);
        iv_userhead = (MaskImage) findViewById(R.id.iv_userhead);
        tvNameTime = (TextView) findViewById(R.id.tvNameTime);
        iv_thumb = (ImageView) findViewById(R.id.iv_thumb);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
    }

    @Override
    public void setData(MessageBag bag) {
        // The header is the sender name, a space, then the creation time as formatted by
        // TimeUtils.parserDate1.
        tvNameTime.setText(bag.senderName + " "
                + TimeUtils.parserDate1(bag.creatTime));

        // senderId is turned into a string to look up the sender's avatar URL.
        String url = userTabDao.getHeadUrlById(bag.senderId + "");
        imageLoader.displayImage(url, iv_userhead, headOptions); // 头像

        tvAddress.setText(bag.message);

        // The click handlers read this field when they fire, so they always act on the bag bound
        // last rather than one captured at setup.
        messageBag = bag;

        LogUtil.i(TAG, "messageBag.latitude=" + messageBag.latitude);
        LogUtil.i(TAG, "messageBag.longitude=" + messageBag.longitude);

        // Loads the stored record by id, sets isread to 1 and writes it back, so showing the row
        // marks the message read.
        message = messageDao.getMessageById(bag.messageId);
        message.isread = 1;
        messageDao.setMessage(message);
    }

    @Override
    protected void setListener() {
        // Keeps the parent's listeners before adding the thumbnail handlers.
        super.setListener();
        iv_thumb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, LocationMapActivity.class);
                // Coordinates go under the keys longitude and latitude, and the map screen must
                // read them by the same names.
                intent.putExtra("longitude", messageBag.longitude);
                intent.putExtra("latitude", messageBag.latitude);
                context.startActivity(intent);
            }
        });
        iv_thumb.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Type 1 is passed here, as in the voice and plain video rows; the text rows pass
                // 0.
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
                // Returning true consumes the long press, so the tap handler does not also fire.
                return true;
            }
        });
    }
}
