/*
 * Shows the details of one activity. The id taken from the launching intent is used to request the
 * detail on every resume. A successful reply is parsed into a ParticipantBean, which fills the
 * header (organizer, follow and join buttons, video or picture), the list of award winners and the
 * footer intro blocks. The follow button sends its own request and updates both itself and pBean.
 * finish hands the last loaded pBean back to the caller.
 */
package com.ralteria.mimi.activity.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aw.mimi.utils.M;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.medialib.live.ffmpeg.FFmpegVideoView2;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.adapter.FamousPersionAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.ImageTextBean;
import com.ralteria.mimi.bean.ParticipantBean;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.utils.TimeUtils;
import com.ralteria.mimi.utils.UserLevelUtil;
import com.ralteria.mimi.view.ImageTextView;
import com.ralteria.mimi.view.MaskImage;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 活动详情界面
 * 
 * @Title: ExerceseContentActivity.java
 */
public class ExerceseContentActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	/**
	 * This is the adapter's list; after each load it is replaced by the bean's stage8 list.
	 */
	private List<UserBean> data = new ArrayList<UserBean>();
	private FamousPersionAdapter adapter;
	private ListView list;
	private View headerView;
	private View footerView;
	private String id;
	private TitleBar titleBar;
	private TextView tvUserName;
	private TextView tvTime;
	private TextView tvName;
	private TextView tvExerciseTime;
	private ImageView ivContent;// 活动图片
	private RelativeLayout rlTitleContent;// 活动介绍
	private RelativeLayout rlTitleMembers;// 参赛选手
	private ImageView ivTagContent;

	private LinearLayout llBottomContent;
	private LinearLayout llContent;

	private MaskImage ivUser;
	private Button btnJoin;
	private Button btnAttention;
	private ImageView ivLevel;
	private ImageView ivSex;// 区分男女

	/**
	 * This stays null until the first successful load; the click handler and finish test it before
	 * use.
	 */
	private ParticipantBean pBean;
	/**
	 * The isjoin value as text, passed on to the members screen and to the item screen.
	 */
	private String isjoinId;

	private FFmpegVideoView2 videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_exercise_content);
		// 调用方传入的exerciseId有int也有String
		Bundle extras = getIntent().getExtras();
		// String.valueOf gives the same text for an int or a String extra, for example 12 becomes
		// "12". A missing extra leaves id null.
		id = (extras == null || extras.get("exerciseId") == null) ? null : String.valueOf(extras.get("exerciseId"));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// 每次回到界面都刷新关注状态和获奖名单
		postCotentData();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAttention:
			// btnAttention stays hidden until setContent runs, so pBean is set here. When isfollow
			// is 1 the request sends type 0 (unfollow); otherwise it sends 1.
			if (pBean.getIsfollow() == 1) {
				postAttention(0);
			} else {
				postAttention(1);
			}
			break;
		case R.id.btnJoin:
			// 报名和上传作品都在活动参与界面进行
			M.gotoExercise(mContext, Integer.parseInt(id));
			break;
		case R.id.rlTitleMember:
			// The members screen needs nowstageid from the loaded detail, so taps are ignored
			// until the first load.
			if (pBean == null) {
				break;
			}
			Intent intent = new Intent(this, ExerciseMemersActivity.class);
			intent.putExtra("activityid", Integer.parseInt(id));
			intent.putExtra("isjoin", isjoinId);
			intent.putExtra("stageid", pBean.getNowstageid());
			startActivity(intent);
			break;
		case R.id.rlTitleContent:
			// Taps toggle the intro section, and ivTagContent's selected state follows the
			// section's visibility.
			if (llContent.getVisibility() == View.VISIBLE) {
				ivTagContent.setSelected(false);
				llContent.setVisibility(View.GONE);
			} else {
				ivTagContent.setSelected(true);
				llContent.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取活动内容
	 */
	private void postCotentData() {
		RequestParams params = new RequestParams();
		params.add("id", id);
		params.add("type", "1");
		// The post without a handler sends the reply to result and shows the progress dialog.
		post("index.php?m=activity&c=api&a=activity_detail", params);
	}

	@Override
	protected void result(String result) {
		// The reply counts as success only when result is 1 and data holds at least one element;
		// only the first element is used.
		BaseBean<ParticipantBean> bean = new Gson().fromJson(result, new TypeToken<BaseBean<ParticipantBean>>() {
		}.getType());
		if (bean.getResult() == 1 && bean.getData() != null && bean.getData().size() > 0) {
			pBean = bean.getData().get(0);
			setContent();
		} else {
			// On failure pBean keeps its previous value, so the screen keeps what it showed
			// before.
			ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
		}
	}

	/**
	 * 关注
	 */
	private void postAttention(final int type) {
		RequestParams params = new RequestParams();
		// The follow target is the organizer's userid taken from the loaded detail.
		params.put("useredid", pBean.getUserid() + "");
		params.put("type", type + "");
		// This raw-handler overload shows no progress dialog, and failures only show the toast in
		// onFailure below.
		post("index.php?m=user&c=api&a=follow", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// An empty body is ignored and the button stays as it was.
				if (responseBody != null) {
					String content = new String(responseBody);
					LogUtil.e(tag, content);
					try {
						BaseBean bb = new Gson().fromJson(content, BaseBean.class);
						if (bb.getResult() == 1) {
							if (1 == type) {
								ToastAlone.show(mContext, "关注成功");
							} else {
								ToastAlone.show(mContext, "取消关注");
							}
							// Local state changes only after the server confirms, and
							// setBtnAttentionSelect also writes isfollow into pBean, so finish
							// returns the new state.
							setBtnAttentionSelect(1 == type);
						} else {
							ToastAlone.show(mContext, bb.getMessage());
						}
					} catch (Exception e) {
						LogUtil.e(tag, "json解析错误");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastAlone.show(mContext, "网络错误");
			}
		});
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		list = (ListView) findViewById(R.id.list);

		// The header and footer are inflated apart from the layout and attached to the list in
		// initData.
		headerView = View.inflate(mContext, R.layout.view_header_exercise_content, null);
		footerView = View.inflate(mContext, R.layout.view_footer_exercise_content, null);

		ivUser = (MaskImage) headerView.findViewById(R.id.ivUser);
		ivLevel = (ImageView) headerView.findViewById(R.id.ivLevel);
		ivSex = (ImageView) headerView.findViewById(R.id.img_user_sex);
		btnJoin = (Button) headerView.findViewById(R.id.btnJoin);
		btnAttention = (Button) headerView.findViewById(R.id.btnAttention);
		// The follow button is hidden until the detail has loaded.
		btnAttention.setVisibility(View.GONE);
		headerView.findViewById(R.id.btn_download).setVisibility(View.GONE);
		tvUserName = (TextView) headerView.findViewById(R.id.tvUserName);
		tvTime = (TextView) headerView.findViewById(R.id.tvTime);
		tvName = (TextView) headerView.findViewById(R.id.tvName);
		tvExerciseTime = (TextView) headerView.findViewById(R.id.tvExerciseTime);
		ivContent = (ImageView) headerView.findViewById(R.id.ivContent);

		llBottomContent = (LinearLayout) footerView.findViewById(R.id.llBottomContent);
		rlTitleContent = (RelativeLayout) footerView.findViewById(R.id.rlTitleContent);
		rlTitleMembers = (RelativeLayout) footerView.findViewById(R.id.rlTitleMember);
		llContent = (LinearLayout) footerView.findViewById(R.id.llContent);
		ivTagContent = (ImageView) footerView.findViewById(R.id.ivTagContent);

		videoView = (FFmpegVideoView2) headerView.findViewById(R.id.ffvv_myVideo2);
		videoView.setConvertView(videoView);
		TextView tvTitleCompetition = (TextView) headerView.findViewById(R.id.tvTitleCompetition);
		tvTitleCompetition.setText("获奖名单：");
		// The join button stays hidden until setBtnJoinState shows it for a known state.
		btnJoin.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		adapter = new FamousPersionAdapter(this);
		adapter.setData(data);
		// The header and footer are not selectable, so taps on them never reach the item click
		// listener; they are added before setAdapter, which older Android versions require.
		list.addHeaderView(headerView, null, false);
		list.addFooterView(footerView, null, false);
		list.setAdapter(adapter);
	}

	/**
	 * 根据报名状态设置报名按钮
	 */
	private void setBtnJoinState(int state) {
		btnJoin.setVisibility(View.VISIBLE);
		switch (state) {
		case 0:
			btnJoin.setBackgroundResource(R.drawable.bg_join3);
			btnJoin.setText("我要报名");
			break;
		case 1:
			btnJoin.setBackgroundResource(R.drawable.bg_join_no);
			btnJoin.setText("已报名");
			break;
		case 2:
			btnJoin.setBackgroundResource(R.drawable.bg_join3);
			btnJoin.setText("上传作品");
			break;
		default:
			btnJoin.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		btnAttention.setOnClickListener(this);
		btnJoin.setOnClickListener(this);
		rlTitleContent.setOnClickListener(this);
		rlTitleMembers.setOnClickListener(this);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the header wrapper, so the position maps to the
				// right user.
				UserBean bean = (UserBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(mContext, ExerciseMovieContentActivity.class);
				intent.putExtra("id", bean.getId());
				intent.putExtra("isjoin", isjoinId);
				intent.putExtra("typeFrom", 1);
				// The position counts the header, so the first winner sends medal 1.
				intent.putExtra("medal", position);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {

	}

	@Override
	public void finish() {
		// 活动列表用返回的数据更新这一项
		if (pBean != null) {
			Intent intent = new Intent();
			intent.putExtra("data", pBean);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {

	}

	/**
	 * This changes the button's background and also keeps pBean.isfollow in step with it.
	 */
	private void setBtnAttentionSelect(boolean isSelect) {
		if (isSelect) {
			btnAttention.setBackgroundResource(R.drawable.bg_attention_select);
			pBean.setIsfollow(1);
		} else {
			btnAttention.setBackgroundResource(R.drawable.bg_attention_normal);
			pBean.setIsfollow(0);
		}
	}

	/**
	 * 设置数据
	 */
	private void setContent() {
		titleBar.setTitleName(pBean.getName());
		String userPath = pBean.getHeadpic();
		if (!TextUtils.isEmpty(userPath)) {
			imageLoader.displayImage(userPath, ivUser, options);
		}
		// Sex "1" shows the boy icon; any other value, including null, shows the girl icon.
		if ("1".equals(pBean.getSex())) {
			ivSex.setImageResource(R.drawable.myspace_sex_boy);
		} else {
			ivSex.setImageResource(R.drawable.myspace_sex_girl);
		}
		btnAttention.setVisibility(View.VISIBLE);
		setBtnAttentionSelect(pBean.getIsfollow() == 1);

		isjoinId = pBean.getIsjoin() + "";
		setBtnJoinState(pBean.getIsjoin());
		int userLevel = UserLevelUtil.getUserLevelDrawable(pBean.getLevel());
		// -1 means there is no icon for this level, so the level view is hidden.
		if (userLevel == -1) {
			ivLevel.setVisibility(View.GONE);
		} else {
			ivLevel.setImageResource(userLevel);
		}
		tvUserName.setText(pBean.getUsername());
		// getTime is in seconds; multiplying by 1000L gives milliseconds in long arithmetic.
		tvTime.setText(TimeUtils.parserDate(pBean.getTime() * 1000L));
		tvName.setText(pBean.getName());
		if (TextUtils.isEmpty(pBean.getContent())) {
			tvExerciseTime.setText("暂无介绍");
		} else {
			tvExerciseTime.setText(pBean.getContent() + "");
		}
		String videoUrl = pBean.getUrl();
		// The video player is used only when there is a URL, with pic passed along as its picture;
		// otherwise the player is hidden.
		if (!TextUtils.isEmpty(videoUrl)) {
			videoView.setActivity(this);
			videoView.setDataSource(pBean.getPic(), videoUrl);
		} else {
			videoView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(pBean.getPic())) {
			imageLoader.displayImage(pBean.getPic(), ivContent, options);
		}

		// A null stage8 keeps the previous winner list.
		if (pBean.getStage8() != null) {
			data = pBean.getStage8();
			adapter.setData(data);
		}

		List<ImageTextBean> temp = pBean.getIntro();
		if (temp != null) {
			// Clearing the old views first stops each reload on resume from adding the intro
			// blocks a second time.
			llBottomContent.removeAllViews();
			for (ImageTextBean itBean : temp) {
				ImageTextView itView = new ImageTextView(mContext);
				itView.setImageText(itBean);
				llBottomContent.addView(itView);
			}
		}
	}

	@Override
	protected void onStop() {
		// Playback is stopped when the screen leaves unless it has already stopped, and this
		// happens before NetActivity cancels its requests.
		if (!videoView.isStoped) {
			videoView.destoryPlay();
		}
		super.onStop();
	}
}
