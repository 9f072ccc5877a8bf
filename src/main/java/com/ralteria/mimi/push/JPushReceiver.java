/*
 * Handles push broadcasts from the JPush SDK. When a notification arrives, it checks whether the
 * extra JSON marks it as a chat message and, if so, fetches offline chat messages. When a
 * notification is opened, it starts either the chat screen or the system message screen. The
 * helpers read the context from a static field, so onReceive stores it first. Fetched messages are
 * parsed with Gson, saved through MessageBeanUtil and tallied into the shared SPKey.redPointNum
 * counter.
 */
package com.ralteria.mimi.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.chat.bean.MessageBody;
import com.ralteria.chat.util.MessageBeanUtil;
import com.ralteria.im.beans.ChatMessage;
import com.ralteria.mimi.activity.mine.AllMessageActivity;
import com.ralteria.mimi.activity.mine.MessageMineActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.network.SecdataBuilder;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.PhoneUtil;
import com.ralteria.mimi.utils.SPKey;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Shared by all instances and overwritten on every broadcast, so the asynchronous response
     * callback in updateMess uses whichever context arrived last.
     */
    private static Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Custom extra JSON of the notification; when it is null or empty, isIMMess returns false.
        String extraMess = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // Must be set before the branches below, because updateMess, enterIM and enterSystem use
        // this static field rather than the parameter.
        this.context=context;

        LogUtil.i("JPushReceiver", extraMess);

        // Only the received and opened actions are handled; any other action does nothing.
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            if (isIMMess(extraMess)) {
                updateMess();
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            if (isIMMess(extraMess)) {
                enterIM();
            } else {
                enterSystem();
            }

            return;
        }

    }

    /**
     * 判断是不是聊天的通知信息
     */
    private boolean isIMMess(String jsonStr) {
        // True only when an object under "others" has a non-empty "mt" string:
        // {"others":{"mt":"1"}} counts as chat, while a missing key makes getJSONObject or
        // getString throw, which is caught and yields false.
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject innerObj = jsonObject.getJSONObject("others");
                if (!TextUtils.isEmpty(innerObj.toString())) {
                    String mt = innerObj.getString("mt");
                    if (!TextUtils.isEmpty(mt)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 更新消息列表
     */
    private void updateMess() {
        try {
            // The post runs asynchronously, so this method returns before any message is saved or
            // counted.
            AsyncHttpClient myClient = new AsyncHttpClient();
            RequestParams myParams = new RequestParams();
            final MessageBeanUtil messUtil = new MessageBeanUtil();

            myParams.put("_secdata", SecdataBuilder.build(context).getSign());
            myParams.put("userid", CommonUtils.getUserId());
            myClient.post("http://api.example:8080/index.php?m=chat&c=api&a=get_offline_msg", myParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String result = new String(responseBody);
                        if (!TextUtils.isEmpty(result)) {
                            BaseBean<ChatMessage> data = new Gson().fromJson(result, new TypeToken<BaseBean<ChatMessage>>() {
                            }.getType());
                            if (data.getResult() == 1) {
                                List<ChatMessage> list = data.getData();
                                if (list != null) {
                                    // Reset only when the server returns a list, then rebuilt from
                                    // this batch alone; failed calls keep the old value.
                                    SPKey.redPointNum = 0;

                                    for (ChatMessage mes : list) {
                                        MessageBody body = new Gson().fromJson(mes.getBody(), MessageBody.class);
                                        String phoneid = body.phoneid;
                                        // Messages whose phoneid differs from this device's value
                                        // are saved, and matching ones are only counted: with
                                        // three messages of which one matches, two are saved and
                                        // redPointNum ends at 1.
                                        if (!PhoneUtil.getImieStatus(context).equals(phoneid)) {
                                            messUtil.saveMessage2DB(context, mes);
                                        } else {
                                            SPKey.redPointNum += 1;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Failures are ignored, so nothing is saved and the counter is unchanged.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 进入系统消息界面
     */
    private void enterSystem() {
        Intent intent = new Intent(context, AllMessageActivity.class);
        // NEW_TASK is needed because a broadcast context is not an activity, and CLEAR_TOP drops
        // activities above an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 进入聊天界面
     */
    private void enterIM() {
        Intent intent = new Intent(context, MessageMineActivity.class);
        // Same flags as enterSystem, for the same reasons.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
