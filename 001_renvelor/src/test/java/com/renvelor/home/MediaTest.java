/*
 * Robolectric tests for the media commands spoken on the home screen: movie ratings and
 * suggestions shown as cards, internet radio with a polled song title, the music panel driven by
 * state broadcasts, and the lyrics scroller. Cards are caught as they are added to the
 * notification holder, because they are removed again by their dismissal animation. Background
 * fetches read canned WebStandIn pages, and the tests advance the main looper and sleep in turns
 * so that polling threads and animations progress together.
 */
package com.renvelor.home;

import static com.renvelor.home.Home.say;
import static com.renvelor.home.Home.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvelor.stubs.WebStandIn;
import com.todddavies.components.progressbar.ProgressWheel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/**
	 * Movie search URLs end in the lowercased title with spaces as "+", then "/results".
	 */
	static final String SEARCH = "http://www.metacritic.com/search/movie/";
	static final String STREAM = "http://stream.example:8000/jazz";

	private MainActivity home;
	private LinearLayout holder;
	/** The movie cards added to the holder, kept since the host ends their push-out at once. */
	private final List<View> cards = new ArrayList<View>();

	@Before
	public void start() throws Exception {
		home = Home.start(true);
		holder = (LinearLayout) home.findViewById(R.id.notificationHolder);
		// Records every card added to the holder; removals are ignored, so the list keeps cards
		// that are already gone from the screen.
		holder.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				cards.add(child);
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
	}

	/**
	 * One search result: the title, its genres and, unless the score is null, the score span, four
	 * filler lines and a "88" span that the card shows as the duration.
	 */
	static String result(String name, String score) {
		return "<h3 class=\"product_title basic_stat\"><a href=\"/movie/x\">" + name + "</a></h3>\n"
				+ "<span class=\"label\">Genre(s):</span>\n<span class=\"data\">\nAnimation, Comedy</span>\n</li>\n"
				+ (score == null ? "" : "<span class=\"data textscore textscore_favorable\">" + score + "</span>\n1\n2\n3\n4\n<span>88</span>\n");
	}

	/**
	 * Each round advances 5 seconds of looper time, lets background threads run for 300 ms, then
	 * idles again to deliver their posts.
	 */
	private void ticks(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			Thread.sleep(300);
			Home.idle();
		}
	}

	private String song() {
		return ((TextView) home.findViewById(R.id.ic_no_mu_song)).getText().toString();
	}

	@Test
	public void ratingShowsMovieCardAndSpeaksScore() throws Exception {
		WebStandIn.put(SEARCH + "up/results", "<html>\n" + result("Up", "8.3"));
		say(home, "what is the rating of up");
		Home.await(() -> cards.size() == 1);
		View card = cards.get(0);
		assertEquals("Up", ((TextView) card.findViewById(R.id.movie_name)).getText().toString());
		assertEquals("Animation, Comedy", ((TextView) card.findViewById(R.id.movie_generes)).getText().toString());
		assertEquals("88", ((TextView) card.findViewById(R.id.movie_duration)).getText().toString());
		ProgressWheel wheel = (ProgressWheel) card.findViewById(R.id.pw_spinner);
		// 298 is 8.3 out of 10 of a full 360 turn with the fraction dropped (8.3 × 36 = 298.8).
		assertEquals(298, (int) ReflectionHelpers.getField(wheel, "progress"));
		assertEquals("8.3", ReflectionHelpers.getField(wheel, "text"));
		Home.await(() -> "Up has an user rating of 8.3 out of 10.".equals(spoken()));
		// After 9 seconds of looper time the card has been pushed out and removed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(0, holder.getChildCount());

		WebStandIn.put(SEARCH + "cars+4/results", result("Cars 4", "tbd"));
		say(home, "reviews for cars 4");
		Home.await(() -> cards.size() == 2);
		// A "tbd" score hides the spinner, and the speech says the movie is not yet rated.
		assertEquals(View.INVISIBLE, cards.get(1).findViewById(R.id.pw_spinner).getVisibility());
		// only the new card's push-out and fade run
		AnimatorSet dismissal = ReflectionHelpers.getField(ReflectionHelpers.getField(home, "commandProcessor"), "dialogAnimations");
		assertEquals(2, dismissal.getChildAnimations().size());
		Home.await(() -> "Cars 4 is not yet rated.".equals(spoken()));

		// Nothing is registered for "nothing", so the search fails and the not-found phrase is
		// spoken.
		say(home, "rating of nothing");
		Home.await(() -> "Sorry, I couldn't find this movie.".equals(spoken()));
		// A result without a score is expected to give the processing-error phrase.
		WebStandIn.put(SEARCH + "broken/results", result("Broken", null));
		say(home, "evaluation of broken");
		Home.await(() -> "There was an error processing the input. Please try again.".equals(spoken()));
	}

	@Test
	public void suggestionsLookUpFourNewMovies() throws Exception {
		StringBuilder page = new StringBuilder();
		// Five linked movies, each with a search result, though only four cards are expected.
		for (String movie : new String[] { "Alpha", "Beta", "Gamma", "Delta", "Omega" }) {
			page.append("<a href=\"/movie/").append(movie).append("\">").append(movie).append("</a>\n");
			WebStandIn.put(SEARCH + movie + "/results", result(movie, "7.0"));
		}
		WebStandIn.put("http://www.metacritic.com/browse/dvds/release-date/new-releases/userscore", page.toString());
		say(home, "suggest some good movies");
		Home.await(() -> cards.size() == 4 && spoken() != null);
		Thread.sleep(200);
		// The fifth movie is never searched.
		assertTrue(!WebStandIn.requests().contains("Omega"));
		// All four cards share one spoken phrase, chosen from the four listed below.
		assertEquals(1, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().size());
		assertTrue(Arrays.asList("How about those?", "Have a look at these.", "Here are some new and good movies.", "Enjoy!").contains(spoken()));

		WebStandIn.put("http://www.metacritic.com/browse/dvds/release-date/new-releases/userscore", "<html></html>");
		say(home, "new movies");
		Thread.sleep(300);
		// A page without movie links adds no new speech.
		assertEquals(1, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().size());
	}

	/** The station plays, its song is polled and alternates with its title, failures stop the polling. */
	@Test
	public void radioPlaysStationAndPollsSong() throws Exception {
		WebStandIn.put("http://www.shoutcast.com/Internet-Radio/jazz",
				"<li><a href=\"http://yp.shoutcast.com/sbin/tunein-station.pls?id=99\">Smooth</a></li>\n");
		// The playlist's title is shown without its leading "(#1 - 5/100) " part.
		WebStandIn.put("http://yp.shoutcast.com/sbin/tunein-station.pls?id=99",
				"[playlist]\nnumberofentries=1\nFile1=" + STREAM + "\nTitle1=(#1 - 5/100) 100% Smooth+Jazz\n");
		WebStandIn.put(STREAM, "<b>Current Song: </font></td><td><font class=default><b>Miles Davis - So What</b></td>");
		// Gives the stream a ten-minute clip, so playback does not end during the test.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(600000, 0));
		say(home, "play radio jazz");
		Home.await(() -> song().equals("100% Smooth+Jazz"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.notificationMusic).getVisibility());
		// The song appears after a poll, which may take up to three ticks.
		for (int i = 0; i < 3 && !song().equals("Miles Davis - So What"); i++)
			ticks(1);
		assertEquals("Miles Davis - So What", song());
		// The next tick switches the panel back to the station title.
		ticks(1);
		assertEquals("100% Smooth+Jazz", song());

		// An empty stream page makes the polls fail.
		WebStandIn.put(STREAM, "");
		String before = WebStandIn.requests();
		ticks(4);
		// two polls, each opening the stream page twice
		assertEquals(4, WebStandIn.requests().substring(before.length()).split(STREAM, -1).length - 1);
		// Asking for the station again restarts the polling that failures stopped.
		say(home, "radio jazz");
		Thread.sleep(300);
		before = WebStandIn.requests();
		ticks(1);
		assertTrue(WebStandIn.requests().substring(before.length()).contains(STREAM));

		say(home, "stop radio");
		// The panel hides after a one-second animation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, home.findViewById(R.id.notificationMusic).getVisibility());

		WebStandIn.put("http://www.shoutcast.com/Internet-Radio/polka", "<html>no stations</html>");
		say(home, "radio polka");
		Home.await(() -> "I couldn't find a matching station.".equals(spoken()));
	}

	@Test
	public void musicPanelFollowsStates() {
		// States: 0 shows the panel, 1 and 4 set the song, 3 sets progress and cache, and 2 hides
		// the panel.
		Intent state = new Intent("com.renvelor.home.broadcast.action.SHARE_MUSIC_STATE_INTENT");
		home.sendBroadcast(new Intent(state).putExtra("state", 0));
		Home.idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.notificationMusic).getVisibility());
		// The song text arrives URL-encoded and is shown decoded.
		home.sendBroadcast(new Intent(state).putExtra("state", 1).putExtra("song", "Jazz%20FM"));
		Home.idle();
		assertEquals("Jazz FM", song());
		// A progress of 0.5 becomes 50 on the bar; the cache value 30 is used as the secondary
		// progress as it is.
		home.sendBroadcast(new Intent(state).putExtra("state", 3).putExtra("progress", 0.5f).putExtra("cache", 30));
		Home.idle();
		ProgressBar time = (ProgressBar) home.findViewById(R.id.ic_no_mu_time);
		assertEquals(50, time.getProgress());
		assertEquals(30, time.getSecondaryProgress());
		assertEquals(View.GONE, home.findViewById(R.id.ic_no_mu_wait).getVisibility());
		home.sendBroadcast(new Intent(state).putExtra("state", 4).putExtra("song", "Take Five"));
		Home.idle();
		assertEquals("Take Five", song());
		home.sendBroadcast(new Intent(state).putExtra("state", 2));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, home.findViewById(R.id.notificationMusic).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.ic_no_mu_song).getVisibility());
	}

	/** Lyrics text sent to the command processor's lyrics handler. */
	@Test
	public void lyricsTextShowsInScroller() {
		Object processor = ReflectionHelpers.getField(home, "commandProcessor");
		Handler lyrics = ReflectionHelpers.getField(processor, "lyricsHandler");
		// What 0 with the lyrics text as the message object; the scroller must show it, take focus
		// and start at the top.
		Message message = Message.obtain(lyrics, 0, "Let it be,\nlet it be");
		message.sendToTarget();
		Home.idle();
		View scroller = home.findViewById(R.id.lyricsScroller);
		assertEquals(View.VISIBLE, scroller.getVisibility());
		assertTrue(scroller.isFocused());
		assertEquals(0, scroller.getScrollY());
		assertEquals("Let it be,\nlet it be", ((TextView) home.findViewById(R.id.lyricsScrollerText)).getText().toString());
	}
}
