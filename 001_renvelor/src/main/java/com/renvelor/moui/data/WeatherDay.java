/*
 * Holds one forecast day's location, formatted date, day temperature, weather description and main
 * group, humidity and wind direction, plus the fetcher that created it.
 */
package com.renvelor.moui.data;

public class WeatherDay
{
	final WeatherFetcher fetcher;
	
	public String location;
	public String date;
	public float temperature;
	public String description;
	public String main;
	public int humidity;
	public int windDegrees;
	
	public WeatherDay(WeatherFetcher fetcher)
	{
		this.fetcher = fetcher;
		
		location = null;
		date = null;
		temperature = 0;
		description = null;
		main = null;
		humidity = 0;
		windDegrees = 0;
	}
}
