/*
 * Sends the device ID given at construction as a query parameter of a one-shot GET to a remote
 * auth endpoint on its own thread, closes the response unread and only logs any failure.
 */
package com.renvelor.nova.update;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public class Auth extends Thread {

	private String aid = "n/v";

	public Auth(String lastAID) {
		aid = lastAID;
	}

	@Override
	public void run() {
		try {

			InputStream s = new URL("http://www.auth-service.example/api/auth.php?app=com.renvelor.nova.updater&aid="+aid)
					.openStream();
			s.close();
		} catch (Exception e) {
			Log.e("nu", "(don't care internal only) error in authentificationmgr: "
					+ e.getMessage());
		}
	}

}
