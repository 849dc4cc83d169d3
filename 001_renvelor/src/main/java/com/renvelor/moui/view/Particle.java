package com.renvelor.moui.view;

/**
 * Class representing a particle  on the canvas, used for the weather view 
 */

class Particle
{
	final WeatherView view;
	
	float x;
	float y;
	
	int bitmapIndex;
	
	float speed;
	
	Particle(WeatherView view)
	{
		this.view = view;
		
		this.x = 0;
		this.y = 0;
		
		this.bitmapIndex = 0;
		
		this.speed = 0;
	}
	
	/**
	 * Moves the particle down by speed pixels per frame.
	 */
	public void move()
	{
		this.y += this.speed;
	}
	
	public void reset(int bitmapCount)
	{
		// Index in [0, bitmapCount); speed in [0.2, 3.2) pixels per frame.
		this.bitmapIndex = (int) (Math.random() * bitmapCount);
		this.speed = 0.2f + (float) (Math.random() * 3);
	}
}
