package com.renvelor.home.data;

import java.util.Comparator;

/**
 * Orders entries by label with the case-sensitive String.compareTo; labels must be non-null.
 */
public class NameComparator
	implements Comparator {

	public int compareNames(AppEntry cat1, AppEntry cat2) {
		return cat1.label.compareTo(cat2.label);
	}
	
	@Override
	public int compare(Object x, Object y) {
		return compareNames((AppEntry)x, (AppEntry)y);
	}

}
