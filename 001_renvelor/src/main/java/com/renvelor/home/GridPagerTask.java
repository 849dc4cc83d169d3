/*
 * Attaches the activity's grid adapter to the pager and toggles the empty-state text. The
 * background step does nothing, so the task only defers this UI update to onPostExecute on the
 * main thread.
 */
package com.renvelor.home;

import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;

class GridPagerTask extends AsyncTask<Void, Integer, Void> {

	final ShowGridActivity activity;

	GridPagerTask(ShowGridActivity activity) {
		this.activity = activity;
	}

	private void updatePager() {
		((ViewPager) this.activity.findViewById(R.id.pager)).setAdapter(this.activity.gridAdapter);
		// Zero items shows the empty text; otherwise it is hidden.
		if ((this.activity.gridAdapter.getCount() == 0)) {
			this.activity.findViewById(R.id.showgrid_tv_empty)
					.setVisibility(View.VISIBLE);
		} else {
			this.activity.findViewById(R.id.showgrid_tv_empty)
					.setVisibility(View.GONE);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		updatePager();
	}

}
