package com.telnenor.loganalyzer.input.taobaoacookielog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TaoBaoACookieLogParserTest {

	private static final String A = "\u0001";

	private static TaoBaoACookieLogField parse(String url, String urlInfo) {
		String line = String.join(A, "1292580000", "198.51.100.7", "abcdefghijkBAlmnopqrstuv", "Mozilla/5.0", url,
				"http://www.example.com/", urlInfo);
		return (TaoBaoACookieLogField) new TaoBaoACookieLogParser().parse(line, new HashMap<String, String>()).get(0);
	}

	@Test
	public void readsTheUrlAndUrlInfoParameters() {
		TaoBaoACookieLogField field = parse(
				"http://list.taobao.com/browse/cat-16//path-2-3/q-%E8%BF%9E%E8%A1%A3%E8%A3%99/n?q=dress&_user=u9&x&relat=T02+red+dress",
				"UserId=123&pre=http%3A%2F%2Fa.example%2F%3Fq%3D1&category=1_2");

		assertEquals("16", field.getCat());
		assertEquals("2-3", field.getPath());
		assertEquals("连衣裙", field.getQ());
		assertEquals("u9", field.getExcludedUserId());
		assertEquals(Map.of("q", "dress", "_user", "u9", "relat", "T02 red dress"), field.getURLOutlineParam());
		assertEquals("123", field.getUserId());
		assertEquals("http://a.example/?q=1", field.getReferer());
		assertEquals("2", field.getCategory());
		assertEquals("abcdefghijkBAlmnopqrstuv", field.getCookie());
	}

	@Test
	public void otherPagesHaveOnlyOutlineParametersAndBadEscapesStay() {
		TaoBaoACookieLogField field = parse("http://item.taobao.com/cat-16?relat=r1", "pre=100%zz");

		assertEquals("", field.getCat());
		assertEquals("r1", field.getRelat());
		assertEquals("100%zz", field.getReferer());
	}

	@Test
	public void takesSevenFieldsEmptyOnesIncluded() {
		assertEquals("", parse("http://item.taobao.com/", "").getUserId());
		assertNull(new TaoBaoACookieLogParser().parse("a" + A + "b", new HashMap<String, String>()));
	}
}
