/*
 * Helpers shared by the home app's Robolectric tests. start gives each test a fresh WebStandIn and
 * a home screen, say drives the voice button through a fake recognizer result, spoken and await
 * read the outcome, and installApp and addActivity register packages with the package manager
 * shadow. Tests call start first, since say and the other helpers act on the application it sets
 * up.
 */
package com.renvelor.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;

import com.renvelor.stubs.WebStandIn;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/** What the home app's tests share: a fresh web stand-in, the home screen, spoken commands and installed apps. */
final class Home {

	/**
	 * The scanned flag is written to the "isLoadedDB" preference before the activity is built, so
	 * the home screen reads it during creation.
	 */
	static MainActivity start(boolean scanned) throws Exception {
		WebStandIn.install(Files.createTempDirectory("web").toFile());
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isLoadedDB", scanned).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The recognizer's first result for the voice button. */
	static void say(MainActivity activity, String command) {
		activity.findViewById(R.id.bVoice).performClick();
		// The voice button must start the speech recognizer for a result; any other intent fails
		// the test.
		Intent recognizer = shadowOf(activity).getNextStartedActivityForResult().intent;
		if (!RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(recognizer.getAction()))
			throw new AssertionError(recognizer);
		// Also pops the recognizer from the plain started-activity queue, so a test's next
		// getNextStartedActivity returns what the command opened.
		shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(command, "other"))));
		idle();
	}

	/**
	 * Returns null while no TextToSpeech instance exists yet.
	 */
	static String spoken() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		return tts == null ? null : shadowOf(tts).getLastSpokenText();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done answers true, for at most 5 seconds. */
	static void await(Callable<Boolean> done) throws Exception {
		// Up to 500 rounds of a 10 ms sleep followed by a looper idle, about 5 seconds, so
		// background threads can post their results.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			idle();
		}
		// Checks once more after the loop, so a condition met on the final round still passes.
		if (!done.call())
			throw new AssertionError("timed out");
	}

	/** An installed app with a launcher activity. */
	static void installApp(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		// Registers a launcher activity, so the app shows up in launcher queries.
		addActivity(packageName, new IntentFilter(Intent.ACTION_MAIN), Intent.CATEGORY_LAUNCHER);
	}

	static void addActivity(String packageName, IntentFilter filter, String category) {
		// The component is always the package name plus ".Main", so one package gets at most one
		// activity here.
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
		// Adds the category to the caller's filter object before registering it.
		filter.addCategory(category);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
	}
}
