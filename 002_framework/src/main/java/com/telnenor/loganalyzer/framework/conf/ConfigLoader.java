package com.telnenor.loganalyzer.framework.conf;

import com.telnenor.loganalyzer.framework.model.ProcessorConf;

import java.util.Map;

import org.apache.hadoop.mapred.JobConf;

/**
 * The interface to be used for config document parsing
 */
public interface ConfigLoader {
	/**
	 * Initialize the configuration parameters
	 * @param jobConf
	 * @param params The parameter Map object, always be the content of -conf file
	 */
	public abstract void initConfigParams(JobConf jobConf,
			Map<String, String> params);
	
	/**
	 * Validate the configuration document
	 * @param jobConf
	 */
	public abstract void validateConfig(JobConf jobConf);
	
	/**
	 * Load the configuration document
	 * @param jobConf
	 * @return
	 */
	public abstract ProcessorConf loadConfig(JobConf jobConf);
}
