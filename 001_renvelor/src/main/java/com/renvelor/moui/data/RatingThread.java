/*
 * Looks up a movie on a review site's search page and reads it line by line. The first result link
 * gives the name, then the genre line and the user-score line are found further down, and the
 * critic score is read five lines after the user score. The four values are joined with "<;;>",
 * posted to the owner's handler and optionally spoken. No hit, no score line or any error ends in
 * a spoken message through the owner's speaker.
 */
package com.renvelor.moui.data;

import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

class RatingThread extends Thread {
    final MetacriticSearch owner;
    private final String title;
    private final boolean announce;

    RatingThread(MetacriticSearch owner, String title, boolean speak) {
        super();
        this.owner = owner;
        this.title = title;
        this.announce = speak;
    }


    @Override
    public void run() {
        try {

            String name = "";
            String score = "";
            String genre = "";
            String metascore = "";
            boolean gotRating = false;
            String queryName = URLEncoder.encode(title, "UTF-8");
            BufferedReader in;
            // found stays true once a result link is seen; only running out of lines before one
            // sets it false.
            boolean found = true;

            URL lookup = new URL("http://www.metacritic.com/search/movie/$name/results".replace("$name", queryName));
            in = new BufferedReader(new InputStreamReader(lookup.openStream()));
            while( true ){
                String response = in.readLine();
                if(response == null){
                    found = false;
                    break;
                }
                if(response.contains(owner.ratingLinkMarker)){
                    // Jumps past the href to the next ">" after the marker; the name is the text
                    // up to the following "<".
                    int start = response.indexOf(">",response.indexOf(owner.ratingLinkMarker)+owner.ratingLinkMarker.length()+1);
                    name = response.substring(start+1,response.indexOf("<",start));
                    Log.i("rating resp #1", name);

                    String response2 = "";
                    while( true ){
                        response2 = in.readLine();
                        if(response2 == null)
                            break;
                        if(response2.contains(owner.genreMarker)){
                            // the genre list is on the second line after the label
                            in.readLine();
                            // Spaces are removed and commas respaced, e.g. "Drama,
                            // Thriller</span>" becomes "Drama, Thriller".
                            genre = in.readLine().replace(" ","").replace(",",", ").replace("</span>","");
                            if(genre.endsWith(", "))
                                genre = genre.substring(0,genre.length()-2);
                            // Skips the line after the genre list before the scan resumes.
                            in.readLine();
                            continue;
                        }
                        if(response2.contains(owner.scoreMarker)){
                            // The score is the text between the ">" after the marker and the first
                            // "</" on the line.
                            score = response2.substring(response2.indexOf(">",response2.indexOf(owner.scoreMarker)+owner.scoreMarker.length()+1)+1, response2.indexOf("</"));
                            // the metascore is on the fifth line after the user score
                            in.readLine();
                            in.readLine();
                            in.readLine();
                            in.readLine();
                            response2 = in.readLine();
                            // If the first ">" is within two characters of the line's end there is
                            // no room for a value, and "---" is used.
                            metascore = response2.indexOf(">")+2 < response2.length() ? response2.substring(response2.indexOf(">")+1, response2.indexOf("<",response2.indexOf(">")+2)) : "---"
                            ;

                            Log.i("rating resp", name + " -> " + score);
                            Message result = new Message();
                            // Fields are in the order name, user score, genre, metascore.
                            result.obj = name+"<;;>"+score+"<;;>"+genre+"<;;>"+metascore;
                            owner.handler.sendMessage(result);
                            gotRating = true;
                            if(announce)
                                if(score.equals("tbd"))
                                    owner.speaker.speakAndShow(name+" is not yet rated.");
                                else owner.speaker.speakRandom(new String[]{name+" has an user rating of " +score+" out of 10."});
                            break;
                        }
                    }

                    // Reaching the end of the page after a result link without a score line is
                    // reported as a processing error.
                    if(!gotRating)
                        owner.speaker.speakAndShow("There was an error processing the input. Please try again.");
                    // Only the first result is used; later results are never read.
                    break;
                }
            }
            if(!found)
                owner.speaker.speakAndShow("Sorry, I couldn't find this movie.");
            in.close();
        }
        catch(Exception e){
            // Any exception, including a null line from the fixed readLine skips, is reported as
            // the movie not being found.
            owner.speaker.speakAndShow("Sorry, I couldn't find this movie.");
            e.printStackTrace();
        }
    }
}
