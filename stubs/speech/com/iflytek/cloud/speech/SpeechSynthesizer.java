/*
 * Stand-in for the speech SDK's class of the same name (a cloud service with a microphone and a
 * speaker, which no registry serves): only the members this app calls. The README names it.
 * There is no speaker: the text is printed to standard output.
 */
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Speech output: prints what it would speak. */
public class SpeechSynthesizer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> parameters = new HashMap<String, String>();
	private boolean speaking = false;

	public static SpeechSynthesizer createSynthesizer(Context context) {
		return new SpeechSynthesizer();
	}

	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	/** Prints the text and reports, on the main thread, the start and the completion. */
	public void startSpeaking(final String text, final SynthesizerListener listener) {
		speaking = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!speaking) {
					return;
				}
				listener.onSpeakBegin();
				System.out.println("[speech " + parameters.get("voice_name") + "] " + text);
				speaking = false;
				listener.onCompleted(null);
			}
		});
	}

	public void stopSpeaking() {
		speaking = false;
	}
}
