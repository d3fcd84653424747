package com.telnenor.loganalyzer.framework.core;

import static com.telnenor.loganalyzer.framework.TestPlugins.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.telnenor.loganalyzer.framework.conf.XMLConfigLoader;
import com.telnenor.loganalyzer.framework.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.io.DataOutputBuffer;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.WritableComparator;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.OutputCollector;
import org.apache.hadoop.mapred.lib.HashPartitioner;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Keys carry their task's tag; combiner, reducer, comparator and partitioner route by it.
 */
public class RoutingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JobConf conf;
	private final List<String> out = new ArrayList<String>();
	private final OutputCollector<Object, Object> collector = (key, value) -> out.add(key + "=" + value);
	private final OutputCollector<Object, Object> failing = (key, value) -> {
		throw new IOException("disk full");
	};

	/** "count" (weight 3) has a summing combiner and reducer and a reverse order; "plain" (weight 1) has none. */
	@Before
	public void setUp() throws Exception {
		File pkg = tmp.newFolder("pkg");
		write(new File(pkg, "processor.xml"), processor("p", null, parser() + "<tasks>"
				+ task("count", 3, "text", "combiner=SumReduceWorker", "reducer=SumReduceWorker", "comparator=ReverseComparator")
				+ task("plain", 1, "text") + "</tasks>" + confProperties("num.reduce.tasks=4")));
		Map<String, String> params = new HashMap<String, String>();
		params.put("processor.conf", pkg.getPath());
		conf = new JobConf();
		XMLConfigLoader.getInstance().initConfigParams(conf, params);
	}

	private static List<Text> ones(int n) {
		List<Text> values = new ArrayList<Text>();
		for (int i = 0; i < n; i++) {
			values.add(new Text("1"));
		}
		return values;
	}

	private static byte[] bytes(String key) throws Exception {
		DataOutputBuffer buffer = new DataOutputBuffer();
		new Text(key).write(buffer);
		return buffer.getData().clone();
	}

	private static int compareRaw(WritableComparator comparator, String a, String b) throws Exception {
		byte[] x = bytes(a);
		byte[] y = bytes(b);
		return comparator.compare(x, 0, x.length, y, 0, y.length);
	}

	@Test
	public void keysStartWithTheirTag() {
		assertEquals("count,a,1", StringUtil.makeKeyList("count", ",", new Object[] { "a", 1 }));
		assertEquals("count", StringUtil.parseTag("count,a,1"));
		assertEquals("count_2", StringUtil.parseTag("count_2\u0001a"));
		assertEquals("", StringUtil.parseTag(",a"));
		assertEquals("x\u00011", StringUtil.makeValueList("\u0001", new Object[] { "x", 1L }));
	}

	@Test
	public void combinerUsesTheTaskWorkerOrCopiesWithTheTag() throws Exception {
		MasterCombiner combiner = new MasterCombiner();
		combiner.configure(conf);
		combiner.reduce(new Text("count,a"), ones(3).iterator(), collector, null);
		combiner.reduce(new Text("plain,a"), ones(2).iterator(), collector, null);
		assertEquals(List.of("count,a=3", "plain,a=1", "plain,a=1"), out);
		assertThrows(RuntimeException.class, () -> combiner.reduce(new Text("plain,a"), ones(1).iterator(), failing, null));
	}

	@Test
	public void reducerUsesTheTaskWorkerOrCopiesWithoutTheTag() throws Exception {
		MasterReducer reducer = new MasterReducer();
		reducer.configure(conf);
		reducer.reduce(new Text("count,a"), ones(3).iterator(), collector, null);
		reducer.reduce(new Text("plain,a"), ones(2).iterator(), collector, null);
		assertEquals(List.of("count,a=3", "a=1", "a=1"), out);
		assertThrows(RuntimeException.class, () -> reducer.reduce(new Text("plain,a"), ones(1).iterator(), failing, null));
	}

	@Test
	public void partitionerKeepsEachTaskInItsRange() {
		MasterPartitioner partitioner = new MasterPartitioner();
		partitioner.configure(conf);
		// count has reducers 0 to 2, plain has reducer 3
		for (String word : new String[] { "a", "b", "c", "d", "e" }) {
			Text key = new Text("count," + word);
			assertEquals(new HashPartitioner<Text, Object>().getPartition(key, null, 3),
					partitioner.getPartition(key, null, 4));
			assertEquals(3, partitioner.getPartition(new Text("plain," + word), null, 4));
		}
	}

	@Test
	public void comparatorsSortRawKeysByTheTaskRule() throws Exception {
		MasterComparator.configure(conf);
		MasterComparator master = new MasterComparator();
		assertTrue(compareRaw(master, "count,a", "count,b") > 0);
		assertTrue(compareRaw(master, "plain,a", "plain,b") < 0);
		// keys of different tasks, in either order: by their tags
		assertTrue(compareRaw(master, "count,a", "plain,a") < 0);
		assertTrue(compareRaw(master, "plain,a", "count,a") > 0);

		// the shared comparator is the first task's: count's reverse order
		DefaultComparator.configure(conf);
		DefaultComparator shared = new DefaultComparator();
		assertTrue(compareRaw(shared, "plain,a", "plain,b") > 0);
		assertEquals(0, compareRaw(shared, "count,a", "count,a"));
	}
}
