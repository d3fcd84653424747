/*
 * Plugin contract for reduce-side work: it receives the job configuration, then takes a key with
 * its value iterator and writes results to the collector.
 */
package com.telnenor.loganalyzer.framework.plugin;

import java.util.Iterator;

import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.OutputCollector;

/**
 * Raw Iterator and OutputCollector types leave key and value types unchecked.
 */
@SuppressWarnings("rawtypes")
public interface ReduceWorker {

	public void configure(JobConf job);

	public void reduce(Object key, Iterator values, OutputCollector output);

}
