/*
 * Runs one data request through ReqDataInterface.getNetData on the AsyncTask background thread,
 * optionally behind a progress dialog, and hands the text result to parseData on the UI thread.
 * Network failures become flag strings in doInBackground, which onPostExecute turns into
 * ExceptionEnum values for hasException. The isRun flag is shared across these steps: cancelling
 * the dialog clears it, so a request not yet begun is skipped and no result or error is delivered.
 */
package com.ralteria.android.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ralteria.android.interfaces.ReqDataInterface;
import com.ralteria.android.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class BaseReqDataAsyncTask extends AsyncTask<String, Void, String> {
	private static final String NET_TIME_OUT_EXCEPTION_FLAG = "NET_TIME_OUT";
	private static final String NET_IO_EXCEPTION_FLAG = "NET_IO";
	
	private ReqDataInterface reqDataInterface;
	private Context mContext;
	private ProgressDialog dialog;
	private boolean mIsDialogShow;
	private boolean mISDialogCanCancel;
	private boolean isRun;
	private boolean isLog;
	
	public BaseReqDataAsyncTask(Context context, ReqDataInterface pReqDataInterface){
		// Defaults: dialog shown and cancelable, logging on.
		initC(context, pReqDataInterface, true, true, true);
	}
	public BaseReqDataAsyncTask(Context context, ReqDataInterface pReqDataInterface, boolean isDialogShow, boolean iSDialogCanCancel){
		initC(context, pReqDataInterface, isDialogShow, iSDialogCanCancel, true);
	}
	public BaseReqDataAsyncTask(Context context, ReqDataInterface pReqDataInterface, boolean isDialogShow, boolean iSDialogCanCancel, boolean pIsLog){
		initC(context, pReqDataInterface, isDialogShow, iSDialogCanCancel, pIsLog);
	}
	public BaseReqDataAsyncTask(Context context, ReqDataInterface pReqDataInterface, boolean pIsLog){
		initC(context, pReqDataInterface, true, true, pIsLog);
	}
	
	private void initC(Context context, ReqDataInterface pReqDataInterface, boolean isDialogShow, boolean iSDialogCanCancel, boolean pIsLog){
		mContext = context;
		reqDataInterface = pReqDataInterface;
		mIsDialogShow = isDialogShow;
		mISDialogCanCancel = iSDialogCanCancel;
		isLog = pIsLog;
		// isRun starts true; only the dialog's cancel listener clears it.
		isRun = true;
	}
	
	public void setReqDataInterface(ReqDataInterface pReqDataInterface){
		reqDataInterface = pReqDataInterface;
	}
	
	@Override
	protected void onPreExecute() {
		if(mIsDialogShow){
			dialogShow(); // 显示加载框
		}
	}

	private void dialogShow(){
		final String showStr = "加载数据信息...";
		dialog = new ProgressDialog(mContext);
		dialog.setMessage(showStr);
		dialog.setCancelable(mISDialogCanCancel);
		dialog.setCanceledOnTouchOutside(mISDialogCanCancel);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            	LogUtil.e("onCancel isRun = " + isRun);
                // Clearing the flag suppresses delivery even if the request is already running;
                // the fetch itself goes on.
                isRun = false;
            }
        });//cancle监听
        dialog.show();//显示
	}

	private void dialogDismiss(){
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
	}

	@Override
	protected String doInBackground(String... urls) {
		// Stays empty when cancelled before start; onPostExecute then delivers nothing as isRun is
		// false.
		String temp = "";
		if(isRun){
			try{
				temp = reqDataInterface.getNetData(urls);
				loglog(temp);
			}
			catch (IOException e) {
				temp = NET_IO_EXCEPTION_FLAG;
				e.printStackTrace();
			}catch(TimeoutException te){
				temp = NET_TIME_OUT_EXCEPTION_FLAG;
				te.printStackTrace();
			}
		}
		return temp;
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog is dismissed before the isRun check, so a cancelled task still closes it.
		if(mIsDialogShow){
			dialogDismiss();// 取消加载框的显示
		}
		if(isRun){
			// The flags share the result channel, so a response whose text equals one is reported
			// as that failure.
			if(NET_IO_EXCEPTION_FLAG.equals(result)){
				reqDataInterface.hasException(ExceptionEnum.IO);
			}else if(NET_TIME_OUT_EXCEPTION_FLAG.equals(result)){
				reqDataInterface.hasException(ExceptionEnum.TimeOut);
			}else{
				try{
					loglog("解析数据 -- start");
					reqDataInterface.parseData(result);
					loglog("解析数据 -- end");
				}catch(Exception e){
					reqDataInterface.hasException(ExceptionEnum.ParseData);
					e.printStackTrace();
				}
			}
		}
	}
	
	public static enum ExceptionEnum{
		IO,TimeOut,ParseData,Other;
	}
	
	private void loglog(String str){
		if(isLog){
			// Prefixed with the context's class name.
			LogUtil.e(mContext.getClass().getName() + " -- " + str);
		}
	}
}
