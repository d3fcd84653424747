/*
 * Holds one Taobao access-log record (time, IP, cookie, user agent, URL, referer and a urlInfo
 * string) and answers questions about it, mostly by looking up named parameters. It fills three
 * maps lazily. setAllURLParam fills the URL's inline and outline parameter maps and is guarded by
 * urlFlag. setAllURLInfoParam fills the ampersand-separated urlInfo pairs and is guarded by
 * urlInfoFlag. Each parameter getter first runs the parse its map needs, then returns the stored
 * value or an empty string when the key is absent. Separate domain helpers strip the scheme from a
 * URL passed in and return the lowercased host.
 */
package com.telnenor.loganalyzer.input.taobaoacookielog;

import com.alibaba.common.lang.StringUtil;
import com.telnenor.loganalyzer.framework.model.ContentUnit;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements ContentUnit so the framework can carry one record per log line; the lazy caches below
 * are plain fields with no locking.
 */
public class TaoBaoACookieLogField implements ContentUnit {
  /**
   * Constructor
   * @param time log time of taobao acookie
   * @param ip ip address
   * @param cookie cookie of taobao
   * @param userAgent user-agent
   */
  public TaoBaoACookieLogField(String time, String ip, String cookie, String userAgent,
      String url, String referer, String urlInfo) {
    // Values are stored exactly as given and nothing is parsed here, so url and urlInfo are only
    // examined when the first getter that needs them runs.
    this.time = time;
    this.ip = ip;
    this.cookie = cookie;
    this.userAgent = userAgent;
    this.url = url;
    this.referer = referer;
    this.urlInfo = urlInfo;
  }

  public String getTime() {
    return this.time;
  }

  public String getIp() {
    return this.ip;
  }

  /**
   * Returns the cookie only if the whole value matches ACOOKIE_PATTERN, otherwise an empty string,
   * so callers can treat "" as no usable cookie. The cookie must be non-null, since
   * Pattern.matcher throws NullPointerException on null input.
   */
  public String getCookie() {
    Matcher m = ACOOKIE_PATTERN.matcher(this.cookie);
    if(m.matches()) {
      return this.cookie;
    }
    return "";
  }

  public String getURL() {
    return this.url;
  }

  public String getUserAgent() {
    return this.userAgent;
  }

  /**
   * Reads the "pre" key of the urlInfo map and passes its value through UrlParser.decoder; without
   * a "pre" key the result is "". getPreURL returns the same value without decoding.
   */
  public String getReferer() {
    // Shares the urlInfo cache with every other urlInfo getter, so whichever of them runs first
    // does the single parse.
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    String referer = "";
    if(URLINFO_PARAM.containsKey("pre")) {
      referer=URLINFO_PARAM.get("pre");
      return UrlParser.decoder(referer);
    }
    return referer;
  }

  public String getURLInfo() {
	  return this.urlInfo;
  }

  /**
   * Fills URL_INLINE_PARAM and URL_OUTLINE_PARAM from url using a fresh UrlParser, then sets
   * urlFlag so the lazy getters do not parse again. Calling it directly re-parses and replaces the
   * maps. url must be non-null because of the toLowerCase call.
   */
  public void setAllURLParam() {
    UrlParser parser = new UrlParser();

    String  needDecodeURL;
    // Only this prefix test ignores case; the later cuts on "browse" and "?" work on the original
    // string, so those markers must appear in the case written here.
    if(url.toLowerCase().startsWith("http://list.taobao")||url.toLowerCase().startsWith("http://search1.taobao"))
    {
        // list/search pages carry their inline parameters after "browse"
        String DecodeURL = StringUtil.substringAfter(url, "browse");
        needDecodeURL = StringUtil.substringBefore(DecodeURL, "?");
        parser.parseInlineParam(needDecodeURL);

        // Outline parsing runs only when a query exists; otherwise URL_OUTLINE_PARAM keeps its
        // previous content, which is an empty map on a fresh record. In the example above,
        // "q=x&s=40" is the outline input.
        if (DecodeURL.indexOf("?") != -1) {
            // StringUtil.indexOf finds the first '?', so any later '?' stays inside the outline
            // text.
            String param = StringUtil.substring(DecodeURL, StringUtil.indexOf(DecodeURL, '?') + 1);
            parser.parseOutlineParam(param);
            URL_OUTLINE_PARAM = parser.getOutlineParamHashMap();
        }
        // The inline map is fetched from the parser whether or not a query was present.
        URL_INLINE_PARAM = parser.getInlineParamHashMap();
    }
    else
    {
        // Other hosts get no inline parsing. Only the text after the first '?' is parsed as
        // outline parameters, so the inline getters see only what the fresh parser's inline map
        // holds.
        if(url.indexOf("?")!=-1)
        {
            parser.parseOutlineParam(url.substring(url.indexOf("?")+1));
            URL_OUTLINE_PARAM = parser.getOutlineParamHashMap();
        }
        URL_INLINE_PARAM = parser.getInlineParamHashMap();
    }

    // Set last, after both maps are assigned; if a parse step throws, the flag stays false and the
    // next getter tries again.
    urlFlag = true;
  }

  /**
   * Splits urlInfo on '&' and stores each piece that contains '=' as a key and value, cut at the
   * first '=' only. The key is lower-cased and the value left as is. For example,
   * "Category=1_50012&pre=a%3Db&flag" gives {"category": "1_50012", "pre": "a%3Db"}, and "flag" is
   * dropped. A repeated key keeps its last value. A blank urlInfo leaves the map empty.
   */
  public void setAllURLInfoParam() {
    if(StringUtil.isNotBlank(urlInfo)) {
      String[] urlInfoParam;
      urlInfoParam = StringUtil.split(urlInfo,'&');
      for(String in :urlInfoParam) {
        if(StringUtil.contains(in,'=')) {
          // Because keys are lower-cased here, every urlInfo getter must look up a lowercase key
          // or it will never match.
          URLINFO_PARAM.put(in.split("=",2)[0].toLowerCase(), in.split("=",2)[1]);
        }
      }
    }
    // Set even when nothing was parsed, so a blank urlInfo is not re-examined on every getter
    // call.
    urlInfoFlag = true;
  }

  /**
   * Returns the live map, not a copy, so changes a caller makes are seen by later getters on this
   * record.
   */
  public HashMap<String, String> getURLOutlineParam() {
    // The first call to this or any inline or outline getter triggers the one parse of url.
    if (!urlFlag) {
      setAllURLParam();
    }
    return URL_OUTLINE_PARAM;
  }

  public HashMap<String, String> getURLInlineParam() {
    if (!urlFlag) {
      setAllURLParam();
    }
    return URL_INLINE_PARAM;
  }

  /**
   * Like the URL maps, the returned map is the internal one that the urlInfo getters read.
   */
  public HashMap<String, String> getURLInfoParam() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    return URLINFO_PARAM;
  }

  public String getDomainName(String url) {
    String url_Lower = url.toLowerCase();
    if (url_Lower.startsWith("http://")) {
      url_Lower = url_Lower.substring(7);
    } else if (url_Lower.startsWith("https://")) {
      url_Lower = url_Lower.substring(8);
    }
    String urlHead = null;
    if(StringUtil.contains(url_Lower,'/')) {
      String[] urlSplit = StringUtil.split(url_Lower,'/');
      // If splitting yields no pieces, the whole stripped string is used as the host.
      if(urlSplit.length >= 1) {
        urlHead = StringUtil.split(url_Lower,'/')[0];
      } else {
        urlHead = url_Lower;
      }
    } else {
      urlHead = url_Lower;
    }

    // matches() requires the whole host to fit the pattern, so "shop123.taobao.com.cn" is returned
    // unfolded.
    Matcher m = URL_SHOP_PATTERN.matcher(urlHead);
    if(m.matches()) {
      urlHead = "shop*.taobao.com";
    }
    return urlHead.toLowerCase();
  }

  public String getRawDomainName(String url) {
	  String url_Lower = url.toLowerCase();
	    if (url_Lower.startsWith("http://")) {
	      url_Lower = url_Lower.substring(7);
	    } else if (url_Lower.startsWith("https://")) {
	      url_Lower = url_Lower.substring(8);
	    }
	    String urlHead = null;
	    if(StringUtil.contains(url_Lower,'/')) {
	      String[] urlSplit = StringUtil.split(url_Lower,'/');
	      if(urlSplit.length >= 1) {
	        urlHead = StringUtil.split(url_Lower,'/')[0];
	      } else {
	        urlHead = url_Lower;
	      }
	    } else {
	      urlHead = url_Lower;
	    }

	    return urlHead;
  }

  /**
   * Each getter from here down to getRedirect reads one key of the inline map, parsing the URL
   * first if needed, and returns "" when the key is absent. Only list and search hosts get inline
   * parsing, so on other hosts these keys come only from the fresh parser's inline map.
   */
  public String getPath() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("path")) {
      return URL_INLINE_PARAM.get("path");
    }
    return "";
  }

  public String getCat() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("cat")) {
      return URL_INLINE_PARAM.get("cat");
    }
    return "";
  }

  public String getCommend() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("commend")) {
      return URL_INLINE_PARAM.get("commend");
    }
    return "";
  }

  public String getS() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("s")) {
      return URL_INLINE_PARAM.get("s");
    }
    return "";
  }

  public String getSort() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("sort")) {
      return URL_INLINE_PARAM.get("sort");
    }
    return "";
  }

  public String getStyle() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("style")) {
      return URL_INLINE_PARAM.get("style");
    }
    return "";
  }

  public String getN() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("n")) {
      return URL_INLINE_PARAM.get("n");
    }
    return "";
  }

  public String getStrade() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("strade")) {
      return URL_INLINE_PARAM.get("strade");
    }
    return "";
  }

  public String getAtype() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("atype")) {
      return URL_INLINE_PARAM.get("atype");
    }
    return "";
  }

  public String getRateSum() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("ratesum")) {
      return URL_INLINE_PARAM.get("ratesum");
    }
    return "";
  }

  public String getPrice() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("price")) {
      return URL_INLINE_PARAM.get("price");
    }
    return "";
  }

  /**
   * The lookup key is "oney"; like the other lowercase keys here, it must match the stored key
   * exactly.
   */
  public String getIsOneY() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("oney")) {
      return URL_INLINE_PARAM.get("oney");
    }
    return "";
  }

  public String getProperties() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("properties")) {
      return URL_INLINE_PARAM.get("properties");
    }
    return "";
  }

  public String getStype() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("stype")) {
      return URL_INLINE_PARAM.get("stype");
    }
    return "";
  }

  public String getCounts() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("counts")) {
      return URL_INLINE_PARAM.get("counts");
    }
    return "";
  }

  public String getIsNew() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("isnew")) {
      return URL_INLINE_PARAM.get("isnew");
    }
    return "";
  }

  public String getShipping() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("shipping")) {
      return URL_INLINE_PARAM.get("shipping");
    }
    return "";
  }

  public String getIsHaveInvoice() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("have_invoice")) {
      return URL_INLINE_PARAM.get("have_invoice");
    }
    return "";
  }

  public String getIsHaveGuarantee() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("have_guarantee")) {
      return URL_INLINE_PARAM.get("have_guarantee");
    }
    return "";
  }

  public String getPromote() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("promote")) {
      return URL_INLINE_PARAM.get("promote");
    }
    return "";
  }

  public String getO() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("o")) {
      return URL_INLINE_PARAM.get("o");
    }
    return "";
  }

  /**
   * The seller id is read from the inline key "user"; getExcludedUserId reads "_user" from the
   * outline map instead.
   */
  public String getSellerId() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("user")) {
      return URL_INLINE_PARAM.get("user");
    }
    return "";
  }

  public String getQ() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("q")) {
      return URL_INLINE_PARAM.get("q");
    }
    return "";
  }

  public String getLocation() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("loc")) {
      return URL_INLINE_PARAM.get("loc");
    }
    return "";
  }

  public String getNickName() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("nick")) {
      return URL_INLINE_PARAM.get("nick");
    }
    return "";
  }

  public String getFilter() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("filter")) {
      return URL_INLINE_PARAM.get("filter");
    }
    return "";
  }

  public String getPay() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("pay")) {
      return URL_INLINE_PARAM.get("pay");
    }
    return "";
  }

  public String getProp() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("prop")) {
      return URL_INLINE_PARAM.get("prop");
    }
    return "";
  }

  public String getExt() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("ext")) {
      return URL_INLINE_PARAM.get("ext");
    }
    return "";
  }

  public String getPPath() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("ppath")) {
      return URL_INLINE_PARAM.get("ppath");
    }
    return "";
  }

  /**
   * Reads "_cat", a key separate from the "cat" read by getCat; the getters that follow use the
   * same leading-underscore form for their keys.
   */
  public String getExcludedCat() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("_cat")) {
      return URL_INLINE_PARAM.get("_cat");
    }
    return "";
  }

  public String getExcludedNick() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("_nick")) {
      return URL_INLINE_PARAM.get("_nick");
    }
    return "";
  }

  public String getExcludedLocation() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("_loc")) {
      return URL_INLINE_PARAM.get("_loc");
    }
    return "";
  }

  public String getExcludedRateSum() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("_ratesum")) {
      return URL_INLINE_PARAM.get("_ratesum");
    }
    return "";
  }

  public String getExcludedCommend() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("_commend")) {
      return URL_INLINE_PARAM.get("_commend");
    }
    return "";
  }

  public String getExcludedPromote() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("_promote")) {
      return URL_INLINE_PARAM.get("_promote");
    }
    return "";
  }

  public String getOlu() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("olu")) {
      return URL_INLINE_PARAM.get("olu");
    }
    return "";
  }

  public String getAutoPost() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("auto_post")) {
      return URL_INLINE_PARAM.get("auto_post");
    }
    return "";
  }

  public String getHasBid() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("has_bid")) {
      return URL_INLINE_PARAM.get("has_bid");
    }
    return "";
  }

  public String getSpercent() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("spercent")) {
      return URL_INLINE_PARAM.get("spercent");
    }
    return "";
  }

  public String getProductId() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("product_id")) {
      return URL_INLINE_PARAM.get("product_id");
    }
    return "";
  }

  public String getProductName() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("product_name")) {
      return URL_INLINE_PARAM.get("product_name");
    }
    return "";
  }

  public String getProductCat() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("product_cat")) {
      return URL_INLINE_PARAM.get("product_cat");
    }
    return "";
  }

  public String getSearchByProductId() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("search_by_product_id")) {
      return URL_INLINE_PARAM.get("search_by_product_id");
    }
    return "";
  }

  public String getRandom() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("random")) {
      return URL_INLINE_PARAM.get("random");
    }
    return "";
  }

  public String getYP4PPage() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("yp4p_page")) {
      return URL_INLINE_PARAM.get("yp4p_page");
    }
    return "";
  }

  public String getBulkParam() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("bulk_param")) {
      return URL_INLINE_PARAM.get("bulk_param");
    }
    return "";
  }

  public String getIsPrePay() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("isprepay")) {
      return URL_INLINE_PARAM.get("isprepay");
    }
    return "";
  }

  public String getPromotedService2() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("promoted_service2")) {
      return URL_INLINE_PARAM.get("promoted_service2");
    }
    return "";
  }

  public String getPromotedService4() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("promoted_service4")) {
      return URL_INLINE_PARAM.get("promoted_service4");
    }
    return "";
  }

  public String getPromotedService8() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("promoted_service8")) {
      return URL_INLINE_PARAM.get("promoted_service8");
    }
    return "";
  }

  public String getPromotedService16() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("promoted_service16")) {
      return URL_INLINE_PARAM.get("promoted_service16");
    }
    return "";
  }

  public String getIsOnsale() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("is_onsale")) {
      return URL_INLINE_PARAM.get("is_onsale");
    }
    return "";
  }

  public String getOnsaleBonusId() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("onsale_bonusid")) {
      return URL_INLINE_PARAM.get("onsale_bonusid");
    }
    return "";
  }

  public String getOnsaleVipCard() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("onsale_vipcard")) {
      return URL_INLINE_PARAM.get("onsale_vipcard");
    }
    return "";
  }

  public String getOnsaleActcard() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("onsale_actcard")) {
      return URL_INLINE_PARAM.get("onsale_actcard");
    }
    return "";
  }

  public String getIsOnCharity() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("is_oncharity")) {
      return URL_INLINE_PARAM.get("is_oncharity");
    }
    return "";
  }

  public String getCharityBonusId() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("charity_bonusid")) {
      return URL_INLINE_PARAM.get("charity_bonusid");
    }
    return "";
  }

  public String getUChar() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("uchar")) {
      return URL_INLINE_PARAM.get("uchar");
    }
    return "";
  }

  /**
   * The key "isprepaySort" has a capital S, and HashMap lookup is case-sensitive, so this matches
   * only if the inline map keeps that exact case.
   */
  public String getIsPrePaySort() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("isprepaySort")) {
      return URL_INLINE_PARAM.get("isprepaySort");
    }
    return "";
  }

  public String getPicStyle() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("pic_style")) {
      return URL_INLINE_PARAM.get("pic_style");
    }
    return "";
  }

  public String getMarket() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("market")) {
      return URL_INLINE_PARAM.get("market");
    }
    return "";
  }

  public String getCataLog() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("catalog")) {
      return URL_INLINE_PARAM.get("catalog");
    }
    return "";
  }

  /**
   * "wapPrepay", "wapSpic", "spuId" and "viewIndex" below are mixed-case keys, so each matches
   * only if the inline map keeps key case as written.
   */
  public String get_WapPrePay() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("wapPrepay")) {
      return URL_INLINE_PARAM.get("wapPrepay");
    }
    return "";
  }

  public String getWapSpic() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("wapSpic")) {
      return URL_INLINE_PARAM.get("wapSpic");
    }
    return "";
  }

  public String getSpuId() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("spuId")) {
      return URL_INLINE_PARAM.get("spuId");
    }
    return "";
  }

  public String getTags() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("tags")) {
      return URL_INLINE_PARAM.get("tags");
    }
    return "";
  }

  public String getViewIndex() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("viewIndex")) {
      return URL_INLINE_PARAM.get("viewIndex");
    }
    return "";
  }

  public String getSpuGroupId() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("spugroupid")) {
      return URL_INLINE_PARAM.get("spugroupid");
    }
    return "";
  }

  public String getRedirect() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_INLINE_PARAM.containsKey("redirect")) {
      return URL_INLINE_PARAM.get("redirect");
    }
    return "";
  }

  /**
   * From here to getKeyWordEx the getters read the outline map, which holds the text after the
   * first '?' on every host.
   */
  public String getRelat() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_OUTLINE_PARAM.containsKey("relat")) {
      return URL_OUTLINE_PARAM.get("relat");
    }
    return "";
  }

  public String getShrink() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_OUTLINE_PARAM.containsKey("shrink")) {
      return URL_OUTLINE_PARAM.get("shrink");
    }
    return "";
  }

  /**
   * Reads "_user" from the outline map, not the inline map used by getSellerId.
   */
  public String getExcludedUserId() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_OUTLINE_PARAM.containsKey("_user")) {
      return URL_OUTLINE_PARAM.get("_user");
    }
    return "";
  }

  public String getCoefp() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_OUTLINE_PARAM.containsKey("coefp")) {
      return URL_OUTLINE_PARAM.get("coefp");
    }
    return "";
  }

  public String getOptions() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_OUTLINE_PARAM.containsKey("options")) {
      return URL_OUTLINE_PARAM.get("options");
    }
    return "";
  }

  public String getKeyWordEx() {
    if (!urlFlag) {
      setAllURLParam();
    }
    if(URL_OUTLINE_PARAM.containsKey("key_word_ex")) {
      return URL_OUTLINE_PARAM.get("key_word_ex");
    }
    return "";
  }

  /**
   * Returns the part of the urlInfo "category" value after its first '_' when splitting gives at
   * least two pieces, else the whole value. For example, "1_50012" gives "50012", "50012" gives
   * "50012", and "1_2_3" gives "2". getRawCategory returns the value unsplit.
   */
  public String getCategory() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("category")) {
      String category = URLINFO_PARAM.get("category");
      if(StringUtil.contains(category,'_')) {
        if(StringUtil.split(category,'_').length >= 2) {
          return StringUtil.split(category,'_')[1];
        } else {
          return category;
        }
      } else {
        return category;
      }
    }
    return "";
  }
  /**
   * Returns the urlInfo "category" value unchanged, or "" when absent.
   */
  public String getRawCategory() {
	  if (!urlInfoFlag) {
		      setAllURLInfoParam();
		    }
		    if(URLINFO_PARAM.containsKey("category")) {
		      return URLINFO_PARAM.get("category");		      
		    }
		    return "";
  }

  /**
   * This and the urlInfo getters after it return the stored value exactly as written in urlInfo,
   * with no decoding, or "" when the key is missing.
   */
  public String getUserId() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("userid")) {
      return URLINFO_PARAM.get("userid");
    }
    return "";
  }

  public String getChannel() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("channel")) {
      return URLINFO_PARAM.get("channel");
    }
    return "";
  }

  public String getTradeId() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("tradeid")) {
      return URLINFO_PARAM.get("tradeid");
    }
    return "";
  }

  public String getBidId() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("bidid")) {
      return URLINFO_PARAM.get("bidid");
    }
    return "";
  }

  public String getAtAuType() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("at_autype")) {
      return URLINFO_PARAM.get("at_autype");
    }
    return "";
  }

  /**
   * The key "sc" is looked up in lowercase, matching how setAllURLInfoParam stores every key.
   */
  public String getSC() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("sc")) {
      return URLINFO_PARAM.get("sc");
    }
    return "";
  }

  public String getJiPiaoTradeId() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("jipiaotid")) {
      return URLINFO_PARAM.get("jipiaotid");
    }
    return "";
  }

  public String getLotteryTradeId() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("lotterytid")) {
      return URLINFO_PARAM.get("lotterytid");
    }
    return "";
  }

  public String getAtTopSearch() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("at_topsearch")) {
      return URLINFO_PARAM.get("at_topsearch");
    }
    return "";
  }

  public String getSABId() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("s_abid")) {
      return URLINFO_PARAM.get("s_abid");
    }
    return "";
  }

  public String getB2CPageTypeId() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("b2c_pgtype")) {
      return URLINFO_PARAM.get("b2c_pgtype");
    }
    return "";
  }

  public String getB2CProductId() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("b2c_prod")) {
      return URLINFO_PARAM.get("b2c_prod");
    }
    return "";
  }

  public String getB2CBrandId() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("b2c_brand")) {
      return URLINFO_PARAM.get("b2c_brand");
    }
    return "";
  }

  public String getB2CAuctionId() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("b2c_auction")) {
      return URLINFO_PARAM.get("b2c_auction");
    }
    return "";
  }

  public String getB2COrderId() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("b2c_orid")) {
      return URLINFO_PARAM.get("b2c_orid");
    }
    return "";
  }

  public String getB2CTradeId() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("b2c_trid")) {
      return URLINFO_PARAM.get("b2c_trid");
    }
    return "";
  }

  public String getCache() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("cache")) {
      return URLINFO_PARAM.get("cache");
    }
    return "";
  }

  /**
   * Reads the same key as getReferer but returns it without decoding.
   */
  public String getPreURL() {
    if (!urlInfoFlag) {
      setAllURLInfoParam();
    }
    if(URLINFO_PARAM.containsKey("pre")) {
      return URLINFO_PARAM.get("pre");
    }
    return "";
  }
  
  /**
   * Last of the urlInfo lookups; like the others, it relies on its key "ad_id" being lowercase.
   */
  public String getAdId() {
	    if (!urlInfoFlag) {
	      setAllURLInfoParam();
	    }
	    if(URLINFO_PARAM.containsKey("ad_id")) {
	      return URLINFO_PARAM.get("ad_id");
	    }
	    return "";
	  }

  /**
   * Raw record values from the constructor, none checked. cookie must be non-null for getCookie
   * and url for the URL getters, while a null urlInfo just yields an empty map.
   */
  private String time;
  private String ip;
  private String cookie;
  private String userAgent;
  private String url;
  private String referer;
  private String urlInfo;
  
  /**
   * Parameter caches: setAllURLParam replaces the two URL maps wholesale, while setAllURLInfoParam
   * fills URLINFO_PARAM in place.
   */
  private HashMap<String, String> URL_INLINE_PARAM = new HashMap<String, String>();
  private HashMap<String, String> URL_OUTLINE_PARAM = new HashMap<String, String>();
  private HashMap<String, String> URLINFO_PARAM = new HashMap<String, String>();
  /**
   * Lazy-parse markers; each getter checks its flag, so on the normal path each parse runs once
   * per record.
   */
  private boolean urlFlag = false;
  private boolean urlInfoFlag = false;

  /**
   * Accepts exactly 24 characters: 11 letters, digits, '/', '+' or '=', then "BA", then 11 more.
   * With CASE_INSENSITIVE the middle pair also matches "ba" or "Ba".
   */
  private static final Pattern ACOOKIE_PATTERN = Pattern.compile(
      "^[a-zA-Z0-9/+=]{11}BA[a-zA-Z0-9/+=]{11}$", Pattern.CASE_INSENSITIVE);

  /**
   * Matches "shop" followed by digits and ".taobao.com", with optional trailing slashes, in any
   * letter case. It is used with matches() on a host that has already lost its path.
   */
  private static final Pattern URL_SHOP_PATTERN = Pattern.compile(
      "([sS][hH][oO][pP][\\d]+\\.taobao.com[/]*)", Pattern.CASE_INSENSITIVE);
}
