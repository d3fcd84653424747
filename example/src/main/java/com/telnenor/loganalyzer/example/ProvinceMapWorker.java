/*
 * Map step: for each CommonSection in a parsed line's units it emits one output keyed by province
 * ID with the count 1. Every other section type is skipped, so a line without a CommonSection
 * yields an empty list.
 */
package com.telnenor.loganalyzer.example;

import com.telnenor.loganalyzer.framework.model.ContentUnit;
import com.telnenor.loganalyzer.framework.model.MapOutput;
import com.telnenor.loganalyzer.framework.plugin.MapWorker;
import com.telnenor.loganalyzer.input.newpvlog.CommonSection;

import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.mapred.JobConf;

/**
 * Example task: one page view under the province of the user's IP.
 */
public class ProvinceMapWorker implements MapWorker {

	/**
	 * Reads no job settings, so there is nothing to set up.
	 */
	public void configure(JobConf job) {
	}

	public List<MapOutput> map(List<ContentUnit> contentGroup) {
		List<MapOutput> outputs = new ArrayList<MapOutput>();
		for (ContentUnit unit : contentGroup) {
			if (unit instanceof CommonSection common) {
				// The key is the province ID alone; in the NewPVLog test an IP-derived value such
				// as "31" appears there, and it may repeat across lines.
				outputs.add(new MapOutput(new Object[] { common.getProvinceID() }, new Long[] { 1L }));
			}
		}
		return outputs;
	}
}
