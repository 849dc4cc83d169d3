/*
 * Robolectric tests for the Facebook feed screen and the result screen: signing in through the
 * "facebook.access_token" system property, login failures, how feed posts fill the grid cells, how
 * picture URLs are rewritten to sized variants, and how viewed images and audio are shown. Each
 * test primes WebStandIn with canned responses for every URL the screen will fetch. It then opens
 * the screen, waits on the main looper until the background loads land, and asserts on views and
 * on the recorded request log.
 */
package com.renvelor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.SessionState;
import com.renvelor.moui.data.FacebookImages;
import com.renvelor.moui.data.ImageSize;
import com.renvelor.stubs.WebStandIn;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FacebookResultTest {

	/**
	 * Clears the token after every test, so a later test that opens the feed without setting it
	 * sees the skipped-login path.
	 */
	@After
	public void signOut() {
		System.clearProperty("facebook.access_token");
	}

	/**
	 * Encodes a blank ARGB bitmap of the given size as PNG bytes; tests serve it as an image body
	 * and later read the decoded width back to tell which URL variant the screen fetched.
	 */
	static byte[] png(int width, int height) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	private static String text(ShowFBActivity feed, int id) {
		return ((TextView) feed.findViewById(id)).getText().toString();
	}

	@Test
	public void feedFillsCellsWithPosts() throws Exception {
		MainActivity home = Home.start(true);
		// The feed request carries this token in its query string, so the registered URL below
		// only matches while the property is set.
		System.setProperty("facebook.access_token", "tok");
		// Three posts: one with a recipient, likes, shares, message, description, picture and
		// link; one with only a story; one with only a name and link. Each shape drives a
		// different text layout in its cell.
		WebStandIn.put("https://graph.facebook.com/me/home?access_token=tok", "{\"data\":["
				+ "{\"from\":{\"id\":\"11\",\"name\":\"Ann\"},\"to\":{\"data\":[{\"name\":\"Bob\"}]},\"likes\":{\"summary\":{\"total_count\":3}},"
				+ "\"shares\":{\"count\":1},\"message\":\"See http://x.example\",\"description\":\"Desc\",\"picture\":\"https://fbcdn.example/p_s.jpg\",\"link\":\"http://link.example/1\"},"
				+ "{\"from\":{\"id\":\"22\",\"name\":\"Cat\"},\"story\":\"Cat shared a photo.\"},"
				+ "{\"from\":{\"id\":\"33\",\"name\":\"Dan\"},\"name\":\"Dan's page\",\"link\":\"http://link.example/3\"}]}");
		// Each author's profile picture is requested by user id.
		for (String id : new String[] { "11", "22", "33" })
			WebStandIn.put("https://graph.facebook.com/" + id + "/picture", png(50, 40));
		// User 22 has a cover ending in "_o"; the screen is expected to fetch the "_n" variant
		// registered below, and user 33 has no cover at all.
		WebStandIn.put("https://graph.facebook.com/22", "{\"cover\":{\"source\":\"https://fbcdn.example/cover_o.png\"}}");
		WebStandIn.put("https://graph.facebook.com/33", "{}");
		// The post's picture ends in "_s" but only the "_n" variant is served, 120 wide, so a
		// width of 120 proves the rewrite.
		WebStandIn.put("https://fbcdn.example/p_n.jpg", png(120, 80));
		WebStandIn.put("https://fbcdn.example/cover_n.png", png(90, 60));

		Home.say(home, "open facebook");
		Intent intent = shadowOf(home).getNextStartedActivity();
		final ShowFBActivity feed = Robolectric.buildActivity(ShowFBActivity.class, intent).setup().get();
		// Looked up before waiting so the third cell's image can be checked after all loads have
		// finished.
		final ImageView lastImage = (ImageView) feed.findViewById(R.id.grid_fb_3_img);
		Home.await(() -> text(feed, R.id.grid_fb_3_text).length() > 0);
		// The text of the last cell arrives before its image loads finish, so the test sleeps and
		// idles once more to let image callbacks post to the main thread.
		Thread.sleep(300);
		Home.idle();
		assertEquals(View.GONE, feed.findViewById(R.id.grid_fb_spinner).getVisibility());
		// Names are upper-cased and the recipient is joined with " > ".
		assertEquals("ANN > BOB", text(feed, R.id.grid_fb_1_name));
		// One share gives the singular "SHARE"; the message and the description are separated by a
		// "____" line.
		assertEquals("3 LIKES   1 SHARE \n\nSee http://x.example\n____\nDesc", text(feed, R.id.grid_fb_1_text));
		Spanned post = (Spanned) ((TextView) feed.findViewById(R.id.grid_fb_1_text)).getText();
		// The URL inside the message is turned into a clickable link span.
		assertEquals("http://x.example", post.getSpans(0, post.length(), URLSpan.class)[0].getURL());
		ImageView picture = (ImageView) feed.findViewById(R.id.grid_fb_1_img);
		assertEquals(120, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		// Tapping the picture starts a view intent for the post's link.
		picture.performClick();
		assertEquals("http://link.example/1", shadowOf(feed).getNextStartedActivity().getDataString());
		assertEquals("CAT", text(feed, R.id.grid_fb_2_name));
		assertEquals("\n\nCat shared a photo.", text(feed, R.id.grid_fb_2_text));
		// 90 is the width of the "_n" cover, so the story post without a picture falls back to its
		// author's cover.
		assertEquals(90, ((BitmapDrawable) ((ImageView) feed.findViewById(R.id.grid_fb_2_img)).getDrawable()).getBitmap().getWidth());
		assertEquals("\n\nDan's page\nhttp://link.example/3", text(feed, R.id.grid_fb_3_text));
		// User 33 has no cover, so the cell holds a BitmapDrawable whose bitmap is null.
		assertNull(((BitmapDrawable) lastImage.getDrawable()).getBitmap());
		// Only three posts came back, so the fourth cell stays empty.
		assertEquals("", text(feed, R.id.grid_fb_4_name));
	}

	/** FbLoginCallback: a skipped login closes the screen; another error opens a new session. */
	@Test
	public void loginErrors() throws Exception {
		// No token property is set here, so opening the feed is treated as a skipped login.
		Home.start(true);
		ShowFBActivity skipped = Robolectric.buildActivity(ShowFBActivity.class).setup().get();
		Home.idle();
		assertEquals("Couldn't open Facebook, since you skipped the login.", ShadowToast.getTextOfLatestToast());
		assertTrue(skipped.isFinishing());

		System.setProperty("facebook.access_token", "tok");
		ShowFBActivity feed = Robolectric.buildActivity(ShowFBActivity.class).setup().get();
		com.facebook.Session first = feed.session;
		// A failure that is not a skipped login must replace the session with a new, opened one
		// and keep the screen alive.
		new FbLoginCallback(feed).call(first, SessionState.CLOSED_LOGIN_FAILED, new Exception("network down"));
		assertTrue(feed.session != first && feed.session.isOpened());
		assertTrue(!feed.isFinishing());
	}

	/**
	 * Opens the result screen with a view intent carrying the given data URL and MIME type.
	 */
	private static ShowResultActivity result(String url, String type) {
		return Robolectric.buildActivity(ShowResultActivity.class, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), type)).setup().get();
	}

	@Test
	public void resultScreenShowsImagesAndPlaysMedia() throws Exception {
		WebStandIn.install(Files.createTempDirectory("web").toFile());
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://img.example/a.png"), "image/png");
		// Confirms that the manifest routes image view intents to the result screen.
		assertEquals(ShowResultActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
		// An image 4100 pixels wide; the screen is expected to shrink it to a quarter, 4100 / 4 =
		// 1025.
		WebStandIn.put("http://img.example/a.png", png(4100, 8));
		final ShowResultActivity image = result("http://img.example/a.png", "image/png");
		Home.await(() -> image.imageView.getDrawable() != null);
		assertEquals(1025, ((BitmapDrawable) image.imageView.getDrawable()).getBitmap().getWidth());
		assertEquals(Color.BLACK, ((ColorDrawable) image.imageView.getBackground()).getColor());
		assertEquals(ImageView.ScaleType.CENTER_INSIDE, image.imageView.getScaleType());

		// Nothing is registered for this URL, so the load fails and the background turns red.
		final ShowResultActivity missing = result("http://img.example/none.png", "image/png");
		Home.await(() -> missing.imageView.getBackground() != null);
		assertEquals(Color.RED, ((ColorDrawable) missing.imageView.getBackground()).getColor());

		Uri song = Uri.parse("http://media.example/song.mp3");
		// Registers a 1000 ms clip with the media player shadow; two seconds of looper time let
		// playback finish, after which the screen closes.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), song), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShowResultActivity player = result(song.toString(), "audio/mpeg");
		assertTrue(!player.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(player.isFinishing());
	}

	@Test
	public void sizedImageUrlRules() throws Exception {
		// Fresh WebStandIn, so the request log holds only this test's fetches.
		WebStandIn.install(Files.createTempDirectory("web").toFile());
		WebStandIn.put("https://fbcdn.example/a_q.jpg", png(10, 10));
		// SQUARE turns the "_n" suffix into "_q", the only variant registered, so only this call
		// returns a bitmap.
		assertNotNull(FacebookImages.loadSizedImage("https://fbcdn.example/a_n.jpg", ImageSize.SQUARE));
		// A name without an underscore suffix is not rewritten, returns null and makes no request.
		assertNull(FacebookImages.loadSizedImage("https://fbcdn.example/plain.jpg", ImageSize.LARGE));
		// A path with no file extension also returns null without a request, as the request log
		// below shows.
		assertNull(FacebookImages.loadSizedImage("https://fbcdn.example/v1.2/a_b", ImageSize.LARGE));
		// A safe_image.php URL is fetched as it stands.
		FacebookImages.loadSizedImage("https://fbcdn.example/safe_image.php?u=x_y.png", ImageSize.SMALL);
		// LARGE turns the "_o" suffix into "_b".
		FacebookImages.loadSizedImage("https://fbcdn.example/b_o.png", ImageSize.LARGE);
		// The log lists the three requests in call order, each ending in a newline.
		assertEquals("https://fbcdn.example/a_q.jpg\nhttps://fbcdn.example/safe_image.php?u=x_y.png\nhttps://fbcdn.example/b_b.png\n", WebStandIn.requests());
	}
}
