/*
 * Scrolls an animated sprite down the screen through five height bands, swapping to the next strip
 * of RailCanvas.coinImages at each band and drifting it sideways. The class also holds the static
 * helpers the other classes use for integer percentages, image scaling, text wrapping and random
 * ranges. The constructor needs coinImages to hold at least five strips. The screen size and drift
 * direction it stores are static, so the latest construction applies to every instance. Scrolling
 * and drift stop while Player.specialPose is set.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Scenery {

	private int baseX;

	public Sprite sprite;

	public int scrollY;
	public int screenX;

	private static int screenWidth;
	private static int screenHeight;

	/**
	 * 1 drifts right, 2 drifts left, anything else keeps the sprite at its starting column of 47%
	 * of the width.
	 */
	private static int direction;

	public boolean finished;

	public Scenery(int width, int height, int posY, int dir) {
		finished = false;
		screenWidth = width;
		screenHeight = height;
		baseX = percentOf(screenWidth, 47);
		direction = dir;

		// Each strip holds four equal frames side by side.
		sprite = new Sprite(RailCanvas.coinImages[2], RailCanvas.coinImages[2].getWidth() / 4,
				RailCanvas.coinImages[2].getHeight());
		scrollY = posY;
		screenX = baseX;
	}

	private int frame;
	private int tick;

	final void draw(Graphics g) {
		tick++;
		sprite.setFrame(frame);

		// quarter() turns the limits into 17%, 31%, 42%, 50%, 70% and 100% of the height, e.g. 54,
		// 99, 134, 160, 224 and 320 on a 320 px screen; the tests are strict, so nothing is drawn
		// above the first band or at an exact limit.
		if (scrollY > percentOf(screenHeight, quarter(70))
				&& scrollY < percentOf(screenHeight, quarter(127))) {
			sprite.setImage(RailCanvas.coinImages[0], RailCanvas.coinImages[0].getWidth() / 4,
					RailCanvas.coinImages[0].getHeight());
			sprite.setRefPixelPosition(screenX - sprite.getWidth() / 2, scrollY);
			if (direction == 1 && !Player.specialPose) {
				screenX += 2;
			} else if (direction == 2 && !Player.specialPose) {
				screenX -= 2;
			}
			sprite.paint(g);
		}

		if (scrollY > percentOf(screenHeight, quarter(127))
				&& scrollY < percentOf(screenHeight, quarter(168))) {
			sprite.setImage(RailCanvas.coinImages[1], RailCanvas.coinImages[1].getWidth() / 4,
					RailCanvas.coinImages[1].getHeight());
			sprite.setRefPixelPosition(screenX - sprite.getWidth() / 2, scrollY);
			if (direction == 1 && !Player.specialPose) {
				screenX += 2;
			} else if (direction == 2 && !Player.specialPose) {
				screenX -= 2;
			}
			sprite.paint(g);
		}

		if (scrollY > percentOf(screenHeight, quarter(168))
				&& scrollY < percentOf(screenHeight, quarter(202))) {
			sprite.setImage(RailCanvas.coinImages[2], RailCanvas.coinImages[2].getWidth() / 4,
					RailCanvas.coinImages[2].getHeight());
			sprite.setRefPixelPosition(screenX - sprite.getWidth() / 2, scrollY);
			if (direction == 1 && !Player.specialPose) {
				screenX += 2;
			} else if (direction == 2 && !Player.specialPose) {
				screenX -= 2;
			}
			sprite.paint(g);
		}

		if (scrollY > percentOf(screenHeight, quarter(202))
				&& scrollY < percentOf(screenHeight, quarter(280))) {
			sprite.setImage(RailCanvas.coinImages[3], RailCanvas.coinImages[3].getWidth() / 4,
					RailCanvas.coinImages[3].getHeight());
			sprite.setRefPixelPosition(screenX - sprite.getWidth() / 2, scrollY);
			if (direction == 1 && !Player.specialPose) {
				screenX += 2;
			} else if (direction == 2 && !Player.specialPose) {
				screenX -= 2;
			}
			sprite.paint(g);
		}
		
		if (scrollY > percentOf(screenHeight, quarter(280))
				&& scrollY < percentOf(screenHeight, quarter(400))) {
			sprite.setImage(RailCanvas.coinImages[4], RailCanvas.coinImages[4].getWidth() / 4,
					RailCanvas.coinImages[4].getHeight());
			sprite.setRefPixelPosition(screenX - sprite.getWidth() / 2, scrollY);
			if (direction == 1 && !Player.specialPose) {
				screenX += 2;
			} else if (direction == 2 && !Player.specialPose) {
				screenX -= 2;
			}
			sprite.paint(g);
			
			// Stays true once set; after scrollY passes the screen height no band matches and
			// nothing is drawn.
			finished = true;
		}

		// The tick is counted at the top of draw, so each frame lasts four draws and the frames
		// cycle 0 to 3.
		if (tick == 4) {
			frame++;
			tick = 0;
		}

		if (frame == 4) {
			frame = 0;
		}

		if (!Player.specialPose) {
			scrollY += 6;
		}
	}

	/**
	 * Integer division gives a quarter rounded down, e.g. quarter(127) = 12700 / 400 = 31.
	 */
	private static int quarter(int quart) {
		return ((quart * 100) / 400);
	}

	public Scenery() {
	}

	/**
	 * Truncates, e.g. percentOf(240, 95) = 228.
	 */
	public static int percentOf(int val, int percent) {
		return ((val * percent) / 100);
	}

	/**
	 * Resamples by area averaging in 1/16 pixel fixed point: each destination pixel covers the
	 * source span from one position to the next, whole source pixels inside it weigh 16, the
	 * partly covered first and last weigh their covered sixteenths, and a span inside one source
	 * pixel weighs its length, so enlarging works as well as shrinking.
	 */
	public static Image scaleImage(Image src, int width, int height) {
		int pix[] = new int[src.getHeight() * src.getWidth()];
		src.getRGB(pix, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());

		int dest[] = new int[width * height];

		int srcWidth = src.getWidth();
		int xPos[] = new int[width + 1];

		// Source positions in 1/16 pixel units.
		for (int i = 0; i <= width; i++) {
			// Multiplication binds tighter than the shift, so this is i * srcWidth * 16 / width;
			// with srcWidth 3 and width 2 the positions are 0, 24 and 48.
			xPos[i] = (i * srcWidth << 4) / width;
		}

		int offDest = 0;

		int xOffset1[] = new int[width];
		int xOffset2[] = new int[width];
		for (int i = 0; i < width; i++) {
			xOffset1[i] = 16 - xPos[i] % 16;
			xOffset2[i] = xPos[i + 1] % 16;
		}

		int yOffset1 = 0;
		int yOffset3 = 0;

		int srcHeight = src.getHeight();
		int yPos[] = new int[height + 1];

		for (int i = 0; i <= height; i++) {
			yPos[i] = (i * srcHeight << 4) / height;
		}

		for (int yLine = 0; yLine < height; yLine++) {
			int yStartUnit = yPos[yLine];
			int yEndUnit = yPos[yLine + 1];
			int yStart = yStartUnit >>> 4;
			int yEnd = yEndUnit >>> 4;
			yOffset1 = 16 - yStartUnit % 16;
			yOffset3 = yEndUnit % 16;

			for (int xLine = 0; xLine < width; xLine++) {
				int xStartUnit = xPos[xLine];
				int xEndUnit = xPos[xLine + 1];
				int xStart = xStartUnit >>> 4;
				int xEnd = xEndUnit >>> 4;

				int value = 0;
				int weightSum = 0;
				int alphaVal = 0;
				int finalAlpha = 0;
				int redVal = 0;
				int greenVal = 0;
				int blueVal = 0;

				for (int y = yStart; y <= yEnd; y++) {
					int yWeight = 16;
					if (yStart == yEnd) {
						yWeight = yEndUnit - yStartUnit;
					} else if (y == yStart) {
						yWeight = yOffset1;
					} else if (y == yEnd) {
						yWeight = yOffset3;
					}

					if (yWeight == 0) {
						continue;
					}

					for (int x = xStart; x <= xEnd; x++) {
						int xWeight = 16;

						if (xStart == xEnd) {
							xWeight = xEndUnit - xStartUnit;
						} else if (x == xStart) {
							xWeight = xOffset1[xLine];
						} else if (x == xEnd) {
							xWeight = xOffset2[xLine];
						}

						// A zero weight also skips the column just past the source when a span
						// ends exactly on a pixel edge; in the 3-to-2 example the second pixel
						// weighs column 1 by 8, column 2 by 16 and skips column 3.
						if (xWeight == 0) {
							continue;
						}

						value = xWeight * yWeight;
						weightSum += value;

						int rgb = pix[x + y * src.getWidth()];
						int alpha = rgb >>> 24;
						// Transparent pixels still add to weightSum, so they lower the output
						// alpha, but their RGB never enters the colour sums.
						if (alpha != 0x00) {
							alpha *= value;
							alphaVal += alpha;
							int red = (rgb >>> 16) & 0xFF;
							int green = (rgb >>> 8) & 0xFF;
							int blue = rgb & 0xFF;
							redVal += alpha * red;
							greenVal += alpha * green;
							blueVal += alpha * blue;
						}
					}
				}

				// Colours are averaged by alpha weight, alpha by area weight.
				if (alphaVal > 0) {
					finalAlpha = alphaVal / weightSum;
					redVal /= alphaVal;
					greenVal /= alphaVal;
					blueVal /= alphaVal;
				}

				// A span whose pixels are all transparent leaves every channel at zero, a fully
				// transparent pixel.
				dest[offDest + xLine] = (finalAlpha << 24) | (redVal << 16) | (greenVal << 8) | blueVal;
			}
			offDest += width;
		}

		return Image.createRGBImage(dest, width, height, true);
	}

	/**
	 * Fills lines up to width less 5 px as measured by f, splitting on single spaces; when the
	 * character after a space is "#", the word before it ends its line and the "#" is dropped, so
	 * "ab #cd" gives "ab" and "cd". A word wider than the limit still goes, alone, onto a line,
	 * and an empty string yields an empty array.
	 */
	public static String[] wrapText(String s, Font f, int width) {
		String ch = "";
		String marker = "#";
		width -= 5;

		// Lines collected so far.
		Vector lines = new Vector();
		StringBuffer line;
		line = new StringBuffer("");

		// Current read position in the string.
		int pos1 = 0;

		// End of the first word: the first space, or the end of the string.
		int pos2 = s.indexOf(' ');
		if (pos2 == -1) {
			pos2 = s.length();
		}

		// Variable to hold the current line's width.
		int currentW = 0;

		// Getting the width of a single space.
		int spaceW = f.stringWidth(" ");

		while (pos2 != -1) {

			// Current word.
			String word = s.substring(pos1, pos2);

			// The marker is the character after the word's space; the last word has none.
			ch = "";
			if (pos2 < (s.length() - 1)) {
				ch = s.substring(pos2 + 1, pos2 + 2);
			}

			ch.trim();
			int lineW = f.stringWidth(word);
			currentW += lineW;

			// Adding the width of the separating space.
			if (line.length() > 0) {
				currentW += spaceW;
			}

			// Checking if the word fits on the line or a line break marker follows.
			if ((line.length() > 0 && currentW > width) || marker.equalsIgnoreCase(ch)) {
				// Before a marker the word ends its line; one that does not fit starts a line of its own.
				if (marker.equalsIgnoreCase(ch)) {
					// With a full line, the line is emitted first so the current word gets a line
					// of its own, which the marker then closes too.
					if (line.length() > 0 && currentW > width) {
						lines.addElement(line.toString());
						line.setLength(0);
					}
					if (line.length() > 0) {
						line.append(' ');
					}
					line.append(word);
				}

				lines.addElement(line.toString());

				// Clearing current line.
				line.setLength(0);

				if (!marker.equalsIgnoreCase(ch)) {
					line.append(word);
				}

				// The new line starts with this word's width, or empty after a marker break.
				currentW = marker.equalsIgnoreCase(ch) ? 0 : lineW;
			} else {
				// Adding a space before the current word.
				if (line.length() > 0) {
					line.append(' ');
				}

				// Adding the current word to the current line.
				line.append(word);
			}

			if (pos2 == s.length()) {
				break;
			}

			if (marker.equalsIgnoreCase(ch)) {
				// Two steps pass both the space and the marker character.
				pos1 = pos2 + 2;
			} else {
				pos1 = pos2 + 1;
			}

			pos2 = s.indexOf(' ', pos1);
			if (pos2 == -1) {
				pos2 = s.length();
			}
		}

		// Adding the last strings to the list.
		if (line.length() > 0) {
			lines.addElement(line.toString());
		}

		// Creating the string array.
		String retVal[] = new String[lines.size()];
		lines.copyInto(retVal);

		return retVal;
	}

	/** One generator for every call, so calls in the same millisecond still differ. */
	private static Random generator = new Random();

	public static int randomInRange(int min, int max) {
		// The result runs from min up to but not including max; equal bounds divide by zero and
		// throw ArithmeticException.
		return (min + (Math.abs(generator.nextInt()) % (max - min)));
	}
}
