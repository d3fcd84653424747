/*
 * Builds the XML text of processor packages for the tests and supplies the plug-ins those packages
 * name. The processor, task, parser and confProperties helpers return fragments that tests nest
 * and pass to write. Every task maps through WordMapWorker, which turns each word from WordParser
 * into a key with a count of 1. SumReduceWorker adds counts, ReverseComparator sorts keys
 * descending, and SeparatorConfigurer changes the output separator.
 */
package com.telnenor.loganalyzer.framework;

import com.telnenor.loganalyzer.framework.model.ContentUnit;
import com.telnenor.loganalyzer.framework.model.MapOutput;
import com.telnenor.loganalyzer.framework.model.ProcessorConf;
import com.telnenor.loganalyzer.framework.plugin.Configurer;
import com.telnenor.loganalyzer.framework.plugin.MapWorker;
import com.telnenor.loganalyzer.framework.plugin.Parser;
import com.telnenor.loganalyzer.framework.plugin.ReduceWorker;
import com.telnenor.loganalyzer.framework.plugin.StringComparator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.OutputCollector;

/**
 * The user's part that the framework's tests need: plug-ins, and package files written to disk.
 */
public class TestPlugins {

	/**
	 * Namespace attribute put on every processor and tasks root element, here and in the tests.
	 */
	public static final String NS = "xmlns=\"http://sds.telnenor.com/loganalyzer/configuration\"";

	public static void write(File file, String text) throws IOException {
		// Creates missing parent folders, so paths such as tasks/more.xml can be written into a
		// fresh temporary folder.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** A task element: tag, weight, valueType and the optional workers as "element=Class". */
	public static String task(String tag, int weight, String valueType, String... workers) {
		StringBuilder sb = new StringBuilder("<task tag=\"" + tag + "\" weight=\"" + weight + "\"><mapper class=\""
				+ WordMapWorker.class.getName() + "\"><output separator=\",\" valueType=\"" + valueType + "\"/></mapper>");
		for (String worker : workers) {
			// Each worker is given as "element=Class", and the "$" forms the name of a nested
			// class. For example, "combiner=SumReduceWorker" gives a combiner element naming
			// TestPlugins$SumReduceWorker.
			String[] parts = worker.split("=");
			sb.append("<" + parts[0] + " class=\"" + TestPlugins.class.getName() + "$" + parts[1] + "\"/>");
		}
		return sb.append("</task>").toString();
	}

	public static String processor(String name, String extendsPath, String body) {
		// The extends attribute is written only when a parent path is given.
		return "<processor " + NS + " name=\"" + name + "\"" + (extendsPath == null ? "" : " extends=\"" + extendsPath + "\"")
				+ ">" + body + "</processor>";
	}

	public static String parser(String... props) {
		StringBuilder sb = new StringBuilder("<parser class=\"" + WordParser.class.getName() + "\">");
		for (String prop : props) {
			String[] kv = prop.split("=");
			// Parser settings use a key attribute, while confProperties below use name.
			sb.append("<prop key=\"" + kv[0] + "\" value=\"" + kv[1] + "\"/>");
		}
		return sb.append("</parser>").toString();
	}

	public static String confProperties(String... props) {
		StringBuilder sb = new StringBuilder("<confProperties>");
		for (String prop : props) {
			String[] kv = prop.split("=");
			sb.append("<prop name=\"" + kv[0] + "\" value=\"" + kv[1] + "\"/>");
		}
		return sb.append("</confProperties>").toString();
	}

	public record Word(String text) implements ContentUnit {
	}

	/** Each blank-separated word of a line is a unit. */
	public static class WordParser implements Parser {
		public List<ContentUnit> parse(String content, Map<String, String> current) {
			List<ContentUnit> units = new ArrayList<ContentUnit>();
			// A line "b a c" gives three units. A blank line gives one unit with empty text, since
			// splitting an empty string yields one empty piece.
			for (String word : content.trim().split("\\s+")) {
				units.add(new Word(word));
			}
			return units;
		}
	}

	/** One output a word: the word as key, 1 as value. */
	public static class WordMapWorker implements MapWorker {
		public void configure(JobConf job) {
		}

		public List<MapOutput> map(List<ContentUnit> contentGroup) {
			List<MapOutput> outputs = new ArrayList<MapOutput>();
			for (ContentUnit unit : contentGroup) {
				outputs.add(new MapOutput(new Object[] { ((Word) unit).text() }, new Long[] { 1L }));
			}
			return outputs;
		}
	}

	/** The sum of a key's values, as the same Writable type they came in. */
	public static class SumReduceWorker implements ReduceWorker {
		public void configure(JobConf job) {
		}

		public void reduce(Object key, Iterator values, OutputCollector output) {
			long sum = 0;
			boolean isLong = false;
			while (values.hasNext()) {
				Object value = values.next();
				// Set from each value in turn, so the last value decides whether the sum goes out
				// as a LongWritable or as Text. With no values the output is Text "0".
				isLong = value instanceof LongWritable;
				// toString works for both Text and LongWritable, so three Text "1" values sum to
				// 3.
				sum += Long.parseLong(value.toString());
			}
			try {
				output.collect(key, isLong ? new LongWritable(sum) : new Text(String.valueOf(sum)));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static class ReverseComparator implements StringComparator {
		public int compare(String key1, String key2) {
			// The operands are swapped to give descending order: compare("a", "b") is positive.
			return key2.compareTo(key1);
		}
	}

	/** Writes the text output with "=" between key and value. */
	public static class SeparatorConfigurer implements Configurer {
		public void configure(ProcessorConf conf, JobConf job) {
			job.set("mapreduce.output.textoutputformat.separator", "=");
		}
	}
}
