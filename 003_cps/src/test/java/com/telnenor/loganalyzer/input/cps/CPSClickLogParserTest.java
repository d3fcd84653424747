/*
 * Tests CPSClickLogParser by building one valid line of 38 fields that ends with the comma after
 * adzoneId, then appending optional siteId and unionId text. The parse helper casts the first unit
 * of the result, so if the parser returns null it fails with an exception rather than an
 * assertion. Each case in rejectsBadLines breaks one rule of a valid line and expects null.
 */
package com.telnenor.loganalyzer.input.cps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;

public class CPSClickLogParserTest {

	/** The 38 required fields, each quoted field in quotes, ending with adzoneId's comma. */
	private static String line(String pid) {
		// Quote mark wrapped around the fields the parser expects quoted, such as itemCategory,
		// keyword, pid and bdbKey; targetUrl is left unquoted.
		String q = "\"";
		return String.join(",", "11", "22", q + "cat" + q, "1", "20101217120000", q + "v2" + q, q + "dress" + q,
				"9.9", "10", "8", q + "192.0.2.1" + q, q + "198.51.100.7" + q, q + pid + q, q + "cookie" + q,
				q + "click1" + q, q + "sess1" + q, "3", "4", q + "" + q, "55", q + "http://ref/" + q, q + "UA" + q,
				"20101217115959", "o", "m", "p", "k", "ab", "http://target/", q + "fwd" + q, q + "via" + q,
				q + "keep" + q, "0.5", "g", "66", "md", q + "bdb" + q, "77") + ",";
	}

	private static CPSClickLogField parse(String line) {
		// Calling get(0) on a null result throws NullPointerException, so use this helper only for
		// lines meant to parse.
		return (CPSClickLogField) new CPSClickLogParser().parse(line, new HashMap<String, String>()).get(0);
	}

	@Test
	public void parsesTheFortyFields() {
		// Tail 88,u1,u2: siteId takes the text up to the first comma, and unionId takes all the
		// rest.
		CPSClickLogField field = parse(line("12345") + "88,u1,u2");

		assertEquals("11", field.getAdsId());
		assertEquals("cat", field.getItemCategory());
		assertEquals("dress", field.getKeyword());
		assertEquals("198.51.100.7", field.getPvIp());
		assertEquals("12345", field.getPid());
		// The quoted empty errorMsg field must come back as "", not null.
		assertEquals("", field.getErrorMsg());
		assertEquals("UA", field.getUserAgent());
		assertEquals("http://target/", field.getTargetUrl());
		assertEquals("keep", field.getHttpProxyConnection());
		assertEquals("bdb", field.getBdbKey());
		assertEquals("77", field.getAdzoneId());
		assertEquals("88", field.getSiteId());
		assertEquals("u1,u2", field.getUnionId());
	}

	@Test
	public void siteIdAndUnionIdAreOptional() {
		// The bare line ends at adzoneId's comma, so both optional fields are "".
		CPSClickLogField none = parse(line("12345"));
		assertEquals("", none.getSiteId());
		assertEquals("", none.getUnionId());
		CPSClickLogField siteOnly = parse(line("12345") + "88");
		assertEquals("88", siteOnly.getSiteId());
		assertEquals("", siteOnly.getUnionId());
	}

	@Test
	public void rejectsBadLines() {
		CPSClickLogParser parser = new CPSClickLogParser();
		HashMap<String, String> settings = new HashMap<String, String>();
		assertNull(parser.parse(line("12a45"), settings));
		// Dropping the quotes around a quoted field makes the whole line invalid.
		assertNull(parser.parse(line("12345").replace("\"cat\"", "cat"), settings));
		// Text between a closing quote and the next comma is not allowed.
		assertNull(parser.parse(line("12345").replace("\"dress\",", "\"dress\"x,"), settings));
		// Removing the comma after shopId runs 66 and md together, leaving one field fewer.
		assertNull(parser.parse(line("12345").replace(",66,", ",66"), settings));
		assertNull(parser.parse("no comma here", settings));
	}
}
