/*
 * Fragment for the spike tab. initData creates a CodeAboutList on this fragment; its constructor
 * sets up the list handler and requests the type-4 items at once.
 */
package com.aw.mimi.fragment.spike;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralteria.mimi.fragment.NetFragment;
import com.lanbelia.mimi.R;

public class SpikeHomeFragment extends NetFragment {
	
	@Override
	protected void result(String msg) {
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.aw_fragment_spike, container, false);
	}
	
	@Override
	protected void initView() {
	}
	
	@Override
	protected void initData() {
		// The handler is not kept in a field; creating it is enough to start the load.
		new CodeAboutList(this);
	}
	
	@Override
	protected void setListener() {
		
	}
	
}
