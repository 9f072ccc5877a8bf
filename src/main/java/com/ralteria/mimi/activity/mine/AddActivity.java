/*
 * Offers two add options, adding a friend or creating a group, and sends a tap on either row to
 * its own screen through the shared onClick. The title bar's left button closes the screen. Both
 * rows and the title bar report to this activity, so setListener must run after initView has
 * looked them up, or the listener calls would hit null fields.
 */
package com.ralteria.mimi.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

/**
 *         添加界面
 */
public class AddActivity extends NetActivity implements TitleBar.TitleBarCallBack {

    private TitleBar titleBar;
    private RelativeLayout add_friends, add_qun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.add_mine_layout);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        add_friends = (RelativeLayout) findViewById(R.id.add_friends);
        add_qun = (RelativeLayout) findViewById(R.id.add_qun);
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
        add_friends.setOnClickListener(this);
        add_qun.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. A click from any other view falls through the switch
        // and does nothing.
        switch (v.getId()) {
            case R.id.add_friends:
                startActivity(new Intent(mContext, AddMiFriendsActivity.class));
                break;
            case R.id.add_qun:
                startActivity(new Intent(mContext, CreateQunActivity.class));
                break;

        }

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
