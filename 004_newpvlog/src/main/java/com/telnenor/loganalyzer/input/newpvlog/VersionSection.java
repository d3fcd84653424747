package com.telnenor.loganalyzer.input.newpvlog;

/**
 * Section 1: the log format version.
 */
public class VersionSection extends Section {
	private String version;

	/**
	 * The placeholder of an empty section 1 has version "".
	 */
	public static VersionSection getEmptySectiion() {
		VersionSection emptySection = new VersionSection();
		emptySection.setName("VersionSection");
		emptySection.setVersion("");
		return emptySection;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
