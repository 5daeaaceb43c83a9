/*
 * Stand-in for the speech SDK's interface of the same name (a cloud service with a microphone and
 * a speaker, which no registry serves): only the members this app calls. The README names it.
 */
package com.iflytek.cloud.speech;

/** What the synthesiser reports while it speaks. */
public interface SynthesizerListener {
	void onBufferProgress(int percent, int beginPos, int endPos, String info);

	void onCompleted(SpeechError error);

	void onSpeakBegin();

	void onSpeakPaused();

	void onSpeakProgress(int percent, int beginPos, int endPos);

	void onSpeakResumed();
}
