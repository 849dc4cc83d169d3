/*
 * Fetches one line of text from a remote endpoint, keyed by account id and version code, on a
 * background thread. A line is passed to the main activity's ticker handler as a message with arg1
 * 2 and the text as obj. An empty response sends an empty message with what 0. Errors are only
 * logged.
 */
package com.renvelor.home.cloud;

import android.os.Message;
import android.util.Log;

import com.renvelor.home.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class CloudFetchThread extends Thread {
    private final String tag = "cloudconnect";

    private MainActivity activity;
    private String accountId;
    private final String urlTemplate = "https://cloud.example/cloud/receive.php?aid=%aid&moui=%moui";
    private int versionCode;

    public CloudFetchThread(MainActivity activity, int versionCode, String accountId) {
        this.activity   = activity;
        this.versionCode = versionCode;
        this.accountId  = accountId;
    }

    @Override
    public void run() {
        try {
            // The placeholders are replaced literally, without URL encoding.
            URL url = new URL(urlTemplate.replace("%aid", accountId).replace("%moui", versionCode + ""));
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(url.openStream()));

            String inputLine = in.readLine();

            if (inputLine != null) {
                Message m = new Message();
                m.arg1 = 2;
                m.obj = inputLine;
                activity.tickerHandler.sendMessage(m);
                Log.i(tag, inputLine);
            } else {
                activity.tickerHandler.sendEmptyMessage(0);
            }

            in.close();
        } catch (Exception e) {
            Log.e(tag, "error reading the vendor cloud " + e);

        }
    }
}
