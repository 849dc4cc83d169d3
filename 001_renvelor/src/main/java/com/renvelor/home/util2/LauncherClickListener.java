/*
 * Handles clicks and focus for the home tiles. A click hides the lyrics scroller and starts the
 * intent tied to the tile's id. Gaining focus scales a tile up by a set factor, and losing focus
 * scales it back. A tile described as "wallpaper" also fades the other tiles and spins the
 * settings tile aside while focused, then reverses this on focus loss.
 */
package com.renvelor.home.util2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.renvelor.home.R;
import com.renvelor.home.ShowGridActivity;

public class LauncherClickListener implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener {

    private Context context = null;
    final Intent wallpaperIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
    final Intent musicIntent = new Intent("android.intent.action.MUSIC_PLAYER");
    final Intent settingsIntent = new Intent();
    private float scale = 1.3f;
    private Intent galleryIntent;
    private Intent playStoreIntent;

    /**
     * The gallery and store intents are resolved once here; each is null when that package has no
     * launch intent.
     */
    public LauncherClickListener(Context context, float scale) {
        this.context = context;
        this.scale = scale;
        settingsIntent.setAction(Settings.ACTION_SETTINGS);
        galleryIntent = context.getPackageManager().getLaunchIntentForPackage("com.android.gallery3d");
        playStoreIntent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
    }

    /**
     * Starts ShowGridActivity with the GridType extra; the apps tile passes 0.
     */
    public void openGrid(int gridType) {
        Intent intent = new Intent(context, ShowGridActivity.class);
        intent.putExtra("GridType", gridType);
        context.startActivity(intent);
    }

    public void onClick(View v) {
        // Needs an Activity context with a lyricsScroller view. The scroller is hidden on every
        // click, including ids the switch ignores.
        ScrollView lyricsScroller = ((ScrollView) ((Activity) context).findViewById(R.id.lyricsScroller));
        lyricsScroller.setVisibility(ScrollView.GONE);

        try {
        switch(v.getId())
        {
            case R.id.bApps:
                openGrid(0);
                break;
            case R.id.bMovies:
                context.startActivity(galleryIntent);
                break;
            case R.id.bMusic:
                context.startActivity(musicIntent);
                break;
            case R.id.bMSettings:
                context.startActivity(wallpaperIntent);
                break;
            case R.id.bPlay:
                context.startActivity(playStoreIntent);
                break;
            case R.id.bSettings:
                context.startActivity(settingsIntent);
                break;
            default:
                break;
        }
        } catch (Exception e) {
            Toast.makeText(context, "No activity found to handle this.", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean onHover(View v, MotionEvent event) {
        // Returning false leaves hover events to the view's default handling.
        return false;
    }

    /**
     * Builds both the grow and shrink pairs but plays only one. With scale 1.3, gaining focus
     * animates scaleX and scaleY from 1 to 1.3 in 150 ms, and losing focus animates them from 1.3
     * back to 1.
     */
    public void onFocusChange(View v, boolean hasFocus) {

        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(v, "scaleX", scale, 1);
        ObjectAnimator growX = ObjectAnimator.ofFloat(v, "scaleX", 1, scale);
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(v, "scaleY", scale, 1);
        ObjectAnimator growY = ObjectAnimator.ofFloat(v, "scaleY", 1, scale);

        AnimatorSet scaleAnimation = new AnimatorSet();


        // The 900-pixel shift and 1440-degree turn, four full turns, are relative moves undone by
        // equal opposite moves. Focus gain and loss must therefore alternate for the tile to
        // return to its place.
        if (v.getContentDescription() != null && v.getContentDescription().toString().equals("wallpaper")) {
            if (hasFocus) {
                ((Activity)context).findViewById(R.id.bApps).animate().alpha(0f);
                ((Activity)context).findViewById(R.id.bMovies).animate().alpha(0f);
                ((Activity)context).findViewById(R.id.bSettings).animate().alpha(0f);
                ((Activity)context).findViewById(R.id.bPlay).animate().alpha(0f);
                ((Activity)context).findViewById(R.id.bMusic).animate().alpha(0f);
                ((Activity)context).findViewById(R.id.bMSettings).animate().xBy(-900f).rotationBy(-1440);
            } else {
                ((Activity)context).findViewById(R.id.bApps).animate().alpha(1f);
                ((Activity)context).findViewById(R.id.bMovies).animate().alpha(1f);
                ((Activity)context).findViewById(R.id.bSettings).animate().alpha(1f);
                ((Activity)context).findViewById(R.id.bPlay).animate().alpha(1f);
                ((Activity)context).findViewById(R.id.bMusic).animate().alpha(1f);
                ((Activity)context).findViewById(R.id.bMSettings).animate().xBy(900f).rotationBy(1440);
            }
        }

        if (hasFocus) {
            scaleAnimation.play(growX).with(growY);
        } else {
            scaleAnimation.play(shrinkX).with(shrinkY);
        }

        scaleAnimation.setDuration(150);
        scaleAnimation.start();
    }
}
