/*
 * Holds one CPS click log record as forty strings that the constructor sets and the getters
 * return. The class has no setters, so nothing in it changes a record after construction. No field
 * is checked or converted here: prices, times and ids stay raw text. CPSClickLogParserTest expects
 * surrounding quotes to be stripped before the values arrive, a missing siteId or unionId to come
 * in as an empty string, and unionId to keep any commas from the line's tail.
 */
package com.telnenor.loganalyzer.input.cps;

import com.telnenor.loganalyzer.framework.model.ContentUnit;

/**
 * One parsed CPS click log record: the 40 fields of the line as raw strings, in log order.
 */
public class CPSClickLogField implements ContentUnit {

    /**
     * Ad id as text, e.g. "11" in the parser test; callers that need a number must convert it
     * themselves.
     */
    private String adsId;
    private String itemId;
    private String itemCategory;
    private String deployType;
    /**
     * Click time kept as the log's digit string, e.g. 20101217120000 in the test, and never parsed
     * here; pvTime at the same point holds the page view time in the same form.
     */
    private String clickTime;
    private String ver;
    private String keyword;
    /**
     * Price and the two percent fields stay strings such as "9.9", "10" and "8", so any arithmetic
     * on them needs a parse that can fail.
     */
    private String itemPrice;
    private String pricePercent;
    private String finalPricePercent;
    private String serverIp;
    private String pvIp;
    /**
     * The parser test rejects a line whose pid holds a non-digit, e.g. 12a45, so a stored pid has
     * passed that check.
     */
    private String pid;
    private String BCookie;
    private String clickId;
    private String sessionId;
    private String absPos;
    private String relaPos;
    /**
     * May be the empty string when the log has a quoted empty field; the test expects "" here, not
     * null.
     */
    private String errorMsg;
    private String custId;
    private String referer;
    private String userAgent;
    private String pvTime;
    private String originType;
    private String matchType;
    private String prodType;
    private String kwdSrc;
    private String ABTag;
    private String targetUrl;
    private String httpXForwardedFor;
    private String httpVia;
    private String httpProxyConnection;
    private String shopPercent;
    /**
     * Group, shopId and mode sit between shopPercent and bdbKey in the log order; the test breaks
     * a line by merging shopId's 66 with the next field.
     */
    private String group;
    private String shopId;
    private String mode;
    private String bdbKey;
    private String adzoneId;
    /**
     * Optional in the log: the parser test expects "" when the line ends right after adzoneId's
     * comma.
     */
    private String siteId;
    /**
     * Takes the rest of the line after siteId, commas included: the tail 88,u1,u2 gives siteId 88
     * and unionId "u1,u2".
     */
    private String unionId;

    /**
     * Parameters follow the log's field order, as CPSClickLogParser passes them.
     */
    public CPSClickLogField(String adsId, String itemId, String itemCategory, String deployType, String clickTime, String ver, String keyword, String itemPrice, String pricePercent, String finalPricePercent, String serverIp, String pvIp, String pid, String BCookie, String clickId, String sessionId, String absPos, String relaPos, String errorMsg, String custId, String referer, String userAgent, String pvTime, String originType, String matchType, String prodType, String kwdSrc, String ABTag, String targetUrl, String httpXForwardedFor, String httpVia, String httpProxyConnection, String shopPercent, String group, String shopId, String mode, String bdbKey, String adzoneId, String siteId, String unionId) {
        // Every parameter is a String, so two swapped arguments still compile; only the order in
        // the parser call keeps each value under the right name. Nulls are stored as given.
        this.adsId = adsId;
        this.itemId = itemId;
        this.itemCategory = itemCategory;
        this.deployType = deployType;
        this.clickTime = clickTime;
        this.ver = ver;
        this.keyword = keyword;
        this.itemPrice = itemPrice;
        this.pricePercent = pricePercent;
        this.finalPricePercent = finalPricePercent;
        this.serverIp = serverIp;
        this.pvIp = pvIp;
        this.pid = pid;
        this.BCookie = BCookie;
        this.clickId = clickId;
        this.sessionId = sessionId;
        this.absPos = absPos;
        this.relaPos = relaPos;
        this.errorMsg = errorMsg;
        this.custId = custId;
        this.referer = referer;
        this.userAgent = userAgent;
        this.pvTime = pvTime;
        this.originType = originType;
        this.matchType = matchType;
        this.prodType = prodType;
        this.kwdSrc = kwdSrc;
        this.ABTag = ABTag;
        this.targetUrl = targetUrl;
        this.httpXForwardedFor = httpXForwardedFor;
        this.httpVia = httpVia;
        this.httpProxyConnection = httpProxyConnection;
        this.shopPercent = shopPercent;
        this.group = group;
        this.shopId = shopId;
        this.mode = mode;
        this.bdbKey = bdbKey;
        this.adzoneId = adzoneId;
        this.siteId = siteId;
        this.unionId = unionId;
    }

    /**
     * Each getter returns the stored reference unchanged, null or empty included.
     */
    public String getAdsId() {
        return this.adsId;
    }

    public String getItemId() {
        return this.itemId;
    }

    public String getItemCategory() {
        return this.itemCategory;
    }

    public String getDeployType() {
        return this.deployType;
    }

    public String getClickTime() {
        return this.clickTime;
    }

    public String getVer() {
        return this.ver;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public String getItemPrice() {
        return this.itemPrice;
    }

    public String getPricePercent() {
        return this.pricePercent;
    }

    public String getFinalPricePercent() {
        return this.finalPricePercent;
    }

    public String getServerIp() {
        return this.serverIp;
    }

    public String getPvIp() {
        return this.pvIp;
    }

    public String getPid() {
        return this.pid;
    }

    public String getBCookie() {
        return this.BCookie;
    }

    public String getClickId() {
        return this.clickId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getAbsPos() {
        return this.absPos;
    }

    public String getRelaPos() {
        return this.relaPos;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getCustId() {
        return this.custId;
    }

    public String getReferer() {
        return this.referer;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public String getPvTime() {
        return this.pvTime;
    }

    public String getOriginType() {
        return this.originType;
    }

    public String getMatchType() {
        return this.matchType;
    }

    public String getProdType() {
        return this.prodType;
    }

    public String getKwdSrc() {
        return this.kwdSrc;
    }

    public String getABTag() {
        return this.ABTag;
    }

    public String getTargetUrl() {
        return this.targetUrl;
    }

    public String getHttpXForwardedFor() {
        return this.httpXForwardedFor;
    }

    public String getHttpVia() {
        return this.httpVia;
    }

    public String getHttpProxyConnection() {
        return this.httpProxyConnection;
    }

    public String getShopPercent() {
        return this.shopPercent;
    }

    public String getGroup() {
        return this.group;
    }

    public String getShopId() {
        return this.shopId;
    }

    public String getMode() {
        return this.mode;
    }

    public String getBdbKey() {
        return this.bdbKey;
    }

    public String getAdzoneId() {
        return this.adzoneId;
    }

    public String getSiteId() {
        return this.siteId;
    }

    /**
     * May contain commas, since it holds the whole tail of the line after siteId.
     */
    public String getUnionId() {
        return this.unionId;
    }
}
