package com.telnenor.loganalyzer.framework.conf;

import com.telnenor.loganalyzer.framework.model.ProcessorConf;

/**
 * The Factory interface to generate a {@link ProcessorConf}
 */
public interface ProcessorConfFactory {
	/**
	 * Create a ProcessorConf for a given definition, with a parent ProcessorConf
	 * @param definition
	 * @param parent
	 * @return
	 */
	public ProcessorConf create(String definition, ProcessorConf parent);
}
