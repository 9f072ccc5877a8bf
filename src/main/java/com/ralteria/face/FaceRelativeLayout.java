/*
 * Input bar that wires an emoji picker to a message box once its children are inflated. Emoji
 * pages come from FaceConversionUtil, and each page is a grid in a ViewPager with a row of dots
 * tracking the current page. Tapping an emoji inserts an image span at the cursor, and the extra
 * last cell of each grid deletes backwards. Every child view is optional; a missing one switches
 * off the parts that need it.
 */
package com.ralteria.face;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanbelia.mimi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带表情选择的输入栏：点 btn_face 打开/关闭表情面板 ll_facechoose，vp_contains 中按页显示表情，
 * iv_image 中的圆点指示当前页，点表情插入输入框 et_sendmessage，每页末尾为删除键。
 */
public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {
	private Context context;
	private FaceView faceView;
	private View faceChoose;
	private ViewPager vp_face;
	private LinearLayout layout_point;
	private EditText et_sendmessage;
	private List<List<ChatEmoji>> emojis;
	/**
	 * One dot per emoji page, in page order; drawPoint highlights a dot by its index in this list.
	 */
	private List<ImageView> pointViews = new ArrayList<ImageView>();

	/**
	 * 点击表情按钮的回调，由使用者决定面板与软键盘的切换
	 */
	public interface FaceView {
		/**
		 * Called when the emoji button is tapped, in place of the default open-close toggle.
		 */
		void showface();
	}

	public FaceRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setFaceView(FaceView faceView) {
		this.faceView = faceView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// onFinishInflate runs after the children from XML exist, so the lookups below can find
		// them; the emoji pages are loaded first.
		emojis = FaceConversionUtil.getInstace().getEmojiLists(context);
		faceChoose = findViewById(R.id.ll_facechoose);
		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		View btn_face = findViewById(R.id.btn_face);
		if (btn_face != null) {
			btn_face.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A registered FaceView takes over; only without one does the button toggle
					// the panel between visible and gone.
					if (faceView != null) {
						faceView.showface();
					} else if (faceChoose != null) {
						faceChoose.setVisibility(faceChoose.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
					}
				}
			});
		}
		// Without the pager, no pages or dots are built.
		if (vp_face != null) {
			initViewPager();
			initPoint();
		}
	}

	private void initViewPager() {
		final List<View> pageViews = new ArrayList<View>();
		for (List<ChatEmoji> page : emojis) {
			GridView view = new GridView(context);
			// Seven columns fit a page of 20 emojis plus the delete cell as three full rows.
			view.setNumColumns(7);
			view.setAdapter(new FaceAdapter(page));
			view.setOnItemClickListener(this);
			view.setSelector(R.drawable.empty);
			pageViews.add(view);
		}
		vp_face.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Page views are built once and reused, so the same grid is added back whenever
				// its page is shown again.
				container.addView(pageViews.get(position));
				return pageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_face.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the dots in step with swipes; the position is the page index, which
				// matches the dot order.
				drawPoint(position);
			}
		});
	}

	private void initPoint() {
		if (layout_point == null) {
			return;
		}
		layout_point.removeAllViews();
		pointViews.clear();
		for (int i = 0; i < emojis.size(); i++) {
			ImageView point = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp.
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			layout_point.addView(point, lp);
			pointViews.add(point);
		}
		// The pager starts on page 0, so that dot is highlighted first; with no pages there are no
		// dots and nothing changes.
		drawPoint(0);
	}

	private void drawPoint(int index) {
		for (int i = 0; i < pointViews.size(); i++) {
			pointViews.get(i).setImageResource(i == index ? R.drawable.d2 : R.drawable.d1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (et_sendmessage == null) {
			return;
		}
		// A null item is the delete cell at the end of the page, as FaceAdapter.getItem returns
		// it.
		ChatEmoji emoji = (ChatEmoji) parent.getAdapter().getItem(position);
		if (emoji == null) {
			// 删除键：删掉光标前的一个表情或一个字
			int selection = et_sendmessage.getSelectionStart();
			// With the cursor at the start there is nothing to delete.
			if (selection > 0) {
				String text = et_sendmessage.getText().toString().substring(0, selection);
				int faceLength = FaceConversionUtil.getInstace().lastFaceLength(text);
				// Example: "ab[emoji_3]" with the cursor at 11 gives a face length of 9, so
				// characters 2 to 11 go in one step; otherwise one character before the cursor is
				// removed.
				et_sendmessage.getText().delete(selection - (faceLength > 0 ? faceLength : 1), selection);
			}
		} else {
			// getSelectionStart is -1 when the box has no selection, and the emoji then goes to
			// the start.
			int selection = Math.max(et_sendmessage.getSelectionStart(), 0);
			et_sendmessage.getText().insert(selection, FaceConversionUtil.getInstace().addFace(context, emoji));
		}
	}

	/**
	 * 一页表情，末尾加删除键（getItem 为 null）
	 */
	private class FaceAdapter extends BaseAdapter {
		private List<ChatEmoji> data;

		FaceAdapter(List<ChatEmoji> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// The page has one more cell than emojis, for the delete key.
			return data.size() + 1;
		}

		@Override
		public ChatEmoji getItem(int position) {
			// Positions past the last emoji give null, which marks the delete key for onItemClick
			// and getView.
			return position < data.size() ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_face, parent, false);
			}
			ImageView iv_face = (ImageView) convertView.findViewById(R.id.item_iv_face);
			ChatEmoji emoji = getItem(position);
			// The image is set on every call, because a recycled cell may have shown another emoji
			// or the delete icon.
			iv_face.setImageResource(emoji == null ? R.drawable.face_del_icon : emoji.getId());
			return convertView;
		}
	}
}
