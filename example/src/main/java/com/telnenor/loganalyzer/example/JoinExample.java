/*
 * Runs one MultiJoinProcessor job over a users file and an orders file with the options set here.
 * It prints whether the run succeeded, then prints the lines of the first output part file.
 */
package com.telnenor.loganalyzer.example;

import com.telnenor.loganalyzer.jobs.tool.MultiJoinProcessor;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Example caller of MultiJoinProcessor: a full join of users and their orders on the user id.
 */
public class JoinExample {

	public static void main(String[] args) throws Exception {
		Map<String, String> options = new HashMap<String, String>();
		// The options are read by MultiJoinProcessor; input files are passed in the same order as
		// these types, user then order.
		options.put("join.data.types", "user|order");
		options.put("join.input.separators", "\\|s\\|");
		options.put("join.join.keys", "1=1");
		options.put("join.select.keys", "1.2|2.2");
		options.put("join.join.type", "f");
		options.put("join.show.join.keys", "true");
		options.put("join.output.separator", ",");

		String output = "example/out/join";
		boolean succeeded = new MultiJoinProcessor().run("example/data/join/users.txt,example/data/join/orders.txt",
				output, 1, 1, true, options);
		System.out.println("succeeded : " + succeeded);
		// Throws NoSuchFileException if the job wrote no part-00000, for example after a failed
		// run.
		Files.readAllLines(Paths.get(output, "part-00000")).forEach(System.out::println);
	}
}
