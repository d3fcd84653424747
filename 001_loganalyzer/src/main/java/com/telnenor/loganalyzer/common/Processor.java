/*
 * Declares how a job supplies its mapper and reducer classes and runs from an input path to an
 * output path.
 */
package com.telnenor.loganalyzer.common;

import java.util.Map;

public interface Processor {

	public Class getMapper();

	public Class getReducer();

	public boolean run(String inputPath, String outputPath, int mapNum,
			int reduceNum, boolean waitForFinish, Map<String, String> options)
			throws Exception;

}
