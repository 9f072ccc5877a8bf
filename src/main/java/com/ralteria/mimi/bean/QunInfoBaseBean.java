/*
 * Extends the generic BaseBean with a list of QunMemberBean members, kept alongside whatever
 * BaseBean carries for its type parameter.
 */
package com.ralteria.mimi.bean;

import java.util.List;

public class QunInfoBaseBean<T> extends BaseBean<T> {
	private List<QunMemberBean> member_list;

	public List<QunMemberBean> getMember_list() {
		return member_list;
	}

	public void setMember_list(List<QunMemberBean> member_list) {
		this.member_list = member_list;
	}
	
}
