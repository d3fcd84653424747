/*
 * Holds a loaded job description: its name, parser and parser settings, the per-task TaskConf map
 * keyed by tag, free-form properties and a list of Configurers. Processor reads it to pick
 * job-wide classes. The has-methods report whether any task defines a combiner, reducer or
 * comparator, and the is...Same methods use compareClassType to check whether every task uses the
 * same class, so one default class can serve them all. The map value type counts as long only when
 * every task says "long".
 */
package com.telnenor.loganalyzer.framework.model;

import com.telnenor.loganalyzer.framework.plugin.Configurer;
import com.telnenor.loganalyzer.framework.plugin.Parser;
import com.telnenor.loganalyzer.framework.plugin.ReduceWorker;
import com.telnenor.loganalyzer.framework.plugin.StringComparator;

import java.util.List;
import java.util.Map;

/**
 * the job configuration.
 * 
 */
public class ProcessorConf {

	/**
	 * Used by Processor as the Hadoop job name.
	 */
	private String name;

	// configurations
	private Parser parser;
	private Map<String, String> parserSettings;
	/**
	 * Keyed by each task's tag, so adding a task whose tag is already present replaces the earlier
	 * one.
	 */
	private Map<String, TaskConf> taskConfs; // per Task is a worker process
	/**
	 * Read by Processor for keys such as input, output, num.map.tasks and num.reduce.tasks.
	 */
	private Map<String, String> confProperties; // other properties
	private List<Configurer> configurers;

	/**
	 * The maps and list are kept as given, not copied, so addTask and addConfProperty also change
	 * the caller's maps.
	 */
	public ProcessorConf(String name, Parser parser,
			Map<String, String> parserSettings,
			Map<String, TaskConf> taskConfs,
			Map<String, String> confProperties, List<Configurer> configurers) {

		this.name = name;

		this.parser = parser;
		this.parserSettings = parserSettings;
		this.taskConfs = taskConfs;
		this.confProperties = confProperties;
		this.configurers = configurers;
	}

	/**
	 * getter.
	 */
	public String getName() {
		return name;
	}

	public Parser getParser() {
		return parser;
	}

	public Map<String, String> getParserSettings() {
		return parserSettings;
	}

	public Map<String, TaskConf> getTaskConfs() {
		return taskConfs;
	}

	public void addTasks(List<TaskConf> taskConfs) {
		for (TaskConf conf : taskConfs) {
			addTask(conf);
		}
	}

	public void addTask(TaskConf conf) {
		taskConfs.put(conf.getTag(), conf);
	}

	public Map<String, String> getConfProperties() {
		return confProperties;
	}

	public int getConfPropertyAsInt(String key, int defaultVal) {
		try {
			// Any failure gives the default: a missing key (Integer.valueOf(null) throws), a
			// non-numeric value or a null map; for example "8" gives 8, while "eight" gives
			// defaultVal.
			return Integer.valueOf(confProperties.get(key));
		} catch (Exception e) {
			return defaultVal;
		}
	}

	public List<Configurer> getConfigurers() {
		return configurers;
	}

	public void addConfProperty(String key, String value) {
		confProperties.put(key, value);
	}

	/**
	 * True as soon as one task has a combine worker; false for a null or empty task map.
	 */
	public boolean hasCombineWork() {
		if (taskConfs != null) {
			for (String key : taskConfs.keySet()) {
				TaskConf taskConf = taskConfs.get(key);
				if (taskConf.getCombineWorker() != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Compares runtime classes, not instances: two separate objects of one worker class match, and
	 * null matches only null.
	 */
	public boolean compareClassType(Object o1, Object o2) {

		if (o1 == null && o2 == null) {
			return true;
		} else {
			if (o1 != null && o2 == null) {
				return false;
			} else {
				if (o1 == null && o2 != null) {
					return false;
				}
			}
		}

		return o1.getClass().equals(o2.getClass());
	}

	public boolean isCombineWorkSame() {

		// The first entry is only a reference point; since every task is compared against it, the
		// result does not depend on which entry iteration returns first.
		Map.Entry<String, TaskConf> firstEntry = taskConfs.entrySet().iterator()
				.next();

		TaskConf firstTaskConf = firstEntry.getValue();

		ReduceWorker commonWorker = firstTaskConf.getCombineWorker();

		if (taskConfs != null) {
			for (String key : taskConfs.keySet()) {
				TaskConf taskConf = taskConfs.get(key);

				if (!compareClassType(taskConf.getCombineWorker(), commonWorker)) {
					return false;
				}
			}
		}

		return true;
	}

	public boolean isReduceWorkSame() {

		Map.Entry<String, TaskConf> firstEntry = taskConfs.entrySet().iterator()
				.next();

		TaskConf firstTaskConf = firstEntry.getValue();

		ReduceWorker commonWorker = firstTaskConf.getReduceWorker();

		if (taskConfs != null) {
			for (String key : taskConfs.keySet()) {
				TaskConf taskConf = taskConfs.get(key);

				if (!compareClassType(taskConf.getReduceWorker(), commonWorker)) {
					return false;
				}
			}
		}

		return true;
	}

	public boolean hasReduceWork() {
		if (taskConfs != null) {
			for (String key : taskConfs.keySet()) {
				TaskConf taskConf = taskConfs.get(key);
				// True when at least one task has a reducer; Processor then sizes the reducers and
				// picks the reducer class.
				if (taskConf.getReduceWorker() != null) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasCustomComparator() {

		for (String key : taskConfs.keySet()) {
			TaskConf taskConf = taskConfs.get(key);
			// True when at least one task defines a comparator; tasks without one still take part
			// in isComparatorSame as nulls.
			if (taskConf.getComparator() != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * check if all the comparator are same.
	 */
	public boolean isComparatorSame() {

		// set default one.
		Map.Entry<String, TaskConf> firstEntry = taskConfs.entrySet().iterator()
				.next();

		TaskConf firstTaskConf = firstEntry.getValue();

		StringComparator commonComparator = firstTaskConf.getComparator();

		if (taskConfs != null) {
			for (String key : taskConfs.keySet()) {
				TaskConf taskConf = taskConfs.get(key);

				if (!compareClassType(taskConf.getComparator(), commonComparator)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * all map output is long type.
	 */
	public boolean isMapValueLongType() {
		// Every task must declare exactly "long"; one task with another or null type gives false,
		// while a null or empty map gives true.
		if (taskConfs != null) {
			for (String key : taskConfs.keySet()) {
				TaskConf taskConf = taskConfs.get(key);
				if (!"long".equals(taskConf.getMapOutValueType())) {
					return false;
				}
			}
		}
		return true;
	}
}
