package com.quaterix.learningyouth.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * The api stores article content HTML-escaped; this turns it back into HTML for the WebView.
	 * "&amp;" goes last, so "&amp;lt;" stays the text "&lt;".
	 */
	public static String getArticleHtmlContent(String content) {
		if (content == null) {
			return "";
		}
		return content.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#039;", "'").replace("&amp;", "&");
	}
}
