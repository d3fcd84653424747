/*
 * Plugin contract for ordering two string keys by an int result.
 */
package com.telnenor.loganalyzer.framework.plugin;

public interface StringComparator {

	public int compare(String key1, String key2);

}
