package com.telnenor.loganalyzer.input.newpvlog;

import java.util.ArrayList;
import java.util.List;

public class AdzoneSection extends Section {

    private String adzoneCategory;
    private String adzonePosition;
    private String adzoneSize;
    private String adzoneArea;
    private String isFirstPage;
    private String viewMode;
    private List<String> NBChannel;
    private String widgetType;
    private String widgetCategory;

    // adzoneAttribute的位：1是isHeadline，2是isGoldBroadcast，4是isBaoyang，8是isLongtou
    private char isLongtou = '0';
    private char isBaoyang = '0';
    private char isGoldBroadcast = '0';
    private char isHeadline = '0';

    public static AdzoneSection getEmptySectiion() {
        AdzoneSection emptySection = new AdzoneSection();
        emptySection.setName("AdzoneSection");
        emptySection.setAdzoneArea("");
        emptySection.setAdzoneAttribute("");
        emptySection.setAdzoneCategory("");
        emptySection.setAdzonePosition("");
        emptySection.setAdzoneSize("");
        emptySection.setIsFirstPage("");
        emptySection.setNBChannel(new ArrayList<String>());
        emptySection.setViewMode("");
        emptySection.setWidgetType("");
        emptySection.setWidgetCategory("");
        return emptySection;
    }

    public String getAdzoneCategory() {
        return adzoneCategory;
    }

    public void setAdzoneCategory(String adzoneCategory) {
        this.adzoneCategory = adzoneCategory;
    }

    public String getAdzonePosition() {
        return adzonePosition;
    }

    public void setAdzonePosition(String adzonePosition) {
        this.adzonePosition = adzonePosition;
    }

    public String getAdzoneSize() {
        return adzoneSize;
    }

    public void setAdzoneSize(String adzoneSize) {
        this.adzoneSize = adzoneSize;
    }

    public String getAdzoneArea() {
        return adzoneArea;
    }

    public void setAdzoneArea(String adzoneArea) {
        this.adzoneArea = adzoneArea;
    }

    public String getIsFirstPage() {
        return isFirstPage;
    }

    public void setIsFirstPage(String isFirstPage) {
        this.isFirstPage = isFirstPage;
    }

    public String getViewMode() {
        return viewMode;
    }

    public void setViewMode(String viewMode) {
        this.viewMode = viewMode;
    }

    public List<String> getNBChannel() {
        return NBChannel;
    }

    public void setNBChannel(List<String> NBChannel) {
        this.NBChannel = NBChannel;
    }

    public boolean getIsLongtou() {
        if (isLongtou == '1') {
            return true;
        } else {
            return false;
        }
    }

    public boolean getIsBaoyang() {
        if (isBaoyang == '1') {
            return true;
        } else {
            return false;
        }
    }

    public boolean getIsGoldBroadcast() {
        if (isGoldBroadcast == '1') {
            return true;
        } else {
            return false;
        }
    }

    public boolean getIsHeadline() {
        if (isHeadline == '1') {
            return true;
        } else {
            return false;
        }
    }

    public String getAdzoneAttribute() {
        if (isGoldBroadcast == '1')
            return "2";
        if (isHeadline == '1')
            return "1";
        return "";
    }

    public void setAdzoneAttribute(String adzoneAttribute) {
        int attribute;
        try {
            attribute = Integer.parseInt(adzoneAttribute);
        } catch (Exception e) {
            attribute = 0;
        }

        if ((attribute & 1) == 1) {
            isHeadline = '1';
        }

        if ((attribute & 2) == 2) {
            isGoldBroadcast = '1';
        }

        if ((attribute & 4) == 4) {
            isBaoyang = '1';
        }

        if ((attribute & 8) == 8) {
            isLongtou = '1';

        }
    }

    public String getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    public String getWidgetCategory() {
        return widgetCategory;
    }

    public void setWidgetCategory(String widgetCategory) {
        this.widgetCategory = widgetCategory;
    }

    public void setWidgetAttribute(String widgetAttribute) {
        int i = widgetAttribute.indexOf("\u0003");
        int length = widgetAttribute.length();
        if (i == -1) {
            setWidgetType("");
            setWidgetCategory("");
        } else {
            setWidgetType(widgetAttribute.substring(0, i));
            i++;
            if (i == length) {
                setWidgetCategory("");
            } else {
                setWidgetCategory(widgetAttribute.substring(i));
            }
        }
    }

    @Override
    public String toString() {
        return "name=" + this.getName() + " \nadzoneCategory=" + adzoneCategory
                + " \nadzonePosition=" + adzonePosition + " \nadzoneSize=" + adzoneSize
                + " \nadzoneArea=" + adzoneArea + " \nisFirstPage=" + isFirstPage + " \nviewMode="
                + viewMode + " \nNBChannel=" + nbChannelTostring() + " \nadzoneAttribute=" + getAdzoneAttribute()
                + " \nwidgetType=" + widgetType + " \nwidgetCategory=" + widgetCategory;
    }

    private String nbChannelTostring() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < NBChannel.size(); ++i) {
            s.append(NBChannel.get(i)).append(";");
        }
        return s.toString();
    }
}
