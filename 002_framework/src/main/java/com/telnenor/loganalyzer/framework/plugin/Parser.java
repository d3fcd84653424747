/*
 * Plugin contract that splits raw text content into content units, given a map of current string
 * values.
 */
package com.telnenor.loganalyzer.framework.plugin;

import com.telnenor.loganalyzer.framework.model.ContentUnit;

import java.util.List;
import java.util.Map;

public interface Parser {

	public List<ContentUnit> parse(String content, Map<String, String> current);

}
