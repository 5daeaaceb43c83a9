/*
 * Holds a target's fields as strings for every screen that shows one: its id and name, time type,
 * sort with its icon, area, the saved time, a url and four explanatory texts. The setters store
 * what they get without checks, and fields nobody set stay null.
 */
package com.galrerix.datadl.model;

/**
 * 指标的Model：列表、详情、搜索和收藏共用
 *
 */
public class Targets {

	private String targetid;
	private String targetname;
	/**
	 * Compared as exact strings by SearchresultAdapter, so "03" or " 3" would read as monthly.
	 */
	private String timetype;// 3 年度，2 季度，其他 月度
	private String sortid;
	private String sortname;
	/**
	 * An icon address that SearchresultAdapter passes through UtilManager.getVPNurl before loading
	 * it.
	 */
	private String sorticon;
	private String areaid;
	private String areaname;
	/**
	 * Kept as text, like the collectTab column of the same name.
	 */
	private String time;// 收藏时间
	private String targeturl;
	private String explanation;// 指标解释
	private String range;// 统计范围
	private String investigation;// 调查方法
	private String established;// 制度依据

	public String getTargetid() {
		return targetid;
	}

	public void setTargetid(String targetid) {
		this.targetid = targetid;
	}

	public String getTargetname() {
		return targetname;
	}

	public void setTargetname(String targetname) {
		this.targetname = targetname;
	}

	public String getTimetype() {
		return timetype;
	}

	public void setTimetype(String timetype) {
		this.timetype = timetype;
	}

	public String getSortid() {
		return sortid;
	}

	public void setSortid(String sortid) {
		this.sortid = sortid;
	}

	public String getSortname() {
		return sortname;
	}

	public void setSortname(String sortname) {
		this.sortname = sortname;
	}

	public String getSorticon() {
		return sorticon;
	}

	public void setSorticon(String sorticon) {
		this.sorticon = sorticon;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTargeturl() {
		return targeturl;
	}

	public void setTargeturl(String targeturl) {
		this.targeturl = targeturl;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getInvestigation() {
		return investigation;
	}

	public void setInvestigation(String investigation) {
		this.investigation = investigation;
	}

	public String getEstablished() {
		return established;
	}

	public void setEstablished(String established) {
		this.established = established;
	}

}
