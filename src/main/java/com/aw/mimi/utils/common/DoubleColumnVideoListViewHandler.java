/*
 * Supplies the two-column video list: the base list handler gets a TwoColumnVideoAdapter built
 * from the container's context, and parseBaseBean turns each JSON reply into a BaseBean of
 * VmovieBean items.
 */
package com.aw.mimi.utils.common;

import com.aw.mimi.utils.RootViewContainer;
import com.aw.mimi.utils.doublecolumnlist.DoubleColumnListViewHandler;
import com.aw.mimi.utils.doublecolumnlist.TwoColumnVideoAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.VmovieBean;

import java.lang.reflect.Type;

public class  DoubleColumnVideoListViewHandler extends DoubleColumnListViewHandler<VmovieBean>{
	public DoubleColumnVideoListViewHandler(RootViewContainer container) {
		super(container, new TwoColumnVideoAdapter(container.getContext()));
	}

	@Override
	public BaseBean<VmovieBean> parseBaseBean(String result) {
		Gson gson = new Gson();
		Type type = new TypeToken<BaseBean<VmovieBean>>() {
		}.getType();
		return gson.fromJson(result, type);
	}

}
