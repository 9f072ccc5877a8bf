/*
 * Shows one featured-person activity: a header with the poster's profile, a video or picture and
 * the description, a list of winners, and a footer with expandable intro content and a link to the
 * full member list. Each onResume posts the activity id to the detail endpoint, and result parses
 * the reply into pBean, which setContent then spreads over the header, list and footer. pBean is
 * the shared state: the follow button, the member link and the list all read it, and a successful
 * follow request writes the new follow flag back into it. The video player is released in onStop.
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
 * 名人撩屏界面
 * 
 * @Title: FamousPersionActivity.java
 */
public class FamousPersionActivity extends NetActivity implements TitleBar.TitleBarCallBack {
	/**
	 * Backing list for the adapter; refreshList replaces it with the winners from the latest
	 * detail response.
	 */
	private List<UserBean> data = new ArrayList<UserBean>();
	private FamousPersionAdapter adapter;
	private ListView list;
	private View headerView;
	private View footerView;
	/**
	 * Activity id from the "exerciseId" extra; stays -1 when the extra is absent.
	 */
	private int id;
	private TitleBar titleBar;
	private TextView tvUserName;
	private TextView tvTime;
	private TextView tvName;
	private TextView tvExerciseTime;
	private ImageView ivContent;// 动态图片
	private RelativeLayout rlTitleContent;// 动态
	private RelativeLayout rlTitleMembers;// 参赛选手
	private ImageView ivTagContent;// 动态show
	private ImageView ivTagMember;// 参赛选手show

	private LinearLayout llBottomContent;// 动态
	private LinearLayout llContent;
	private LinearLayout llMembers;

	private MaskImage ivUser;
	private Button btnJoin;
	private Button btnAttention;
	private Button btnDownLoad;
	private ImageView ivLevel;
	private ImageView ivSex;// 区分男女

	/**
	 * Latest parsed detail; null until the first response arrives.
	 */
	private ParticipantBean pBean;
	/**
	 * The join state as text, passed on to the member and movie screens.
	 */
	private String isjoinId;

	private FFmpegVideoView2 videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so anything the base class does during onCreate
		// already finds the inflated views.
		setContentView(R.layout.activity_famous_persion);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// The detail is fetched again on every resume, so follow and join state are refreshed when
		// the user comes back from another screen.
		postCotentData();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAttention:
			// pBean can't be null here: the follow button stays hidden from initView until
			// setContent makes it visible, and setContent runs only with a non-null pBean. A flag
			// of 1 sends 0 (unfollow); any other value sends 1 (follow).
			int attention = pBean.getIsfollow();
			if (attention == 1) {
				postAttention(0);
			} else {
				postAttention(1);
			}
			break;
		case R.id.rlTitleMember:
			// Before the detail arrives there is no stage id to hand on, so the tap is ignored.
			if (pBean == null) {
				break;
			}
			Intent intent = new Intent(this, ExerciseMemersActivity.class);
			intent.putExtra("activityid", id);
			intent.putExtra("isjoin", isjoinId);
			intent.putExtra("stageid",pBean.getNowstageid());
			startActivity(intent);
			break;
		case R.id.rlTitleContent:
			// Tapping the content title toggles the intro section and flips the arrow's selected
			// state to match.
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
		params.add("id", id + "");
		// The request is sent even when id is -1.
		params.add("type", "2");
		post("index.php?m=activity&c=api&a=activity_detail", params);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void result(String result) {
		BaseBean<ParticipantBean> bean = new Gson().fromJson(result, new TypeToken<BaseBean<ParticipantBean>>() {
		}.getType());
		// Only the first entry of the data list is used.
		pBean = bean.getData().get(0);
		setContent();
	}

	/**
	 * 关注
	 */
	private void postAttention(final int type) {

		RequestParams params = new RequestParams();
        params.put("useredid",pBean.getUserid()+"");
        params.put("type",type+"");
        post("index.php?m=user&c=api&a=follow", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            LogUtil.e(tag, content);
                            try {
                                BaseBean bb = new Gson().fromJson(content, BaseBean.class);
                                if (bb.getResult() == 1) {
                                    if (1==type) {
										ToastAlone.show(mContext, "关注成功");
									} else {
										ToastAlone.show(mContext, "取消关注");
									}
                                    // Keeps the button and pBean.isfollow in step, so the next tap
                                    // sends the opposite request.
                                    setBtnAttentionSelect(1==type);
                                } else {
                                    ToastAlone.show(mContext, "网络错误");
                                }
                            } catch (Exception e) {
                                LogUtil.e(tag, "json解析错误");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {

                        ToastAlone.show(mContext, "网络错误");

                    }
                });
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		list = (ListView) findViewById(R.id.list);

		// The header and footer are inflated on their own, with no parent, and most widgets are
		// looked up inside them rather than in the activity layout.
		headerView = View.inflate(mContext, R.layout.view_header_exercise_content, null);
		footerView = View.inflate(mContext, R.layout.view_footer_exercise_content, null);

		ivUser = (MaskImage) headerView.findViewById(R.id.ivUser);
		ivLevel = (ImageView) headerView.findViewById(R.id.ivLevel);
		ivSex = (ImageView) headerView.findViewById(R.id.img_user_sex);
		btnJoin = (Button) headerView.findViewById(R.id.btnJoin);
		btnAttention = (Button) headerView.findViewById(R.id.btnAttention);
		// Hidden until data loads, which also keeps onClick from reading a null pBean.
		btnAttention.setVisibility(View.GONE);
		btnDownLoad = (Button) headerView.findViewById(R.id.btn_download);
		tvUserName = (TextView) headerView.findViewById(R.id.tvUserName);
		tvTime = (TextView) headerView.findViewById(R.id.tvTime);
		tvName = (TextView) headerView.findViewById(R.id.tvName);
		tvExerciseTime = (TextView) headerView.findViewById(R.id.tvExerciseTime);

		ivContent = (ImageView) headerView.findViewById(R.id.ivContent);
		llBottomContent = (LinearLayout) footerView.findViewById(R.id.llBottomContent);
		rlTitleContent = (RelativeLayout) footerView.findViewById(R.id.rlTitleContent);
		rlTitleMembers = (RelativeLayout) footerView.findViewById(R.id.rlTitleMember);

		llContent = (LinearLayout) footerView.findViewById(R.id.llContent);
		llMembers = (LinearLayout) footerView.findViewById(R.id.llMembers);

		ivTagContent = (ImageView) footerView.findViewById(R.id.ivTagContent);
		ivTagMember = (ImageView) footerView.findViewById(R.id.ivTagMember);

		videoView = (FFmpegVideoView2) headerView.findViewById(R.id.ffvv_myVideo2);
		videoView.setConvertView(videoView);
		TextView tvTitleCompetition=(TextView)headerView.findViewById(R.id.tvTitleCompetition);
		tvTitleCompetition.setText("获奖名单：");
		// The competition bar and the join button are hidden for this screen; setBtnJoinState may
		// show the button again.
		headerView.findViewById(R.id.comBar).setVisibility(View.GONE);
		btnJoin.setVisibility(View.GONE);


	}

	@Override
	protected void initData() {
		id = getIntent().getIntExtra("exerciseId", -1);
		// Without a valid id no adapter is set and the header and footer are never attached, so
		// the screen stays empty.
		if (id != -1) {
			adapter = new FamousPersionAdapter(this);
			adapter.setData(data);
			// The header and footer are added before setAdapter, which older ListView versions
			// require. Passing false keeps them from being selectable as list items.
			list.addHeaderView(headerView, null, false);
			list.addFooterView(footerView, null, false);
			list.setAdapter(adapter);
		}
	}

	/**
	 * 根据报名状态设置报名按钮
	 *
	 * @param state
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
		case 3:
			btnJoin.setVisibility(View.GONE);
			break;
		case 4:
			btnJoin.setVisibility(View.GONE);
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		btnAttention.setOnClickListener(this);
		rlTitleContent.setOnClickListener(this);
		rlTitleMembers.setOnClickListener(this);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// getItemAtPosition accounts for the header, so this is a winner bean. The raw
				// position still counts the header: the first winner arrives as 1.
				UserBean bean = (UserBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(mContext,ExerciseMovieContentActivity.class);
				intent.putExtra("id", bean.getId());
				intent.putExtra("isjoin", isjoinId);
				intent.putExtra("typeFrom", 1);
				// medal gets that raw position, so first place is 1, second is 2, and so on.
				intent.putExtra("medal",position);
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
	protected void onUseInstanceState(Bundle bundle) {

	}

	private void refreshList() {
		// The list reference is swapped for the winners list from pBean, and the adapter is given
		// the new list.
		data = pBean.getStage8();
		adapter.setData(data);
	}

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
		// Every field below comes from the same response, so a repeated resume simply overwrites
		// the earlier values.
		if (pBean != null) {
			titleBar.setTitleName(pBean.getStage8name());
			String userPath = pBean.getHeadpic();
			if (!TextUtils.isEmpty(userPath)) {
				imageLoader.displayImage(userPath, ivUser,options);
			}
			// Only the string "1" picks the male icon; any other value, including null, shows the
			// female one.
			if ("1".equals(pBean.getSex())) {
				ivSex.setImageResource(R.drawable.myspace_sex_boy);
			} else {
				ivSex.setImageResource(R.drawable.myspace_sex_girl);
			}
			btnAttention.setVisibility(View.VISIBLE);
			setBtnAttentionSelect(pBean.getIsfollow() == 1);
			
			isjoinId=pBean.getIsjoin()+"";
			setBtnJoinState(pBean.getIsjoin());
			int userLevel = UserLevelUtil.getUserLevelDrawable(pBean.getLevel());
			// A result of -1 from UserLevelUtil means no icon exists for this level, so the level
			// view is hidden.
			if (userLevel == -1) {
				ivLevel.setVisibility(View.GONE);
			} else {
				ivLevel.setImageResource(userLevel);
			}
			tvUserName.setText(pBean.getUsername());
			// The server time is in seconds. Multiplying by 1000L gives milliseconds as a long:
			// 1500000000 becomes 1500000000000, which would overflow an int.
			tvTime.setText(TimeUtils.parserDate(pBean.getTime()*1000L));
			tvName.setText(pBean.getName());
			if (TextUtils.isEmpty(pBean.getContent())) {
				tvExerciseTime.setText("暂无介绍");
			} else {
				tvExerciseTime.setText(pBean.getContent() + "");
			}
            String videoImage = pBean.getPic();
            String videoUrl = pBean.getUrl();
            // A video URL makes the player use pic as its cover. With no URL the player is hidden
            // instead.
            if (!TextUtils.isEmpty(videoUrl)) {
                videoView.setActivity(this);
                videoView.setDataSource(videoImage, videoUrl);
            } else {
                videoView.setVisibility(View.GONE);
            }

			// The same pic is also loaded into the static content image.
			String imageContent = pBean.getPic();
			if (!TextUtils.isEmpty(imageContent)) {
				imageLoader.displayImage(imageContent,ivContent,options);
			}

			refreshList();

			List<ImageTextBean> temp = pBean.getIntro();
			if (temp != null) {
				// Old intro views are cleared first, so refetching on resume doesn't add them
				// twice. A null intro leaves the previous views in place.
				llBottomContent.removeAllViews();
				for (ImageTextBean itBean : temp) {
					ImageTextView itView = new ImageTextView(mContext);
					itView.setImageText(itBean);
					llBottomContent.addView(itView);
				}
			}

		}
	}

	@Override
    protected void onStop() {
        // Playback is released only if the player has not already stopped.
        if (!videoView.isStoped){
            videoView.destoryPlay();
        }
        super.onStop();
    }
}
