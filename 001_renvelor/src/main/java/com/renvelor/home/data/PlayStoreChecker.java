/*
 * Holds the activity and database that the background threads in this package share, and starts
 * those threads: the full scan, icon renders, icon rewrites and category lookups. The threads read
 * these package-private fields directly. loading is true from startScan until the scan thread
 * finishes.
 */
package com.renvelor.home.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import com.renvelor.home.MainActivity;

import java.util.Vector;

@SuppressLint("SdCardPath")
public class PlayStoreChecker {
	
	final String
		categoryMarker = "feature=category-nav\">";
	
	Activity
		activity;
	AppDatabase
		database;
	boolean
		loading = false;
	
	public PlayStoreChecker(Activity activity, AppDatabase database) {
		this.activity = activity;
		this.database = database;
	}
	
	/**
	 * A null list counts as containing nothing, and the check walks the list linearly.
	 */
	final boolean containsPackage(Vector<AppEntry> apps, String packageName) {
		if (apps == null) {
			return false;
		}
		
		for (AppEntry app : apps) {
			if (app.packageName.equals(packageName)) {
				return true;
			}
		}
	
		return false;
	}
	
	static String buildPlayUrl(String packageName) {
		// Requests English, so category names match the English strings that CategoryFetchThread
		// compares.
		return "https://play.google.com/store/apps/details?id="
				+ packageName +"&hl=en";
	}
	
	
	public void startScan(SharedPreferences prefs) {
		loading = true;

        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = 1;
        
        // Only a MainActivity gets the arg2 1 start message and the scan thread.
        if (activity instanceof MainActivity) {
        	((MainActivity) activity).tickerHandler.sendMessage(msg);
        	new AppScanThread(this, prefs).start();
        }
        
	}
	
	public void scheduleRecheck(String packageName) {
		Log.d("play", "scheduling recheck " + packageName);
		// Every call starts its own thread, and nothing merges repeated requests for the same
		// package.
		new IconUpdateThread(this, packageName).start();

	}
	
	public void fetchCategory(String packageName) {
		
		new CategoryFetchThread(this, packageName).start();
		
	}
	
	public void downloadIcon(String packageName) {

		new IconDownloadThread(this, packageName).start();

	}
	
	

}
