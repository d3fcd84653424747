/*
 * Turns one line of the click log into a P4PClickLogField. The line is split on double quotes, so
 * odd-numbered parts are quoted values and even-numbered parts are the comma runs between them.
 * process reads fixed positions from both and splits part 20 into product, sort and category
 * fields. It then applies a few defaults and passes everything to the record's constructor. parse
 * wraps process for the Parser plugin interface and does not read its settings map.
 */
package com.telnenor.loganalyzer.input.p4pacookielog;

import com.telnenor.loganalyzer.framework.model.ContentUnit;
import com.telnenor.loganalyzer.framework.plugin.Parser;
import com.telnenor.loganalyzer.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class P4PClickLogParser implements Parser {

    private static final Pattern PID_PATTERN = Pattern.compile("(mm_[\\d]+_[\\d]+_[\\d]+)", Pattern.CASE_INSENSITIVE);

    /**
     * Returns a one-element list, or null rather than an empty list when process rejects the line;
     * the loop body always runs once.
     */
    public List<ContentUnit> parse(String line, Map<String, String> settings) {
        List<ContentUnit> contents = new ArrayList<ContentUnit>();

        while (true) {
            ContentUnit content = process(line);
            if (content == null) {
                return null;
            }
            contents.add(content);
            break;
        }

        return contents;
    }

    public static P4PClickLogField process(String line) {
        String[] subFields;
        String ip;
        String pid;
        String unused1;
        String unused2;
        String unused3;
        String unused4;
        String unused5;
        String unused6;
        String cpcCrowd;
        String cpcSubmode;
        String isFilter;
        // Every double quote is a delimiter, so a quote inside a value would shift all later
        // positions.
        String[] fields = line.split("[\"]");
        // at least 27 quote-delimited parts are required
        if (fields.length <= 26) {
            return null;
        }

        subFields = StringUtility.splitString(fields[0], ",");
        String serviceId = StringUtility.getSubString(subFields, 0);
        String clickTime = StringUtility.getSubString(subFields, 1);
        String version = fields[1];
        String keyword = fields[3];
        // In the comma runs that follow a quoted value, the values are read from index 1 onward;
        // here index 1 is the price and index 2 the ip.
        subFields = StringUtility.splitString(fields[4], ",");
        String price = StringUtility.getSubString(subFields, 1);
        ip = StringUtility.getSubString(subFields, 2);
        pid = fields[5];
        // An empty pid rejects the whole line, so parse returns null for it.
        if (pid.equals("")) {
            return null;
        }

        String cookie = fields[7];
        String curl = fields[9];
        subFields = StringUtility.splitString(fields[10], ",");
        String abspos = StringUtility.getSubString(subFields, 1);
        String errcode = fields[11];
        subFields = StringUtility.splitString(fields[12], ",");
        String cid = StringUtility.getSubString(subFields, 1);
        String sessionId = fields[13];
        subFields = StringUtility.splitString(fields[14], ",");
        String hprice = StringUtility.getSubString(subFields, 1);
        String relpos = StringUtility.getSubString(subFields, 2);
        String refer = fields[15];
        String ua = fields[17];
        subFields = StringUtility.splitString(fields[18], ",");
        String pvtime = StringUtility.getSubString(subFields, 1); // record time
        String searchKey = fields[19];
        // Part 20 holds underscore groups. Group 0 is itself comma-separated, carrying prodType at
        // index 1 through ABTag at index 6. Groups 1 to 6 are pageCat, acookieCat, adzoneCat,
        // adCat, cpcCrowd and cpcSubmode.
        subFields = StringUtility.splitString(fields[20], "_");

        // 商品类型
        // 排序
        // regionId: 地域段落
        // kwdSrc: 关键字来源
        // matchType: 匹配方式
        // ABTag: AB试验标记
        String[] subsubFields = StringUtility.splitString(subFields[0], ",");
        String prodType = StringUtility.getSubString(subsubFields, 1);
        String sort = StringUtility.getSubString(subsubFields, 2);
        String regionId = StringUtility.getSubString(subsubFields, 3);
        String kwdSrc = StringUtility.getSubString(subsubFields, 4);
        String matchType = StringUtility.getSubString(subsubFields, 5);
        String ABTag = StringUtility.getSubString(subsubFields, 6);

        // pageCat: 页面类型
        // adzoneCat: 当前流量资源位类型
        // adCat: 投放人群
        // cpcCrowd: cpc无线定向人群
        // cpcSubmode: cpc无线定向子策略标记
        // 注意：当adCat（共5段）或cpcSubmode（共7段）为最后一段时，只取其','之前的部分
        String pageCat = StringUtility.getSubString(subFields, 1);
        String acookieCat = StringUtility.getSubString(subFields, 2);
        String adzoneCat = StringUtility.getSubString(subFields, 3);
        String adCat = StringUtility.getSubString(subFields, 4);
        cpcCrowd = StringUtility.getSubString(subFields, 5);
        cpcSubmode = StringUtility.getSubString(subFields, 6);
        // For example, with five groups an adCat of "50001.3,x" becomes "50001.3". With six groups
        // neither adCat nor cpcSubmode is cut.
        if(subFields.length == 5) {
        	String[] tmp = StringUtility.splitString(adCat, ",");
        	if (tmp.length == 0) {
        		adCat = "";
        	} else {
        		adCat = tmp[0];
        	}
        } else if (subFields.length == 7) {
        	String[] tmp = StringUtility.splitString(cpcSubmode, ",");
        	if (tmp.length == 0) {
        		cpcSubmode = "";
        	} else {
        		cpcSubmode = tmp[0];
        	}
        }
        
        String ipforward = fields[21];
        String ipproxy = fields[23];
        String proxymtd = fields[25];
        // Part 26 carries unused1 to unused6 at indexes 1 to 6 and isFilter at index 7.
        subFields = StringUtility.splitString(fields[26], ",");
        unused1 = StringUtility.getSubString(subFields, 1);
        unused2 = StringUtility.getSubString(subFields, 2);
        unused3 = StringUtility.getSubString(subFields, 3);
        unused4 = StringUtility.getSubString(subFields, 4);
        unused5 = StringUtility.getSubString(subFields, 5);
        unused6 = StringUtility.getSubString(subFields, 6);
        isFilter = StringUtility.getSubString(subFields, 7);

        // For prodType "9", "A" or "F", isFilter is forced to "0" whatever the line contained.
        if (prodType.equals("9") || prodType.equals("A") || prodType.equals("F")) {
            isFilter = "0";
        }

        // An empty cookie is replaced with the ip. P4PClickLogField.getCookie then decodes it only
        // if it contains "BA".
        if (cookie.equals("")) {
            cookie = ip;
        }
        return new P4PClickLogField(serviceId, clickTime, version, keyword, price, ip, pid, cookie, curl, abspos, errcode, cid, sessionId, hprice, relpos, refer, ua, pvtime, searchKey, prodType, sort, regionId, kwdSrc, matchType, ABTag, pageCat, acookieCat, adzoneCat, adCat, ipforward, ipproxy, proxymtd, unused1, unused2, unused3, unused4, unused5, unused6, cpcCrowd, cpcSubmode, isFilter);
    }
}
