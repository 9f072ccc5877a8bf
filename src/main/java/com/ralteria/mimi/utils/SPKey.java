/*
 * Holds a shared-preferences key and a process-wide counter.
 */
package com.ralteria.mimi.utils;

public final class SPKey {
	public static final String SHOW_NOTICE = "show_notice";
	/**
	 * Static, so every user of SPKey sees one shared count, which starts at 0.
	 */
	public static int redPointNum;
	 static{
		redPointNum = 0;
	}
}
