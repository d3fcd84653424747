/*
 * Combines map output for several tasks in one job. The tag at the front of each key selects the
 * task. That task's combine worker handles the values if it has one; otherwise a shared fallback
 * worker does. configure loads the config into a static field and configures every task's combine
 * worker before any reduce call.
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

public class MasterCombiner extends MapReduceBase implements Reducer {
    private static ProcessorConf processorConf;

    private static ReduceWorker defaultReducer;

    public void configure(JobConf conf) {
        processorConf = ConfigLoaderFactory.getInstance().getConfigLoader().loadConfig(conf);
        for (TaskConf taskConf : processorConf.getTaskConfs().values()) {
            if (taskConf.getCombineWorker() != null) {
                taskConf.getCombineWorker().configure(conf);
            }
        }

        // The fallback is chosen once per configure, from the job's reducer class setting. It is
        // shared by all tasks that lack a combine worker.
        if (conf.getReducerClass() != null) {
            defaultReducer = new CopyReducer();
        } else {
            defaultReducer = new CopyWithoutTagReducer();
        }

    }

    public void reduce(Object key, Iterator values, OutputCollector output, Reporter reporter) throws IOException {
        // get Task
        String tag = StringUtil.parseTag(key.toString());
        // Every key must carry a tag that is present in the task map. Otherwise taskConf is null
        // and the next line throws a NullPointerException.
        final TaskConf taskConf = processorConf.getTaskConfs().get(tag);
        if (taskConf.getCombineWorker() != null) {
            taskConf.getCombineWorker().reduce(key, values, output);
        } else {
            defaultReducer.reduce(key, values, output);
        }
    }
}
