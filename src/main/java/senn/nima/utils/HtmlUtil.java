package senn.nima.utils;

import org.jsoup.Jsoup;

/**
 * HTML 处理
 */
public class HtmlUtil {
	/** 去掉标签，返回纯文本；null 返回 "" */
	public static String getTextFromHtml(String html) {
		if (html == null) {
			return "";
		}
		return Jsoup.parse(html).text();
	}
}
