package com.telnenor.loganalyzer.framework.util;

import com.telnenor.loganalyzer.framework.core.Processor;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers of the framework: the program's arguments and the tagged map output keys.
 */
public class StringUtil {

	private static final String USAGE = "Usage : Processor -conf FILE";

	/**
	 * A tag is the leading run of letters, digits and '_' of a key.
	 */
	private static final Pattern TAG_PATTERN = Pattern.compile("^\\w+");

	/**
	 * Reads the properties file named by "-conf FILE" into a map. Without it, or when the file
	 * can't be read, the usage line is printed and the program exits.
	 */
	public static Map<String, String> args2Properties(String[] args) {
		String confFile = null;
		for (int i = 0; i + 1 < args.length; i++) {
			if ("-conf".equals(args[i])) {
				confFile = args[i + 1];
			}
		}
		if (confFile == null) {
			Processor.printErrorAndExit(USAGE);
			return null;
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(confFile);
				Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			properties.load(reader);
		} catch (Exception e) {
			Processor.printErrorAndExit("cannot read " + confFile + " : " + e.getMessage() + "\n" + USAGE);
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (String name : properties.stringPropertyNames()) {
			map.put(name, properties.getProperty(name));
		}
		return map;
	}

	/**
	 * The tag, then each key, joined by the separator.
	 */
	public static String makeKeyList(String tag, String separator, Object[] keys) {
		StringBuilder sb = new StringBuilder(tag);
		for (Object key : keys) {
			sb.append(separator).append(key);
		}
		return sb.toString();
	}

	/**
	 * The values joined by the separator.
	 */
	public static String makeValueList(String separator, Object[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/**
	 * The tag at the head of a key made by makeKeyList, or "" when the key starts with none.
	 */
	public static String parseTag(String key) {
		Matcher matcher = TAG_PATTERN.matcher(key);
		return matcher.find() ? matcher.group() : "";
	}
}
