/*
 * Fills up to six news text views from handler messages, parsing msg.obj as HTML. arg1 1 to 6
 * selects the view (one-based, unlike FbGridHandler), and any other arg1 only makes the grid
 * visible.
 */
package com.renvelor.home;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

class NewsHandler extends Handler {
	final ShowNewsActivity activity;

	NewsHandler(ShowNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (activity.findViewById(R.id.news_grid) != null)
			activity.findViewById(R.id.news_grid)
					.setVisibility(View.VISIBLE);

		TextView grid_news = null;

		switch (msg.arg1) {
		case 1:
			grid_news = (TextView) activity.findViewById(R.id.grid_news_1);
			break;
		case 2:
			grid_news = (TextView) activity.findViewById(R.id.grid_news_2);
			break;
		case 3:
			grid_news = (TextView) activity.findViewById(R.id.grid_news_3);
			break;
		case 4:
			grid_news = (TextView) activity.findViewById(R.id.grid_news_4);
			break;
		case 5:
			grid_news = (TextView) activity.findViewById(R.id.grid_news_5);
			break;
		case 6:
			grid_news = (TextView) activity.findViewById(R.id.grid_news_6);
			break;
		}
		if (grid_news != null) {
			// The image getter and tag handler are null. LinkMovementMethod makes the resulting
			// link spans tappable, and size 16 is in scaled pixels.
			grid_news.setText(Html.fromHtml(String.valueOf(msg.obj), null, null));
			grid_news.setMovementMethod(LinkMovementMethod.getInstance());
			grid_news.setTextSize(16);
		}
	}
}
