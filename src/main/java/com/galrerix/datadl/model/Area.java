/*
 * Holds an area's numeric ID, its name and its parent's ID as a string; the accessors only read
 * and write these three fields, without checks.
 */
package com.galrerix.datadl.model;

public class Area {
	private int S_SORT_ID;// ID号
	private String S_SORT_NAME;
	private String S_FATHER_ID;// 父级栏目id

	public int getS_SORT_ID() {
		return S_SORT_ID;
	}

	public void setS_SORT_ID(int s_SORT_ID) {
		S_SORT_ID = s_SORT_ID;
	}

	public String getS_SORT_NAME() {
		return S_SORT_NAME;
	}

	public void setS_SORT_NAME(String s_SORT_NAME) {
		S_SORT_NAME = s_SORT_NAME;
	}

	public String getS_FATHER_ID() {
		return S_FATHER_ID;
	}

	public void setS_FATHER_ID(String s_FATHER_ID) {
		S_FATHER_ID = s_FATHER_ID;
	}

}
