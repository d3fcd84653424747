/*
 * Holds a named list of CPA records whose six string fields are stored and returned unchanged.
 * getEmptySectiion gives a placeholder named "CPASection" with an empty list, and toString prints
 * the name followed by each record's dump.
 */
package com.telnenor.loganalyzer.input.newpvlog;

import java.util.ArrayList;
import java.util.List;

public class CPASection extends Section {

    public static CPASection getEmptySectiion() {
        CPASection emptySection = new CPASection();
        emptySection.setName("CPASection");
        emptySection.setCpaList(new ArrayList<CPASection.CPASectionInfo>());
        return emptySection;
    }

    /**
     * Null until setCpaList runs. toString iterates it, so it must be set first, as the factory
     * does.
     */
    private List<CPASectionInfo> cpaList;

    public List<CPASectionInfo> getCpaList() {
        return cpaList;
    }

    public void setCpaList(List<CPASectionInfo> cpaList) {
        this.cpaList = cpaList;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("name=").append(getName());
        // Records are labelled by list index, so three entries print cpa0, cpa1 and cpa2.
        for (int i = 0; i < cpaList.size(); i++) {
            s.append(" \ncpa").append(i).append("=").append(cpaList.get(i).toString());
        }
        return s.toString();
    }

    /**
     * Unlike AdSectionInfo, this class does not split serviceID into parts and checks no field, so
     * price and brokerage stay text exactly as set.
     */
    public static class CPASectionInfo {
        private String serviceID;
        private String origin;
        private String memberID;
        private String price;
        private String brokerage;
        private String absPos;

        public String getServiceID() {
            return serviceID;
        }

        public void setServiceID(String serviceID) {
            this.serviceID = serviceID;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getMemberID() {
            return memberID;
        }

        public void setMemberID(String memberID) {
            this.memberID = memberID;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getBrokerage() {
            return brokerage;
        }

        public void setBrokerage(String brokerage) {
            this.brokerage = brokerage;
        }

        public String getAbsPos() {
            return absPos;
        }

        public void setAbsPos(String absPos) {
            this.absPos = absPos;
        }

        @Override
        public String toString() {
            // Each field prints on its own line, with an unset field shown as null.
            return "serviceID=" + serviceID + "\norigin=" + origin + "\nmemberID=" + memberID
                    + "\nprice=" + price + "\nbrokerage=" + brokerage + "\nabsPos=" + absPos;
        }
    }
}
