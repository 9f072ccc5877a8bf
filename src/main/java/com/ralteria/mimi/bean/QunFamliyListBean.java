/*
 * Holds one member as Strings plus the boolean deleteFalg. The flag starts false in every new
 * bean, so no member is marked until setDeleteFalg(true) is called.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * A member in the group family list; deleteFalg marks members picked for removal.
 */
public class QunFamliyListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sex;
	/**
	 * A primitive boolean that is never null. It is not transient, so it is written along with the
	 * other fields when the bean is serialized.
	 */
	private boolean deleteFalg;
	private String id;
	private String headpic;
	private String nickname;
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public boolean isDeleteFalg() {
		return deleteFalg;
	}
	public void setDeleteFalg(boolean deleteFalg) {
		this.deleteFalg = deleteFalg;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
