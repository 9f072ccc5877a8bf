/*
 * Message view that adds nothing to BaseMessageView beyond a context-taking constructor.
 */
package com.ralteria.chat.view;

import android.content.Context;

public class MessageLocalView extends BaseMessageView {
    public MessageLocalView(Context context) {
        super(context);
    }
}
