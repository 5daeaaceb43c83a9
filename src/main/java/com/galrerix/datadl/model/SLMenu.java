/*
 * Holds one page menu entry: an int icon value, a string ID and a title, with plain getters and
 * setters and no validation.
 */
package com.galrerix.datadl.model;

/**
 * 页面的栏目数据模型
 *
 * 
 */
public class SLMenu {

	private int sLIcon;// 页面栏目Icon
	private String sLtId;// 每个栏目id
	private String sLTitle;// 栏目标题

	public int getsLIcon() {
		return sLIcon;
	}

	public void setsLIcon(int sLIcon) {
		this.sLIcon = sLIcon;
	}

	public String getsLtId() {
		return sLtId;
	}

	public void setsLtId(String sLtId) {
		this.sLtId = sLtId;
	}

	public String getsLTitle() {
		return sLTitle;
	}

	public void setsLTitle(String sLTitle) {
		this.sLTitle = sLTitle;
	}

}
