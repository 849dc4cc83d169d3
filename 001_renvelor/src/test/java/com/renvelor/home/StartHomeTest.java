/*
 * Builds the home activity under Robolectric with web calls served from target/web, prints its
 * visible view tree, and checks how focus drives the button animations. A focused button grows to
 * 1.3 times its scale. Moving focus to the settings entry shrinks it back and fades the five main
 * buttons to transparent. The main looper is advanced one second after each focus change so the
 * animations end before their values are read.
 */
package com.renvelor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvelor.stubs.WebStandIn;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the home screen and prints what it holds (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {

	@Test
	public void homeScreenShowsButtonsAndAnimatesFocus() {
		WebStandIn.install(new File("target/web"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		print(activity.findViewById(android.R.id.content), "");

		View apps = activity.findViewById(R.id.bApps);
		assertEquals(View.VISIBLE, apps.getVisibility());
		apps.requestFocus();
		// The animations run on the main looper, so without this idle the scale would not yet have
		// reached its target.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1.3f, apps.getScaleX(), 0.01f);

		activity.findViewById(R.id.bMSettings).requestFocus();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1f, apps.getScaleX(), 0.01f);
		// While the settings entry has focus, each of these five buttons must be fully transparent
		// and the entry itself fully opaque.
		for (int id : new int[] { R.id.bApps, R.id.bMovies, R.id.bMusic, R.id.bPlay, R.id.bSettings })
			assertEquals(0f, activity.findViewById(id).getAlpha(), 0.01f);
		assertTrue(activity.findViewById(R.id.bMSettings).getAlpha() == 1f);
	}

	static void print(View view, String indent) {
		// A gone view and its whole subtree are left out of the printout, and each nesting level
		// adds two spaces of indent.
		if (view.getVisibility() == View.GONE)
			return;
		System.out.println(indent + view.getClass().getSimpleName()
				+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
