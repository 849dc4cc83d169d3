/*
 * Rewrites the labelled 350 by 171 icon file for a package in the background, the same way
 * IconDownloadThread does, and records its path. scheduleRecheck starts it when GridPagerAdapter
 * could not read the saved file.
 */
package com.renvelor.home.data;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.renvelor.home.util.ImageUtils;

import java.io.FileOutputStream;

class IconUpdateThread extends Thread {
	private final String
		packageName;
	final PlayStoreChecker
		owner;
	
	IconUpdateThread(PlayStoreChecker owner, String packageName) {
		this.owner = owner;
		this.packageName = packageName;
	}
	
	@Override
	public void run() {
		try {
		if (owner.activity != null) {
			String iconPath = "/mnt/sdcard/.moui/."
					+ packageName;

			Bitmap bitmap = ImageUtils.createLabelledImage(
					((BitmapDrawable) owner.database
							.getAppIcon(packageName)).getBitmap(), 350, 171,
					owner.database.getAppLabel(packageName));

			// Opening the stream truncates any earlier file at this path before the new PNG is
			// written.
			FileOutputStream out = new FileOutputStream(
					iconPath);

			bitmap.compress(
					Bitmap.CompressFormat.PNG,
					90, out);

			out.flush();
			out.close();

			owner.database.setIcon(packageName, iconPath);
		}
		} catch (Exception ex) { 
			// Failures are logged at debug level with only the package name, not the exception.
			Log.d("play", "updateImage create failed " + packageName);
		}
	}
}
