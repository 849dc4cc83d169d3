/*
 * Sends the boot-completed broadcast for a given box model and inspects the notifications that are
 * left, using the marker file and home-install helper from the activity test. An outdated box gets
 * an update notification whose tap opens the updater activity. A rev3 box with an old home gets a
 * separate urgent notice. A box that has the marker gets none.
 */
package com.renvelor.nova.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OnBootReceiverTest {

	private List<Notification> boot(String model) {
		Application app = RuntimeEnvironment.getApplication();
		ShadowBuild.setModel(model);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the receiver's work queued on the main looper before the notifications are read.
		ShadowLooper.idleMainLooper();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void outdatedBoxIsNotified() {
		MainActivityTest.MARKER.delete();
		List<Notification> notes = boot("nova");
		assertEquals(1, notes.size());
		assertEquals("moui 8.5 update", shadowOf(notes.get(0)).getContentTitle());
		assertEquals("Click notification to update", shadowOf(notes.get(0)).getContentText());
		// The first saved intent of the content intent shows which activity a tap would open.
		Intent open = shadowOf(notes.get(0).contentIntent).getSavedIntents()[0];
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void rev3BoxWithOldHomeGetsImportantUpdate() {
		MainActivityTest.installHome(860);
		List<Notification> notes = boot("nova rev3");
		assertEquals(1, notes.size());
		assertEquals("IMPORTANT UPDATE", shadowOf(notes.get(0)).getContentTitle());
	}

	@Test
	public void upToDateBoxIsNotNotified() throws Exception {
		// The marker is written for this check and removed afterwards, so other tests see an
		// outdated box.
		Files.write(MainActivityTest.MARKER.toPath(), "done\n".getBytes());
		assertTrue(boot("nova").isEmpty());
		MainActivityTest.MARKER.delete();
	}
}
