/*
 * Read access to the user fields a header view shows, plus a setter so the follow state can
 * change.
 */
package com.aw.mimi.utils.bean;

public interface UserHeaderBean
{
	public String getHeadpic();

	public String getAuthen();

	public String getNickname();

	public String getGender();

	public int getFollow();

	public int getLevel();

	public String getMiminum();

	public int getUserid();

	public void setFollow(int follow);
}
