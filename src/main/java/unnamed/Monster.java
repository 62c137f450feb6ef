package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite that moves down the centre of the screen. Its image changes with the vertical band it
 * is in, and the bands are set as percentages of timeBase.
 */
public final class Monster {
	
	/**
	 * Both arrays must be filled before any Monster is constructed; index 0 to 4 matches the band.
	 */
	public static Image[] images = new Image[5];
	
	public static Image[] altImages = new Image[5];
	
	private int screenWidth;
	
	private int timeBase;
	
	public Sprite sprite;
	
	public int posY;
	
	private int useAltImages;
	
	Monster(int screenWidth, int timeBase, RailCanvas canvas, int monsterType, int posY) {
		this.screenWidth = screenWidth;
		this.timeBase = timeBase;
		// Any nonzero monsterType selects altImages.
		this.useAltImages = monsterType;
		
		this.posY = posY;
		// The sprite starts with images[3] as a single frame. In the first band, a non-alt monster
		// keeps whatever image it already has.
		sprite = new Sprite(images[3], images[3].getWidth(), images[3].getHeight());
		sprite.setFrame(0);
	}
	
	final void draw(Graphics g) {
		
		// the image used depends on how far down the screen the monster is
		if (posY < Scenery.percentOf(timeBase, 0)) {
			if (useAltImages != 0) {
				sprite.setImage(altImages[0], altImages[0].getWidth(), altImages[0].getHeight());
			}
			sprite.setRefPixelPosition(screenWidth / 2 - sprite.getWidth() / 2, posY);
			sprite.paint(g);
		} else if (posY < Scenery.percentOf(timeBase, 30)) {
			if (useAltImages == 0) {
				sprite.setImage(images[1], images[1].getWidth(), images[1].getHeight());
			} else {
				sprite.setImage(altImages[1], altImages[1].getWidth(), altImages[1].getHeight());
			}
			sprite.setRefPixelPosition(screenWidth / 2 - sprite.getWidth() / 2, posY);
			sprite.paint(g);
		} else if (posY < Scenery.percentOf(timeBase, 40)) {
			if (useAltImages == 0) {
				sprite.setImage(images[2], images[2].getWidth(), images[2].getHeight());
			} else {
				sprite.setImage(altImages[2], altImages[2].getWidth(), altImages[2].getHeight());
			}
			sprite.setRefPixelPosition(screenWidth / 2 - sprite.getWidth() / 2, posY);
			sprite.paint(g);
			// A zero-size collision rectangle means the monster cannot collide while in this band.
			sprite.defineCollisionRectangle(0, 0, 0, 0);
		} else if (posY < Scenery.percentOf(timeBase, 55)) {
			if (useAltImages == 0) {
				sprite.setImage(images[3], images[3].getWidth(), images[3].getHeight());
			} else {
				sprite.setImage(altImages[3], altImages[3].getWidth(), altImages[3].getHeight());
			}
			sprite.setRefPixelPosition(screenWidth / 2 - sprite.getWidth() / 2, posY);
			sprite.paint(g);
			sprite.defineCollisionRectangle(0, 0, 0, 0);
		} else if (posY < Scenery.percentOf(timeBase, 65) || posY >= Scenery.percentOf(timeBase, 65)) {
			if (useAltImages == 0) {
				sprite.setImage(images[4], images[4].getWidth(), images[4].getHeight());
			} else {
				sprite.setImage(altImages[4], altImages[4].getWidth(), altImages[4].getHeight());
			}
			sprite.setRefPixelPosition(screenWidth / 2 - sprite.getWidth() / 2, posY);
			sprite.paint(g);
			sprite.defineCollisionRectangle(0, sprite.getHeight() / 4, sprite.getWidth(), sprite.getHeight() / 2);
		}
		
		// Movement is 7 pixels per draw call, so speed follows the repaint rate and stops while
		// specialPose is set.
		if (!GameState.specialPose) {
			posY += 7;
		}

	}
}
