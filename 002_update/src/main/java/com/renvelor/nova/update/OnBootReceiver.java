/*
 * Posts a notification that opens MainActivity when either update condition holds. The two static
 * checks are also used by MainActivity to choose its screen. outdated holds on non-rev3 models
 * when the marker file /sdcard/nova850.update is missing; manual holds on rev3 models whose home
 * app version is below 870.
 */
package com.renvelor.nova.update;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;

public class OnBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("nova updater", "onboot. outdated?: "+outdated(context));

		// Both notifications use id 232323, yet only one can post, since outdated returns false on
		// rev3 models and manual requires rev3.
		if(outdated(context)){
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.ic_launcher)
			.setAutoCancel(false)
			.setContentTitle("moui 8.5 update")
			.setContentText("Click notification to update");
			Intent resultIntent = new Intent(context, MainActivity.class);
			// The task stack puts MainActivity's declared parent below it, so Back from the
			// notification follows that parent.
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(MainActivity.class);
			stackBuilder.addNextIntent(resultIntent);
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
			PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(232323, mBuilder.build());
			Log.i("nova updater", "user notified");
		}
		
		if(manual(context)){
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.ic_launcher)
			.setAutoCancel(false)
			.setContentTitle("IMPORTANT UPDATE")
			.setContentText("Click notification to manual update");
			Intent resultIntent = new Intent(context, MainActivity.class);
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(MainActivity.class);
			stackBuilder.addNextIntent(resultIntent);
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
			PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(232323, mBuilder.build());
			Log.i("nova updater", "user notified");
		}
	}
	
	public static boolean outdated(Context context){
		if(Build.MODEL == null)
			return false;
		// Spaces are removed before the case-sensitive check, so a model of "nova rev 3" becomes
		// "novarev3" and counts as rev3.
		String s = Build.MODEL.replace(" ", "");
		if(s.contains("rev3"))
			return false;
		File f = new File("/sdcard/nova850.update");
		boolean b = f.exists();
		System.out.println("is moui outdated? "+!b);
		
		return !b;
	}
	
	/**
	 * True on rev3 devices whose home app is older than version 870.
	 */
	public static boolean manual(Context context){
		try {
			// If the home package is missing, NameNotFoundException is caught and logged, and the
			// method returns false.
			if(Build.MODEL.replace(" ", "").contains("rev3") && context.getPackageManager().getPackageInfo("com.renvelor.home", 0).versionCode<870)
				return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		return false;
	}

}
