/*
 * Parses each input line once and lets every task's map worker turn the parsed units into pairs,
 * emitted as Text keys and LongWritable values. Each key is built by StringUtil.makeKeyList from
 * the task tag, its separator and the worker's keys, so the tag-based partitioner, comparator,
 * combiner and reducer can route it. configure must run first. It loads the config, configures
 * both comparators and every map worker, and copies the tasks into an array that map walks in
 * order.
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

public class MasterLongMapper extends MapReduceBase implements Mapper {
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
    * One key and one value object are reused for every pair of every call. Each is set just before
    * its collect.
    */
   Text keyText = new Text();
   LongWritable longValue = new LongWritable();
   public void map(Object key, // LongWritable offset,
                   Object value, // Text line,
                   OutputCollector output, Reporter reporter) throws IOException {
       String line = value.toString();
       List<ContentUnit> contentUnits = processorConf.getParser().parse(line,
               processorConf.getParserSettings());
       // A line the parser returns null for produces no output. A worker that returns null is
       // skipped the same way.
       if (contentUnits == null) return;
       for (TaskConf taskConf : taskConfs) {
           List<MapOutput> mapOutputTextLongs = taskConf.getMapWorker().map(contentUnits);
           if (mapOutputTextLongs == null) continue;
           for (MapOutput e : mapOutputTextLongs) {
               keyText.set(StringUtil.makeKeyList(taskConf.getTag(), taskConf
                       .getMapOutSeparator(), e.getKeys()));
               // Only the first element is emitted. getValues must be a Long array with at least
               // one element, or this cast or index throws.
               longValue.set(((Long[])e.getValues())[0]);
               output.collect(keyText, longValue);
           }
       }
   }
}
