/*
 * Starts the setup wizard and prints its first screen, including each spinner's entries and which
 * views are hidden. The test then checks that the welcome text shows, the fade view is gone, and
 * the language spinner offers five entries, from English at the start to Russian at the end.
 */
package com.renvelor.setup;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the wizard's launcher activity and prints what its first screen holds (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartSetupTest {

	@Test
	public void startShowsWelcomeScreen() {
		SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
		View root = activity.findViewById(android.R.id.content);
		print(root, "");
		assertEquals(View.GONE, activity.findViewById(R.id.qFade).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView1).getVisibility());
		Spinner spinner = (Spinner) activity.findViewById(R.id.comboBox2);
		assertEquals(5, spinner.getCount());
		assertEquals("English", spinner.getItemAtPosition(0).toString());
		assertEquals("Русский", spinner.getItemAtPosition(4).toString());
	}

	private static void print(View view, String indent) {
		// A spinner's adapter entries are listed on its own line, and its child views are not
		// walked.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (view instanceof Spinner) {
			for (int i = 0; i < ((Spinner) view).getCount(); i++)
				text += " [" + ((Spinner) view).getItemAtPosition(i) + "]";
		}
		System.out.println(indent + view.getClass().getSimpleName() + text
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup && !(view instanceof Spinner)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
