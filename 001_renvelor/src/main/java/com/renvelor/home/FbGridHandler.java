/*
 * Runs on the handler's thread and applies FbFeedLoader's messages to a fixed five-slot grid in
 * the activity. arg1 picks the slot's four views (0 to 4 map to ids ending 1 to 5), and what picks
 * which one is filled from msg.obj. Views are looked up on every message rather than cached, so
 * the handler holds only the activity reference.
 */
package com.renvelor.home;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FbGridHandler extends Handler {
	final ShowFBActivity activity;

	FbGridHandler(ShowFBActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {

		// Any message hides the loading spinner, so it vanishes as soon as the first piece of the
		// first post arrives.
		activity.findViewById(R.id.grid_fb_spinner).setVisibility(View.GONE);

		TextView t_name = null;
		TextView t_desc = null;

		ImageView imgv_icon = null;
		ImageView imgv_image = null;

		switch (msg.arg1) {
		case 0:
			imgv_icon = (ImageView) activity.findViewById(R.id.grid_fb_1);

			imgv_image = (ImageView) activity.findViewById(R.id.grid_fb_1_img);

			t_name = (TextView) activity.findViewById(R.id.grid_fb_1_name);
			t_desc = (TextView) activity.findViewById(R.id.grid_fb_1_text);
			break;
		case 1:
			imgv_icon = (ImageView) activity.findViewById(R.id.grid_fb_2);

			imgv_image = (ImageView) activity.findViewById(R.id.grid_fb_2_img);

			t_name = (TextView) activity.findViewById(R.id.grid_fb_2_name);
			t_desc = (TextView) activity.findViewById(R.id.grid_fb_2_text);
			break;
		case 2:
			imgv_icon = (ImageView) activity.findViewById(R.id.grid_fb_3);

			imgv_image = (ImageView) activity.findViewById(R.id.grid_fb_3_img);

			t_name = (TextView) activity.findViewById(R.id.grid_fb_3_name);
			t_desc = (TextView) activity.findViewById(R.id.grid_fb_3_text);
			break;
		case 3:
			imgv_icon = (ImageView) activity.findViewById(R.id.grid_fb_4);

			imgv_image = (ImageView) activity.findViewById(R.id.grid_fb_4_img);

			t_name = (TextView) activity.findViewById(R.id.grid_fb_4_name);
			t_desc = (TextView) activity.findViewById(R.id.grid_fb_4_text);
			break;
		case 4:
			imgv_icon = (ImageView) activity.findViewById(R.id.grid_fb_5);

			imgv_image = (ImageView) activity.findViewById(R.id.grid_fb_5_img);

			t_name = (TextView) activity.findViewById(R.id.grid_fb_5_name);
			t_desc = (TextView) activity.findViewById(R.id.grid_fb_5_text);
			break;

		default:
			break;
		}

		switch (msg.what) {
		case 0:
			imgv_icon.setImageBitmap((Bitmap) msg.obj);
			break;
		case 1:
			// The author line is upper-cased with the default locale.
			t_name.setText(String.valueOf(msg.obj).toUpperCase());
			break;
		case 2:
			t_desc.setText(String.valueOf(msg.obj));
			t_desc.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		case 3:
			// CENTER_CROP fills the image view and trims the overflow, whether the bitmap is a
			// post picture or a page cover.
			imgv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgv_image.setImageBitmap((Bitmap) msg.obj);
			break;
		case 4:
			final String link = String.valueOf(msg.obj);

			// Post links attach to the large image, not the text; a post without a link keeps
			// whatever listener the slot already had.
			imgv_image.setOnClickListener(new FbLinkClickListener(this, link));
			break;
		}
	}

}
