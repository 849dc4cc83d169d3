/*
 * Precipitation strength that WeatherView maps to 20, 40 or 80 particles.
 */
package com.renvelor.moui.view;

public enum Intensity
{
	LIGHT, MODERATE, HEAVY
}
