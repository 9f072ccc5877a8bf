/*
 * Drives a comment section inside a RootViewContainer. It pages comments for one target, given by
 * id and type, from the server into a CommentListAdapter, and posts new comments or replies from
 * the bottom input bar. Paging state lives in start: pull-down resets it to 0 and pull-up sets it
 * to the number of loaded rows. Each page returns through result(), which replaces or appends rows
 * depending on the list's pull mode. A reply-button tap calls onReplyClick, which sets
 * isReplyComment and commentBean so the next send posts a reply instead of a new comment.
 */
package com.aw.mimi.utils.comment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.ResultHandler;
import com.aw.mimi.utils.RootViewContainer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.CommentBean;
import com.ralteria.mimi.utils.SoftInputManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CommentViewHandler implements View.OnClickListener,ResultHandler,CommentListAdapter.OnReplyClickListener
{
	private RootViewContainer	container;
	private int					targetID;
	private int 				ownerID;
	private int					targetType;
	private CommentListAdapter	adapter;
	private PullToRefreshListView listview ;
	private RelativeLayout		rlBottom;
	private Button				btnSend;
	/**
	 * Offset of the first comment to request; shared by the refresh listener, postListData and a
	 * successful top-level post.
	 */
	int							start	= 0;
	private EditText etContent;
	private RelativeLayout faceLayout;
	
	private ImageView	btn_face ;//表情按钮
	/**
	 * Comment chosen for a reply; it is used only while isReplyComment is true, and a successful
	 * post clears that flag.
	 */
	private CommentBean commentBean;
	private boolean isReplyComment = false;
	public CommentViewHandler(RootViewContainer c, int targetID, int targetType, int ownerID)
	{
		this.container = c;
		this.targetID = targetID;
		this.targetType = targetType;
		this.ownerID = ownerID;

		// Order matters: views must be found before listeners are attached, and initData creates
		// the adapter that pull-up reads and starts the first page load.
		initView();
		setListener();
		initData();
	}

	private void initView()
	{
		listview = (PullToRefreshListView) container.findViewById(R.id.pinglun_listview);
		rlBottom = (RelativeLayout) container.findViewById(R.id.rlBottom);
		btnSend = (Button) container.findViewById(R.id.btnSend);
		etContent = (EditText) container.findViewById(R.id.et_sendmessage);
		faceLayout = (RelativeLayout) container.findViewById(R.id.ll_facechoose);
		btn_face = (ImageView) container.findViewById(R.id.btn_face);
	}

	private void setListener()
	{
		btnSend.setOnClickListener(this);
		btn_face.setOnClickListener(this);
		etContent.setOnClickListener(this);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				start = 0;
				postListData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Example: with 20 rows loaded, the next request starts at offset 20 and asks for
				// up to ten more.
				start = adapter.getCount();
				postListData();
			}
		});
	}

	private void initData()
	{
		adapter = new CommentListAdapter(container.getContext());
		listview.setAdapter(adapter);
		postListData();

	}

	private void postListData()
	{
		RequestParams params = new RequestParams();
		params.put("id", targetID + "");
		params.put("type", targetType + "");
		params.put("start", start + "");
		params.put("limit", "10");
		// The response comes back through result(), since this object is passed as the
		// ResultHandler.
		container.post("index.php?m=comment&c=api&a=commentlist", params, this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnSend:
			String content = etContent.getText().toString();
			// The keyboard and emoji panel close before the text is checked, so they close even
			// when an empty send is refused.
			SoftInputManager.hideSoftInput(container.getActivity());
			if(faceLayout.getVisibility() == View.VISIBLE)
			{
				faceLayout.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(content))
			{
				// A reply needs both the flag and a chosen comment; otherwise the text goes out as
				// a new top-level comment.
				if(isReplyComment  && commentBean != null)
				{
					postConmment(content,commentBean);
				}else
				{
					postConmment(content, null);
				}
			}
			else
			{
				ToastAlone.show(container.getContext(), "评论内容不能为空");
			}
			break;
		case R.id.btn_face:
			// Toggles between the emoji panel and the keyboard so that only one of them is open at
			// a time.
			if(faceLayout.getVisibility() == View.VISIBLE)
			{
				faceLayout.setVisibility(View.GONE);
				CN.showInputMethod(container.getActivity());
			}else
			{
				CN.hideInputMethod(container.getActivity());
				faceLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.et_sendmessage:
			// Tapping the text field closes the emoji panel so the keyboard can take its place.
			if(faceLayout.getVisibility() == View.VISIBLE)
			{
				faceLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	private void postConmment(final String content, final CommentBean bean)
	{
		RequestParams params = new RequestParams();
		params.put("id", targetID + "");
		params.put("type", targetType + "");
		params.put("content", content + "");
		params.put("userid", container.getUserID());
		if(bean!=null)
		{
			// pid links the new comment to the one being replied to; without it the post is a
			// top-level comment.
			params.put("pid", bean.getId());
		}
		container.post("index.php?m=comment&c=api&a=comment", params, new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				// A null body is ignored: no toast is shown and the typed text stays.
				if(responseBody != null)
				{
					String response = new String(responseBody);
					try
					{
						BaseBean bb = new Gson().fromJson(response, BaseBean.class);
						// Only a result of 1 counts as success; anything else shows a failure
						// toast and keeps the typed text and reply state.
						if(bb.getResult() ==1)
						{				
							etContent.getText().clear();
							etContent.setHint(R.string.aw_conmment_hint);
							isReplyComment = false;
							// A reply is shown locally by giving the parent a one-element reply
							// list holding just the sent text, which is what the adapter displays;
							// this also hides that comment's reply button, and nothing is
							// reloaded.
							if(bean != null)
							{
								CommentBean comment  = new CommentBean();
								comment.setContent(content);
								List<CommentBean> comList = new ArrayList<CommentBean>();
								comList.add(comment);
								bean.setReplylist(comList);
								adapter.notifyDataSetChanged();
								listview.requestFocus();
								
							}else
							{
								// A new top-level comment triggers a reload from the first page,
								// so the list is rebuilt from the server's response.
								start = 0;
								adapter.clearData();
								postListData();
							}								
							ToastAlone.show(container.getContext(), "评论成功");
						}else
						{
							ToastAlone.show(container.getContext(), "评论失败");
						}
					}catch (Exception e)
					{
						// Parsing errors are reported through CN.showException instead of being
						// thrown.
						CN.showException(container.getContext(), e);
					}
				}
			
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				ToastAlone.show(container.getContext(), "网络错误");
			}
		});

	}
	@Override
	public void result(String result)
	{
		BaseBean<CommentBean> bean = new Gson().fromJson(result, new TypeToken<BaseBean<CommentBean>>(){}.getType());
		List<CommentBean> data = bean.getData();
		// Pull-from-start replaces the rows, or calls the adapter's empty-list method when the
		// page is empty; any other mode appends, and an empty page only shows a completion toast.
		if(listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
		{
			if(null == data || data.size() == 0)
			{
				adapter.clearDataThenAddNull();
			}else
			{
				adapter.setData(data);
			}
		}else
		{
			if(null == data || data.size() == 0)
			{
				ToastAlone.show(container.getContext(), container.getContext().getString(R.string.refresh_complete));
			}else
			{
				adapter.addData(data);
			}
		}
		// Stops the refresh indicator only when one is running.
		if (listview.isRefreshing())
		{
			listview.onRefreshComplete();
		}
		// The user id string is compared with ownerID, so reply buttons are enabled only for the
		// owner of the commented item.
		if(container.getUserID().equals(String.valueOf(ownerID)))
		{
			adapter.setOnReplyClickListener(this);
			adapter.setShowReply(true);
		}
		
	}
	/**
	 * Sizes the list to fit all rows: each row is built fresh with getView, measured
	 * unconstrained, and the heights are summed with the divider padding added between rows.
	 * Example: three rows of 100 px and a divider padding of 2 give 2 × 2 + 300 = 304 px.
	 */
	public void setListViewHeightBasedOnChildren() {
		  
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listview);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listview.getLayoutParams();
        params.height = listview.getDividerPadding() * (adapter.getCount() - 1) + totalHeight;
        listview.setLayoutParams(params);
	}

	@Override
	public void onReplyClick(CommentBean bean)
	{
		// Focuses the input, opens the keyboard and shows the target nickname as the hint, then
		// remembers the comment so the next send is posted as a reply to it.
		etContent.setFocusable(true);
		etContent.requestFocus();
		CN.showInputMethod(container.getActivity());
		etContent.setHint("@"+bean.getNickname()+":");
		isReplyComment = true;
		commentBean = bean;
	}
}
