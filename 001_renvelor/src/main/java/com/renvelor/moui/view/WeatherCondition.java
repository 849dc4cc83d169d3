/*
 * Weather kinds for WeatherView; only RAIN and SNOW produce drawn particles.
 */
package com.renvelor.moui.view;

public enum WeatherCondition
{
	NONE, SUNNY, RAIN, SNOW, THUNDER
}
