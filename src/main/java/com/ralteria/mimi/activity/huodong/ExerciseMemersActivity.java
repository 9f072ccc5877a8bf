/*
 * Shows a paged, searchable list of the people signed up for one activity stage, fetched 10 at a
 * time from the activity_users endpoint. initData reads the activity and stage ids from the
 * launching intent, attaches the adapter and sends the first request. The search button, the
 * keyboard search action and the pull gestures each set the shared start offset and username
 * filter before calling postMemers. result parses the reply and either replaces the adapter's rows
 * when start is 0 or appends them, then stops the refresh indicator. Tapping a row opens its
 * detail screen, and tapping an avatar opens that user's personal zone.
 */
package com.ralteria.mimi.activity.huodong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.adapter.MBaseAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.view.MaskImage;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

//某训活动参与者界面
public class ExerciseMemersActivity extends NetActivity implements TitleBar.TitleBarCallBack{
	
	private TitleBar tb_em;
	private EditText et_content;
	private ImageButton ib_search;
	private PullToRefreshListView ptrListView;
	
	private int activityid ,stageid;//活动标识，场次标识
	/**
	 * Passed in by the launching intent and only forwarded to the detail screen on row tap.
	 */
	private String isjoinId;
    private List<UserBean> data;
    /**
     * Current name filter; empty or null means the request carries no name and returns all
     * members.
     */
    private String username;
    /**
     * Row offset sent with each request; 0 marks a fresh list that result replaces rather than
     * appends to.
     */
    private int start = 0;
    
    private ExcerciseMemersAdapter adapter;
    
    protected void onCreate(Bundle savedInstanceState) {
    	// The layout is set before super.onCreate, so any view lookup done during the base class's
    	// creation finds these views.
    	setContentView(R.layout.activity_exercisememers);
    	super.onCreate(savedInstanceState);
    }

	@Override
	public void onLeftFunc() {
		finish();
	}

	@Override
	public void onRightFunc() {
		
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.ib_search_em://按名字查找成员
			// A new search restarts paging at offset 0, so result replaces the list instead of
			// appending to it.
			username = et_content.getText().toString().trim();
			start = 0;
			postMemers();
			break;
		}
	}
	@Override
	protected void result(String result) {
		LogUtil.e(result);
		Gson gson = new Gson();
		BaseBean<UserBean> bean = gson.fromJson(result,
				new TypeToken<BaseBean<UserBean>>() {}.getType());
		// Only a result code of 1 counts as success; any other code keeps the current rows and
		// shows a network error.
		if (bean.getResult() == 1) {
			data = bean.getData();
			// With start at 0 an empty page clears the list, and the toast depends on whether a
			// name filter was active.
			if (start == 0) {
				if(data == null || data.size() == 0){
					if(!TextUtils.isEmpty(username)) {
						ToastAlone.show(mContext, "抱歉，没找到相关人员");
					}else {
						ToastAlone.show(mContext, "该活动还没有报名成员");
					}
					adapter.clearData();
				}else {
					adapter.setData(data);
				}
			}else {
				// On a later page an empty reply only means nothing more to load, so existing rows
				// stay.
				if(data == null || data.size() == 0) {
					ToastAlone.show(mContext, this.getResources().getString(R.string.refresh_complete));
				}else {
					adapter.addData(data);
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			ToastAlone.show(mContext, "网络错误");
		}
		// The refresh indicator is stopped on success and on failure alike, so a pull gesture
		// never stays spinning.
		if(ptrListView.isRefreshing()){
			ptrListView.onRefreshComplete();
		}
	}
	
	@Override
	protected void initView() {
		tb_em = (TitleBar) this.findViewById(R.id.tb_particitants_excercise);
		et_content = (EditText) findViewById(R.id.et_content_em);
		ib_search = (ImageButton) findViewById(R.id.ib_search_em);
		ptrListView = (PullToRefreshListView) findViewById(R.id.memerslist_excercise);
	}

	@Override
	protected void initData() {
		// -1 is used when the intent lacks the ids; it is still sent as is.
		activityid = getIntent().getIntExtra("activityid", -1);
		stageid = getIntent().getIntExtra("stageid", -1);
		isjoinId = getIntent().getStringExtra("isjoin");
		adapter = new ExcerciseMemersAdapter(this);
		//set to the list view
		ptrListView.setAdapter(adapter);
		postMemers();
	}
	
	private void postMemers() {
		// Every request, whether first load, search or paging, goes through here with the current
		// start and username.
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("activityid", activityid + "");
		params.put("stageid", stageid + "");
		params.put("start", start + "");
		params.put("limit", "10");
		// The name parameter is left out entirely when no filter is set, rather than sent empty.
		if(!TextUtils.isEmpty(username)) {
			params.put("name", username);
		}
		post("index.php?m=activity&c=api&a=activity_users", params);
	}

	@Override
	protected void onUseInstanceState(Bundle bundle) {
		
	}

	@Override
	protected void setListener() {
		tb_em.setOnTitleBarListener(this);
		ib_search.setOnClickListener(this);
		et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
	                    @Override  
	                    public boolean onEditorAction(TextView v, int actionId,  
	                            KeyEvent event) {  
	                        switch (actionId) {  
	                        case EditorInfo.IME_ACTION_SEARCH:
	                        	username = et_content.getText().toString().trim();
	                    		start = 0;
	                    		postMemers();
	                            break;  
	  
	                        default:  
	                            break;  
	                        }  
	                        // Returning false leaves the editor action unconsumed, so the keyboard
	                        // still handles it normally.
	                        return false;  
	                    }  
	                });
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down drops any search: it clears the field and filter and reloads
						// from offset 0.
						start = 0;
						username="";
						et_content.setText("");
						postMemers();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// The offset for the next page is the number of rows already shown, e.g.
						// 20 rows loaded means start=20 and the next 10 are requested.
						// A pull-up after a search keeps its name, so the offset counts its rows.
						start = adapter.getData().size();
						postMemers();
					}
				});
		
				ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
								// position-1 skips the header row that the pull-to-refresh list
								// places at position 0.
								UserBean bean=adapter.getData().get(position-1);
								Intent intent=new Intent(mContext,ExerciseMovieContentActivity.class);
								intent.putExtra("id", bean.getId());
								intent.putExtra("isjoin", isjoinId);
								startActivity(intent);
							}
						});
	}
	/**
	 * Renders one member per row with avatar, nickname, score, sex icon and a position tag, and
	 * links the avatar to the user's personal zone.
	 */
	private class ExcerciseMemersAdapter extends MBaseAdapter<UserBean> {
		public ExcerciseMemersAdapter(Context context) {
			super(context);
			// The default photo is used while loading, for an empty URL and on load failure, and
			// images are cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
			.cacheInMemory().cacheOnDisc()
			.showStubImage(R.drawable.default_user_photo)
			.showImageForEmptyUri(R.drawable.default_user_photo)
			.showImageOnFail(R.drawable.default_user_photo).build();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_exercise_content3, null);
				ViewHolder holder = new ViewHolder();
				holder.mi_photo = (MaskImage) convertView.findViewById(R.id.ivUser);
				holder.iv_sex = (ImageView) convertView.findViewById(R.id.img_user_sex_baoming);
				holder.ivTag = (ImageView) convertView.findViewById(R.id.ivTag);
				holder.tv_username = (TextView) convertView.findViewById(R.id.tvUserName);
				holder.tv_score = (TextView) convertView.findViewById(R.id.tvScore);
				
				convertView.setTag(holder);
			} else {
				((ViewHolder) convertView.getTag()).reSet();
			}
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			final UserBean bean = data.get(position);
			String headPic=bean.getHeadpic();
			// The first row gets the top tag, the last row the bottom tag, others the middle tag;
			// a single row is both, and the position 0 check wins, so it gets the top tag.
			if(position == 0)holder.ivTag.setImageResource(R.drawable.ic_item_exercise_tag_top1);
			else if(position == data.size() - 1)holder.ivTag.setImageResource(R.drawable.ic_item_exercise_tag_bottom1);
			else holder.ivTag.setImageResource(R.drawable.ic_item_exercise_tag_mid1);
			if (!TextUtils.isEmpty(headPic)) {
				imageLoader.displayImage(headPic, holder.mi_photo, options);
			} else {
				holder.mi_photo.setImageResource(R.drawable.default_user_photo);
			}
			holder.tv_username.setText(bean.getNickname());
			int score = bean.getScore();
			// Scores above 10000 are shown in units of 10000 with two decimals, e.g. 12345 becomes
			// 1.2345 and shows as "1.23万"; exactly 10000 shows as "10000".
			if(score > 10000){
				float fscore =  (float)(score*1.0/10000);
				holder.tv_score.setText(String.format("%.2f", fscore)+"万");
			}else {
				holder.tv_score.setText(String.valueOf(score));
			}
			// Only a sex value of 1 gets the boy icon; any other value, including unset, gets the
			// girl icon.
			if(1==bean.getSex()){
				holder.iv_sex.setImageResource(R.drawable.myspace_sex_boy);
			}else{
				holder.iv_sex.setImageResource(R.drawable.myspace_sex_girl);
			}
			holder.mi_photo.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,PersonalZoneActivity.class);
					intent.putExtra("userid", bean.getUserid()+"");
					context.startActivity(intent);
				}
		});
			return convertView;
		}
		private class ViewHolder {
			public MaskImage mi_photo;// 头像
			public ImageView iv_sex;// 性别
			public TextView tv_score;
			public TextView tv_username;
			public ImageView ivTag;
			/**
			 * Sex icon is not reset here because getView always sets it for every row.
			 */
			public void reSet() {
				mi_photo.setImageResource(R.drawable.default_user_photo);
				ivTag.setImageResource(R.drawable.ic_item_exercise_tag_mid1);
				tv_username.setText("");
				tv_score.setText("");
			}
		}
	}
}
