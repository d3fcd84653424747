package com.telnenor.loganalyzer.framework.model;

/**
 * The unit of a line.
 * 
 */
public interface ContentUnit {
	
	
}
