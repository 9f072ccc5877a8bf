/*
 * Left location bubble. The address text comes from messageBag.message, and setData loads no image
 * into iv_thumb. Tapping the thumbnail opens LocationMapActivity with the bag's longitude and
 * latitude. A long press opens MessageOperationDialog in mode 1, and the choice goes to doOptin.
 * setData also marks the stored row read.
 */
package com.ralteria.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.chat.activity.LocationMapActivity;
import com.ralteria.chat.bean.MessageBag;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;

public class MessageLeftLocalView extends MessageLocalView {
	/**
	 * Assigned in initView during the super constructor. Because it has no initializer, that
	 * assignment is not reset when the subclass fields are set up.
	 */
	private TextView tvAddress;

	public MessageLeftLocalView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		View.inflate(context, R.layout.list_item_send_message_left_local, this);
		this.iv_userhead = (MaskImage) findViewById(R.id.iv_userhead);
		this.tvNameTime = (TextView) findViewById(R.id.tvNameTime);
		this.iv_thumb = (ImageView) findViewById(R.id.iv_thumb);
		this.tvAddress = (TextView) findViewById(R.id.tvAddress);

	}

	@Override
	public void setData(MessageBag messageBag) {
		this.tvNameTime.setText(messageBag.senderName + " "
				+ TimeUtils.parserDate1(messageBag.creatTime));

		String url = userTabDao.getHeadUrlById(messageBag.senderId + "");
		imageLoader.displayImage(url, iv_userhead, headOptions);
		// The message text holds the address shown under the thumbnail.
		this.tvAddress.setText(messageBag.message);
		this.messageBag = messageBag;
		
		// Reloads the row and writes it back with isread set to 1.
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
				Intent intent = new Intent(context, LocationMapActivity.class);
				// Coordinates come from the bag at tap time, so they match the message bound last.
				intent.putExtra("longitude", messageBag.longitude);
				intent.putExtra("latitude", messageBag.latitude);
				context.startActivity(intent);
			}
		});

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

	};
	
	
}
