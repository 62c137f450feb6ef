/*
 * Draws a floating label, the coin icon with its text at the same top-left point, which rises 10
 * pixels on each draw call.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Popup {
	
	private String text = "";

	private int posX;

	public int posY;

	private Font font;

	private int color = 0;

	private RailCanvas canvas;
	
	public Popup(int x, int y, String text, int color, RailCanvas canvas) {
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
		this.posX = x;
		this.posY = y;
		this.text = text;
		this.color = 0xFF;
		this.canvas = canvas;
	}
	
	public final void draw(Graphics g) {
		g.setFont(font);
		g.setColor(color);
		g.drawImage(canvas.coinIcon, posX, posY, 0);
		g.drawString(text, posX, posY, 0);
		
		// Each call moves the label up, so after n draws it sits 10n pixels above its starting y.
		posY -= 10;
	}
	
}
