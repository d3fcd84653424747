/*
 * Runs Processor.execute end to end on a package written to a temporary folder. It then reads the
 * part files to check which reducers each task's keys reach, in which order and with which counts.
 * Each package holds processor.xml with the word parser and any extra body, plus tasks/tasks.xml
 * with the tasks, and runs with 4 reducers.
 */
package com.telnenor.loganalyzer.framework.core;

import static com.telnenor.loganalyzer.framework.TestPlugins.*;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.SequenceFile;
import org.apache.hadoop.io.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The whole program on Hadoop's local job runner.
 */
public class ProcessorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The output is always out under the temporary root, and the package folder is always pkg.
	 */
	private Map<String, String> properties(String input, String processorBody, String tasks) throws Exception {
		File pkg = tmp.newFolder("pkg");
		write(new File(pkg, "processor.xml"), processor("words", null, parser() + processorBody));
		write(new File(pkg, "tasks/tasks.xml"), "<tasks " + NS + ">" + tasks + "</tasks>");
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("processor.conf", pkg.getPath());
		properties.put("input", input);
		properties.put("output", new File(tmp.getRoot(), "out").getPath());
		properties.put("num.reduce.tasks", "4");
		return properties;
	}

	private List<String> part(int i) throws Exception {
		// Part names are built as part-0000 plus i, which fits the four reducers 0 to 3 used here.
		return Files.readAllLines(new File(tmp.getRoot(), "out/part-0000" + i).toPath());
	}

	/**
	 * Text values and per-task workers: "copy" (weight 1) has none, "count" (weight 3) sums and
	 * sorts its keys in reverse.
	 */
	@Test
	public void runsTasksWithTheirOwnWorkersInTheirOwnReducers() throws Exception {
		File input = tmp.newFile("words.txt");
		// The words a and b occur twice each and c once.
		write(input, "b a c\na b\n");
		Map<String, String> properties = properties(input.getPath(),
				"<configurers><configurer class=\"" + SeparatorConfigurer.class.getName() + "\"/></configurers>",
				task("copy", 1, "text") + task("count", 3, "text", "combiner=SumReduceWorker",
						"reducer=SumReduceWorker", "comparator=ReverseComparator"));

		assertEquals(true, new Processor().execute(properties));

		// Weights 1 and 3 of 4 reducers put copy on reducer 0. With no reducer of its own, copy
		// writes each word once per occurrence, tag dropped, with the "=" separator set by
		// SeparatorConfigurer.
		List<String> copied = part(0);
		copied.sort(null);
		assertEquals(List.of("a=1", "a=1", "b=1", "b=1", "c=1"), copied);
		List<String> counted = new ArrayList<String>();
		// The count keys spread over reducers 1 to 3. Each file must already be in descending
		// order from ReverseComparator, and its keys keep the count tag.
		for (int i = 1; i <= 3; i++) {
			List<String> lines = part(i);
			List<String> reversed = new ArrayList<String>(lines);
			reversed.sort((x, y) -> y.compareTo(x));
			assertEquals(reversed, lines);
			counted.addAll(lines);
		}
		counted.sort(null);
		assertEquals(List.of("count,a=2", "count,b=2", "count,c=1"), counted);
	}

	/**
	 * Long values and one shared combiner, reducer and comparator; sequence-file input and
	 * output, compressed map output.
	 */
	@Test
	public void runsSharedWorkersOnLongValuesAndSequenceFiles() throws Exception {
		Configuration conf = new Configuration();
		Path input = new Path(tmp.getRoot().getPath(), "words.seq");
		try (SequenceFile.Writer writer = SequenceFile.createWriter(conf, SequenceFile.Writer.file(input),
				SequenceFile.Writer.keyClass(LongWritable.class), SequenceFile.Writer.valueClass(Text.class))) {
			writer.append(new LongWritable(0), new Text("b a c"));
			writer.append(new LongWritable(1), new Text("a b"));
		}
		String[] workers = { "combiner=SumReduceWorker", "reducer=SumReduceWorker", "comparator=ReverseComparator" };
		Map<String, String> properties = properties(input.toString(),
				confProperties("is.input.compressed=true", "is.output.compressed=true", "map.out.compress=true",
						"output.value.type=org.apache.hadoop.io.LongWritable"),
				task("x", 1, "long", workers) + task("y", 1, "long", workers));

		assertEquals(true, new Processor().execute(properties));

		Map<String, Long> counts = new TreeMap<String, Long>();
		// Two tasks of weight 1 share the 4 reducers, so all four parts are read. Values are read
		// as LongWritable to match output.value.type.
		for (int i = 0; i < 4; i++) {
			String previous = null;
			try (SequenceFile.Reader reader = new SequenceFile.Reader(conf,
					SequenceFile.Reader.file(new Path(tmp.getRoot().getPath(), "out/part-0000" + i)))) {
				Text key = new Text();
				LongWritable value = new LongWritable();
				while (reader.next(key, value)) {
					if (previous != null) {
						// Keys within a part must strictly descend.
						assertEquals(true, previous.compareTo(key.toString()) > 0);
					}
					previous = key.toString();
					// Tags x and y keep separate counts for the same word; for example, x,a is 2,
					// from the two lines.
					counts.put(key.toString(), value.get());
				}
			}
		}
		assertEquals("{x,a=2, x,b=2, x,c=1, y,a=2, y,b=2, y,c=1}", counts.toString());
	}
}
