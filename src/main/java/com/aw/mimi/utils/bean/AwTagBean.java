/*
 * Plain data holder for one tag: ids, counters, time, picture strings, text fields, type, flags
 * and sort order.
 */
package com.aw.mimi.utils.bean;

public class AwTagBean
{
	public int id;
	public int ownerid;
	public int clicknum;
	public int time;
	public String listheaderpic;
	public String name;
	public String tagpic;
	public String description;
	public String level;
	public int type;
	public boolean is_recommend;
	public boolean ishot;
	public int sort;
}
