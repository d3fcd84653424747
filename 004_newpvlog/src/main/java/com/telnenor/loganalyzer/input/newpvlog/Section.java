package com.telnenor.loganalyzer.input.newpvlog;

import com.telnenor.loganalyzer.framework.model.ContentUnit;

/**
 * The base of every section of a PV log line: the unit carries the section's name.
 */
public abstract class Section implements ContentUnit {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
