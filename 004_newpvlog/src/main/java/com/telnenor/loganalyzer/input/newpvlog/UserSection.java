/*
 * Parses two delimited strings, action and crowd, into lists of category/confidence pairs when
 * they are set, so the getters return the parsed lists. Entries are separated by runs of \003, and
 * within an entry \004 splits the category from the confidence.
 */
package com.telnenor.loganalyzer.input.newpvlog;

import java.util.ArrayList;
import java.util.List;

public class UserSection extends Section {

	private List<FieldInfo> action;
	private List<FieldInfo> crowd;
	
	private static final char CONTROL_D = 0x04;
	private static final char CONTROL_C = 0x03;
	
	public static UserSection getEmptySectiion() {
		UserSection emptySection = new UserSection();
		emptySection.setName("UserSection");
		emptySection.setAction("");
		emptySection.setCrowd("");
		return emptySection;
	}
	
	public List<FieldInfo> getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = parse(action);
	}
	public List<FieldInfo> getCrowd() {
		return crowd;
	}
	public void setCrowd(String crowd) {
		this.crowd = parse(crowd);
	}

	/**
	 * Example: "\003a\004x\003\003b\004" gives (a,x) and (b,""). A trailing category with no \004
	 * is dropped, and an empty line gives an empty list.
	 */
	private List<FieldInfo> parse(String line) {
		List<FieldInfo> fields = new ArrayList<FieldInfo>();
		int i = 0, ii = 0;
		char c = 0;
		ii = i;
		int length = line.length();
		while(i < length && (c = line.charAt(i)) == CONTROL_C) {
			//跳过连续的\003
			i++;
		}
		
		while(i < length) {
			FieldInfo fi = new FieldInfo();
			ii = i;
			//category
			if((i = line.indexOf(CONTROL_D, i)) == -1) {
				return fields;
			} else {
				fi.setCategory(line.substring(ii, i));
			}
			
			//confidence
			i++;
			ii = i;
			if(i == length) {
				fi.setConfidence("");
				fields.add(fi);
				return fields;
			}
			
			// A second \004 before any \003 drops the current entry and ends parsing; reaching the
			// end keeps the text read so far as the confidence.
			while((c = line.charAt(i)) != CONTROL_C) {
				if(c == CONTROL_D) {
					return fields;
				}
				i++;
				if(i == length) {
					fi.setConfidence(line.substring(ii, i));
					fields.add(fi);
					return fields;
				}
			};
			fi.setConfidence(line.substring(ii, i));
			fields.add(fi);
			while(i < length && (c = line.charAt(i)) == CONTROL_C) {
				//跳过连续的\003
				i++;
			}
		}
		
		return fields;
	}
	
	public static class FieldInfo {
		private String category;
		private String confidence;
		
		public String getCategory() {
			return category;
		}
		public void setCategory(String category) {
			this.category = category;
		}
		public String getConfidence() {
			return confidence;
		}
		public void setConfidence(String confidence) {
			this.confidence = confidence;
		}
		public String toString() {
			return "category=" + category + " \n" + "confidence=" + confidence;
		}
	}

	/**
	 * Numbers the entries from 0 within each list, e.g. "action0=", "crowd1=".
	 */
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("name=").append(getName());
		for(int i = 0; i < action.size(); i++) {
			s.append(" \n").append("action").append(i).append("=").append(action.get(i).toString());
		}
		for(int i = 0; i < crowd.size(); i++) {
			s.append(" \n").append("crowd").append(i).append("=").append(crowd.get(i).toString());
		}
		return s.toString();
	}
	
	
	
	
	
}
