/*
 * Typed form of the callback, receiving a single value of type T.
 */
package com.aw.mimi.utils;

public interface AsyncReporterGeneric<T> {
	
	public void report(T t);
}
