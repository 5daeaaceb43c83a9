/*
 * Stand-in for the speech SDK's class of the same name (a cloud service with a microphone and a
 * speaker, which no registry serves): only the members this app calls. The README names it.
 */
package com.iflytek.cloud.speech;

/** An error of the recogniser or the synthesiser. */
public class SpeechError extends Exception {
	private final int errorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	/** The description, with the error code after it when withCode is set. */
	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + "（错误码：" + errorCode + "）" : getMessage();
	}
}
