/*
 * Turns one spoken phrase into an action. handleCommand translates the phrase to English,
 * lowercases it and strips the wake words, then walks a fixed if/else chain in which the first
 * matching test wins. A match can speak a reply through the shared SpeechHelper, start an activity
 * or a search intent on the MainActivity, toggle WiFi or Bluetooth, or post a text message to the
 * device Handler passed to the constructor. Movie ratings and suggestions go through the searcher,
 * which reports back on movieHandler, and MovieHandler draws the result as a card. Because the
 * tests run in order, a broad early test such as contains("open") takes the command before any
 * later test can see it.
 */
package com.renvelor.home.util;

import android.animation.AnimatorSet;
import android.app.SearchManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.renvelor.home.MainActivity;
import com.renvelor.home.ShowFBActivity;
import com.renvelor.home.ShowNewsActivity;
import com.renvelor.home.ShowWeatherActivity;
import com.renvelor.home.ShowWikiActivity;
import com.renvelor.home.data.AppEntry;
import com.renvelor.home.query.LyricsParser;
import com.renvelor.home.query.RadioParser;
import com.renvelor.home.query.WeatherParser;
import com.renvelor.home.query.WeatherRequest;
import com.renvelor.moui.data.MetacriticSearch;
import com.renvelor.moui.data.RadioPlayer;
import com.renvelor.moui.data.TopMoviesLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class CommandProcessor {

	/**
	 * Package-private so that the handlers and DismissListener in this package can reach views and
	 * system services through processor.activity.
	 */
	MainActivity activity;
	private SpeechHelper speaker;
	private RadioPlayer radioPlayer;
	private MetacriticSearch searcher;
	private TopMoviesLoader movieSuggester;
	private Intent newsIntent, facebookIntent, weatherIntent, wikiIntent;
	/**
	 * Receives the messages built in handleCommand; each carries a string made of "/", the address
	 * from NetworkUtils, ";~" and a fixed code.
	 */
	private Handler deviceHandler;
	
	/**
	 * Puts message text into the lyrics scroller. Like movieHandler, it is bound to the Looper of
	 * the thread that constructs this processor.
	 */
	Handler lyricsHandler = new LyricsHandler(this);
	
	/**
	 * MovieHandler replaces this for each new movie card, so it only ever holds the latest card's
	 * exit animation.
	 */
	AnimatorSet dialogAnimations = new AnimatorSet();
	
	public CommandProcessor(MainActivity act, Handler devHandler){
		deviceHandler = devHandler;
		activity = act;
		speaker = new SpeechHelper(act);
		radioPlayer = new RadioPlayer(act, devHandler);
		// movieHandler is declared at the end of the class but is already set here, because field
		// initializers run before the constructor body.
		searcher = new MetacriticSearch(speaker, movieHandler);
		movieSuggester = new TopMoviesLoader(null, searcher, speaker);
		newsIntent = new Intent(act, ShowNewsActivity.class);
		facebookIntent = new Intent(act, ShowFBActivity.class);
		weatherIntent = new Intent(act, ShowWeatherActivity.class);
		wikiIntent = new Intent(act, ShowWikiActivity.class);
	}
	
	/**
	 * Splits on single whitespace characters and uppercases the first letter of each word, so "the
	 * doctor" becomes "The Doctor". Every word must be non-empty, because charAt(0) throws on an
	 * empty string or on two spaces in a row.
	 */
	private String toTitleCase(String s){
		StringBuilder sb = new StringBuilder( s.length() );
		String[] words = s.split("\\s");
		for(int i = 0; i < words.length; i++){
			if(i > 0) sb.append(" ");
			sb.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
		}
		return sb.toString();
	}
	
	


	public RadioPlayer getRadioPlayer() {
		return radioPlayer;
	}

	/**
	 * act supplies the app database and the Toast context, while the activity field starts the
	 * intents.
	 */
	public void handleCommand(MainActivity act, String spokenCommand) {
		// Passing a null source locale leaves the source language unset, so the phrase is sent
		// without naming its language.
		String command = Translator.translate(spokenCommand, Locale.ENGLISH, null);
		
		// The wake words are removed wherever they appear, so "nova open camera" becomes "open
		// camera". The fixed English locale makes the lowercasing independent of the device
		// language.
		command = command.toLowerCase(Locale.ENGLISH).replace("moui", "").replace("nova", "").trim();
		
		Log.i("synthesizer", command);
		
		// The small-talk replies come first. Each one is a prefix test on the cleaned command,
		// except this one, which matches anywhere in the command.
		if(command.contains("siri")){
			speaker.speakAndShow("Ha Ha Ha. Good joke. No really. Sorry, but I don't sell Apples.");
		} else if(command.startsWith("ok glass")){
			speaker.speakAndShow("I think you might talk to the wrong device.");
		} else if(command.startsWith("hello") || command.startsWith("hi") || command.startsWith("good day") || command.startsWith("good evening") || command.startsWith("good morning")){
			speaker.speakAndShow("Hello!");
		} else if(command.startsWith("how are you")){
			speaker.speakAndShow("I feel fine. But can we skip that part?");
		} else if(command.startsWith("what is your favourite ") || command.startsWith("do you like ")){
			speaker.speakAndShow("I am virtual, I don't have any favourite things except you.");
		} else if(command.startsWith("what is your name")){
			// speakRandom is given three replies to choose from.
			speaker.speakRandom(new String[]{"I don't have a name.", "My name is a methos.", "Just figured out that I have no name."});
		} else if(command.startsWith("are you ") || command.startsWith("have you ") || command.startsWith("do you ")){
			speaker.speakAndShow("Does that matter?");
		} else if(command.startsWith("how old are you")){
			speaker.speakAndShow("I am not sure, but I was implemented in somewhen in 2013.");
		} else if(command.startsWith("who made you") || command.startsWith("who created you") || command.startsWith("who is your maker") || command.startsWith("who is your creator") || command.startsWith("who is your daddy")){
			speaker.speakAndShow("I was created by Alex Morgan.");
		} else if(command.startsWith("will you ")){
			speaker.speakAndShow("I feel weird.");
		} else if(command.contains("open") && !command.contains(" radio ")){
			// For example, "please open web browser" becomes "web browser". A bare "open" leaves
			// show empty.
			String show = command.replace("please", "").trim().replace("open", "").trim();
			
			boolean start = false;
			AppEntry found = null;
			
			for(AppEntry app : act.getAppDatabase().getApps()){
				// The match runs both ways against the lowercased label with hyphens removed. For
				// example, "Web-Browser" becomes "webbrowser", which contains "browser". An empty
				// show is contained in every label, so the first app in the list matches. The loop
				// stops at the first hit.
				if(show.contains(app.label.replace("-", "").toLowerCase(Locale.ENGLISH)) || app.label.replace("-", "").toLowerCase(Locale.ENGLISH).contains(show)){
					start = true;
					found = app;
					break;
				}
			}
			
			if(start && found != null){
				act.getAppDatabase().launchApp(found.packageName);
			} else { 
				speaker.speakAndShow("Sorry, I don't know that app. Are you sure it is installed?");
			}
		} else if(command.equals("volume up") || command.equals("louder")){
			// The three volume branches differ only in the code after "~". Each needs the whole
			// command to be exactly one of the listed words.
			Message msg = new Message();
			msg.obj = "/"+NetworkUtils.getIpAddress(true)+";~k24";
			deviceHandler.sendMessage(msg);
		} else if(command.equals("volume down") || command.equals("quieter") || command.equals("softer")){
			Message msg = new Message();
			msg.obj = "/"+NetworkUtils.getIpAddress(true)+";~k25";
			deviceHandler.sendMessage(msg);
		} else if(command.equals("mute") || command.equals("quiet")){
			Message msg = new Message();
			msg.obj = "/"+NetworkUtils.getIpAddress(true)+";~k164";
			deviceHandler.sendMessage(msg);
		} else if(!(command.startsWith("google") || command.startsWith("search") || command.startsWith("find")) || command.contains("rating") || command.contains(" radio ") || command.contains("lyrics")){
			if(command.equals("go home") || command.equals("home")){
				Intent i = new Intent("android.intent.action.MAIN");
				i.addCategory("android.intent.category.HOME");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(i);
			} else if(command.contains("turn on") || command.contains("enable") || command.matches(".*\\b(activate|connect)\\b.*")){
				if(command.contains("wifi") || command.contains("wireless") || command.contains("internet") || command.contains("wlan")){
					// The current WiFi state is checked first so that the spoken reply can say
					// whether anything changed.
					WifiManager wifi = (WifiManager)	this.activity.getSystemService(Context.WIFI_SERVICE);
					if(!wifi.isWifiEnabled()){
						wifi.setWifiEnabled(true);
						speaker.speakAndShow("I have turned on WiFi.");
					} else {
						speaker.speakAndShow("WiFi was already connected.");
					}
				} else if(command.contains("bluetooth")){
					// Uses the platform default adapter and switches it only when its state
					// differs from the one asked for.
					BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					if(!bluetoothAdapter.isEnabled()){
						bluetoothAdapter.enable();
						speaker.speakAndShow("Bluetooth enabled!");
					} else {
						speaker.speakAndShow("Bluetooth was already enabled.");
					}
				} else if(command.contains("usb")){
					
				} else if(command.contains("pc connection")){
					
				}
			} else if(command.contains("turn off") || command.contains("deactivate") || command.contains("disable") || command.contains("disconnect")){
				if(command.contains("wifi") || command.contains("wireless") || command.contains("internet") || command.contains("wlan")){
					WifiManager wifi = (WifiManager)	this.activity.getSystemService(Context.WIFI_SERVICE);
					if(wifi.isWifiEnabled()){
						wifi.setWifiEnabled(false);
						speaker.speakAndShow("I have turned off WiFi.");
					} else {
						speaker.speakAndShow("WiFi was already disconnected.");
					}
				} else if(command.contains("bluetooth")){
					BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					if(bluetoothAdapter.isEnabled()){
						bluetoothAdapter.disable();
						speaker.speakAndShow("Bluetooth disabled!");
					} else {
						speaker.speakAndShow("Bluetooth was already disabled.");
					}
				} else if(command.contains("usb")){
					
				} else if(command.contains("pc connection")){
					
				}
			} else if(command.startsWith("who is ")){
				// For example, "who is the doctor" puts the query "The Doctor" on the shared
				// wikiIntent. Each call overwrites the previous query extra.
				command = command.replaceFirst("who is ", "");
				wikiIntent.putExtra("query", toTitleCase(command));
				activity.startActivity(wikiIntent);
			} else if(command.contains("play music")){
				Message msg = new Message();
				msg.obj = "/"+NetworkUtils.getIpAddress(true)+";~k126";
				deviceHandler.sendMessage(msg);
				
			} else if(command.contains("pause music") || command.contains("stop music") || command.contains("stop radio")){
				// Sends two messages in order: the pause code first, then the stop code.
				Message msg = new Message();
				msg.obj = "/"+NetworkUtils.getIpAddress(true)+";~k127";
				deviceHandler.sendMessage(msg);
				Message msg2 = new Message();
				msg2.obj = "/"+NetworkUtils.getIpAddress(true)+";~m[STOP]";
				deviceHandler.sendMessage(msg2);
			} else if(command.contains("tell me a joke") || (command.contains("knock ") && !command.contains("lyrics"))){
				speaker.speakAndShow("Knock, knock. Who is there? Me. Me, Who? Me, your funny TV! That was awesome. I love myself!");
			} else if(command.contains("time") && (command.contains("tell") || command.contains("what"))){
				Date currentDate = new Date();
				// The time is formatted in the device locale. The colons are then spaced, so
				// "3:05:12 PM" becomes "3 : 05 : 12 PM" before it is spoken.
				String timeText = SimpleDateFormat.getTimeInstance().format(currentDate);
				timeText = timeText.replace(":", " : ");
				speaker.speak(timeText);
			} else if(command.contains("rating of ") || command.contains("rating for ") || command.contains("ratings of ") || command.contains("ratings for ") || command.contains("review of ") || command.contains("review for ") || command.contains("reviews of ") || command.contains("reviews for ") || command.contains("evaluation of ") || command.contains("evaluation for ") || command.contains("evaluations of ") || command.contains("evaluations for ")){
				
				// The title is the text after the first occurrence of the phrase, so "what is the
				// rating of up" gives "up".
				String phrase = "";
				
				// Each "for" form is tested before its "of" form, so a command that holds both
				// takes the "for" phrase.
				if(command.contains("rating for ")){
					phrase = "rating for ";
				} else if(command.contains("rating of ")){
					phrase = "rating of ";
				} else if(command.contains("ratings for ")){
					phrase = "ratings for ";
				} else if(command.contains("ratings of ")){
					phrase = "ratings of ";
				} else if(command.contains("review for ")){
					phrase = "review for ";
				} else if(command.contains("review of ")){
					phrase = "review of ";
				} else if(command.contains("reviews for ")){
					phrase = "reviews for ";
				} else if(command.contains("reviews of ")){
					phrase = "reviews of ";
				} else if(command.contains("evaluation for ")){
					phrase = "evaluation for ";
				} else if(command.contains("evaluation of ")){
					phrase = "evaluation of ";
				} else if(command.contains("evaluations for ")){
					phrase = "evaluations for ";
				} else if(command.contains("evaluations of ")){
					phrase = "evaluations of ";
				}
				
				// The title runs from the end of the chosen phrase to the end of the command. The
				// result arrives later on movieHandler.
				searcher.fetchRating(command.substring(command.indexOf(phrase) + phrase.length()), false, true);
			} else if((command.startsWith("watch ") || command.startsWith("show ")) && command.endsWith(" on youtube")){
					
					// For example, "watch cats on youtube" gives "cats", the text between "watch "
					// and " on youtube".
					String search = command.substring(command.indexOf("watch ") + "watch ".length(), command.indexOf(" on youtube"));
					
					// startActivity throws when no installed app handles the intent. The TV
					// package is tried first, then the standard package, and only if both fail is
					// the user told.
					try {
						Intent in = new Intent(Intent.ACTION_SEARCH);
						in.setPackage("com.google.android.youtube.googletv");
						in.putExtra(SearchManager.QUERY, search);
						in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(in);
					} catch (Exception e){	
						try {
							Intent in = new Intent(Intent.ACTION_SEARCH);
							in.setPackage("com.google.android.youtube");
							in.putExtra(SearchManager.QUERY, search);
							in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(in);
						} catch (Exception e2){
							speaker.speakAndShow("YouTube is not installed.");
						}
					}
				
			} else if(command.contains("lyrics")){
				// LyricsParser returns null when it finds no song in the command, and the user is
				// then asked which song.
				String query = LyricsParser.extractLyrics(command);
				
				if(query != null){
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					try {
						// The song query is URL-encoded as UTF-8 so that spaces and symbols
						// survive in the query string. The catch cannot run, because UTF-8 is
						// always supported.
						intent.setData(Uri.parse("http://search.azlyrics.com/search.php?q="+URLEncoder.encode(query, "utf-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					activity.startActivity(intent);
				} else {
					Toast.makeText(act, "What song are you asking for?", Toast.LENGTH_SHORT).show();
				}
			} else if (command.contains("radio ")){
				// RadioParser pulls the station out of the command, and radioPlayer, built with
				// the device handler, looks it up.
				radioPlayer.lookupStation(RadioParser.extractRadioStation(command));
			} else if(Pattern.matches(".*(notable|(worth seeing)|remarkable|new|good|fresh|suggest|awesome|(tell me.*))[ ]movie(s{1})?.*", command)){
				movieSuggester.fetch();
			} else if(command.contains("news")){
				activity.startActivity(newsIntent);
			} else if(command.contains("facebook")){
				activity.startActivity(facebookIntent);
			} else if(command.contains("weather")){
				// Gives the current weekday in lowercase English, such as "monday", which the
				// parser uses to work out how many days ahead the request is.
				String today = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date()).toLowerCase(Locale.ENGLISH);
				WeatherRequest request = WeatherParser.parseWeather(command, today);
				System.out.println(request.toString());
				
				weatherIntent.putExtra("city", request.location);
				weatherIntent.putExtra("when", request.dayOffset);
				activity.startActivity(weatherIntent);
				
			} else if(command.startsWith("say ") || command.startsWith("read ")){
					// Speaks everything after the first space, so "say hello there" speaks "hello
					// there".
					speaker.speakAndShow(command.substring(command.indexOf(" ") + 1));	
			} else {
				// Any command that no test above caught becomes a web search for the whole phrase.
				Intent intent = new Intent("android.intent.action.WEB_SEARCH");
				intent.putExtra(SearchManager.QUERY, command);
				activity.startActivity(intent);
			}
		} else {
			
			// replaceFirst removes only the leading keyword, because startsWith has already
			// confirmed it is there. "find pizza near me" becomes " pizza near me" and then is
			// trimmed.
			if(command.startsWith("google")){
				command = command.replaceFirst("google", "");
			} else if (command.startsWith("search")){
				command = command.replaceFirst("search", "");
			} else if (command.startsWith("find")){
				command = command.replaceFirst("find", "");
			}
			
			command = command.trim();
			
			speaker.speakRandom(new String[]{"Let me Google that.", "Here we go.", "Le Google is opening."});
			
			Intent intent = new Intent("android.intent.action.WEB_SEARCH");
			intent.putExtra(SearchManager.QUERY, command);
			activity.startActivity(intent);
		}
	}

	
	/**
	 * Bound to the Looper of the constructing thread, so the searcher's results are handled on
	 * that thread and may touch the views.
	 */
	protected Handler movieHandler = new MovieHandler(this);
}
