/*
 * Searches a radio directory page for the query and hands the first tune-in playlist link it finds
 * to the owner's loadPlaylist, which parses it on another thread. When no line holds the link, or
 * any step fails, the shared speech helper announces that no station matched.
 */
package com.renvelor.moui.data;

import android.util.Log;

import com.renvelor.home.util.SpeechHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

class StationLookupThread extends Thread {
    final RadioPlayer owner;
    private final String query;

    StationLookupThread(RadioPlayer owner, String query){
        super();
        this.owner = owner;
        this.query = query;
    }

    @Override
    public void run() {
        try {
            boolean no_match = true;
            BufferedReader reader;
            URL lookup = new URL(owner.shoutcastBase+ URLEncoder.encode(query,"UTF-8"));
            reader = new BufferedReader(new InputStreamReader(lookup.openStream()));
            while(true){
                String line = reader.readLine();
                if(line == null)
                    break;
                if(line.contains(owner.tuneInPrefix)) {
                    int startIndex = line.indexOf(owner.tuneInPrefix) + owner.tuneInPrefix.length();
                    // The id runs from the prefix up to the next quote, e.g.
                    // "...tunein-station.pls?id=1234\"" gives "1234", and the URL is rebuilt from
                    // prefix and id.
                    String streamToken = line.substring(startIndex, line.indexOf("\"", startIndex + 1));
                    String stationURL = owner.tuneInPrefix + streamToken;
                    Log.i("radio", "found station: " + stationURL);
                    owner.loadPlaylist(stationURL);
                    no_match = false;
                    // Only the first matching line is used.
                    break;
                }
            }
            reader.close();
            if(no_match) {
                SpeechHelper.instance.speakAndShow("I couldn't find a matching station.");
            }
        }
        catch(Exception e){
            SpeechHelper.instance.speakAndShow("I couldn't find a matching station.");
            e.printStackTrace();
        }
    }
}
