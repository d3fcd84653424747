/*
 * Sorts Text keys by their string forms, using the comparator of the first configured task. That
 * comparator is held in a static field set by the static configure, which the mappers and
 * MasterReducer in this package call. Until one of them has run in the JVM, compare fails on the
 * null field.
 */
package com.telnenor.loganalyzer.framework.core;

import com.telnenor.loganalyzer.framework.conf.ConfigLoaderFactory;
import com.telnenor.loganalyzer.framework.model.ProcessorConf;
import com.telnenor.loganalyzer.framework.model.TaskConf;
import com.telnenor.loganalyzer.framework.plugin.StringComparator;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.io.WritableComparator;
import org.apache.hadoop.mapred.JobConf;

public class DefaultComparator extends WritableComparator {
    public DefaultComparator() {
        // The true flag makes WritableComparator create key instances. Serialized keys are then
        // read back as Text and reach the WritableComparable overload below.
        super(Text.class, true);
    }

    private static ProcessorConf processorConf = null;
    private static StringComparator comparator = null;

    public static void configure(JobConf conf) {
        processorConf = ConfigLoaderFactory.getInstance().getConfigLoader().loadConfig(conf);
        TaskConf taskConf = processorConf.getTaskConfs().entrySet().iterator().next().getValue();
        comparator = taskConf.getComparator();
    }

    private int compareStr(String a, String b) {
        return comparator.compare(a, b);
    }

    @Override
    public int compare(Object a, Object b) {
        String aStr = a.toString();
        String bStr = b.toString();
        return compareStr(aStr, bStr);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(WritableComparable a, WritableComparable b) {
        String aStr = a.toString();
        String bStr = b.toString();
        return compareStr(aStr, bStr);
    }
}
