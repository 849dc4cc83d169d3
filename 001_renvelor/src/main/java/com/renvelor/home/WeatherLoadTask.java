/*
 * Loads a forecast in the background through the activity's weatherFetcher, then on the main
 * thread renders the entry at index. It shows a chart page in a WebView, the location, the rounded
 * temperature and description, the update time, a weather animation and a spoken summary. A null
 * result or a cancelled task closes the activity instead.
 */
package com.renvelor.home;

import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvelor.home.util.SpeechHelper;
import com.renvelor.moui.data.WeatherDay;
import com.renvelor.moui.view.Intensity;
import com.renvelor.moui.view.WeatherCondition;

import java.util.Date;
import java.util.Locale;

class WeatherLoadTask extends AsyncTask<Void, Void, WeatherDay[]> {
	private final String url;
	final ShowWeatherActivity activity;
	/**
	 * Selects one forecast entry; it must be a valid position both in the returned array and in
	 * getForecast().
	 */
	private final int index;

	WeatherLoadTask(ShowWeatherActivity activity, String url, int index) {
		this.activity = activity;
		this.url = url;
		this.index=index;
	}

	protected void showWeather(WeatherDay[] weather) {

		if (!isCancelled() && weather != null) {
			System.out.println(index);
			activity.findViewById(R.id.progressWeather).setVisibility(View.GONE);

			activity.graphView.setDrawingCacheQuality(WebView.DRAWING_CACHE_QUALITY_HIGH);
			activity.graphView.getSettings().setJavaScriptEnabled(true);
			activity.graphView.setWebChromeClient(new WebChromeClient());
			activity.graphView.setWebViewClient(new WebViewClient());
			// The chart HTML also receives index, and JavaScript plus a WebChromeClient are
			// enabled before loading it. The background colour 0x00000000 is fully transparent, so
			// the activity shows through.
			activity.graphView.loadData(activity.weatherFetcher.buildChartHtml(weather,index), "text/html", "UTF-8");
			activity.graphView.setBackgroundColor(0x00000000);

			// Time of this refresh, formatted by the device's 12- or 24-hour setting.
			activity.updatedView.setText(DateFormat.getTimeFormat(activity.getApplicationContext())
					.format(new Date()));
			activity.cityView.setText((weather[index].location));
			// Math.round rounds half up: 21.5 gives "22°C" and -0.5 gives "0°C".
			activity.tempView.setText(Math.round(weather[index].temperature)
					+ "°C" + "\n"
					+ weather[index].description);

			// Pick the weather animation from the forecast description
			String s = activity.weatherFetcher.getForecast()[index].description
					.toLowerCase(Locale.ENGLISH);
			System.out.println(s);
			// The animation reads getForecast(), not the weather argument. Rain is tested
			// before snow, so text with both gives rain. No intensity word means MODERATE.
			if (s.contains("rain")) {
				// Intensity words are tried in the order light, moderate, heavy, so "light to
				// heavy rain" gives LIGHT.
				if (s.contains("light")) {
					activity.weatherView.setWeather(WeatherCondition.RAIN,
							Intensity.LIGHT);
				} else if (s.contains("moderate")) {
					activity.weatherView.setWeather(WeatherCondition.RAIN,
							Intensity.MODERATE);
				} else if (s.contains("heavy")) {
					activity.weatherView.setWeather(WeatherCondition.RAIN,
							Intensity.HEAVY);
				} else {
					activity.weatherView.setWeather(WeatherCondition.RAIN,
							Intensity.MODERATE);
				}
			} else if (s.contains("snow")) {
				if (s.contains("light")) {
					activity.weatherView.setWeather(WeatherCondition.SNOW,
							Intensity.LIGHT);
				} else if (s.contains("moderate")) {
					activity.weatherView.setWeather(WeatherCondition.SNOW,
							Intensity.MODERATE);
				} else if (s.contains("heavy")) {
					activity.weatherView.setWeather(WeatherCondition.SNOW,
							Intensity.HEAVY);
				} else {
					activity.weatherView.setWeather(WeatherCondition.SNOW,
							Intensity.MODERATE);
				}

			} else if (s.contains("clear")) {
				activity.weatherView.setWeather(WeatherCondition.SUNNY, null);
			} else {
				activity.weatherView.setWeather(WeatherCondition.NONE, null);
			}
			
			SpeechHelper.getInstance(activity).speak(weather[index].description + " " + Math.round(weather[index].temperature) + "°C");
		} else {
			activity.finish();
		}

	}

	protected WeatherDay[] fetchWeather(Void... params) {
		WeatherDay[] weather;
		try {
			weather = activity.weatherFetcher.loadForecast(url, Locale.getDefault());
		} catch (Exception e) {
			weather = null;
			// On failure the activity is finished here and, because null is returned, again by
			// showWeather.
			activity.finish();
		}

		return weather;
	}

	@Override
	protected WeatherDay[] doInBackground(Void... params) {
		return fetchWeather(params);
	}

	@Override
	protected void onPostExecute(WeatherDay[] result) {
		showWeather(result);
	}

}
