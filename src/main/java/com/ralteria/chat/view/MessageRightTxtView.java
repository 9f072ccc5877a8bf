/*
 * Renders a sent text message on the right. setData passes the text through
 * FaceConversionUtil.getExpressionString and shows the resulting SpannableString beside the
 * sender's name, time and avatar. Unlike its sibling rows, it builds its own ImageLoader reference
 * and avatar options on each bind, using the default user photo for empty, failed or loading URLs.
 * It marks the stored message read, and a long press on the text bubble opens the operation
 * dialog.
 */
package com.ralteria.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.ralteria.chat.bean.MessageBag;
import com.ralteria.face.FaceConversionUtil;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 右边信息——文本
 *
 */
public class MessageRightTxtView extends BaseMessageView {

    public MessageRightTxtView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        View.inflate(context, R.layout.list_item_send_message_right_txt, this);
        iv_userhead = (MaskImage) findViewById(R.id.iv_userhead);
        tvNameTime = (TextView) findViewById(R.id.tvNameTime);
        tv_chatcontent = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    public void setData(MessageBag bag) {
        // The long-press handler reads this field when it fires, so it acts on the bag bound last.
        messageBag = bag;

        // Keeping the SpannableString preserves any spans the converter adds, which a plain string
        // would drop.
        SpannableString spannableString = FaceConversionUtil.getInstace()
                .getExpressionString(context, bag.message);

        tvNameTime.setText(bag.senderName + " "
                + TimeUtils.parserDate1(bag.creatTime));
        tv_chatcontent.setText(spannableString);

        String url = userTabDao.getHeadUrlById(bag.senderId + "");
        // These assignments replace the inherited imageLoader and headOptions on every bind.
        // cacheOnDisc and cacheInMemory let a repeated avatar come from cache.
        imageLoader = ImageLoader.getInstance();
        headOptions = new DisplayImageOptions.Builder().cacheOnDisc().cacheInMemory()
                .showImageForEmptyUri(R.drawable.default_user_photo)
                .showImageOnFail(R.drawable.default_user_photo)
                .showImageOnLoading(R.drawable.default_user_photo)
                .build();

        imageLoader.displayImage(url, iv_userhead, headOptions); // 头像

        // Loads the stored record, sets isread to 1 and saves it, so displaying the row marks it
        // read.
        message = messageDao.getMessageById(bag.messageId);
        message.isread = 1;
        messageDao.setMessage(message);
    }

    @Override
    protected void setListener() {
        super.setListener();
        tv_chatcontent.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Type 0, the same value the video-with-text row uses.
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
                // Consumes the long press so no click handling follows.
                return true;
            }
        });

    }


}
