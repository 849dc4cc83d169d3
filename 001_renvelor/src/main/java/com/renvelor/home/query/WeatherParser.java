/*
 * Turns a weather question into a WeatherRequest holding a place and a day offset. The query is
 * normalised first. The text after "weather" is then stripped of linking words. A day keyword is
 * found and converted through WeatherRequest.dayDifference against the given name of today, and
 * what remains becomes the location. When the query lacks "weather" or ends with it, the request
 * keeps offset 0 and a null location.
 */
package com.renvelor.home.query;

public class WeatherParser {

    /**
     * Order matters: findKeyword returns the first contained entry, so "next monday" and "the day
     * after tomorrow" are listed before "monday" and "tomorrow" and win over them.
     */
    private static String[] DAY_KEYWORDS = new String[]{"now", "today","next week","next monday","next tuesday","next wednesday","next thursday","next friday","next saturday","next sunday","the day after tomorrow","tomorrow","monday","tuesday","wednesday","thursday","friday","saturday","sunday"};


    public static WeatherRequest parseWeather(String query, String today) {
        System.out.println("Today is "+today);
        WeatherRequest request = new WeatherRequest();
        query = query.replace(" please","").trim();
        query = query.replace(" like "," ").trim();
        query = query.replace(" going to be "," be ").trim();
        query = query.replace(" be in "," in ").trim();

        if(!query.endsWith("weather") && query.contains("weather")) {
            // Skips "weather" plus one character, e.g. "what is the weather in paris" gives "in
            // paris".
            String region = query.substring(query.indexOf("weather") + "weather ".length()).trim();

            if (region.startsWith("be "))
                region = region.replaceFirst("be ", "");
            if (region.startsWith("for "))
                region = region.replaceFirst("for ", "");
            if (region.startsWith("is "))
                region = region.replaceFirst("is ", "");
            // Only the word is removed here, leaving a leading space that the trim at the end of
            // the block removes.
            if (region.startsWith("in "))
                region = region.replaceFirst("in", "");
            if (region.startsWith("on "))
                region = region.replaceFirst("on", "");
            if (region.endsWith(" be"))
                region = region.substring(0,region.lastIndexOf(" be"));

            // A region made only of a linking word leaves location null and dayOffset 0.
            if(!region.equals("be") && !region.equals("for") && !region.equals("in") && !region.equals("is") ) {
                region = region.replaceFirst(" is "," ");
                region = region.replaceFirst(" be "," ");
                region = region.replaceFirst(" in "," ");
                region = region.replaceFirst(" for "," ");
                region = region.trim();

                System.out.println("Subanalyzing\t:"+region);
                String keyword = findKeyword(region,DAY_KEYWORDS);
                if(keyword != null){
                    request.dayOffset = WeatherRequest.dayDifference(keyword,today);
                    // Removes every occurrence of the keyword, e.g. "paris tomorrow" becomes
                    // "paris" with offset 1.
                    region = region.replace(keyword,"").trim();
                }

                // An empty region or "here" means the current place, which is encoded as null.
                if(region.equals("") || region.equals("here"))
                    region = null;

                request.location = region;
            }
        }
        return request;
    }

    private static String findKeyword(String region, String[] keywords) {
        for( String k : keywords)
            if(region.contains(k))
                return k;
        return null;
    }
}
