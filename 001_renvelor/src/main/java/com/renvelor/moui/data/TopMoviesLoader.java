package com.renvelor.moui.data;

import android.os.Handler;

import com.renvelor.home.util.SpeechHelper;

public class TopMoviesLoader {
    SpeechHelper speaker;
    MetacriticSearch ratingFetcher;

    final String url = "http://www.metacritic.com/browse/dvds/release-date/new-releases/userscore";


    /**
     * Ratings of the listed movies are fetched through ratingFetcher and arrive on its handler;
     * speaker speaks the summary.
     */
    public TopMoviesLoader(Handler handler, MetacriticSearch ratingFetcher, SpeechHelper speaker) {
        this.speaker = speaker;
        this.ratingFetcher = ratingFetcher;
    }

    public void fetch() {
        new TopMoviesThread(this).start();
    }
}
