/*
 * Holds the handler and the RSS description tags that DescriptionThread reads, and starts that
 * thread to fetch news descriptions.
 */
package com.renvelor.moui.data;

import android.os.Handler;

public class DescriptionSearch {
    final String descriptionStart = "<description>";
    final String descriptionEnd = "</description>";
    Handler handler;

    public DescriptionSearch(Handler handler){
        this.handler = handler;
    }

    public void fetch() {
        new DescriptionThread(this).start();
    }
}
