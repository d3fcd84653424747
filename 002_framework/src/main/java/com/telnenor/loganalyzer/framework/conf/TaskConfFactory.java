package com.telnenor.loganalyzer.framework.conf;

import com.telnenor.loganalyzer.framework.model.TaskConf;

/**
 * The Factory interface to generate a {@link TaskConf}
 */
public interface TaskConfFactory {
	/**
	 * Create a TaskConf for a given definition
	 * @param definition
	 */
	public TaskConf create(String definition);
}
