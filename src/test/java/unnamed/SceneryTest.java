/*
 * Runs JUnit checks on Scenery's image scaling and its text wrapping at a pixel width and at '#'
 * markers; each test calls Game.start first.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SceneryTest {

	@Test
	public void scaleImageKeepsAFlatColourAndAveragesNeighbours() {
		Game.start();
		int[] flat = new int[16];
		java.util.Arrays.fill(flat, 0xFF336699);
		// A flat 4x4 colour scaled to 3x2 stays the same; index 5 is the last of its six pixels.
		assertEquals(0xFF336699, pixels(Scenery.scaleImage(Image.createRGBImage(flat, 4, 4, true), 3, 2))[5]);
		Image pair = Image.createRGBImage(new int[] {0xFF000000, 0xFFC864FE}, 2, 1, true);
		// Shrinking 2x1 to 1x1 averages each channel: red 0xC8/2=0x64, green 0x64/2=0x32, blue
		// 0xFE/2=0x7F.
		assertEquals(0xFF64327F, pixels(Scenery.scaleImage(pair, 1, 1))[0]);
	}

	@Test
	public void wrapTextBreaksAtTheWidthAndAtEachMarker() {
		Game.start();
		Font font = Font.getDefaultFont();
		// Five spare pixels fit "aa bb" but not "aa bb cc", so the break falls before "cc".
		int width = font.stringWidth("aa bb") + 5;
		assertArrayEquals(new String[] {"aa bb", "cc"}, Scenery.wrapText("aa bb cc", font, width));
		assertArrayEquals(new String[] {"Run on the rail.", "Left"},
				Scenery.wrapText("Run on the rail. #Left", font, 1000));
		assertArrayEquals(new String[] {"aa", "bb cc"}, Scenery.wrapText("aa #bb cc", font, 1000));
		// The line after a marker is measured from its own start.
		assertArrayEquals(new String[] {"aaaaaaaaaa", "aa bb"},
				Scenery.wrapText("aaaaaaaaaa #aa bb", font, width));
		// A marked word that does not fit starts the next line, which the marker ends.
		assertArrayEquals(new String[] {"aa bb", "cc", "dd"}, Scenery.wrapText("aa bb cc #dd", font, width));
	}

	private static int[] pixels(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		// Copies the pixels row by row with the width as scan length, so pixel (x, y) lands at
		// y*width + x.
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}
}
