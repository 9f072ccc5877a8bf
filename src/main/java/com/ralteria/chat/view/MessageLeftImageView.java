/*
 * Left image-only bubble. setData shows the name and time, the avatar and the thumbnail, then
 * marks the stored row read. Tapping the thumbnail opens ScanImageActivity with the message
 * resource as a one-item list. A long press opens MessageOperationDialog in mode 1, and the chosen
 * item is routed to doOptin.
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

public class MessageLeftImageView extends BaseMessageView {

	public MessageLeftImageView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		View.inflate(context, R.layout.list_item_send_message_left_image, this);
		this.iv_userhead = (MaskImage) findViewById(R.id.iv_userhead);
		this.tvNameTime = (TextView) findViewById(R.id.tvNameTime);
		this.iv_thumb = (ImageView) findViewById(R.id.iv_thumb);
	}

	@Override
	public void setData(MessageBag messageBag) {
		this.tvNameTime.setText(messageBag.senderName + " "
				+ TimeUtils.parserDate1(messageBag.creatTime));

		String url = userTabDao.getHeadUrlById(messageBag.senderId + "");
		imageLoader.displayImage(url, iv_userhead, headOptions);
		imageLoader.displayImage(messageBag.resource, iv_thumb, picOptions);
		// Kept for the click handlers, which read the resource and sender name when they fire.
		this.messageBag = messageBag;
		
		// Marks the stored row read. This also sets this.message, which the inherited avatar click
		// reads.
		this.message = messageDao.getMessageById(messageBag.messageId);
		message.isread = 1;
		messageDao.setMessage(message);
	}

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
				intent.putExtra("picList", list);
				context.startActivity(intent);
			}
		});

		// Uses mode 1, unlike the text long presses, which pass 0.
		iv_thumb.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				MessageOperationDialog dialog = new MessageOperationDialog(
						context, 1,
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
