/*
 * Wraps the how-to-play text to the box's width with Scenery.wrapText and paints it from line top
 * downward, clipped to the box, each line one font height below the last. Rewrapping happens
 * whenever the size or the font changes, but only once a font is set. paint and scrollDown read
 * the font's height, so setFont must come before either.
 */
package com.sensiblemobiles.RushOnRail;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.Scenery;

/**
 * The intro box: the how-to-play text, wrapped to the box's width and scrolled a line at a time.
 */
public final class ScrollText {

	/** One line of the box for each " #" marker, as Scenery.wrapText reads them. */
	private static final String TEXT = "HOW TO PLAY #Run along the rail and collect the coins: each is worth 500."
			+ " #Left and right move you across the rail. #Up jumps over the cutters."
			+ " #Hold down to slide under the bridges. #At the end of the track, jump to catch the rope."
			+ " #The left soft key pauses and resumes the run. #After a fall, the left soft key tries again,"
			+ " select saves your score and the right soft key goes back to the menu."
			+ " #Press the left soft key to start.";

	private int x;
	private int y;
	private int width;
	private int height;
	private Font font;
	/**
	 * Starts empty, so paint draws no lines until a font has been set.
	 */
	private String[] lines = new String[0];
	/**
	 * Index of the first line shown; the scroll methods keep it between 0 and the number of lines
	 * that do not fit.
	 */
	private int top;

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		wrap();
	}

	public void setFont(Font font) {
		this.font = font;
		wrap();
	}

	private void wrap() {
		if (font != null) {
			lines = Scenery.wrapText(TEXT, font, width);
		}
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getHeight() {
		return height;
	}

	public void paint(Graphics g) {
		g.setFont(font);
		g.setClip(x, y, width, height);
		for (int i = top; i < lines.length; i++) {
			g.drawString(lines[i], x, y + (i - top) * font.getHeight(), Graphics.LEFT | Graphics.TOP);
		}
	}

	public void scrollUp() {
		if (top > 0) {
			top--;
		}
	}

	public void scrollDown() {
		// With 20 lines, a height of 96 and a 12-pixel font, 8 lines fit, so top stops at 12 and
		// the last line sits at the bottom. If every line fits, the bound is zero or less and the
		// box does not scroll.
		if (top < lines.length - height / font.getHeight()) {
			top++;
		}
	}
}
