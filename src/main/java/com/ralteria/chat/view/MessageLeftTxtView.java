/*
 * Left text bubble. setData converts the text through FaceConversionUtil, shows the name and time,
 * loads the avatar by sender id, then marks the stored row read. Only the text has a long-press
 * handler, which opens MessageOperationDialog in mode 0 and routes the choice to doOptin. The
 * avatar click comes from the base class.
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

public class MessageLeftTxtView extends BaseMessageView {

	public MessageLeftTxtView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		View.inflate(context, R.layout.list_item_send_message_left_txt, this);
		iv_userhead = (MaskImage) findViewById(R.id.iv_userhead);
		tvNameTime = (TextView) findViewById(R.id.tvNameTime);
		tv_chatcontent = (TextView) findViewById(R.id.tv_chatcontent);
	}

	@Override
	public void setData(MessageBag messageBag) {
		// Stored first, so the long-press handler sees this bag even if a later step throws.
		this.messageBag = messageBag;
		SpannableString spannableString = FaceConversionUtil.getInstace()
				.getExpressionString(context, messageBag.message);
		tvNameTime.setText(messageBag.senderName + " "
				+ TimeUtils.parserDate1(messageBag.creatTime));
		tv_chatcontent.setText(spannableString);
		String url = userTabDao.getHeadUrlById(messageBag.senderId + "");
		imageLoader.displayImage(url, iv_userhead, headOptions);
		
		// Reloads the stored row, sets isread to 1 and saves it. This also gives the inherited
		// avatar click its sender_id.
		this.message = messageDao.getMessageById(messageBag.messageId);
		message.isread = 1;
		messageDao.setMessage(message);
	};

	@Override
	protected void setListener() {
		super.setListener();
		this.tv_chatcontent.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				MessageOperationDialog dialog = new MessageOperationDialog(
						context, 0,
						messageBag.senderName);
				if (!dialog.isShowing()) {
					dialog.show();
				}
				
				dialog.setOnDialogItemClickListener(new MessageOperationDialog.DialogItemClickListener(){

					@Override
					public void onItemClick(Dialog dialog, MessageOperationDialog.Operation operation) {
						doOptin(operation, dialog, messageBag);
						
					}});
				
				// Consumes the long press so no ordinary click follows it.
				return true;
			}
		});
	}

}
