package com.telnenor.loganalyzer.input.newpvlog;

/**
 * Section 11: the verify text, the first four characters of the session ID.
 */
public class VerifySection extends Section {
	private String verify;

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}
}
