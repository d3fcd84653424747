/*
 * Runs one task's reduce worker as the Hadoop reducer. configure loads the processor config from
 * the job, takes the reduce worker of the first task in the task map and configures it. reduce
 * then passes each key and its value iterator straight to that worker.
 */
package com.telnenor.loganalyzer.framework.core;

import com.telnenor.loganalyzer.framework.conf.ConfigLoaderFactory;
import com.telnenor.loganalyzer.framework.model.ProcessorConf;
import com.telnenor.loganalyzer.framework.model.TaskConf;
import com.telnenor.loganalyzer.framework.plugin.ReduceWorker;

import java.io.IOException;
import java.util.Iterator;

import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.MapReduceBase;
import org.apache.hadoop.mapred.OutputCollector;
import org.apache.hadoop.mapred.Reducer;
import org.apache.hadoop.mapred.Reporter;

public class DefaultReducer extends MapReduceBase implements Reducer {
    private ProcessorConf processorConf;
    private ReduceWorker reducer;

    public void configure(JobConf conf) {
        processorConf = ConfigLoaderFactory.getInstance().getConfigLoader().loadConfig(conf);
        // With several tasks, only the first in the map's iteration order is used, and an empty
        // task map makes next() throw.
        TaskConf taskConf = processorConf.getTaskConfs().entrySet().iterator().next().getValue();
        reducer = taskConf.getReduceWorker();
        reducer.configure(conf);
    }

    public void reduce(Object key, Iterator values, OutputCollector output, Reporter reporter) throws IOException {
        reducer.reduce(key, values, output);
    }
}
