package com.alibaba.common.lang;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for an outside string library that is not to be had here: only the members that
 * TaoBaoACookieLogField calls, each handed on to commons-lang3's StringUtils.
 */
public class StringUtil {

	public static String substringAfter(String str, String separator) {
		return StringUtils.substringAfter(str, separator);
	}

	public static String substringBefore(String str, String separator) {
		return StringUtils.substringBefore(str, separator);
	}

	public static String substring(String str, int start) {
		return StringUtils.substring(str, start);
	}

	public static int indexOf(String str, char searchChar) {
		return StringUtils.indexOf(str, searchChar);
	}

	public static boolean isNotBlank(String str) {
		return StringUtils.isNotBlank(str);
	}

	public static String[] split(String str, char separatorChar) {
		return StringUtils.split(str, separatorChar);
	}

	public static boolean contains(String str, char searchChar) {
		return StringUtils.contains(str, searchChar);
	}
}
