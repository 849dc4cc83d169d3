/*
 * Table-driven checks of the query parsers. Weather queries give a place and a day offset counted
 * from a given weekday, and dayDifference counts days forward from today to a named weekday. The
 * lyrics and radio parsers return the words after their trigger phrase, or null when there are
 * none.
 */
package com.renvelor.home.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class QueryParsersTest {

	/**
	 * Parses with today as the current weekday name and checks both fields, passing the query as
	 * the failure message so a broken row names itself.
	 */
	private static void assertWeather(String query, String today, String location, int dayOffset) {
		WeatherRequest request = WeatherParser.parseWeather(query, today);
		assertEquals(query, location, request.location);
		assertEquals(query, dayOffset, request.dayOffset);
	}

	@Test
	public void weatherPlacesAndDays() {
		assertWeather("what's the weather in berlin tomorrow", "monday", "berlin", 1);
		assertWeather("weather", "monday", null, 0);
		assertWeather("what is the weather going to be in new york please", "monday", "new york", 0);
		assertWeather("weather here the day after tomorrow", "monday", null, 2);
		// Asking for next friday on a friday gives a full week, 7, not 0.
		assertWeather("how will the weather be next friday", "friday", null, 7);
		// Sunday seen from saturday wraps past the end of the week to one day ahead.
		assertWeather("weather in paris sunday", "saturday", "paris", 1);
		assertWeather("weather for rome next week", "monday", "rome", 7);
		assertWeather("weather is", "monday", null, 0);
	}

	@Test
	public void dayDifferenceWrapsPastSunday() {
		// The first argument is the target and the second is today, so wednesday from monday is 2.
		assertEquals(2, WeatherRequest.dayDifference("wednesday", "monday"));
		assertEquals(3, WeatherRequest.dayDifference("monday", "friday"));
		assertEquals(0, WeatherRequest.dayDifference("friday", "friday"));
		// A next prefix on today's own weekday gives 7, on a later weekday it stays at the plain
		// count (saturday from friday is 1), and a word that is not a weekday gives 0.
		assertEquals(7, WeatherRequest.dayDifference("next friday", "friday"));
		assertEquals(1, WeatherRequest.dayDifference("next saturday", "friday"));
		assertEquals(0, WeatherRequest.dayDifference("now", "friday"));
	}

	@Test
	public void lyricsSong() {
		assertEquals("yesterday", LyricsParser.extractLyrics("lyrics for yesterday"));
		assertEquals("hey jude", LyricsParser.extractLyrics(" show the lyrics of hey jude "));
		assertEquals("love", LyricsParser.extractLyrics("lyrics with love"));
		assertEquals("imagine", LyricsParser.extractLyrics("lyrics imagine"));
		// Trigger words with nothing after them, or a query with no lyrics keyword, give null.
		assertNull(LyricsParser.extractLyrics("song lyrics"));
		assertNull(LyricsParser.extractLyrics("show the lyrics for"));
		assertNull(LyricsParser.extractLyrics("play a song"));
	}

	@Test
	public void radioStation() {
		assertEquals("jazz", RadioParser.extractRadioStation("play radio jazz"));
		assertEquals("rock fm", RadioParser.extractRadioStation("tune in radio station rock fm"));
		assertEquals("blues", RadioParser.extractRadioStation("radio stations with blues"));
		assertEquals("pop hits", RadioParser.extractRadioStation("radio playing pop hits"));
		assertNull(RadioParser.extractRadioStation("play music"));
	}
}
