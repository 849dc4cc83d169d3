/*
 * Renders the app's icon and label into a 350 by 171 image in the background, saves it as a PNG
 * under /mnt/sdcard/.moui, and records the path with setIcon.
 */
package com.renvelor.home.data;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.renvelor.home.util.ImageUtils;

import java.io.FileOutputStream;

class IconDownloadThread extends Thread {
	private final String
		packageName;
	final PlayStoreChecker
		owner;
	
	IconDownloadThread(PlayStoreChecker owner, String packageName) {
		this.owner = owner;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		try {
			// Nothing is written while the checker has no activity.
			if (owner.activity != null) {
				String iconPath = "/mnt/sdcard/.moui/." + packageName;

				Bitmap bitmap = ImageUtils.createLabelledImage(
						((BitmapDrawable) owner.database.getAppIcon(packageName))
								.getBitmap(), 350, 171, owner.database
								.getAppLabel(packageName));

				FileOutputStream out = new FileOutputStream(iconPath);

				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

				out.flush();
				out.close();

				// The path is stored only after a successful write. A null icon, or one that is
				// not a BitmapDrawable, throws before the file is opened and is only logged.
				owner.database.setIcon(packageName, iconPath);
			}
		} catch (Exception e) {
			Log.e("#e during downloadBitmap", e.toString());
		}
	}
}
