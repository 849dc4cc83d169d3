/*
 * Keeps the app database in step with package installs and removals. An added package is stored
 * only if it has a launcher launch intent; a background worker then fills in its category and
 * icon. A removed package is deleted from the store.
 */
package com.renvelor.home.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.renvelor.home.data.AppDatabase;

public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context c, Intent intent) {

        AppDatabase store = new AppDatabase(c);

        Uri data = intent.getData();
        // For package broadcasts the data URI has the form package:name, so the scheme-specific
        // part is the package name.
        String packageName = data.getEncodedSchemeSpecificPart();

        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {

            if (c.getPackageManager().getLaunchIntentForPackage(packageName) != null && c.getPackageManager().getLaunchIntentForPackage(packageName).hasCategory(Intent.CATEGORY_LAUNCHER)) {
                store.addApp(packageName);
                PackageWorker worker = new PackageWorker(this, store, packageName);
                worker.start();

            }
        } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            store.removeApp(packageName);
            Log.i("deleted", packageName);
        }


    }
}
