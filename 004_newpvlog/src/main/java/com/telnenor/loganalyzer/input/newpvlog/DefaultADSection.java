/*
 * Holds four text fields of the default-ad part of a log record, filled through setters.
 * getEmptySectiion gives an instance with every field empty. toString lists them one per line.
 */
package com.telnenor.loganalyzer.input.newpvlog;

public class DefaultADSection extends Section {

	private String blacklist;
	private String blacklistDup;
	private String selfDef;
	private String selfDefDup;
	
	/**
	 * Fields are set to "" rather than left null, so toString prints "blacklist=" instead of
	 * "blacklist=null".
	 */
	public static DefaultADSection getEmptySectiion() {
		DefaultADSection emptySection = new DefaultADSection();
		emptySection.setName("DefaultADSection");
		emptySection.setBlacklist("");
		emptySection.setBlacklistDup("");
		emptySection.setSelfDef("");
		emptySection.setSelfDefDup("");
		return emptySection;
	}
	
	public String getBlacklist() {
		return blacklist;
	}
	public void setBlacklist(String blacklist) {
		this.blacklist = blacklist;
	}
	public String getBlacklistDup() {
		return blacklistDup;
	}
	public void setBlacklistDup(String blacklistDup) {
		this.blacklistDup = blacklistDup;
	}
	public String getSelfDef() {
		return selfDef;
	}
	public void setSelfDef(String selfDef) {
		this.selfDef = selfDef;
	}
	public String getSelfDefDup() {
		return selfDefDup;
	}
	public void setSelfDefDup(String selfDefDup) {
		this.selfDefDup = selfDefDup;
	}

	@Override
	public String toString() {
		return "name=" + getName() + " \n" +
				"blacklist=" + blacklist + " \n" +
				"blacklistDup=" + blacklistDup + " \n" +
				"selfDef=" + selfDef + " \n" +
				"selfDefDup=" + selfDefDup;
	}
	
	
}
