/*
 * Holds one fetched article's title, intro extract, image URL and bitmap, plus the fetcher that
 * created it; toString joins title and extract with ":>".
 */
package com.renvelor.moui.data;

import android.graphics.Bitmap;

public class WikiArticle
{
	final WikiFetcher fetcher;
	
	public String title;
	public String extract;
	public String imageUrl;
	public Bitmap image;
	
	public WikiArticle(WikiFetcher fetcher)
	{
		this.fetcher = fetcher;
		
		title = null;
		extract = null;
		imageUrl = null;
		image = null;
	}
	
	@Override
	public String toString()
	{
		return this.title + ":>" + this.extract;
	}
}
