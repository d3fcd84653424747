package com.telnenor.loganalyzer.jobs.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.hadoop.mapred.JobConf;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultiJoinProcessorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Map<String, String> options(String joinType) {
		Map<String, String> options = new HashMap<String, String>();
		options.put("join.data.types", "user|order");
		options.put("join.input.separators", ",s\\|");
		options.put("join.join.keys", "1=1");
		options.put("join.select.keys", "1.2|2.2|2.3");
		options.put("join.join.type", joinType);
		return options;
	}

	private List<String> join(Map<String, String> options) throws Exception {
		File users = tmp.newFile();
		Files.write(users.toPath(), List.of("user,u1,Alice", "user,u2,Bob", "other,u1,x"));
		File orders = tmp.newFile();
		Files.write(orders.toPath(), List.of("order|u1|3|a", "order|u1|4|", "order|u3|7|c\t"));
		File output = new File(tmp.getRoot(), "out" + tmp.getRoot().list().length);

		assertEquals(true, new MultiJoinProcessor().run(users.getPath() + "," + orders.getPath(), output.getPath(), 1, 1,
				true, options));
		List<String> lines = Files.readAllLines(new File(output, "part-00000").toPath());
		lines.sort(null);
		return lines;
	}

	@Test
	public void innerAndFullJoins() throws Exception {
		Map<String, String> options = options("i");
		options.put("join.show.join.keys", "true");
		options.put("join.output.separator", "\\u0001");
		assertEquals(List.of("u1\u0001Alice\u00013\u0001a\t", "u1\u0001Alice\u00014\u0001\t"), join(options));

		options = options("f");
		options.put("join.output.data.type", "J");
		assertEquals(List.of("J|Alice|3|a\t", "J|Alice|4|\t", "J|Bob||\t", "J||7|c\t"), join(options));

		options.put("join.show.empty.as.zero", "true");
		assertEquals(List.of("J|0|7|c\t", "J|Alice|3|a\t", "J|Alice|4|0\t", "J|Bob|0|0\t"), join(options));
	}

	private static void assertRefused(Map<String, String> options, String message) {
		JobConf conf = new JobConf();
		options.forEach(conf::set);
		try {
			MultiJoinProcessor.JoinConfig.getInstance().loadConfig(conf);
			fail();
		} catch (RuntimeException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void missingOrInvalidSettingsAreRefused() {
		Map<String, String> options = options("x");
		assertRefused(options, "join.join.type=i|f invalid : x");
		options.remove("join.join.type");
		assertRefused(options, "join.join.type=i|f unspecified");
		options.put("join.join.keys", "1=a");
		assertRefused(options, "join.join.keys=type1_key1=type2_key1=...|type2_key1=type2_key2=...|... invalid : 1=a");
		options.remove("join.select.keys");
		options.remove("join.data.types");
		assertRefused(options, "join.data.types=type1|type2|... unspecified");
	}

	@Test
	public void mergeFillsEmptyFieldsFromEachSource() {
		Set<String[]> users = new HashSet<String[]>();
		users.add(new String[] { "Alice", "", "" });
		Set<String[]> orders = new HashSet<String[]>();
		orders.add(new String[] { "", "3", "a" });

		List<String[]> merged = MultiJoinProcessor.merge(MultiJoinProcessor.merge(List.of(), users), orders);
		assertEquals(List.of("Alice", "3", "a"), List.of(merged.get(0)));
		assertEquals(merged, MultiJoinProcessor.merge(merged, new HashSet<String[]>()));
		assertEquals(List.of("x", "3"), List.of(MultiJoinProcessor.add(new String[] { "x", "" }, new String[] { "y", "3" })));
	}
}
