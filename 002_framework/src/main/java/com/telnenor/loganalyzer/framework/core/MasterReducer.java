/*
 * Reduces the output of several tasks in one job. The tag at the front of each key picks the task.
 * That task's reduce worker handles the values if it has one; otherwise the shared
 * CopyWithoutTagReducer writes them out with the tag removed from the key. configure loads the
 * config into a static field, configures every reduce worker and readies both comparators.
 */
package com.telnenor.loganalyzer.framework.core;

import com.telnenor.loganalyzer.framework.conf.ConfigLoaderFactory;
import com.telnenor.loganalyzer.framework.model.ProcessorConf;
import com.telnenor.loganalyzer.framework.model.TaskConf;
import com.telnenor.loganalyzer.framework.plugin.ReduceWorker;
import com.telnenor.loganalyzer.framework.util.StringUtil;

import java.io.IOException;
import java.util.Iterator;

import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.MapReduceBase;
import org.apache.hadoop.mapred.OutputCollector;
import org.apache.hadoop.mapred.Reducer;
import org.apache.hadoop.mapred.Reporter;

public class MasterReducer extends MapReduceBase implements Reducer {

	private static ProcessorConf processorConf;

	/**
	 * CopyWithoutTagReducer keeps no fields, so one static instance serves every task and call.
	 */
	private static ReduceWorker defaultReducer = new CopyWithoutTagReducer();

	@Override
	public void configure(JobConf conf) {
		processorConf = ConfigLoaderFactory.getInstance().getConfigLoader()
				.loadConfig(conf);

		for (TaskConf taskConf : processorConf.getTaskConfs().values()) {
			if (taskConf.getReduceWorker() != null) {
				taskConf.getReduceWorker().configure(conf);
			}
		}
		// Makes both comparators usable in the reduce task's JVM.
		MasterComparator.configure(conf);
		DefaultComparator.configure(conf);
	}

	public void reduce(Object key, Iterator values, OutputCollector output,
			Reporter reporter) throws IOException {

		String tag = StringUtil.parseTag(key.toString());
		// The key's tag must be in the task map. Otherwise taskConf is null and the next line
		// throws a NullPointerException.
		final TaskConf taskConf = processorConf.getTaskConfs().get(tag);

		if (taskConf.getReduceWorker() != null) {
			taskConf.getReduceWorker().reduce(key, values, output);
		} else {
			defaultReducer.reduce(key, values, output);
		}
	}
}
