/*
 * Reads a new-releases list ordered by user score and takes the first four movie links. For each
 * one it starts a silent rating fetch through the owner's MetacriticSearch, so the ratings arrive
 * on that search's handler. If at least one movie was found, a random closing phrase is spoken.
 */
package com.renvelor.moui.data;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

class TopMoviesThread extends Thread {
    final TopMoviesLoader owner;

    TopMoviesThread(TopMoviesLoader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        try{
            URL lookup = new URL(owner.url);
            BufferedReader in = new BufferedReader(new InputStreamReader(lookup.openStream()));
            int count = 0;
            while(true){
                String response = in.readLine();
                if(response == null)
                    break;
                // The check runs after each read, so at most four fetches are started.
                if(count >= 4)
                    break;
                if(response.contains("a href=\"/movie")){
                    int start = response.indexOf("\"") + 1;
                    String link = response.substring(start, response.indexOf("\"",start));
                    String movie = "";
                    System.out.println(response);
                    // When the anchor text is on the same line, it is taken between ">" and "<";
                    // otherwise the next line is taken as the title.
                    if(response.substring(start).contains("<"))
                        movie = response.substring(response.indexOf(">",start)+1,response.indexOf("<",start));
                    else movie = in.readLine();
                    System.out.println(link+" -> "+movie);
                    owner.ratingFetcher.fetchRating(movie, false, false);// don't speak up
                    count++;
                }
            }
            in.close();
            if(count>=1)
                owner.speaker.speakRandom(new String[]{"How about those?","Have a look at these.","Here are some new and good movies.","Enjoy!"});
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
