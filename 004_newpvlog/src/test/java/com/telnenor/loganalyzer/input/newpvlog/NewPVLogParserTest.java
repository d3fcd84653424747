package com.telnenor.loganalyzer.input.newpvlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telnenor.loganalyzer.framework.model.ContentUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class NewPVLogParserTest {

	private static final String A = "\u0001", B = "\u0002", C = "\u0003";

	/** Version, common section, a site and a page section, six empty sections, verify. */
	private static String line(String pid, String processPath, String sessionId, String verify) {
		String common = String.join(B, "1292580000", pid, processPath, "198.51.100.200", "abcdefghijkBAlmnopqrstuv",
				sessionId, "cg", "vt", "vs", "sc", "ab", "fr", "http://from/", "http://top/", "http://win/", "Mozilla/5.0");
		String site = "shop" + B + "3";
		String page = "pc" + C + "0.9" + B + "dress" + B + "kc" + B + "0.8";
		return String.join(A, "1", common, site, "", page, "", "", "", "", "", verify);
	}

	private final Map<String, String> settings = new HashMap<String, String>();

	private List<String> names(List<ContentUnit> units) {
		List<String> names = new ArrayList<String>();
		for (ContentUnit unit : units) {
			names.add(((Section) unit).getName());
		}
		return names;
	}

	@Test
	public void parsesTheElevenSections() {
		List<ContentUnit> units = new NewPVLogParser().parse(line("mm_10_20_30", "0:2", "ab12cd", "ab12"), settings);

		assertEquals(List.of("VersionSection", "CommonSection", "SiteSection", "AdzoneSection", "PageSection",
				"AdSection", "AntiFraudSection", "UserSection", "CPASection", "DefaultADSection", "VerifySection"),
				names(units));
		assertEquals("1", ((VersionSection) units.get(0)).getVersion());
		CommonSection common = (CommonSection) units.get(1);
		assertEquals("mm_10_20_30", common.getPID());
		assertEquals("ab12cd", common.getSessionID());
		assertEquals("Mozilla/5.0", common.getUserAgent());
		assertEquals("31", common.getProvinceID());
		assertEquals("3102", common.getCityID());
		assertEquals("shop", ((SiteSection) units.get(2)).getSiteCategory());
		assertEquals("3", ((SiteSection) units.get(2)).getSiteLevel());
		PageSection page = (PageSection) units.get(4);
		assertEquals("pc", page.getPageCategory());
		assertEquals("0.9", page.getPageCateConfidence());
		assertEquals("0.8", page.getKeywordCateConfidence());
		assertEquals("ab12", ((VerifySection) units.get(10)).getVerify());
	}

	@Test
	public void rejectsBadLines() {
		NewPVLogParser parser = new NewPVLogParser();
		assertNull(parser.parse(line("mm_10_20", "0:2", "ab12cd", "ab12"), settings));
		assertNull(parser.parse(line("mm_10_20_30", "0:2", "ab1", "ab1"), settings));
		assertNull(parser.parse(line("mm_10_20_30", "0:2", "ab12cd", "AB12"), settings));
		assertNull(parser.parse(line("mm_10_20_30", "1:2", "ab12cd", "ab12"), settings));
	}

	@Test
	public void settingsTurnOffTheCGFilterAndSections() {
		settings.put("isCGFiltered", "false");
		settings.put("Section1", "false");
		settings.put("Section3", "false");
		// the line with an empty version
		String line = line("mm_10_20_30", "1:2", "ab12cd", "ab12").substring(1);
		List<ContentUnit> units = new NewPVLogParser().parse(line, settings);

		assertEquals(9, units.size());
		assertEquals("CommonSection", ((Section) units.get(0)).getName());
		assertEquals("AdzoneSection", ((Section) units.get(1)).getName());
		assertEquals("pc", ((PageSection) units.get(2)).getPageCategory());
	}
}
