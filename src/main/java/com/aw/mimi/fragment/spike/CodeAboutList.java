/*
 * Spike list handler that requests type-4 items when it is constructed.
 */
package com.aw.mimi.fragment.spike;

import com.aw.mimi.utils.RootViewContainer;

class CodeAboutList extends SpikeListViewHandler{

	public CodeAboutList(RootViewContainer c) {
		super(c);
		loadData(4);
	}
	
}
