/*
 * Holds a parsed weather request, a location and a day offset. It computes that offset from a day
 * keyword and the name of today.
 */
package com.renvelor.home.query;

public class WeatherRequest {
    public int dayOffset;
    public String location;

    public WeatherRequest(){ }

    private static int weekdayNumber(String day){
        if(day.equals("monday"))
            return 1;
        if(day.equals("tuesday"))
            return 2;
        if(day.equals("wednesday"))
            return 3;
        if(day.equals("thursday"))
            return 4;
        if(day.equals("friday"))
            return 5;
        if(day.equals("saturday"))
            return 6;
        if(day.equals("sunday"))
            return 7;
        return -1;
    }

    /**
     * Returns the number of days from today to the keyword, and a weekday not after today wraps
     * into the next week. E.g. today "friday" with keyword "tuesday" gives 7-5=2 plus 2, that is
     * 4. The same weekday gives 0, while "next friday" on a friday gives 7.
     */
    public static int dayDifference(String keyword, String day) {
        if(keyword.equals("next week"))
            return 7;
        if(keyword.equals("tomorrow"))
            return 1;
        if(keyword.equals("today") || keyword.equals("now"))
            return 0;
        if(keyword.equals("the day after tomorrow"))
            return 2;

        int result = 0;

        if(keyword.equals("next "+day))
            return 7;
        else {
            keyword = keyword.replace("next ","");
            if(day.equals(keyword))
                return 0;
            // Names outside monday to sunday map to -1 and take part in the arithmetic unchanged.
            if(weekdayNumber(day) < weekdayNumber(keyword))
                result = weekdayNumber(keyword) - weekdayNumber(day);
            else {
                int overToSunday = 7 - weekdayNumber(day);
                result = overToSunday + weekdayNumber(keyword);
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return location+"@"+dayOffset;
    }
}
