/*
 * Callback reporting an ObservableScrollView's new and previous scroll offsets.
 */
package com.ralteria.mimi.view;

public interface ScrollViewListener {
	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
