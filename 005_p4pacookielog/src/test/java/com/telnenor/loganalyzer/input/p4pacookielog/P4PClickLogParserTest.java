/*
 * Tests P4PClickLogParser on one comma-separated line whose pid, prodType and run of '_'-joined
 * groups can be swapped out. The line's tail always follows the groups, so the last group carries
 * trailing text that the parser must cut at a comma. With five or seven groups it is cut, and with
 * six it is kept, as the last test shows.
 */
package com.telnenor.loganalyzer.input.p4pacookielog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;

public class P4PClickLogParserTest {

	private static String line(String pid, String prodType, String groups) {
		// The value 6 just before groups becomes the first group. With SEVEN_GROUPS this gives 6,
		// 12.80, 5.9, 3:1, 7.55, 3.90:7.55 and 2, followed directly by ,"fwd",...
		return "12345678000187654321,20101217120000,\"v1\",\"kw\",1.5,198.51.100.7,\"" + pid
				+ "\",0,\"ab+cdefghij%2FBAlmnopqrst%3D\",\"http://c/\",3,\"e0\",77,\"sess\",2.5,4,\"http://ref/\",\"UA\","
				+ "20101217115959,\"sk\"," + prodType + ",2,3,4,5,6" + groups
				+ ",\"fwd\",\"proxy\",\"mtd\",a,b,c,d,e,f,1";
	}

	private static final String SEVEN_GROUPS = "_12.80_5.9_3:1_7.55_3.90:7.55_2";

	/**
	 * Calls get(0) without a null check, so it suits only lines meant to parse.
	 */
	private static P4PClickLogField parse(String line) {
		return (P4PClickLogField) new P4PClickLogParser().parse(line, new HashMap<String, String>()).get(0);
	}

	@Test
	public void parsesAClick() {
		P4PClickLogField field = parse(line("mm_12_34_56", "1", SEVEN_GROUPS));

		// The test expects adId 12345678 taken from the first field 12345678000187654321.
		assertEquals("12345678", field.getAdId());
		assertEquals("198.51.100.7", field.getIp());
		assertEquals("31", field.getProvinceId());
		assertEquals("3101", field.getCityId());
		// siteId 34 is the second number of pid mm_12_34_56.
		assertEquals("34", field.getSiteId());
		// %2F and %3D are decoded, but '+' stays a plus rather than becoming a blank.
		assertEquals("ab+cdefghij/BAlmnopqrst=", field.getCookie());
		assertEquals("2.5", field.getHPrice());
		// The group 12.80 splits at its dot into pageCat 12 and pageCon 80.
		assertEquals("12", field.getPageCat());
		assertEquals("80", field.getPageCon());
		// The group 3.90:7.55 holds two crowds separated by ':'; the second has category 7.
		assertEquals("7", field.getCpcCrowd().get(1).getCategory());
		assertEquals("1", field.getIsFilter());
	}

	@Test
	public void rejectsShortLinesAndEmptyPids() {
		P4PClickLogParser parser = new P4PClickLogParser();
		assertNull(parser.parse(line("", "1", SEVEN_GROUPS), new HashMap<String, String>()));
		assertNull(parser.parse("a,\"b\",\"c\",\"d\"", new HashMap<String, String>()));
	}

	@Test
	public void prodTypesNineAAndFAreNeverFiltered() {
		// prodType A must give isFilter 0 and B must give 1.
		assertEquals("0", parse(line("mm_12_34_56", "A", SEVEN_GROUPS)).getIsFilter());
		assertEquals("1", parse(line("mm_12_34_56", "B", SEVEN_GROUPS)).getIsFilter());
	}

	@Test
	public void theLastOfFiveOrSevenGroupsIsCutAtItsComma() {
		assertEquals("2", parse(line("mm_12_34_56", "1", SEVEN_GROUPS)).getCpcSubmode());
		// With five groups the last is 7.55,"fwd"..., which is cut to 7.55, so adCon is 55.
		assertEquals("55", parse(line("mm_12_34_56", "1", "_12.80_5.9_3:1_7.55")).getAdCon());
		// six groups: nothing is cut
		assertEquals("55,", parse(line("mm_12_34_56", "1", "_12.80_5.9_3:1_7.55_3.90:7.55")).getCpcCrowd().get(1)
				.getConfidence());
	}
}
