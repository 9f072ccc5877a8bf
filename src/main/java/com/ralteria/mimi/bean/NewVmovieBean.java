/*
 * Pairs a name with a tag picture address, both plain strings read and written through getters and
 * setters.
 */
package com.ralteria.mimi.bean;

public class NewVmovieBean {
	private String name;//	名称
	private String tagpic;//	标签图片地址
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTagpic() {
		return tagpic;
	}
	public void setTagpic(String tagpic) {
		this.tagpic = tagpic;
	}
	

}
