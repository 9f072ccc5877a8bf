/*
 * Callback that receives a raw JSON reply as a string; RootViewContainer's post overloads accept
 * it.
 */
package com.aw.mimi.utils;

public interface ResultHandler {

	void result(String json);
}
