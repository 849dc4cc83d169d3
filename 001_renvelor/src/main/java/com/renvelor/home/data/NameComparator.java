/*
 * Orders entries by label with String.compareTo, which is case-sensitive, so uppercase labels sort
 * before lowercase.
 */
package com.renvelor.home.data;

import java.util.Comparator;

public class NameComparator
	implements Comparator<AppEntry> {

	public int compareNames(AppEntry first, AppEntry second) {
		return first.label.compareTo(second.label);
	}
	
	@Override
	public int compare(AppEntry x, AppEntry y) {
		return compareNames(x, y);
	}

}
