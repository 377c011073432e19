package senn.nima.utils;

/**
 * 字符串工具
 */
public class StringUtils {
	/** null 或 "" */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}
}
