/*
 * Stand-in for the speech SDK's interface of the same name (a cloud service with a microphone and
 * a speaker, which no registry serves): only the members this app calls. The README names it.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

/** What the recogniser's dialog reports. */
public interface RecognizerDialogListener {
	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
