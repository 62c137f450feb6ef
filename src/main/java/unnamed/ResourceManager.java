package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Lets go of the shared image tables that RailCanvas.loadImages fills, after a failed load.
 */
final class ResourceManager {

	/**
	 * New five-slot arrays drop the old images, so the next loadImages refills them from empty.
	 */
	static void clear() {
		RailCanvas.coinImages = new Image[5];
		Cutter.cutterImages = new Image[5];
		Bridge.bridgeImages = new Image[5];
		Bridge.treeImages = new Image[5];
	}

	static void release() {
		System.gc();
	}
}
