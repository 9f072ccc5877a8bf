/*
 * Shows the gift shop: the user's two balances and a grid of gifts, loaded from the giftshop
 * endpoint as soon as the fragment is created. Tapping a gift opens a confirm dialog, and
 * confirming calls postBuy, which buys one unit for the current user. A success shows a custom
 * toast and, when the "sendShop" argument is true, closes the host activity. Any other result
 * offers a recharge dialog leading to MyAccountActivity. Either way, postGiftData then runs again
 * so the balances and grid reflect the purchase.
 */
package com.ralteria.mimi.fragment.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.mine.MyAccountActivity;
import com.ralteria.mimi.adapter.ShopGiftAdapter;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.GiftBean;
import com.ralteria.mimi.bean.SendGiftBean;
import com.ralteria.mimi.fragment.NetFragment;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.TUtils;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * Description 礼物商城
 */
public class ShopGiftFragment extends NetFragment {

    TextView tvMicoins;
    TextView tvMidiamonds;
    ShopGiftAdapter gAdapter;

    /**
     * Read once from the "sendShop" argument; when true, a successful purchase finishes the host
     * activity.
     */
    Boolean isShop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must carry "sendShop", or the fragment has no arguments to read. The gift
        // request starts here, before the views exist, so the response handler writes to
        // tvMicoins/tvMidiamonds only once initView has set them.
        isShop = getArguments().getBoolean("sendShop");
        postGiftData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_gift, container, false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView() {
        tvMicoins = (TextView) getView().findViewById(R.id.my_micoins);
        tvMidiamonds = (TextView) getView().findViewById(R.id.my_midiamonds);
    }

    @Override
    protected void initData() {
        // The grid is looked up through the activity's view tree rather than getView().
        final GridView shopGridview = (GridView) getActivity().findViewById(R.id.gift_gridview_shop);
        gAdapter = new ShopGiftAdapter(mContext);
        shopGridview.setAdapter(gAdapter);

        // position is captured by the dialog's confirm listener, so the purchase uses whatever
        // gift sits at that index in the adapter's data when the button is pressed.
        shopGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Dialog BuyMiBiDialog = new Dialog(getActivity(), R.style.myDialogTheme);
                View viewBuy = LayoutInflater.from(getActivity()).inflate(R.layout.buy_mibi_dialog, null);

                Button b_shop = (Button) viewBuy.findViewById(R.id.btn_go_shop);
                Button b_cancel = (Button) viewBuy.findViewById(R.id.btn_shop_cancel);

                b_shop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postBuy(gAdapter.getData().get(position).getId());

                        BuyMiBiDialog.dismiss();
                    }
                });

                b_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BuyMiBiDialog.dismiss();
                    }
                });
                // With outside touches disabled, the dialog only closes through one of its two
                // buttons.
                BuyMiBiDialog.setCanceledOnTouchOutside(false);
                BuyMiBiDialog.setContentView(viewBuy);
                BuyMiBiDialog.show();
            }
        });

        // An ARGB value of 0 is fully transparent, so a pressed cell shows no highlight.
        shopGridview.setSelector(new ColorDrawable(0));
    }

    @Override
    protected void setListener() {

    }

    /**
     * 礼物商城后台接口
     */
    private void postGiftData(){
        // The dialog is shown here and again in onStart; onFinish and onFailure both dismiss it.
        progressDialog.showProgressDialog();
        RequestParams params = new RequestParams();
        post("index.php?m=gift&c=api&a=giftshop", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response;
                if (null != responseBody) {
                    response = new String(responseBody);
                } else {
                    // Without a body, this placeholder text goes to Gson instead of null. Text
                    // that does not parse into the bean ends in the catch block, which shows the
                    // no-data toast.
                    response = " response is null";
                }
                try {
                    BaseBean1<SendGiftBean> bean = new Gson().fromJson(response, new TypeToken<BaseBean1<SendGiftBean>>() {
                    }.getType());
                    // Only result 1 with non-null data updates the view. The balances are set
                    // before the list check, so they change even when the gift list is empty, and
                    // the grid then keeps its previous rows.
                    if (bean.getResult() == 1) {
                        if (bean.getData() != null) {
                            tvMicoins.setText(bean.getData().getUserinfo().getMicoins());
                            tvMidiamonds.setText(bean.getData().getUserinfo().getMidiamonds());

                            List<GiftBean> temp = bean.getData().getGiftinfo();
                            if (null != temp && temp.size() != 0) {
                                gAdapter.setData(temp);
                            }else{
                                ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
                            }
                        }else{
                            ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
                        }
                    }else{
                        ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    ToastAlone.show(mContext, mContext.getString(R.string.refresh_nodata));
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismissProgressDialog();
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
            }
        });

    }

    /**
     * 购买
     * @param giftid
     */
    private void postBuy(String giftid){
        progressDialog.showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("userid", CommonUtils.getUserId());
        // giftid must be a decimal integer string: Integer.parseInt throws NumberFormatException
        // before any request is sent, and this call is outside any try block.
        params.put("giftid", Integer.parseInt(giftid));
        // Each purchase buys exactly one unit of the gift.
        params.put("num", 1);

        post("index.php?m=gift&c=api&a=buygift", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response;
                if (null != responseBody) {
                    response = new String(responseBody);
                } else {
                    response = " response is null";
                }
                try {
                    BaseBean<String> bean = new Gson().fromJson(response, new TypeToken<BaseBean<String>>() {
                    }.getType());
                    if (bean.getResult() == 1) {
                        // bean.getMessage() is the server's text, shown in the centred custom
                        // toast from showMsg.
                        showMsg(bean.getMessage());
                        //从商城进入时购买成功后关闭页面
                        if(isShop) {
                            getActivity().finish();
                        }
                    } else{
                        // Any result other than 1 is treated as a failed purchase and offers the
                        // recharge dialog, whatever the server's reason was.
                        final Dialog chongZhiDialog = new Dialog(getActivity(), R.style.myDialogTheme);
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.chongzhi_dialog, null);

                        Button b_ok = (Button) view.findViewById(R.id.btn_go_shop);
                        Button b_cancel = (Button) view.findViewById(R.id.btn_shop_cancel);

                        b_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(mContext, MyAccountActivity.class));
                                chongZhiDialog.dismiss();

                            }
                        });

                        b_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                chongZhiDialog.dismiss();
                            }
                        });

                        chongZhiDialog.setCanceledOnTouchOutside(false);
                        chongZhiDialog.setContentView(view);
                        chongZhiDialog.show();

                    }
                    // Runs after both branches to reload the balances and grid. In the isShop
                    // success case the activity has already been asked to finish.
                    postGiftData();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismissProgressDialog();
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
            }
        });
    }

    @Override
    protected void result(String result) {

    }

    //自定义toast控件
    //用于提示购买成功
    protected void showMsg(String tMsg) {
        // The layout must contain a TextView with id ToastInfo, which receives the message.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.xy_toast, null);
        TUtils toast = new TUtils(mContext);
        toast.setView(view);
        toast.setDuration(600);
        toast.setGravity(Gravity.CENTER, 0, 0);
        TextView tv = (TextView) view.findViewById(R.id.ToastInfo);
        tv.setText(tMsg);
        toast.show();
    }
}
