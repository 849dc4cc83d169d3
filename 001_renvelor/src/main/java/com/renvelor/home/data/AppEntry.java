/*
 * Holds one app row as read by AppDatabase, and loaded is set only by getTopApps.
 */
package com.renvelor.home.data;

public class AppEntry {
	public String 
		packageName,
		label,
		iconPath,
		displayType;
	public int 
		launches,
		type;
	public boolean
		loaded;
	
	final AppDatabase
		owner;
	
	public AppEntry(AppDatabase owner) {
		this.owner = owner;
		this.loaded = false;
	}
	
}
