/*
 * Stand-in for the speech SDK's interface of the same name (a cloud service with a microphone and
 * a speaker, which no registry serves): only the members this app calls. The README names it.
 */
package com.iflytek.cloud.speech;

/** What the recogniser reports while it listens in place. */
public interface RecognizerListener {
	void onBeginOfSpeech();

	void onError(SpeechError error);

	void onEndOfSpeech();

	void onResult(RecognizerResult results, boolean isLast);

	void onVolumeChanged(int volume);

	void onEvent(int eventType, int firstArg, int secondArg, String msg);
}
