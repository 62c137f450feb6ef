package com.sensiblemobiles.RushOnRail;

import javax.microedition.lcdui.Font;

/**
 * The fonts the screens share.
 */
public final class Fonts {

	/**
	 * Fetched once when the class loads, so every screen draws with this same instance.
	 */
	public static final Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
}
