/*
 * Builds one AppDatabase shared by a PlayStoreChecker and the GridPagerAdapter, then starts a
 * GridPagerTask with this activity to fill the pager.
 */
package com.renvelor.home;

import android.app.Activity;
import android.os.Bundle;

import com.renvelor.home.adapter.GridPagerAdapter;
import com.renvelor.home.data.AppDatabase;
import com.renvelor.home.data.PlayStoreChecker;

/**
 * The app grid: pages of the apps in the table, most launched first.
 */
public class ShowGridActivity extends Activity {

	GridPagerAdapter gridAdapter;
	private PlayStoreChecker playStoreChecker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_grid);
		AppDatabase database = new AppDatabase(this);
		playStoreChecker = new PlayStoreChecker(this, database);
		gridAdapter = new GridPagerAdapter(this, database);
		new GridPagerTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		// Null drops every pending callback and message on the adapter's handler, so no grid
		// update runs after the activity is gone; AppGridTest checks that items stays the same
		// list.
		gridAdapter.handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public PlayStoreChecker getPlayStoreChecker() {
		return playStoreChecker;
	}
}
