/*
 * Passes every value of a key to the collector under that same key, one record per value, so
 * nothing is merged or counted.
 */
package com.telnenor.loganalyzer.framework.core;

import com.telnenor.loganalyzer.framework.plugin.ReduceWorker;

import java.io.IOException;
import java.util.Iterator;

import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.OutputCollector;

/**
 * Reduce worker that emits every value unchanged under the same key, tag kept.
 */
public class CopyReducer implements ReduceWorker {
    public void configure(JobConf conf) {
    }

    /**
     * A collector IOException is rethrown unchecked, and the values after the failing one are not
     * emitted.
     */
    public void reduce(Object key, Iterator values, OutputCollector output) {
        while (values.hasNext()) {
            try {
                output.collect(key, values.next());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
