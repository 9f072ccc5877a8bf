/*
 * Result value pairing a numeric status code with an optional description, returned by operations
 * instead of throwing; 0 means success, the named constants from 60000 upward give failure
 * reasons, and 69999 is the catch-all. RTT extends it with a payload, and CN builds it from server
 * JSON replies. Shared success and cancel instances are created lazily on first request.
 */
package com.aw.mimi.utils;

public class RT {
	
	public static final int PRIVILEGELESS = 60000;
	public static final int FILE_NOT_EXIST = 60001;
	public static final int NOT_EXIST = 60002;
	public static final int INVALID = 60003;
	public static final int IRREGULAR_PERIOD = 60004;
	public static final int CANCEL = 60007;
	public static final int NULL = 60008;
	public static final int FORMAT_ILLEGAL = 60009;
	public static final int USING = 60010;
	public static final int REPEAT = 60011;
	public static final int EXCLUSIVE = 60012;
	public static final int AFTER_END = 60013;
	public static final int BEFORE_BEGIN = 60014;
	public static final int NETWORK_FAULT = 60015;
	public static final int UNABLE_ACCESS_SERVICES = 60016;
	public static final int EXPIRED_SERVICE = 60017;
	public static final int SERVICES_SUSPENDED = 60018;
	public static final int INVALID_USER_NAME_OR_PASSWORD = 60019;
	public static final int NONSUPPORT = 60020;
	public static final int RUNNING = 60021;
	public static final int EMPTY = 60022;
	public static final int MODIFY_READONLY = 60023;
	public static final int NOT_MATCH = 60024;
	public static final int NOT_IMPLEMENTED = 60025;
	public static final int DISUSE = 60026;
	public static final int NEEDLESSLY = 60027;
	public static final int UNTREATED = 60028;
	public static final int TIMEOUT = 60029;
	public static final int UNKNOWN = 69999;
	/**
	 * Status code; isOK compares it with 0 and isCanceled with CANCEL.
	 */
	private int cID;
	private String cDescription;
	private static RT cCancel;
	private static RT cOK;

	public RT(int id, String description) {
		cID = id;
		cDescription = description;
	}

	public void setID(int value) {
		cID = value;
	}

	public int getID() {
		return cID;
	}

	public void setDescription(String value) {
		cDescription = value;
	}

	public String getDescription() {
		return cDescription;
	}

	/**
	 * Builds one instance on first use and hands the same object to every later caller, so
	 * changing it through setID or setDescription changes it for all of them; getOK behaves the
	 * same way.
	 */
	public static RT getCancel() {
		if (cCancel == null) { 
			cCancel = new RT(CANCEL, null); 
		} 
		return cCancel; 
	} 

	public static RT getOK() {
		if (cOK == null) {
			cOK = new RT(0, null); 
		} 
		return cOK; 
	} 

	/**
	 * Returns a boxed Boolean; only the CANCEL code counts, not 0 or other failure codes.
	 */
	public Boolean isCanceled() {
		return (this.cID == CANCEL) ? true : false; 
	} 

	public Boolean isOK() {
		return (this.cID == 0) ? true : false; 
	} 
}
