/*
 * Sets its layout and hands this activity and its unchanged intent to a WikiLoadTask; one
 * WikiFetcher lives in a package field.
 */
package com.renvelor.home;

import android.app.Activity;
import android.os.Bundle;

import com.renvelor.moui.data.WikiFetcher;

/**
 * The article named by the "query" extra.
 */
public class ShowWikiActivity extends Activity {

	WikiFetcher wikiFetcher = new WikiFetcher();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_wiki);
		new WikiLoadTask(this, getIntent()).execute();
	}
}
