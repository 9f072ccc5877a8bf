/*
 * Base for the chat bubble views. The constructor sets up image loading options and DAOs, then
 * calls initView and setListener, which subclasses override to inflate their layout and bind
 * widgets. setData fills the widgets from a MessageBag. A choice in the option dialog goes through
 * doOptin to the optional OnOptionClickListener.
 */
package com.ralteria.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralteria.chat.bean.MessageBag;
import com.ralteria.db.bean.MessageChatBean;
import com.ralteria.db.dao.MessageTableDao;
import com.ralteria.db.dao.UserTabDao;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseMessageView extends LinearLayout {

    // headimage tab
    protected MaskImage iv_userhead;
    protected TextView tvNameTime;
    protected TextView tv_sendtime;

    // text view tab
    protected TextView tv_chatcontent;
    protected TextView tv_mess;

    // image view tab
    protected ImageView iv_thumb;

    // video view tab
    protected ImageView iv_play_remind;

    // voice view tab
    protected ImageView iv_voice;
    protected TextView tv_duration;

    /**
     * Used to inflate layouts, build DAOs and start activities from click handlers.
     */
    protected Context context;

    protected ImageLoader imageLoader;
    /**
     * Avatars cache in memory and on disc and show the default user photo while loading, for an
     * empty URL and on failure.
     */
    protected DisplayImageOptions headOptions;
    /**
     * Same caching as headOptions, with the big video thumb drawable as the placeholder.
     */
    protected DisplayImageOptions picOptions;
    
    protected UserTabDao userTabDao;
    protected MessageTableDao messageDao;
    /**
     * The bag last passed to setData. Click handlers read it when they run, so they act on the
     * message currently bound.
     */
    protected MessageBag messageBag;
    /**
     * The stored row loaded in setData. The avatar click reads its sender_id, so setData must run
     * before that click.
     */
    protected MessageChatBean message;

    public BaseMessageView(Context context) {
        super(context);
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        headOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .showStubImage(R.drawable.default_user_photo)
                .showImageForEmptyUri(R.drawable.default_user_photo)
                .showImageOnFail(R.drawable.default_user_photo).build();
        picOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .showStubImage(R.drawable.default_video_thumb_big)
                .showImageForEmptyUri(R.drawable.default_video_thumb_big)
                .showImageOnFail(R.drawable.default_video_thumb_big).build();
        
        userTabDao = new UserTabDao(context);
        messageDao = new MessageTableDao(context);
        // These run inside the super constructor, before any subclass constructor body. Subclasses
        // must therefore assign their widgets in initView, and setListener needs those widgets to
        // be non-null already.
        initView();
        setListener();
    }

    /**
     * Empty here. Subclasses inflate their layout into this view and assign the widget fields.
     */
    protected void initView() {
    }

    /**
     * Binds only the avatar, so iv_userhead must already be set by initView. Subclasses call
     * super.setListener and then add their own handlers.
     */
    protected void setListener() {
        iv_userhead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sender's personal page and passes the row's sender_id as the "userid"
                // extra.
                Intent intent = new Intent(context, PersonalZoneActivity.class);
                intent.putExtra("userid", message.sender_id);
                context.startActivity(intent);
            }
        });
    }

    /**
     * No-op default; each concrete view overrides it to bind a message.
     */
    public void setData(MessageBag messageBag) {
    }

    public void clearData() {
    }
    
    /**
     * Optional listener; while it is null, every dialog choice is ignored.
     */
    protected OnOptionClickListener onOptionClickListener;
    
    
    public interface OnOptionClickListener {
        public void onCopyClick(final Dialog dialog, final MessageBag messageBag);

        public void onDeleteClick(final Dialog dialog, final MessageBag messageBag);

        public void onCancleClick(final Dialog dialog);
    }
    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.onOptionClickListener = listener;

    }
    
    /**
     * Maps operation code 1 to copy, 2 to delete and 3 to cancel. Any other code does nothing, and
     * what happens to the dialog is left to the listener.
     */
    public void doOptin(MessageOperationDialog.Operation operation, Dialog dialog,
            MessageBag messageBag) {
        switch (operation.operation) {
        case 1:
            if (onOptionClickListener != null) {
                onOptionClickListener.onCopyClick(dialog, messageBag);
            }
            break;
        case 2:
            if (onOptionClickListener != null) {
                onOptionClickListener.onDeleteClick(dialog, messageBag);
            }
            break;
        case 3:
            if (onOptionClickListener != null) {
                onOptionClickListener.onCancleClick(dialog);
            }
            break;
        default:
            break;
        }

    }
}
