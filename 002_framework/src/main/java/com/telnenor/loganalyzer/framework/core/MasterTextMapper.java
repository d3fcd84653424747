/*
 * Parses each input line once with the configured parser and lets every task's map worker turn the
 * parsed units into Text key and Text value pairs. The key combines the task tag, the task's
 * separator and the worker's keys, so the tag-based partitioner, comparator, combiner and reducer
 * can route it. Values are joined with the same separator. configure must run before map: it loads
 * the static config, configures both comparators and all map workers, and fixes the task array map
 * walks.
 */
package com.telnenor.loganalyzer.framework.core;

import com.telnenor.loganalyzer.framework.conf.ConfigLoaderFactory;
import com.telnenor.loganalyzer.framework.model.ContentUnit;
import com.telnenor.loganalyzer.framework.model.MapOutput;
import com.telnenor.loganalyzer.framework.model.ProcessorConf;
import com.telnenor.loganalyzer.framework.model.TaskConf;
import com.telnenor.loganalyzer.framework.util.StringUtil;

import java.io.IOException;
import java.util.List;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.MapReduceBase;
import org.apache.hadoop.mapred.Mapper;
import org.apache.hadoop.mapred.OutputCollector;
import org.apache.hadoop.mapred.Reporter;

public class MasterTextMapper extends MapReduceBase implements Mapper {
    private static ProcessorConf processorConf;
    private TaskConf[] taskConfs;

    public void configure(JobConf conf) {
        processorConf = ConfigLoaderFactory.getInstance().getConfigLoader().loadConfig(conf);
        // Loads the comparators' static config in this JVM as well.
        MasterComparator.configure(conf);
        DefaultComparator.configure(conf);
        taskConfs = processorConf.getTaskConfs().values().toArray(new TaskConf[0]);
        for (TaskConf taskConf : processorConf.getTaskConfs().values()) {
            taskConf.getMapWorker().configure(conf);
        }
    }

    /**
     * These two objects are reused for every pair of every map call. Each is set right before its
     * collect.
     */
    Text keyText = new Text();
    Text valueText = new Text();
    public void map(Object key, // LongWritable offset,
                    Object value, // Text line,
                    OutputCollector output, Reporter reporter) throws IOException {
        String line = value.toString();
        List<ContentUnit> contentUnits = processorConf.getParser().parse(line,
                processorConf.getParserSettings());
        // A line the parser returns null for emits nothing. A task whose worker returns null for
        // this line is skipped while the other tasks still run.
        if (contentUnits == null) return;
        for (TaskConf taskConf : taskConfs) {
            List<MapOutput> mapOutputs = taskConf.getMapWorker().map(contentUnits);
            if (mapOutputs == null) continue;
            for (MapOutput e : mapOutputs) {
                keyText.set(StringUtil.makeKeyList(taskConf.getTag(), taskConf
                        .getMapOutSeparator(), e.getKeys()));
                // The same separator joins both keys and values, so a separator change in a task's
                // config affects both.
                valueText.set(StringUtil.makeValueList(taskConf.getMapOutSeparator(), e.getValues()));
                output.collect(keyText, valueText);
            }
        }
    }
}
