/*
 * Holds one group as Gson fills it by field name from the mygroup reply.
 */
package com.aw.mimi.activity.friends;

class FlockBean {
	String createuid;
	String desc;
	String groupid;
	String headface;
	String name;
}
