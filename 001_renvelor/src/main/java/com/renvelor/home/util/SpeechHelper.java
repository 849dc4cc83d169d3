package com.renvelor.home.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.Random;

/**
 * Speaks with TextToSpeech and shows texts on the screen. Worker threads call it, so showing goes through
 * the main thread.
 */
public class SpeechHelper {

	/** The instance that the home screen made. */
	public static SpeechHelper instance;

	private final Context context;
	private final TextToSpeech tts;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Random random = new Random();

	public SpeechHelper(Context context) {
		this.context = context.getApplicationContext();
		tts = new TextToSpeech(this.context, null);
		instance = this;
	}

	public static SpeechHelper getInstance(Context context) {
		return instance != null ? instance : new SpeechHelper(context);
	}

	public void speak(String text) {
		tts.speak(text, TextToSpeech.QUEUE_ADD, null);
	}

	public void speakAndShow(String text) {
		speak(text);
		show(text);
	}

	public void speakRandom(String[] texts) {
		speakAndShow(texts[random.nextInt(texts.length)]);
	}

	public void show(final String text) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
