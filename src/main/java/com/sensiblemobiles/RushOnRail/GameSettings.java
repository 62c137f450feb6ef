package com.sensiblemobiles.RushOnRail;

/**
 * Settings the game reads.
 */
public final class GameSettings {

	/** Draws the on-screen left and right keys during a run. */
	public static boolean showTouchKeys = true;
}
