/*
 * Dialog showing up to twelve recommended friends in a RecommendGridView, with a select-all
 * checkbox and a follow button. The constructor centres the window at 90% of the screen width, and
 * onCreate binds the views. setData forwards to gridView, which is assigned only in onCreate, so
 * data must be set after the dialog is created. The follow button hands the checked ids to
 * OnDialogListener.onSureClick, or shows a toast when none are checked.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.bean.FriendBean;
import com.lanbelia.mimi.R;

import java.util.List;

/**
 * 推荐好友弹出窗
 */
public class RecommendDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {

	public RecommendDialog(Context context) {
		super(context, R.style.RalteriaTheme_Dialog);
		this.context = context;
		// Kept so the anonymous click listener can pass this dialog to the callback.
		dialog = this;

		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();// 获得dialog窗口的属性
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// e.g. a 1080-pixel-wide screen gives a 972-pixel dialog.
		lp.width = (int) (dm.widthPixels * 0.9);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	private Context context;
	private Dialog dialog;

	private RecommendGridView gridView;
	private CheckBox cBtnAll;
	private Button btnAttention;
	private OnDialogListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_recommend_friends);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		gridView = (RecommendGridView) findViewById(R.id.gridViewRecommend);
		cBtnAll = (CheckBox) findViewById(R.id.cBtnAll);
		btnAttention = (Button) findViewById(R.id.btnAttention);
	}

	private void initData() {

	}
	
	private void setListener() {
		cBtnAll.setOnCheckedChangeListener(this);
		
		btnAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> ids = gridView.getArrayIds();
				if (ids == null || ids.isEmpty()) {
					ToastAlone.show(context, "您还没有选要关注的好友！！！");
					return;
				}
				// listener must be set before the button is tapped.
				listener.onSureClick(dialog, ids);
			}			
		});
	}
	
	/**
	 * 设置数据源
	 * @param data
	 */
	public void setData(List<FriendBean> data) {
		gridView.setData(data);
	}
	
	/**
	 * 设置接口
	 * @param listener
	 */
	public void setOnDialogListener(OnDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Setting every cell's check state fires each cell's own listener, which is what updates
		// the grid's id list.
		gridView.setCheckedAll(isChecked);
	}
	
	/**
	 * 关注弹出框接口
	 */
	public interface OnDialogListener {
		void onCancleClick(Dialog dialog);

		void onSureClick(Dialog dialog, List<String> arrayId);
	}
}
