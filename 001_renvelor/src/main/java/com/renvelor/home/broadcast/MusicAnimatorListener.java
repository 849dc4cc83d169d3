/*
 * Hides the music notification panel and its song title once a panel animation finishes.
 * MusicReceiver's hide path attaches it to its push-out animator, so the views disappear only
 * after the slide has run.
 */
package com.renvelor.home.broadcast;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvelor.home.R;

class MusicAnimatorListener implements Animator.AnimatorListener {

    final MusicReceiver receiver;
    private final Context context;

    MusicAnimatorListener(MusicReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context  = context;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * Casts the context to Activity, so this listener must be built with an Activity context.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        ((Activity) context).findViewById(R.id.ic_no_mu_song).setVisibility(TextView.GONE);
        ((Activity) context).findViewById(R.id.notificationMusic).setVisibility(RelativeLayout.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
