/*
 * Runs a root-based update. onCreate reports the device ID, checks the model or home package, then
 * shows the changes screen, shows the manual-activation screen or finishes. The changes screen
 * runs dmesg through su on a reader thread, and handler gets the result, records whether the
 * AP6210 chip was seen and enables button1. writeUpdate copies assets to /sdcard, feeds a second
 * su shell commands that replace system apps, rewrite build.prop and may flash a kernel, then
 * reboots. The dmesg scan must report before writeUpdate for the kernel branch to run.
 */
package com.renvelor.nova.update;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.stericson.RootTools.RootTools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String androidId = Settings.Secure.getString(this.getContentResolver(),
                "android_id");
		new Auth(androidId).start();
		setContentView(R.layout.activity_main);
		// The model check is case-sensitive; a device that lacks both "nova" in its model and the
		// home package stops on the base layout with nothing else done.
		if (!Build.MODEL.contains("nova") && !isAppInstalled("com.renvelor.home"))
			return;
		// outdated is checked first, so the manual screen shows only when the device is not
		// outdated, and the activity finishes only when neither holds.
		if(OnBootReceiver.outdated(this))
			this.loadChanges();
		else if(OnBootReceiver.manual(this))
			this.loadManual();
		else {
			Toast.makeText(this, "moui already up-to-date. Aborting ...", Toast.LENGTH_SHORT).show();
			this.finish();
		}	
	}
	
	public void loadManual(){
		this.setContentView(R.layout.activity_main_manual);
	}

	public void loadChanges() {
		this.setContentView(R.layout.activity_main_suc);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the soft keyboard, which may still be open from the pw field when activate calls
		// this method.
		imm.hideSoftInputFromWindow(findViewById(R.id.textTop).getWindowToken(), 0);
		((TextView) findViewById(R.id.textTop)).setText(Build.FINGERPRINT);
		try {
			// The reader thread starts before any command is written, so dmesg output is consumed
			// while it is produced.
			final Process dmesg = Runtime.getRuntime().exec("su");
			// scan the kernel log for the AP6210 wifi chip and report the result to the handler
			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						System.out.println("reading");
						BufferedReader br = new BufferedReader(
								new InputStreamReader(dmesg.getInputStream()));
						while (true) {
							String line = br.readLine();
							// End of output without a match sends 0, so the handler still runs and
							// enables the button.
							if (line == null) {
								handler.sendEmptyMessage(0);
								break;
							}
							// The match ignores case, so a line reading "AP6210" or "ap6210" both
							// count.
							if (line.toLowerCase().contains("ap6210")) {
								Log.i("INFO DURING UPDATE", line);
								handler.sendEmptyMessage(1);
								br.close();
								break;
							}
						}
						br.close();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			t.start();

			// dmesg writes the kernel log to the shell's stdout, which the thread above reads;
			// exit ends the shell so the reader reaches end of stream when nothing matched.
			DataOutputStream os = new DataOutputStream(dmesg.getOutputStream());
			os.writeBytes("dmesg\n");
			os.writeBytes("exit\n");
			os.flush();

		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Set only by handler from the dmesg scan and read by writeUpdate; it stays false until the
	 * scan reports.
	 */
	private boolean ap6210 = false;

	/**
	 * Created during activity construction, so messages are handled on the main thread; any what
	 * other than 1 means no match. findViewById returns null when the current layout has no
	 * button1.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			if (m.what == 1) {
				MainActivity.this.ap6210 = true;
			} else {
				MainActivity.this.ap6210 = false;
			}
			System.out.println("is ap6210? " + ap6210);
			Button b = (Button) findViewById(R.id.button1);
			if (b != null)
				b.setEnabled(true);
		}
	};

	/**
	 * The key is accepted only if it has exactly eight characters and its digit sum divided by 8,
	 * truncated, equals 6, which means a sum from 48 to 55; for example a sum of 50 gives 6.25,
	 * truncated to 6. Each character is parsed as a digit before the length is checked.
	 */
	public void activate(View view) {
		String pw = ((EditText) findViewById(R.id.pw)).getText().toString();
		int challenge = 0;
		for (int i = 0; i < pw.length(); i++) {
			String n = pw.substring(i, (i + 1));
			challenge += Integer.parseInt(n);
		}
		challenge = (int) (challenge / (float) 8);

		if (pw.length() != 8 || challenge != 6) {
			Toast.makeText(this, "wrong auth key.", Toast.LENGTH_SHORT).show();
			return;
		}
		loadChanges();
	}

	/**
	 * The button is disabled first so a second tap cannot start the update again. Shell commands
	 * queue on the su process's stdin and run in the order written, and each file the shell reads
	 * is produced locally before its command is sent.
	 */
	public void writeUpdate(View view) throws InterruptedException {
		findViewById(R.id.button1).setEnabled(false);
		((Button) findViewById(R.id.button1)).setText("updating");
		
		
		try {
			copyPath("moui", "/sdcard");
			copyPath("flash", "/sdcard");
			
			final Process proc = Runtime.getRuntime().exec("su");
			// Drains the shell's stderr into the log so errors from the queued commands are
			// visible.
			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						System.out.println("reading");
						BufferedReader br = new BufferedReader(
								new InputStreamReader(proc.getErrorStream()));
						while (true) {
							String line = br.readLine();
							if (line == null) {
								break;
							}
							Log.e("ERROR DURING UPDATE", line);
						}
						br.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
			

			// /system is made writable through RootTools and again by shell mount on two block
			// device names before any command writes to it.
			RootTools.remount("/system", "rw");
			
			DataOutputStream os = new DataOutputStream(proc.getOutputStream());
			os.writeBytes("mount -o rw,remount /dev/block/mtdblock8 /system\n");
			os.writeBytes("mount -o rw,remount /dev/block/mtd8 /system\n");

			os.writeBytes("pm clear com.renvelor.home\n");

			os.writeBytes("rm /system/app/moui.apk\n");
			os.writeBytes("rm /system/app/Moui.apk\n");
			os.writeBytes("rm /system/app/_moui.apk\n");
			os.writeBytes("rm /system/app/YT_4.4.11_v5b_inverted.apk\n");
			
			// The model is lowercased and trimmed, so "Nova Q " matches. Only that model removes
			// cc.apk; every other model gets it copied from assets into /system/app.
			if(!Build.MODEL.toLowerCase().trim().equals("nova q")){
				copyPath("cc", "/sdcard");
				os.writeBytes("cat /sdcard/cc.apk > /system/app/cc.apk\n");
				os.writeBytes("rm /sdcard/cc.apk\n");
			}else 
				os.writeBytes("rm /system/app/cc.apk\n");
				
			
			
			// flash_image is installed before the kernel branch below, which calls it.
			os.writeBytes("cp /sdcard/flash_image /system/bin/flash_image\n");
			os.writeBytes("chmod 775 /system/bin/flash_image\n");

		
			// If writeUpdate runs before handler has fired, ap6210 is still false and the kernel
			// flash is skipped.
			if (Build.MODEL.toLowerCase().trim().equals("nova q") && ap6210) {
				copyPath("q_ap6210", "/sdcard");
				os.writeBytes("flash_image kernel /sdcard/kernel_marvin_mk802iv_ap6210_cfgia_vsfsam_gpu600h_1080p.img\n");
				os.writeBytes("rm /sdcard/kernel_marvin_mk802iv_ap6210_cfgia_vsfsam_gpu600h_1080p.img\n");
			}
			
			// The copy runs as the app user and is awaited so the file exists before it is read.
			// The rewritten result goes to /sdcard/build.prop, which the root shell later cats
			// over /system/build.prop.
			Runtime.getRuntime()
					.exec("cp /system/build.prop /sdcard/build.prop.work")
					.waitFor();

			BufferedReader br = new BufferedReader(new FileReader(new File(
					"/sdcard/build.prop.work")));
			BufferedWriter bw = null;
			try {
				bw = new BufferedWriter(new FileWriter(new File(
						"/sdcard/build.prop")));
				while (true) {
					String line = br.readLine();
					if (line == null) {
						break;
					}
					// Density is forced to 180. On models without "nova", ro.product.model is set
					// to nova, so after the reboot the model check in onCreate passes.
					if (line.startsWith("ro.sf.lcd_density=")) {
						bw.write("ro.sf.lcd_density=180\n");
					} else if (!Build.MODEL.contains("nova")
							&& line.startsWith("ro.product.model")) {
						bw.write("ro.product.model=nova\n");
					} else {
						bw.write(line + "\n");
					}
				}
				bw.flush();
			} finally {
				br.close();
				if (bw != null)
					bw.close();
			}

			os.writeBytes("cat /sdcard/build.prop > /system/build.prop\n");
			os.writeBytes("chmod 755 /system/build.prop\n");
			// The glob removes both build.prop and build.prop.work from /sdcard.
			os.writeBytes("rm /sdcard/build.pro*\n");
	
			os.writeBytes("cat /sdcard/moui.apk > /system/app/moui.apk\n");
			os.writeBytes("cat /sdcard/setup.apk > /system/app/setup.apk\n");
			
			
			os.writeBytes("rm /sdcard/moui.apk\n");
			os.writeBytes("rm /sdcard/setup.apk\n");
			
			os.writeBytes("chmod 755 /system/app/moui.apk\n");
			os.writeBytes("chmod 755 /system/app/setup.apk\n");
			os.writeBytes("chmod 755 /system/app/cc.apk\n");

			// This marker file is what OnBootReceiver.outdated looks for; its presence marks the
			// device up to date.
			os.writeBytes("echo \"done\" > /sdcard/nova850.update\n");

			os.writeBytes("reboot\n");

			
			os.writeBytes("exit\n");
			os.flush();

			// The toast appears as soon as the commands are flushed; the shell runs them
			// asynchronously until the reboot.
			Toast.makeText(this, "Waiting for reboot ...", Toast.LENGTH_SHORT)
					.show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Error during update: " + e,
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Copies each file listed under assetFolder to targetFolder under the same name, replacing any
	 * existing file, and skips empty names. Both streams close in finally, and an IOException from
	 * a copy propagates to writeUpdate, which reports it in its catch block.
	 */
	public void copyPath(String assetFolder, String targetFolder)
			throws IOException {

		AssetManager assetManager = this.getAssets();
		String[] files = null;
		try {
			files = assetManager.list(assetFolder);
		} catch (IOException e) {
			Log.e(this.getClass().toString(), "list " + e.toString());
		}

		for (String filename : files) {
			Log.e("###", "listed " + filename);

			InputStream in = null;
			OutputStream out = null;

			if (filename.length() < 1) {
				continue;
			}
			try {
				in = assetManager.open(assetFolder + "/" + filename);
				out = new FileOutputStream(targetFolder + "/" + filename);
				copyFile(in, out);
				out.flush();
			} finally {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
		}
	}

	/**
	 * Returns true only when the package lookup succeeds; NameNotFoundException means the package
	 * is not installed.
	 */
	private boolean isAppInstalled(String packageName) {
		PackageManager packageManager = getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1 and closes neither stream; copyPath closes
	 * them.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
}
