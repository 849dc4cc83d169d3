package com.renvelor.moui.data;

import android.os.Handler;

import com.renvelor.home.util.SpeechHelper;

public class MetacriticSearch {
    SpeechHelper listener;
    Handler handler;
    final String ratingLinkMarker = "product_title basic_stat\"><a href=\"";
    final String scoreMarker = "data textscore";
    final String genreMarker = "<span class=\"label\">Genre(s):</span>";

    public MetacriticSearch(SpeechHelper listener, Handler handler){
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * Returns at once. The result is posted to handler and speech goes through listener, both from
     * the new thread.
     */
    public void fetchRating(String title, boolean exact, boolean speak) {
        new RatingThread(this,title,speak).start();
    }
}
