/*
 * Holds a named list of per-ad records, each a bundle of string fields filled through setters.
 * getEmptySectiion gives a placeholder named "AdSection" with an empty list, so toString and
 * callers that iterate getAdList need no null check. AdSectionInfo derives ad, board and trade IDs
 * by cutting a 20-character serviceID into 8-, 4- and 8-character parts, replacing each part with
 * "0" when StringUtility.isInt rejects it. It also checks customerID and remaps productType when
 * they are read. toString prints the section name followed by each record's own dump.
 */
package com.telnenor.loganalyzer.input.newpvlog;

import com.telnenor.loganalyzer.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class AdSection extends Section {
    /**
     * Stays null until setAdList runs; getEmptySectiion sets it to an empty list, and toString
     * needs it to be non-null.
     */
    private List<AdSectionInfo> adList;

    public static AdSection getEmptySectiion() {
        AdSection emptySection = new AdSection();
        emptySection.setName("AdSection");
        emptySection.setAdList(new ArrayList<AdSection.AdSectionInfo>());
        return emptySection;
    }

    public List<AdSectionInfo> getAdList() {
        return adList;
    }

    public void setAdList(List<AdSectionInfo> adList) {
        this.adList = adList;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("name=").append(getName());
        // Each record is labelled by its list index, so a two-element list prints ad0 and ad1
        // after the name.
        for (int i = 0; i < adList.size(); i++) {
            s.append(" \nad").append(i).append("=").append(adList.get(i).toString());
        }
        return s.toString();
    }

    /**
     * Fields are stored exactly as given; only the ID getters, getCustomerID and getProductType
     * derive or check values.
     */
    public static class AdSectionInfo {
        private String serviceID;
        private String customerID;
        private String productType;
        private String subProductType;
        private String clickPrice;
        private String highestPrice;
        private String flowFlag;
        private String absolutePosition;
        private String matchMode;
        private String subMatchMode;
        private String adCategory;
        private String adCateConfidence;

        /**
         * For serviceID "12345678000187654321" this returns "12345678", the first eight
         * characters. Any other length returns serviceID whole, and a null serviceID throws
         * NullPointerException from length().
         */
        public String getAdID() {
            if (serviceID.length() == 20) {
                String s = serviceID.substring(0, 8);
                if (StringUtility.isInt(s) == false) {
                    s = "0";
                }
                return s;
            } else {
                return serviceID;
            }
        }

        /**
         * Same 20-character rule as getAdID but takes characters 8 to 11, so the example serviceID
         * gives "0001". Any other length gives "" rather than the whole serviceID.
         */
        public String getAdBoardID() {
            String s = null;
            if (serviceID.length() == 20) {
                s = serviceID.substring(8, 12);
                if (StringUtility.isInt(s) == false) {
                    s = "0";
                }
            } else {
                s = "";
            }
            return s;
        }

        /**
         * Takes the last eight characters, 12 to 19, so the example gives "87654321". A
         * non-integer slice becomes "0", and other lengths give "".
         */
        public String getTradeID() {
            String s = null;
            if (serviceID.length() == 20) {
                s = serviceID.substring(12, 20);
                if (StringUtility.isInt(s) == false) {
                    s = "0";
                }
            } else {
                s = "";
            }
            return s;
        }

        private String adSource;
        private String adBoardType;
        private String adAttribute;

        public String getServiceID() {
            return serviceID;
        }

        public void setServiceID(String serviceID) {
            this.serviceID = serviceID;
        }

        /**
         * Only this getter checks the value: one that StringUtility.isInt rejects comes back as
         * "0", while the stored raw value is kept and printed by toString.
         */
        public String getCustomerID() {
            if (StringUtility.isInt(customerID)) {
                return customerID;
            } else {
                return "0";
            }
        }

        public void setCustomerID(String customerID) {
            this.customerID = customerID;
        }

        /**
         * The remap writes to the field, so once productType becomes "2" it stays "2" for later
         * reads and for toString, even if serviceID is later set to 20 characters. productType
         * must be non-null, since the "5" check calls equals on it.
         */
        public String getProductType() {

            // serviceID不是20位时，B和5都按2处理
            if ("B".equals(productType) || productType.equals("5")) {
                if (serviceID.length() != 20) {
                    productType = "2";
                }
            }
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getSubProductType() {
            return subProductType;
        }

        public void setSubProductType(String subProductType) {
            this.subProductType = subProductType;
        }

        public String getClickPrice() {
            return clickPrice;
        }

        public void setClickPrice(String clickPrice) {
            this.clickPrice = clickPrice;
        }

        public String getHighestPrice() {
            return highestPrice;
        }

        public void setHighestPrice(String highestPrice) {
            this.highestPrice = highestPrice;
        }

        public String getFlowFlag() {
            return flowFlag;
        }

        public void setFlowFlag(String flowFlag) {
            this.flowFlag = flowFlag;
        }

        public String getAbsolutePosition() {
            return absolutePosition;
        }

        public void setAbsolutePosition(String absolutePosition) {
            this.absolutePosition = absolutePosition;
        }

        public String getMatchMode() {
            return matchMode;
        }

        public void setMatchMode(String matchMode) {
            this.matchMode = matchMode;
        }

        public String getSubMatchMode() {
            return subMatchMode;
        }

        public void setSubMatchMode(String subMatchMode) {
            this.subMatchMode = subMatchMode;
        }

        public String getAdCategory() {
            return adCategory;
        }

        public void setAdCategory(String adCategory) {
            this.adCategory = adCategory;
        }

        public String getAdCateConfidence() {
            return adCateConfidence;
        }

        public void setAdCateConfidence(String adCateConfidence) {
            this.adCateConfidence = adCateConfidence;
        }

        public String getAdSource() {
            return adSource;
        }

        public void setAdSource(String adSource) {
            this.adSource = adSource;
        }

        public String getAdBoardType() {
            return adBoardType;
        }

        public void setAdBoardType(String adBoardType) {
            this.adBoardType = adBoardType;
        }

        public String getAdAttribute() {
            return adAttribute;
        }

        public void setAdAttribute(String adAttribute) {
            this.adAttribute = adAttribute;
        }

        @Override
        public String toString() {
            // Prints the raw fields rather than the derived getters, so customerID appears
            // unchecked and productType shows "2" only if getProductType has already rewritten it.
            return "serviceID=" + serviceID + "\ncustomerID=" + customerID + "\nproductType="
                    + productType + "\nsubProductType=" + subProductType + "\nclickPrice="
                    + clickPrice + "\nhighestPrice=" + highestPrice + "\nflowFlag=" + flowFlag
                    + "\nabsolutePosition=" + absolutePosition + "\nmatchMode=" + matchMode
                    + "\nsubMatchMode=" + subMatchMode + "\nadCategory=" + adCategory
                    + "\nadCateConfidence=" + adCateConfidence + "\nadSource=" + adSource
                    + "\nadBoardType=" + adBoardType + "\nadAttribute=" + adAttribute;
        }
    }
}
