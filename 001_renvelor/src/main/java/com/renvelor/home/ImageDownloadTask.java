/*
 * Downloads one image URL off the main thread and decodes it with a chosen inSampleSize into
 * activity.bitmap. On the main thread it puts the result into the image view and makes that view
 * the activity's whole content. Oversized or out-of-memory decodes start a new task with a larger
 * sample size.
 */
package com.renvelor.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

	/**
	 * Held weakly so a pending task does not keep the view alive; showBitmap skips drawing once it
	 * is gone.
	 */
	private final WeakReference<ImageView> imageViewRef;
	final ShowResultActivity activity;
	private BitmapFactory.Options options = new BitmapFactory.Options();

	// Gibt an, welche Downsampling angewendet werden soll (2=50%)
	private int sampleSize = 1;

	public ImageDownloadTask(final ShowResultActivity activity, ImageView imageView, int sampleSize) {
		this.activity = activity;
		imageViewRef = new WeakReference<ImageView>(imageView);
		this.sampleSize = sampleSize;
	}

	protected Bitmap decodeBitmap(String... params) {

		InputStream imageStream = null;
		Log.w("ImageDownloaderTask", "Query Sample:" + sampleSize + " URL:" + activity.url);
		options.inSampleSize = sampleSize;
		try {
			imageStream = new URL(params[0]).openStream();
			activity.bitmap = BitmapFactory.decodeStream(imageStream, null, options);
			// Dimensions above 4096 are turned into an OutOfMemoryError so they take the same
			// downsampling retry as a real one. If decoding yields null, this check throws and the
			// generic catch lets the method return null.
			if (activity.bitmap.getWidth() > 4096 || activity.bitmap.getHeight() > 4096)
				throw new OutOfMemoryError(
						"Bitmap exceeds DrawBuffer size -> Forcing Downsampling");

		} catch (OutOfMemoryError e) {
			// The new sample size is 2^(old+1): 1 becomes 4, and 4 becomes 32. The retry replaces
			// activity.imageLoader and shows its bitmap; this task returns none.
			activity.bitmap = null;
			activity.imageLoader = new ImageDownloadTask(activity, activity.imageView,
					(int) Math.pow(2, sampleSize + 1));
			activity.imageLoader.execute(activity.url);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (imageStream != null) {
				try {
					imageStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return activity.bitmap;
	}

	/**
	 * A cancelled task is treated as a failed one. Null gives a red background, which is what a
	 * task that handed off to a retry shows until the retry's own result replaces it.
	 */
	protected void showBitmap(Bitmap bitmap) {
		if (isCancelled()) {
			bitmap = null;
		}

		if (imageViewRef != null) {
			ImageView imageView = imageViewRef.get();
			if (imageView != null) {
				if (bitmap != null) {
					activity.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageView.setBackgroundColor(Color.BLACK);
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setBackgroundColor(Color.RED);
				}
				activity.setContentView(imageView);
			}
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return decodeBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		showBitmap(bitmap);
	}
}
