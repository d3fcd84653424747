package com.telnenor.loganalyzer.framework.model;

/**
 * A task's consecutive range of reducers: the first one and how many.
 */
public class Range {

	private int start;
	private int length;

	public Range(int start, int length) {
		this.start = start;
		this.length = length;
	}

	public int getStart() {
		return start;
	}

	public int getLength() {
		return length;
	}
}
