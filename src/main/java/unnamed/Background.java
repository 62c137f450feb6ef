package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class handles the loading and drawing of the Background.
 */
public final class Background {
	/**
	 * First background image.
	 */
	Image background1;
	
	/**
	 * Second background image.
	 */
	Image background2;
	
	/*
	 * Background image that is drawn.
	 */
	Image bgStrip;
	
	/**
	 * Canvas's Height
	 */
	int height;
	
	/**
	 * Canvas's width
	 */
	int width;
	
	int tick;
	
	int frame;
	
	private RailCanvas canvas;
	
	/**
	 * Instance the canvas, height, and width into local variables, and load the background images.<br>
	 * <p>
	 * @param w Width
	 * @param h Height
	 * @param c RailCanvas instance.
	 */
	public Background(int w, int h, RailCanvas c) {
		// Every image is scaled to the full canvas size w x h.
		this.canvas = c;
		this.height = h;
		this.width = w;
		try {
			background1 = Image.createImage("/res/game/bg1.png");
			background1 = Scenery.scaleImage(background1, w, h);
			
			background2 = Image.createImage("/res/game/bg2.png");
			background2 = Scenery.scaleImage(background2, w, h);
			
			bgStrip = Image.createImage("/res/game/BGS.png");
			bgStrip = Scenery.scaleImage(bgStrip, w, h);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Draws the background in the Graphics object
	 * <p>
	 * @param g Graphics
	 */
	public final void draw(Graphics g) {
		// Only bgStrip is drawn, at the top-left corner (anchor 0).
		g.drawImage(bgStrip, 0,0, 0);
	}
}
