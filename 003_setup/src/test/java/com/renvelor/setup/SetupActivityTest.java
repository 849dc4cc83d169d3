/*
 * Walks the setup wizard from its Next button through the Wi-Fi picker to the launcher choice,
 * then checks each choice. The home launcher opens a control screen whose OK button starts it. The
 * default choice opens a store page. The third choice downloads an APK through DownloadManager and
 * opens it when a successful completion broadcast arrives. A shadow makes the download manager
 * resolve a finished download to its request's destination, and each test starts from a fresh
 * activity.
 */
package com.renvelor.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SetupActivityTest.CompletedDownloads.class)
public class SetupActivityTest {

	/** The host's download manager has no "destination" column: a successful download is its request's file. */
	@Implements(DownloadManager.class)
	public static class CompletedDownloads extends ShadowDownloadManager {
		@Implementation
		protected Uri getUriForDownloadedFile(long id) {
			ShadowRequest request = shadowOf(getRequest(id));
			return request.getStatus() == DownloadManager.STATUS_SUCCESSFUL ? request.getDestination() : null;
		}

		@Implementation
		protected String getMimeTypeForDownloadedFile(long id) {
			// Every id reports the APK mime type, whatever was requested.
			return "application/vnd.android.package-archive";
		}
	}

	private SetupActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
	}

	private void installHome() {
		// Registers a launcher activity in the home package, so the wizard finds the home app
		// installed.
		ComponentName home = new ComponentName("com.renvelor.home", "com.renvelor.home.MainActivity");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(home);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(home, filter);
	}

	/** Next asks for the Wi-Fi picker, and its result shows the launcher choice. */
	private void toLauncherChoice() {
		activity.findViewById(R.id.buttonNext).performClick();
		// The picker is started for a result with request code 1, and receiveResult answers it
		// with RESULT_OK.
		assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		Intent wifi = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.net.wifi.PICK_WIFI_NETWORK", wifi.getAction());
		shadowOf(activity).receiveResult(wifi, Activity.RESULT_OK, null);
		// Focus on the home-launcher button shows that the choice screen is up.
		assertTrue(activity.findViewById(R.id.bMOUI).isFocused());
	}

	@Test
	public void mouiWithHomeInstalledShowsControlScreenAndFinitoLaunchesIt() {
		installHome();
		toLauncherChoice();
		activity.findViewById(R.id.bMOUI).performClick();
		Button ok = (Button) activity.findViewById(R.id.btOKMC);
		assertTrue(ok.isFocused());
		ok.performClick();
		// OK launches the home package and closes the wizard.
		assertEquals("com.renvelor.home", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mouiWithoutHomeShowsError() {
		toLauncherChoice();
		activity.findViewById(R.id.bMOUI).performClick();
		// Without the home package, the error toast appears and the control screen never loads.
		assertEquals("error #101: Please select default Launcher, moui is broken", ShadowToast.getTextOfLatestToast());
		assertNull(activity.findViewById(R.id.btOKMC));
	}

	@Test
	public void defaultOpensStorePageAndFinishes() {
		toLauncherChoice();
		activity.findViewById(R.id.bDefault).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The wizard finishes after it opens a store view intent for another launcher's page.
		assertEquals("market://details?id=com.teslacoilsw.launcher", store.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void xbmcDownloadsAndOpensItWhenComplete() {
		toLauncherChoice();
		activity.findViewById(R.id.bxbmc).performClick();
		// A progress dialog with the message Download stays up while the download runs.
		ShadowProgressDialog dialog = shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog());
		assertEquals("Download", dialog.getMessage().toString());
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = shadowOf(dm).getRequest(0);
		assertEquals("https://mirrors.xbmc.org/releases/android/xbmc-12.2-Frodo-armeabi-v7a.apk",
				shadowOf(request).getUri().toString());
		assertTrue(shadowOf(request).getDestination().toString().endsWith("/InstallXBMC.apk"));
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

		// A broadcast for id 7, which the wizard never enqueued, is ignored: nothing starts and
		// the activity stays open.
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		// Id 0 is the first request the shadow hands out, matching getRequest(0) above.
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		ShadowLooper.idleMainLooper();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The view intent opens the download's destination, which is the URI the shadow returns.
		assertEquals(shadowOf(request).getDestination(), open.getData());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedXbmcDownloadShowsErrorAndStays() {
		toLauncherChoice();
		activity.findViewById(R.id.bxbmc).performClick();
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		// With a failed status, getUriForDownloadedFile returns null, and the wizard shows error
		// 102 and stays.
		shadowOf(shadowOf(dm).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		ShadowLooper.idleMainLooper();
		assertEquals("error #102: Download failed, please select another Launcher", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void copyAndInstallWithoutAssetShowsError() {
		// Called directly with an asset name that the test app does not ship, it toasts error 100
		// and keeps the wizard open.
		activity.copyAndInstall("launcher.apk");
		assertEquals("error #100: Launcher could not be started.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
