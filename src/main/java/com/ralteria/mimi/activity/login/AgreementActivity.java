/*
 * Shows an HTML page bundled in the app's assets inside a WebView, under a title bar whose left
 * button closes the screen. The base activity's hooks split the work: initView finds the title bar
 * and WebView, initData configures and loads the WebView, and setListener routes title bar clicks
 * back here.
 */
package com.ralteria.mimi.activity.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralteria.mimi.activity.BaseActivity;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

public class AgreementActivity extends BaseActivity implements TitleBar.TitleBarCallBack {
    private TitleBar titleBar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before the base class's onCreate runs, so any view lookup made
        // from there finds these views.
        setContentView(R.layout.agreement_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        webView = (WebView) findViewById(R.id.webview);

    }

    @Override
    protected void initData() {
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        //屏幕自适应
        setting.setUseWideViewPort(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The page is decoded as GBK when it declares no charset of its own.
        setting.setDefaultTextEncodingName("gbk");
        //不显示缩放按钮
        setting.setBuiltInZoomControls(false);
        setting.setUseWideViewPort(false);
        webView.clearHistory();
        // Loaded from the APK's assets folder, so no network is needed to show the agreement.
        webView.loadUrl("file:///android_asset/index.html");

    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);

    }

    @Override
    protected void onUseInstanceState(Bundle savedState) {


    }

    @Override
    public void onLeftFunc() {
        finish();
    }

    @Override
    public void onRightFunc() {

    }

}
