/*
 * Fetches an app's store page in the background and takes the category link text after a fixed
 * marker. It saves that text as d_type and sets type to 1 for the six game categories, or to 0
 * otherwise. If the fetch or the parse fails, it instead saves the plain launcher icon as a PNG
 * and records that path.
 */
package com.renvelor.home.data;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;

class CategoryFetchThread extends Thread {
	
	private final String
		packageName;
	final PlayStoreChecker
		owner;
	
	CategoryFetchThread(PlayStoreChecker owner, String packageName) {
		this.owner = owner;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		try {
			URL url = new URL(PlayStoreChecker.buildPlayUrl(packageName));
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					url.openStream()));
			String line = null, page = null;
			while ((line = reader.readLine()) != null) {
				page += line;
			}
			reader.close();
			// A page without the marker takes the icon fallback below, the same as a network
			// failure.
			if (!page.contains(owner.categoryMarker))
				throw new Exception("no category in the page");
			
			int start = page.indexOf(owner.categoryMarker) + owner.categoryMarker.length();
			int end = page.indexOf("</a>", start);
			// Takes the text between the end of the marker and the next "</a>", so a link ending
			// in Racing</a> gives Racing.
			String type = page.substring(start, end);
			owner.database.setDisplayType(packageName, type);

			// Names are compared in their HTML-escaped form (&amp;) as they appear in the page
			// source. Only these six count as games (type 1).
			if (type.equals("Arcade &amp; Action") ||
					type.equals("Brain &amp; Puzzle") ||
					type.equals("Cards &amp; Casino") ||
					type.equals("Casual") ||
					type.equals("Racing") ||
					type.equals("Sports Games")) {
				owner.database.setType(packageName, 1);
			} else {
				owner.database.setType(packageName, 0);
			}
			
		} catch (Exception ex) {

			try {
				if (owner.activity != null) {
					String iconPath = "/mnt/sdcard/.moui/."
							+ packageName;

					// The fallback writes the unlabelled launcher icon to the same path where the
					// icon threads put their labelled image, replacing that file.
					Bitmap bitmap = ((BitmapDrawable) owner.activity
							.getPackageManager().getApplicationIcon(
									packageName)).getBitmap();

					FileOutputStream out = new FileOutputStream(
							iconPath);

					bitmap.compress(
							Bitmap.CompressFormat.PNG,
							90, out);

					out.flush();
					out.close();

					// setIcon runs only after the file is written and closed. Any failure here,
					// including an icon that is not a BitmapDrawable, is dropped without a log.
					owner.database.setIcon(packageName, iconPath);
				}
			} catch (Exception e1) {
			}
		}

	}	
}
