/*
 * Holds the user's profile as Strings plus one CityBean. Only headpic, nickname, sex and city can
 * be changed through setters. hobbies, birthday, blood, career, constellation, school and
 * signature are read-only here and keep the value the object was built with, or null if it had
 * none.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;

/**
 * The user's own profile.
 */
public class ProUserBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String hobbies;
	private String birthday;
	private String blood;
	private String career;
	private String constellation;
	private String headpic;
	private String nickname;
	private String school;
	private String sex;
	private String signature;
	/**
	 * getCity returns this same instance, so changes made to it show through the profile.
	 */
	private CityBean city;
	public String getHobbies() {
		return hobbies;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getBlood() {
		return blood;
	}
	public String getCareer() {
		return career;
	}
	public String getConstellation() {
		return constellation;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSchool() {
		return school;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSignature() {
		return signature;
	}
	public CityBean getCity() {
		return city;
	}
	public void setCity(CityBean city) {
		this.city = city;
	}
}
