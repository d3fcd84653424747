/*
 * Orders tagged Text keys so that all keys of one task sort together. Keys with different tags are
 * ordered by String.compareTo on the tags alone. Keys with the same tag are ordered by that task's
 * StringComparator, or by plain string order when the task has none. The static config must be
 * loaded by configure in the JVM before any compare.
 */
package com.telnenor.loganalyzer.framework.core;

import com.telnenor.loganalyzer.framework.conf.ConfigLoaderFactory;
import com.telnenor.loganalyzer.framework.model.ProcessorConf;
import com.telnenor.loganalyzer.framework.model.TaskConf;
import com.telnenor.loganalyzer.framework.plugin.StringComparator;
import com.telnenor.loganalyzer.framework.util.StringUtil;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.io.WritableComparator;
import org.apache.hadoop.mapred.JobConf;

public class MasterComparator extends WritableComparator {
	/**
	 * Fallback for tasks without a comparator: lexicographic order of the whole key strings.
	 */
	private static final StringComparator DEFAULT_COMPARATOR = new StringComparator() {
		public int compare(String a, String b) {
			return a.compareTo(b);
		}
	};

	public MasterComparator() {
		// The true flag creates Text instances, so raw serialized keys are read back and reach the
		// overloads below as strings.
		super(Text.class, true);
	}

	private static ProcessorConf processorConf = null;

	public static void configure(JobConf conf) {
		processorConf = ConfigLoaderFactory.getInstance().getConfigLoader()
				.loadConfig(conf);
	}

	private int compareStr(String a, String b) {
		String tag1 = StringUtil.parseTag(a);
		String tag2 = StringUtil.parseTag(b);
		// Keys of different tasks are ordered by their tags. Keys of one task are ordered by that
		// task's comparator, which gets the full strings, tag included.
		if (!tag1.equals(tag2))
			return tag1.compareTo(tag2);
		// Looked up only when the tags are equal, so a task's comparator is never asked to order
		// keys of two tasks. For example, any key tagged "a" sorts before any key tagged "b".
		final TaskConf taskConf = processorConf.getTaskConfs().get(tag1);
		// get comparator
		StringComparator comparator = taskConf.getComparator();
		if (comparator == null)
			comparator = DEFAULT_COMPARATOR;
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
