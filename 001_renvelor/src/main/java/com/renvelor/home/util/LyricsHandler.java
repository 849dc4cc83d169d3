/*
 * Shows the text of each incoming message in the lyrics scroller. It makes the scroller visible,
 * plays a 400 ms animation on it, sets the text, focuses the scroller and scrolls it to the top.
 */
package com.renvelor.home.util;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvelor.home.R;

class LyricsHandler extends Handler {
	final CommandProcessor processor;

	LyricsHandler(CommandProcessor commandProcessor) {
		processor = commandProcessor;
	}

	@Override
	public void handleMessage(Message message) {
		// String.valueOf turns a null obj into the text "null" rather than throwing.
		String text = String.valueOf(message.obj);
		
		final ScrollView scroller = ((ScrollView)processor.activity.findViewById(R.id.lyricsScroller));
		
		scroller.setVisibility(View.VISIBLE);
		
		ObjectAnimator animator = (ObjectAnimator) AnimatorInflater.loadAnimator(processor.activity, R.animator.test);
		animator.setTarget(scroller);
		animator.setDuration(400);
		animator.start();
		
		TextView lyrics = (TextView)processor.activity.findViewById(R.id.lyricsScrollerText);
		lyrics.setText(text);
		scroller.requestFocus();
		
		// A reused scroller could still be scrolled down from earlier lyrics, so it is reset to
		// the top.
		scroller.scrollTo(0, 0);		
	}
}
