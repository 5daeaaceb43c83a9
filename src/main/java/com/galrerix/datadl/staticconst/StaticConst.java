/*
 * Holds the relative request paths that the worker threads append to
 * UtilManager.getIFCurl(context), and the integer codes those threads put in Message.what to tell
 * their Handler how a request ended. A path ending in "?" expects the caller to add the first
 * key=value pair without "&". A path that already carries a query expects each further pair to
 * start with "&". Most outcomes come as a pair whose error code is the negation of the success
 * code. A handler tells codes apart only by value, so codes sent to the same handler must stay
 * distinct.
 */
package com.galrerix.datadl.staticconst;

public class StaticConst {
	
	public static final String URL_SL_STRING = "queryimgurl.jsp";
	
	/**
	 * Already carries its one parameter, so any further parameter has to begin with "&".
	 */
	public static final String URL_VERSION ="checkVersion.jsp?" +
						"versiontype=0";
	/**
	 * Ends in "tel=", so the caller's value is appended with no separator.
	 */
	public static final String URL_SUBMITADVICE_STRING = "submitAdvice.jsp?" +
						"type=1&tel=";
	/**
	 * TargetDetailThread appends classifyid, timetype, areaid and startyear here, the first
	 * without a leading "&".
	 */
	public static final String URL_QUERYTARGETBYID = "queryspecialdetails.jsp?";
	
	/**
	 * CollectThread sends this query as it stands; its page range goes to the local DAO, not to
	 * the server.
	 */
	public static final String URL_COLLECT_STRING = "queryclassifylist.jsp?" +
					"iscollect=1&areaid=-1";
	
	public static final String URL_QUERYTARGETLIST = "queryclassifyByfatherid.jsp?";
	
	/**
	 * SortsThread appends "&timetype=...&areaid=...", relying on iscollect=0 already being the
	 * first parameter.
	 */
	public static final String URL_QUERYALLSUBJECTS = "queryclassifylist.jsp?" +
						"iscollect=0";
	
	public static final String URL_DATE_STRING = "querytimelist4special.jsp?";
	
	public static final String URL_QUERYNEWSLIST = "querynewlist1.jsp?";
	
	public static final String URL_SL_CONTENT_STRING = "querydatapreview.jsp?";
	
	public static final String URL_SEARCHSPECIALS = "searchspeciallsit.jsp?";
	
	/**网络连接错误*/
	public static final int NETCONNECT_ERROR = -10001;
	/**下载所有最新版本特征*/
	public static final int DOWNLOADAPP_ERROR=-10002;
	/**
	 * Success codes are positive and error codes negative for most pairs; handlers match on the
	 * exact value, so a new code must not reuse one already listed here.
	 */
	public static final int DOWNLOADAPP_SUCCESS=10002;
	/**下载当前版本特征*/
	public static final int DOWNLOADVERSION_ERROR=-10003;
	/**检查版本更新特征*/
	public static final int NONEWVERSION = 10004;
	public static final int HASNEWVERSION = 10005;
	public static final int ERRORVERSION = -10005;
	/**更新版本提示框特征*/
	public static final int UPDATADIALOG_YES = 10006;
	public static final int UPDATADIALOG_NO = -10006;
	
	/**下载提示框特征*/
	public static final int INSTALLDIALOG_YES = 10007;
	/**
	 * Has no negative partner and sits between the two install-dialog codes, 10007 and -10007.
	 */
	public static final int ERRORUSER=10008;
	public static final int INSTALLDIALOG_NO = -10007;
	
	/**对应地区列表，是否显示*/
	public static final int AREA_POPUPWINDOW_INVISIABLE = 130001;
	/**对应类别列表，是否显示*/
	public static final int KIND_POPUPWINDOW_INVISIABLE = 130002;
	/**对应分类列表，是否显示*/
	public static final int SORT_POPUPWINDOW_INVISIABLE = 130003;
	
	/**解析分类文件错误*/
	public static final int PARSER_SORTS_ERROR = -20001;
	/**解析站点文件错误*/
	public static final int PARSER_TARGET_ERROR = -20002;
	public static final int PARSER_TARGET_SUCCESS = 20002;
	public static final int PARSER_SORTS_SUCCESS = 20001;
	/**解析分类对应指标*/
	public static final int PARSER_SPECIALS4SUBJECT_ERROR = -20003;
	public static final int PARSER_SPECIALS4SUBJECT_SUCCESS = 20003;
	/**详情点击命令*/
	public static final int HANDLE_SUBJECTLIST_INFOCLICK = 20004;
	public static final int HANDLE_SPECIALIMG_INFOCLICK = 20005;
	public static final int PARSER_TARGETDETAIL_ERROR = -20006;
	public static final int PARSER_TARGETDETAIL_SUCCESS = 20006;
	/**判断是否收藏*/
	public static final int PARSER_USERCOLLECT_ERROR = -20007;
	public static final int PARSER_USERCOLLECT_SUCCESS = 20007;
	/**编辑备注*/
	public static final int PARSER_EDITREMARK_ERROR = -20008;
	public static final int PARSER_EDITREMARK_SUCCESS = 20008;
	/**解析所有动态指标分类*/
	public static final int PARSER_CLASSIFY4SUBJECT_ERROR = -20009;
	public static final int PARSER_CLASSIFY4SUBJECT_SUCCESS = 20009;
	/**分享报告*/
	public static final int PARSER_REPORT4SUBJECT_ERROR = -20010;
	public static final int PARSER_REPORT4SUBJECT_SUCCESS = 20010;
	/**年度集合*/
	public static final int PARSER_TIMELIST4SUBJECT_ERROR = -20011;
	public static final int PARSER_TIMELIST4SUBJECT_SUCCESS = 20011;

	public static final int PARSER_TIMELIST4SPECIAL_ERROR = -20012;
	public static final int PARSER_TIMELIST4SPECIAL_SUCCESS = 20012;
	public static final int PARSER_TIME_ERROR = -20013;
	public static final int PARSER_TIME_SUCCESS = 20013;
	public static final int PARSER_SL_IMAGE_ERROR = -20014;
	public static final int PARSER_SL_IMAGE_SUCCESS = 20014;
	
	public static final int PARSER_SL_CONTENT_ERROR = -20015;
	public static final int PARSER_SL_CONTENT_SUCCESS = 20015;
	
	/**解析最新专题指标*/
	public static final int PARSER_NEWS_ERROR = -30001;
	public static final int PARSER_NEWS_SUCCESS = 30001;
	
	public static final int PARSER_NEWS_MORE = 30002;
	/**搜索指标*/
	public static final int PARSER_SEARCHSPECIALS_ERROR = -40001;
	public static final int PARSER_SEARCHSPECIALS_SUCCESS = 40001;
	/**收藏列表*/
	public static final int PARSER_COLLECTSPECIALS_ERROR = -60001;
	public static final int PARSER_COLLECTSPECIALS_SUCCESS = 60001;
	/**历史列表*/
	public static final int PARSER_HISTORYSPECIALS_ERROR = -60002;
	public static final int PARSER_HISTORYSPECIALS_SUCCESS = 60002;
	/**备注列表*/
	public static final int PARSER_REMARKSPECIALS_ERROR = -60003;
	public static final int PARSER_REMARKSPECIALS_SUCCESS = 60003;
	/**搜索关键字*/
	public static final int PARSER_SEARCHKEYWORD_ERROR = -100001;
	public static final int PARSER_SEARCHKEYWORD_SUCCESS = 100001;
	/**问题反馈*/
	public static final int FEEDBACK_SUCCESS = 120002;
	public static final int FEEDBACK_FAIL = -120002;
	/**分享信息*/
	public static final int SHARETOWECHAT_SUCCESS = 70001;
	public static final int SHARETOWECHATFRIEND_SUCCESS = 70002;
	public static final int SHARETOWESINA_SUCCESS = 70003;
	/**
	 * A failure code with a positive value, so sign alone does not separate success from failure
	 * in the share group.
	 */
	public static final int SHARE_FAIL = 70004;
	public static final int SINA_NOT_AUTHORIZATION = 70005;
	public static final int SINA_AUTHORIZATION_SUCCESS = 70006;
	
	
	/**
	 * Mutable and shared by the whole process; it stays null until some code assigns it.
	 */
	public static String VNP_SESSION;
	
	/**
	 * Not final, so any code may reassign it and every reader then sees the new value.
	 */
	public static String DEFAULT_AREA = "DEFAULT_AREA";
}
