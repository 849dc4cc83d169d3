/*
 * Turns each movie message into a card. It inflates the card layout, adds it to the
 * notificationHolder at a width of 400 dp, fills it from the four fields of the message text, and
 * slides it in. After an 8 s delay it slides and fades the card out, and DismissListener then
 * removes the view. The exit animation is kept in the processor's dialogAnimations, which each new
 * message replaces.
 */
package com.renvelor.home.util;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvelor.home.R;
import com.todddavies.components.progressbar.ProgressWheel;

class MovieHandler extends Handler {
	final CommandProcessor processor;

	MovieHandler(CommandProcessor commandProcessor) {
		processor = commandProcessor;
	}

	@Override
	public void handleMessage(Message message) {
		LayoutInflater inflater = (LayoutInflater) processor.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the card's layout parameters come from the addView call
		// below.
		final RelativeLayout notificationView = (RelativeLayout) inflater.inflate(R.layout.ic_know_dialog_movie, null);
		
		LinearLayout notificationHolder = (LinearLayout) processor.activity.findViewById(R.id.notificationHolder);
		
		// 400 dp is converted to pixels with the display metrics. At a density of 2.0 the card is
		// 800 px wide.
		notificationHolder.addView(notificationView, new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, processor.activity.getResources().getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// name <;;> score <;;> genres <;;> duration
		String[] info = String.valueOf(message.obj).split("<;;>");
		
		((TextView) notificationView.findViewById(R.id.movie_name)).setText(info[0]);
		((TextView) notificationView.findViewById(R.id.movie_generes)).setText(info[2]);
		((TextView) notificationView.findViewById(R.id.movie_duration)).setText(info[3]);
		// The message must split into four fields, or the array reads above throw. A score of
		// "tbd" hides the spinner. Otherwise the score fills score / 10 of a full turn, so "7.5"
		// gives 270 degrees, and the int cast truncates any fraction.
		if(!info[1].equals("tbd")){
			notificationView.findViewById(R.id.pw_spinner).setVisibility(View.VISIBLE);
			((ProgressWheel)notificationView.findViewById(R.id.pw_spinner)).setText(info[1]);
			((ProgressWheel)notificationView.findViewById(R.id.pw_spinner)).setProgress((int) ((Float.parseFloat(info[1]) / 10f) * 360f));
		} else {
			notificationView.findViewById(R.id.pw_spinner).setVisibility(View.INVISIBLE);
		}
		
		// The push-in animation starts at once, and push-out is scheduled below.
		ObjectAnimator animator = (ObjectAnimator) AnimatorInflater.loadAnimator(processor.activity, R.animator.push_in);
		animator.setTarget(notificationView);
		animator.setDuration(400);
		animator.start();
		
		ObjectAnimator animator2 = (ObjectAnimator) AnimatorInflater.loadAnimator(processor.activity, R.animator.push_out);
		animator2.setTarget(notificationView);
		// The card stays on screen for 8000 ms after the start before it begins to leave.
		animator2.setStartDelay(8000);
		animator2.setDuration(400);
		animator2.addListener(new DismissListener(this, notificationView));
		// The fade to alpha 0 runs alongside push-out for the same 400 ms. Each message gets a new
		// dialogAnimations, so earlier cards' animations are not played again.
		processor.dialogAnimations = new AnimatorSet();
		processor.dialogAnimations.play(animator2).with(ObjectAnimator.ofFloat(animator2.getTarget(), "alpha", 0).setDuration(animator2.getDuration()));
		processor.dialogAnimations.start();
	}
}
