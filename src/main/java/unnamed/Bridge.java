package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite that moves down the centre of the screen. Its image changes with the vertical band it
 * is in, and the bands are set as percentages of screenHeight.
 */
public final class Bridge {
	
	/**
	 * Both arrays must be filled before any Bridge is constructed; index 0 to 4 matches the band.
	 */
	public static Image[] bridgeImages = new Image[5];
	
	public static Image[] treeImages = new Image[5];
	
	private int screenWidth;
	
	private int screenHeight;
	
	public Sprite sprite;
	
	/**
	 * The screen y of the sprite's top edge. draw adds to it each call.
	 */
	public int posY;
	
	private int useAltImages;
	
	Bridge(int screenWidth, int screenHeight, RailCanvas canvas, int type, int posY) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		// Any nonzero type selects treeImages.
		this.useAltImages = type;
		
		this.posY = posY;
		// The sprite starts with bridgeImages[3] as a single frame. In the first band, a bridge
		// (not a tree) keeps whatever image it already has.
		sprite = new Sprite(bridgeImages[3], bridgeImages[3].getWidth(), bridgeImages[3].getHeight());
		sprite.setFrame(0);
	}
	
	final void draw(Graphics g) {
		
		// the image used depends on how far down the screen the bridge is
		if (posY < Scenery.percentOf(screenHeight, 0)) {
			if (useAltImages != 0) {
				sprite.setImage(treeImages[0], treeImages[0].getWidth(), treeImages[0].getHeight());
			}
			// The reference pixel stays at the sprite's top-left, so this x is the left edge and
			// the image is centred across screenWidth.
			sprite.setRefPixelPosition(screenWidth / 2 - sprite.getWidth() / 2, posY);
			sprite.paint(g);
		} else if (posY < Scenery.percentOf(screenHeight, 30)) {
			if (useAltImages == 0) {
				// setImage runs on every draw, so the image always matches the current band.
				sprite.setImage(bridgeImages[1], bridgeImages[1].getWidth(), bridgeImages[1].getHeight());
			} else {
				sprite.setImage(treeImages[1], treeImages[1].getWidth(), treeImages[1].getHeight());
			}
			sprite.setRefPixelPosition(screenWidth / 2 - sprite.getWidth() / 2, posY);
			sprite.paint(g);
		} else if (posY < Scenery.percentOf(screenHeight, 40)) {
			if (useAltImages == 0) {
				sprite.setImage(bridgeImages[2], bridgeImages[2].getWidth(), bridgeImages[2].getHeight());
			} else {
				sprite.setImage(treeImages[2], treeImages[2].getWidth(), treeImages[2].getHeight());
			}
			sprite.setRefPixelPosition(screenWidth / 2 - sprite.getWidth() / 2, posY);
			sprite.paint(g);
			// A zero-size collision rectangle means the bridge cannot collide while in this band.
			sprite.defineCollisionRectangle(0, 0, 0, 0);
		} else if (posY < Scenery.percentOf(screenHeight, 55)) {
			if (useAltImages == 0) {
				sprite.setImage(bridgeImages[3], bridgeImages[3].getWidth(), bridgeImages[3].getHeight());
			} else {
				sprite.setImage(treeImages[3], treeImages[3].getWidth(), treeImages[3].getHeight());
			}
			sprite.setRefPixelPosition(screenWidth / 2 - sprite.getWidth() / 2, posY);
			sprite.paint(g);
			sprite.defineCollisionRectangle(0, 0, 0, 0);
		} else if (posY < Scenery.percentOf(screenHeight, 65) || posY >= Scenery.percentOf(screenHeight, 65)) {
			if (useAltImages == 0) {
				sprite.setImage(bridgeImages[4], bridgeImages[4].getWidth(), bridgeImages[4].getHeight());
			} else {
				sprite.setImage(treeImages[4], treeImages[4].getWidth(), treeImages[4].getHeight());
			}
			sprite.setRefPixelPosition(screenWidth / 2 - sprite.getWidth() / 2, posY);
			sprite.paint(g);
			// In the last band the collision box is the middle half of the image height. For a
			// 40-high image that is rows 10 to 29.
			sprite.defineCollisionRectangle(0, sprite.getHeight() / 4, sprite.getWidth(), sprite.getHeight() / 2);
		}
		
		// Movement is 7 pixels per draw call, so speed follows the repaint rate and stops while
		// specialPose is set.
		if (!Player.specialPose) {
			posY += 7;
		}

	}
}
