/*
 * Carries a flat record of client and HTTP header values, all kept as strings that each setter
 * stores and each getter returns unchanged, with no parsing or checking. getEmptySectiion builds a
 * placeholder named "AntiFraudSection" with every field set to "", so a section built that way
 * never returns null from its getters. toString writes the name and then each field as one
 * key=value line in a fixed order.
 */
package com.telnenor.loganalyzer.input.newpvlog;

public class AntiFraudSection extends Section {
    /**
     * Numeric-looking values such as screen sizes, colour depth and counts are held as text, so
     * callers must parse them and handle the "" left by the empty section.
     */
    private String randomNum;
    private String ascii;
    private String screenWidth;
    private String screenHeight;
    private String screenAvailWidth;
    private String screenAvailHeight;
    private String bodyClientWidth;
    private String bodyClientHeight;
    private String colorDepth;
    private String timeArea;
    private String historyLength;
    private String isOpenJava;
    private String pluginNum;
    private String mimeNum;
    private String flashVersion;
    private String httpVia;
    private String httpX;
    private String httpAccept;
    private String httpAccCharset;
    private String httpAccLanguage;
    private String httpAccEncoding;
    private String httpKeepAlive;

    /**
     * The setter calls cover all 22 fields. A field added to the class without a matching call
     * here would stay null in the empty section and print as "null".
     */
    public static AntiFraudSection getEmptySectiion() {
        AntiFraudSection emptySection = new AntiFraudSection();
        emptySection.setName("AntiFraudSection");
        emptySection.setAscii("");
        emptySection.setBodyClientHeight("");
        emptySection.setBodyClientWidth("");
        emptySection.setColorDepth("");
        emptySection.setFlashVersion("");
        emptySection.setHistoryLength("");
        emptySection.setHttpAccCharset("");
        emptySection.setHttpAccEncoding("");
        emptySection.setHttpAccept("");
        emptySection.setHttpAccLanguage("");
        emptySection.setHttpKeepAlive("");
        emptySection.setHttpVia("");
        emptySection.setHttpX("");
        emptySection.setIsOpenJava("");
        emptySection.setMimeNum("");
        emptySection.setPluginNum("");
        emptySection.setRandomNum("");
        emptySection.setScreenAvailHeight("");
        emptySection.setScreenAvailWidth("");
        emptySection.setScreenHeight("");
        emptySection.setScreenWidth("");
        emptySection.setTimeArea("");

        return emptySection;
    }

    /**
     * The getters and setters below hold no logic. On an instance made with new rather than
     * getEmptySectiion, a field never set returns null.
     */
    public String getRandomNum() {
        return randomNum;
    }

    public void setRandomNum(String randomNum) {
        this.randomNum = randomNum;
    }

    public String getAscii() {
        return ascii;
    }

    public void setAscii(String ascii) {
        this.ascii = ascii;
    }

    /**
     * Width and height are separate strings. Deriving a difference such as screenWidth minus
     * screenAvailWidth needs both parsed, and Integer.parseInt throws NumberFormatException on the
     * "" from the empty section.
     */
    public String getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getScreenAvailWidth() {
        return screenAvailWidth;
    }

    public void setScreenAvailWidth(String screenAvailWidth) {
        this.screenAvailWidth = screenAvailWidth;
    }

    public String getScreenAvailHeight() {
        return screenAvailHeight;
    }

    public void setScreenAvailHeight(String screenAvailHeight) {
        this.screenAvailHeight = screenAvailHeight;
    }

    public String getBodyClientWidth() {
        return bodyClientWidth;
    }

    public void setBodyClientWidth(String bodyClientWidth) {
        this.bodyClientWidth = bodyClientWidth;
    }

    public String getBodyClientHeight() {
        return bodyClientHeight;
    }

    public void setBodyClientHeight(String bodyClientHeight) {
        this.bodyClientHeight = bodyClientHeight;
    }

    /**
     * colorDepth and timeArea are stored verbatim; no unit or format is imposed here.
     */
    public String getColorDepth() {
        return colorDepth;
    }

    public void setColorDepth(String colorDepth) {
        this.colorDepth = colorDepth;
    }

    public String getTimeArea() {
        return timeArea;
    }

    public void setTimeArea(String timeArea) {
        this.timeArea = timeArea;
    }

    public String getHistoryLength() {
        return historyLength;
    }

    public void setHistoryLength(String historyLength) {
        this.historyLength = historyLength;
    }

    /**
     * isOpenJava is a string, not a boolean, so any value the setter gets, including "", is kept
     * as is, and this class maps nothing to true or false.
     */
    public String getIsOpenJava() {
        return isOpenJava;
    }

    public void setIsOpenJava(String isOpenJava) {
        this.isOpenJava = isOpenJava;
    }

    /**
     * pluginNum and mimeNum are counts kept as text, so "" and "0" are distinct values here.
     */
    public String getPluginNum() {
        return pluginNum;
    }

    public void setPluginNum(String pluginNum) {
        this.pluginNum = pluginNum;
    }

    public String getMimeNum() {
        return mimeNum;
    }

    public void setMimeNum(String mimeNum) {
        this.mimeNum = mimeNum;
    }

    public String getFlashVersion() {
        return flashVersion;
    }

    public void setFlashVersion(String flashVersion) {
        this.flashVersion = flashVersion;
    }

    /**
     * The http fields keep header text verbatim; a value containing a newline would split its line
     * in the toString output.
     */
    public String getHttpVia() {
        return httpVia;
    }

    public void setHttpVia(String httpVia) {
        this.httpVia = httpVia;
    }

    public String getHttpX() {
        return httpX;
    }

    public void setHttpX(String httpX) {
        this.httpX = httpX;
    }

    public String getHttpAccept() {
        return httpAccept;
    }

    public void setHttpAccept(String httpAccept) {
        this.httpAccept = httpAccept;
    }

    public String getHttpAccCharset() {
        return httpAccCharset;
    }

    public void setHttpAccCharset(String httpAccCharset) {
        this.httpAccCharset = httpAccCharset;
    }

    public String getHttpAccLanguage() {
        return httpAccLanguage;
    }

    public void setHttpAccLanguage(String httpAccLanguage) {
        this.httpAccLanguage = httpAccLanguage;
    }

    public String getHttpAccEncoding() {
        return httpAccEncoding;
    }

    public void setHttpAccEncoding(String httpAccEncoding) {
        this.httpAccEncoding = httpAccEncoding;
    }

    /**
     * httpKeepAlive is the last field and the last line of toString. A new field needs adding to
     * the factory, the getters and setters, and toString to keep them consistent.
     */
    public String getHttpKeepAlive() {
        return httpKeepAlive;
    }

    public void setHttpKeepAlive(String httpKeepAlive) {
        this.httpKeepAlive = httpKeepAlive;
    }

    /**
     * A null field prints as the word null through string concatenation, which tells an unset
     * field apart from the "" of the empty section.
     */
    @Override
    public String toString() {
        return "name=" + this.getName() + "\nrandomNum=" + randomNum + "\nascii=" + ascii
                + "\nscreenWidth=" + screenWidth + "\nscreenHeight=" + screenHeight
                + "\nscreenAvailWidth=" + screenAvailWidth + "\nscreenAvailHeight="
                + screenAvailHeight + "\nbodyClientWidth=" + bodyClientWidth + "\nbodyClientHeight="
                + bodyClientHeight + "\ncolorDepth=" + colorDepth + "\ntimeArea=" + timeArea
                + "\nhistoryLength=" + historyLength + "\nisOpenJava=" + isOpenJava + "\npluginNum="
                + pluginNum + "\nmimeNum=" + mimeNum + "\nflashVersion=" + flashVersion + "\nhttpVia="
                + httpVia + "\nhttpX=" + httpX + "\nhttpAccept=" + httpAccept + "\nhttpAccCharset="
                + httpAccCharset + "\nhttpAccLanguage=" + httpAccLanguage + "\nhttpAccEncoding="
                + httpAccEncoding + "\nhttpKeepAlive=" + httpKeepAlive;
    }
}
