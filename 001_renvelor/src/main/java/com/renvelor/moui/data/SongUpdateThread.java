package com.renvelor.moui.data;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

class SongUpdateThread extends Thread {
    final RadioPlayer owner;

    SongUpdateThread(RadioPlayer owner){
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.streamUrl = new URL(owner.playbackUrl);
            owner.connection = owner.streamUrl.openConnection();
            owner.connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.01; Windows NT 5.0)");
            owner.reader = new BufferedReader(new InputStreamReader(owner.connection.getInputStream(), "utf-8"));
            // Only the first line is read, so the song marker must appear on it.
            owner.page = owner.reader.readLine();
            owner.reader.close();
            owner.connection.getInputStream().close();

            int startIndex = owner.page.indexOf(owner.songMarker)+owner.songMarker.length();
            int endIndex = owner.page.indexOf(owner.songEnd,startIndex);
            // A broadcast is sent only when the marker and a closing "</b>" are found. State 4 with
            // -1 for progress and cache carries just the text.
            if(endIndex > 0 && owner.page.contains(owner.songMarker)){
                owner.currentSong = owner.page.substring(startIndex,endIndex);
                // alternate between the current song and the station title
                if(owner.toggle != 0 || owner.currentSong == null)
                    owner.broadcastState(4, -1, -1, owner.songTitle);
                else
                    owner.broadcastState(4, -1, -1, owner.currentSong);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            owner.countFailure();
            e.printStackTrace();
        }
    }
}
