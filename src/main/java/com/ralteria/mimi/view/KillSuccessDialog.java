/*
 * Dialog that lists a balance and two counts taken from a Bundle, and either confirms or, when
 * isPay is set, offers to top up. The constructor sizes it to 70% of the screen width and centers
 * it. onCreate binds the views, sends OK to OnDialogListener and makes cancel close the dialog
 * directly. The views exist only after onCreate, which runs on first show or create, so setContent
 * must follow it.
 */
package com.ralteria.mimi.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanbelia.mimi.R;

/**点杀成功Dialog*/
public class KillSuccessDialog extends Dialog {
    private Button btnCancle;
    private Button btnOk;
    private TextView tvMoney;
    private TextView tvMz;
    private TextView tvNumMz;
    private TextView tvTipPay;//点少了提示充值
    /**余额*/
    public static final String BUNDLE_MONEY = "money";
    /**可兑换麦子数*/
    public static final String BUNDLE_MZ = "mz";
    /**菜市场麦子*/
    public static final String BUNDLE_NUM_MZ = "numMz";
    
    private Context context;
    private OnDialogListener listener;
    /**
     * Holds this dialog so the anonymous click listeners can pass it on or cancel it.
     */
    private Dialog dialog;

    public KillSuccessDialog(Context context) {
        super(context, R.style.RalteriaTheme_Dialog);
        this.context = context;

        dialog = this;
        Window view = getWindow();
        view.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = view.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 0.7 of the screen width, so 1080 px gives 756 px.
        lp.width = (int) (dm.widthPixels * 0.7);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        view.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_kill_success);

        btnOk = (Button) findViewById(R.id.btnOk);
        btnCancle = (Button) findViewById(R.id.btnCancle);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvMz = (TextView) findViewById(R.id.tvMz);
        tvNumMz = (TextView) findViewById(R.id.tvNumMz);
        
        tvTipPay = (TextView) findViewById(R.id.tvTipPay);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog);
                }
            }
        });
        
        btnCancle.setOnClickListener(new View.OnClickListener() {
        	
        	public void onClick(View v) {
        		
        		dialog.cancel();
        	}
		});
    }
    /**设置bundle中的内容，和弹出提示*/
    public void setContent(Bundle bundle,boolean isPay) {
    	// A null bundle leaves the three values as they were; a missing key sets null text, which
    	// a TextView shows as empty.
    	if (bundle != null) {
			tvMoney.setText(bundle.getString(BUNDLE_MONEY));
			tvMz.setText(bundle.getString(BUNDLE_MZ));
			tvNumMz.setText(bundle.getString(BUNDLE_NUM_MZ));
		}
    	// isPay shows the top-up tip and relabels OK as "去充值"; otherwise the tip hides and OK
    	// reads "确定". In both cases what OK does is up to the listener.
    	if (isPay) {
    		tvTipPay.setVisibility(View.VISIBLE);
    		btnOk.setText("去充值");
		}else{
			tvTipPay.setVisibility(View.GONE);
			btnOk.setText("确定");
		}
    }
    /**dialog设置点击监听器*/
    public void setOnDialogListener(OnDialogListener listener) {
    	this.listener = listener;
	}
    /**dialog点击接口*/
    public interface OnDialogListener {
        void onClick(Dialog dialog);
    }
}
