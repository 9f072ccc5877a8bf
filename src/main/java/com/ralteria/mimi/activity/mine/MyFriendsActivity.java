/*
 * Hosts three tabs of MyFriendsFragment and a keyword search bar that reloads the visible tab.
 * initData registers one fragment instance per tab, each told apart only by its "tag" argument,
 * shows the first tab and posts a request for new friends. result sets the prompt dot from the
 * friend list it parses. The radio group switches tabs through frMamager, and the search, clear
 * and keyboard search actions all end in refreshFragment on whichever fragment frMamager shows
 * last.
 */
package com.ralteria.mimi.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.FriendBean;
import com.ralteria.mimi.fragment.mine.MyFriendsFragment;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.FragmentChangeManager;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;

public class MyFriendsActivity extends NetActivity implements TitleBar.TitleBarCallBack,
		RadioGroup.OnCheckedChangeListener {

	private TitleBar titleBar;
	private RadioGroup rgCatagory;
	private FragmentChangeManager frMamager;
	private ImageButton searchBtn, deleteBtn;
	private EditText keyword;
	private ImageView ivPromptPoint;

	@Override
	protected void onCreate(Bundle bundle) {
		setContentView(R.layout.activity_myfriends);
		super.onCreate(bundle);
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		rgCatagory = (RadioGroup) findViewById(R.id.myfriends_rg_catagory);
		searchBtn = (ImageButton) findViewById(R.id.myfriends_sct_search);
		deleteBtn = (ImageButton) findViewById(R.id.myfriends_sct_delete);
		keyword = (EditText) findViewById(R.id.myfriends_sct_keyword);
		ivPromptPoint = (ImageView) findViewById(R.id.msg_new_point);
	}

	@Override
	protected void initData() {
		// Fragments are swapped inside mine_myfriend_frame; tags 1, 2 and 3 map to state1, state2
		// and state3.
		frMamager = new FragmentChangeManager(this, R.id.mine_myfriend_frame);

		Bundle bundle = new Bundle();
		bundle.putInt("tag", 1);
		frMamager.addFragment("state1", MyFriendsFragment.class, bundle);

		Bundle bundle2 = new Bundle();
		bundle2.putInt("tag", 2);
		frMamager.addFragment("state2", MyFriendsFragment.class, bundle2);

		Bundle bundle3 = new Bundle();
		bundle3.putInt("tag", 3);
		frMamager.addFragment("state3", MyFriendsFragment.class, bundle3);

		// The first tab is shown at once, and the new-friend check runs on every creation of this
		// screen.
		frMamager.onFragmentChanged("state1");
		hasNewFriends();
	}

	@Override
	protected void setListener() {
		rgCatagory.setOnCheckedChangeListener(this);
		titleBar.setOnTitleBarListener(this);
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the field, and reloads only when a keyword was set, so clearing an empty
				// field does not reload the tab.
				if (!TextUtils.isEmpty(keyword.getText().toString().trim())) {
					keyword.setText("");
					refreshFragment("");
				} else {
					keyword.setText("");
				}
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A blank or whitespace-only keyword shows a prompt toast instead of a search.
				if (!TextUtils.isEmpty(keyword.getText().toString().trim())) {
					refreshFragment(keyword.getText().toString().trim());
				} else {
					ToastAlone.show(mContext, "请输入关键字");
				}
			}
		});

		keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// The keyboard's search key searches with the field text as typed, and reports the
				// event as handled only for that action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					refreshFragment(keyword.getText().toString());
					handled = true;
				}
				return handled;
			}
		});
	}

	private void refreshFragment(String keyword) {
		// The cast holds because every tab registered in initData is a MyFriendsFragment.
		MyFriendsFragment fr = (MyFriendsFragment) frMamager.mLastTab
				.getFragment();
		fr.refreshData(keyword);
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onLeftFunc() {
		this.finish();
	}

	@Override
	public void onRightFunc() {
		// The title bar's right button opens the add screen.
		startActivity(new Intent(mContext, AddActivity.class));
	}

	@Override
	protected void result(String result) {
		Gson gson = new Gson();
		BaseBean<FriendBean> baseBean = gson.fromJson(result,
				new TypeToken<BaseBean<FriendBean>>() {
				}.getType());

		// The dot shows only when result is 1 and the data list holds at least one entry;
		// otherwise it is hidden.
		if (baseBean.getResult() == 1 && baseBean.getData().size() > 0) {
			ivPromptPoint.setVisibility(View.VISIBLE);
		} else {
			ivPromptPoint.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio ids map to tab keys: friends to state1, group to state2, new friend to state3; any
		// other id is ignored.
		switch (checkedId) {
		case R.id.myfriends_rb_friends: {
			frMamager.onFragmentChanged("state1");
		}
			break;
		case R.id.myfriends_rb_group: {
			frMamager.onFragmentChanged("state2");
		}
			break;
		case R.id.myfriends_rb_new_friend: {
			frMamager.onFragmentChanged("state3");
		}
			break;

		default:
			break;
		}
	}

	public void hasNewFriends() {
		RequestParams params = new RequestParams();
		// Asks for the first ten entries with new set to 1; the response is only checked for being
		// non-empty, so ten is enough.
		params.add("userid", CommonUtils.getUserId());
		params.add("start", "0");
		params.add("limit", "10");
		params.add("new", "1");
		post("index.php?m=feed&c=api&a=my_mifriends", params);
	}

}
