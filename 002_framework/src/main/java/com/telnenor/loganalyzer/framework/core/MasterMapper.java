/*
 * Parses each input line once and fans the parsed units out to every configured task's map worker.
 * Each output pair becomes a Text key and a Text value. The key joins the task tag, the task's
 * separator and the worker's keys through StringUtil.makeKeyList. The value joins the worker's
 * values with the same separator. configure must run before map: it loads the shared static
 * config, configures both comparators for this JVM, and fixes the array of tasks that map walks.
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

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.MapReduceBase;
import org.apache.hadoop.mapred.Mapper;
import org.apache.hadoop.mapred.OutputCollector;
import org.apache.hadoop.mapred.Reporter;

public class MasterMapper extends MapReduceBase implements
    Mapper<LongWritable, Text, Text, Text> {
    private static ProcessorConf processorConf;
    private TaskConf[] taskConfs;

    @Override
    public void configure(JobConf conf) {
        processorConf = ConfigLoaderFactory.getInstance().getConfigLoader().loadConfig(conf);
        // Loads the comparators' static config in this JVM as well.
        MasterComparator.configure(conf);
        DefaultComparator.configure(conf);
        taskConfs = processorConf.getTaskConfs().values().toArray(new TaskConf[0]);
        // The workers are configured from the same array that map later iterates, so each
        // configured worker is the one that maps lines.
        for (TaskConf taskConf : taskConfs) {
            taskConf.getMapWorker().configure(conf);
        }
    }

    public void map(LongWritable key, // offset,
                    Text value, // line,
                    OutputCollector<Text, Text> output, Reporter reporter) throws IOException {
        String line = value.toString();
        List<ContentUnit> contentUnits = processorConf.getParser().parse(line,
                processorConf.getParserSettings());
        // A line the parser returns null for emits nothing for any task.
        if (contentUnits == null)
            return;
        // A new key and value object is made per line and reused for all pairs of that line. Each
        // is set just before its collect.
        Text keyText = new Text();
        Text valueText = new Text();
        for (TaskConf taskConf : taskConfs) {
            List<MapOutput> mapOutputs = taskConf.getMapWorker().map(contentUnits);
            // A task whose worker returns null for this line is skipped, and the other tasks still
            // run.
            if (mapOutputs == null)
                continue;
            for (MapOutput e : mapOutputs) {
                keyText.set(StringUtil.makeKeyList(taskConf.getTag(), taskConf.getMapOutSeparator(),
                        e.getKeys()));
                valueText.set(StringUtil.makeValueList(taskConf.getMapOutSeparator(), e.getValues()));
                output.collect(keyText, valueText);
            }
        }
    }
}
