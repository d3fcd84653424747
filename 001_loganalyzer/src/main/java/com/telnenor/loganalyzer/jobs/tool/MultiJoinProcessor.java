package com.telnenor.loganalyzer.jobs.tool;

import com.telnenor.loganalyzer.common.AbstractProcessor;
import com.telnenor.loganalyzer.utility.StringUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.MapReduceBase;
import org.apache.hadoop.mapred.Mapper;
import org.apache.hadoop.mapred.OutputCollector;
import org.apache.hadoop.mapred.Reducer;
import org.apache.hadoop.mapred.Reporter;

/**
 * 
 * Joins multiple data sources on configured join keys and outputs the
 * selected fields of each input.
 * 
 * Settings (job configuration): join.data.types, join.join.keys,
 * join.select.keys, join.input.separators, join.output.separator,
 * join.join.type (i = inner join, f = full join), join.output.data.type,
 * join.input.encoding, join.show.join.keys, join.show.empty.as.zero.
 * 
 */

public class MultiJoinProcessor extends AbstractProcessor {

	public static final String CONTROL_A = "\u0001";

	public enum JoinType {
		INNER_JOIN, LEFT_OUTER_JOIN, RIGHT_OUTER_JOIN, FULL_JOIN
	}

	// "0" instead of empty string if join.show.empty.as.zero is true
	public static String getEmptyStr() {
		if (JoinConfig.getInstance().showEmptyAsZero())
			return "0";
		return "";
	}

	public static String fillEmptyStr(String str) {
		if ("".equals(str))
			return getEmptyStr();
		else
			return str;
	}

	/**
	 * 
	 * Global settings
	 * 
	 */
	public static class JoinConfig {

		public static JoinConfig instance = new JoinConfig();

		public static JoinConfig getInstance() {
			return instance;
		}

		public void loadConfig(JobConf job) {
			String dataTypesStr = job.get("join.data.types");

			if (dataTypesStr == null)
				throw new RuntimeException(
						"join.data.types=type1|type2|... unspecified");

			try {
				dataTypes = dataTypesStr.split("[\\|]");
			} catch (Exception e) {
				throw new RuntimeException(
						"join.data.types=type1|type2|... not valid : "
								+ dataTypesStr);
			}
			joinOutputDataType = job.get("join.output.data.type");

			String joinKeysStr = job.get("join.join.keys");

			if (joinKeysStr == null)
				throw new RuntimeException(
						"join.join.keys=type1_key1=type2_key1=...|type2_key1=type2_key2=...|... unspecified");

			try {
				// first dimension: input index, second: join key index
				String joinKeyStrArr[] = joinKeysStr.split("[\\|]");

				joinKeys = new int[dataTypes.length][];

				for (int i = 0; i < dataTypes.length; i++)
					joinKeys[i] = new int[joinKeyStrArr.length];

				int i = 0;

				// iterate all join keys
				for (String str : joinKeyStrArr) {
					String joinKeysArr[] = str.split("[\\=]");

					for (int j = 0; j < dataTypes.length; j++)
						joinKeys[j][i] = Integer.parseInt(joinKeysArr[j]);
					i++;
				}
			} catch (Exception e) {
				throw new RuntimeException(
						"join.join.keys=type1_key1=type2_key1=...|type2_key1=type2_key2=...|... invalid : "
								+ joinKeysStr);
			}

			inputEncoding = job.get("join.input.encoding");

			showJoinKeys = "true".equals(job.get("join.show.join.keys"));

			showEmptyAsZero = "true".equals(job.get("join.show.empty.as.zero"));

			selectKeysStr = job.get("join.select.keys");

			if (selectKeysStr == null)
				throw new RuntimeException("join.select.keys=1.key1|2.key2... unspecified");

			try {
				// get keys1 and keys2
				// e.g. join.select.keys=1.11|1.12|2.0
				String selectKeyStrArr[] = selectKeysStr.split("[\\|]");

				selectKeys = new int[2][];
				selectKeys[0] = new int[selectKeyStrArr.length];
				selectKeys[1] = new int[selectKeyStrArr.length];

				int i = 0;

				// iterate all keys
				for (String selKStr : selectKeyStrArr) {
					String keyVal[] = selKStr.split("[\\.]");
					if (keyVal.length == 2) {
						// keyVal -> 1.11 
						selectKeys[0][i] = Integer.valueOf(keyVal[0]);
						selectKeys[1][i] = Integer.valueOf(keyVal[1]);
					}
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(
						"join.select.keys=1.key1|2.key2... invalid : "
								+ selectKeysStr);
			}

			String joinSeparatorsStr = job.get("join.input.separators", "[\\|]s[\\|]");

			try {
				// split with "s"
				joinInputSeparators = joinSeparatorsStr.split("[s]");
			} catch (Exception e) {
				throw new RuntimeException(
						"join.input.separators=sep1ssep2s... invalid : "
								+ joinSeparatorsStr);
			}

			if (job.get("join.output.separator") != null) {
				joinOutputSeparator = StringUtility.str2Unicode(job
						.get("join.output.separator"), job
						.get("join.output.separator"));
			} else {
				joinOutputSeparator = "|";
			}

			String joinTypeStr = job.get("join.join.type");

			if (joinTypeStr == null)
				throw new RuntimeException("join.join.type=i|f unspecified");

			if (joinTypeStr.equals("i")) {
				joinType = JoinType.INNER_JOIN;
			} else if (joinTypeStr.equals("f")) {
				joinType = JoinType.FULL_JOIN;
			} else {
				throw new RuntimeException("join.join.type=i|f invalid : "
						+ joinTypeStr);
			}

		}

		public int getDataTypeIndex(String dataType) {
			for (int i = 0; i < dataTypes.length; i++) {
				if (dataTypes[i].equals(dataType)) {
					return i;
				}
			}
			return -1;
		}

		// get join keys
		public int[] getJoinKeyIndexes(String dataType) {
			return joinKeys[getDataTypeIndex(dataType)];
		}

		public String getJoinSeparator(String dataType) {
			return joinInputSeparators[getDataTypeIndex(dataType)];
		}

		public String getJoinOutputSeparator() {
			return joinOutputSeparator;
		}

		public int[] getSelectKeyIndexes(String dataType) {
			return selectKeys[getDataTypeIndex(dataType)];
		}

		public JoinType getJoinType() {
			return joinType;
		}

		public String getJoinOutputDataType() {
			return joinOutputDataType;
		}

		public String getSelectKeysStr() {
			return selectKeysStr;
		}

		public int[][] getSelectKeys() {
			return selectKeys;
		}

		public boolean showEmptyAsZero() {
			return showEmptyAsZero;
		}
		
		public int getBoundary() {
			return selectKeys[0].length;
		}

		public boolean showJoinKeys() {
			return showJoinKeys;
		}

		public String getInputEncoding() {
			return inputEncoding;
		}

		public String[] getDataTypes() {
			return dataTypes;
		}

		private String[] dataTypes;

		private String[] joinInputSeparators = { "[\\|]", "[\\|]" };

		private String joinOutputSeparator;

		private String joinOutputDataType;

		private int[][] selectKeys;

		private String selectKeysStr;

		private boolean showJoinKeys = false;

		private boolean showEmptyAsZero = false;

		// store all join keys for all inputs
		// two dimensions
		private int[][] joinKeys;

		private JoinType joinType;

		private String inputEncoding;

	}

	public static class Map extends MapReduceBase implements
			Mapper<LongWritable, Text, Text, Text> {

		private Text keyText = new Text();

		private Text valueText = new Text();

		@Override
		public void configure(JobConf job) {
			super.configure(job);
			JoinConfig.getInstance().loadConfig(job);

		}

		protected int[] getJoinKeyIndexes(String dataType) {
			return JoinConfig.getInstance().getJoinKeyIndexes(dataType);
		}

		protected String getJoinSeparator(String dataType) {
			return JoinConfig.getInstance().getJoinSeparator(dataType);
		}

		protected String getJoinOutputSeparator() {
			return JoinConfig.getInstance().getJoinOutputSeparator();
		}

		protected int[][] getSelectKeys() {
			return JoinConfig.getInstance().getSelectKeys();
		}

		@Override
		public void map(LongWritable key, Text value,
				OutputCollector<Text, Text> output, Reporter reporter)
				throws IOException {
			String line = null;

			if (JoinConfig.getInstance().getInputEncoding() != null) {
				line = new String(value.getBytes(), 0, value.getLength(),
						JoinConfig.getInstance().getInputEncoding());
			} else {
				line = value.toString();
			}

			String dataType = parseType(line);

			int dataTypeIndex = JoinConfig.getInstance().getDataTypeIndex(
					dataType);
			
			// we don't care about this type of source
			if (dataTypeIndex == -1)
				return;

			String tokens[] = line.split(getJoinSeparator(dataType));

			// remove last tab
			if (tokens[tokens.length - 1].charAt(tokens[tokens.length - 1]
					.length() - 1) == '\t') {
				tokens[tokens.length - 1] = tokens[tokens.length - 1]
						.substring(0, tokens[tokens.length - 1].length() - 1);
			}

			int[] joinKeyIndexes = this.getJoinKeyIndexes(dataType);
			
			// join keys joined with the output separator
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < joinKeyIndexes.length; i++) {
				if (0 <= joinKeyIndexes[i] && joinKeyIndexes[i] < tokens.length)
					sb.append(tokens[joinKeyIndexes[i]]);
				if (i != joinKeyIndexes.length - 1)
					sb.append(this.getJoinOutputSeparator());
			}
			keyText.set(sb.toString());

			int[][] selectKeys = this.getSelectKeys();

			// iterate all keys (keys not in this source get the empty value)
			sb = new StringBuffer();

			sb.append(dataType);
			for (int i = 0; i < selectKeys[0].length; i++) {

				sb.append(CONTROL_A);
				
				if (dataTypeIndex == selectKeys[0][i] - 1) { // 1, 2, 3 -> 0, 1, 2
					if (0 <= selectKeys[1][i]
							&& selectKeys[1][i] < tokens.length) {
						sb.append(MultiJoinProcessor.fillEmptyStr(tokens[selectKeys[1][i]]));
					}
					else {
						sb.append(MultiJoinProcessor.getEmptyStr());
					}
				}
				else {
					sb.append(MultiJoinProcessor.getEmptyStr());
				}
			
			}
	
			valueText.set(sb.toString());

			output.collect(keyText, valueText);
		}

	}


	public static class Reduce extends MapReduceBase implements
			Reducer<Text, Text, Text, Text> {
		
		private Text EMPTY_VALUE = new Text();

		@Override
		public void configure(JobConf job) {
			super.configure(job);
			JoinConfig.getInstance().loadConfig(job);
		}

		@Override
		public void reduce(Text key, Iterator<Text> values,
				OutputCollector<Text, Text> output, Reporter reporter)
				throws IOException {
			
			String value = "";
			
			// output fields from all inputs, used for join
			// two dimensions: one for index of the input, 
			// one for output fields on this source
			Set<String[]> dataSets[] = new Set[JoinConfig.getInstance()
			                        		.getDataTypes().length];

			for (int i = 0; i < dataSets.length; i++) {
				dataSets[i] = new HashSet<String[]>();
			}		

			while (values.hasNext()) {
				value = values.next().toString();
				
				String dataType = parseType(value);
			
				// put output fields separated by CONTROL_A to normal array
				dataSets[JoinConfig.getInstance().getDataTypeIndex(dataType)]
				         .add(parseData(value, dataType)
							.split(CONTROL_A, -1));

			}

			// try to merge outputs of these joins
			List<String[]> results = new ArrayList<String[]>();
			
			JoinType joinType = JoinConfig.getInstance().getJoinType();

			for (int i = 0; i < dataSets.length; i++) {
				if (dataSets[i].size() == 0 && joinType == JoinType.INNER_JOIN) {
					// inner join: nothing is emitted if any input lacks this key
					return;
				} else {
					results = merge(results, dataSets[i]);
				}
			}

			
			Text textKey = new Text();

			for (String[] result : results) {
				StringBuffer sb = new StringBuffer();

				boolean isFirst = true;

				if (null != JoinConfig.getInstance().getJoinOutputDataType()
						&& !JoinConfig.getInstance().getJoinOutputDataType()
								.equals("")) {
					sb.append(JoinConfig.getInstance().getJoinOutputDataType()
							+ JoinConfig.getInstance().getJoinOutputSeparator());
				}

				if (JoinConfig.getInstance().showJoinKeys()) {
					sb.append(key.toString());
					isFirst = false;
				}

				for (String field : result) {
					if (!isFirst) {
						sb.append(JoinConfig.getInstance().getJoinOutputSeparator());
					} else {
						isFirst = false;
					}
					sb.append(field);
				}

				textKey.set(sb.toString());
				output.collect(textKey, EMPTY_VALUE);
			}

		}

	}

	public static String[] add(String[] data1, String[] data2) {
		String[] data3 = new String[data1.length];

		for (int i = 0; i < data1.length; i++) {
			if (data1[i].equals(MultiJoinProcessor.getEmptyStr()))
				data3[i] = data2[i];
			else
				data3[i] = data1[i];
		}

		return data3;
	}

	public static List<String[]> merge(List<String[]> results,
			Set<String[]> data) {
		List<String[]> mergeResults = new ArrayList<String[]>();
		if (results.size() == 0) {
			for (String[] item : data) {
				mergeResults.add(item);
			}
		} else {
			if (data.size() == 0)
				return results;

			for (String[] result : results) {
				for (String[] item : data) {
					mergeResults.add(add(result, item));
				}
			}
		}
		return mergeResults;
	}
	
	// data type is the first word of the record
	static final Pattern DATA_TYPE_PATTERN = Pattern
			.compile("(\\w+)");

	public static String parseType(String value) {
		Matcher matcher = DATA_TYPE_PATTERN.matcher(value);

		if (matcher.find()) {
			return matcher.group(1);
		} else {
			return "";
		}
	}

	public static String parseData(String value, String type) {
		return value.substring(type.length() + CONTROL_A.length());
	}

	@Override
	public Class getMapper() {
		return Map.class;
	}

	@Override
	public Class getReducer() {
		return Reduce.class;
	}

	@Override
	public void configJob(JobConf conf) {
		conf.setMapOutputKeyClass(Text.class);
		conf.setMapOutputValueClass(Text.class);
		conf.setOutputKeyClass(Text.class);
		conf.setOutputValueClass(Text.class);
	}

}
