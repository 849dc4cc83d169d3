/*
 * Chooses by the intent's MIME type: an image/ type starts an ImageDownloadTask into a new
 * ImageView. Anything else, a missing type included, plays the URL with a MediaPlayer whose
 * completion goes to ResultCompletionListener, and onDestroy releases that player.
 */
package com.renvelor.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

/**
 * Views an image URL, or plays a media URL and closes when the playback ends.
 */
public class ShowResultActivity extends Activity {

	String url;
	Bitmap bitmap;
	ImageDownloadTask imageLoader;
	ImageView imageView;
	private MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getDataString();
		String type = getIntent().getType();
		if (type != null && type.startsWith("image/")) {
			imageView = new ImageView(this);
			imageLoader = new ImageDownloadTask(this, imageView, 1);
			imageLoader.execute(url);
		} else {
			try {
				player = new MediaPlayer();
				player.setDataSource(this, Uri.parse(url));
				player.setOnCompletionListener(new ResultCompletionListener(this));
				// prepare blocks until the source is ready; any failure in this block is logged
				// and the activity finishes at once.
				player.prepare();
				player.start();
			} catch (Exception e) {
				Log.e("result", "can't play " + url + ": " + e);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}
}
