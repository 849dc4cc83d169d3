/*
 * Fetches a WikiArticle for the intent's "query" extra in the background, optionally preparing a
 * background image from it. On the main thread it then shows the title and HTML extract over that
 * image. Any failure while fetching opens a web search for the query and yields null, which makes
 * showWiki finish the activity.
 */
package com.renvelor.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.renvelor.home.util.ImageUtils;
import com.renvelor.moui.data.WikiArticle;

import java.util.Locale;

class WikiLoadTask extends AsyncTask<Void, Void, WikiArticle> {
	private final Intent intent;
	final ShowWikiActivity activity;

	WikiLoadTask(ShowWikiActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	protected WikiArticle fetchWiki(Void... params) {
		WikiArticle wiki;
		try {
			wiki = activity.wikiFetcher.fetchArticle(intent.getStringExtra("query"), Locale.getDefault());
			// The image step runs only when the article has an imageUrl. The download gets 1280
			// and 800, and its result goes to ImageUtils.stackBlur with 10; otherwise wiki.image
			// stays null.
			if(wiki.imageUrl!=null){
				wiki.image = ImageUtils.stackBlur(
						ImageUtils.downloadScaledBitmap(wiki.imageUrl, 1280, 800), 10);
								
			}
			System.out.println(""+wiki.imageUrl);
		} catch (Exception e) {
			// Fall back to a web search for the query
			Uri uri = Uri.parse("http://www.google.com/#q="
					+ Uri.encode(intent.getStringExtra("query")));
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(i);
			wiki = null;
		}
		return wiki;

	}

	protected void showWiki(WikiArticle wiki) {

		if (!isCancelled() && wiki != null) {

			if (wiki.image != null) {
				activity.findViewById(R.id.wikiMain).setBackground(new BitmapDrawable(wiki.image).mutate());
			} else {
				// Without an image the panel gets "#eeffffff", which is white with alpha 0xee, so
				// it is slightly translucent.
				activity.findViewById(R.id.wikiMain).setBackgroundColor(Color.parseColor("#eeffffff"));
			}
			
			activity.findViewById(R.id.progressWiki).setVisibility(View.GONE);
			((TextView) activity.findViewById(R.id.tvWikiTitle)).setText(wiki.title);
			((TextView) activity.findViewById(R.id.tvWikiContent)).setText(Html.fromHtml(wiki.extract));
			((TextView) activity.findViewById(R.id.tvWikiContent))
					.setMovementMethod(new ScrollingMovementMethod());
			// Both text views are animated to full opacity once their text is set.
			activity.findViewById(R.id.tvWikiTitle).animate().alpha(1f).start();
			activity.findViewById(R.id.tvWikiContent).animate().alpha(1f).start();
		} else {
			activity.finish();
		}

	}

	@Override
	protected WikiArticle doInBackground(Void... params) {
		return fetchWiki(params);
	}

	@Override
	protected void onPostExecute(WikiArticle result) {
		showWiki(result);
	}

}
