/*
 * Fetches an article's intro extract from the wiki in the locale's language and follows an extract
 * that is a redirect list. It then picks an image from the English wiki's image list for that
 * title. Three JSON queries run in order: extract, image list, image info. Each reply keys its
 * pages by id, and the code reads only the first key. The returned WikiArticle gets its title,
 * extract and image URL but no bitmap.
 */
package com.renvelor.moui.data;

import android.util.Log;

import com.web.json.JsonClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WikiFetcher
{
	/**
	 * [LOC] becomes the locale's language code; the two image templates always query the English
	 * wiki.
	 */
	private final String extractUrlTemplate = "http://[LOC].wikipedia.org/w/api.php?action=query&prop=extracts&format=json&exintro=&titles=";
	private final String imagesUrlTemplate = "http://en.wikipedia.org/w/api.php?action=query&prop=images&format=json&titles=";
	private final String imageInfoUrlTemplate = "http://en.wikipedia.org/w/api.php?action=query&prop=imageinfo&iiprop=url&format=json&titles=";

	/**
	 * Compared with the lower-cased extract, so any capitalisation of the marker in the reply
	 * matches.
	 */
	private final String redirectMarker = "<ol><li>redirect";
	
	private final JsonClient client;
	
	public WikiFetcher()
	{
		client = new JsonClient();
	}

	public WikiArticle fetchArticle(String title, Locale locale)
			throws UnsupportedEncodingException, JSONException
	{
		Log.i("Wiki", String.valueOf(title));
		
		WikiArticle article = new WikiArticle(this);
		
		// load extract
		final JSONObject extract = client
				.getJson(extractUrlTemplate.replace("[LOC]", locale.getLanguage())
						+ URLEncoder.encode(title, "UTF-8"));
		final JSONObject extractQuery = extract.getJSONObject("query");
		final JSONObject extractPages = extractQuery.getJSONObject("pages");
		// Pages are keyed by page id, and only the first key is read, so each request covers one
		// title.
		final JSONObject extractInfo = extractPages
				.getJSONObject(String.valueOf(extractPages.keys().next()));

		article.title = extractInfo.getString("title");
		article.extract = extractInfo.getString("extract");
		
		// The text between the marker and the first "</li>" becomes the target title and is
		// fetched recursively; "<ol><li>REDIRECT Foo</li>" yields " Foo", leading space included.
		if (article.extract != null && article.extract.toLowerCase().startsWith(redirectMarker))
		{
			final String redirectTitle = article.extract.substring(redirectMarker.length(),
					article.extract.indexOf("</li>"));
			
			article = fetchArticle(redirectTitle, locale);
			// The image lookup below reads title, so reassigning it makes images come from the
			// redirect target.
			title = redirectTitle;
		}
			
		// load image URL
		String imageUrl = null;
		final JSONObject image = client.getJson(imagesUrlTemplate
				+ URLEncoder.encode(title, "UTF-8"));
		final JSONObject imageQuery = image.getJSONObject("query");
		final JSONObject imagePages = imageQuery.getJSONObject("pages");

		// take the first file that is not a vector image or audio; otherwise the last one listed
		for (int i = 0; !imagePages
				.getJSONObject(String.valueOf(imagePages.keys().next())).isNull("images")
				&& imagePages
						.getJSONObject(String.valueOf(imagePages.keys().next()))
						.getJSONArray("images").length() >= i + 1; i++)
		{
			
			// The loop condition re-reads the images array on each pass; it ends when the page has
			// no images entry or i passes the array's end.
			final JSONArray imagesArray = imagePages
					.getJSONObject(String.valueOf(imagePages.keys().next()))
					.getJSONArray("images");
			final JSONObject imageInfo = imagesArray.getJSONObject(i);
			// At this point this holds a file title, not a URL; the real URL comes from the
			// image-info query below.
			imageUrl = imageInfo.getString("title");
			if (imageUrl != null && !imageUrl.endsWith(".svg")
					&& !imageUrl.endsWith(".ogg")
					&& !imageUrl.endsWith(".wav")
					&& !imageUrl.endsWith(".mp3"))
			{
				break;
			}
		}

		// Null only when the page lists no images; the third request is then skipped and
		// article.imageUrl stays null.
		if (imageUrl != null)
		{
			final JSONObject imageInfo = client.getJson(imageInfoUrlTemplate
					+ URLEncoder.encode(imageUrl, "UTF-8"));
			final JSONObject imageInfoQuery = imageInfo.getJSONObject("query");
			final JSONObject imageInfoPage = imageInfoQuery
					.getJSONObject("pages");
			// Uses the url of the first imageinfo entry.
			final String url = imageInfoPage
					.getJSONObject(String.valueOf(imageInfoPage.keys().next()))
					.getJSONArray("imageinfo").getJSONObject(0)
					.getString("url");
			article.imageUrl = url;
		}
		
		return article;
	}
}
