/*
 * Builds the pages of an app grid for a ViewPager, with four rows of four icons per page, from
 * entries read out of AppDatabase. reload fills items with up to 16 most-launched entries followed
 * by every stored entry sorted by label, notifies the pager, and then reposts itself every two
 * seconds on handler. instantiateItem builds one TableLayout per page and wires a click to launch
 * the app and a long press to uninstall it. An icon that fails to load from its saved file is
 * drawn in memory and handed to the activity's PlayStoreChecker so the file is written again.
 */
package com.renvelor.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renvelor.home.R;
import com.renvelor.home.ShowGridActivity;
import com.renvelor.home.data.AppDatabase;
import com.renvelor.home.data.AppEntry;
import com.renvelor.home.util2.LauncherClickListener;
import com.renvelor.home.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class GridPagerAdapter extends PagerAdapter {

	/** CONSTANTS **/
	private static int rows = 4;
	/**
	 * Page size is rows * columns = 16, which sets both the page count and the limit passed to
	 * getTopApps.
	 */
	private static int columns = 4;

	/** CONTEXT **/
	private Context context;

	/** LIST OF APPS **/
	public Vector<AppEntry> items = new Vector<AppEntry>();

	/** APP DB **/
	AppDatabase appDatabase;
	
	/**
	 * A Handler built with no looper argument uses the constructing thread's looper, so posted
	 * reloads run on the thread that built the adapter.
	 */
	public final Handler handler = new Handler();

	public GridPagerAdapter(Context context, AppDatabase db) {
		this.context = context;
		this.appDatabase = db;

		// Loads items before the pager first asks for getCount, and starts the repeating reload.
		reload();
	}

	@Override
	public int getCount() {
		// Pages = ceil(items / 16): 17 entries give ceil(1.0625) = 2 pages, and 0 entries give no
		// pages at all.
		return Double.valueOf(
				Math.ceil((double) items.size()
						/ (columns * rows))).intValue();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TableLayout table = new TableLayout(this.context);
		table.setStretchAllColumns(true);
		// Records the item count this page was built for, which getItemPosition compares later.
		table.setTag(items.size());
		table.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT, GridPagerAdapter.rows));

		int startIndex = (position * rows * columns);
		// Page 2 covers indexes 32 up to min(48, size), so with 40 items maxIndex is 40.
		int maxIndex = Math.min(rows * columns + startIndex, items.size());
		int rowCount = rows;
		
		// determine if row shouldn't exist
		if ((items.size() - startIndex) < (columns * rows)) {
			// Drops empty rows on the last page: with 6 apps left, ceil(6 / 4.0) = 2 rows.
			rowCount = (int) Math.ceil((items.size() - startIndex) / (float) columns);
		}
		
		LayoutInflater inflater = LayoutInflater.from(context);

		for (int i = 0; i < rowCount; i++) {
			TableRow row = new TableRow(context);
			row.setLayoutParams(new TableLayout.LayoutParams(
					TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f));
			row.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			for (int j = 0; j < columns; j++) {

				// Row-major order: on page 0, row 1, column 2 is item 1 * 4 + 2 = 6.
				int index = startIndex + i * columns + j;

				// Cells past maxIndex get a blank TextView, so every row still holds four cells.
				if (index < maxIndex) {
					AppEntry app = items.get(index);

					View iconLayout = inflater.inflate(R.layout.ic_list_item,
							null, false);

					ImageView img = (ImageView) iconLayout
							.findViewById(R.id.ic_list_item_image);
					img.setFocusable(true);
					img.setOnFocusChangeListener(new LauncherClickListener(context, 1.2f));

					// An entry whose package is gone still takes a cell, but it gets no tag,
					// listeners or image here.
					if (appDatabase.isInstalled(app.packageName)) {
						// Both click listeners read the package name back from this tag.
						img.setTag(app.packageName);
						img.setOnClickListener(new AppClickListener(this));
						img.setOnLongClickListener(new AppLongClickListener(this));

						try {
							// getIconPath returns null when the package has no row, and new
							// File(null) then throws NullPointerException, which reaches the same
							// fallback as a missing file.
							File file = new File(appDatabase.getIconPath(app.packageName));
							if (!file.exists()) {
								throw new IOException("FNOF");
							}
							
							Bitmap iconBitmap = BitmapFactory.decodeFile(appDatabase.getIconPath(app.packageName));
							if (iconBitmap == null) {
								throw new IOException("Image Null");
							}
							
							// Type 0 gets the new badge. Otherwise, entries from getTopApps
							// (loaded true) get the favourite badge and all others show the plain
							// image.
							if (app.type == 0) {
								img.setImageBitmap(ImageUtils.addNewBadge(iconBitmap, context.getResources()));
							} else {
								
								if (app.loaded) {
									img.setImageBitmap(ImageUtils.addFavBadge(iconBitmap, context.getResources()));
								} else {
									img.setImageBitmap(iconBitmap);
								}
								
							}
						} catch (Exception ex) {
							// The fallback draws the same 350 by 171 labelled image that the icon
							// threads save, built from the live app icon and using the same badge
							// rules. It then asks for the file to be regenerated, so a later build
							// of this page can read it. Here context must be a ShowGridActivity.
							Log.e("dashboards", app.packageName + " has thrown " + ex.toString());
							if (app.type == 0) {
								img.setImageBitmap(ImageUtils.addNewBadge(
										ImageUtils.createLabelledImage(
												((BitmapDrawable) appDatabase.getAppIcon(app.packageName)).getBitmap(),
												350, 171, app.label),
										context.getResources()));
							} else {
								
								if (app.loaded) {
									img.setImageBitmap(ImageUtils.addFavBadge(
											ImageUtils.createLabelledImage(
													((BitmapDrawable) appDatabase.getAppIcon(app.packageName)).getBitmap(),
													350, 171, app.label),
											context.getResources()));
								} else {
									img.setImageBitmap(
											ImageUtils.createLabelledImage(
													((BitmapDrawable) appDatabase.getAppIcon(app.packageName)).getBitmap(),
													350, 171, app.label));
								}
								
							}
							
							((ShowGridActivity) context).getPlayStoreChecker().scheduleRecheck(app.packageName);
						}
					}

					row.addView(iconLayout);
				} else {
					TextView blank = new TextView(this.context);
					blank.setText(" ");
					row.addView(blank);
				}
			}
			table.addView(row);
		}

		container.addView(table);

		// The table serves as both the page view and its key object, which isViewFromObject relies
		// on.
		return table;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// A page built for another number of apps is rebuilt, so installed and removed apps show.
		return Integer.valueOf(items.size()).equals(((TableLayout) object).getTag()) ? POSITION_UNCHANGED : POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void reload() {
		items = appDatabase.getTopApps(GridPagerAdapter.columns * GridPagerAdapter.rows);
		// the queries return null while the table is empty
		if (items == null) {
			items = new Vector<AppEntry>();
		}
		Vector<AppEntry> allApps = appDatabase.getAllApps();
		if (allApps != null) {
			// Top apps are listed again here, so with 20 stored apps items holds 16 + 20 = 36
			// entries, which fill 3 pages.
			items.addAll(allApps);
		}
		// Makes the pager call getCount and getItemPosition again, and pages whose tag no longer
		// matches the size are rebuilt.
		notifyDataSetChanged();
		// Each reload posts the next one, so the constructor starts a repeating 2-second cycle,
		// which ShowGridActivity ends when it is destroyed. Any extra call to reload starts a
		// second chain.
		handler.postDelayed(new ReloadRunnable(this), 2000L);
	}	

}
