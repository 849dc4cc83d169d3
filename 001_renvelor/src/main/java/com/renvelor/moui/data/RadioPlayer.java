/*
 * Drives internet radio. lookupStation searches a station directory on a thread, and that thread
 * loads the playlist on another thread which sets playbackUrl and songTitle. From construction on,
 * scheduleUpdate reposts itself every five seconds through UpdateTask on the handler. While a
 * stream is known and failures stay below two, each tick starts a SongUpdateThread, whose results
 * go out as broadcasts. The package fields are read and written directly by these worker threads.
 */
package com.renvelor.moui.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class RadioPlayer {
    final String shoutcastBase = "http://www.shoutcast.com/Internet-Radio/";
    final String tuneInPrefix = "http://yp.shoutcast.com/sbin/tunein-station.pls?id=";

    final String songMarker = "Current Song: </font></td><td><font class=default><b>";
    final String songEnd = "</b>";

    String currentSong;
    URL streamUrl;
    URLConnection connection;
    BufferedReader reader;
    String page;
    Handler handler;
    private Context context;
    int failures = 0;
    String playbackUrl = null;
    String songTitle = null;
    HashMap<String, String> playlist = new HashMap<String, String>();
    int toggle = 0;

    public RadioPlayer(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
        scheduleUpdate();
    }

    /**
     * Sends the player state as a broadcast with "state", "progress", "cache" (filled from
     * encoder_error) and "song" extras.
     */
    final void broadcastState(int cmd, float progress, int encoder_error, String song){
        Intent intent = new Intent();
        Bundle data = new Bundle();
        intent.setAction("com.renvelor.home.broadcast.action.SHARE_MUSIC_STATE_INTENT");
        data.putInt("state",cmd);
        data.putFloat("progress",progress);
        data.putInt("cache",encoder_error);
        data.putString("song", song);
        intent.putExtras(data);
        this.context.sendBroadcast(intent);
    }

    final void loadPlaylist(String url) {
        new PlaylistThread(this,url).start();
    }

    // polls the current song every five seconds while a stream is known
    final void scheduleUpdate(){
        // After two failed polls no new poll starts until a new playlist resets failures; the
        // five-second timer keeps running either way.
        if(this.playbackUrl != null && this.failures <= 1) {
            new SongUpdateThread(this).start();
        }
        // UpdateTask flips toggle and calls back here, so the delay repeats without waiting for
        // the poll thread.
        handler.postDelayed(new UpdateTask(this),5000);
    }

    public void countFailure(){
        this.failures++;
    }

    public void lookupStation(String query){
        new StationLookupThread(this, query).start();
    }



    public void stopUpdates(){
        Log.w("radio","shutting down update");
        // Passing null removes every callback and message on this handler, which ends the
        // UpdateTask loop and also drops any pending playlist messages.
        handler.removeCallbacksAndMessages(null);
    }


}
