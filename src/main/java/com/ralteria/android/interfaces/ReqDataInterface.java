package com.ralteria.android.interfaces;

import com.ralteria.android.base.BaseReqDataAsyncTask.ExceptionEnum;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * 说明：BaseReqDataAsyncTask 的请求回调：后台取数据，主线程解析，出错时回调异常类型。
 */
public interface ReqDataInterface {
	/**
	 * 后台线程中请求网络数据
	 */
	public String getNetData(String... urls) throws IOException, TimeoutException;

	/**
	 * 主线程中解析数据
	 */
	public void parseData(String result) throws Exception;

	/**
	 * 请求或解析出错
	 */
	public void hasException(ExceptionEnum exceptionEnum);
}
