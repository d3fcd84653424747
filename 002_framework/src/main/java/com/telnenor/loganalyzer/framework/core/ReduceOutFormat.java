package com.telnenor.loganalyzer.framework.core;

import org.apache.hadoop.mapred.TextOutputFormat;

/**
 * The job's plain-text output: Hadoop's text output, one line per record, key and value
 * separated by a tab.
 */
public class ReduceOutFormat<K, V> extends TextOutputFormat<K, V> {
}
