/*
 * Starts the updater on a model that is not a supported box and prints its first screen's view
 * tree. The test checks that the activity stays open on the checking message and shows neither the
 * changes screen nor the key screen.
 */
package com.renvelor.nova.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvelor.stubs.WebStandIn;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Starts the updater's launcher activity and prints what its first screen holds (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartUpdateTest {

	@Test
	public void startOnAnotherDeviceStaysOnFirstScreen() throws Exception {
		WebStandIn.install(new File("target/web"));
		ShadowBuild.setModel("Pixel");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		print(activity.findViewById(android.R.id.content), "");
		assertFalse(activity.isFinishing());
		// The message is read as the first child of the first child of the content view, so a
		// change to the layout's nesting breaks this lookup.
		assertEquals("Checking this box …", ((TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString());
		assertTrue(activity.findViewById(R.id.textTop) == null && activity.findViewById(R.id.pw) == null);
	}

	/**
	 * Unlike the home test's printer, this one also prints gone views and their children.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName()
				+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
