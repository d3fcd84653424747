package com.telnenor.loganalyzer.input.taobaoacookielog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Splits a url into its parameters: the outline ones of the query string ("name=value" pieces
 * joined by '&') and the inline ones that list and search pages carry in their path after
 * "browse" ("name-value" segments joined by '/'). Each value is stored decoded by {@link #decoder}.
 */
public class UrlParser {
	private HashMap<String, String> outlineParam = new HashMap<String, String>();
	private HashMap<String, String> inlineParam = new HashMap<String, String>();

	/**
	 * Each piece is split at its first '='; pieces without '=' are dropped.
	 */
	public void parseOutlineParam(String query) {
		for (String piece : query.split("&")) {
			int pos = piece.indexOf('=');
			if (pos != -1) {
				outlineParam.put(piece.substring(0, pos), decoder(piece.substring(pos + 1)));
			}
		}
	}

	/**
	 * Each segment is split at its first '-'; segments without '-', empty ones among them, are
	 * dropped.
	 */
	public void parseInlineParam(String text) {
		for (String segment : text.split("/")) {
			int pos = segment.indexOf('-');
			if (pos != -1) {
				inlineParam.put(segment.substring(0, pos), decoder(segment.substring(pos + 1)));
			}
		}
	}

	public HashMap<String, String> getOutlineParamHashMap() {
		return outlineParam;
	}

	public HashMap<String, String> getInlineParamHashMap() {
		return inlineParam;
	}

	/**
	 * The text URL-decoded as UTF-8, '+' read as a blank; text with a malformed escape comes back
	 * as it was.
	 */
	public static String decoder(String text) {
		try {
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}
}
