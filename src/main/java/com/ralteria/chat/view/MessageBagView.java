/*
 * Holds one instance of every left and right message view, all created up front, and hands a
 * MessageBag to one of them by type code. Codes 1 to 7 pick the left views in the order text,
 * image, voice, video, location, image+text, video+text. Codes 11 to 17 pick the right views in
 * the same order, so a right code is the left code plus 10. The views are never added as children
 * here.
 */
package com.ralteria.chat.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.ralteria.chat.bean.MessageBag;

public class MessageBagView extends LinearLayout {

    public BaseMessageView leftTxt;
    public BaseMessageView leftImage;
    public BaseMessageView leftVoice;
    public BaseMessageView leftVideo;
    public BaseMessageView leftLocal;
    public BaseMessageView leftImageTxt;
    public BaseMessageView leftVideoTxt;

    public BaseMessageView rightTxt;
    public BaseMessageView rightImage;
    public BaseMessageView rightVoice;
    public BaseMessageView rightVideo;
    public BaseMessageView rightLocal;
    public BaseMessageView rightImageTxt;
    public BaseMessageView rightVideoTxt;

    /**
     * Builds all fourteen views at once. Each constructor inflates its layout and binds its
     * listeners, so this is costly per instance.
     */
    public MessageBagView(Context context) {
        super(context);
        leftTxt = new MessageLeftTxtView(context);
        leftImage = new MessageLeftImageView(context);
        leftVoice = new MessageLeftVoiceView(context);
        leftVideo = new MessageLeftVideoView(context);
        leftLocal = new MessageLeftLocalView(context);
        leftImageTxt = new MessageLeftImageTxtView(context);
        leftVideoTxt = new MessageLeftVideoTxtView(context);

        rightTxt = new MessageRightTxtView(context);
        rightImage = new MessageRightImageView(context);
        rightVoice = new MessageRightVoiceView(context);
        rightVideo = new MessageRightVideoView(context);
        rightLocal = new MessageRightLocalView(context);
        rightImageTxt = new MessageRightImageTxtView(context);
        rightVideoTxt = new MessageRightVideoTxtView(context);
    }

    /**
     * Example: type 13 sends the bag to rightVoice. Codes outside 1 to 7 and 11 to 17, such as 0
     * or 8, match no case and do nothing.
     */
    public void setData(int type, MessageBag messageBag) {
        switch (type) {
        case 1:
            leftTxt.setData(messageBag);
            break;
        case 2:
            leftImage.setData(messageBag);
            break;
        case 3:
            leftVoice.setData(messageBag);
            break;
        case 4:
            leftVideo.setData(messageBag);
            break;
        case 5:
            leftLocal.setData(messageBag);
            break;
        case 6:
            leftImageTxt.setData(messageBag);
            break;
        case 7:
            leftVideoTxt.setData(messageBag);
            break;
        case 11:
            rightTxt.setData(messageBag);
            break;
        case 12:
            rightImage.setData(messageBag);
            break;
        case 13:
            rightVoice.setData(messageBag);
            break;
        case 14:
            rightVideo.setData(messageBag);
            break;
        case 15:
            rightLocal.setData(messageBag);
            break;
        case 16:
            rightImageTxt.setData(messageBag);
            break;
        case 17:
            rightVideoTxt.setData(messageBag);
            break;
        }

    }

}
