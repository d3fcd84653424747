package com.telnenor.loganalyzer.common;

import java.util.Map;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapred.FileInputFormat;
import org.apache.hadoop.mapred.FileOutputFormat;
import org.apache.hadoop.mapred.JobClient;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.RunningJob;

/**
 * Runs a job made of the processor's mapper and reducer; each job adds its own settings in
 * configJob.
 */
public abstract class AbstractProcessor implements Processor {

	public abstract void configJob(JobConf conf);

	/**
	 * inputPath may name several paths separated by commas. Every option is copied into the job
	 * configuration before configJob runs. Waiting, returns whether the job succeeded; otherwise
	 * returns true once the job is submitted.
	 */
	public boolean run(String inputPath, String outputPath, int mapNum,
			int reduceNum, boolean waitForFinish, Map<String, String> options)
			throws Exception {
		JobConf conf = new JobConf(getClass());
		conf.setJobName(getClass().getSimpleName());
		FileInputFormat.setInputPaths(conf, inputPath);
		FileOutputFormat.setOutputPath(conf, new Path(outputPath));
		conf.setMapperClass(getMapper());
		conf.setReducerClass(getReducer());
		conf.setNumMapTasks(mapNum);
		conf.setNumReduceTasks(reduceNum);
		if (options != null) {
			for (Map.Entry<String, String> option : options.entrySet()) {
				conf.set(option.getKey(), option.getValue());
			}
		}
		configJob(conf);

		JobClient client = new JobClient(conf);
		RunningJob job = client.submitJob(conf);
		return !waitForFinish || client.monitorAndPrintJob(conf, job);
	}
}
