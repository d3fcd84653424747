/*
 * Plugin contract for copying settings from a processor configuration onto a Hadoop JobConf.
 */
package com.telnenor.loganalyzer.framework.plugin;

import com.telnenor.loganalyzer.framework.model.ProcessorConf;

import org.apache.hadoop.mapred.JobConf;

public interface Configurer {

	public void configure(ProcessorConf conf, JobConf job);

}
