/*
 * Callback that receives a single untyped tag object through report.
 */
package com.aw.mimi.utils;

public interface AsyncReporter {
	
	public void report(Object tag);
}
