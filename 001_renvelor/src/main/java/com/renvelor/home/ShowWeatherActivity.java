/*
 * Sets the layout and keeps its graph WebView, three TextViews and WeatherView in package fields.
 * It then starts a WeatherLoadTask that gets this activity, the "city" extra (null when absent)
 * and the "when" extra (0 when absent).
 */
package com.renvelor.home;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvelor.moui.data.WeatherFetcher;
import com.renvelor.moui.view.WeatherView;

/**
 * The forecast of the city in the "city" extra (or of this place), for the day offset in "when".
 */
public class ShowWeatherActivity extends Activity {

	WeatherFetcher weatherFetcher = new WeatherFetcher();
	WebView graphView;
	TextView updatedView, cityView, tempView;
	WeatherView weatherView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_weather);
		graphView = (WebView) findViewById(R.id.weatherGraph);
		updatedView = (TextView) findViewById(R.id.weatherUpdated);
		cityView = (TextView) findViewById(R.id.weatherCity);
		tempView = (TextView) findViewById(R.id.weatherTemp);
		weatherView = (WeatherView) findViewById(R.id.weatherAnimation);
		// The views are looked up first, so they are in place when the task starts.
		new WeatherLoadTask(this, getIntent().getStringExtra("city"), getIntent().getIntExtra("when", 0)).execute();
	}
}
