/*
 * Holds one parsed click-log record as raw strings and cleans the values as they are read. Numeric
 * getters fall back to "0" when StringUtility's int or float check fails, the pid and a
 * 20-character serviceId are sliced into ids, and the dotted or colon-separated category fields
 * are split into parts. P4PClickLogParser.process builds each instance through the long
 * constructor, which also derives province and city from the ip. Two getters keep state:
 * getProdType may rewrite prodType in place, and getCpcCrowd parses cpcCrowd once and caches the
 * list in cpc.
 */
package com.telnenor.loganalyzer.input.p4pacookielog;

import com.telnenor.loganalyzer.framework.model.ContentUnit;
import com.telnenor.loganalyzer.utility.IPTable;
import com.telnenor.loganalyzer.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class P4PClickLogField implements ContentUnit {

    private String serviceId;
    private String clickTime;
    private String version;
    private String keyword;
    private String clickPrice;
    private String ip;
    private String pid;
    private String cookie;
    private String curl;
    private String abspos;
    private String errcode;
    private String cid;
    private String sessionId;
    private String hprice;
    private String relpos;
    private String refer;
    private String ua;
    private String pvtime;
    private String searchKey;
    private String prodType;
    private String sort;
    private String regionId;
    private String kwdSrc;
    private String matchType;
    private String ABTag;
    private String pageCat;
    private String acookieCat;
    private String adzoneCat;
    private String adCat;
    private String ipforward;
    private String ipproxy;
    private String proxymtd;
    /**
     * unused1 to unused6 come from positions 1 to 6 of the comma run in quote-split part 26 of the
     * line.
     */
    private String unused1;
    private String unused2;
    private String unused3;
    private String unused4;
    private String unused5;
    private String unused6;
    private String isFilter;
    /**
     * provinceId and cityId are the only fields not passed in; the constructor derives both from
     * ip.
     */
    private String provinceId;
    private String cityId;
    /**
     * Colon-separated list of category.confidence pairs, expanded on demand by getCpcCrowd.
     */
    private String cpcCrowd;
    private String cpcSubmode;

    /**
     * Null until the first getCpcCrowd call, then holds the parsed list for every later call.
     */
    private List<CpcCrowdField> cpc;

    /**
     * One category.confidence pair from cpcCrowd, with both halves kept as strings.
     */
    public static class CpcCrowdField {
        private String category;
        private String confidence;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getConfidence() {
            return confidence;
        }

        public void setConfidence(String confidence) {
            this.confidence = confidence;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("category").append("=").append(category).append(" \n").
                    append("confidence").append("=").append(confidence);
            return sb.toString();
        }
    }

    /**
     * Parameters follow the parser's order, which ends with cpcCrowd, cpcSubmode, isFilter rather
     * than the field order. All arguments are Strings, so a swapped argument still compiles; keep
     * this list and the parser's call in step.
     */
    public P4PClickLogField(String serviceId, String clickTime, String version, String keyword, String clickPrice, String ip, String pid, String cookie, String curl, String abspos, String errcode, String cid, String sessionId, String hprice, String relpos, String refer, String ua, String pvtime, String searchKey, String prodType, String sort, String regionId, String kwdSrc, String matchType, String ABTag, String pageCat, String acookieCat, String adzoneCat, String adCat, String ipforward, String ipproxy, String proxymtd, String unused1, String unused2, String unused3, String unused4, String unused5, String unused6, String cpcCrowd, String cpcSubmode, String isFilter) {
        this.serviceId = serviceId;
        this.clickTime = clickTime;
        this.version = version;
        this.keyword = keyword;
        this.clickPrice = clickPrice;
        this.ip = ip;
        this.pid = pid;
        this.cookie = cookie;
        this.curl = curl;
        this.abspos = abspos;
        this.errcode = errcode;
        this.cid = cid;
        this.sessionId = sessionId;
        this.hprice = hprice;
        this.relpos = relpos;
        this.refer = refer;
        this.ua = ua;
        this.pvtime = pvtime;
        this.searchKey = searchKey;
        this.prodType = prodType;
        this.sort = sort;
        this.regionId = regionId;
        this.kwdSrc = kwdSrc;
        this.matchType = matchType;
        this.ABTag = ABTag;
        this.pageCat = pageCat;
        this.acookieCat = acookieCat;
        this.adzoneCat = adzoneCat;
        this.adCat = adCat;
        this.ipforward = ipforward;
        this.ipproxy = ipproxy;
        this.proxymtd = proxymtd;
        this.unused1 = unused1;
        this.unused2 = unused2;
        this.unused3 = unused3;
        this.unused4 = unused4;
        this.unused5 = unused5;
        this.unused6 = unused6;
        this.cpcCrowd = cpcCrowd;
        this.cpcSubmode = cpcSubmode;
        this.isFilter = isFilter;
        // The two location ids come from two separate IPTable.ip2location lookups on the same ip.
        this.provinceId = IPTable.ip2location(ip).provinceId();
        this.cityId = IPTable.ip2location(ip).cityId();
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public String getClickTime() {
        return this.clickTime;
    }

    public String getVersion() {
        return this.version;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public String getClickPrice() {
        // The raw price is returned only when StringUtility.isFloat accepts it, otherwise "0", so
        // callers always receive a numeric string; toString still shows the raw value.
        return StringUtility.isFloat(this.clickPrice) ? this.clickPrice : "0";
    }

    public String getIp() {
        return this.ip;
    }

    public String getPid() {
        return this.pid;
    }

    /**
     * pid must split into exactly four underscore parts: "mm_12_34_56" gives member 12, site 34
     * and adzone 56. String.split drops trailing empty parts, so "mm_12_34_" has three parts and
     * yields "".
     */
    public String getMemberId() {
        String[] p = this.pid.split("_");
        if (p.length != 4) {
            return "";
        }
        return p[1];
    }

    public String getSiteId() {
        String[] p = this.pid.split("_");
        if (p.length != 4) {
            return "";
        }
        return p[2];
    }

    public String getAdzoneId() {
        String[] p = this.pid.split("_");
        if (p.length != 4) {
            return "";
        }
        String s = p[3];
        // Only the adzone part is also checked for being an integer, falling back to "0"; member
        // and site are returned as they are.
        return StringUtility.isInt(s) ? s : "0";
    }

    public String getCookie() {
        // An empty cookie short-circuits to "" before any decoding is tried.
        if (this.cookie.equals("")) {
            return "";
        }
        // Only a cookie containing "BA" is decoded, and any exception from decoding gives "". The
        // parser fills an empty cookie with the ip, so such records normally return "" here.
        if (this.cookie.indexOf("BA") != -1) {
            try {
                return StringUtility.acookieDecode(this.cookie);
            } catch (Exception ex) {
                return "";
            }
        } else {
            return "";
        }
    }

    public String getCurl() {
        return this.curl;
    }

    public String getAbspos() {
        return this.abspos;
    }

    public String getErrcode() {
        return this.errcode;
    }

    public String getCid() {
        // A cid that fails the integer check is reported as "0".
        return StringUtility.isInt(this.cid) ? cid : "0";
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getHPrice() {
        return StringUtility.isFloat(this.hprice) ? this.hprice : "0";
    }

    public String getRelPos() {
        return this.relpos;
    }

    public String getRefer() {
        return this.refer;
    }

    public String getUA() {
        return this.ua;
    }

    public String getPvTime() {
        return this.pvtime;
    }

    public String getSearchKey() {
        return this.searchKey;
    }

    public String getProdType() {
        // When prodType is "B" or "5" and serviceId is not 20 characters long, it is overwritten
        // with "2". The assignment persists, so later calls and toString also show "2".
        if (("B".equals(this.prodType) || this.prodType.equals("5")) && this.serviceId.length() != 20) {
            this.prodType = "2";
        }
        return this.prodType;
    }

    public String getSort() {
        return this.sort;
    }

    public String getRegionId() {
        return this.regionId;
    }

    public String getKwdSrc() {
        return this.kwdSrc;
    }

    public String getMatchType() {
        return this.matchType;
    }

    public String getABTag() {
        return this.ABTag;
    }

    public String getPageCat() {
        // The first dot-separated part is the category and the second, read by getPageCon, is the
        // confidence: "12.80" gives 12 and 80. An empty value splits to [""] and gives "". A lone
        // "." splits to an empty array and takes the length-0 branch.
        String[] p = this.pageCat.split("\\.");
        if (p.length == 0) {
            return "";
        }
        return p[0];
    }

    public String getACookieCat() {
        String[] p = this.acookieCat.split("\\.");
        if (p.length == 0) {
            return "";
        }
        return p[0];
    }

    public String getPageCon() {
        // At least two dot parts are needed; "12" alone yields "".
        String[] p = this.pageCat.split("\\.");
        if (p.length < 2) {
            return "";
        }
        return p[1];
    }

    public String getACookieCon() {
        String[] p = this.acookieCat.split("\\.");
        if (p.length < 2) {
            return "";
        }
        return p[1];
    }

    public String getAdzoneCat() {
        // The adzone category is split on ":" rather than ".", and only its first part is used.
        String[] p = this.adzoneCat.split(":");
        if (p.length == 0) {
            return "";
        }
        return p[0];
    }

    public String getAdCat() {
        String[] p = this.adCat.split("\\.");
        if (p.length == 0) {
            return "";
        }
        return p[0];

    }

    public String getAdCon() {
        String[] p = this.adCat.split("\\.");
        if (p.length < 2) {
            return "";
        }
        return p[1];
    }

    public String getIpforward() {
        return this.ipforward;
    }

    public String getIpproxy() {
        return this.ipproxy;
    }

    public String getProxymtd() {
        return this.proxymtd;
    }

    public String getUnused1() {
        return this.unused1;
    }

    public String getUnused2() {
        return this.unused2;
    }

    public String getUnused3() {
        return this.unused3;
    }

    public String getUnused4() {
        return this.unused4;
    }

    public String getUnused5() {
        return this.unused5;
    }

    public String getUnused6() {
        return this.unused6;
    }

    public String getIsFilter() {
        return this.isFilter;
    }

    public String getTradeId() {
        String s = null;
        // A 20-character serviceId packs three ids: characters 0–8 are the ad id, 8–12 the ad
        // object id, and 12–20 the trade id. For "12345678000187654321" the trade id is
        // "87654321". A slice that fails the integer check becomes "0". Any other length yields ""
        // here.
        if (this.serviceId.length() == 20) {
            s = this.serviceId.substring(12, 20);
            if (!StringUtility.isInt(s)) {
                return "0";
            }
        } else {
            s = "";
        }
        return s;
    }

    public String getAdId() {
        String s = null;
        if (this.serviceId.length() == 20) {
            s = this.serviceId.substring(0, 8);
            if (!StringUtility.isInt(s)) {
                return "0";
            }
        } else {
            // For a serviceId that is not 20 characters long, the whole value is returned
            // unchecked as the ad id.
            return this.serviceId;
        }
        return s;
    }

    public String getAdObjId() {
        String s = null;
        if (this.serviceId.length() == 20) {
            // The ad object id is the middle four characters, "0001" in the example above.
            s = this.serviceId.substring(8, 12);
            if (!StringUtility.isInt(s)) {
                return "0";
            }
        } else {
            s = "";
        }
        return s;
    }

    public String getProvinceId() {
        return this.provinceId;
    }

    public String getCityId() {
        return this.cityId;
    }

    public List<CpcCrowdField> getCpcCrowd() {
        // The list is built on the first call: "12.80:34.60" yields the pairs (12, 80) and (34,
        // 60). A blank or whitespace-only cpcCrowd caches an empty list. cpcCrowd must be
        // non-null. The cached list itself is returned, so a caller's changes to it show in later
        // calls.
        if (this.cpc == null) {
            this.cpc = new ArrayList<CpcCrowdField>();
            if (!"".equals(cpcCrowd.trim())) {
                String[] fields = this.cpcCrowd.split(":");
                for (int i = 0; i < fields.length; i++) {
                    CpcCrowdField ccf = new CpcCrowdField();
                    String[] fs = fields[i].split("\\.");
                    ccf.setCategory(StringUtility.getSubString(fs, 0));
                    ccf.setConfidence(StringUtility.getSubString(fs, 1));
                    this.cpc.add(ccf);
                }
            }
        }
        return this.cpc;
    }

    public String getCpcSubmode() {
        return this.cpcSubmode;
    }

    /**
     * Prints the raw stored strings, not the cleaned getter results; prodType shows whatever
     * getProdType last stored.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("serviceId").append(" = ").append(serviceId).append("\n").
                append("clickTime").append(" = ").append(clickTime).append("\n").
                append("version").append(" = ").append(version).append("\n").
                append("keyword").append(" = ").append(keyword).append("\n").
                append("clickPrice").append(" = ").append(clickPrice).append("\n").
                append("ip").append(" = ").append(ip).append("\n").
                append("pid").append(" = ").append(pid).append("\n").
                append("cookie").append(" = ").append(cookie).append("\n").
                append("abspos").append(" = ").append(abspos).append("\n").
                append("errcode").append(" = ").append(errcode).append("\n").
                append("cid").append(" = ").append(cid).append("\n").
                append("sessionId").append(" = ").append(sessionId).append("\n").
                append("hprice").append(" = ").append(hprice).append("\n").
                append("ua").append(" = ").append(ua).append("\n").
                append("pvtime").append(" = ").append(pvtime).append("\n").
                append("searchKey").append(" = ").append(searchKey).append("\n").
                append("prodType").append(" = ").append(prodType).append("\n").
                append("sort").append(" = ").append(sort).append("\n").
                append("regionId").append(" = ").append(regionId).append("\n").
                append("kwdSrc").append(" = ").append(kwdSrc).append("\n").
                append("matchType").append(" = ").append(matchType).append("\n").
                append("ABTag").append(" = ").append(ABTag).append("\n").
                append("pageCat").append(" = ").append(pageCat).append("\n").
                append("acookieCat").append(" = ").append(acookieCat).append("\n").
                append("adzoneCat").append(" = ").append(adzoneCat).append("\n").
                append("adCat").append(" = ").append(adCat).append("\n").
                append("ipforward").append(" = ").append(ipforward).append("\n").
                append("ipproxy").append(" = ").append(ipproxy).append("\n").
                append("proxymtd").append(" = ").append(proxymtd).append("\n").
                append("unused1").append(" = ").append(unused1).append("\n").
                append("unused2").append(" = ").append(unused2).append("\n").
                append("unused3").append(" = ").append(unused3).append("\n").
                append("unused4").append(" = ").append(unused4).append("\n").
                append("unused5").append(" = ").append(unused5).append("\n").
                append("unused6").append(" = ").append(unused6).append("\n").
                append("cpcCrowd").append(" = ").append(cpcCrowd).append("\n").
                append("cpcSubmode").append(" = ").append(cpcSubmode).append("\n").
                append("isFilter").append(" = ").append(isFilter);

        return sb.toString();
    }
}
