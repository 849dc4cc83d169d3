/*
 * Drives a music notification panel in the hosting Activity from a music-state broadcast. An
 * integer state in the intent selects one of five actions: show the panel, show a decoded song
 * title, hide, update the progress bar, or update the title. Each method looks its views up by id
 * on every call and does nothing when the panel view is absent. A hidden flag records whether the
 * panel was last shown or hidden, so a repeated hide before a new show is ignored.
 */
package com.renvelor.home.broadcast;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvelor.home.MainActivity;
import com.renvelor.home.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MusicReceiver extends BroadcastReceiver {
    /**
     * Starts true, so a hide before any show does nothing. It is cleared by showMusicPanel and
     * showMusicSong and set again by hideMusicPanel.
     */
    private boolean hidden = true;
    private AnimatorSet animatorSet = new AnimatorSet();

    /**
     * Makes the panel visible with the title gone, then slides it in with push_in over 400 ms.
     */
    private void showMusicPanel(Context context) {
        if (((Activity) context).findViewById(R.id.notificationMusic) != null) {
            hidden = false;
            ((Activity) context).findViewById(R.id.notificationMusic).setVisibility(RelativeLayout.VISIBLE);
            ((Activity) context).findViewById(R.id.ic_no_mu_song).setVisibility(TextView.GONE);
            ObjectAnimator anim = (ObjectAnimator)
                    AnimatorInflater.loadAnimator(context, R.animator.push_in);
            anim.setTarget(((Activity) context).findViewById(R.id.notificationMusic));
            anim.setDuration(400);
            anim.start();
        }
    }

    public void hideMusicPanel(Context context) {
        // Plays the push_out slide together with a fade to alpha 0, both lasting 400 ms. The
        // listener sets the panel GONE only when the slide ends, so the panel stays on screen
        // while it animates.
        if (((Activity) context).findViewById(R.id.notificationMusic) != null && !hidden ) {
            hidden = true;
            ObjectAnimator anim = (ObjectAnimator)
                    AnimatorInflater.loadAnimator(context, R.animator.push_out);
            anim.setTarget(((Activity) context).findViewById(R.id.notificationMusic));
            anim.setDuration(400);
            MusicAnimatorListener listener = new MusicAnimatorListener(this, context);
            anim.addListener(listener);
            animatorSet = new AnimatorSet();
            animatorSet.play(anim).with(ObjectAnimator.ofFloat(anim.getTarget(), "alpha", 0f).setDuration(anim.getDuration()));
            animatorSet.start();
        }
    }

    /**
     * val is a fraction of the bar's range: with a max of 100 and val 0.25 the bar shows 25. cache
     * is used unchanged as the secondary progress, in the bar's own units.
     */
    public void updateProgress(Context context, float val, int cache) {
        if (((Activity) context).findViewById(R.id.notificationMusic) != null) {
            ((Activity) context).findViewById(R.id.notificationMusic).setVisibility(RelativeLayout.VISIBLE);
            ProgressBar b = (ProgressBar) ((Activity) context).findViewById(R.id.ic_no_mu_time);
            ((Activity) context).findViewById(R.id.ic_no_mu_wait).setVisibility(ProgressBar.GONE);
            ((Activity) context).findViewById(R.id.ic_no_mu_time).setVisibility(ProgressBar.VISIBLE);
            ((Activity) context).findViewById(R.id.ic_no_mu_song).setVisibility(TextView.VISIBLE);
            if (b != null) {
                b.getProgressDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                b.setProgress((int) (b.getMax()*val));
                b.setSecondaryProgress(cache);
            }
        }
    }

    public void updateSong(Context context, String song) {
        // An empty title leaves the panel untouched, so state 4 without a song extra changes
        // nothing.
        if (((Activity) context).findViewById(R.id.notificationMusic) != null && !song.equals("")) {
            ((Activity) context).findViewById(R.id.ic_no_mu_song).setVisibility(TextView.VISIBLE);
            ((TextView) ((Activity) context).findViewById(R.id.ic_no_mu_song)).setText(song);
            ((Activity) context).findViewById(R.id.ic_no_mu_wait).setVisibility(ProgressBar.GONE);
            ((Activity) context).findViewById(R.id.ic_no_mu_time).setVisibility(ProgressBar.VISIBLE);
        }
    }

    /**
     * Shows the panel without animation. It restores alpha to 1, undoing the fade that
     * hideMusicPanel applies.
     */
    public void showMusicSong(Context context, String song) {
        if (((Activity) context).findViewById(R.id.notificationMusic) != null) {
            hidden = false;
            ((Activity) context).findViewById(R.id.notificationMusic).setAlpha(1f);
            ((Activity) context).findViewById(R.id.ic_no_mu_song).setVisibility(TextView.VISIBLE);
            ((Activity) context).findViewById(R.id.ic_no_mu_time).setVisibility(ProgressBar.VISIBLE);
            ((Activity) context).findViewById(R.id.ic_no_mu_wait).setVisibility(ProgressBar.GONE);
            ((TextView) ((Activity) context).findViewById(R.id.ic_no_mu_song)).setText(song);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.renvelor.home.broadcast.action.SHARE_MUSIC_STATE_INTENT")) {
            Bundle extras = intent.getExtras();
            // A missing state gives -1, which matches no case, so the broadcast is ignored.
            int status = intent.getIntExtra("state", -1);
            float val = extras.getFloat("progress", 0f);
            int cache = extras.getInt("cache", 0);
            // An absent song extra becomes an empty string rather than null.
            String song = extras.getString("song", "");


            // Only an Activity context holds the panel views; broadcasts delivered with any other
            // context are ignored.
            if (context instanceof Activity) {
                switch (status) {
                    case 0:
                        showMusicPanel(context);
                        break;
                    case 1:
                        // State 1 first stops the media window's getYoutube() player, so the
                        // context must be a MainActivity here. The title is then URL-decoded as
                        // UTF-8.
                        try {
                            ((MainActivity) context).getThemeManager().getMediaWindow().getYoutube().stop();
                            showMusicSong(context, URLDecoder.decode(song, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        hideMusicPanel(context);
                        break;
                    case 3:
                        updateProgress(context, val, cache);
                        break;
                    case 4:
                        updateSong(context, song);
                        break;
                }
            }
        }
    }
}
