/*
 * Drives the updater activity and the root-shell scripts it runs on a prepared device. A marker
 * file on /sdcard says the update already ran, the su log records every command piped to su, and
 * the SU_DMESG file feeds the kernel-log scan. Before each test the web requests are redirected
 * and the marker and log are reset; afterwards a build.prop the test wrote is removed. Box model,
 * installed home version and marker decide whether the changes screen, the activation-key screen
 * or an abort toast appears, and the update test compares the exact script sent to su.
 */
package com.renvelor.nova.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvelor.stubs.WebStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * If this file exists, the activity reports that it is already up to date and finishes; the
	 * boot receiver test uses the same file.
	 */
	static final File MARKER = new File("/sdcard/nova850.update");
	/**
	 * The path comes from the SU_LOG environment variable; if that is unset, new File(null) throws
	 * and the class fails to load.
	 */
	static final File SU_LOG = new File(System.getenv("SU_LOG"));
	static final File BUILD_PROP = new File("/system/build.prop");
	/**
	 * Written to /system/build.prop only when the box has none, so the cleanup can tell its own
	 * file from a real one by content.
	 */
	static final String TEST_PROP = "ro.product.model=MK808\nro.sf.lcd_density=240\nro.build.id=test\n";

	@Before
	public void device() throws Exception {
		WebStandIn.install(Files.createTempDirectory("web").toFile());
		MARKER.delete();
		// Truncating the log means each test reads only the commands it caused.
		Files.write(SU_LOG.toPath(), new byte[0]);
	}

	@After
	public void removeTestBuildProp() throws Exception {
		// A build.prop is deleted only if its content is exactly TEST_PROP, so a real one
		// survives.
		if (BUILD_PROP.exists() && new String(Files.readAllBytes(BUILD_PROP.toPath())).equals(TEST_PROP))
			BUILD_PROP.delete();
		new File("/sdcard/build.prop.work").delete();
	}

	/**
	 * Registers com.renvelor.home with the given versionCode, which the activity and the boot
	 * receiver read to choose a path; the tests use 850, 860 and 869.
	 */
	static void installHome(int versionCode) {
		PackageInfo home = new PackageInfo();
		home.packageName = "com.renvelor.home";
		home.versionCode = versionCode;
		home.applicationInfo = new ApplicationInfo();
		home.applicationInfo.packageName = home.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(home);
	}

	/**
	 * Reads the private ap6210 flag by reflection; the tests show it is set only when the kernel
	 * log names that chip.
	 */
	static boolean ap6210(MainActivity activity) {
		return ReflectionHelpers.getField(activity, "ap6210");
	}

	/** The changes screen, enabled once the kernel-log scan through su has answered. */
	private MainActivity changesScreen(String model, String dmesg) throws Exception {
		ShadowBuild.setModel(model);
		ShadowBuild.setFingerprint("renvelor/nova/" + model + ":4.2.2/test");
		// With a null dmesg the log holds a line without the chip name, so the flag stays false.
		Files.write(new File(System.getenv("SU_DMESG")).toPath(), (dmesg != null ? dmesg : "<6>[0.1] usb: ok\n").getBytes());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(Build.FINGERPRINT, ((TextView) activity.findViewById(R.id.textTop)).getText().toString());
		Button button = (Button) activity.findViewById(R.id.button1);
		// Polls up to 500 times at 10 ms, about five seconds, running queued main-looper tasks
		// each round so the scan's answer can enable the button.
		for (int i = 0; i < 500 && !button.isEnabled(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(button.isEnabled());
		return activity;
	}

	@Test
	public void outdatedBoxShowsChangesAndScansKernelLog() throws Exception {
		// Only the second box's kernel log names the chip; the third run shows that a box with
		// home at version 850 still gets the changes screen.
		assertFalse(ap6210(changesScreen("nova", null)));
		assertTrue(ap6210(changesScreen("nova q", "<6>[1.2] AP6210: wifi chip found\n")));
		installHome(850);
		assertFalse(ap6210(changesScreen("MK808", null)));
	}

	@Test
	public void rev3BoxWithOldHomeShowsManualScreen() {
		// A rev3 model with home at 869 gets the activation-key screen instead, and the activity
		// stays open.
		installHome(869);
		ShadowBuild.setModel("nova rev3");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.pw));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void upToDateBoxAborts() throws Exception {
		// With the marker present, the activity toasts that it is up to date and finishes.
		Files.write(MARKER.toPath(), "done\n".getBytes());
		ShadowBuild.setModel("nova");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("moui already up-to-date. Aborting ...", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		MARKER.delete();
	}

	/** The activation-key check refuses these keys and leaves the manual screen as it is. */
	@Test
	public void refusedKeysLeaveManualScreen() {
		installHome(869);
		ShadowBuild.setModel("nova rev3");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (String key : new String[] { "1234", "11111111" }) {
			((EditText) activity.findViewById(R.id.pw)).setText(key);
			// Calls the button handler directly with a null view; both the four-digit and the
			// eight-digit key are refused.
			activity.activate(null);
			assertEquals("wrong auth key.", ShadowToast.getTextOfLatestToast());
			assertNotNull(activity.findViewById(R.id.pw));
		}
	}

	/** The auth ping names this box's ANDROID_ID. */
	@Test
	public void startSendsAuthPing() throws Exception {
		// The expected ping carries this id as its aid parameter.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "aid4711");
		ShadowBuild.setModel("Pixel");
		Robolectric.buildActivity(MainActivity.class).setup();
		String ping = "http://www.auth-service.example/api/auth.php?app=com.renvelor.nova.updater&aid=aid4711";
		// The ping is sent in the background, so the test polls the recorded requests for up to
		// about five seconds.
		for (int i = 0; i < 500 && !WebStandIn.requests().contains(ping); i++)
			Thread.sleep(10);
		assertTrue(WebStandIn.requests().contains(ping));
	}

	private static String suCommands() throws Exception {
		// Waits until the log ends with the exit line that closes every script, so the whole
		// script has been written before it is read.
		for (int i = 0; i < 500 && !new String(Files.readAllBytes(SU_LOG.toPath())).endsWith("exit\n"); i++)
			Thread.sleep(10);
		return new String(Files.readAllBytes(SU_LOG.toPath()));
	}

	private static void assertSuSent(String expected) throws Exception {
		File su = null;
		// Takes the first executable su on PATH, the way a shell would, to prove the commands
		// reached the logging su under stubs/bin.
		for (String dir : System.getenv("PATH").split(":")) {
			if (su == null && new File(dir, "su").canExecute())
				su = new File(dir, "su");
		}
		assertTrue("su must be the stand-in: " + su, su.getCanonicalPath().endsWith("stubs/bin/su"));
		assertEquals(expected, suCommands());
	}

	/** The update script reaches su in order, and build.prop is rewritten. */
	@Test
	public void writeUpdateSendsScriptToSu() throws Exception {
		// The test build.prop is written only if none exists, and the After method removes it
		// again.
		if (!BUILD_PROP.exists()) {
			BUILD_PROP.getParentFile().mkdirs();
			Files.write(BUILD_PROP.toPath(), TEST_PROP.getBytes());
		}
		String head = "mount -o rw,remount /system\n"
				+ "mount -o rw,remount /dev/block/mtdblock8 /system\nmount -o rw,remount /dev/block/mtd8 /system\n"
				+ "pm clear com.renvelor.home\n"
				+ "rm /system/app/moui.apk\nrm /system/app/Moui.apk\nrm /system/app/_moui.apk\nrm /system/app/YT_4.4.11_v5b_inverted.apk\n";
		String tail = "cp /sdcard/flash_image /system/bin/flash_image\nchmod 775 /system/bin/flash_image\n";
		String end = "cat /sdcard/build.prop > /system/build.prop\nchmod 755 /system/build.prop\nrm /sdcard/build.pro*\n"
				+ "cat /sdcard/moui.apk > /system/app/moui.apk\ncat /sdcard/setup.apk > /system/app/setup.apk\n"
				+ "rm /sdcard/moui.apk\nrm /sdcard/setup.apk\n"
				+ "chmod 755 /system/app/moui.apk\nchmod 755 /system/app/setup.apk\nchmod 755 /system/app/cc.apk\n"
				+ "echo \"done\" > /sdcard/nova850.update\nreboot\nexit\n";

		installHome(850);
		MainActivity activity = changesScreen("MK808", null);
		// Waits for the scan's own su session to finish and clears the log, so only the update
		// script is compared.
		suCommands();
		Files.write(SU_LOG.toPath(), new byte[0]);
		Button button = (Button) activity.findViewById(R.id.button1);
		button.performClick();
		assertEquals("updating", button.getText().toString());
		assertFalse(button.isEnabled());
		assertEquals("Waiting for reboot ...", ShadowToast.getTextOfLatestToast());
		// The MK808 box without the chip copies cc.apk in and flashes no kernel; its build.prop
		// gets density 180 and model nova.
		assertSuSent(head + "cat /sdcard/cc.apk > /system/app/cc.apk\nrm /sdcard/cc.apk\n" + tail + end);
		String prop = new String(Files.readAllBytes(new File("/sdcard/build.prop").toPath()));
		assertTrue(prop.contains("ro.sf.lcd_density=180\n") && prop.contains("ro.product.model=nova\n"));

		// The nova q box with the chip removes cc.apk instead and flashes the chip's kernel image,
		// and its build.prop keeps model MK808.
		activity = changesScreen("nova q", "AP6210 found\n");
		suCommands();
		Files.write(SU_LOG.toPath(), new byte[0]);
		activity.findViewById(R.id.button1).performClick();
		assertSuSent(head + "rm /system/app/cc.apk\n" + tail
				+ "flash_image kernel /sdcard/kernel_marvin_mk802iv_ap6210_cfgia_vsfsam_gpu600h_1080p.img\n"
				+ "rm /sdcard/kernel_marvin_mk802iv_ap6210_cfgia_vsfsam_gpu600h_1080p.img\n" + end);
		prop = new String(Files.readAllBytes(new File("/sdcard/build.prop").toPath()));
		assertTrue(prop.contains("ro.sf.lcd_density=180\n") && prop.contains("ro.product.model=MK808\n"));
	}

	@Test
	public void writeUpdateWithoutBuildPropShowsError() throws Exception {
		// The box must have no build.prop, so the read fails and the error toast names
		// FileNotFoundException.
		assertFalse("the test needs a box without /system/build.prop", BUILD_PROP.exists());
		MainActivity activity = changesScreen("nova", null);
		activity.findViewById(R.id.button1).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error during update: java.io.FileNotFoundException"));
	}
}
