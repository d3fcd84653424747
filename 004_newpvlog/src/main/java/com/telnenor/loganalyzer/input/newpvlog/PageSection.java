/*
 * Holds the page and keyword classification of a log record, each a category paired with its
 * confidence, all stored as plain text. The getters return exactly what the setters received, with
 * no parsing. getEmptySectiion gives a named instance with all five fields set to "". toString
 * prints the name and then each field on its own line.
 */
package com.telnenor.loganalyzer.input.newpvlog;

public class PageSection extends Section {
	private String pageCategory;
	private String pageCateConfidence;
	private String keyword;
	private String keywordCategory;
	private String keywordCateConfidence;
	
	public static PageSection getEmptySectiion() {
		PageSection emptySection = new PageSection();
		emptySection.setName("PageSection");
		emptySection.setKeyword("");
		emptySection.setKeywordCateConfidence("");
		emptySection.setKeywordCategory("");
		emptySection.setPageCateConfidence("");
		emptySection.setPageCategory("");
		return emptySection;
	}
	
	public String getPageCategory() {
		return pageCategory;
	}
	public void setPageCategory(String pageCategory) {
		this.pageCategory = pageCategory;
	}
	public String getPageCateConfidence() {
		return pageCateConfidence;
	}
	public void setPageCateConfidence(String pageCateConfidence) {
		this.pageCateConfidence = pageCateConfidence;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getKeywordCategory() {
		return keywordCategory;
	}
	public void setKeywordCategory(String keywordCategory) {
		this.keywordCategory = keywordCategory;
	}
	public String getKeywordCateConfidence() {
		return keywordCateConfidence;
	}
	public void setKeywordCateConfidence(String keywordCateConfidence) {
		this.keywordCateConfidence = keywordCateConfidence;
	}

	@Override
	public String toString() {
		// Each " \n" ends a line, so the output has six lines: the name and then the five fields.
		return "name=" + getName() + " \n" +
				"pageCategory=" + pageCategory + " \n" +
				"pageCateConfidence=" + pageCateConfidence + " \n" +
				"keyword=" + keyword + " \n" +
				"keywordCategory=" + keywordCategory + " \n" +
				"keywordCateConfidence=" + keywordCateConfidence;
	}

	
	
}
