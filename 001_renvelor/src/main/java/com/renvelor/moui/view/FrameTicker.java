/*
 * Runnable posted by WeatherView's handler that advances one animation frame.
 */
package com.renvelor.moui.view;

class FrameTicker implements Runnable
{
	final WeatherView view;
	
	FrameTicker(WeatherView view)
	{
		this.view = view;
	}
	
	@Override
	public void run()
	{
		this.view.animateFrame();
	}
}
