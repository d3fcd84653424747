/*
 * Builds and runs one Hadoop MapReduce job from command-line key/value settings, then prints a
 * "Telnenor_Status" line with the result. main turns the args into a map and passes it to execute.
 * execute has a config loader initialise, validate and load a ProcessorConf, then maps its
 * properties and per-task settings onto a JobConf: input and output paths and formats, mapper,
 * combiner, reducer, comparator, partitioner, key and value types, and compression. Configurers
 * run last, and the job is then submitted and waited on.
 */
package com.telnenor.loganalyzer.framework.core;

import com.telnenor.loganalyzer.framework.conf.ConfigLoader;
import com.telnenor.loganalyzer.framework.conf.ConfigLoaderFactory;
import com.telnenor.loganalyzer.framework.model.ProcessorConf;
import com.telnenor.loganalyzer.framework.plugin.Configurer;
import com.telnenor.loganalyzer.framework.util.StringUtil;

import java.util.Map;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.compress.GzipCodec;
import org.apache.hadoop.mapred.FileInputFormat;
import org.apache.hadoop.mapred.FileOutputFormat;
import org.apache.hadoop.mapred.JobClient;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.RunningJob;
import org.apache.hadoop.mapred.SequenceFileInputFormat;
import org.apache.hadoop.mapred.SequenceFileOutputFormat;
import org.apache.hadoop.mapred.TextInputFormat;

/**
 * the main entry and core of hadoop MapReduce work.
 * 
 */
public class Processor {

	public static void printErrorAndExit(String msg) {
		System.out.println(msg);
		System.out.println("Telnenor_Status : false");
		System.exit(1);
	}

	/**
	 * Exits with 0 whenever execute returns, whether it reported true or false, so only the
	 * printed status line carries the job result; any exception prints a stack trace and status
	 * false, then exits with 1.
	 */
	public static void main(String[] args) throws Exception {

		try {
			Map<String, String> properties = StringUtil.args2Properties(args);

			Boolean status = new Processor().execute(properties);
			System.out
					.println("Telnenor_Status : " + status);

			// process ok,just return success
			System.exit(0);
		} catch (Exception e) {

			e.printStackTrace();
			System.out.println("Telnenor_Status : false");

			// process error,just return error
			System.exit(1);
		}

	}

	/**
	 * Returns the success flag after JobClient.runJob, which submits the job and blocks until it
	 * ends; bad settings, such as a non-numeric failure limit or an unknown output class, surface
	 * as exceptions to the caller.
	 */
	public boolean execute(Map<String, String> properties) throws Exception {
		/*
		 * prepare the job configuration
		 */
		JobConf conf = new JobConf(getClass());

		ConfigLoader loader = ConfigLoaderFactory.getInstance()
				.getConfigLoader();
		// Raw properties go into the conf before validation, and loadConfig runs only after
		// validateConfig, so the ProcessorConf is built from a checked conf.
		loader.initConfigParams(conf, properties);
		loader.validateConfig(conf);

		ProcessorConf pConfig = loader.loadConfig(conf);

		/*
		 * assemble the job configuration
		 */
		Map<String, String> confProperties = pConfig.getConfProperties();
		conf.setJobName(pConfig.getName());

		// setup input/output directories
		FileInputFormat.setInputPaths(conf, confProperties.get("input"));

		FileOutputFormat.setOutputPath(conf,
				new Path(confProperties.get("output")));

		// set map-reduce class
		// set input format class
		if ("true".equals(confProperties.get("is.input.compressed"))) {
			// Only the exact string "true" selects SequenceFile input; a missing key or any other
			// value means plain text lines.
			conf.setInputFormat(SequenceFileInputFormat.class);
		} else {
			conf.setInputFormat(TextInputFormat.class);
		}

		// The mapper class and the map output value class set further down both follow
		// isMapValueLongType, so they stay in step: LongWritable values only when every task
		// declares "long".
		if (pConfig.isMapValueLongType()) {
			conf.setMapperClass(MasterLongMapper.class);
		} else {
			conf.setMapperClass(MasterTextMapper.class);
		}
		// A missing or non-numeric num.map.tasks falls back to 1.
		conf.setNumMapTasks(pConfig.getConfPropertyAsInt("num.map.tasks", 1));
		/*
		 * for combine
		 */
		if (pConfig.hasCombineWork()) {
			// DefaultCombiner is used when every task has the same combiner class; if the classes
			// differ, including when some tasks have none, MasterCombiner is used.
			if (pConfig.isCombineWorkSame()) {
				conf.setCombinerClass(DefaultCombiner.class);
			} else {
				conf.setCombinerClass(MasterCombiner.class);
			}
		}
		/*
		 * for reduce
		 */
		if (pConfig.hasReduceWork()) {
			if (pConfig.isReduceWorkSame()) {
				conf.setReducerClass(DefaultReducer.class);
			} else {
				conf.setReducerClass(MasterReducer.class);
			}
			// Defaults to one reducer per task: with three tasks and no num.reduce.tasks, the job
			// gets three reducers.
			int numOfReducers = pConfig.getConfPropertyAsInt(
					"num.reduce.tasks", pConfig.getTaskConfs().keySet().size());
			// The chosen count is written back under num.reduce.tasks, so reading that key from
			// the conf gives the number actually used, including the default.
			conf.set("num.reduce.tasks", String.valueOf(numOfReducers));
			conf.setNumReduceTasks(numOfReducers);
		}

		// setup compression
		if ("true".equals(pConfig.getConfProperties().get("map.out.compress"))) {
			// Map output is compressed with gzip only when map.out.compress is exactly "true".
			conf.setMapOutputCompressorClass(GzipCodec.class);
		}

		if (confProperties.get("mapred.max.tracker.failures") != null) {
			// Integer.valueOf throws on a non-numeric value, which ends the run through main's
			// catch with status false.
			conf.setMaxTaskFailuresPerTracker(Integer.valueOf(confProperties
					.get("mapred.max.tracker.failures")));
		}

		// set map-reduce output value class
		conf.setMapOutputKeyClass(Text.class);
		if (pConfig.isMapValueLongType()) {
			conf.setMapOutputValueClass(LongWritable.class);
		} else {
			conf.setMapOutputValueClass(Text.class);
		}

		if (confProperties.get("output.key.type") != null) {
			// The value must be a fully qualified class name on the classpath, or Class.forName
			// throws and the job is never submitted.
			conf.setOutputKeyClass(Class.forName(confProperties
					.get("output.key.type")));
		} else {
			conf.setOutputKeyClass(Text.class);
		}

		if (confProperties.get("output.value.type") != null) {
			conf.setOutputValueClass(Class.forName(confProperties
					.get("output.value.type")));
		} else {
			conf.setOutputValueClass(Text.class);
		}

		// set output format class
		if ("true".equals(confProperties.get("is.output.compressed"))) {
			conf.setOutputFormat(SequenceFileOutputFormat.class);
		} else {
			// Unless SequenceFile output is requested, results are written through
			// ReduceOutFormat.
			conf.setOutputFormat(ReduceOutFormat.class);
		}

		// MasterPartitioner is set for every job, whatever the tasks configure.
		conf.setPartitionerClass(MasterPartitioner.class);

		// the comparator.
		if (pConfig.hasCustomComparator()) {

			// Same choice as for combiners: one shared comparator class gives DefaultComparator,
			// mixed classes give MasterComparator.
			if (pConfig.isComparatorSame()) {
				conf.setOutputKeyComparatorClass(DefaultComparator.class);
			} else {
				conf.setOutputKeyComparatorClass(MasterComparator.class);
			}
		}

		// set other properties into configurer, such as distributed cache
		if (pConfig.getConfigurers() != null) {
			// Configurers run after every setting above, so anything they set is not overwritten
			// here, and they may replace values this method chose.
			for (Configurer configurer : pConfig.getConfigurers()) {
				configurer.configure(pConfig, conf);
			}
		}

		RunningJob job = JobClient.runJob(conf);

		return job.isSuccessful();
	}
}
