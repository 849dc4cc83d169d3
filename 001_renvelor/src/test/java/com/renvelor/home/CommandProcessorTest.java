/*
 * Robolectric tests that feed spoken phrases through Home.say to a home screen started with
 * Home.start(true), then check the outcome. That outcome is the next started intent, the text read
 * by Home.spoken, the latest toast, or system state such as volume, WiFi and Bluetooth. Each check
 * reads the result of the say just before it, and WebStandIn answers the translator and cloud
 * requests.
 */
package com.renvelor.home;

import static com.renvelor.home.Home.say;
import static com.renvelor.home.Home.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.renvelor.home.data.AppEntry;
import com.renvelor.stubs.WebStandIn;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommandProcessorTest {

	private MainActivity activity;

	@Before
	public void start() throws Exception {
		activity = Home.start(true);
	}

	/**
	 * Removes and returns the next recorded start, or null when none is left, so each call sees a
	 * newer one than the last.
	 */
	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void buttonsOpenTheirScreens() {
		activity.findViewById(R.id.bApps).performClick();
		Intent grid = started();
		assertEquals(ShowGridActivity.class.getName(), grid.getComponent().getClassName());
		assertEquals(0, grid.getIntExtra("GridType", -1));
		activity.findViewById(R.id.bMusic).performClick();
		assertEquals("android.intent.action.MUSIC_PLAYER", started().getAction());
		activity.findViewById(R.id.bMSettings).performClick();
		assertEquals(Intent.ACTION_SET_WALLPAPER, started().getAction());
		activity.findViewById(R.id.bSettings).performClick();
		assertEquals(Settings.ACTION_SETTINGS, started().getAction());
		activity.findViewById(R.id.bMovies).performClick();
		// bMovies finds no activity, so only a toast appears and no start is recorded.
		assertEquals("No activity found to handle this.", ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	/** The translator's answer is acted on; without a translator, the command as said. */
	@Test
	public void foreignCommandIsTranslatedFirst() throws Exception {
		say(activity, "Wie spät ist es");
		// With no translator answer set, the phrase is searched as said, in lower case, and
		// nothing is spoken.
		assertNull(spoken());
		assertEquals("wie spät ist es", started().getStringExtra(SearchManager.QUERY));
		WebStandIn.put("https://translate.google.com/translate_a/t", "[[[\"Hello\",\"Hallo\"]]]");
		say(activity, "Hallo");
		// Once the translator turns "Hallo" into "Hello", that answer is handled as small talk,
		// and a recorded request must contain text=Hallo.
		assertEquals("Hello!", spoken());
		assertTrue(WebStandIn.requests().contains("text=Hallo"));
	}

	@Test
	public void smallTalkIsSpokenAndShown() {
		say(activity, "Hello moui");
		assertEquals("Hello!", spoken());
		// Small talk is both spoken and shown as a toast.
		assertEquals("Hello!", ShadowToast.getTextOfLatestToast());
		say(activity, "what is your name");
		// Answers picked at random are checked against the whole set.
		assertTrue(Arrays.asList("I don't have a name.", "My name is a methos.", "Just figured out that I have no name.").contains(spoken()));
		say(activity, "tell me a joke");
		assertTrue(spoken().startsWith("Knock, knock."));
		say(activity, "what time is it");
		assertTrue(spoken().contains(" : "));
		say(activity, "say good night");
		// The text after "say" is shown as a toast.
		assertEquals("good night", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openLaunchesAppFromTableAndCountsIt() {
		Home.installApp("org.example.calc", "Calculator");
		activity.getAppDatabase().addApp("org.example.calc");
		// "calculator" inside a longer phrase matches the label Calculator, and the launch is
		// counted in the table.
		say(activity, "open calculator please");
		assertEquals("org.example.calc", started().getComponent().getPackageName());
		List<AppEntry> apps = activity.getAppDatabase().getApps();
		assertEquals(1, apps.get(0).launches);
		say(activity, "open spreadsheet");
		assertEquals("Sorry, I don't know that app. Are you sure it is installed?", spoken());
	}

	@Test
	public void deviceKeysReachAudioManager() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		say(activity, "volume up");
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		say(activity, "quieter");
		say(activity, "volume down");
		// From 5, "volume up" gives 6, then "quieter" and "volume down" each lower it, to 4.
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		say(activity, "mute");
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		say(activity, "play music");
		say(activity, "stop radio");
		List<KeyEvent> keys = shadowOf(audio).getDispatchedMediaKeyEvents();
		// Each media command goes out as a down and an up event, four in all, with PLAY's up at
		// index 1 and PAUSE's up at index 3.
		assertEquals(4, keys.size());
		assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY, keys.get(1).getKeyCode());
		assertEquals(KeyEvent.KEYCODE_MEDIA_PAUSE, keys.get(3).getKeyCode());
		assertEquals(KeyEvent.ACTION_UP, keys.get(3).getAction());
	}

	@Test
	public void homeWifiAndBluetoothSwitch() {
		say(activity, "go home");
		assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		say(activity, "turn on wifi");
		assertTrue(wifi.isWifiEnabled());
		assertEquals("I have turned on WiFi.", spoken());
		// connect, disable and wlan work as synonyms, and a switch to the state already set gives
		// the "already" answer.
		say(activity, "connect the internet");
		assertEquals("WiFi was already connected.", spoken());
		say(activity, "disable wlan");
		assertFalse(wifi.isWifiEnabled());
		assertEquals("I have turned off WiFi.", spoken());
		say(activity, "turn off wifi");
		assertEquals("WiFi was already disconnected.", spoken());

		// Bluetooth follows the same pattern with enable, disconnect and deactivate.
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		bluetooth.disable();
		say(activity, "turn on bluetooth");
		assertTrue(bluetooth.isEnabled());
		assertEquals("Bluetooth enabled!", spoken());
		say(activity, "enable bluetooth");
		assertEquals("Bluetooth was already enabled.", spoken());
		say(activity, "disconnect bluetooth");
		assertFalse(bluetooth.isEnabled());
		say(activity, "deactivate bluetooth");
		assertEquals("Bluetooth was already disabled.", spoken());
	}

	@Test
	public void youtubeSearchPrefersTvApp() {
		// With checkActivities on, a start with no matching activity fails, so YouTube counts as
		// missing until its search activity exists; a speech activity alone doesn't count.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Home.addActivity("org.example.voice", new IntentFilter(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH), Intent.CATEGORY_DEFAULT);
		say(activity, "watch cats on youtube");
		assertEquals("YouTube is not installed.", spoken());
		Home.addActivity("com.google.android.youtube", new IntentFilter(Intent.ACTION_SEARCH), Intent.CATEGORY_DEFAULT);
		say(activity, "show dogs on youtube");
		Intent search = started();
		assertEquals("com.google.android.youtube", search.getPackage());
		assertEquals("dogs", search.getStringExtra(SearchManager.QUERY));
		Home.addActivity("com.google.android.youtube.googletv", new IntentFilter(Intent.ACTION_SEARCH), Intent.CATEGORY_DEFAULT);
		say(activity, "watch cats on youtube");
		// With both YouTube packages present, the googletv one is chosen.
		assertEquals("com.google.android.youtube.googletv", started().getPackage());
	}

	@Test
	public void lyricsOpenSearchPage() {
		say(activity, "show me the lyrics for let it be");
		// The words after "lyrics for" become the query, with spaces as +.
		assertEquals("http://search.azlyrics.com/search.php?q=let+it+be", started().getDataString());
		say(activity, "lyrics");
		assertEquals("What song are you asking for?", ShadowToast.getTextOfLatestToast());
		// Without a song, a question is shown as a toast and nothing starts.
		assertNull(started());
	}

	@Test
	public void searchesAndUnknownCommandsGoToWebSearch() {
		// Search prefixes such as "google" and "find" are dropped from the query, and a phrase
		// that matches no command is searched whole.
		say(activity, "google cute cats");
		Intent search = started();
		assertEquals("android.intent.action.WEB_SEARCH", search.getAction());
		assertEquals("cute cats", search.getStringExtra(SearchManager.QUERY));
		assertTrue(Arrays.asList("Let me Google that.", "Here we go.", "Le Google is opening.").contains(spoken()));
		say(activity, "find pizza nearby");
		assertEquals("pizza nearby", started().getStringExtra(SearchManager.QUERY));
		say(activity, "purple elephants");
		assertEquals("purple elephants", started().getStringExtra(SearchManager.QUERY));
	}

	@Test
	public void cloudTickerShowsVendorMessage() throws Exception {
		Settings.Secure.putString(activity.getContentResolver(), "android_id", "box42");
		WebStandIn.put("https://cloud.example/cloud/receive.php?aid=box42&moui=870", "New channels for you!\n");
		// A new MainActivity is built after android_id is set, so its cloud request carries
		// aid=box42.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TextView ticker = (TextView) activity.findViewById(R.id.ticker);
		// The reply's trailing newline is not part of the ticker text.
		Home.await(() -> ticker.getText().toString().equals("New channels for you!"));
		assertTrue(WebStandIn.requests().contains("https://cloud.example/cloud/receive.php?aid=box42"));
	}
}
