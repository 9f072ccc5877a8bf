/*
 * Loads the user's 密币 and 密钻 balances from the server and offers two operations on them:
 * exchanging 密钻 for 密币, and buying 密钻 with money through a separate pay screen. Preset buttons and
 * a text field write the chosen amounts into shared int fields. The confirm dialogs read those
 * fields, and the request methods send them. A purchase runs through postCreateOrderData, then
 * ZhiFuActivity started for a result, then onActivityResult, which checks the order and refetches
 * the balances. Every successful change ends in postData, whose callback rewrites the balance
 * labels and the cached 密钻 count that limits exchanges.
 */
package com.ralteria.mimi.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.CreateOrderIdBean;
import com.ralteria.mimi.bean.GiftUserInfoBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 我的账户界面
 */
public class MyAccountActivity extends NetActivity implements TitleBar.TitleBarCallBack {
    private TitleBar titlebar;
    /**
     * Both 密钻 labels are always written together by setTextView, so they show the same value.
     * tx_input_mibinum is filled from the typed 密钻 count and cleared after a successful exchange.
     */
    private TextView tx_mibinum,//密币的数量
            tx_mizuannum1,//密钻的数量
            mizuannum2,//密钻的数量
            tx_input_mibinum;//输入密钻的数量之后获取到的密币的数量

    /**
     * et_input_mizuannum drives the exchange amount through the TextWatcher registered in
     * setListener.
     */
    private EditText et_input_mizuannum, et_imput_chongzhi;
    /**
     * Neither button sends anything directly; each opens a confirm dialog, and only its positive
     * button starts a request.
     */
    private Button duihuan, chongzhi;
    /**
     * Exchange presets. Tapping one sets the inputMizuan/inputMizuanmb pair and marks itself with
     * bg_join, while the other four get bg_redbutton.
     */
    private TextView tv100mz, tv200mz, tv500mz, tv800mz, tv1000mz;
    /**
     * Purchase presets, handled the same way for the inputCZMizuan/inputCZMizuanyuan pair across
     * all eight views.
     */
    private TextView tv18yuan, tv40yuan, tv68yuan, tv168yuan, tv268yuan, tv698yuan, tv998yuan, tv1998yuan;
    /**
     * The int fields that follow hold the balance and the current selections. Their defaults match
     * the 100-密钻 and 18-元 presets, so confirming without tapping anything uses 100 for 10000, and
     * 18元 for 189 (18*9+27). currMiZuan stays 0 until a postData response succeeds, so an exchange
     * tried before then is refused as 密钻不足.
     */
    private LinearLayout linearLayoutAccount;
    //当前密钻的数量
    private int currMiZuan = 0;
    //当前输入的密钻的数量
    private int inputMizuan = 100;
    //输入的密钻兑换到的密币的数量
    private int inputMizuanmb = 10000;
    //输入充值的密钻数
    private int inputCZMizuan = 18 * 9 + 27;
    //输入充值的金钱数
    private int inputCZMizuanyuan = 18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is in place before initView's
        // findViewById lookups can run.
        setContentView(R.layout.activity_mine_myaccount);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Only looks views up. setListener dereferences these fields, so it has to run after this
     * method.
     */
    @Override
    protected void initView() {
        titlebar = (TitleBar) findViewById(R.id.titleBar);
        tx_mibinum = (TextView) findViewById(R.id.mine_mycount_mibinum);
        tx_mizuannum1 = (TextView) findViewById(R.id.mine_mycount_mizuannum1);
        mizuannum2 = (TextView) findViewById(R.id.mine_mycount_mizuannum2);
        tx_input_mibinum = (TextView) findViewById(R.id.mine_mycount_duihuanmibi);
        et_input_mizuannum = (EditText) findViewById(R.id.mine_mycount_inputmizuan);
        et_imput_chongzhi = (EditText) findViewById(R.id.mine_mycount_inputmizuan2);
        duihuan = (Button) findViewById(R.id.mine_mycount_duihuan);
        chongzhi = (Button) findViewById(R.id.mine_mycount_chongzhi);

        tv100mz = (TextView) findViewById(R.id.textvi100mz);
        tv200mz = (TextView) findViewById(R.id.textvi200mz);
        tv500mz = (TextView) findViewById(R.id.textvi500mz);
        tv800mz = (TextView) findViewById(R.id.textvi800mz);
        tv1000mz = (TextView) findViewById(R.id.textvi1000mz);

        tv18yuan = (TextView) findViewById(R.id.textvi18yuan);
        tv40yuan = (TextView) findViewById(R.id.textvi40yuan);
        tv68yuan = (TextView) findViewById(R.id.textvi68yuan);
        tv168yuan = (TextView) findViewById(R.id.textvi168yuan);
        tv268yuan = (TextView) findViewById(R.id.textvi268yuan);
        tv698yuan = (TextView) findViewById(R.id.textvi698yuan);
        tv998yuan = (TextView) findViewById(R.id.textvi998yuan);
        tv1998yuan = (TextView) findViewById(R.id.textvi1998yuan);


    }

    /**
     * The balances arrive asynchronously in postData's callback, not before this method returns.
     */
    @Override
    protected void initData() {
        postData();
    }

    //设置控件的数据
    private void setTextView(String mibi, String mizuan) {
        // The number is parsed before any label is touched, so a non-numeric or null 密钻 string
        // throws with nothing changed. The exception reaches postData's catch block, and the old
        // values stay on screen.
        currMiZuan = Integer.valueOf(mizuan);
        tx_mibinum.setText(mibi);
        tx_mizuannum1.setText(mizuan);
        mizuannum2.setText(mizuan);
    }

    @Override
    protected void setListener() {
        // The activity itself is the TitleBarCallBack, so onLeftFunc closes the screen.
        titlebar.setOnTitleBarListener(this);//侦听标题栏的点击事件
        //侦听输入密钻数的变化的框的监听事件
        et_input_mizuannum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. Empty text clears the 密币 label but keeps inputMizuan at
                // its last value, so a later confirm still uses the last number typed or tapped.
                // For "7", the label shows "700" and inputMizuanmb becomes 700. The label is built
                // by appending "00" and the field by multiplication, so the two agree only while
                // inputMizuan*100 fits in an int.
                try {
                    if (TextUtils.isEmpty(s.toString())) {
                        tx_input_mibinum.setText("");
                    } else {
                        inputMizuan = Integer.valueOf(s.toString());
                        inputMizuanmb = inputMizuan * 100;
                        tx_input_mibinum.setText(inputMizuan + "00");
                    }
                } catch (Exception e) {
                    // Parse failures land here, for example a lone "-" or more digits than an int
                    // holds. Clearing the field re-enters afterTextChanged with empty text, which
                    // clears the label again.
                    ToastAlone.show(mContext, "请输入正确的格式！");
                    tx_input_mibinum.setText("");
                    et_input_mizuannum.setText("");
                }
            }
        });

        //兑换事件
        duihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: non-positive values first, then the comparison with
                // currMiZuan from the last balance fetch. Typed 0 or a negative number stops at
                // the first check.
                if (inputMizuan <= 0) {
                    ToastAlone.show(mContext, "请选择密钻数！");
                } else if (inputMizuan > currMiZuan) {
                    ToastAlone.show(mContext, "密钻不足！");
                } else {
                    // Nothing is sent until the user confirms. The message shows the same
                    // inputMizuan and inputMizuanmb that duihuanData posts.
                    new android.app.AlertDialog.Builder(mContext)
                            .setMessage("您确定用" + inputMizuan + "密钻，" + " 兑换 " + inputMizuanmb + "密币吗？")
                            .setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    duihuanData();
                                }
                            })
                            .setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create().show();
                }
            }

        });
        //充值事件
        chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no range check here, because the purchase fields always hold one of the
                // eight preset pairs. The default pair is 18元 for 189.
                new android.app.AlertDialog.Builder(mContext)
                        .setMessage("您确定用" + inputCZMizuanyuan + "元，" + " 兑换 " + inputCZMizuan + "密钻吗？")
                        .setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The 密钻 count is passed as a string. postCreateOrderData reads
                                // the money amount itself from inputCZMizuanyuan.
                                postCreateOrderData(inputCZMizuan + "");
                            }
                        })
                        .setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
            }

        });

        tv100mz.setOnClickListener(this);
        tv200mz.setOnClickListener(this);
        tv500mz.setOnClickListener(this);
        tv800mz.setOnClickListener(this);
        tv1000mz.setOnClickListener(this);
        tv18yuan.setOnClickListener(this);
        tv40yuan.setOnClickListener(this);
        tv68yuan.setOnClickListener(this);
        tv168yuan.setOnClickListener(this);
        tv268yuan.setOnClickListener(this);
        tv698yuan.setOnClickListener(this);
        tv998yuan.setOnClickListener(this);
        tv1998yuan.setOnClickListener(this);
        // The exchange presets store fixed pairs instead of applying the ×100 rule the text field
        // uses. 100 for 10000 and 200 for 20000 follow that rule, while 500 for 60000, 800 for
        // 98800 and 1000 for 128800 are larger.
        tv100mz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMizuan = 100;
                inputMizuanmb = 10000;
                tv100mz.setBackgroundResource(R.drawable.bg_join);
                tv200mz.setBackgroundResource(R.drawable.bg_redbutton);
                tv500mz.setBackgroundResource(R.drawable.bg_redbutton);
                tv800mz.setBackgroundResource(R.drawable.bg_redbutton);
                tv1000mz.setBackgroundResource(R.drawable.bg_redbutton);

            }
        });
        tv200mz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMizuan = 200;
                inputMizuanmb = 20000;
                tv100mz.setBackgroundResource(R.drawable.bg_redbutton);
                tv200mz.setBackgroundResource(R.drawable.bg_join);
                tv500mz.setBackgroundResource(R.drawable.bg_redbutton);
                tv800mz.setBackgroundResource(R.drawable.bg_redbutton);
                tv1000mz.setBackgroundResource(R.drawable.bg_redbutton);

            }
        });
        tv500mz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMizuan = 500;
                inputMizuanmb = 60000;
                tv100mz.setBackgroundResource(R.drawable.bg_redbutton);
                tv200mz.setBackgroundResource(R.drawable.bg_redbutton);
                tv500mz.setBackgroundResource(R.drawable.bg_join);
                tv800mz.setBackgroundResource(R.drawable.bg_redbutton);
                tv1000mz.setBackgroundResource(R.drawable.bg_redbutton);

            }
        });
        tv800mz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMizuan = 800;
                inputMizuanmb = 98800;
                tv100mz.setBackgroundResource(R.drawable.bg_redbutton);
                tv200mz.setBackgroundResource(R.drawable.bg_redbutton);
                tv500mz.setBackgroundResource(R.drawable.bg_redbutton);
                tv800mz.setBackgroundResource(R.drawable.bg_join);
                tv1000mz.setBackgroundResource(R.drawable.bg_redbutton);

            }
        });
        tv1000mz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMizuan = 1000;
                inputMizuanmb = 128800;
                tv100mz.setBackgroundResource(R.drawable.bg_redbutton);
                tv200mz.setBackgroundResource(R.drawable.bg_redbutton);
                tv500mz.setBackgroundResource(R.drawable.bg_redbutton);
                tv800mz.setBackgroundResource(R.drawable.bg_redbutton);
                tv1000mz.setBackgroundResource(R.drawable.bg_join);

            }
        });
        // Each purchase preset computes 密钻 as yuan*9 plus 1.5×yuan, which is 10.5 per yuan. Here
        // 18*9+27 = 162+27 = 189.
        tv18yuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputCZMizuan = 18 * 9 + 27;
                inputCZMizuanyuan = 18;
                // The selection is shown only through backgrounds: the chosen view gets bg_join
                // and the other seven get bg_redbutton.
                tv18yuan.setBackgroundResource(R.drawable.bg_join);
                tv40yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv68yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv168yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv268yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv698yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv998yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv1998yuan.setBackgroundResource(R.drawable.bg_redbutton);

            }
        });
        tv40yuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 40*9+60 = 360+60 = 420.
                inputCZMizuan = 40 * 9 + 60;
                inputCZMizuanyuan = 40;
                tv18yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv40yuan.setBackgroundResource(R.drawable.bg_join);
                tv68yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv168yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv268yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv698yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv998yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv1998yuan.setBackgroundResource(R.drawable.bg_redbutton);
            }
        });

        tv68yuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 68*9+102 = 612+102 = 714.
                inputCZMizuan = 68 * 9 + 102;
                inputCZMizuanyuan = 68;
                tv18yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv40yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv68yuan.setBackgroundResource(R.drawable.bg_join);
                tv168yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv268yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv698yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv998yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv1998yuan.setBackgroundResource(R.drawable.bg_redbutton);
            }
        });

        tv168yuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 168*9+252 = 1512+252 = 1764.
                inputCZMizuan = 168 * 9 + 252;
                inputCZMizuanyuan = 168;
                tv18yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv40yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv68yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv168yuan.setBackgroundResource(R.drawable.bg_join);
                tv268yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv698yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv998yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv1998yuan.setBackgroundResource(R.drawable.bg_redbutton);
            }
        });
        tv268yuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 268*9+402 = 2412+402 = 2814.
                inputCZMizuan = 268 * 9 + 402;
                inputCZMizuanyuan = 268;
                tv18yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv40yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv68yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv168yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv268yuan.setBackgroundResource(R.drawable.bg_join);
                tv698yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv998yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv1998yuan.setBackgroundResource(R.drawable.bg_redbutton);
            }
        });
        tv698yuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 698*9+1047 = 6282+1047 = 7329.
                inputCZMizuan = 698 * 9 + 1047;
                inputCZMizuanyuan = 698;
                tv18yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv40yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv68yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv168yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv268yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv698yuan.setBackgroundResource(R.drawable.bg_join);
                tv998yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv1998yuan.setBackgroundResource(R.drawable.bg_redbutton);
            }
        });
        tv998yuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 998*9+1497 = 8982+1497 = 10479.
                inputCZMizuan = 998 * 9 + 1497;
                inputCZMizuanyuan = 998;
                tv18yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv40yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv68yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv168yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv268yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv698yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv998yuan.setBackgroundResource(R.drawable.bg_join);
                tv1998yuan.setBackgroundResource(R.drawable.bg_redbutton);
            }
        });

        tv1998yuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1998*9+2997 = 17982+2997 = 20979.
                inputCZMizuan = 1998 * 9 + 2997;
                inputCZMizuanyuan = 1998;
                tv18yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv40yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv68yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv168yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv268yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv698yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv998yuan.setBackgroundResource(R.drawable.bg_redbutton);
                tv1998yuan.setBackgroundResource(R.drawable.bg_join);
            }
        });


    }

    /**
     * 创建订单
     *
     * @param pMz 传入的密钻数目
     */
    private void postCreateOrderData(String pMz) {
        // The progress dialog is shown here and again in onStart. onFinish, which the async-http
        // library calls after both success and failure, dismisses it.
        progressDialog.showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("userid", CommonUtils.getUserId());
        params.put("mz", pMz);
        // money comes from the field, not from a parameter. It matches pMz only because the same
        // preset click set both values.
        params.put("money", inputCZMizuanyuan);
        params.put("from", "1");
        post("index.php?m=order&c=api&a=pay_mimi_order2", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null body is replaced by placeholder text before parsing. Any exception from
                // parsing, or from a null bean or null data, is caught and only printed, so the
                // user sees no message.
                String response = responseBody != null ? new String(responseBody) : " response is null";
                try {
                    BaseBean1<CreateOrderIdBean> bean = new Gson().fromJson(response, new TypeToken<BaseBean1<CreateOrderIdBean>>() {
                    }.getType());
                    // A result of 1 means an order was created. Its number goes to ZhiFuActivity
                    // under "inputCZNum", and the reply comes back to onActivityResult with
                    // request code TO_PAY.
                    if (bean.getResult() == 1) {
                        Intent it = new Intent(mContext, ZhiFuActivity.class);
                        it.putExtra("inputCZNum", bean.getData().getNumber());
                        startActivityForResult(it, TO_PAY);
                    } else {
                        // Any other result shows the server's error_msg text.
                        ToastAlone.show(mContext, bean.getError_msg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The dialog is dismissed here and again in onFinish.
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
     * 获取当前用户的信息
     */
    private void postData() {
        // Called on load, after a successful exchange, and on every return from the pay screen.
        // Each call overwrites both balances and currMiZuan.
        progressDialog.showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("userid", CommonUtils.getUserId());
        post("index.php?m=exchange&c=api&a=account", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = responseBody != null ? new String(responseBody) : " response is null";
                try {
                    BaseBean1<GiftUserInfoBean> bean = new Gson().fromJson(response, new TypeToken<BaseBean1<GiftUserInfoBean>>() {
                    }.getType());
                    // Results other than 1 are ignored, leaving the labels and currMiZuan as they
                    // were.
                    if (bean.getResult() == 1) {
                        setTextView(bean.getData().getMicoins(), bean.getData().getMidiamonds());
                    }
                } catch (Exception e) {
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

    /**
     * 获取当前支付的订单的结果
     *
     * @param orderNum 订单号
     */
    private void postCheckOrderData(String orderNum) {
        progressDialog.showProgressDialog();
        RequestParams params = new RequestParams();
        // Only the order number is sent, with no user id.
        params.put("number", orderNum);
        post("index.php?m=order&c=api&a=check_recharge", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = responseBody != null ? new String(responseBody) : " response is null";
                try {
                    BaseBean bean = new Gson().fromJson(response, new TypeToken<BaseBean>() {
                    }.getType());
                    // Only success is reported; any other result shows nothing. onActivityResult
                    // starts postData right after this call, so the two requests run at the same
                    // time and the balance refresh is not ordered after the check.
                    if (bean.getResult() == 1) {
                        // 支付成功
                        ToastAlone.show(mContext, "支付成功！！");
                    }
                } catch (Exception e) {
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

    /**
     * 密钻兑换密币
     */
    private void duihuanData() {
        // Posts whatever amounts were selected when the user confirmed.
        progressDialog.showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("userid", CommonUtils.getUserId());
        // Both the 密钻 spent and the 密币 expected are sent. For the 500 preset that is 500 and
        // 60000.
        params.put("ex_midiamonds", inputMizuan);
        params.put("ex_micoins", inputMizuanmb);
        post("index.php?m=exchange&c=api&a=exchange_micoins2", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = responseBody != null ? new String(responseBody) : " response is null";
                try {
                    BaseBean1<GiftUserInfoBean> bean = new Gson().fromJson(response, new TypeToken<BaseBean1<GiftUserInfoBean>>() {
                    }.getType());
                    if (bean.getResult() == 1) {
                        // The toast reports the micoins value from the server's reply, not
                        // inputMizuanmb.
                        ToastAlone.show(mContext, "成功兑换了" + bean.getData().getMicoins() + "个密币");
                        // On success, the input and result label are cleared and the balances
                        // refetched, so currMiZuan reflects the spent 密钻. Clearing the field
                        // leaves inputMizuan unchanged.
                        tx_input_mibinum.setText("");
                        et_input_mizuannum.setText("");
                        postData();
                    } else {
                        // The same failure toast appears for a non-1 result, a parse exception and
                        // a network failure.
                        ToastAlone.show(mContext, "兑换失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAlone.show(mContext, "兑换失败！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismissProgressDialog();
                ToastAlone.show(mContext, "兑换失败！");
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
    protected void onUseInstanceState(Bundle bundle) {

    }

    @Override
    protected void result(String result) {

    }

    @Override
    public void onLeftFunc() {
        // The title bar's left action closes the screen without any further request.
        finish();
    }

    @Override
    public void onRightFunc() {

    }

    /**
     * Request code that links startActivityForResult in postCreateOrderData to the check in
     * onActivityResult.
     */
    private final int TO_PAY = 16;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes go straight to the superclass call.
        if (TO_PAY == requestCode) {
            // Only result code RESULT_SUCCESS_OK (753) triggers the order check. Any other result
            // just refreshes the balances. data is read only in this branch, where it must carry a
            // "backOrderNum" extra.
            if (resultCode == RESULT_SUCCESS_OK) {
                String orderNum = data.getExtras().getString("backOrderNum");
                // 执行检查订单流程
                postCheckOrderData(orderNum);
            }
            // 更新界面上用户信息
            postData();
        }
        // Called for every request code, after this class's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Custom result code the pay screen has to return for the order check to run. It is not one of
     * Activity's standard result constants.
     */
    private final int RESULT_SUCCESS_OK = 753;
}
