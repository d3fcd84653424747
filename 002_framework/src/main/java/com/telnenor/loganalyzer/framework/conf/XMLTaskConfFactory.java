/*
 * Builds TaskConf objects from task XML: create(String) parses a whole tasks document and hands it
 * to createList, which converts each task element in document order through create(Tasks.Task).
 * Worker, partitioner and comparator classes are named in the XML and instantiated reflectively
 * with no-argument constructors.
 */
package com.telnenor.loganalyzer.framework.conf;

import com.telnenor.loganalyzer.framework.model.TaskConf;
import com.telnenor.loganalyzer.framework.plugin.MapWorker;
import com.telnenor.loganalyzer.framework.plugin.ReduceWorker;
import com.telnenor.loganalyzer.framework.plugin.StringComparator;
import com.telnenor.sds.loganalyzer.configuration.Tasks;
import com.telnenor.sds.loganalyzer.configuration.TasksDocument;

import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.mapred.Partitioner;
import org.apache.hadoop.mapred.lib.HashPartitioner;

/**
 * XMLTaskConfFactory implementation which reads task settings from XML content
 */
public class XMLTaskConfFactory
{
	private static XMLTaskConfFactory instance = new XMLTaskConfFactory ();

	public static XMLTaskConfFactory getInstance ()
	{
		return instance;
	}

	private XMLTaskConfFactory ()
	{
	}
	
	/**
	 * Default map output separator, the control character with code 1, used when the mapper output
	 * names none.
	 */
	private static String CONTROL_A = "\001";

	public List<TaskConf> create (String definition)
	{
		try
		{
			return createList (TasksDocument.Factory.parse (definition)
					.getTasks ());
		}
		catch (Exception e)
		{
			// Parse failures become unchecked exceptions carrying the original cause.
			throw new RuntimeException (e);
		}
	}

	public List<TaskConf> createList (Tasks tasks)
	{
		List<TaskConf> taskConfs = new ArrayList<> ();
		// The returned list keeps the order of the task elements in the document.
		for (Tasks.Task task : tasks.getTaskArray ())
		{
			taskConfs.add (create (task));
		}
		return taskConfs;
	}

	/*
	 * Create Task Configuration according to current document
	 * 
	 */
	public TaskConf create (Tasks.Task task)
	{
		TaskConf taskConf = null;
		try {
			String tag = task.getTag ();
			int weight = task.getWeight ().intValue ();

			MapWorker mapWorker = (MapWorker) Class
					.forName (task.getMapper ().getClass1 ()).newInstance ();
			// Combiner, reducer and comparator stay null when not configured, while the
			// partitioner falls back to Hadoop's HashPartitioner.
			ReduceWorker combineWorker = null;
			if (task.getCombiner () != null)
			{
				combineWorker = (ReduceWorker) Class.forName (
						task.getCombiner ().getClass1 ()).newInstance ();
			}
			ReduceWorker reduceWorker = null;
			if (task.getReducer () != null)
			{
				reduceWorker = (ReduceWorker) Class.forName (
						task.getReducer ().getClass1 ()).newInstance ();
			}
			Partitioner partitioner = new HashPartitioner ();
			if (task.getPartitioner () != null)
			{
				partitioner = (Partitioner) Class.forName (
						task.getPartitioner ().getClass1 ()).newInstance ();
			}
			
			StringComparator comparator = null;
			if (task.getComparator () != null)
			{
				comparator = (StringComparator) Class
						.forName (task.getComparator ().getClass1 ())
						.newInstance ();
			}
			
			String mapOutSeparator = CONTROL_A;
			if(task.getMapper().getOutput().getSeparator() != null){
				mapOutSeparator = task.getMapper().getOutput().getSeparator();
			}

			taskConf = new TaskConf (tag, weight, mapWorker, combineWorker,
					reduceWorker, comparator, partitioner, null, mapOutSeparator, 
					task.getMapper().getOutput().getValueType());
		} catch (RuntimeException re) {
			// Unchecked exceptions, such as a ClassCastException from a configured class of the
			// wrong type, pass through unchanged; checked reflection exceptions are wrapped.
			throw re;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return taskConf;
	}
}
