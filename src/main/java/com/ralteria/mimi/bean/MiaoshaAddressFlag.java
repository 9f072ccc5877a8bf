/*
 * Holds one public, mutable, serializable boolean that starts false.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

public class MiaoshaAddressFlag implements Serializable {
	public boolean flag  = false;//是否展开要填的信息
}
