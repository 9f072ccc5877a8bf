/*
 * Title bar built from XML attributes: it inflates its layout, reads the TitleBar attributes, and
 * then init applies visibility, icons, right-hand text and the title-arrow drawable. Both
 * right-hand controls and the left button report to one TitleBarCallBack. The public show and set
 * methods change visibility afterwards. setPopWindow attaches a dropdown to the title text,
 * preselects the entry that matches the current title, and passes the chosen entry to an
 * OnPopItemClickListener.
 */
package com.ralteria.mimi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelia.mimi.R;

public class TitleBar extends LinearLayout {
	private Context context;
	private ImageButton btnLeft, btnRight;
	private ImageView imgHong;
	private Button btnRightText;
	private TextView tvTitle;
	private TitleBarCallBack callBack;
	private int drawable_left, drawable_right;
	private String text_right;
	private int text_right_background;
	private boolean showRightBtn = true;// 控制右功能键显示隐藏
	private boolean showLeftBtn = true;// 控制左功能键显示隐藏
	private boolean isPopwindow = false;
	private String titleName;
	private CustomPopWindow popwindow;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflate(context, R.layout.layout_title, this);
		btnLeft = (ImageButton) findViewById(R.id.btn_left);
		btnRight = (ImageButton) findViewById(R.id.btn_right);
		btnRightText = (Button) findViewById(R.id.btn_right_text);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		imgHong = (ImageView) findViewById(R.id.left_hong_point);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TitleBar);
		try {
			// attribute indices within R.styleable.TitleBar
			this.titleName = typedArray.getString(0);
			this.showLeftBtn = typedArray.getBoolean(2, true);
			this.showRightBtn = typedArray.getBoolean(1, true);
			// -1 means no drawable was given, and init then leaves the layout's default icon in
			// place.
			this.drawable_left = typedArray.getResourceId(3, -1);
			this.drawable_right = typedArray.getResourceId(4, -1);
			this.text_right = typedArray.getString(5);
			// 0 keeps the layout's background; only 1, 2 and 3 choose a drawable in init.
			this.text_right_background = typedArray.getInt(6, 0);
			this.isPopwindow = typedArray.getBoolean(7, false);
			init();
		} finally {
			typedArray.recycle();
		}

	}
	
	public interface TitleBarCallBack {
		public void onLeftFunc();

		public void onRightFunc();
	}

	private void init() {
		tvTitle.setText(titleName);
		// Hidden views use INVISIBLE, so they still take their space and the title keeps its
		// position.
		if (!showLeftBtn) {
			btnLeft.setVisibility(View.INVISIBLE);
		}
		if (!showRightBtn) {
			btnRight.setVisibility(View.INVISIBLE);
			btnRightText.setVisibility(View.INVISIBLE);
		}

		// Later steps override earlier ones: with showRightBtn false and a right drawable set,
		// btnRight becomes visible again, and a right text then hides it once more.
		if (drawable_left != -1) {
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setBackgroundResource(drawable_left);
		}
		if (drawable_right != -1) {
			btnRight.setVisibility(View.VISIBLE);
			btnRightText.setVisibility(View.INVISIBLE);
			btnRight.setBackgroundResource(drawable_right);
		}
		if (text_right != null) {
			btnRightText.setVisibility(View.VISIBLE);
			btnRightText.setText(text_right);
			btnRight.setVisibility(View.INVISIBLE);
			if (text_right_background == 1) {
				btnRightText
						.setBackgroundResource(R.drawable.aw_rectangle_pink_deep_radius);
			} else if (text_right_background == 2) {
				btnRightText
						.setBackgroundResource(R.drawable.aw_rectangle_blue_light_radius);
			} else if (text_right_background == 3) {
				btnRightText
				.setBackgroundResource(R.drawable.aw_rectangle_gray_light_radius);
			}
		}
		// Adds a drawable to the right of the title to mark it as a dropdown.
		if (isPopwindow) {
			tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drawable_popwindow, 0);
			tvTitle.setCompoundDrawablePadding(5);
		}

		// The icon button and the text button on the right both call onRightFunc, so callers
		// cannot tell them apart.
		btnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onLeftFunc();
				}
			}
		});
		btnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onRightFunc();
				}
			}
		});
		btnRightText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onRightFunc();
				}
			}
		});
	}

	/**
	 * Listeners check callBack on each tap, so it can be set or replaced at any time.
	 */
	public void setOnTitleBarListener(TitleBarCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * This does not hide btnRightText, so call showRightBtn(true) as well if the text button was
	 * visible.
	 */
	public void setRightImage(int resid) {
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(resid);
	}

	public void showRightBtn(boolean show) {
		if (show) {
			btnRight.setVisibility(View.VISIBLE);
			btnRightText.setVisibility(View.INVISIBLE);
		} else {
			btnRight.setVisibility(View.INVISIBLE);
			btnRightText.setVisibility(View.INVISIBLE);
		}
	}

	public void showLeftHong(boolean show) {
		if (show) {
			imgHong.setVisibility(View.VISIBLE);
		} else {
			imgHong.setVisibility(View.GONE);
		}
	}

	public void showLeftBtn(boolean show) {
		if (show) {
			btnLeft.setVisibility(View.VISIBLE);
		} else {
			btnLeft.setVisibility(View.INVISIBLE);
		}
	}

	public void showRightText(boolean show) {
		if (show) {
			btnRight.setVisibility(View.INVISIBLE);
			btnRightText.setVisibility(View.VISIBLE);
		} else {
			btnRight.setVisibility(View.INVISIBLE);
			btnRightText.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * TextView.setTextSize(float) takes scaled-pixel units, so this sets 14sp.
	 */
	public void setRightTextSize(){
		btnRightText.setTextSize(14);
	}

	public void setTitleName(String name) {
		tvTitle.setText(name);
	}

	public String getTitleName() {

		return tvTitle.getText().toString();
	}
	
	/**
	 * The match ignores case; if no entry matches, i ends at data.length, for example 2 for data
	 * {"A","B"} with title "C".
	 */
	public void setPopWindow(String[] data ,final OnPopItemClickListener listener){
		String title = getTitleName();
		int i = 0;
		for(String string :data){
			if(string.equalsIgnoreCase(title)){
				break;
			}
			i++;
		}
		
		// A new window replaces any earlier one each time this is called.
		popwindow = new CustomPopWindow(context, tvTitle,
				data,180, 0, 0,60);
		popwindow.setCurrentPosition(i);
		popwindow.setOnPopupTitleListener(new CustomPopWindow.OnPopupTitleListener() {
			@Override
			public void onPopupShow() {
			}
			@Override
			public void onPopupItemClick(String titlePopupStr,int pos) {
				// The title text is not changed here; the listener must call setTitleName if the
				// title should follow the chosen entry.
				listener.onItemClick(titlePopupStr,pos);
			}
			@Override
			public void onPopupDismiss() {
			}
		});
		// This replaces any earlier click listener on the title.
		tvTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.show();
			}
		});
	}

	public interface OnPopItemClickListener{
		public void onItemClick(String title ,int position);
	}
}
