package com.garvotro.lib.config;

import android.graphics.Color;

/**
 * Colours of the map view, shared by every map in the process.
 */
public class Config {

	public static int MapViewBackgroundColor = Color.WHITE;
	public static int KMapViewHighlightBorderColor = Color.RED;
	public static int KMapViewPoiNameColor = Color.BLACK;
}
