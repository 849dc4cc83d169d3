/*
 * Runs the adapter's reload when the handler delivers it, which keeps the two-second cycle going.
 */
package com.renvelor.home.adapter;

class ReloadRunnable implements Runnable {
	final GridPagerAdapter
		adapter;
	
	ReloadRunnable(GridPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		this.adapter.reload();
		
	}
}
