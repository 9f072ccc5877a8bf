/*
 * Wraps a LoadingDialog for an Activity. Show and dismiss act only while the activity is not
 * finishing and the dialog is in the opposite state, so repeated calls do nothing.
 */
package com.ralteria.mimi.view;

import android.app.Activity;

/**
 * ProgressDialog调用类
 */
public class MProgressDialog {

    public LoadingDialog loadingDialog;
    private Activity activity;
    public MProgressDialog(Activity context){
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCanceledOnTouchOutside(true);
        activity = context;
    }

    public void showProgressDialog(){
        if(!activity.isFinishing() && loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    public void dismissProgressDialog(){
        // While the activity is finishing, the dismiss is skipped too.
        if(!activity.isFinishing() && loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    public boolean isShowing(){
        return loadingDialog.isShowing();
    }
}
