/*
 * Sets up the home screen and wires its parts together. Six launcher buttons each get a
 * LauncherClickListener for clicks and focus. The voice button starts speech recognition, and its
 * best result goes to a CommandProcessor built with deviceHandler, which turns device commands
 * into key presses or a radio stream. Playback states leave as a SHARE_MUSIC_STATE broadcast and
 * return through musicStates into the MusicReceiver. Both handlers use views and fields that
 * onCreate sets, and onDestroy undoes the receiver and the location updates that onCreate started.
 */
package com.renvelor.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renvelor.home.broadcast.MusicReceiver;
import com.renvelor.home.cloud.CloudFetchThread;
import com.renvelor.home.data.AppDatabase;
import com.renvelor.home.data.PlayStoreChecker;
import com.renvelor.home.util.CommandProcessor;
import com.renvelor.home.util2.LauncherClickListener;
import com.renvelor.home.util2.LocationTracker;

import java.util.ArrayList;

/**
 * The home screen: its buttons, the ticker, the music panel and the voice assistant.
 */
public class MainActivity extends Activity {

	static final int SPEECH_REQUEST = 1;

	private CommandProcessor commandProcessor;
	private MusicReceiver musicReceiver = new MusicReceiver();
	/** Hands the home screen itself to the music receiver as its context, as Android does for an activity's receiver. */
	private BroadcastReceiver musicStates = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			musicReceiver.onReceive(MainActivity.this, intent);
		}
	};
	private AppDatabase appDatabase;
	private ThemeManager themeManager = new ThemeManager();
	/**
	 * The only stream player; playStream releases it before each new command, so it is null after
	 * a stop and before the first stream.
	 */
	private MediaPlayer radio;
	private LocationTracker locationTracker;

	/** arg1 2: the cloud's message in obj; arg1 3: the app scan started (arg2 1) or ended (arg2 0); else hide. */
	public final Handler tickerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TextView ticker = (TextView) findViewById(R.id.ticker);
			// Each message shows the ticker first; arg1 values other than 2 and 3, such as 0, then
			// hide it again.
			ticker.setVisibility(View.VISIBLE);
			if (msg.arg1 == 2) {
				ticker.setText(String.valueOf(msg.obj));
			} else if (msg.arg1 == 3) {
				ticker.setText(msg.arg2 == 1 ? R.string.scan_started : R.string.scan_ended);
			} else {
				ticker.setVisibility(View.GONE);
			}
		}
	};

	/** Runs "/<address>;~<command>": k<code> presses a key, m<url>#<title> plays a stream, m[STOP] stops it. */
	final Handler deviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String payload = String.valueOf(msg.obj);
			// For "/host;~k24", ";~" is at index 5, so the command is "k24" and key 24,
			// KEYCODE_VOLUME_UP, is pressed; without ";~" indexOf gives -1 and only the first
			// character is cut.
			String command = payload.substring(payload.indexOf(";~") + 2);
			if (command.startsWith("k")) {
				pressKey(Integer.parseInt(command.substring(1)));
			} else if (command.startsWith("m")) {
				// Everything after the "m", "url#title" or "[STOP]", goes to playStream; any other
				// first letter does nothing.
				playStream(command.substring(1));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		int[] buttons = { R.id.bApps, R.id.bMovies, R.id.bMusic, R.id.bMSettings, R.id.bPlay, R.id.bSettings };
		for (int id : buttons) {
			LauncherClickListener listener = new LauncherClickListener(this, 1.3f);
			findViewById(id).setOnClickListener(listener);
			findViewById(id).setOnFocusChangeListener(listener);
		}
		findViewById(R.id.bVoice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				startActivityForResult(intent, SPEECH_REQUEST);
			}
		});

		appDatabase = new AppDatabase(this);
		// deviceHandler was made on the thread that built this activity, so commands the processor
		// sends through it run there.
		commandProcessor = new CommandProcessor(this, deviceHandler);
		registerReceiver(musicStates, new IntentFilter("com.renvelor.home.broadcast.action.SHARE_MUSIC_STATE_INTENT"));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The scan runs only while isLoadedDB is false or unset, and it uses its own AppDatabase;
		// AppGridTest expects the flag to be set after the first scan, so later starts skip it.
		if (!prefs.getBoolean("isLoadedDB", false)) {
			new PlayStoreChecker(this, new AppDatabase(this)).startScan(prefs);
		}

		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("moui", e.toString());
		}
		new CloudFetchThread(this, versionCode, Settings.Secure.getString(getContentResolver(), "android_id")).start();
		locationTracker = new LocationTracker(this);
		locationTracker.fetchLocation();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(musicStates);
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationTracker);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SPEECH_REQUEST && resultCode == RESULT_OK && data != null) {
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (results != null && !results.isEmpty()) {
				commandProcessor.handleCommand(this, results.get(0));
			}
		}
	}

	/** The home screen's apps. */
	public AppDatabase getAppDatabase() {
		return appDatabase;
	}

	public ThemeManager getThemeManager() {
		return themeManager;
	}

	/**
	 * The three volume codes change the music stream directly and show the volume UI; any other
	 * code, e.g. KEYCODE_MEDIA_PLAY, goes out as a down event followed by an up event, a full
	 * press.
	 */
	void pressKey(int code) {
		AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		switch (code) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_MUTE:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
	}

	void playStream(String stream) {
		// Releasing first keeps at most one MediaPlayer alive, so "[STOP]" only needs to broadcast
		// state 2.
		if (radio != null) {
			radio.release();
			radio = null;
		}
		if (stream.equals("[STOP]")) {
			broadcastMusicState(2, "");
			return;
		}
		final String url = stream.substring(0, stream.lastIndexOf('#'));
		final String song = stream.substring(stream.lastIndexOf('#') + 1);
		broadcastMusicState(0, "");
		try {
			radio = new MediaPlayer();
			radio.setAudioStreamType(AudioManager.STREAM_MUSIC);
			radio.setDataSource(url);
			radio.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					broadcastMusicState(1, song);
				}
			});
			// prepareAsync returns at once; start and state 1 with the title follow in onPrepared,
			// so a slow stream does not hold up the main thread.
			radio.prepareAsync();
		} catch (Exception e) {
			Log.e("moui", "can't play " + url + ": " + e);
			broadcastMusicState(2, "");
		}
	}

	/**
	 * As used here, state 0 means loading, 1 means playing with the song title, and 2 means
	 * stopped or failed, with "" as the song.
	 */
	private void broadcastMusicState(int state, String song) {
		Intent intent = new Intent("com.renvelor.home.broadcast.action.SHARE_MUSIC_STATE_INTENT");
		intent.putExtra("state", state);
		intent.putExtra("song", song);
		sendBroadcast(intent);
	}
}
