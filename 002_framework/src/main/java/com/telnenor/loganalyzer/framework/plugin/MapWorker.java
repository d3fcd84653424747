/*
 * Plugin contract for map-side work: it receives the Hadoop job configuration and turns a group of
 * content units into a list of map outputs.
 */
package com.telnenor.loganalyzer.framework.plugin;

import com.telnenor.loganalyzer.framework.model.ContentUnit;
import com.telnenor.loganalyzer.framework.model.MapOutput;

import java.util.List;

import org.apache.hadoop.mapred.JobConf;

public interface MapWorker {

	public void configure(JobConf job);

	public List<MapOutput> map(List<ContentUnit> contentGroup);

}
