package com.renvelor.moui.data;

import android.os.Handler;

import com.renvelor.home.util.SpeechHelper;

public class MetacriticSearch {
    SpeechHelper speaker;
    Handler handler;
    final String ratingLinkMarker = "product_title basic_stat\"><a href=\"";
    final String scoreMarker = "data textscore";
    final String genreMarker = "<span class=\"label\">Genre(s):</span>";

    public MetacriticSearch(SpeechHelper speaker, Handler handler){
        this.speaker = speaker;
        this.handler = handler;
    }

    /**
     * Returns at once. The result is posted to handler and speech goes through speaker, both from
     * the new thread.
     */
    public void fetchRating(String title, boolean exact, boolean speak) {
        new RatingThread(this,title,speak).start();
    }
}
