/*
 * Plain holder for one emoji: its drawable id, the code text that stands for it in a message, and
 * its resource name, which has a setter but no getter.
 */
package com.ralteria.face;

/**
 * 表情：图片资源 id、在文字中的代码（如 "[emoji_1]"）与图片资源名
 */
public class ChatEmoji {
	private int id;
	private String character;
	private String faceName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}
}
