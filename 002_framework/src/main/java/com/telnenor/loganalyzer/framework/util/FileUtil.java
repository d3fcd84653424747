package com.telnenor.loganalyzer.framework.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Local file helpers used when a processor package is loaded.
 */
public class FileUtil {

	/**
	 * The path without surrounding blanks or a trailing '/'.
	 */
	public static String trimPath(String path) {
		String trimmed = path.trim();
		while (trimmed.length() > 1 && trimmed.endsWith("/")) {
			trimmed = trimmed.substring(0, trimmed.length() - 1);
		}
		return trimmed;
	}

	public static boolean checkFileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * The whole file as UTF-8 text.
	 */
	public static String readFile(String path) {
		try {
			return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException("cannot read " + path, e);
		}
	}
}
