package com.telnenor.loganalyzer.input.taobaoacookielog;

import com.telnenor.loganalyzer.framework.model.ContentUnit;
import com.telnenor.loganalyzer.framework.plugin.Parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaoBaoACookieLogParser implements Parser {
    private static final String CONTROL_A = "\u0001";  

    @Override
    public List<ContentUnit> parse(String line, Map<String, String> settings){
        return parse(line);
    } 

    public static List<ContentUnit> parse(String line){
        List<ContentUnit> cu = new ArrayList<ContentUnit>();
        String[] fields = line.split(CONTROL_A, -1);
        if(fields != null && fields.length == 7){
            String time = fields[0];
            String ip = fields[1];
            String cookie = fields[2];
            String userAgent = fields[3];
            String url = fields[4];
            String referer = fields[5];
            String urlInfo = fields[6];

            cu.add(new TaoBaoACookieLogField(time, ip, cookie,userAgent, url, referer,urlInfo));
        }else return null;
        return cu;
    }

    public static void main(String[] args) {
        String testLog = "1292580000" + CONTROL_A + "192.0.2.10" + CONTROL_A + "abcdefghijkBAlmnopqrstuv"
                + CONTROL_A + "Mozilla/5.0" + CONTROL_A + "http://list.taobao.com/browse/cat-16/path-2?q=dress"
                + CONTROL_A + "http://www.taobao.com/" + CONTROL_A + "userid=123456&category=1_2";
        List<ContentUnit> tb = parse(testLog);
        TaoBaoACookieLogField tbacookie = (TaoBaoACookieLogField)tb.get(0);
        System.out.println(tbacookie.getUserId());
    }
}
