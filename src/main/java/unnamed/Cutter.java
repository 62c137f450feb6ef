/*
 * Moves an animated sprite down the centre of the screen, choosing one of five three-frame image
 * strips from cutterImages by the band of screenHeight that posY is in. Each draw call both paints
 * and advances state: the animation frame steps every four calls, and posY grows by 7 unless
 * Player.specialPose is set, so how often draw is called sets both speed and animation rate.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Cutter {
	
	private int screenHeight;
	
	public static Image[] cutterImages = new Image[5];
	
	public Sprite sprite;
	
	public int posY;
	
	private int tcount;
	
	private int frameIndex;
	
	private int screenWidth;
	
	public Cutter(int screenWidth, int screenHeight, RailCanvas canvas, int posY) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		
		// This placeholder sprite from coinImages[2] is replaced by a cutterImages[] strip on the first
		// draw inside the bands.
		sprite = new Sprite(RailCanvas.coinImages[2], RailCanvas.coinImages[2]
				.getWidth() / 4, RailCanvas.coinImages[2].getHeight());
		this.posY = posY;
		
	}
	
	final void draw(Graphics g) {
		
		// tcount counts draw calls; when it reaches 4 it advances frameIndex, so each frame is
		// shown for four calls and a full three-frame cycle takes twelve.
		tcount++;
		
		// Each band of posY uses its own three-frame image strip.
		
		if (posY < Scenery.percentOf(screenHeight, 10)) {
			// Each cutterImages[] strip holds three frames of width/3, so frameIndex must stay in the
			// range 0 to 2.
			sprite.setFrame(frameIndex);
			sprite.setImage(cutterImages[0], cutterImages[0].getWidth() / 3, cutterImages[0]
					.getHeight());
			sprite.setRefPixelPosition(screenWidth / 2 - sprite.getWidth() / 2,
					posY);
			sprite.paint(g);
			
		} else if (posY < Scenery.percentOf(screenHeight, 40)) {
			
			sprite.setFrame(frameIndex);
			sprite.setImage(cutterImages[1], cutterImages[1].getWidth() / 3, cutterImages[1]
					.getHeight());
			sprite.setRefPixelPosition(screenWidth / 2 - sprite.getWidth() / 2,
					posY);
			sprite.paint(g);
			
		} else if (posY < Scenery.percentOf(screenHeight, 60)) {
			
			sprite.setFrame(frameIndex);
			sprite.setImage(cutterImages[2], cutterImages[2].getWidth() / 3, cutterImages[2]
					.getHeight());
			sprite.setRefPixelPosition(screenWidth / 2 - sprite.getWidth() / 2,
					posY);
			sprite.paint(g);
			// In this band only the top half of the frame collides; no band below 40 percent or at
			// 80 percent and over redefines the rectangle, so the last one set stays in effect
			// there.
			sprite.defineCollisionRectangle(0, 0, sprite.getWidth(), sprite
					.getHeight() / 2);
		} else if (posY < Scenery.percentOf(screenHeight, 80)) {
			
			sprite.setFrame(frameIndex);
			sprite.setImage(cutterImages[3], cutterImages[3].getWidth() / 3, cutterImages[3]
					.getHeight());
			
			sprite.setRefPixelPosition(screenWidth / 2 - sprite.getWidth() / 2,
					posY);
			sprite.paint(g);
			sprite.defineCollisionRectangle(0, 0, sprite.getWidth(), sprite
					.getHeight() / 4);
			
		} else if (posY < Scenery.percentOf(screenHeight, 100)) {
			
			sprite.setFrame(frameIndex);
			sprite.setImage(cutterImages[4], cutterImages[4].getWidth() / 3, cutterImages[4]
					.getHeight());
			sprite.setRefPixelPosition(screenWidth / 2 - sprite.getWidth() / 2,
					posY);
			sprite.paint(g);
		}
		
		if (tcount == 4) {
			frameIndex++;
			tcount = 0;
		}
		if (frameIndex == 3) {
			frameIndex = 0;
		}
		
		// posY keeps growing even past the last band, where nothing is painted, so the sprite
		// moves off screen and is never drawn again.
		if (!Player.specialPose) {
			posY += 7;
		}
		
	}
}
