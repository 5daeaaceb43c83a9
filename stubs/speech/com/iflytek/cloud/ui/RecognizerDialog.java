/*
 * Stand-in for the speech SDK's class of the same name (a cloud service with a microphone and a
 * speaker, which no registry serves): only the members this app calls. The README names it.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechRecognizer;

/** The recogniser's dialog: shown while it listens, closed when the result is in. */
public class RecognizerDialog extends Dialog {
	private final SpeechRecognizer recognizer;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context) {
		super(context);
		setTitle("请说话");
		recognizer = SpeechRecognizer.createRecognizer(context);
	}

	public void setParameter(String key, String value) {
		recognizer.setParameter(key, value);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		recognizer.startListening(new RecognizerListener() {
			@Override
			public void onBeginOfSpeech() {
			}

			@Override
			public void onError(SpeechError error) {
				dismiss();
				listener.onError(error);
			}

			@Override
			public void onEndOfSpeech() {
			}

			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				dismiss();
				listener.onResult(results, isLast);
			}

			@Override
			public void onVolumeChanged(int volume) {
			}

			@Override
			public void onEvent(int eventType, int firstArg, int secondArg, String msg) {
			}
		});
	}
}
