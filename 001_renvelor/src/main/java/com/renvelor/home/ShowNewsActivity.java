package com.renvelor.home;

import android.app.Activity;
import android.os.Bundle;

import com.renvelor.moui.data.DescriptionSearch;

/**
 * The news grid: six cells of the news feed.
 */
public class ShowNewsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_news);
		new DescriptionSearch(new NewsHandler(this)).fetch();
	}
}
