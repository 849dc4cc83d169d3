/*
 * Builds a daily forecast request and parses the JSON reply into WeatherDay objects. The place
 * comes from a city name, from the last tracked device location, or from an IP geolocation lookup.
 * buildChartHtml turns such an array into an HTML page that draws day temperatures as a line
 * chart. loadForecast is the public entry point: it runs fetchForecast twice, storing one result
 * in the forecast field that getForecast returns and returning the other. fetchForecast also
 * writes a non-empty city into the city field.
 */
package com.renvelor.moui.data;

import android.text.format.DateFormat;

import com.renvelor.home.util2.LocationTracker;
import com.web.json.JsonClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherFetcher
{
	/**
	 * CITYNAME is either replaced by the URL-encoded city, or replaced together with its "q="
	 * prefix by lon/lat parameters; units=metric gives Celsius temperatures and cnt=14 asks for
	 * fourteen days.
	 */
	private final String forecastUrlTemplate = "http://api.openweathermap.org/data/2.5/forecast/daily?q=CITYNAME&mode=json&units=metric&cnt=14";
	private final String chartJsUrl = "http://www.chartjs.org/assets/Chart.js";
	private final String geoIpUrl = "http://freegeoip.net/json/";
	
	/**
	 * Overwritten only when fetchForecast receives a non-empty city.
	 */
	private String city = "New York";
	/**
	 * Set only by loadForecast; null until its first fetch succeeds.
	 */
	private WeatherDay[] forecast;
	
	public WeatherFetcher()
	{
		// nothing to do here...
	}
	
	private WeatherDay[] fetchForecast(String city, Locale locale)
			throws UnsupportedEncodingException, JSONException
	{
		System.out.println("City: " + city);
	
		final JsonClient client = new JsonClient();

		String forecastUrl = forecastUrlTemplate;
		
		// Priority is explicit city, then last tracked location, then IP lookup; an empty string
		// counts as no city.
		if (city != null && !city.equals(""))
		{
			this.city = city;
			forecastUrl = forecastUrl.replace("CITYNAME", URLEncoder.encode(this.city, "UTF-8"));
		}
		else if (LocationTracker.lastLocation != null)
		{
			// replaceFirst takes a regex, but "q=CITYNAME" has no special characters, so it
			// matches literally; longitude 2.35 and latitude 48.85 give "lon=2.35&lat=48.85".
			forecastUrl = forecastUrl.replaceFirst("q=CITYNAME", "lon=" + LocationTracker.lastLocation.getLongitude() + "&lat=" + LocationTracker.lastLocation.getLatitude());
		}
		else
		{
			// no city and no known location: locate by IP address
			JSONObject ipObject = client.getJson(geoIpUrl);
			// The lookup's coordinates are read as strings and inserted as text.
			forecastUrl = forecastUrl.replaceFirst("q=CITYNAME", "lon=" + ipObject.getString("longitude") + "&lat=" + ipObject.getString("latitude"));
		}
		
		// The locale's language code is appended, so a German locale adds "&lang=de".
		forecastUrl += "&lang=" + locale.getLanguage();
		
		final JSONObject forecast = client.getJson(forecastUrl);
		
		// The city name and ", " are added only when the name is not blank: "Paris" with country
		// "FR" gives "Paris, FR", and a blank name gives just "FR".
		final String cityName = (forecast.getJSONObject("city").getString("name") != null && !forecast
				.getJSONObject("city").getString("name").trim().equals("")) ? forecast
				.getJSONObject("city").getString("name") + ", " : "";
		final String location = cityName
				+ forecast.getJSONObject("city").getString("country");
		
		final JSONArray forecastDays = forecast.getJSONArray("list");
		final WeatherDay[] days = new WeatherDay[forecastDays.length()];
		
		for (int i = 0; i < forecastDays.length(); i++)
		{
			final JSONObject day = forecastDays.getJSONObject(i);
			final WeatherDay weatherDay = new WeatherDay(this);
			// dt is in seconds; multiplying by the long 1000L gives Date its milliseconds without
			// int overflow.
			final Date date = new Date(day.getLong("dt") * 1000L);
			weatherDay.location = location;
			weatherDay.date = DateFormat.format("dd/MM/yyy", date).toString();
			// Only the first entry of the weather array supplies description and main.
			weatherDay.description = day.getJSONArray("weather").getJSONObject(0)
					.getString("description");
			weatherDay.main = day.getJSONArray("weather").getJSONObject(0)
					.getString("main");
			weatherDay.humidity = day.getInt("humidity");
			// The day value is taken from the temp object and narrowed to float.
			weatherDay.temperature = (float) day.getJSONObject("temp")
					.getDouble("day");
			weatherDay.windDegrees = day.getInt("deg");
			
			days[i] = weatherDay;
		}
		
		System.out.println(locale);

		return days;
	}
	
	/**
	 * Returns null for a null forecast; a highlightIndex that matches no position, such as -1,
	 * leaves every label unmarked.
	 */
	public String buildChartHtml(WeatherDay[] forecast, int highlightIndex)
	{
		if(forecast != null)
		{
			String chartHtml = "<!doctype html><html><head><script src=\"" + this.chartJsUrl + "\"></script>" +
					"<meta name = \"viewport\" content = \"initial-scale=1, user-scalable=no\"><style>canvas{}</style></head>" +
					"<body><canvas id=\"canvas\" height=\"250\" width=\"1920\">Error in your webview renderer. Please update Android.</canvas><script>\n";
			
			// At page load, the script replaces the fixed 1920 width with the window width minus
			// 50 pixels.
			chartHtml += "document.getElementById('canvas').width=window.innerWidth-50;\n";
			
			chartHtml += "var barChartData = {\n";
			chartHtml += "labels : [";
			
			// The first item gets no leading comma, so three days give "a","b","c".
			boolean overrideFirstItem = true;
			
			int i = 0;
			
			for(WeatherDay day : forecast)
			{
				if(overrideFirstItem)
					overrideFirstItem = false;
				else
					chartHtml += ",";
				
				// i is compared before it is incremented, so the first day is tested against index
				// 0; the matching label is wrapped as "- <date> -".
				if(i++ == highlightIndex) 
					chartHtml += "\"- " + day.date + " -\"";
				else
					chartHtml += "\"" + day.date + "\"";
			}
	
			
			chartHtml += "],\n ";
	
			// One dataset with a transparent fill and an opaque blue stroke.
			chartHtml += "datasets : [ { fillColor : \"rgba(38,181,232,0)\", strokeColor : \"rgba(38,181,232,1)\",\n data : [";
			
			overrideFirstItem = true;
			
			for(WeatherDay day : forecast)
			{
				if(overrideFirstItem)
					overrideFirstItem = false;
				else
					chartHtml += ",";
				
				// Each float is appended in Java's string form, so 21.5f becomes "21.5".
				chartHtml += day.temperature;
			}
			
			chartHtml += "]\n} ] };\n";
			
			// Draws a line chart on the canvas from the labels and temperatures built above.
			chartHtml += " var myLine = new Chart(document.getElementById(\"canvas\").getContext(\"2d\")).Line(barChartData);";
			
			chartHtml += "</script></body></html>";
			
			return chartHtml;
		}
		
		return null;
	}
	
	public WeatherDay[] getForecast()
	{
		return this.forecast;
	}
	
	/**
	 * Makes two network fetches, and an exception from either one propagates; if only the second
	 * fails, the forecast field already holds the new English result.
	 */
	public WeatherDay[] loadForecast(String city, Locale locale)
			throws UnsupportedEncodingException, JSONException
	{
		// the English forecast is kept, the localized one is returned
		forecast = fetchForecast(city, Locale.ENGLISH);
		return fetchForecast(city, locale);
	}
}
