/*
 * Robolectric tests for the weather, Wikipedia and news screens. Each test speaks a command on a
 * fresh home screen, takes the intent it started, builds the target activity from that intent and
 * waits until the canned WebStandIn responses have been parsed into views. The tests change the
 * default locale and the shared LocationTracker.lastLocation, and the after-method resets both so
 * later tests are not affected.
 */
package com.renvelor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvelor.home.util2.LocationTracker;
import com.renvelor.moui.data.WeatherDay;
import com.renvelor.moui.data.WeatherFetcher;
import com.renvelor.moui.view.WeatherCondition;
import com.renvelor.stubs.WebStandIn;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	/**
	 * Prefixes of the forecast and wiki request URLs, completed per test with the query the screen
	 * is expected to build.
	 */
	static final String FORECAST = "http://api.openweathermap.org/data/2.5/forecast/daily";
	static final String WIKI = "http://en.wikipedia.org/w/api.php?action=query&prop=";

	private MainActivity home;

	@Before
	public void start() throws Exception {
		home = Home.start(true);
	}

	@After
	public void english() {
		Locale.setDefault(Locale.US);
		LocationTracker.lastLocation = null;
	}

	/**
	 * Speaks the command and returns the activity intent it started, with extras such as city,
	 * when or query.
	 */
	private Intent said(String command) {
		Home.say(home, command);
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Two forecast days: the first clear, the second rainy with the given description, so a test
	 * can tell which day and which language was shown.
	 */
	static String forecast(String city, String description) {
		return "{\"city\":{\"name\":\"" + city + "\",\"country\":\"DE\"},\"list\":["
				+ "{\"dt\":1767268800,\"temp\":{\"day\":1.2},\"weather\":[{\"description\":\"clear sky\",\"main\":\"Clear\"}],\"humidity\":80,\"deg\":90},"
				+ "{\"dt\":1767355200,\"temp\":{\"day\":3.6},\"weather\":[{\"description\":\"" + description + "\",\"main\":\"Rain\"}],\"humidity\":90,\"deg\":180}]}";
	}

	/**
	 * setup runs the activity through create, start and resume, as the screen would be shown.
	 */
	private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) throws Exception {
		final ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		return controller.get();
	}

	@Test
	public void weatherShowsForecastOfTheDay() throws Exception {
		// With a German default locale the request ends in "lang=de"; only that response carries
		// "leichter Regen", so the asserted text proves the language choice.
		Locale.setDefault(Locale.GERMANY);
		String query = "?q=berlin&mode=json&units=metric&cnt=14&lang=";
		WebStandIn.put(FORECAST + query + "en", forecast("Berlin", "light rain"));
		WebStandIn.put(FORECAST + query + "de", forecast("Berlin", "leichter Regen"));
		Intent intent = said("what's the weather in Berlin tomorrow");
		assertEquals("berlin", intent.getStringExtra("city"));
		// "tomorrow" selects index 1 of the forecast list.
		assertEquals(1, intent.getIntExtra("when", -1));
		final ShowWeatherActivity weather = open(ShowWeatherActivity.class, intent);
		Home.await(() -> weather.cityView.getText().length() > 0);
		assertEquals("Berlin, DE", weather.cityView.getText().toString());
		// The second day's 3.6 is shown as 4, so the temperature is rounded.
		assertEquals("4°C\nleichter Regen", weather.tempView.getText().toString());
		assertTrue(weather.updatedView.getText().length() > 0);
		assertEquals(View.GONE, weather.findViewById(R.id.progressWeather).getVisibility());
		// The chart HTML marks the selected day's label with dashes.
		assertTrue(shadowOf(weather.graphView).getLastLoadData().data.contains("\"- 02/01/2026 -\""));
		assertEquals("leichter Regen 4°C", Home.spoken());
		assertEquals(WeatherCondition.RAIN, ReflectionHelpers.getField(weather.weatherView, "condition"));
		// A rain condition is expected to run 20 particles.
		assertEquals(20, (int) ReflectionHelpers.getField(weather.weatherView, "particleCount"));
		Handler frames = ReflectionHelpers.getField(weather.weatherView, "handler");
		((ViewGroup) weather.weatherView.getParent()).removeView(weather.weatherView);
		assertFalse(frames.hasMessages(0));
	}

	/** Without a city, the last known location, else the geo-IP answer; an unreadable forecast closes. */
	@Test
	public void weatherWithoutCityAsksForThisPlace() throws Exception {
		// A forecast with an empty city name; the screen then shows the country alone.
		WebStandIn.put(FORECAST, forecast("", "heavy snow"));
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLongitude(13.4);
		here.setLatitude(52.5);
		LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		// The home screen is rebuilt after the location shadow is set up, so it starts with the
		// network fix available.
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ShowWeatherActivity weather = open(ShowWeatherActivity.class, said("weather here tomorrow"));
		Home.await(() -> weather.cityView.getText().length() > 0);
		assertEquals("DE", weather.cityView.getText().toString());
		// With a known location the forecast is requested by longitude and latitude instead of a
		// city name.
		assertTrue(WebStandIn.requests().contains(FORECAST + "?lon=13.4&lat=52.5&mode=json"));
		// Heavy snow is expected to run 80 particles, against 20 for rain.
		assertEquals(80, (int) ReflectionHelpers.getField(weather.weatherView, "particleCount"));

		// Without a last location the screen falls back to the geo-IP answer, whose coordinates
		// arrive as strings.
		LocationTracker.lastLocation = null;
		WebStandIn.put("http://freegeoip.net/json/", "{\"longitude\":\"2.35\",\"latitude\":\"48.85\"}");
		final ShowWeatherActivity byIp = open(ShowWeatherActivity.class, said("weather"));
		Home.await(() -> byIp.cityView.getText().length() > 0);
		assertTrue(WebStandIn.requests().contains(FORECAST + "?lon=2.35&lat=48.85&mode=json"));

		// An empty forecast list cannot be shown, so the screen closes itself.
		WebStandIn.put(FORECAST, "{\"list\":[]}");
		final ShowWeatherActivity broken = open(ShowWeatherActivity.class, said("weather"));
		Home.await(() -> broken.isFinishing());
	}

	@Test
	public void chartMarksTheDayAndListsTemperatures() {
		WeatherFetcher fetcher = new WeatherFetcher();
		WeatherDay[] days = { new WeatherDay(fetcher), new WeatherDay(fetcher) };
		days[0].date = "01/01/2026";
		days[0].temperature = 1.5f;
		days[1].date = "02/01/2026";
		days[1].temperature = -2f;
		// Index 0 marks the first label with "- ... -"; temperatures are written as floats, so -2
		// becomes -2.0.
		String html = fetcher.buildChartHtml(days, 0);
		assertTrue(html.contains("labels : [\"- 01/01/2026 -\",\"02/01/2026\"]"));
		assertTrue(html.contains("data : [1.5,-2.0]"));
		// An index past the end of the days marks no label.
		assertTrue(fetcher.buildChartHtml(days, 5).contains("labels : [\"01/01/2026\",\"02/01/2026\"]"));
		// No days yields no HTML.
		assertNull(fetcher.buildChartHtml(null, 0));
	}

	@Test
	public void wikiShowsArticleOverBlurredImage() throws Exception {
		// The spoken name is title-cased into the query, with spaces encoded as "+".
		WebStandIn.put(WIKI + "extracts&format=json&exintro=&titles=Ada+Lovelace",
				"{\"query\":{\"pages\":{\"1\":{\"title\":\"Ada Lovelace\",\"extract\":\"<p>Ada was a mathematician.</p>\"}}}}");
		// The first image is an SVG and the test expects the second, the JPEG, to be looked up, so
		// SVG files are skipped.
		WebStandIn.put(WIKI + "images&format=json&titles=Ada+Lovelace",
				"{\"query\":{\"pages\":{\"1\":{\"images\":[{\"title\":\"File:Sign.svg\"},{\"title\":\"File:Ada.jpg\"}]}}}}");
		// The file title is URL-encoded in the imageinfo request, turning ":" into "%3A".
		WebStandIn.put(WIKI + "imageinfo&iiprop=url&format=json&titles=File%3AAda.jpg",
				"{\"query\":{\"pages\":{\"-1\":{\"imageinfo\":[{\"url\":\"http://upload.wikimedia.org/ada.png\"}]}}}}");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		WebStandIn.put("http://upload.wikimedia.org/ada.png", png.toByteArray());

		Intent intent = said("who is ada lovelace");
		assertEquals("Ada Lovelace", intent.getStringExtra("query"));
		final ShowWikiActivity wiki = open(ShowWikiActivity.class, intent);
		final TextView title = (TextView) wiki.findViewById(R.id.tvWikiTitle);
		Home.await(() -> title.getText().length() > 0);
		assertEquals("Ada Lovelace", title.getText().toString());
		assertEquals("Ada was a mathematician.", ((TextView) wiki.findViewById(R.id.tvWikiContent)).getText().toString().trim());
		BitmapDrawable background = (BitmapDrawable) wiki.findViewById(R.id.wikiMain).getBackground();
		// The 64-pixel-wide image is expected as a 1280-wide background, 20 times its width.
		assertEquals(1280, background.getBitmap().getWidth());
		// One second of looper time lets the title fade in to full opacity.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(1f, title.getAlpha(), 0.01f);

		// a redirect extract is followed; a page without images keeps the white background
		WebStandIn.put(WIKI + "extracts&format=json&exintro=&titles=Countess+Lovelace",
				"{\"query\":{\"pages\":{\"2\":{\"title\":\"Countess Lovelace\",\"extract\":\"<ol><li>REDIRECT Augusta</li></ol>\"}}}}");
		// The redirect target keeps the space after "REDIRECT", so the next query starts with "+".
		WebStandIn.put(WIKI + "extracts&format=json&exintro=&titles=+Augusta",
				"{\"query\":{\"pages\":{\"3\":{\"title\":\"Augusta\",\"extract\":\"Augusta Ada King.\"}}}}");
		WebStandIn.put(WIKI + "images&format=json&titles=+Augusta", "{\"query\":{\"pages\":{\"3\":{}}}}");
		final ShowWikiActivity redirect = open(ShowWikiActivity.class, said("who is countess lovelace"));
		final TextView redirected = (TextView) redirect.findViewById(R.id.tvWikiTitle);
		Home.await(() -> redirected.getText().length() > 0);
		assertEquals("Augusta", redirected.getText().toString());
		// With no images the main view keeps its translucent white background.
		assertEquals(0xeeffffff, ((ColorDrawable) redirect.findViewById(R.id.wikiMain).getBackground()).getColor());

		// Nothing is registered for this article, so the screen closes and opens a web search for
		// the title-cased name.
		final ShowWikiActivity missing = open(ShowWikiActivity.class, said("who is nobody"));
		Home.await(() -> missing.isFinishing());
		assertEquals("http://www.google.com/#q=Nobody", shadowOf(missing).getNextStartedActivity().getDataString());
	}

	@Test
	public void newsFillsGridWithFeedDescriptions() throws Exception {
		Locale.setDefault(Locale.GERMANY);
		StringBuilder rss = new StringBuilder("<rss><channel><description>Feed</description>");
		// Seven items whose descriptions are escaped HTML links; unescaped, each becomes a linked
		// "Story n".
		for (int i = 1; i <= 7; i++)
			rss.append("<item><description>&lt;a href=&quot;http://news.example/").append(i).append("&quot;&gt;Story ").append(i).append("&lt;/a&gt;</description></item>\n");
		WebStandIn.put("http://news.google.de/news/feeds", rss.append("</channel></rss>").toString());
		// Cell 1 gets the channel description, and the items fill from cell 2 on, so cell 6 holds
		// item 5.
		final ShowNewsActivity news = open(ShowNewsActivity.class, said("news"));
		final TextView sixth = (TextView) news.findViewById(R.id.grid_news_6);
		Home.await(() -> sixth.getText().length() > 0);
		assertEquals(View.VISIBLE, news.findViewById(R.id.news_grid).getVisibility());
		assertEquals("Feed", ((TextView) news.findViewById(R.id.grid_news_1)).getText().toString());
		TextView second = (TextView) news.findViewById(R.id.grid_news_2);
		assertEquals("Story 1", second.getText().toString());
		assertEquals("http://news.example/1", ((Spanned) second.getText()).getSpans(0, 7, URLSpan.class)[0].getURL());
		assertEquals("Story 5", sixth.getText().toString());
		// The German locale adds "hl=de" to the feed request.
		assertTrue(WebStandIn.requests().contains("hl=de"));

		// A feed with a single description fills only the first cell.
		WebStandIn.put("http://news.google.de/news/feeds", "<description>Only one</description>");
		final ShowNewsActivity few = open(ShowNewsActivity.class, said("news"));
		final TextView first = (TextView) few.findViewById(R.id.grid_news_1);
		Home.await(() -> first.getText().length() > 0);
		// The sleep and idle let any late updates land before checking that the second cell stayed
		// empty.
		Thread.sleep(200);
		Home.idle();
		assertEquals("", ((TextView) few.findViewById(R.id.grid_news_2)).getText().toString());
	}
}
