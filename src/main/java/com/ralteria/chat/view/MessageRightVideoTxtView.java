/*
 * Renders a sent video that carries text on the right. The chat text goes through
 * FaceConversionUtil, the leave-message text is shown as is, and the avatar and video thumbnail
 * load through the inherited imageLoader. A tap on the thumbnail hands the bag's resource to
 * playVideo from MessageVideoView, which opens an installed player. Long presses on the text or
 * the thumbnail open the same operation dialog with type 0 and pass the chosen operation to
 * doOptin. setData also marks the stored message read.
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
 * 右边信息——视频加留言
 *
 */
public class MessageRightVideoTxtView extends MessageVideoView {

    public MessageRightVideoTxtView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        View.inflate(context, R.layout.list_item_send_message_right_videotxt,
                this);
        iv_userhead = (MaskImage) findViewById(R.id.iv_userhead);
        tvNameTime = (TextView) findViewById(R.id.tvNameTime);
        iv_thumb = (ImageView) findViewById(R.id.iv_thumb);
        // tv_chatcontent holds the chat text and tv_mess holds the leaveMessage field.
        tv_chatcontent = (TextView) findViewById(R.id.tv_chatcontent);
        tv_mess = (TextView) findViewById(R.id.tv_mess);
    }

    @Override
    public void setData(MessageBag bag) {
        tvNameTime.setText(bag.senderName + " "
                + TimeUtils.parserDate1(bag.creatTime));

        // 聊天文字
        SpannableString spannableString = FaceConversionUtil.getInstace()
                .getExpressionString(context, bag.message);

        tv_chatcontent.setText(spannableString);

        // leaveMessage is set as plain text, without the expression conversion used for the chat
        // text.
        tv_mess.setText(bag.leaveMessage);

        String url = userTabDao.getHeadUrlById(bag.senderId + "");
        imageLoader.displayImage(url, iv_userhead, headOptions); // 头像

        // The thumbnail uses picOptions, while the avatar uses headOptions.
        imageLoader.displayImage(bag.thumb, iv_thumb, picOptions); // 显示缩略图

        // Listeners read this field at event time, so each tap or long press uses the bag bound
        // last.
        messageBag = bag;

        // Fetches the stored record by id, sets isread to 1 and writes it back.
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
                // playVideo does nothing for a null resource and shows a toast when no app can
                // play it.
                playVideo(messageBag.resource);
            }
        });

        // The text and thumbnail long-press handlers are identical, so a change to the dialog for
        // one must be repeated in the other.
        tv_chatcontent.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                final MessageOperationDialog messageOperationDialog = new MessageOperationDialog(
                        context, 0,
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
                return true;
            }
        });

        iv_thumb.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                final MessageOperationDialog messageOperationDialog = new MessageOperationDialog(
                        context, 0,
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
                // Returning true consumes the long press, so the thumbnail's play tap does not
                // also fire.
                return true;
            }
        });

    }

}
