/*
 * Holds one newest value of a target as the list rows show it: id, name, value, unit and growth,
 * all as strings with plain getters and setters.
 */
package com.galrerix.datadl.model;

/**
 * 最新指标的Model：指标最新一期的数值和增速
 *
 */
public class News {

	private String specialid;
	private String specialname;
	/**
	 * Kept as text and shown as given, with no number format applied.
	 */
	private String value;
	private String valueUnit;
	private String speed;// 增速

	public String getSpecialid() {
		return specialid;
	}

	public void setSpecialid(String specialid) {
		this.specialid = specialid;
	}

	public String getSpecialname() {
		return specialname;
	}

	public void setSpecialname(String specialname) {
		this.specialname = specialname;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValueUnit() {
		return valueUnit;
	}

	public void setValueUnit(String valueUnit) {
		this.valueUnit = valueUnit;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

}
