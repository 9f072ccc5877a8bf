/*
 * Shows a paged list of short videos from the server and lets the user act on each item: comment,
 * praise, collect, forward, gift, share, follow, open a profile or open a detail screen. Intent
 * extras read in initData select spike-id, keyword or block-type mode, and postListData builds
 * each request from that mode plus the offset in start. result() parses the reply and either
 * replaces or appends the adapter's rows, depending on the pull direction. Adapter callbacks
 * record the tapped item in mBean, which later network replies and onActivityResult update in
 * place before redrawing. The first player in adapter.getPre() is stopped on sorting, on scrolling
 * it out of view, on opening the add-video dialog and on pause.
 */
package com.ralteria.mimi.activity.vmovie;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.medialib.live.ffmpeg.NVideoBean;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.activity.PingLunListActivity;
import com.ralteria.mimi.activity.SendGiftActivity;
import com.ralteria.mimi.activity.ZhuanFaFriendsActivity;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.adapter.VmovieAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.VmovieBean;
import com.ralteria.mimi.utils.GetVideoPath;
import com.ralteria.mimi.utils.MediaTools;
import com.ralteria.mimi.utils.SoftInputManager;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.SNSDialog;
import com.ralteria.mimi.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 微电影列表
 */
public class VmovieListActivity extends NetActivity implements TitleBar.TitleBarCallBack 
{
	private PullToRefreshListView pullListview;
	private TitleBar titleBar;
	private LinearLayout toplv;
	private RelativeLayout rlBottom;
	private EditText etContent;
	private Button btnSend,btnReload;
	private LinearLayout llLoadFailed;
	private TextView tvRate,tvNum,tvTime,tvPopularity,tvType;
	private VmovieAdapter adapter;
	/**
	 * Item last touched through the adapter callback, or the one returned from the detail screen;
	 * comment posting and the request codes 5, 6 and 7 in onActivityResult change this object.
	 */
	private VmovieBean mBean;
	/**
	 * Holds only the last page parsed in result(), because it is reassigned on each successful
	 * reply; the adapter keeps the full list.
	 */
	private List<VmovieBean> data=new ArrayList<VmovieBean>();
	/**
	 * miaoshaId starts empty and keyword stays null unless the launching intent supplies them;
	 * either one being non-empty selects its request mode.
	 */
	private String miaoshaId="",keyword;
	/**
	 * Sort key "1" to "4", set by the four sort tabs; postListData sends it only in keyword mode.
	 */
	private String order="1";
	/**
	 * start is the paging offset, type is -1 when no block extra was given, and itemPosition is
	 * the data index of the item opened in the detail screen.
	 */
	private int start=0,type,itemPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_vmovie_list);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Handles the bottom dialog opened by the right title button. Row 0 opens the system picker
	 * for any video type, and its answer returns under request code 34; row 1 opens the recorder
	 * without expecting a result.
	 */
	private BottomDidalog.DialogItemClickListener listener1=new BottomDidalog.DialogItemClickListener() 
	{

		@Override
		public void onItemClick(Dialog dialog, String itemText, int position) 
		{
			Intent intent=new Intent();
			dialog.cancel();
			switch (position) 
			{
			case 0:
				
				intent.setType("video/*");  
				intent.setAction(Intent.ACTION_GET_CONTENT);  
				startActivityForResult(intent, 34); 
				
				break;
			case 1:
				intent=new Intent(mContext,MediaRecorderActivity.class);
				startActivity(intent);
				
				break;
			}

		}
	};

	@Override
	protected void initView() 
	{
		tvRate=(TextView)findViewById(R.id.tvRate);
		tvNum=(TextView)findViewById(R.id.tvNum);
		tvTime=(TextView)findViewById(R.id.tvTime);
		tvPopularity=(TextView)findViewById(R.id.tvPopularity);
		pullListview = (PullToRefreshListView) findViewById(android.R.id.list);
		titleBar=(TitleBar)findViewById(R.id.titleBar);
		toplv=(LinearLayout)findViewById(R.id.vmovie_list_lv);
		rlBottom=(RelativeLayout)findViewById(R.id.rlBottom);
		btnSend=(Button)findViewById(R.id.btnSend);
		tvType=(TextView)findViewById(R.id.tvType);
		etContent=(EditText)findViewById(R.id.etContnet);
		llLoadFailed=(LinearLayout)findViewById(R.id.llLoadFailed);
		btnReload=(Button)findViewById(R.id.btnReload);
	}

	@Override
	protected void initData() 
	{
		// The extras are checked in the order spike id, keyword, then type, the same order
		// postListData uses, so a spike id overrides the other two.
		miaoshaId=getIntent().getStringExtra("miaoshaid");
		keyword=getIntent().getStringExtra("keyword");
		type=getIntent().getIntExtra("type", -1);
		if(!TextUtils.isEmpty(miaoshaId))
		{
			// Spike mode hides the sort bar and the add button, since its requests always use
			// order "3" and ignore the tabs.
			toplv.setVisibility(View.GONE);
			titleBar.setTitleName("获奖视频");
			titleBar.showRightBtn(false);
		}
		else if(keyword!=null)
		{
			titleBar.setTitleName(keyword);
			titleBar.showRightBtn(true);
		}
		else if(type!=-1)
		{
			toplv.setVisibility(View.GONE);
			titleBar.showRightBtn(true);
			// A type outside 1 to 4 keeps the sort bar hidden and leaves the title as the layout
			// set it.
			switch (type) {
			case 1:
				titleBar.setTitleName("最新");
				break;
			case 2:
				titleBar.setTitleName("魅力榜");
				break;
			case 3:
				titleBar.setTitleName("主题");
				break;
			case 4:
				titleBar.setTitleName("发现");
				break;

			default:
				break;
			}
		}

		// The callback is attached and start reset to 0 before the first fetch, so the first page
		// fills the list from the top.
		adapter = new VmovieAdapter(this);
		adapter.setAdapterCallBack(adapterCallBack);
		pullListview.setAdapter(adapter);
		start=0;
		postListData();
	}

	@Override
	protected void setListener() 
	{
		titleBar.setOnTitleBarListener(this);
		btnSend.setOnClickListener(this);
		btnReload.setOnClickListener(this);

		// Pulling down restarts at offset 0. Pulling up uses the count already loaded as the
		// offset: with 20 rows, start is 20 and the server is asked for rows 20 to 29, since the
		// limit is 10.
		pullListview .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() 
		{
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				start=0;
				postListData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				start=adapter.getData().size();
				postListData();
			}
		});

		// Each sort tab highlights itself, greys the other three, scrolls to the top, sets its
		// order, empties the rows, stops the active player and fetches again from offset 0. The
		// three handlers that follow differ only in which tab is highlighted and the order value
		// sent.
		tvRate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				tvRate.setTextColor(getResources().getColor(R.color.bg_blue_light));
				tvRate.setBackgroundResource(R.drawable.bg_text_order);
				tvNum.setTextColor(getResources().getColor(R.color.text_gray));
				tvNum.setBackgroundColor(getResources().getColor(R.color.white));
				tvTime.setTextColor(getResources().getColor(R.color.text_gray));
				tvTime.setBackgroundColor(getResources().getColor(R.color.white));
				tvPopularity.setTextColor(getResources().getColor(R.color.text_gray));
				tvPopularity.setBackgroundColor(getResources().getColor(R.color.white));
				pullListview.getRefreshableView().setSelection(0);
				order="1";
				start=0;
				adapter.getData().clear();
				// The player is stopped because the rows it was bound to have just been removed.
				if(adapter!=null&&adapter.getPre().size()>0)
				{
					adapter.getPre().get(0).destoryPlay();
				}
				postListData();
			}
		});
		
		// Same sequence as the rate tab, with order "2".
		tvNum.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				tvNum.setTextColor(getResources().getColor(R.color.bg_blue_light));
				tvNum.setBackgroundResource(R.drawable.bg_text_order);
				tvRate.setTextColor(getResources().getColor(R.color.text_gray));
				tvRate.setBackgroundColor(getResources().getColor(R.color.white));
				tvTime.setTextColor(getResources().getColor(R.color.text_gray));
				tvTime.setBackgroundColor(getResources().getColor(R.color.white));
				tvPopularity.setTextColor(getResources().getColor(R.color.text_gray));
				tvPopularity.setBackgroundColor(getResources().getColor(R.color.white));
				pullListview.getRefreshableView().setSelection(0);
				order="2";
				start=0;
				adapter.getData().clear();
				if(adapter!=null&&adapter.getPre().size()>0)
				{
					adapter.getPre().get(0).destoryPlay();
				}
				postListData();
			}
		});
		
		// Same sequence as the rate tab, with order "3".
		tvTime.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				tvTime.setTextColor(getResources().getColor(R.color.bg_blue_light));
				tvTime.setBackgroundResource(R.drawable.bg_text_order);
				tvNum.setTextColor(getResources().getColor(R.color.text_gray));
				tvNum.setBackgroundColor(getResources().getColor(R.color.white));
				tvRate.setTextColor(getResources().getColor(R.color.text_gray));
				tvRate.setBackgroundColor(getResources().getColor(R.color.white));
				tvPopularity.setTextColor(getResources().getColor(R.color.text_gray));
				tvPopularity.setBackgroundColor(getResources().getColor(R.color.white));
				pullListview.getRefreshableView().setSelection(0);
				order="3";
				start=0;
				adapter.getData().clear();
				if(adapter!=null&&adapter.getPre().size()>0)
				{
					adapter.getPre().get(0).destoryPlay();
				}
				postListData();
			}
		});
		
		// Same sequence as the rate tab, with order "4".
		tvPopularity.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				tvPopularity.setTextColor(getResources().getColor(R.color.bg_blue_light));
				tvPopularity.setBackgroundResource(R.drawable.bg_text_order);
				tvNum.setTextColor(getResources().getColor(R.color.text_gray));
				tvNum.setBackgroundColor(getResources().getColor(R.color.white));
				tvTime.setTextColor(getResources().getColor(R.color.text_gray));
				tvTime.setBackgroundColor(getResources().getColor(R.color.white));
				tvRate.setTextColor(getResources().getColor(R.color.text_gray));
				tvRate.setBackgroundColor(getResources().getColor(R.color.white));
				pullListview.getRefreshableView().setSelection(0);
				order="4";
				start=0;
				adapter.getData().clear();
				if(adapter!=null&&adapter.getPre().size()>0)
				{
					adapter.getPre().get(0).destoryPlay();
				}
				postListData();
			}
		});
		
		pullListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				// The pull-to-refresh list counts its header as row 0, so list position 1 maps to
				// data index 0.
				itemPosition=position-1;
				Intent intent=new Intent(mContext,VmovieContentActivity.class);
				intent.putExtra("videoId", adapter.getData().get(itemPosition).getVideoid());
				// Request code 8 makes onActivityResult put the bean returned by the detail screen
				// back at itemPosition.
				startActivityForResult(intent, 8);
			}
		});
		pullListview.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) 
			{
				// The playing item's index is compared with the visible window after shifting for
				// the header row. With firstVisibleItem 5 and visibleItemCount 4, data indices 4
				// to 7 are on screen, so playback stops when current is below 4 or above 7. A
				// value of -1 never triggers the lower bound.
				if(adapter.getPre().size()>0)
				{
					int current=adapter.getPre().get(0).getCurState();
					// stop playback once the playing item scrolls out of view
					if((current>-1&&current<firstVisibleItem-1)||current>firstVisibleItem+visibleItemCount-2)
					{
						adapter.getPre().get(0).destoryPlay();
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) 
	{
		// Reload refetches with start left unchanged. Any other registered click is the send
		// button, which posts a comment on mBean.
		if(v.getId()==R.id.btnReload)
		{
			postListData();
		}
		else
		{
			String content=etContent.getText().toString();
			if(TextUtils.isEmpty(content))
			{
				ToastAlone.show(mContext, "输入不能为空！");
			}
			else
			{
				// The text is read before the field is cleared, then the keyboard and input bar
				// are hidden before the request goes out.
				SoftInputManager.hideSoftInput(this);
				etContent.setText("");
				rlBottom.setVisibility(View.GONE);
				postConmment(content);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// While the comment bar is shown, Back only hides it and consumes the event instead of
		// leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK & rlBottom.getVisibility()==View.VISIBLE) 
		{
			rlBottom.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void result(String result) 
	{
		LogUtil.e(result);
		// The list is shown again because onError hides it.
		pullListview.setVisibility(View.VISIBLE);
		BaseBean<VmovieBean> bean=new Gson().fromJson(result, new TypeToken<BaseBean<VmovieBean>>() {}.getType());
		// A result code of 1 is success. Any other code leaves the rows unchanged and only shows a
		// toast.
		if(bean.getResult()==1)
		{
			data=bean.getData();
		// In pull-from-start mode the page replaces the rows, and an empty page clears them. In
		// any other mode a non-empty page is appended, and an empty one means there is nothing
		// more to load.
		if(pullListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) 
		{
			if (data != null && data.size() != 0) 
			{
				adapter.setData(data);
			}else
			{
				ToastAlone.show(mContext, mContext.getString(R.string.refresh_novideo2));
				adapter.clearData();
			}
		}
		else
		{
			if (data != null && data.size() != 0) 
			{
				adapter.addData(data);
			}
			else
			{
				ToastAlone.show(mContext, mContext.getString(R.string.refresh_complete));
			}
		}
		}
		else
		{
			ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
		}
		// The refresh spinner is closed on every path that parses, including server-reported
		// failure.
		if (pullListview.isRefreshing()) 
		{
			pullListview.onRefreshComplete();
		}

	}
	
	@Override
	protected void onError(String error)
	{
		// The list is hidden before the base class handles the error, and result() makes it
		// visible again.
		pullListview.setVisibility(View.GONE);
		super.onError(error);
	}

	/**
	 * No saved state is restored.
	 */
	@Override
	protected void onUseInstanceState(Bundle bundle) 
	{

	}

	@Override
	public void onLeftFunc()
	{
		finish();
	}

	@Override
	public void onRightFunc() 
	{
		// Players are stopped and then removed from getPre, so later size checks in the scroll
		// listener and onPause find nothing to stop.
		if(adapter!=null&&adapter.getPre().size()>0)
		{
			adapter.getPre().get(0).destoryPlay();
			adapter.getPre().clear();
		}
		// Dialog rows come from the dialog_list4 array; listener1 maps row 0 to picking a file and
		// row 1 to recording.
		BottomDidalog bdd = new BottomDidalog(mContext,
				R.array.dialog_list4);
		bdd.setCanceledOnTouchOutside(true);
		bdd.setOnDialogItemClickListener(listener1);
		bdd.show();
	}
	private void postListData()
	{
		// Spike mode always sends order "3", keyword mode sends the chosen order, and block mode
		// sends no order at all. Paging fields are added in every mode. For example, keyword mode
		// with order "2" at offset 10 sends keywords, order=2, start=10 and limit=10.
		RequestParams params = new RequestParams();
		if(!TextUtils.isEmpty(miaoshaId))
		{
			params.put("spikeid", miaoshaId);
			params.put("order", "3");
		}
		else if(!TextUtils.isEmpty(keyword))
		{
			params.put("keywords", keyword);
			params.put("order", order);
		}
		else if(type!=-1)
		{
			params.put("block", Integer.toString(type));
		}
		params.put("start",String.valueOf(start));
		params.put("limit", "10");
		post("index.php?m=video&c=api&a=video_list",params);
	}

	/**
	 * 评论
	 * @param content
	 */
	private void postConmment(final String content)
	{
		// The comment targets mBean with type "1" and the userId held by the base activity. On
		// success only the local count grows by one; the list is not refetched.
		RequestParams params = new RequestParams();
		params.put("id", mBean.getVideoid()+"");
		params.put("type", "1");
		params.put("content", content);
		params.put("userid", userId);
		post("index.php?m=comment&c=api&a=comment", params, new AsyncHttpResponseHandler() 
		{
			@SuppressWarnings("rawtypes")
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
			{
				if(responseBody!=null)
				{
					String response=new String(responseBody);
					try 
					{
						// Parsing uses the raw BaseBean because only the result code is read. A
						// parse failure is logged and shows no toast.
						BaseBean bb=new Gson().fromJson(response, BaseBean.class);
						if(bb.getResult()==1)
						{
							int num=mBean.getCommentnum()+1;
							mBean.setCommentnum(num);
							adapter.notifyDataSetChanged();
							ToastAlone.show(mContext, "评论成功");
						}
						else
						{
							ToastAlone.show(mContext, "评论失败");
						}
					} 
					catch (Exception e) 
					{
						LogUtil.e(tag,"json解析错误");
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) 
			{
				ToastAlone.show(mContext, "网络错误");
			}
		});	
	}
	
	/**
	 * 赞
	 * @param bn
	 * @param i
	 */
	private void postPraise(VmovieBean bn,int i) 
	{
		// Status 1 adds a praise and 0 removes it. The local flag and count change only after the
		// server returns result 1; for example, a count of 5 with status 0 becomes 4 with ispraise
		// 0.
		RequestParams params = new RequestParams();
		params.put("lid", bn.getVideoid()+"");
		params.put("typeid", "1");
		params.put("status", i+"");
		final VmovieBean bean=bn;
		// These final copies let the async callback reach the arguments. The local named type
		// hides the block-type field inside this method.
		final int type=i;
		post("index.php?m=feed&c=api&a=praisenum", params, new AsyncHttpResponseHandler() 
		{
			@SuppressWarnings("rawtypes")
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
			{
				if(responseBody!=null)
				{
					String response=new String(responseBody);
					LogUtil.e(tag,response);
					try 
					{
						BaseBean bb=new Gson().fromJson(response, BaseBean.class);
						if(bb.getResult()==1)
						{
							int num=bean.getPraisenum();
							if(type==1)
							{
								num++;
								bean.setIspraise(1);
								ToastAlone.show(mContext, "赞成功");
							}
							else
							{
								num--;
								bean.setIspraise(0);
								ToastAlone.show(mContext, "取消赞");
							}
							bean.setPraisenum(num);
							adapter.notifyDataSetChanged();
						}
						else
						{
							ToastAlone.show(mContext, "请求失败");
						}
					} 
					catch (Exception e) 
					{
						LogUtil.e(tag,"json解析错误");
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) 
			{
				ToastAlone.show(mContext, "网络错误");
			}
		});	
	}
	
	/**
	 * 收藏
	 * @param bn
	 * @param i
	 */
	private void postCollection(VmovieBean bn,int i) 
	{
		// Works like praise but also sends userid. Status 1 collects and increments the count, and
		// 0 uncollects and decrements it.
		RequestParams params = new RequestParams();
		params.put("lid", bn.getVideoid());
		params.put("typeid", "1");
		params.put("userid", userId);
		params.put("status", i+"");
		final VmovieBean bean=bn;
		final int type=i;
		post("index.php?m=feed&c=api&a=collectnum", params, new AsyncHttpResponseHandler() 
		{
			@SuppressWarnings("rawtypes")
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
			{
				if(responseBody!=null)
				{
					String response=new String(responseBody);
					LogUtil.e(tag,response);
					try 
					{
						BaseBean bb=new Gson().fromJson(response, BaseBean.class);
						if(bb.getResult()==1)
						{
							int num=bean.getCollectnum();
							if(type==1)
							{
								num++;
								bean.setIscollect(1);
								ToastAlone.show(mContext, "收藏成功");
							}
							else
							{
								num--;
								bean.setIscollect(0);
								ToastAlone.show(mContext, "取消收藏");
							}
							bean.setCollectnum(num);
							adapter.notifyDataSetChanged();
						}
						else
						{
							ToastAlone.show(mContext, "请求失败");
						}
					} 
					catch (Exception e) 
					{
						LogUtil.e(tag,"json解析错误");
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) 
			{
				ToastAlone.show(mContext, "网络错误");
			}
		});	
	}
	
	/**
	 * 关注
	 * @param bn
	 * @param i
	 */
	private void postAttention(VmovieBean bn,int i) 
	{
		// Type 1 follows the item's author and 0 unfollows. On success the bean's follow value is
		// set to the requested type, and the toast is chosen from that new value.
		RequestParams params = new RequestParams();
		params.put("useredid",bn.getUserid());
		params.put("type", i+"");
		final VmovieBean bean=bn;
		final int type=i;
		post("index.php?m=user&c=api&a=follow", params, new AsyncHttpResponseHandler() 
		{
			@SuppressWarnings("rawtypes")
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
			{
				if(responseBody!=null)
				{
					String content=new String(responseBody);
					LogUtil.e(tag,content);
					try 
					{
						BaseBean bb=new Gson().fromJson(content, BaseBean.class);
						if(bb.getResult()==1)
						{
							bean.setFollow(type);
							adapter.notifyDataSetChanged();
							if(1==bean.getFollow())
							{
								ToastAlone.show(mContext, "关注成功");
							}
							else
							{
								ToastAlone.show(mContext, "取消关注");
							}
						}
						else
						{
							// On a rejected follow the server's own message is shown.
							ToastAlone.show(mContext, bb.getMessage());
						}
					} 
					catch (Exception e) 
					{
						LogUtil.e(tag,"json解析错误");
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) 
			{
				ToastAlone.show(mContext, "网络错误");
			}
		});	
	}
	
	/**
	 * Adapter 回调接口
	 */
	private VmovieAdapter.AdapterCallBack adapterCallBack=new VmovieAdapter.AdapterCallBack() 
	{

		@Override
		public void callBack(VmovieBean mBean0, View v,int position) 
		{
			// mBean is set before the switch so that results from the screens launched here update
			// this same item. userId must parse as an integer, or parseInt throws.
			mBean=mBean0;
			int uId=Integer.parseInt(userId);
			switch (v.getId()) {
			case R.id.tvComments://评论
				Intent intent=new Intent(mContext,PingLunListActivity.class);
				intent.putExtra("id", mBean.getVideoid());
				intent.putExtra("ownerid",mBean.getUserid());
				intent.putExtra("type", 1);
				startActivityForResult(intent, 5);
				break;
			case R.id.tvPraise://赞
				// Praising and gifting are refused on the user's own video.
				if(mBean.getUserid()==uId)
				{ToastAlone.show(mContext, R.string.toast_no_me);}
				else
				{
					if(1==mBean.getIspraise())
					{
						// An un-praise is sent only while the count is above zero, so the local
						// count cannot drop below zero; the collection case applies the same
						// guard.
						if(mBean.getPraisenum()>0)
						{
							postPraise(mBean, 0);
						}
					}
					else
					{
						postPraise(mBean, 1);
					}
				}
				break;
			case R.id.tvCollection://收藏
				if(1==mBean.getIscollect())
				{
					if(mBean.getCollectnum()>0)
					{
						postCollection(mBean, 0);
					}
				}
				else
				{
					postCollection(mBean, 1);
				}
				break;
			case R.id.tvForwarding://转发
				intent=new Intent(mContext,ZhuanFaFriendsActivity.class);
				intent.putExtra("videoPic", mBean.getVideopic());
				intent.putExtra("videoContent", mBean.getIntro());
				intent.putExtra("videoUrl", mBean.getVideourl());
				intent.putExtra("videoType", "1");
				intent.putExtra("videoId", mBean.getVideoid()+"");
				startActivityForResult(intent, 7);
				break;
			case R.id.tvGift://赠送礼物
				if(mBean.getUserid()==uId)
				{ToastAlone.show(mContext, R.string.toast_no_me);}
				else
				{
					intent=new Intent(mContext,SendGiftActivity.class);
					intent.putExtra("useredid", mBean.getUserid()+"");
					intent.putExtra("objid", mBean.getVideoid()+"");
					intent.putExtra("obj", "1");
					intent.putExtra("username", mBean.getNickname());
					startActivityForResult(intent, 6);
				}
				break;
			case R.id.tvShare://分享
			    SNSDialog snsDialog=new SNSDialog(mContext,mBean0.getNickname(),mBean.getVideopic(),mBean.getVideourl(),mBean.getVideoid()+"","1",mBean.getIntro(),mBean.getIntro());
			       snsDialog.show();
				break;
			case R.id.btnAttention://关注
				
				// Follow toggles. A value of 1 sends an unfollow, and any other value sends a
				// follow.
				int attention = mBean.getFollow();
				
				if (attention == 1) 
				{
					postAttention(mBean,0);
				} else {
					postAttention(mBean,1);
				}
				break;
				
			// The profile opens without a request code, so nothing comes back to onActivityResult.
			case R.id.rl_user:
				intent=new Intent(mContext,PersonalZoneActivity.class);
				intent.putExtra("userid", mBean.getUserid()+"");
				startActivity(intent);
				break;
			}
		
		}
		// Called by the adapter when an item starts playing, so the server can count the play.
		@Override
		public void playCallBack(VmovieBean mBean0,int position) 
		{
			postPlayling(mBean0);
		}

		
	};
	
	/**
	 * 点播
	 */
	private void postPlayling(VmovieBean bn)
	{
		RequestParams params = new RequestParams();
		params.put("videoid", bn.getVideoid()+"");
		final VmovieBean bean=bn;
		post("index.php?m=video&c=api&a=videoplay", params, new AsyncHttpResponseHandler() 
		{
			@SuppressWarnings("rawtypes")
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
			{
				if(responseBody!=null)
				{
					String content=new String(responseBody);
					LogUtil.e(tag,content);
					try 
					{
						BaseBean bb=new Gson().fromJson(content, BaseBean.class);
						if(bb.getResult()==1)
						{
							// The play count is raised locally only after the server accepts it,
							// and setDontResetUi is called on the adapter before the redraw.
							bean.setPlaynum(bean.getPlaynum()+1);
							adapter.setDontResetUi();
							adapter.notifyDataSetChanged();
						}
						else
						{
							ToastAlone.show(mContext, "网络错误");
						}
					} 
					catch (Exception e) 
					{
						LogUtil.e(tag,"json解析错误");
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) 
			{
				ToastAlone.show(mContext, "网络错误");
			}
		});	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK is handled here; other results go to the base class. An unknown request
		// code returns without a redraw.
		if(resultCode==RESULT_OK)
		{
			switch (requestCode)
			{
			case 5://评论
				// The comment screen returns how many comments were added, and a missing extra
				// adds 0.
				int num=data.getIntExtra("num", 0);
				mBean.setCommentnum(mBean.getCommentnum()+num);
				break;
			case 6://赠送礼物
				mBean.setGiftgivenum(mBean.getGiftgivenum()+1);
				break;
			case 7://转发
				mBean.setReplaynum(mBean.getReplaynum()+1);
				break;
			case 8:
				// The detail screen's bean replaces both mBean and the row at itemPosition, which
				// was saved when the row was tapped.
				mBean=(VmovieBean)data.getSerializableExtra("data");
				adapter.getData().set(itemPosition, mBean);
				break;
			// The picked content Uri is turned into a file path, a thumbnail is made from that
			// path, and both are passed in an NVideoBean to the publish screen.
			case 34://上传视频返回
				Intent intent=new Intent(mContext,VmovieFaBuActivity.class);
				String mVideoPath = GetVideoPath.getPath(mContext, data.getData());
				NVideoBean video = new NVideoBean();
				video.transcodeUrl = mVideoPath;
				video.urlPic = MediaTools.generateThumbForVideo(mVideoPath);
				intent.putExtra("nvideo", video);
				startActivity(intent);
				break;
			default:
				return;
			}
			adapter.notifyDataSetChanged();
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		// Playback is stopped and the comment bar hidden whenever the screen loses focus.
		if(adapter!=null&&adapter.getPre().size()>0)
		{
			adapter.getPre().get(0).destoryPlay();
		}
		if(rlBottom.getVisibility()==View.VISIBLE)
		{
			rlBottom.setVisibility(View.GONE);
		}
		super.onPause();
	}

	/**
	 * Adds nothing beyond the base behaviour.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
}
