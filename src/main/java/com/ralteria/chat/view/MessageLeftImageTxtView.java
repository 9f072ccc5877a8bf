/*
 * Left bubble that shows emoji-converted text, a thumbnail and a separate leave-message line.
 * setData fills the widgets, loads the avatar and thumbnail, then reloads the stored row and marks
 * it read. Tapping the thumbnail opens ScanImageActivity with a one-item picture list. A long
 * press on the text or the thumbnail opens MessageOperationDialog in mode 0, and the chosen item
 * goes to doOptin.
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

public class MessageLeftImageTxtView extends BaseMessageView {

	public MessageLeftImageTxtView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		// Passing this as the root attaches the layout to this view, so the findViewById calls
		// below search it.
		View.inflate(context, R.layout.list_item_send_message_left_imagetxt,
				this);
		this.iv_userhead = (MaskImage) findViewById(R.id.iv_userhead);
		this.tvNameTime = (TextView) findViewById(R.id.tvNameTime);
		this.iv_thumb = (ImageView) findViewById(R.id.iv_thumb);
		this.tv_chatcontent = (TextView) findViewById(R.id.tv_chatcontent);
		this.tv_mess = (TextView) findViewById(R.id.tv_mess);
	}

	@Override
	public void setData(MessageBag messageBag) {
		// Shows the sender name, a space and the creation time formatted by TimeUtils.parserDate1.
		this.tvNameTime.setText(messageBag.senderName + " "
				+ TimeUtils.parserDate1(messageBag.creatTime));
		// The text goes through FaceConversionUtil to get spannable content before it is set on
		// the view.
		SpannableString spannableString = FaceConversionUtil.getInstace()
				.getExpressionString(context, messageBag.message);
		this.tv_chatcontent.setText(spannableString);
		this.tv_mess.setText(messageBag.leaveMessage);
		// Looks up the avatar URL in the local user table by the sender id as a string.
		// headOptions supplies the default photo when the URL is empty or fails.
		String url = userTabDao.getHeadUrlById(messageBag.senderId + "");
		imageLoader.displayImage(url, iv_userhead, headOptions);
		imageLoader.displayImage(messageBag.resource, iv_thumb, picOptions);
		// Stored so the click handlers, which read messageBag when clicked, use this message.
		this.messageBag = messageBag;
		
		// Reads the row by messageId, sets isread to 1 and writes it back. This also fills
		// this.message, which the avatar click relies on.
		this.message = messageDao.getMessageById(messageBag.messageId);
		message.isread = 1;
		messageDao.setMessage(message);
	};

	@Override
	protected void setListener() {
		super.setListener();
		iv_thumb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ScanImageActivity.class);
				ArrayList<ImageBean> list = new ArrayList<ImageBean>();
				ImageBean bean = new ImageBean();
				bean.setImageUrl(messageBag.resource);
				list.add(bean);
				// The one-element ArrayList goes in as a Serializable extra under "picList".
				intent.putExtra("picList", list);
				context.startActivity(intent);
			}
		});

		this.tv_chatcontent.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Mode 0 is used for the text here and also for the thumbnail below. The
				// image-only view uses 1 instead.
				MessageOperationDialog dialog = new MessageOperationDialog(
						context, 0,
						messageBag.senderName);
				if (!dialog.isShowing()) {
					dialog.show();
				}

				// The item listener is attached after show. That still works because a choice can
				// only come from a later touch event.
				dialog.setOnDialogItemClickListener(new MessageOperationDialog.DialogItemClickListener() {

					@Override
					public void onItemClick(Dialog dialog, MessageOperationDialog.Operation operation) {
						doOptin(operation, dialog, messageBag);

					}
				});

				// Returning true consumes the long press, so no ordinary click fires after it.
				return true;
			}
		});

		iv_thumb.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				MessageOperationDialog dialog = new MessageOperationDialog(
						context, 0,
						messageBag.senderName);
				if (!dialog.isShowing()) {
					dialog.show();
				}

				dialog.setOnDialogItemClickListener(new MessageOperationDialog.DialogItemClickListener() {

					@Override
					public void onItemClick(Dialog dialog, MessageOperationDialog.Operation operation) {
						doOptin(operation, dialog, messageBag);

					}
				});

				return true;
			}
		});

	}

}
