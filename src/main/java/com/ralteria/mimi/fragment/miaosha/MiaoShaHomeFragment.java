/*
 * Builds a flash-sale home screen: a list header holding an underlined title link, an
 * auto-advancing banner pager with a dot indicator, and below it a pull-to-refresh list of hot
 * items loaded ten at a time. initView finds the views, initData builds the adapters and the timed
 * banner runnable and starts the banner and first list requests, and setListener wires refresh,
 * paging and taps. The start offset is shared between the refresh callbacks and postListData, and
 * the banner list data_header is shared by result, the pager adapter and the indicator. Tapping a
 * banner or a row opens the detail screen with that item's id.
 */
package com.ralteria.mimi.fragment.miaosha;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.miaosha.MiaoshalistActivity;
import com.ralteria.mimi.activity.miaosha.SecKillContentActivity;
import com.ralteria.mimi.adapter.AdPagerAdapter;
import com.ralteria.mimi.adapter.MBaseAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.HotCategoryBean;
import com.ralteria.mimi.fragment.NetFragment;
import com.ralteria.mimi.view.ListViewPage;
import com.ralteria.mimi.view.TitleBar;
import com.ralteria.mimi.view.ViewPageSelect;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MiaoShaHomeFragment extends NetFragment implements TitleBar.TitleBarCallBack{

    private TextView tvEmpty;
    private ViewPageSelect mFlowIndicator;
    private AdPagerAdapter imageAdapter;
    private PullToRefreshListView listview;
    private MyAdapter adapter;
    /**
     * Banner items; result refills this same list in place and then notifies imageAdapter, which
     * was built on it in initData.
     */
    private ArrayList<HotCategoryBean> data_header = new ArrayList<HotCategoryBean>();
    private Handler adHandler;
    private Runnable adRunnable;
    /**
     * Page index for the banner timer; it grows without wrapping, and onPageSelected copies the
     * shown page back into it.
     */
    private int adPosition = 0;
    private View mRootView;
    private ListViewPage viewpage_pictures;
    private TextView miaosha_title;
    private boolean isCreated;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_miaosha,null,false);
    }
    @Override 
    public void onClick(View v) {
        // Hides the retry text that onFailure shows and asks for the list again at the current
        // start offset.
        tvEmpty.setVisibility(View.GONE);
        postListData();
    }
    @Override
    protected void initView() {
        tvEmpty=(TextView) getView().findViewById(R.id.tvEmpty);
        listview=(PullToRefreshListView) getView().findViewById(R.id.list);
        // The header is inflated on its own, with no parent, so initData can add it to the list.
        mRootView = View.inflate(mContext, R.layout.layout_list_header, null);
        miaosha_title=(TextView) mRootView.findViewById(R.id.miaosha_title);
        viewpage_pictures = (ListViewPage) mRootView.findViewById(R.id.viewpage_pictures);
        mFlowIndicator = (ViewPageSelect) mRootView.findViewById(R.id.viewflowindic);
        miaosha_title.setVisibility(View.VISIBLE);
        // setFlags replaces every paint flag, anti-aliasing included, so anti-aliasing has to be
        // switched back on after it.
        miaosha_title.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        miaosha_title.getPaint().setAntiAlias(true);//抗锯齿
      
    }

    @Override
    protected void initData() {
        // Resets the banner position, the paging offset and the banner list, so a fresh load
        // starts at offset 0 with an empty indicator.
        adPosition = 0;
        start=0;
        data_header.clear();
        mFlowIndicator.setSize(data_header.size());
        imageAdapter = new AdPagerAdapter(mContext, data_header);
        viewpage_pictures.setAdapter(imageAdapter);

        // The header has null data and is not selectable, so taps on it give no item click and
        // getItemAtPosition returns null for it; it is added before setAdapter, which older
        // ListView versions require.
        listview.getRefreshableView().addHeaderView(mRootView,null,false);
		adapter = new MyAdapter(getActivity());
		listview.setAdapter(adapter);
      
        // The handler and runnable are created once and reused; onResume and onPause depend on
        // both being set here.
        if (adHandler == null) {
            adHandler = new Handler();
        }
        if (adRunnable == null) {
            adRunnable = new Runnable() {

                @Override
                public void run() {
                    if (viewpage_pictures != null) {
                        // Shows page adPosition and then moves the index one ahead for the next
                        // tick, e.g. a value of 4 shows page 4 and leaves 5.
                        viewpage_pictures.setCurrentItem(adPosition++);
                    }
                    if (adHandler != null) {
                        // The runnable re-posts itself, so the banner keeps advancing every 3000
                        // ms until onPause removes the callback.
                        adHandler.postDelayed(adRunnable, 3000);
                    }
                }
            };
        }
        // The banner request and the first page of the hot list start together.
        post("index.php?m=spike&c=api&a=spike_hp_top");
        postListData();
    }
    @Override
    public void onPause() {
        // Stops the banner timer while the fragment is paused; onResume starts it again after the
        // same 3000 ms delay.
        adHandler.removeCallbacks(adRunnable);
        super.onPause();
    }
    @Override
    public void onResume() {
        adHandler.postDelayed(adRunnable, 3000);
        super.onResume();
    }
    @Override
    protected void setListener() {
        viewpage_pictures.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Syncing adPosition lets the timer continue from a page the user swiped to.
                adPosition = position;
                // The indicator dot is the page modulo the banner count, e.g. page 7 with 3
                // banners lights dot 1; with one banner or none the indicator is left alone, and
                // no modulo by zero happens.
                if (data_header.size() > 1) {
                    mFlowIndicator.setPosition(adPosition
                            % data_header.size());
                }
                if (!isCreated) {
                    isCreated = true;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at offset 0 and also reloads the banner.
                start=0;
                postListData();
                post("index.php?m=spike&c=api&a=spike_hp_top");

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page from the current row count, e.g. 20 rows gives
                // start 20, so rows 20 to 29 come back at limit 10.
                start=adapter.getData().size();
                postListData();
                post("index.php?m=spike&c=api&a=spike_hp_top");

            }
            
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // getItemAtPosition accounts for the list's header rows, so the position can be
                // used as given.
                HotCategoryBean model = (HotCategoryBean) parent.getItemAtPosition(position);
                turn2Detail(model);
            }
        });
        tvEmpty.setOnClickListener(this);
        // imageAdapter is created in initData, so initData has to run before this listener is
        // attached.
        imageAdapter.setOnItemClickListener(new AdPagerAdapter.OnPagerItemClickListener() {

            @Override
            public void onClick(HotCategoryBean model) {
                turn2Detail(model);
            }
        });
        
        miaosha_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent=new Intent();
                mIntent.setClass(mContext, MiaoshalistActivity.class);
                startActivity(mIntent);
            }
        });
    }
    private void turn2Detail(HotCategoryBean model){
        Intent mIntent=new Intent();
        mIntent.setClass(mContext, SecKillContentActivity.class);
        // The id is sent as a String under the key secKillId, the same key the list fragment uses.
        mIntent.putExtra("secKillId", model.getId()+"");
        startActivity(mIntent);
    }
    /**
     * Row offset for the next hot-list request: 0 reloads from the top, and otherwise it equals
     * the number of rows already shown.
     */
    private int start=0;
    private void postListData(){
        // The progress dialog is shown here and again in onStart, and it is dismissed in onFailure
        // and onFinish.
        progressDialog.showProgressDialog();
        RequestParams params=new RequestParams();
        params.put("start", start+"");
        params.put("limit", "10");
        post("index.php?m=spike&c=api&a=spike_hp_hot", params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] result) {
                try {
                    // A null body becomes placeholder text that is not a JSON object, so it ends
                    // up in the catch branch like any other malformed reply.
                    String results=" response is null";
                    if (result!=null)
                    { results= new String(result);
                    
                    }
                    BaseBean<HotCategoryBean> bean = new Gson().fromJson(results, new TypeToken<BaseBean<HotCategoryBean>>() {}.getType());
                    // Only a result code of 1 counts as success; any other code shows the no-data
                    // toast and keeps the current rows.
                    if (bean.getResult()==1) {
                        List<HotCategoryBean> data = bean.getData();
                        // In pull-from-start mode the page replaces the rows, and an empty page
                        // clears them; otherwise the page is appended, and an empty page only
                        // reports that loading is complete.
                        if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                            if (data==null||data.size()==0) {
                                ToastAlone.show(mContext,mContext.getString(R.string.refresh_nodata));
                                adapter.clearData();
                            }else {
                            	adapter.setData(data);                               
                            }
                        } else {
                            if (data==null||data.size()==0) {
                                ToastAlone.show(mContext,mContext.getString(R.string.refresh_complete));
                            }else {
                            	adapter.addData(data);
                            }
                        }
                    }else {
                        ToastAlone.show(mContext,mContext.getString(R.string.refresh_nodata));
                    }
                } catch (Exception e) {
                    // Any exception while parsing or updating the list is logged and shown as a
                    // no-data toast.
                    LogUtil.e(tag, "json解析错误");
                    ToastAlone.show(mContext,mContext.getString(R.string.refresh_nodata));
                }
                
            }
            
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                progressDialog.dismissProgressDialog();
                // Shows the retry text; tapping it calls onClick, which sends the request again.
                tvEmpty.setVisibility(View.VISIBLE);
                
            }
            @Override
            public void onStart() {
                super.onStart();
                progressDialog.showProgressDialog();
            }
            @Override
            public void onFinish() {
                super.onFinish();
                progressDialog.dismissProgressDialog();
                // onFinish closes the progress dialog and stops the refresh animation after both
                // success and failure.
                listview.onRefreshComplete();
            }
            
        });
    
    }
    
    
    @Override
    public void onLeftFunc() {
        
        
    }

    @Override
    public void onRightFunc() {
      
    } 
    @Override
    protected void result(String result) {
        System.out.println("执行result==================================");
        LogUtil.e(tag, result);
       // Parses the response into banner items and replaces data_header in place, leaving it empty
       // when the data is null, then resizes the indicator to match.
       BaseBean<HotCategoryBean> bean = new Gson().fromJson(result, new TypeToken<BaseBean<HotCategoryBean>>() {}.getType());
      List<HotCategoryBean> temp = bean.getData();
      data_header.clear();
      if (temp != null) {
          data_header.addAll(temp);
      }
      mFlowIndicator.setSize(data_header.size());
      if (data_header.size() > 0) {
          // Re-aligns the indicator to the current page modulo the new count; the size check keeps
          // an empty list from causing a modulo by zero.
          mFlowIndicator.setPosition(viewpage_pictures.getCurrentItem() % data_header.size());
      }
      imageAdapter.notifyDataSetChanged();
    }
  
    
    /**
     * Each row shows only the item's tag picture, and inflated rows are reused through a view
     * holder.
     */
    private class MyAdapter extends MBaseAdapter<HotCategoryBean>{

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.list_item_exercisecategory, null);
				holder.iv=(ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
				// A recycled row falls back to the placeholder first, so it does not show the
				// previous item's picture while the new one loads.
				holder.reSet();
			}
			HotCategoryBean bean=getItem(position);
			if (bean!=null) {
				String image = bean.getTagpic();
                // An empty picture URL shows the placeholder instead of starting a load.
                if (TextUtils.isEmpty(image))
                {
                    holder.iv.setImageResource(R.drawable.newvmovie_home_defaultpic);

                } else { 
                    imageLoader.displayImage(image, holder.iv, options);
                }
			}
			
			return convertView;
		}
		
		private class  ViewHolder{
			private ImageView iv;
			private void reSet(){
				iv.setImageResource(R.drawable.newvmovie_home_defaultpic);
			}
		}
		
	}
}
