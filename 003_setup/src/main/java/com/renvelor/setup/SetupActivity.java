/*
 * Drives a full-screen setup wizard in which the back key does nothing. onCreate plays an intro
 * fade, then rotates the welcome text, and wires up the language spinner, whose choices change the
 * system-wide locale through setLocale. loadLauncherTab opens the system Wi-Fi picker, and
 * onActivityResult then swaps in the launcher-choice layout. selectLauncher branches on the
 * pressed button's label: it shows a confirmation layout, opens a store page, or downloads an APK,
 * whose completion onDLComplete hands to the installer. selectLauncher and the receiver share the
 * download id in enqueue and the dialog in pd.
 */
package com.renvelor.setup;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class SetupActivity extends Activity {

	private boolean firstStart = true;
	private ProgressDialog pd;
	/**
	 * Holds the id returned by DownloadManager.enqueue. It stays -1 until a download starts, so
	 * completion broadcasts for other downloads do not match.
	 */
	private long enqueue = -1;
	
	/**
	 * Registered only in selectLauncher's download branch and unregistered here on the matching
	 * broadcast, so each registration handles one completion.
	 */
	BroadcastReceiver onDLComplete = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context ctxt, Intent intent) {
	      
	      long id = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
	      
	      if(id == enqueue){
	    	  if(pd != null){
	    		  pd.cancel();
	    		  pd = null;
	    	  }
	    	  
	    	unregisterReceiver(this);
	    	DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
	    	// A null URI means the download did not succeed, so the installer is not launched and
	    	// the activity stays open for another choice.
	    	Uri apk = dm.getUriForDownloadedFile(id);
	    	if(apk == null){//download failed
	    		Toast.makeText(SetupActivity.this, "error #102: Download failed, please select another Launcher", Toast.LENGTH_SHORT).show();
	    		return;
	    	}
	    	Intent i = new Intent(Intent.ACTION_VIEW);
	        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        // The MIME type reported by DownloadManager lets the system route the file to a
	        // matching handler, such as the package installer for an APK.
	        i.setDataAndType(apk, dm.getMimeTypeForDownloadedFile(id));
	        startActivity(i);
	        finish();
	      }
	    }
	  };

	@Override
	public void onBackPressed(){
		//back is disabled during setup
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, which is why this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		
		ImageView q = (ImageView) findViewById(R.id.qFade);
		q.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		final TextView welcome = (TextView) findViewById(R.id.textView1);		
		welcome.setVisibility(View.INVISIBLE);
		
		Animation fade = AnimationUtils.loadAnimation(this, R.anim.fade);
		fade.setAnimationListener(new Animation.AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {	
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the overlay image has faded, it is removed from the layout, and the hidden
				// welcome text is shown and rotated.
				findViewById(R.id.qFade).setVisibility(View.GONE);
				welcome.setVisibility(View.VISIBLE);
				Animation rotate = AnimationUtils.loadAnimation(SetupActivity.this, R.anim.rotate);
				if (welcome != null && rotate != null){
					welcome.startAnimation(rotate);
				}
			}
		});
		
		// Passed null because the method never reads its view argument; the signature also lets a
		// layout use it as a click handler.
		loadSetupTab(null);
		
		// firstStart is an instance field, so a recreated activity starts with it true again and
		// replays the intro.
		if(firstStart){
			fade.reset();
			q.startAnimation(fade);
		}
		firstStart = false;
	}
	
	public void loadSetupTab(View view){		
		Spinner spinner = (Spinner) findViewById(R.id.comboBox2);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.language, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {

				// Positions follow the order of the language array resource; for example, pos 3
				// gives new Locale("es"). Any failure of the reflective call is only logged, and
				// the current locale stays.
				switch (pos) {
				case 0:
					try {
						setLocale(Locale.ENGLISH);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						setLocale(Locale.GERMAN);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						setLocale(Locale.FRENCH);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					try {
						setLocale(new Locale("es"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 4:
					try {
						setLocale(new Locale("ru"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
		
	/**
	 * The action string and extras are passed to the system Wi-Fi settings screen. Request code 1
	 * is not checked when the result comes back.
	 */
	public void loadLauncherTab(View view){				
		Log.i("setup", "launcher tab");		
		//launch system wifi dialog
		Intent i = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
		i.putExtra("only_access_points", true);
		i.putExtra("extra_prefs_show_button_bar", true);
		i.putExtra("wifi_enable_next_on_connect", true);
		startActivityForResult(i, 1);	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setContentView(R.layout.activity_launcher);
		final Button moui = (Button)findViewById(R.id.bMOUI);
		moui.requestFocus();
	}
	
	/**
	 * Gets the ActivityManagerNative singleton and reads the current global Configuration. It
	 * marks that configuration as user-set with the new locale and writes it back. A missing
	 * class, method or permission surfaces as the thrown Exception.
	 */
	public void setLocale(Locale lang) throws Exception{		
		//sets the system-wide locale through the hidden ActivityManagerNative API
		Log.i("locale", "changing to " + lang.toString());
 		Class<?> amnClass = Class.forName("android.app.ActivityManagerNative");
		Method methodGetDefault = amnClass.getMethod("getDefault");
		methodGetDefault.setAccessible(true);
		Object amn = methodGetDefault.invoke(amnClass);
		
		Method methodGetConfiguration = amnClass.getMethod("getConfiguration");
		methodGetConfiguration.setAccessible(true);
		Configuration config = (Configuration) methodGetConfiguration.invoke(amn);
		Field f = config.getClass().getField("userSetLocale");
		f.setBoolean(config, true);
		config.locale = lang;
		
		Method methodUpdateConfiguration = amnClass.getMethod("updateConfiguration", Configuration.class);
		methodUpdateConfiguration.setAccessible(true);
		methodUpdateConfiguration.invoke(amn, config);
	}
	
	public void selectLauncher(View view){		
		// The button's visible text picks the branch, so the labels in the launcher layout must
		// match these literals exactly; any other label falls through to the download.
		String selection = ((Button)view).getText().toString();
		
		if(selection.equals("moui")){
			// A null launch intent means the package is not installed.
			Intent i = getPackageManager().getLaunchIntentForPackage("com.renvelor.home");
			if(i != null){//moui installed
				setContentView(R.layout.activity_mouicontrol);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				final Button btMC = (Button)findViewById(R.id.btOKMC);
				btMC.requestFocus();
				return;
			}else{//error, nothing to do ...
				Toast.makeText(this, "error #101: Please select default Launcher, moui is broken", Toast.LENGTH_SHORT).show();
				return;
			}
		}			
		else if(selection.equals("default")){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.teslacoilsw.launcher"));
			startActivity(intent);
			finish();
			return;
		}else{
			// The dialog is shown before the download is queued and is dismissed by onDLComplete.
			pd = new ProgressDialog(this);
	    	pd.setMessage("Download");
	    	pd.show();
			
			// The receiver is registered before the enqueue call so that the completion broadcast
			// cannot arrive unobserved.
			registerReceiver(onDLComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		    	DownloadManager.Request request = new DownloadManager.Request(
		    			Uri.parse("https://mirrors.xbmc.org/releases/android/xbmc-12.2-Frodo-armeabi-v7a.apk"));	
		    	// The destination is a file URI at the root of external storage.
		    	String sDest = "file://"+Environment.getExternalStorageDirectory().toString()+"/InstallXBMC.apk";
		    	request.setDestinationUri(Uri.parse(sDest));	
		    	enqueue = dm.enqueue(request);
			
		}

	}
	
	/**
	 * Confirmation handler for the control layout; it launches the same package that
	 * selectLauncher checked for.
	 */
	public void finito(View view){
		Intent i = getPackageManager().getLaunchIntentForPackage("com.renvelor.home");
		startActivity(i);
		finish();
	}
	
	public void copyAndInstall(String app){
		//try to install Launcher
		try {
			copyFile(app);
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        // Points at the path copyFile writes, so both methods must use the same directory and
	        // file name.
	        intent.setDataAndType(Uri.fromFile(new File("/sdcard/" + app)), "application/vnd.android.package-archive");
	        startActivity(intent);
	        finish();
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "error #100: Launcher could not be started.", Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * Copies the asset named app to the same name under /sdcard in 1024-byte chunks, stopping when
	 * read returns -1. The finally block closes both streams even if a write fails, and the
	 * IOException then propagates to the caller.
	 */
	public void copyFile(String app) throws IOException{
		String localFile = "/sdcard/" + app;
        InputStream input = getAssets().open(app);
        OutputStream output = null;
        try {
            output = new FileOutputStream(localFile);
            byte[] buffer = new byte[1024];
            int i;
            while((i = input.read(buffer)) != -1) {
                output.write(buffer, 0, i);
            }
            output.flush();
        } finally {
            input.close();
            if(output != null)
                output.close();
        }
	}
}
