/*
 * Runs in the background to add every launchable app that is not yet stored, starting an icon
 * render for each one. When done, it marks the scan complete in preferences and tells
 * MainActivity's tickerHandler. The stored list is read once before the loop, so that snapshot
 * does not include apps added during the loop.
 */
package com.renvelor.home.data;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Message;

import com.renvelor.home.MainActivity;

import java.io.File;
import java.util.Vector;

class AppScanThread extends Thread {
	private final SharedPreferences
		prefs;
	final PlayStoreChecker
		owner;
	
	AppScanThread(PlayStoreChecker owner, SharedPreferences prefs) {
		this.owner = owner;
		this.prefs = prefs;
	}
	
	@Override
	public void run() {
        (new File("/mnt/sdcard/.moui")).mkdir();

        // This may be null for an empty table, which containsPackage accepts.
        Vector<AppEntry> apps = owner.database.getAllApps();

        for (ApplicationInfo app : owner.database.getInstalledApps()) {
            // Skips apps that have no launch intent, which also keeps the hasCategory call below
            // off a null intent.
            if ((owner.activity.getPackageManager().getLaunchIntentForPackage(app.packageName) == null)) {
                continue;
            }

            if (owner.containsPackage(apps, app.packageName)) {
                continue;
            }

            if (app.packageName.equals("com.renvelor.home")) {
            	continue;
            }


            if (!owner.activity.getPackageManager().getLaunchIntentForPackage(app.packageName).hasCategory("android.intent.category.LAUNCHER")) {
                continue;
            }

            
            try {
                owner.database.addApp(app.packageName);
                // New rows reach launches 1 straight away.
                owner.database.incrementLaunches(app.packageName);
                owner.downloadIcon(app.packageName);
            } catch (Exception ex) {
            }

            try {
				// Pauses 50 ms after each app that is not skipped, spacing out the icon threads
				// that downloadIcon starts.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }

        // commit writes synchronously, so the flag is stored before the done message goes out.
        prefs.edit().putBoolean("isLoadedDB", true).commit();
        
        Message msg = new Message();
        // arg2 0 here follows the arg2 1 that startScan sent. The cast holds because startScan
        // only starts this thread for a MainActivity.
        msg.arg1 = 3;
        msg.arg2 = 0;
        ((MainActivity) owner.activity).tickerHandler.sendMessage(msg);

        // Clears the flag that startScan set.
        owner.loading = false;
	}	
}
