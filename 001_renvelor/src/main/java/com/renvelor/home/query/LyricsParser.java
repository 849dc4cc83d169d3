package com.renvelor.home.query;

public class LyricsParser {
    // returns the part of the query after "lyrics [for|of|with]", or null if there is none
    public static String extractLyrics(String query){
        String command = query.trim();
        // Queries that end in "lyrics" or "lyrics for/of/with" are rejected, because the +1 below
        // would then index past the end of the string.
        if(!command.matches(".*lyrics( for| of| with)?") && command.contains("lyrics")) {
            if(command.contains("lyrics for"))
                return command.substring(command.indexOf("lyrics for")+"lyrics for".length()+1);
            if(command.contains("lyrics of"))
                return command.substring(command.indexOf("lyrics of")+"lyrics of".length()+1);
            if(command.contains("lyrics with"))
                return command.substring(command.indexOf("lyrics with")+"lyrics with".length()+1);
            // The +1 skips the one space after the keyword, so "lyrics hello" gives "hello". The
            // longer "for/of/with" forms are tested first.
            return command.substring(command.indexOf("lyrics")+"lyrics".length()+1);
        }
        return null;
    }
}
