/*
 * setWeather chooses a rain or snow bitmap set and a particle count from the intensity, then
 * places that many particles at random positions. animateFrame runs from each constructor and
 * afterwards through FrameTicker on the handler. On each frame it moves every particle down and
 * respawns those below the bottom edge. onDraw draws each particle's chosen bitmap. condition,
 * particles, bitmaps and particleCount are shared by setWeather, animateFrame and onDraw.
 */
package com.renvelor.moui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.renvelor.home.R;

import java.util.ArrayList;

/**
 * Draws falling snow or rain bitmaps at half alpha. It redraws itself every 10 ms from
 * construction on, whatever the condition, until it is detached from its window.
 */
public class WeatherView extends View
{
	private WeatherCondition condition = WeatherCondition.NONE;
	/**
	 * Holds 20, 40 or 80 after setWeather; animateFrame treats 80 as heavy and gives respawned
	 * particles the extra speed.
	 */
	private int particleCount = 40;

	private ArrayList<Particle> particles = new ArrayList<Particle>();
	private Handler handler = new Handler();
	private Paint paint = new Paint();
	
	/**
	 * Five slots shared by the rain and snow sets; each load recycles the bitmaps already held
	 * before decoding new ones.
	 */
	private Bitmap[] bitmaps;
	
	public WeatherView(Context context)
	{
		super(context);
		
		this.setAlpha(0.5f);
		paint.setAntiAlias(true);
		
		// The condition is still NONE here, so this call only invalidates and schedules the next
		// frame without reading bitmaps, which are assigned after it.
		this.animateFrame();

		this.bitmaps = new Bitmap[5];
	}

	public WeatherView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		this.setAlpha(0.5f);
		paint.setAntiAlias(true);
		
		this.animateFrame();

		this.bitmaps = new Bitmap[5];
	}

	public WeatherView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.setAlpha(0.5f);
		paint.setAntiAlias(true);
		
		this.animateFrame();
		
		this.bitmaps = new Bitmap[5];
	}

	private void loadSnowBitmaps()
	{
		if(this.bitmaps != null)
		{
			for(Bitmap bitmap : this.bitmaps)
			{
				if(bitmap != null)
					bitmap.recycle();
			}
		}
		
		this.bitmaps[0] = BitmapFactory.decodeResource(this.getResources(), R.drawable.snow_1);
		this.bitmaps[1] = BitmapFactory.decodeResource(this.getResources(), R.drawable.snow_2);
		this.bitmaps[2] = BitmapFactory.decodeResource(this.getResources(), R.drawable.snow_3);
		this.bitmaps[3] = BitmapFactory.decodeResource(this.getResources(), R.drawable.snow_4);
		this.bitmaps[4] = BitmapFactory.decodeResource(this.getResources(), R.drawable.snow_5);
	}
	
	private void loadRainBitmaps()
	{
		if(this.bitmaps != null)
		{
			for(Bitmap bitmap : this.bitmaps)
			{
				if(bitmap != null)
					bitmap.recycle();
			}
		}
			
		// The switch maps slot i to drawable rain_(i+1).
		for(int i = 0; i < this.bitmaps.length; i++)
		{
			switch(i)
			{
			case 0:
				this.bitmaps[i] = BitmapFactory.decodeResource(this.getResources(), R.drawable.rain_1);
				break;
			case 1:
				this.bitmaps[i] = BitmapFactory.decodeResource(this.getResources(), R.drawable.rain_2);
				break;
			case 2:
				this.bitmaps[i] = BitmapFactory.decodeResource(this.getResources(), R.drawable.rain_3);				
				break;
			case 3:
				this.bitmaps[i] = BitmapFactory.decodeResource(this.getResources(), R.drawable.rain_4);
				break;
			case 4:
				this.bitmaps[i] = BitmapFactory.decodeResource(this.getResources(), R.drawable.rain_5);
				break;
			}
		}
	}

	public void animateFrame()
	{
		if (this.condition == WeatherCondition.SNOW
				|| this.condition == WeatherCondition.RAIN)
		{
			for (Particle particle : particles)
			{
				particle.move();		

				// A particle past the bottom gets a new bitmap, a new speed and a random position
				// in an area at least 1280x720; a 1920x1080 view gives x in [0,1920) and y in
				// [0,1080).
				if (particle.y > this.getHeight())
				{
					particle.reset(this.bitmaps.length);
					particle.x = (float) (Math.random() * Math.max(1280,
							this.getWidth()));
					particle.y = (float) (Math.random() * Math.max(720,
							this.getHeight()));

					// Speed from reset lies in [0.2, 3.2); heavy intensity adds 1.5, giving [1.7,
					// 4.7).
					if (particleCount == 80)
						particle.speed += 1.5f;
				}
			}
		}

		// Each frame schedules the next, so the loop keeps running until onDetachedFromWindow
		// removes the callback.
		this.invalidate();
		// Posts a new FrameTicker 10 ms ahead on every frame.
		this.handler.postDelayed(new FrameTicker(this), 10);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// A null token removes every pending callback and message, which ends the frame loop.
		this.handler.removeCallbacksAndMessages(null);
	}

	/**
	 * For conditions other than RAIN and SNOW, existing particles and bitmaps are kept, but onDraw
	 * draws nothing.
	 */
	public void setWeather(WeatherCondition condition, Intensity intensity)
	{
		System.out.println(condition + " : " + intensity);

		this.condition = condition;

		if (this.condition == WeatherCondition.SNOW
				|| this.condition == WeatherCondition.RAIN)
		{
			// Cleared first so that the new particles are built against the newly loaded set.
			particles.clear();

			if(this.condition == WeatherCondition.RAIN)
			{
				this.loadRainBitmaps();
			}
			else if(this.condition == WeatherCondition.SNOW)
			{
				this.loadSnowBitmaps();
			}
			
			// A null intensity matches no branch and keeps the previous particleCount.
			if (intensity == Intensity.LIGHT)
				particleCount = 20;
			else if (intensity == Intensity.MODERATE)
				particleCount = 40;			
			if (intensity == Intensity.HEAVY)
				particleCount = 80;

			for (int i = 0; i < particleCount; i++)
			{
				Particle particle = new Particle(this);
				// Picks a bitmap index in 0..4 and a base speed.
				particle.reset(this.bitmaps.length);
				particle.x = (float) (Math.random() * Math.max(1280,
						this.getWidth()));
				particle.y = (float) (Math.random() * Math.max(720,
						this.getHeight()));

				if (intensity == Intensity.HEAVY)
					particle.speed += 1.5f;

				particles.add(particle);
			}
		}
		
		this.invalidate();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		if (this.condition == WeatherCondition.RAIN
				|| this.condition == WeatherCondition.SNOW)
		{
			if(this.bitmaps == null)
				return;
			
			// Iterates over a shallow copy, so changes to the list while drawing don't disturb the
			// loop.
			for (Particle particle : (ArrayList<Particle>) particles.clone())
			{
				canvas.drawBitmap(this.bitmaps[particle.bitmapIndex], particle.x,
						particle.y, this.paint);
			}
		}		
	}
}
