/*
 * Splits one comma-separated CPS click log line into 40 string fields and wraps them in a single
 * CPSClickLogField. A single cursor moves left to right through the line. Unquoted fields end at
 * the next comma. Quoted fields must start with a double quote, end at the next double quote and
 * be followed directly by a comma. Any mismatch is logged at debug level and makes the parse
 * return null rather than a partial result. The last two fields may be left out.
 */
package com.telnenor.loganalyzer.input.cps;

import com.telnenor.loganalyzer.framework.model.ContentUnit;
import com.telnenor.loganalyzer.framework.plugin.Parser;
import com.telnenor.loganalyzer.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no instance state, only static constants, so one instance can parse any number of lines.
 */
public class CPSClickLogParser implements Parser {
	/**
	 * Every rejected line is logged twice at debug level: first the reason, then the full line.
	 */
	private static final Log LOG = LogFactory.getLog(CPSClickLogParser.class);
	/**
	 * Ends unquoted fields, so those fields can never contain a comma.
	 */
	private static final char COMMA = ',';
	/**
	 * Opens and closes quoted fields; there is no escape, so a quoted value can never contain a
	 * double quote.
	 */
	private static final char QUOTES = '"';
	/**
	 * Anchored at both ends, so pid passes only when it is made entirely of one or more digits;
	 * letters have no case here, so CASE_INSENSITIVE changes nothing.
	 */
	private static final Pattern PID_PATTERN = Pattern.compile(
			"(^[\\d]+$)", Pattern.CASE_INSENSITIVE);

	/**
	 * The settings map is not read; the result is exactly what the static parser returns for the
	 * line, including null.
	 */
	public List<ContentUnit> parse(String line, Map<String, String> settings) {
		return parser(line);
	}

	/**
	 * Parses one comma-separated CPS click log line; returns null if the line is malformed.
	 */
	public static List<ContentUnit> parser(String line) {
		// Holds at most one element, because one line yields exactly one record.
		List<ContentUnit> field = new ArrayList<ContentUnit>();
		// Invariant: begin is the first character of the current field and i is the delimiter that
		// ends it. line must not be null, because its length is read here.
		int begin = 0, i = 0, length = line.length();
		// 1. adsId first index is 0, end is COMMA index; second index is COMMA
		// index+1
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA in log");
			LOG.debug(line);
			return null;
		}
		String adsId = line.substring(begin, i);

		// 2. itemId
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after itemId");
			LOG.debug(line);
			return null;
		}
		String itemId = line.substring(begin, i);

		// 3. itemCategory
		begin = ++i;
		// The begin < length test keeps charAt from throwing when the line ends right after a
		// comma; such a line is rejected instead.
		if (!(begin < length && line.charAt(begin) == QUOTES)) {
			LOG.debug("itemId's index+2 is not QUOTES");
			LOG.debug(line);
			return null;
		}
		// Moves past the opening quote so that both begin and the search start at the first
		// content character. For "cat" begin goes from 6 to 7, and the closing quote is found at
		// 10. An empty "" field works, because its closing quote is found at begin and substring
		// returns "".
		begin = ++i;

		// The first quote found ends the field, so a quote inside the value would cut it short and
		// make the comma check below fail.
		i = line.indexOf(QUOTES, i);
		if (i == -1) {
			LOG.debug("can't find another QUOTES after itemCategory");
			LOG.debug(line);
			return null;
		}

		String itemCategory = line.substring(begin, i);

		// 4. deployType, clickTime not quotes
		begin = ++i;
		// The closing quote must be followed at once by a comma; a space or any other character
		// rejects the whole line.
		if (!(begin < length && line.charAt(begin) == COMMA)) {
			LOG.debug("itemCategory's index+1 is not COMMA");
			LOG.debug(line);
			return null;
		}
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after deployType");
			LOG.debug(line);
			return null;
		}
		// deployType and clickTime are unquoted; the second search starts one past the comma that
		// ended deployType.
		String deployType = line.substring(begin, i);

		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after clickTime");
			LOG.debug(line);
			return null;
		}
		String clickTime = line.substring(begin, i);
		
		// 5. ver
		begin = ++i;
		// After an unquoted field, begin already sits just past its comma, so only the opening
		// quote is checked here.
		if (!(begin < length && line.charAt(begin) == QUOTES)) {
			LOG.debug("clickTime's index+2 is not QUOTES");
			LOG.debug(line);
			return null;
		}
		begin = ++i;

		i = line.indexOf(QUOTES, i);
		if (i == -1) {
			LOG.debug("can't find another QUOTES after ver");
			LOG.debug(line);
			return null;
		}
		String ver = line.substring(begin, i);
		
		// 6. keyword
		begin = ++i;
		// Between two quoted fields there are two single-character checks: first the comma right
		// after the closing quote, then the opening quote of the next field.
		if (!(begin < length && line.charAt(begin) == COMMA)) {
			LOG.debug("ver's index+1 is not COMMA");
			LOG.debug(line);
			return null;
		}
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == QUOTES)) {
			LOG.debug("ver's index+2 is not QUOTES");
			LOG.debug(line);
			return null;
		}
		begin = ++i;

		i = line.indexOf(QUOTES, i);
		if (i == -1) {
			LOG.debug("can't find another QUOTES after keyword");
			LOG.debug(line);
			return null;
		}
		// keyword may contain commas, because only a quote ends a quoted field.
		String keyword = line.substring(begin, i);
		
		// 7. itemPrice
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == COMMA)) {
			LOG.debug("keyword's index+1 is not COMMA");
			LOG.debug(line);
			return null;
		}
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after itemPrice");
			LOG.debug(line);
			return null;
		}
		// itemPrice, pricePercent and finalPricePercent are three unquoted fields in a row, each
		// ended by its own comma; their content is not checked.
		String itemPrice = line.substring(begin, i);
		
		// 8. pricePercent
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after pricePercent");
			LOG.debug(line);
			return null;
		}
		String pricePercent = line.substring(begin, i);
		// 9. finalPricePercent
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after finalPricePercent");
			LOG.debug(line);
			return null;
		}
		String finalPricePercent = line.substring(begin, i);
		
		// 10. serverIp
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == QUOTES)) {
			LOG.debug("finalPricePercent's index+2 is not QUOTES");
			LOG.debug(line);
			return null;
		}
		begin = ++i;

		i = line.indexOf(QUOTES, i);
		if (i == -1) {
			LOG.debug("can't find another QUOTES after serverIp");
			LOG.debug(line);
			return null;
		}
		// serverIp, pvIp, pid, BCookie, clickId and sessionId follow as six back-to-back quoted
		// fields, each checked with the same comma-then-quote pair.
		String serverIp = line.substring(begin, i);

		// 11. pvIp
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == COMMA)) {
			LOG.debug("serverIp's index+1 is not COMMA");
			LOG.debug(line);
			return null;
		}
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == QUOTES)) {
			LOG.debug("serverIp's index+2 is not QUOTES");
			LOG.debug(line);
			return null;
		}
		begin = ++i;

		i = line.indexOf(QUOTES, i);
		if (i == -1) {
			LOG.debug("can't find another QUOTES after pvIp");
			LOG.debug(line);
			return null;
		}
		String pvIp = line.substring(begin, i);

		// 12. pid
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == COMMA)) {
			LOG.debug("pvIp's index+1 is not COMMA");
			LOG.debug(line);
			return null;
		}
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == QUOTES)) {
			LOG.debug("pvIp's index+2 is not QUOTES");
			LOG.debug(line);
			return null;
		}
		begin = ++i;

		i = line.indexOf(QUOTES, i);
		if (i == -1) {
			LOG.debug("can't find another QUOTES after pid");
			LOG.debug(line);
			return null;
		}
		String pid = line.substring(begin, i);
		// pid is the only field whose content is checked. It is passed through
		// StringUtility.parseString with PID_PATTERN, and its raw text is replaced by the result.
		pid = StringUtility.parseString(pid, PID_PATTERN);
		// An empty result counts as a pattern mismatch, so an empty or non-numeric pid such as
		// "12a" rejects the line.
		if (pid.equals("")) {
			LOG.debug("pid pattern error");
			LOG.debug(line);
			return null;
		}
		// 13. cookie
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == COMMA)) {
			LOG.debug("pid's index+1 is not COMMA");
			LOG.debug(line);
			return null;
		}
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == QUOTES)) {
			LOG.debug("pid's index+2 is not QUOTES");
			LOG.debug(line);
			return null;
		}
		begin = ++i;

		i = line.indexOf(QUOTES, i);
		if (i == -1) {
			LOG.debug("can't find another QUOTES after cookie");
			LOG.debug(line);
			return null;
		}
		// The variable is named BCookie, and it holds the quoted field after pid.
		String BCookie = line.substring(begin, i);
		// 14. clickId
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == COMMA)) {
			LOG.debug("cookie's index+1 is not COMMA");
			LOG.debug(line);
			return null;
		}
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == QUOTES)) {
			LOG.debug("cookie's index+2 is not QUOTES");
			LOG.debug(line);
			return null;
		}
		begin = ++i;

		i = line.indexOf(QUOTES, i);
		if (i == -1) {
			LOG.debug("can't find another QUOTES after clickId");
			LOG.debug(line);
			return null;
		}
		String clickId = line.substring(begin, i);
		// 15. sessionId
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == COMMA)) {
			LOG.debug("clickId's index+1 is not COMMA");
			LOG.debug(line);
			return null;
		}
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == QUOTES)) {
			LOG.debug("clickId's index+2 is not QUOTES");
			LOG.debug(line);
			return null;
		}
		begin = ++i;

		i = line.indexOf(QUOTES, i);
		if (i == -1) {
			LOG.debug("can't find another QUOTES after sessionId");
			LOG.debug(line);
			return null;
		}
		String sessionId = line.substring(begin, i);
		
		// 16. absPos
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == COMMA)) {
			LOG.debug("sessionId's index+1 is not COMMA");
			LOG.debug(line);
			return null;
		}
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after absPos");
			LOG.debug(line);
			return null;
		}
		// absPos and relaPos are unquoted, so sessionId's closing quote must be followed by a
		// comma and then by the start of absPos.
		String absPos = line.substring(begin, i);
		
		// 17. relaPos
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after relaPos");
			LOG.debug(line);
			return null;
		}
		String relaPos = line.substring(begin, i);
		// 18. errorMsg
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == QUOTES)) {
			LOG.debug("relaPos's index+2 is not QUOTES");
			LOG.debug(line);
			return null;
		}
		begin = ++i;

		i = line.indexOf(QUOTES, i);
		if (i == -1) {
			LOG.debug("can't find another QUOTES after errorMsg");
			LOG.debug(line);
			return null;
		}
		// errorMsg is quoted and may hold commas; custId after it is unquoted and ends at the next
		// comma.
		String errorMsg = line.substring(begin, i);
		
		// 19. custId
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == COMMA)) {
			LOG.debug("errorMsg's index+1 is not COMMA");
			LOG.debug(line);
			return null;
		}
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after custId");
			LOG.debug(line);
			return null;
		}
		String custId = line.substring(begin, i);
		
		// 20. referer
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == QUOTES)) {
			LOG.debug("custId's index+2 is not QUOTES");
			LOG.debug(line);
			return null;
		}
		begin = ++i;

		i = line.indexOf(QUOTES, i);
		if (i == -1) {
			LOG.debug("can't find another QUOTES after referer");
			LOG.debug(line);
			return null;
		}
		// referer and userAgent are quoted, so commas inside them do not split fields.
		String referer = line.substring(begin, i);
		
		// 21. userAgent
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == COMMA)) {
			LOG.debug("referer's index+1 is not COMMA");
			LOG.debug(line);
			return null;
		}
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == QUOTES)) {
			LOG.debug("referer's index+2 is not QUOTES");
			LOG.debug(line);
			return null;
		}
		begin = ++i;

		i = line.indexOf(QUOTES, i);
		if (i == -1) {
			LOG.debug("can't find another QUOTES after userAgent");
			LOG.debug(line);
			return null;
		}
		String userAgent = line.substring(begin, i);
		
		// 22. pvTime
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == COMMA)) {
			LOG.debug("userAgent's index+1 is not COMMA");
			LOG.debug(line);
			return null;
		}
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after pvTime");
			LOG.debug(line);
			return null;
		}
		// pvTime starts a run of seven unquoted fields, ending with targetUrl. Each one ends at
		// the next comma, so none of them may contain a comma, or every later field shifts.
		String pvTime = line.substring(begin, i);
		
		// 23. originType
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after originType");
			LOG.debug(line);
			return null;
		}
		String originType = line.substring(begin, i);
		
		// 24. matchType
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after matchType");
			LOG.debug(line);
			return null;
		}
		String matchType = line.substring(begin, i);
		
		// 25. prodType
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after prodType");
			LOG.debug(line);
			return null;
		}
		String prodType = line.substring(begin, i);
		
		// 26. kwdSrc
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after kwdSrc");
			LOG.debug(line);
			return null;
		}
		String kwdSrc = line.substring(begin, i);
		
		// 27. ABTag
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after ABTag");
			LOG.debug(line);
			return null;
		}
		String ABTag = line.substring(begin, i);
		
		// 28. targetUrl
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after targetUrl");
			LOG.debug(line);
			return null;
		}
		String targetUrl = line.substring(begin, i);
		
		// 29. httpXForwardedFor
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == QUOTES)) {
			LOG.debug("targetUrl's index+2 is not QUOTES");
			LOG.debug(line);
			return null;
		}
		begin = ++i;

		i = line.indexOf(QUOTES, i);
		if (i == -1) {
			LOG.debug("can't find another QUOTES after httpXForwardedFor");
			LOG.debug(line);
			return null;
		}
		// httpXForwardedFor, httpVia and httpProxyConnection are three quoted fields in a row.
		String httpXForwardedFor = line.substring(begin, i);
		
		// 30. httpVia
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == COMMA)) {
			LOG.debug("httpXForwardedFor's index+1 is not COMMA");
			LOG.debug(line);
			return null;
		}
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == QUOTES)) {
			LOG.debug("httpXForwardedFor's index+2 is not QUOTES");
			LOG.debug(line);
			return null;
		}
		begin = ++i;

		i = line.indexOf(QUOTES, i);
		if (i == -1) {
			LOG.debug("can't find another QUOTES after httpVia");
			LOG.debug(line);
			return null;
		}
		String httpVia = line.substring(begin, i);
		
		// 31. httpProxyConnection
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == COMMA)) {
			LOG.debug("httpVia's index+1 is not COMMA");
			LOG.debug(line);
			return null;
		}
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == QUOTES)) {
			LOG.debug("httpVia's index+2 is not QUOTES");
			LOG.debug(line);
			return null;
		}
		begin = ++i;

		i = line.indexOf(QUOTES, i);
		if (i == -1) {
			LOG.debug("can't find another QUOTES after httpProxyConnection");
			LOG.debug(line);
			return null;
		}
		String httpProxyConnection = line.substring(begin, i);
		
		// 32. shopPercent
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == COMMA)) {
			LOG.debug("httpProxyConnection's index+1 is not COMMA");
			LOG.debug(line);
			return null;
		}
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after shopPercent");
			LOG.debug(line);
			return null;
		}
		// shopPercent, group, shopId and mode are unquoted; mode's comma must be followed directly
		// by the quote that opens bdbKey.
		String shopPercent = line.substring(begin, i);
		
		// 33. group
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after group");
			LOG.debug(line);
			return null;
		}
		String group = line.substring(begin, i);
		
		// 34. shopId
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after shopId");
			LOG.debug(line);
			return null;
		}
		String shopId = line.substring(begin, i);
		
		// 35. mode
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after mode");
			LOG.debug(line);
			return null;
		}
		String mode = line.substring(begin, i);
		
		// 36. bdbKey
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == QUOTES)) {
			LOG.debug("mode's index+2 is not QUOTES");
			LOG.debug(line);
			return null;
		}
		begin = ++i;
		

		i = line.indexOf(QUOTES, i);
		if (i == -1) {
			LOG.debug("can't find another QUOTES after bdbKey");
			LOG.debug(line);
			return null;
		}
		String bdbKey = line.substring(begin, i);
		
		// 37. adzoneId
		begin = ++i;
		if (!(begin < length && line.charAt(begin) == COMMA)) {
			LOG.debug("bdbKey's index+1 is not COMMA");
			LOG.debug(line);
			return null;
		}
		begin = ++i;
		i = line.indexOf(COMMA, i);
		if (i == -1) {
			LOG.debug("no COMMA after adzoneId");
			LOG.debug(line);
			return null;
		}
		// adzoneId is the last required field, and it still needs a comma after it. A line that
		// ends right after adzoneId's value is rejected, even though the two fields after it are
		// optional.
		String adzoneId = line.substring(begin, i);
		
		// 38. siteId
		begin = ++i;
		// siteId and unionId default to empty strings. A line that ends right after adzoneId's
		// comma gives both as "".
		String siteId = "";
		String unionId = "";
		// Example: if the rest after adzoneId's comma is 77, then siteId is "77" and unionId is
		// "". If it is 77,88,99, then siteId is "77" and unionId is "88,99".
		if (begin < length) {
			i = line.indexOf(COMMA, i);
			if (i == -1) {
				// No comma follows, so siteId takes the rest of the line.
				siteId = line.substring(begin);
			}else {
				siteId = line.substring(begin, i);
			
				// 39. unionId
				begin = ++i;
				if (begin < length) {
					// unionId is not searched for a delimiter; it takes everything after siteId's
					// comma, commas included. A trailing comma after siteId leaves it empty.
					unionId = line.substring(begin);
				}
				 
			}
		} 	
		// The 40 values are passed in the same order they appear in the line; a new field must be
		// added in the same position in both the parse sequence and this call.
		field.add(new CPSClickLogField(adsId, itemId, itemCategory,deployType, clickTime, 
				ver, keyword, itemPrice, pricePercent, finalPricePercent,
				serverIp, pvIp, pid, BCookie, clickId,
				sessionId, absPos, relaPos, errorMsg, custId,
				referer, userAgent, pvTime,originType, matchType, prodType, 
				kwdSrc, ABTag, targetUrl, httpXForwardedFor, httpVia,
	            httpProxyConnection, shopPercent, group,shopId, mode, bdbKey, adzoneId,siteId, unionId));
		// On success the list always holds exactly one element; every failure path returns null
		// instead, so callers must check for null as well as read the list.
		return field;
	}
}
