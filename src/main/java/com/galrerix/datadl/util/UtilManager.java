package com.galrerix.datadl.util;

import android.content.Context;

import com.galrerix.datadl.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 公共工具方法：服务器地址、JSON检查和编码
 */
public class UtilManager {

	/**
	 * The server base for every request: the string resource defaulturl plus "/", so the
	 * threads append StaticConst's relative paths to it.
	 */
	public static String getIFCurl(Context context) {
		return context.getResources().getString(R.string.defaulturl) + "/";
	}

	/**
	 * Rejects null and blank strings.
	 */
	public static boolean checkJsonString(String jsonString) {
		return jsonString != null && !"".equals(jsonString.trim());
	}

	/**
	 * The address to use while a VPN session is open. No VPN session is ever opened
	 * (StaticConst.VNP_SESSION stays null), so the url is returned unchanged.
	 */
	public static String getVPNurl(String url, Context context) {
		return url;
	}

	/**
	 * URL-encodes the text in GBK, the encoding the server reads its query parameters in.
	 */
	public static String toGBK(String str) {
		try {
			return URLEncoder.encode(str, "GBK");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
