package com.sensiblemobiles.RushOnRail;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The MIDlet: the program's start. It shows the main menu, from which the game is loaded.
 */
public final class RushOnRail extends MIDlet {

	/**
	 * Set in the constructor, so other classes can reach the MIDlet before startApp runs.
	 */
	public static RushOnRail midlet;

	public static Display display;

	/** Handed to the ad manager; no build of this game sets it. */
	public static boolean isRFWP = false;

	public GameCanvas mainCanvas;

	public RushOnRail() {
		midlet = this;
	}

	protected void startApp() {
		// startApp runs again after every pause. The null check keeps the menu and its scores from
		// being built twice.
		if (mainCanvas == null) {
			display = Display.getDisplay(this);
			mainCanvas = new GameCanvas(this);
			callMainCanvas();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/** Shows the main menu. */
	public void callMainCanvas() {
		display.setCurrent(mainCanvas);
	}

	/** True only on the Nokia Asha 501, which has a hardware back key instead of a touch one. */
	public static boolean isNokiaAsha501() {
		String platform = System.getProperty("microedition.platform");
		// The property can be null, so it is checked before startsWith.
		return platform != null && platform.startsWith("Nokia501");
	}
}
