/*
 * Keeps one SQLite table of launcher apps keyed by package name, holding the label, type, category
 * text, launch count and saved icon path, and pairs it with PackageManager lookups. Rows come in
 * through addApp during the scan and are updated by the icon and category threads through setIcon,
 * setType and setDisplayType. launchApp counts each start. getTopApps and getAllApps turn rows
 * into AppEntry objects and fill each label live from PackageManager instead of from the stored
 * name. Both return null for an empty table.
 */
package com.renvelor.home.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

@SuppressLint("SdCardPath")
public class AppDatabase extends SQLiteOpenHelper {

	/** DATABASE PROPERTIES **/
	private final String tableName = "moui_apps";
	
	/** CONTEXT **/
	private Context context;
	
	/** CONSTRUCTOR **/
	public AppDatabase(Context context) {
		// Uses the database file "moui" at schema version 1, and a higher version number would run
		// onUpgrade.
		super(context, "moui", null, 1);
		this.context = context;
	}
	
	/** INSTALLED APPS **/
	protected List<ApplicationInfo> getInstalledApps() {
		// AppScanThread only reads packageName from the returned list.
		int flags = PackageManager.GET_META_DATA;
		PackageManager packageManager = context.getPackageManager();

		// get a list of installed apps
	 return packageManager.getInstalledApplications(flags);	
	}
	
	/** TOP APPS **/
	public Vector<AppEntry> getTopApps(int limit) {
	   SQLiteDatabase sqldb = this.getWritableDatabase();

        // Column indexes follow onCreate, since SELECT * keeps the declared order: 0 pkg, 1 name,
        // 2 type, 3 d_type, 4 launches, 5 icon.
        Cursor mCursor = sqldb.rawQuery("SELECT * FROM " + tableName + " ORDER BY launches DESC LIMIT " + limit, new String[]{});

        Vector<AppEntry> apps = new Vector<AppEntry>();

        // An empty table returns null rather than an empty Vector, so callers must check for it.
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
           
            do {
                AppEntry entry = new AppEntry(this);
                entry.packageName = mCursor.getString(0);
                // The label comes from PackageManager, so an uninstalled package shows "?" even
                // when the name column still holds its old label.
                entry.label = getAppLabel(entry.packageName);
                entry.iconPath = mCursor.getString(5);
                entry.launches = mCursor.getInt(4);
                entry.type = mCursor.getInt(2);
                entry.displayType = mCursor.getString(3);
                // loaded marks entries that come from this query, and GridPagerAdapter gives them
                // the favourite badge unless their type is 0.
                entry.loaded = true;
                
                // Rows with an empty package name are skipped, so fewer than limit entries can
                // come back.
                if (!entry.packageName.equals("")) {
                    apps.add(entry);
                }
                
            } while (mCursor.moveToNext());

            mCursor.close();

            return apps;
        }

        mCursor.close();
        return null;
    }
	
	/** LAUNCH **/
	public void launchApp(String packageName) {
		Intent intent = this.context.getPackageManager().getLaunchIntentForPackage(
	    		packageName);
    	// A null intent means the package has no launchable activity, so only apps that actually
    	// start gain a launch.
    	if (intent != null) {
    		this.context.startActivity(intent);
    		// Raising launches after each start is what moves an app up in getTopApps.
    		incrementLaunches(packageName);
    	} else {
    		Toast.makeText(this.context, "App not installed.", Toast.LENGTH_SHORT).show();
    	}
	}

	/**
	 * This is a parameterised update, and nothing changes if the package was never added.
	 */
	protected void setType(String packageName, int type) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("UPDATE " + this.tableName 
				+ " SET type = ?"
				+ " WHERE pkg = ?", new Object[] { type, packageName });
	}
	
	
	protected void setDisplayType(String packageName, String type) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("UPDATE " + this.tableName 
				+ " SET d_type = ?"
				+ " WHERE pkg = ?", new Object[] { type, packageName });
	}
	
	/** ALL APPS **/
	public Vector<AppEntry> getAllApps() {
		   SQLiteDatabase sqldb = this.getWritableDatabase();

	        // get all of the icons

	        Cursor mCursor = sqldb.rawQuery("SELECT * FROM " + tableName + " ORDER BY name DESC", new String[]{});

	        Vector<AppEntry> apps = new Vector<AppEntry>();

	        // Like getTopApps, this returns null when the table is empty.
	        if (mCursor.getCount() > 0) {
	            mCursor.moveToFirst();
	          
	            do {
	                AppEntry entry = new AppEntry(this);
	                entry.packageName = mCursor.getString(0);
	                entry.label = getAppLabel(entry.packageName);
	                entry.iconPath = mCursor.getString(5);
	                entry.launches = mCursor.getInt(4);
	                entry.type = mCursor.getInt(2);
	                entry.displayType = mCursor.getString(3);
	                
	                if (!entry.packageName.equals("")) {
	                	apps.add(entry);
	                }
	                
	               
	            } while (mCursor.moveToNext());

	            mCursor.close();

	            // The final order is by label, ascending and case-sensitive. The query's DESC
	            // order by name only decides ties, because Collections.sort is stable.
	            Collections.sort(apps, new NameComparator());				
	            return apps;
	        }

	        mCursor.close();
	        return null;
	    }

	/** APPS OF THE HOME SCREEN **/
	public Vector<AppEntry> getApps() {
		Vector<AppEntry> apps = getAllApps();
		// Never returns null, because an empty table gives an empty Vector.
		return apps != null ? apps : new Vector<AppEntry>();
	}

	/** UNINSTALL **/
	public void uninstallApp(String packageName) {
		// Only opens the system uninstall screen, and the row stays in the table.
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts(
                "package", packageName, null));
        this.context.startActivity(intent);
	}

	/** SET ICON **/
	public void setIcon(String packageName, String iconPath) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("UPDATE " + this.tableName 
				+ " SET icon = ?"
				+ " WHERE pkg = ?", new Object[] { iconPath, packageName });
	}
	
	/** DELETE ONE **/
	public void removeApp(String packageName) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes the row and then the icon file at the path the icon threads write. A missing
		// file is ignored, because File.delete just returns false.
		db.execSQL("DELETE FROM " + this.tableName 
				+ " WHERE pkg = ?;", new Object[] { packageName });
		
		(new File("/mnt/sdcard/.moui/." + packageName)).delete();
	}
	
	/** CLOSE **/
	@Override
	public void close() {
		Log.e("moui_db",
				"Closing LeaklessCursor: "
						+ this.getWritableDatabase().getPath());

		super.close();

		if (getWritableDatabase() != null) {
			getWritableDatabase().close();
		}

	}
	
	/** ADD APP **/
	public void addApp(String packageName) {
		
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			// New rows start with launches 0, type 0 and an empty icon path, and d_type stays null
			// until a category is stored.
			values.put("pkg", packageName);
			values.put("name", getAppLabel(packageName));
			values.put("launches", 0);
			values.put("icon", "");
			values.put("type", 0);	
			// A package that is already present breaks the pkg primary key, so insertOrThrow
			// throws. The catch only logs this, and the existing row is left unchanged.
			db.insertOrThrow(this.tableName, null, values);
		} catch (Exception ex) {
			Log.e("db", "Error adding " + packageName + " - " + ex);
		}
	}

	/** INCREMENT LAUNCHES COUNTER **/
	protected void incrementLaunches(String packageName) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The increment runs in SQL against the stored value, and an unknown package changes
		// nothing.
		db.execSQL("UPDATE " + this.tableName 
				+ " SET launches = launches+1 WHERE pkg = ?", new Object[] { packageName });
	}

	/** GET ICON PATH **/
	public String getIconPath(String packageName) {
		String icon = "";

        SQLiteDatabase sqldb = this.getWritableDatabase();

        // Returns the empty string when the database is not open, and null when the package has no
        // row.
        if (!sqldb.isOpen()) {
            return icon;
        }

        Cursor mCursor = sqldb.rawQuery("SELECT icon FROM " +  this.tableName + " WHERE pkg = ?", new String[] { packageName });

        if (mCursor.getCount() == 0) {
        	icon = null;
        } else {
            mCursor.moveToFirst();
            icon = mCursor.getString(0);
        }
        mCursor.close();

        return icon;
	}

	/** GET APP LABEL **/
	protected String getAppLabel(String packageName) {
		ApplicationInfo ai;
		PackageManager pm = this.context.getApplicationContext().getPackageManager();
		try {
		    ai = pm.getApplicationInfo( packageName, 0);
		} catch(final PackageManager.NameNotFoundException e) {
		    ai = null;
		}
		// Unknown packages give "?" instead of throwing.
		return (ai != null ? pm.getApplicationLabel(ai) : "?").toString();
	}
	
	/** GET APP ICON **/
	public Drawable getAppIcon(String packageName) {
		ApplicationInfo ai;
		PackageManager pm = this.context.getApplicationContext().getPackageManager();
		try {
		    ai = pm.getApplicationInfo( packageName, 0);
		} catch(final PackageManager.NameNotFoundException e) {
		    ai = null;
		}
		Drawable icon = null;
		try {
			// For an unknown package the logo lookup also throws NameNotFoundException, so the
			// method returns null.
			icon = (ai != null ? pm.getApplicationIcon(packageName) : pm.getApplicationLogo(packageName));
		} catch (PackageManager.NameNotFoundException e) {
			icon = null;
			e.printStackTrace();
		}
		
		return icon;
	}
	
	/** IS IT INSTALLED? **/
	public boolean isInstalled(String packageName) {
		PackageManager pm = this.context.getApplicationContext().getPackageManager();
		boolean installed = false;
		try {
			// Any package counts, whether launchable or not, because the only test is whether
			// PackageManager knows the name.
			pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			installed = true;
		} catch (final PackageManager.NameNotFoundException e) {
		    installed = false;
		}
		
		return installed;
	}
	
	/** DATABASE CALLBACK FUNCTIONS **/
	@Override
	public void onCreate(SQLiteDatabase db) {
		// pkg is the primary key, so each package has at most one row.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + this.tableName + " "
				+ "(pkg TEXT PRIMARY KEY, name TEXT, type INTEGER, d_type TEXT, launches INTEGER, icon TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change discards every stored row, including its counts, types and icon paths,
		// and the table is rebuilt empty.
		db.execSQL("DROP TABLE IF EXISTS " + this.tableName);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + this.tableName + " "
				+ "(pkg TEXT PRIMARY KEY, name TEXT, type INTEGER, d_type TEXT, launches INTEGER, icon TEXT)");
		onCreate(db);
	}

	
}
