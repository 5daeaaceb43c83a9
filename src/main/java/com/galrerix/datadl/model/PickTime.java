/*
 * Pairs a year with the month or quarter names that can be picked in it; the list is stored as
 * set, not copied.
 */
package com.galrerix.datadl.model;

import java.util.List;

/**
 * 可选时间：一个年份和该年可选的月份（或季度）
 *
 */
public class PickTime {

	private int year;
	private List<String> monthList;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public List<String> getMonthList() {
		return monthList;
	}

	public void setMonthList(List<String> monthList) {
		this.monthList = monthList;
	}

}
