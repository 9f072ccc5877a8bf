/*
 * Serializable holder for a single message string.
 */
package com.ralteria.chat.bean;

import java.io.Serializable;

public class TextMessage  implements Serializable{
	public String message;
}
