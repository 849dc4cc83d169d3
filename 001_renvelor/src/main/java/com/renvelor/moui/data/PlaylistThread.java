/*
 * Downloads a PLS playlist and stores its key=value lines in the owner's shared playlist map. When
 * a File1 entry exists, it records the stream URL and title on the owner and posts a command
 * message to its handler. It also resets the failure count so song polling resumes.
 */
package com.renvelor.moui.data;

import android.os.Message;
import android.util.Log;

import com.renvelor.home.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

class PlaylistThread extends Thread {
    final RadioPlayer owner;
    private final String url;

    PlaylistThread(RadioPlayer owner, String url) {
        super();
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            // The map is cleared first, so entries from an earlier station cannot mix with this
            // one.
            owner.playlist.clear();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream()));
            // skip the "[playlist]" header
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 2 keeps any further "=" inside the value, e.g. in stream URLs.
                String[] entry = line.split("=", 2);
                if (entry.length == 2)
                    owner.playlist.put(entry[0], entry[1]);
            }
            reader.close();
            if (owner.playlist.containsKey("File1")) {
                Message message = new Message();
                String title = owner.playlist.containsKey("Title1") ? owner.playlist.get("Title1") : "";
                // Keeps the text after the first ")", e.g. "(#1 - 5/100) Rock FM" becomes "Rock
                // FM"; without a ")" the whole title stays.
                owner.songTitle = title.substring(title.indexOf(")") + 1).trim();
                // The message text is "/", the device IP, ";~m", the stream URL, "#" and the
                // URL-encoded title.
                message.obj = "/" + NetworkUtils.getIpAddress(true) + ";~m" + owner.playlist.get("File1") + "#" + URLEncoder.encode(owner.songTitle, "UTF-8");
                owner.playbackUrl = owner.playlist.get("File1");
                Log.i("radio", "found playback: " + message.obj);
                owner.handler.sendMessage(message);
                // scheduleUpdate only polls while failures is at most 1, so this reset re-enables
                // polling.
                owner.failures = 0;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
