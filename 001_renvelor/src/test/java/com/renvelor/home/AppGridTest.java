/*
 * Robolectric tests of how the app table, the cached icon files and the grid follow installed
 * packages. install registers a package with a label and a blank 48x48 icon, entry finds an
 * AppDatabase row, and conditions that background work must reach go to Home.await. The tests
 * cover the first-start scan, grid order, paging, clicks and refresh, package broadcasts, and the
 * Play category lookup answered through WebStandIn.
 */
package com.renvelor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renvelor.home.adapter.GridPagerAdapter;
import com.renvelor.home.broadcast.PackageReceiver;
import com.renvelor.home.data.AppDatabase;
import com.renvelor.home.data.AppEntry;
import com.renvelor.home.data.PlayStoreChecker;
import com.renvelor.stubs.WebStandIn;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppGridTest {

	/**
	 * The path where the tests expect an app's icon to be cached, e.g.
	 * /mnt/sdcard/.moui/.org.example.alpha.
	 */
	private static File icon(String packageName) {
		return new File("/mnt/sdcard/.moui/." + packageName);
	}

	private static void install(String packageName, String label) {
		Home.installApp(packageName, label);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(packageName,
				new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
		// Deleting the old file means exists() only turns true once the code under test writes the
		// icon again.
		icon(packageName).delete();
	}

	private static AppEntry entry(AppDatabase db, String packageName) {
		for (AppEntry app : db.getApps())
			if (app.packageName.equals(packageName))
				return app;
		return null;
	}

	@Test
	public void firstStartScansLaunchableApps() throws Exception {
		install("org.example.alpha", "Alpha");
		install("org.example.beta", "Beta");
		final AppDatabase db = new AppDatabase(RuntimeEnvironment.getApplication());
		db.addApp("org.example.beta");
		final MainActivity activity;
		// the scan waits for the package list while the start is checked
		synchronized (ReflectionHelpers.getStaticField(ShadowPackageManager.class, "lock")) {
			// The ticker is read while the lock is still held, since leaving the lock lets the
			// scan finish and show scan_ended.
			activity = Home.start(false);
			assertEquals(activity.getString(R.string.scan_started), ((TextView) activity.findViewById(R.id.ticker)).getText().toString());
		}
		final TextView ticker = (TextView) activity.findViewById(R.id.ticker);
		// The scan counts as finished only when the flag, the ticker, the icon file and its stored
		// path all agree, as they may be set at different moments.
		Home.await(() -> PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isLoadedDB", false)
				&& ticker.getText().toString().equals(activity.getString(R.string.scan_ended))
				&& icon("org.example.alpha").exists() && db.getIconPath("org.example.alpha").length() > 0);
		// alpha had no row and got one with 1 launch from the scan, beta's earlier row keeps 0,
		// and the launcher's own package gets none.
		assertEquals(1, entry(db, "org.example.alpha").launches);
		assertEquals(0, entry(db, "org.example.beta").launches);
		assertEquals(null, entry(db, "com.renvelor.home"));
		assertEquals(icon("org.example.alpha").getPath(), db.getIconPath("org.example.alpha"));

		// isLoadedDB is now set, so a second start does not scan and gamma gets no row; the 300 ms
		// sleep leaves time for a scan to show up had one run.
		install("org.example.gamma", "Gamma");
		Robolectric.buildActivity(MainActivity.class).setup();
		Thread.sleep(300);
		assertEquals(null, entry(db, "org.example.gamma"));
	}

	@Test
	public void gridPagesMostLaunchedFirstAndLaunchesApps() throws Exception {
		WebStandIn.install(Files.createTempDirectory("web").toFile());
		final AppDatabase db = new AppDatabase(RuntimeEnvironment.getApplication());
		ShowGridActivity empty = Robolectric.buildActivity(ShowGridActivity.class).setup().get();
		final View emptyLabel = empty.findViewById(R.id.showgrid_tv_empty);
		Home.await(() -> emptyLabel.getVisibility() == View.VISIBLE);

		// Nine apps labelled App A to App I; one launch of app5 makes it sort first.
		for (int i = 0; i < 9; i++) {
			install("org.example.app" + i, "App " + (char) ('A' + i));
			db.addApp("org.example.app" + i);
		}
		db.launchApp("org.example.app5");
		ActivityController<ShowGridActivity> grid = Robolectric.buildActivity(ShowGridActivity.class).setup();
		final ShowGridActivity activity = grid.get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		Home.await(() -> pager.getAdapter() != null);
		GridPagerAdapter adapter = activity.gridAdapter;
		// Nine apps fill two pages, and the test expects app5 at index 0 and App A at index 9 of
		// items, which therefore holds at least ten entries.
		assertEquals(2, adapter.getCount());
		assertEquals("org.example.app5", adapter.items.get(0).packageName);
		assertEquals("App A", adapter.items.get(9).label);
		assertEquals(View.GONE, activity.findViewById(R.id.showgrid_tv_empty).getVisibility());
		TableLayout lastPage = (TableLayout) adapter.instantiateItem(pager, 1);
		assertEquals(1, lastPage.getChildCount());

		TableLayout first = (TableLayout) pager.getChildAt(0);
		ImageView top = (ImageView) ((View) ((TableRow) first.getChildAt(0)).getChildAt(0)).findViewById(R.id.ic_list_item_image);
		assertNotNull(top.getDrawable());
		Home.await(() -> icon("org.example.app5").exists() && db.getIconPath("org.example.app5").length() > 0);
		// The click starts app5 and raises its row to 2 launches, while the item in adapter.items
		// keeps 1, hence the +1 in the check.
		top.performClick();
		assertEquals("org.example.app5", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
		assertEquals(2, adapter.items.get(0).launches + 1);
		assertEquals(2, entry(db, "org.example.app5").launches);
		top.performLongClick();
		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals(Uri.parse("package:org.example.app5"), uninstall.getData());

		install("org.example.late", "Late");
		db.addApp("org.example.late");
		// A row added while the grid is open shows up after the main looper idles for two seconds:
		// items grow to 20 and a view is tagged with the new package.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(20, adapter.items.size());
		assertNotNull(pager.findViewWithTag("org.example.late"));
		grid.destroy();
		List<AppEntry> items = adapter.items;
		// After destroy, four more idle seconds leave adapter.items the same list object, so no
		// refresh reached the destroyed grid.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertSame(items, adapter.items);
	}

	/** Robolectric registers the manifest's receiver without its data scheme, so the broadcast names it. */
	private static void packageChanged(Intent intent) {
		// setClassName makes the intent explicit to PackageReceiver, and Home.idle follows so the
		// checks see what the receiver did.
		RuntimeEnvironment.getApplication().sendBroadcast(intent.setClassName(RuntimeEnvironment.getApplication(), PackageReceiver.class.getName()));
		Home.idle();
	}

	@Test
	public void packageChangesUpdateTableAndCategory() throws Exception {
		WebStandIn.install(Files.createTempDirectory("web").toFile());
		// This Play page links to category GAME_RACING with the text Racing; from it the row is
		// expected to get displayType Racing and type 1.
		WebStandIn.put("https://play.google.com/store/apps/details?id=org.example.racer&hl=en",
				"<html>\n<a class=\"category\" href=\"/store/apps/category/GAME_RACING?feature=category-nav\">Racing</a>\n</html>");
		final AppDatabase db = new AppDatabase(RuntimeEnvironment.getApplication());
		install("org.example.racer", "Racer");
		packageChanged(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.racer")));
		Home.await(() -> entry(db, "org.example.racer") != null && "Racing".equals(entry(db, "org.example.racer").displayType)
				&& entry(db, "org.example.racer").type == 1);

		packageChanged(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.service")));
		Home.idle();
		assertEquals(null, entry(db, "org.example.service"));

		// A one-byte file at racer's icon path lets the test see REMOVED delete it along with the
		// row.
		Files.write(icon("org.example.racer").toPath(), new byte[] { 1 });
		packageChanged(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.racer")));
		Home.idle();
		assertEquals(null, entry(db, "org.example.racer"));
		assertFalse(icon("org.example.racer").exists());
	}

	/** A Play page that can't be read leaves the plain icon cached. */
	@Test
	public void unreadableCategoryCachesPlainIcon() throws Exception {
		WebStandIn.install(Files.createTempDirectory("web").toFile());
		// This link's href has no /category/ path, and the row is expected to get displayType
		// Tools with type 0, unlike the racer case.
		WebStandIn.put("https://play.google.com/store/apps/details?id=org.example.tools&hl=en",
				"<a href=\"x?feature=category-nav\">Tools</a>");
		final AppDatabase db = new AppDatabase(RuntimeEnvironment.getApplication());
		install("org.example.tools", "Tools");
		// gone has no Play page registered, yet its icon is expected to be cached with its path
		// stored.
		install("org.example.gone", "Gone");
		db.addApp("org.example.tools");
		db.addApp("org.example.gone");
		ShowGridActivity activity = Robolectric.buildActivity(ShowGridActivity.class).setup().get();
		PlayStoreChecker checker = activity.getPlayStoreChecker();
		checker.fetchCategory("org.example.tools");
		checker.fetchCategory("org.example.gone");
		Home.await(() -> "Tools".equals(entry(db, "org.example.tools").displayType)
				&& icon("org.example.gone").getPath().equals(db.getIconPath("org.example.gone")));
		assertEquals(0, entry(db, "org.example.tools").type);
		assertTrue(icon("org.example.gone").exists());
		List<AppEntry> apps = db.getApps();
		// Category lookups add no rows: the table still holds exactly its two apps.
		assertTrue(apps.size() == 2);
	}
}
