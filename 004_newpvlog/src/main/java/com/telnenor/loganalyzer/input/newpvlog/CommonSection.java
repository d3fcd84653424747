/*
 * Holds the common fields of one log record as text and derives some values when they are read.
 * The sixteen stored fields are filled through their setters, and getEmptySectiion fills every one
 * of them with an empty string. Timestamps are kept as epoch-second text and formatted on each
 * call. The cookie is passed out only when it has a fixed shape. Province and city ids come from
 * looking up the user IP in IPTable, and member, site and adzone ids are split out of the PID.
 * These derived values are computed on first read and cached, so userIP and PID must be set before
 * any of them is read; a later setter call does not refresh the cached value.
 */
package com.telnenor.loganalyzer.input.newpvlog;

import com.telnenor.loganalyzer.utility.IPTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonSection extends Section {
	private String timestamp;
	private String PID;
	private String processPath;
	private String userIP;
	private String cookie;
	private String sessionID;
	private String CG;
	private String viewType;
	private String viewSubCategory;
	private String sourceCode;
	private String ABTag;
	private String followRequest;
	private String fromURL;
	private String topFrameRefer;
	private String windowRefer;
	private String userAgent;
	
	/**
	 * null means "not derived yet"; the getters fill these lazily, and the setters can preset them
	 * to skip the derivation.
	 */
	private String provinceID = null;
	private String cityID = null;
	private String memberID = null;
	private String siteID = null;
	private String adzoneID = null;
	
	/**
	 * Accepts exactly 24 characters: 11 from the letter, digit, '/', '+', '=' set, then "BA", then
	 * 11 more; case-insensitive, so "ba" also matches.
	 */
	private static final Pattern ACOOKIE_PATTERN =
		    Pattern.compile("^[a-zA-Z0-9/+=]{11}BA[a-zA-Z0-9/+=]{11}$", Pattern.CASE_INSENSITIVE);
	
	/**
	 * Sets every stored text field to "" but leaves the derived ids null, so they are still worked
	 * out on first read from the empty userIP and PID.
	 */
	public static CommonSection getEmptySectiion() {
		CommonSection emptySection = new CommonSection();
		emptySection.setName("CommonSection");
		emptySection.setABTag("");
		emptySection.setCG("");
		emptySection.setCookie("");
		emptySection.setFollowRequest("");
		emptySection.setFromURL("");
		emptySection.setPID("");
		emptySection.setProcessPath("");
		emptySection.setSessionID("");
		emptySection.setSourceCode("");
		emptySection.setTimestamp("");
		emptySection.setTopFrameRefer("");
		emptySection.setUserAgent("");
		emptySection.setUserIP("");
		emptySection.setViewSubCategory("");
		emptySection.setViewType("");
		emptySection.setWindowRefer("");
		
		return emptySection;
	}
	
	public String getTimestamp() {
		return getTimestamp("yyyyMMddHHmmss");
	}
	
	/**
	 * Reads the stored value as whole seconds since the epoch and formats it with the given
	 * pattern in the default time zone; any value that does not parse as a long gives "".
	 */
	public String getTimestamp(String format) {
		Date date = new Date();
		try {
			// Seconds are turned into the milliseconds Date expects; e.g. "" from an empty section
			// throws NumberFormatException and yields "".
			date.setTime(Long.parseLong(timestamp) * 1000);
		} catch (Exception ex) {
			return "";
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
	
	public String getTimestampOriginal() {
		return timestamp;
	}
	
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getPID() {
		return PID;
	}
	public void setPID(String PID) {
		this.PID = PID;
	}
	public String getProcessPath() {
		return processPath;
	}
	public void setProcessPath(String processPath) {
		this.processPath = processPath;
	}
	public String getUserIP() {
		return userIP;
	}
	public void setUserIP(String userIP) {
		this.userIP = userIP;
	}
	
	/**
	 * The IP lookup runs once; the result, whatever it is, is kept unless setProvinceID replaces
	 * it.
	 */
	public String getProvinceID() {
		if(provinceID == null) {
			provinceID = IPTable.ip2location(userIP).provinceId();
		} 
		return provinceID;
	}

	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}

	public String getCityID() {
		if(cityID == null) {
			cityID = IPTable.ip2location(userIP).cityId();
		} 
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}
	
	public String getCookie() {
		// only a well-formed acookie is returned, anything else yields ""
		Matcher m = ACOOKIE_PATTERN.matcher(cookie);
		if(m.matches())
			return cookie;
		else
			return "";
	}
	
	/**
	 * Unlike getCookie, this returns the stored value without the shape check.
	 */
	public String getOriginCookie() {
		return cookie;
	}
	
	// splits the PID into member, site and adzone ids when it has four '_'-separated parts
	private void setPids() {
		// split drops trailing empty parts, so "a_1_2_" gives three parts and all ids become "";
		// "a_12_34_56" gives member 12, site 34, adzone 56, and the first part is ignored.
		String[] p = PID.split("_");
		if(p.length == 4) {
			memberID = p[1]; 
			siteID = p[2]; 
			adzoneID = p[3];
		} else {
			memberID = ""; 
			siteID = ""; 
			adzoneID = "";
		}
	}
	
	/**
	 * A single setPids call fills all three ids, so whichever getter runs first also settles the
	 * other two.
	 */
	public String getMemberID() {
		if(memberID == null) {
			setPids();
		}
		return memberID;
	}
	public String getSiteID() {
		if(siteID == null) {
			setPids();
		}
		return siteID;
	}
	public String getAdzoneID() {
		if(adzoneID == null) {
			setPids();
		}
		return adzoneID;
	}
	
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	public String getSessionID() {
		return sessionID;
	}
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	public String getCG() {
		return CG;
	}
	public void setCG(String CG) {
		this.CG = CG;
	}
	public String getViewType() {
		return viewType;
	}
	public void setViewType(String viewType) {
		this.viewType = viewType;
	}
	public String getViewSubCategory() {
		return viewSubCategory;
	}
	public void setViewSubCategory(String viewSubCategory) {
		this.viewSubCategory = viewSubCategory;
	}
	public String getSourceCode() {
		return sourceCode;
	}
	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}
	public String getABTag() {
		return ABTag;
	}
	public void setABTag(String aBTag) {
		ABTag = aBTag;
	}
	public String getFollowRequest() {
		return followRequest;
	}
	public void setFollowRequest(String followRequest) {
		this.followRequest = followRequest;
	}
	public String getFromURL() {
		return fromURL;
	}
	public void setFromURL(String fromURL) {
		this.fromURL = fromURL;
	}
	public String getTopFrameRefer() {
		return topFrameRefer;
	}
	public void setTopFrameRefer(String topFrameRefer) {
		this.topFrameRefer = topFrameRefer;
	}
	public String getWindowRefer() {
		return windowRefer;
	}
	public void setWindowRefer(String windowRefer) {
		this.windowRefer = windowRefer;
	}
	public String getUserAgent() {
		return userAgent;
	}
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	@Override
	public String toString() {
		// Prints the raw stored fields (cookie and timestamp unformatted), one "key=value" per
		// line, and omits the derived ids.
		return "name=" + getName() + " \n" +
				"timestamp=" + timestamp + " \n" +
				"PID=" + PID + " \n" +
				"processPath=" + processPath + " \n" +
				"userIP=" + userIP + " \n" +
				"cookie=" + cookie + " \n" +
				"sessionID=" + sessionID + " \n" +
				"CG=" + CG + " \n" +
				"viewType=" + viewType + " \n" +
				"viewSubCategory=" + viewSubCategory + " \n" +
				"sourceCode=" + sourceCode + " \n" +
				"ABTag=" + ABTag + " \n" +
				"followRequest=" + followRequest + " \n" +
				"fromURL=" + fromURL + " \n" +
				"topFrameRefer=" + topFrameRefer + " \n" +
				"windowRefer=" + windowRefer + " \n" +
				"userAgent=" + userAgent;
	}
	
	
}
