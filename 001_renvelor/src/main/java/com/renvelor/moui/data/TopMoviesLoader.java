package com.renvelor.moui.data;

import android.os.Handler;

import com.renvelor.home.util.SpeechHelper;

public class TopMoviesLoader {
    SpeechHelper speaker;
    MetacriticSearch ratingFetcher;

    final String url = "http://www.metacritic.com/browse/dvds/release-date/new-releases/userscore";


    /**
     * Ratings of the listed movies are fetched through task and arrive on its handler; h2 speaks
     * the summary.
     */
    public TopMoviesLoader(Handler h, MetacriticSearch task, SpeechHelper h2) {
        speaker = h2;
        ratingFetcher = task;
    }

    public void fetch() {
        new TopMoviesThread(this).start();
    }
}
