/*
 * Fetches a Graph API query on its own thread and feeds up to five posts from the response's
 * "data" array to the activity's handler as Messages. Every message for a post carries arg1 = the
 * post's index (0 to 4), and what says which piece it is: 0 author picture, 1 author line, 2 body
 * text, 3 image, 4 link. These are the same codes FbGridHandler switches on. Images are loaded
 * here, before sending, so only finished values cross to the handler. A JSONException stops the
 * loop, leaving earlier posts delivered and later ones unsent.
 */
package com.renvelor.home;

import android.os.Message;

import com.fbgraph.api.GraphClient;
import com.renvelor.moui.data.FacebookImages;
import com.renvelor.moui.data.ImageSize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FbFeedLoader extends Thread {

	private final String query;
	final ShowFBActivity activity;

	FbFeedLoader(ShowFBActivity activity, String query) {
		this.activity = activity;
		this.query = query;
	}
	
	@Override
	public void run() {
		try {
			GraphClient fbgraph = new GraphClient();

			JSONObject fb_results = fbgraph.fetch(query);
			JSONArray jsonarray = fb_results.getJSONArray("data");

			// Caps at five; an empty array sends nothing, and three posts fill indices 0 to 2
			// only.
			for (int i = 0; i < Math.min(5, jsonarray.length()); i++) {
				JSONObject object = jsonarray.getJSONObject(i);
				Message msg = new Message();
				msg.arg1 = i;

				msg.what = 0;
				msg.obj = FacebookImages.loadProfilePicture(object
						.getJSONObject("from").getString("id"),
						ImageSize.SQUARE);
				activity.handler.sendMessage(msg);

				msg = new Message();
				msg.arg1 = i;

				msg.what = 1;
				// Example: from "A" with a "to" list whose first entry is "B" gives "A > B";
				// without "to" it is just "A". Only the first recipient is shown.
				msg.obj = object.getJSONObject("from").getString("name")
						+ (object.isNull("to") ? "" : " > "
								+ object.getJSONObject("to").getJSONArray("data")
										.getJSONObject(0).getString("name"));
				activity.handler.sendMessage(msg);

				// Counts are singular for 0 and 1: 3 likes and 1 share give "3 LIKES   1 SHARE ".
				// Either part is left out when its count field is absent.
				String likes_and_shares = "";
				if (!object.isNull("likes")
						&& !object.getJSONObject("likes").isNull("summary")
						&& !object
								.getJSONObject("likes").getJSONObject("summary")
								.isNull("total_count")) {
					int c_like = object.getJSONObject("likes")
							.getJSONObject("summary").getInt("total_count");
					likes_and_shares += c_like + " LIKE" + (c_like > 1 ? "S " : " ")
							+ "  ";
				}
				if (!object.isNull("shares")
						&& !object
								.getJSONObject("shares").isNull("count")) {
					int c_share = object.getJSONObject("shares")
							.getInt("count");
					likes_and_shares += c_share + " SHARE" + (c_share > 1 ? "S " : " ");
				}

				// Body text prefers message (plus description after a rule line), then story, then
				// name with link. A post with none of these sends no what=2 message, so its text
				// slot keeps earlier content.
				if (!object.isNull("message")) {
					msg = new Message();
					msg.arg1 = i;

					msg.what = 2;
					msg.obj = likes_and_shares
							+ "\n\n"
							+ object.getString("message")
							+ (object.isNull("description") ? "" : "\n____\n"
									+ object.getString("description"));
					activity.handler.sendMessage(msg);

				} else if (!object.isNull("story")) {
					msg = new Message();
					msg.arg1 = i;

					msg.what = 2;
					msg.obj = likes_and_shares + "\n\n"
							+ object.getString("story");
					activity.handler.sendMessage(msg);

				} else if (!object.isNull("name") && !object.isNull("link")) {
					msg = new Message();
					msg.arg1 = i;

					msg.what = 2;
					msg.obj = likes_and_shares + "\n\n"
							+ object.getString("name") + "\n"
							+ object.getString("link");
					activity.handler.sendMessage(msg);

				}

				// Without a picture the author's page cover stands in, so every post sends a
				// what=3 message.
				if (!object.isNull("picture")) {
					msg = new Message();
					msg.arg1 = i;

					msg.what = 3;
					msg.obj = FacebookImages.loadSizedImage(
							object.getString("picture"), ImageSize.NORMAL);

					activity.handler.sendMessage(msg);
				} else {
					msg = new Message();
					msg.arg1 = i;

					msg.what = 3;
					msg.obj = FacebookImages.loadPageCover(
							object.getJSONObject("from").getString("id"),
							ImageSize.NORMAL);

					activity.handler.sendMessage(msg);
				}

				if (!object.isNull("link")
						&& object.getString("link") != null) {
					msg = new Message();
					msg.arg1 = i;

					msg.what = 4;
					msg.obj = object.getString("link");
					activity.handler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
