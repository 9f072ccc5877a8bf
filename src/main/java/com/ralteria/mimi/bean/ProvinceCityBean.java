/*
 * Pairs a list of CityBean with a list of ProvinceBean, and the getters return the held lists
 * themselves. province has no setter, so it is null unless written by other means.
 */
package com.ralteria.mimi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The provinces and the cities of one province.
 */
public class ProvinceCityBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CityBean> city;
	private List<ProvinceBean> province;
	public List<CityBean> getCity() {
		return city;
	}
	public void setCity(List<CityBean> city) {
		this.city = city;
	}
	public List<ProvinceBean> getProvince() {
		return province;
	}
}
