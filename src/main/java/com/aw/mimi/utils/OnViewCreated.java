/*
 * Callback interface that hands the implementer a View once it exists.
 */
package com.aw.mimi.utils;

import android.view.View;

public interface OnViewCreated {

	void onViewCreated(View view);
}
