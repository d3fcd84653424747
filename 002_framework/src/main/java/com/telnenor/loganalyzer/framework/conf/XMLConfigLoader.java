/*
 * Turns a processor package directory into job configuration strings and rebuilds a ProcessorConf
 * from them. initConfigParams reads the package's processor.xml, follows its extends chain through
 * ancestor packages, reads the XML files in its tasks directory, and stores every document
 * together with the caller's parameters in the JobConf. loadConfig layers those processor
 * documents from the furthest ancestor down, adds the tasks, overlays the stored parameters and
 * splits reducers among tasks by weight, so initConfigParams must run on a JobConf before
 * loadConfig or validateConfig.
 */
package com.telnenor.loganalyzer.framework.conf;

import com.telnenor.loganalyzer.framework.model.ProcessorConf;
import com.telnenor.loganalyzer.framework.model.Range;
import com.telnenor.loganalyzer.framework.model.TaskConf;
import com.telnenor.loganalyzer.framework.plugin.Configurer;
import com.telnenor.loganalyzer.framework.util.FileUtil;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.mapred.JobConf;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * XMLConfigLoader implementation which reads XML config document
 */
public class XMLConfigLoader implements ConfigLoader {
	private static XMLConfigLoader instance = new XMLConfigLoader();

	public static XMLConfigLoader getInstance() {
		return instance;
	}

	private XMLConfigLoader() {

	}

	@Override
	public void initConfigParams(JobConf jobConf, Map<String, String> params) {
		// Both helpers put document contents and counts into params, so the loop below also copies
		// them into the JobConf and lists their keys.
		initPackageConfig(params);
		initTaskConfig(params);

		// Keys are joined with single spaces, for example "input output", which loadConfig later
		// splits on a space.
		StringBuffer varList = new StringBuffer();
		boolean isFirst = true;
		for (String propertyKey : params.keySet()) {
			if (!isFirst) {
				varList.append(' ');
			} else {
				isFirst = false;
			}
			varList.append(propertyKey);
			jobConf.set(propertyKey, params.get(propertyKey));
		}
		jobConf.set(VAR_LIST, varList.toString());
	}
	
	private String[] REQUIRED_PARAMETERS = new String[]{"input", "output"};

	public static final String PROCESSOR_CONF = "processor.conf";
	private static final String PROCESSOR_CONF_CONTENT = "processor.conf.content";
	private static final String PROCESSOR_CONF_CONTENT_COUNT = "processor.conf.content.count";
	private static final String TASK_CONF = "task.conf";
	private static final String VAR_LIST = "var.list";
	private static final String TASK_CONF_CONTENT = "task.conf.content";
	private static final String TASK_CONF_CONTENT_COUNT = "task.conf.content.count";

	@Override
	public void validateConfig(JobConf jobConf) {
		// Builds the full configuration first, then throws on the first of input or output missing
		// from the merged properties.
		ProcessorConf processorConf = loadConfig(jobConf);
		for(String param : REQUIRED_PARAMETERS){
			if(processorConf.getConfProperties().get(param) == null){
				throw new RuntimeException("Missing required parameter : " + param);
			}
		}
	}

	@Override
	public ProcessorConf loadConfig(JobConf jobConf) {
		// Integer.valueOf throws NumberFormatException if initConfigParams never stored this
		// count.
		int processorCount = Integer.valueOf(jobConf.get(PROCESSOR_CONF_CONTENT_COUNT));
		ProcessorConf processorConf = new ProcessorConf(null, null, new HashMap<String, String>(), new HashMap<String, TaskConf>(), new HashMap<String, String>(), new LinkedList<Configurer>());
		// Index 0 is the requested package and higher indices its ancestors, so walking down from
		// the last index starts at the root ancestor over an empty base and lets each descendant
		// override what it inherits.
		for(int i=processorCount - 1 ; i >= 0 ; i--){
			processorConf = XMLProcessorConfFactory.getInstance().create(
					jobConf.get(PROCESSOR_CONF_CONTENT + i), 
					processorConf);
		}
		
		int taskCount = Integer.valueOf(jobConf.get(TASK_CONF_CONTENT_COUNT));
		for(int i=0 ; i < taskCount ; i++){
			processorConf.addTasks(
					XMLTaskConfFactory.getInstance().create(jobConf.get(TASK_CONF_CONTENT + i)));
		}
		
		int weightSum = 0;
		for(String key : processorConf.getTaskConfs().keySet()){
			TaskConf taskConf = processorConf.getTaskConfs().get(key);
			weightSum += taskConf.getWeight();
		}
		
		// Every parameter given to initConfigParams overwrites the same key from any
		// processor.xml.
		String varList = jobConf.get(VAR_LIST);
		if(varList != null){
			for(String varKey : varList.split(" ")){
				processorConf.getConfProperties().put(varKey, jobConf.get(varKey));
			}
		}
		
		// Each task gets weight times num.reduce.tasks divided by the weight sum, rounded down but
		// at least one, starting where the previous task ended. Weights 1 and 3 with 10 reducers
		// give 2 and 7, ranges from 0 and 2, total 9; weights 1 and 1 with one reducer give 1
		// each, total 2.
		int totalReducers = Integer.valueOf(processorConf.getConfProperties().get("num.reduce.tasks"));
		int totalReducerAssigned = 0;
		for(String key : processorConf.getTaskConfs().keySet()){
			TaskConf taskConf = processorConf.getTaskConfs().get(key);
			int reducerAssigned = taskConf.getWeight() * totalReducers / weightSum;
			if(reducerAssigned <= 0){
				reducerAssigned = 1;
			}
			taskConf.setPartitionRange(new Range(totalReducerAssigned, reducerAssigned));
			totalReducerAssigned += reducerAssigned;
		}
		// The requested count is replaced by the sum actually assigned, which can differ as traced
		// above.
		processorConf.getConfProperties().put("num.reduce.tasks", String.valueOf(totalReducerAssigned));
		
		return processorConf;
	}

	private void initPackageConfig(Map<String, String> properties) {
		String packageName = properties.get(PROCESSOR_CONF);
		List<String> files = new ArrayList<String>();
		loadPackageConf(files, packageName);
		properties.put(PROCESSOR_CONF_CONTENT_COUNT, String.valueOf(files.size()));

		int i = 0;
		for (String file : files) {
			properties.put(PROCESSOR_CONF_CONTENT + i, file);
			i++;
		}
	}
	
	private void initTaskConfig(Map<String, String> properties) {
		String packageName = properties.get(PROCESSOR_CONF);
		List<String> files = new ArrayList<String>();
		loadTaskConf(files, packageName);
		properties.put(TASK_CONF_CONTENT_COUNT, String.valueOf(files.size()));

		int i = 0;
		for (String file : files) {
			properties.put(TASK_CONF_CONTENT + i, file);
			i++;
		}
	}

	private String parseParentName(String content) {
		StringReader reader = new StringReader(content);
		// A non-validating parse suffices because only the root's extends attribute is read.
		SAXBuilder builder = new SAXBuilder(false);
		Document document = null;
		try {
			document = builder.build(reader);
		} catch (Exception e) {
			throw new RuntimeException("Illegal content : " + content, e);
		}
		Element root = document.getRootElement();
		if (root != null && root.getAttribute("extends") != null) {
			return root.getAttribute("extends").getValue();
		}
		return null;
	}

	private void loadPackageConf(List<String> files, String packageName) {
		String filePath = FileUtil.trimPath(packageName) + "/processor.xml";
		if (!FileUtil.checkFileExists(filePath)) {
			throw new RuntimeException("cannot find " + filePath);
		}

		String fileContent = FileUtil.readFile(filePath);
		String parentPackageName = parseParentName(fileContent);
		// Adding before recursing puts the child ahead of its parents; a missing processor.xml at
		// any level aborts the load.
		files.add(fileContent);
		if (parentPackageName != null) {
			loadPackageConf(files, parentPackageName);
		}
	}
	
	private void loadTaskConf(List<String> files, String packageName) {
		String filePath = FileUtil.trimPath(packageName) + "/tasks";
		// Only the named package's tasks directory is read, and a package without one contributes
		// no tasks.
		if (!FileUtil.checkFileExists(filePath)) {
			return;
		}

		File f = new File(filePath);
		if(f.isDirectory()){
			File[] fileList = f.listFiles();
			for(File file : fileList){
				// Files are read in listFiles order, which File does not guarantee.
				if(file.getName().endsWith(".xml")){
					files.add(FileUtil.readFile(filePath + "/" + file.getName()));
				}
			}
		}		
	}
}
