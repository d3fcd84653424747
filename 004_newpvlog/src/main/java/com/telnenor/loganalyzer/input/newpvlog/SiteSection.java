/*
 * Stores the site category and site level of a log record as plain text; getEmptySectiion sets
 * both to "".
 */
package com.telnenor.loganalyzer.input.newpvlog;

public class SiteSection extends Section {

	private String siteCategory;
	private String siteLevel;
	
	public static SiteSection getEmptySectiion() {
		SiteSection emptySection = new SiteSection();
		emptySection.setName("SiteSection");
		emptySection.setSiteCategory("");
		emptySection.setSiteLevel("");
		return emptySection;
	}

	public String getSiteCategory() {
		return siteCategory;
	}
	public void setSiteCategory(String siteCategory) {
		this.siteCategory = siteCategory;
	}
	public String getSiteLevel() {
		return siteLevel;
	}
	public void setSiteLevel(String siteLevel) {
		this.siteLevel = siteLevel;
	}

	@Override
	public String toString() {
		return "name=" + getName() + " \n" +
				"siteCategory=" + siteCategory + " \n" + 
				"siteLevel=" + siteLevel;
	}
}
