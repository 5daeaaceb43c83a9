/*
 * Holds a category's icon, ID and title as strings, filled by SortsJosonParse from 'classifyicon',
 * 'classifyid' and 'classifytitle'.
 */
package com.galrerix.datadl.model;

/**
 * 栏目的Model
 *
 */
public class Sorts {

	private String sorticon;
	private String sortid;
	private String sorttitle;

	public String getSorticon() {
		return sorticon;
	}

	public void setSorticon(String sorticon) {
		this.sorticon = sorticon;
	}

	public String getSortid() {
		return sortid;
	}

	public void setSortid(String sortid) {
		this.sortid = sortid;
	}

	public String getSorttitle() {
		return sorttitle;
	}

	public void setSorttitle(String sorttitle) {
		this.sorttitle = sorttitle;
	}

}
