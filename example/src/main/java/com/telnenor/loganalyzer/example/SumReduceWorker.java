/*
 * Adds up a key's values and collects one LongWritable sum per key. Because it outputs the same
 * value type it reads, it can serve as both combiner and reducer.
 */
package com.telnenor.loganalyzer.example;

import com.telnenor.loganalyzer.framework.plugin.ReduceWorker;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.OutputCollector;

/**
 * Example combiner and reducer: the sum of a key's long values.
 */
public class SumReduceWorker implements ReduceWorker {

	public void configure(JobConf job) {
	}

	public void reduce(Object key, Iterator values, OutputCollector output) {
		// A long sum wraps silently on overflow; no check is made.
		long sum = 0;
		while (values.hasNext()) {
			// Any value that is not a LongWritable throws ClassCastException.
			sum += ((LongWritable) values.next()).get();
		}
		try {
			output.collect(key, new LongWritable(sum));
		} catch (IOException e) {
			// reduce declares no checked exception, so the collector's IOException is rethrown
			// unchecked.
			throw new UncheckedIOException(e);
		}
	}
}
