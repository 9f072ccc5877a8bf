/*
 * Dialog for forwarding an item with a message: it shows a thumbnail and description above a text
 * field, with cancel and send buttons. The constructor sizes the window to 90% of the screen width
 * and centers it. onCreate inflates the layout, binds the views and wires both buttons to
 * OnDialogListener. Because the views are bound only in onCreate, which runs on first show or
 * create, setContent must come after that or it meets null views. Closing the dialog on a button
 * click is left to the listener.
 */
package com.ralteria.mimi.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**转发留言对话框*/
public class ForwardingDialog extends Dialog {
    private Button btnCancle;
    private Button btnSend;
    private EditText etContent;
    private ImageView ivVideo;
    private TextView tvContent;
    private OnDialogListener listentner;

    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ForwardingDialog(Context context) {
        super(context, R.style.RalteriaTheme_Dialog);
        this.context = context;

        Window view = getWindow();
        view.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = view.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 0.9 of the screen width, so 1080 px gives 972 px; the height wraps the layout.
        lp.width = (int) (dm.widthPixels * 0.9);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        view.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_video_thumb_big)
                .cacheOnDisc()
                .build();

        setContentView(R.layout.layout_dialog_forwarding);

        btnCancle = (Button) findViewById(R.id.btnCancle);
        btnSend = (Button) findViewById(R.id.btnSend);
        etContent = (EditText) findViewById(R.id.etContent);
        ivVideo = (ImageView) findViewById(R.id.iv);
        tvContent = (TextView) findViewById(R.id.tvDesc);

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener neither button does anything and the dialog stays open.
                if (listentner != null) {
                    listentner.onCancleClick(ForwardingDialog.this);
                }
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listentner != null) {
                    // Passes the field's Editable itself rather than a String, so later edits to
                    // the field show through it.
                    listentner.onSendClick(ForwardingDialog.this, etContent
                            .getText());
                }
            }
        });
    }
    /**转发文本与图片内容填充*/
    public void setContent(String vicon,String content) {
        // An empty URL, a null URL or the literal text "null" falls back to the default picture.
        // Otherwise the image loads with that picture as placeholder and as failure image.
        if(TextUtils.isEmpty(vicon)||"null".equals(vicon)){
            ivVideo.setImageResource(R.drawable.newvmovie_home_defaultpic);// 默认图片
        }else{
            imageLoader.displayImage(vicon, ivVideo, new DisplayImageOptions.Builder()
                    .cacheInMemory().cacheOnDisc().showStubImage(R.drawable.newvmovie_home_defaultpic)
                    .showImageForEmptyUri(R.drawable.newvmovie_home_defaultpic).showImageOnFail(R.drawable.newvmovie_home_defaultpic).build());
        }
        tvContent.setText(content);
    }
    /**转发确定取消监听器*/
    public void setOnDialogListener(OnDialogListener listener) {
        listentner = listener;
    }

    public interface OnDialogListener {
        void onCancleClick(Dialog dialog);

        void onSendClick(Dialog dialog, Editable text);
    }
}
