/*
 * Stand-in for the speech SDK's class of the same name (a cloud service with a microphone and a
 * speaker, which no registry serves): only the members this app calls. The README names it.
 */
package com.iflytek.cloud.speech;

/** One recognition result: its JSON text. */
public class RecognizerResult {
	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
