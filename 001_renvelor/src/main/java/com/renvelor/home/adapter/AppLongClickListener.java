/*
 * On a long press, opens the system uninstall screen for the tagged package and refreshes the
 * pager. Returning true consumes the press.
 */
package com.renvelor.home.adapter;

import android.view.View;

class AppLongClickListener 
	implements View.OnLongClickListener {
	
	final GridPagerAdapter
		adapter;
	
	AppLongClickListener(GridPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		String packageName = v.getTag().toString();
		this.adapter.appDatabase.uninstallApp(packageName);
		this.adapter.notifyDataSetChanged();
		
		return true;
	}
}
