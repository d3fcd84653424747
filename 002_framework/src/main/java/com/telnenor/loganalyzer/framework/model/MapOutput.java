package com.telnenor.loganalyzer.framework.model;

/**
 * One output of a MapWorker: its keys and its values. A "long" task gives its values as a Long[].
 */
public class MapOutput {

	private Object[] keys;
	private Object[] values;

	public MapOutput(Object[] keys, Object[] values) {
		this.keys = keys;
		this.values = values;
	}

	public Object[] getKeys() {
		return keys;
	}

	public Object[] getValues() {
		return values;
	}
}
