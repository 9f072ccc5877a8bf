/*
 * Shows an older flash-sale screen: it inflates its layout, finds the title bar, hides the bar's
 * left button, sets the right text size and registers itself as the bar's listener, while its
 * click, title bar and result callbacks do nothing.
 */
package com.ralteria.mimi.fragment.miaosha;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralteria.mimi.fragment.NetFragment;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;

public class MiaoShaOldHomeFragment extends NetFragment implements TitleBar.TitleBarCallBack{

    private TitleBar titleBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_old_miaosha,null,false);
    }

    @Override
    public void onClick(View v) {
        
    }
    @Override
    protected void initView() {
        titleBar=(TitleBar) getView().findViewById(R.id.titleBar);
        // titleBar is looked up here, so initView has to run before initData and setListener,
        // which both use it.
        titleBar.showLeftBtn(false);
    }

    @Override
    protected void initData() {
        titleBar.setRightTextSize();
        
    }

    @Override
    protected void setListener() {
         titleBar.setOnTitleBarListener(this);
    }

    @Override
    public void onLeftFunc() {
        
        
    }

    @Override
    public void onRightFunc() {
      
    } 
    @Override
    protected void result(String result) {
        
    }
   

    
}
