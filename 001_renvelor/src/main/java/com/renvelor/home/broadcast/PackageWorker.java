/*
 * Fetches a newly added package's store category and icon into the shared database on its own
 * thread. Any failure is logged and ends the worker, leaving the record as the receiver stored it.
 */
package com.renvelor.home.broadcast;

import android.util.Log;

import com.renvelor.home.data.AppDatabase;
import com.renvelor.home.data.PlayStoreChecker;

class PackageWorker extends Thread {
    final PackageReceiver receiver;
    private final AppDatabase store;
    private final String packageName;

    PackageWorker(PackageReceiver receiver, AppDatabase store, String packageName) {
        this.receiver = receiver;
        this.store = store;
        this.packageName = packageName;
    }
    public void run() {
        try {
            PlayStoreChecker playStoreChecker = new PlayStoreChecker(null, store);
            playStoreChecker.fetchCategory(packageName);
            playStoreChecker.downloadIcon(packageName);

        } catch (Exception e) {
            Log.e(getClass().getName(), e+"");
        }
    }
}
