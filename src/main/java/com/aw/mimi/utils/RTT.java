/*
 * Result code carrying a typed payload in tag: the one-argument constructor marks success with
 * code 0, while the other constructors set the code. toRT turns an exception into a failed result.
 */
package com.aw.mimi.utils;

import android.os.NetworkOnMainThreadException;

public class RTT<T> extends RT {

	public static int toRT;
	private T cTag;

	public RTT(int id, String description) {
		super(id, description);
	}

	public RTT(T tag) {
		super(0, null);
		cTag = tag;
	}

	public RTT(int id, T tag) {
		super(id, null);
		cTag = tag;
	}

	public void setTag(T value) {
		cTag = value;
	}

	public T getTag() {
		return cTag;
	}

	/**
	 * Builds a new cancel result on each call, unlike RT.getCancel, which shares one instance; its
	 * tag stays null.
	 */
	public static RTT getCancel() {
		return new RTT(RT.CANCEL, "");
	}

	/**
	 * Network use on the main thread maps to PRIVILEGELESS with a fixed message; any other
	 * exception becomes UNKNOWN with its own message, which may be null.
	 */
	public static <T> RTT<T> toRT(Exception exception) {
		exception.printStackTrace();
		if (exception instanceof NetworkOnMainThreadException) {
			return new RTT<T>(PRIVILEGELESS, "不能在主线程中访问网络");
		} else {
			return new RTT<T>(UNKNOWN, exception.getMessage());
		}
	}
}
