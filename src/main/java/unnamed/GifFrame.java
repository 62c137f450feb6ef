package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One decoded GIF frame and how long it shows, in milliseconds.
 */
final class GifFrame {

	/**
	 * Both fields are final, so a frame never changes after it is decoded.
	 */
	final Image image;

	final int delay;

	GifFrame(Image image, int delay) {
		this.image = image;
		this.delay = delay;
	}
}
