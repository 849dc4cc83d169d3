/*
 * Launches the package whose name was stored as the tapped icon's tag, using the adapter's
 * database.
 */
package com.renvelor.home.adapter;

import android.view.View;

class AppClickListener implements View.OnClickListener {
	final GridPagerAdapter
		adapter;
	
	AppClickListener(GridPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		this.adapter.appDatabase.launchApp(v.getTag().toString());
		
	}
}
