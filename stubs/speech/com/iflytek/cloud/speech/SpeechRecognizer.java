/*
 * Stand-in for the speech SDK's class of the same name (a cloud service with a microphone and a
 * speaker, which no registry serves): only the members this app calls. The README names it.
 * There is no microphone: what is "said" is the text of the system property speech.said.
 */
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Dictation: hears the text of the speech.said property and hands it back as result JSON. */
public class SpeechRecognizer {
	/** The property whose text the recogniser hears. */
	public static final String SAID_PROPERTY = "speech.said";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> parameters = new HashMap<String, String>();
	private boolean listening = false;

	public static SpeechRecognizer createRecognizer(Context context) {
		return new SpeechRecognizer();
	}

	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	public boolean isListening() {
		return listening;
	}

	/**
	 * Reports, on the main thread: onBeginOfSpeech, the heard text as one last result, and
	 * onEndOfSpeech; with nothing said, onError instead.
	 */
	public void startListening(final RecognizerListener listener) {
		listening = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!listening) {
					return;
				}
				listening = false;
				String said = System.getProperty(SAID_PROPERTY);
				if (said == null || said.length() == 0) {
					listener.onError(noSpeech());
					return;
				}
				listener.onBeginOfSpeech();
				listener.onResult(new RecognizerResult(toResultJson(said)), true);
				listener.onEndOfSpeech();
			}
		});
	}

	/** Stops listening: nothing is reported for a recording that was stopped. */
	public void stopListening() {
		listening = false;
	}

	private static SpeechError noSpeech() {
		return new SpeechError(10118, "您好像没有说话哦");
	}

	/**
	 * The dictation result format: {"sn":1,"ls":true,"ws":[{"cw":[{"w":...,"sc":0}]},...]}, one
	 * word for each character heard.
	 */
	private static String toResultJson(String said) {
		try {
			JSONArray ws = new JSONArray();
			for (int i = 0; i < said.length(); i = said.offsetByCodePoints(i, 1)) {
				String word = said.substring(i, said.offsetByCodePoints(i, 1));
				JSONObject cw = new JSONObject().put("w", word).put("sc", 0);
				ws.put(new JSONObject().put("cw", new JSONArray().put(cw)));
			}
			return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
