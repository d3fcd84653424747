/*
 * Holds one analysis task's settings: its map, combine and reduce workers, comparator, partitioner
 * and partition range, plus the separator and value type of its map output. Every field except the
 * partition range is fixed at construction. ProcessorConf keys tasks by tag and compares their
 * workers' classes to choose job-wide classes.
 */
package com.telnenor.loganalyzer.framework.model;

import com.telnenor.loganalyzer.framework.plugin.MapWorker;
import com.telnenor.loganalyzer.framework.plugin.ReduceWorker;
import com.telnenor.loganalyzer.framework.plugin.StringComparator;

import org.apache.hadoop.mapred.Partitioner;

/**
 * The worker configuration.
 * 
 */
public class TaskConf {

	/**
	 * The comparator comes before the partitioner in the arguments; a null worker or comparator
	 * means the task has none of that kind.
	 */
	public TaskConf(String tag, int weight, MapWorker mapWorker,
			ReduceWorker combineWorker, ReduceWorker reduceWorker,
			StringComparator comparator, Partitioner partitioner,
			Range partitionRange, String mapOutSeparator, String mapOutValueType) {

		this.tag = tag;
		this.weight = weight;
		this.mapWorker = mapWorker;
		this.combineWorker = combineWorker;
		this.reduceWorker = reduceWorker;
		this.partitioner = partitioner;
		this.partitionRange = partitionRange;
		this.comparator = comparator;
		this.mapOutSeparator = mapOutSeparator;
		this.mapOutValueType = mapOutValueType;
	}

	private MapWorker mapWorker;
	private ReduceWorker combineWorker;
	private ReduceWorker reduceWorker;
	private StringComparator comparator;

	private Partitioner partitioner;
	/**
	 * The only field with a setter, so it can be assigned after the task is built.
	 */
	private Range partitionRange; // the partition range of the task

	private String mapOutSeparator; // the map out split char

	/**
	 * Only the exact string "long" counts as long when ProcessorConf decides the job's map value
	 * type.
	 */
	private String mapOutValueType;

	/**
	 * Also serves as the task's key in ProcessorConf's task map, so tags should differ between
	 * tasks.
	 */
	private String tag; // used to indentify the task

	private int weight; // the task's share of the reducers

	public MapWorker getMapWorker() {
		return mapWorker;
	}

	public ReduceWorker getCombineWorker() {
		return combineWorker;
	}

	public ReduceWorker getReduceWorker() {
		return reduceWorker;
	}

	public StringComparator getComparator() {
		return comparator;
	}

	public Partitioner getPartitioner() {
		return partitioner;
	}

	public Range getPartitionRange() {
		return partitionRange;
	}

	public void setPartitionRange(Range partitionRange) {
		this.partitionRange = partitionRange;
	}

	public String getMapOutSeparator() {
		return mapOutSeparator;
	}

	public String getTag() {
		return tag;
	}

	public int getWeight() {
		return weight;
	}

	public String getMapOutValueType() {
		return mapOutValueType;
	}
}
