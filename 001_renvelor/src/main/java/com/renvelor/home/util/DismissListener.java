/*
 * Removes a movie card from the notificationHolder layout once the card's exit animation ends. The
 * other three animator callbacks do nothing.
 */
package com.renvelor.home.util;

import android.animation.Animator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvelor.home.R;

class DismissListener implements Animator.AnimatorListener {
	final MovieHandler handler;
	private final RelativeLayout notificationView;

	DismissListener(MovieHandler movieHandler, RelativeLayout relativeLayout) {
		this.handler = movieHandler;
		this.notificationView = relativeLayout;
	}

	public void onAnimationCancel(Animator animator) {
	}

	/**
	 * Looks up the holder through the handler's processor on each call, so it acts on whatever
	 * holder the activity currently shows.
	 */
	public void onAnimationEnd(Animator animator) {
		((LinearLayout) handler.processor.activity.findViewById(R.id.notificationHolder)).removeView(this.notificationView);
	}

	public void onAnimationRepeat(Animator animator) {
	}

	public void onAnimationStart(Animator animator) {
	}
}
