/*
 * Writes a parent and a child processor package into a temporary folder and loads the child
 * through the shared XMLConfigLoader. The tests check what the child inherits, how the tasks/
 * folder adds tasks, how task weights split the reducers, and that a missing output is refused.
 * Each test first runs initConfigParams on a fresh JobConf through init, then passes that conf to
 * loadConfig or validateConfig.
 */
package com.telnenor.loganalyzer.framework.conf;

import static com.telnenor.loganalyzer.framework.TestPlugins.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.telnenor.loganalyzer.framework.model.ProcessorConf;
import com.telnenor.loganalyzer.framework.model.TaskConf;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.mapred.JobConf;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLConfigLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final XMLConfigLoader loader = XMLConfigLoader.getInstance();

	private JobConf init(String output) throws Exception {
		File base = tmp.newFolder("base");
		write(new File(base, "processor.xml"), processor("base", null, parser("k=base", "j=base")
				+ "<tasks>" + task("inherited", 1, "text") + "</tasks>"
				+ confProperties("num.reduce.tasks=10", "x=base", "y=base")));
		File child = tmp.newFolder("child");
		// The child extends the base by its folder path with a trailing '/'. It overrides k, x and
		// y, while j is set only in the base.
		write(new File(child, "processor.xml"), processor("child", base.getPath() + "/", parser("k=child")
				+ "<tasks>" + task("own", 1, "text") + "</tasks>" + confProperties("x=child", "y=child")));
		write(new File(child, "tasks/more.xml"), "<tasks " + NS + ">" + task("more", 3, "long") + "</tasks>");
		// Not a task file; the expected task set [more, own] shows it adds nothing.
		write(new File(child, "tasks/notes.txt"), "not a task file");

		Map<String, String> params = new HashMap<String, String>();
		// Padded with blanks and a trailing '/', yet the child package still loads.
		params.put("processor.conf", " " + child.getPath() + "/ ");
		params.put("input", "in");
		if (output != null) {
			params.put("output", output);
		}
		// A program parameter y, which the test expects to win over the y of both packages.
		params.put("y", "conf");
		JobConf conf = new JobConf();
		loader.initConfigParams(conf, params);
		return conf;
	}

	@Test
	public void childOverridesItsParentAndAddsTheTasksFolder() throws Exception {
		ProcessorConf conf = loader.loadConfig(init("out"));

		assertEquals("child", conf.getName());
		assertEquals(WordParser.class, conf.getParser().getClass());
		assertEquals("child", conf.getParserSettings().get("k"));
		assertEquals("base", conf.getParserSettings().get("j"));
		assertEquals("child", conf.getConfProperties().get("x"));
		assertEquals("conf", conf.getConfProperties().get("y"));
		// tasks of the parent are not inherited; the tasks/ folder adds to the package's own
		assertEquals("[more, own]", conf.getTaskConfs().keySet().toString());
		assertEquals(",", conf.getTaskConfs().get("more").getMapOutSeparator());
		// One "long" task and one "text" task give false at processor level.
		assertEquals(false, conf.isMapValueLongType());
	}

	@Test
	public void weightsShareTheReducersInConsecutiveRanges() throws Exception {
		ProcessorConf conf = loader.loadConfig(init("out"));

		// weights 3 and 1 of 10 reducers: 7 and 2, and the job then has 9
		TaskConf more = conf.getTaskConfs().get("more");
		TaskConf own = conf.getTaskConfs().get("own");
		assertEquals(0, more.getPartitionRange().getStart());
		assertEquals(7, more.getPartitionRange().getLength());
		assertEquals(7, own.getPartitionRange().getStart());
		assertEquals(2, own.getPartitionRange().getLength());
		assertEquals("9", conf.getConfProperties().get("num.reduce.tasks"));
	}

	@Test
	public void missingOutputIsRefused() throws Exception {
		try {
			// init(null) leaves the output parameter out of params.
			loader.validateConfig(init(null));
			fail();
		} catch (RuntimeException e) {
			assertEquals("Missing required parameter : output", e.getMessage());
		}
	}
}
