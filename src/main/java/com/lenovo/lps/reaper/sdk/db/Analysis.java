package com.lenovo.lps.reaper.sdk.db;

/**
 * One stored analysis record (a row of the ANALYSIS table): its id and its text.
 */
public class Analysis {
	private Long id;
	private String content;

	public Analysis() {
	}

	public Analysis(Long id, String content) {
		this.id = id;
		this.content = content;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
