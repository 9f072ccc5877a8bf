/*
 * Shows two message summaries, system and personal, each with a red-dot indicator and a preview
 * text, and opens the matching message list when its row is tapped. Each time the screen resumes,
 * both dots are hidden and the summary is fetched again. The response then turns a dot back on
 * only for entries whose status is 1, and replaces a preview only when the entry has content. The
 * row listeners are wired in setListener, while the shared onClick stays empty.
 */
package com.ralteria.mimi.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.AllMessageBean;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.utils.BitmapUtil;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * <p/>
 * Description 总的消息页面
 */
public class AllMessageActivity extends NetActivity implements TitleBar.TitleBarCallBack {

    private TitleBar titleBar;
    private LinearLayout system_ly, person_ly;
    private ImageView system_hong, person_hong;
    private TextView system_mess, person_mess;
    private LinearLayout linearLayoutMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_all);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView() {
        linearLayoutMsg = (LinearLayout) findViewById(R.id.linearLayoutMsg);
        // The container's background image is decoded in code through BitmapUtil.readBitMap and
        // applied as a BitmapDrawable.
        Bitmap readBitMap = BitmapUtil.readBitMap(this, R.drawable.new_bg);
        Drawable drawable = new BitmapDrawable(readBitMap);
        linearLayoutMsg.setBackgroundDrawable(drawable);

        titleBar = (TitleBar) findViewById(R.id.titlebar);
        system_ly = (LinearLayout) findViewById(R.id.message_system);
        person_ly = (LinearLayout) findViewById(R.id.message_person);
        system_hong = (ImageView) findViewById(R.id.system_hong_point);
        person_hong = (ImageView) findViewById(R.id.person_hong_point);
        system_mess = (TextView) findViewById(R.id.system_mess);
        person_mess = (TextView) findViewById(R.id.person_mess);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The dots are reset before each request, so a dot shown earlier disappears unless the
        // fresh response marks that type with status 1 again.
        system_hong.setVisibility(View.GONE);
        person_hong.setVisibility(View.GONE);

        dopost();
    }

    private void dopost() {
        RequestParams params = new RequestParams();
        //userid	用户id
        params.put("userid", CommonUtils.getUserId());
        post("index.php?m=feed&c=api&a=get_message", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // A null body is ignored silently, leaving both dots hidden and the previous
                // previews in place.
                if (responseBody != null) {
                    String content = new String(responseBody);
                    try {
                        BaseBean<AllMessageBean> bean = new Gson().fromJson(
                                content,
                                new TypeToken<BaseBean<AllMessageBean>>() {
                                }.getType());
                        if (bean.getResult() == 1) {
                            List<AllMessageBean> allMessageBeans = bean.getData();
                            // Each entry updates the row for its type: type 1 drives the system
                            // row and type 2 the personal row, and any other type is skipped. If
                            // two entries share a type, the later one's content wins, and the dot
                            // stays visible if either entry had status 1.
                            for (AllMessageBean b : allMessageBeans) {

                                switch (b.getType()) {
                                    case 1:
                                        if (b.getStatus() == 1) {
                                            system_hong.setVisibility(View.VISIBLE);
                                        }
                                        // Empty content leaves the earlier preview text unchanged
                                        // instead of blanking it.
                                        if (!TextUtils.isEmpty(b.getContent())) {
                                            system_mess.setText(b.getContent());
                                        }
                                        break;
                                    case 2:
                                        if (b.getStatus() == 1) {
                                            person_hong.setVisibility(View.VISIBLE);
                                        }

                                        if (!TextUtils.isEmpty(b.getContent())) {
                                            person_mess.setText(b.getContent());
                                        }
                                        break;
                                }
                            }
                        } else {
                            // A result other than 1 is reported with the same toast as a transport
                            // failure.
                            ToastAlone.show(mContext, "网络错误");
                        }
                    } catch (Exception e) {
                        // Parse failures, including a missing data list that breaks the loop, are
                        // only logged, and the screen keeps the reset dots.
                        LogUtil.e(tag, "json解析错误");
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // The dots stay hidden here because they were cleared in onResume before the
                // request.
                ToastAlone.show(mContext, "网络错误");
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void result(String result) {

    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        // Each row uses its own anonymous listener, so its taps never reach the empty onClick
        // below.
        system_ly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(mContext, SystemMsgActivity.class));
            }
        });
        person_ly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(mContext, PersonMsgActivity.class));
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onUseInstanceState(Bundle bundle) {
    }

    @Override
    public void onLeftFunc() {
        finish();
    }

    @Override
    public void onRightFunc() {

    }
}
