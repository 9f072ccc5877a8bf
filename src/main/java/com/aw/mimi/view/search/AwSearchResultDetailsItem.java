/*
 * An empty View subclass that adds nothing beyond its constructor.
 */
package com.aw.mimi.view.search;

import android.content.Context;
import android.view.View;

public class AwSearchResultDetailsItem extends View {
	
	public AwSearchResultDetailsItem(Context context) {
		super(context);
	}
}
