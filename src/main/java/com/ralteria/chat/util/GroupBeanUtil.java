package com.ralteria.chat.util;

import android.content.Context;

import com.ralteria.db.bean.GroupBean;
import com.ralteria.db.dao.GroupTableDao;

public class GroupBeanUtil {
	
	/** 
	* @Title: saveGroup2DB
	* @Description: 群组数据存入表中
	* @param @param context
	* @param @param group    设定文件
	* @return void    返回类型
	* @throws 
	*/
	public void saveGroup2DB(Context context,GroupBean group){
		
		// A new DAO is created for each call; setObj does the write.
		GroupTableDao gtd =new GroupTableDao(context);
		gtd.setObj(group);

	}

}
