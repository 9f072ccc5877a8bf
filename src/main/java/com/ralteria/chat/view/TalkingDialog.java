/*
 * Recording hint dialog whose constructor type picks the state. A type of 0 shows the microphone
 * layout with the text 按住说话 (hold to talk). Any other value hides it and shows the
 * iv_talking_gantan image with 录音时间太短 (recording too short).
 */
package com.ralteria.chat.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralteria.android.base.RalteriaBaseDialog;
import com.lanbelia.mimi.R;

/**
 * 录音提示的dialog
 *
 */
public class TalkingDialog extends RalteriaBaseDialog {

    private ImageView iv_talking_gantan;
    private TextView tv_talking_tishi;
    private RelativeLayout rl_mic;

    public TalkingDialog(Context context, int type) {
        super(context, R.layout.dialog_talking,
                R.style.RalteriaTheme_Dialog_Loading);
        // Cancelable, so the back key dismisses the dialog.
        setCancelable(true);
        // setData reads the views found in initView, so it relies on initView having run before
        // this call.
        setData(type);
    }

    @Override
    protected void initView() {
        rl_mic = (RelativeLayout) findViewById(R.id.rl_mic);
        iv_talking_gantan = (ImageView) findViewById(R.id.iv_talking_gantan);
        tv_talking_tishi = (TextView) findViewById(R.id.tv_talking_tishi);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    private void setData(int type) {
        System.out.println("initData() type==" + type);
        // Only 0 gives the microphone state; every other value falls through to the
        // short-recording state.
        if (type == 0) {
            rl_mic.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps each view's space, so the layout does not shift
            // between the two states.
            iv_talking_gantan.setVisibility(View.INVISIBLE);
            tv_talking_tishi.setText("按住说话");
        } else {
            rl_mic.setVisibility(View.INVISIBLE);
            iv_talking_gantan.setVisibility(View.VISIBLE);
            tv_talking_tishi.setText("录音时间太短");
        }
    }

}
