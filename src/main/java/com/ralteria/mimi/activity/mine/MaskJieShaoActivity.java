/*
 * Static explanation page for daily tasks, whose only behaviour is closing itself when its OK
 * button is tapped.
 */
package com.ralteria.mimi.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralteria.mimi.activity.NetActivity;
import com.lanbelia.mimi.R;

/**
 * 每日任务说明页
 */
public class MaskJieShaoActivity extends NetActivity {
    private Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_day_mask);
        super.onCreate(savedInstanceState);
        // btnOk is assigned in initView, and this listener is attached only after super.onCreate
        // has returned.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void result(String result) {

    }

    @Override
    protected void initView() {
        btnOk = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onUseInstanceState(Bundle savedInstanceState) {

    }
}
