/*
 * Pulls a station name out of a spoken radio query: it keeps the text from the first "radio" on,
 * strips "radio station(s)" or "radio", then drops a leading "with" or "playing" word. It returns
 * null when the query has no "radio", and an empty string when nothing follows.
 */
package com.renvelor.home.query;

import java.util.regex.Pattern;

public class RadioParser {
    public static String extractRadioStation(String query) {
        String command = query.trim();
        String radio_station = null;
        if(command.contains("radio")){
            command = command.substring(command.indexOf("radio"));
            // The pattern needs a space or "s " after "station", so a query ending in "radio
            // station" only loses "radio" and returns "station".
            if(Pattern.matches(".*radio station( |s ).*",command)){
                if(command.contains("radio stations"))
                    command = command.replaceFirst("radio stations","");
                if(command.contains("radio station"))
                    command = command.replaceFirst("radio station","");
            }
            else command = command.replaceFirst("radio","");
            command = command.trim();
            // Without a following space, indexOf gives -1 and substring(0) keeps the whole text,
            // so "with" alone stays "with".
            if(command.startsWith("with") || command.startsWith("playing")){
                command = command.substring(command.indexOf(" ") + 1);
            }
            command = command.trim();
            radio_station = command;
        }
        return radio_station;
    }
}
