package com.telnenor.loganalyzer.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers shared by the jobs and the log parsers.
 */
public class StringUtility {

	/**
	 * Turns each \\uXXXX escape written in a setting into its character; other characters stay.
	 * A malformed escape gives defaultValue.
	 */
	public static String str2Unicode(String str, String defaultValue) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < str.length()) {
			if (str.startsWith("\\u", i)) {
				if (i + 6 > str.length() || !str.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
					return defaultValue;
				}
				sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(str.charAt(i));
				i++;
			}
		}
		return sb.toString();
	}

	/**
	 * Group 1 of the first match, or "" where nothing matches.
	 */
	public static String parseString(String str, Pattern pattern) {
		Matcher matcher = pattern.matcher(str);
		return matcher.find() ? matcher.group(1) : "";
	}

	public static boolean isInt(String str) {
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isFloat(String str) {
		if (str == null) {
			return false;
		}
		try {
			Float.parseFloat(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The pieces between literal separators, empty pieces kept. An empty string gives an empty
	 * array.
	 */
	public static String[] splitString(String str, String separator) {
		if (str.isEmpty()) {
			return new String[0];
		}
		List<String> pieces = new ArrayList<String>();
		int begin = 0;
		int end;
		while ((end = str.indexOf(separator, begin)) != -1) {
			pieces.add(str.substring(begin, end));
			begin = end + separator.length();
		}
		pieces.add(str.substring(begin));
		return pieces.toArray(new String[0]);
	}

	/**
	 * array[i], or "" where i is out of range.
	 */
	public static String getSubString(String[] array, int i) {
		return (i >= 0 && i < array.length) ? array[i] : "";
	}

	/**
	 * A click log carries the cookie URL-escaped: each %XX escape becomes its character, every
	 * other character, '+' included, stays. A malformed escape throws.
	 */
	public static String acookieDecode(String cookie) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < cookie.length()) {
			char c = cookie.charAt(i);
			if (c == '%') {
				sb.append((char) Integer.parseInt(cookie.substring(i + 1, i + 3), 16));
				i += 3;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}
}
