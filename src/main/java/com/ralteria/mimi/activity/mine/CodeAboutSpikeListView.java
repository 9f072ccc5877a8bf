/*
 * Spike list handler for the personal zone whose constructor immediately calls loadData(3) on its
 * SpikeListViewHandler base.
 */
package com.ralteria.mimi.activity.mine;

import com.aw.mimi.fragment.spike.SpikeListViewHandler;
import com.aw.mimi.utils.RootViewContainer;

class CodeAboutSpikeListView extends SpikeListViewHandler {
	public CodeAboutSpikeListView(RootViewContainer container) {
		super(container);
		loadData(3);
	}
}
