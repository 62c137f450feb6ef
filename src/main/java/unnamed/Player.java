/*
 * Draws and moves the player, choosing each frame's strip from static mode flags that other
 * classes, Scenery among them, also read or set. The constructor loads four strips scaled to whole
 * frames, and every draw call builds a new Sprite from the chosen strip, so only playerX, playerY
 * and the tick counters carry over between frames. draw tests specialPose, then slipping, running
 * and jumping, and the first set flag decides. move shifts the player only while running is set.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class Player {
	private int screenWidth;
	private int screenHeight;

	private int runFrame;
	private int runTick;

	private int ropeTick;
	private int ropeFrame;

	private int slipTick;
	private int slipFrame;

	private RailCanvas stage;

	public Sprite sprite;

	/**
	 * Read only under specialPose: 1 shows the slip pose over the game-over image, 2 the rope pose
	 * over the background strip; other values draw nothing.
	 */
	public static int state = 0;

	private Image runImage;
	private Image ropeImage;
	private Image jumpImage;
	private Image slipImage;

	public int playerX;
	public int playerY;

	public static boolean movingLeft;
	public static boolean movingRight;
	public static boolean jumping = false;
	public static boolean running = true;
	public static boolean slipping = false;
	public static boolean specialPose = false;

	int jumpFrames;

	public Player(int width, int height, RailCanvas railCanvas) {
		super();

		screenWidth = width;
		screenHeight = height;
		stage = railCanvas;

		try {
			slipImage = Image.createImage("/res/game/player/slip1.png");
			// Each target width is one frame times the frame count (slip frames 30% of the width,
			// the rest 20%), so dividing by the count later yields exactly one frame.
			slipImage = Scenery.scaleImage(slipImage, (screenWidth * 30 / 100) << 2, screenHeight * 20 / 100);
			runImage = Image.createImage("/res/game/player/player-run.png");
			runImage = Scenery.scaleImage(runImage, (screenWidth * 20 / 100) << 2, screenHeight * 25 / 100);
			ropeImage = Image.createImage("/res/game/player/player_rope.png");
			ropeImage = Scenery.scaleImage(ropeImage, ((screenWidth * 20 / 100) * 3), screenHeight * 25 / 100);
			jumpImage = Image.createImage("/res/game/player/player_jump.png");
			jumpImage = Scenery.scaleImage(jumpImage, ((screenWidth * 20 / 100) << 1), screenHeight * 25 / 100);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		sprite = new Sprite(runImage, runImage.getWidth() / 4, runImage.getHeight());

		playerX = screenWidth / 2;
		// The ground line sits one and a half sprite heights above the bottom, e.g. 320 - (80 +
		// 40) = 200 with strips 25% tall; jumps land back on it.
		playerY = screenHeight - (sprite.getHeight() + (sprite.getHeight() / 2));
	}

	public final void draw(Graphics g) {

		if (specialPose) {
			if (specialPose && state == 1) {
				sprite = new Sprite(slipImage, slipImage.getWidth() / 4, slipImage.getHeight());
				sprite.setFrame(0);
				// The Sprite keeps its default top-left reference pixel, so subtracting half the
				// width centres it on playerX.
				sprite.setRefPixelPosition(playerX - sprite.getWidth() / 2, playerY + sprite.getHeight());
				g.drawImage(this.stage.gameOverImage, screenWidth / 2, screenHeight / 2,
						Graphics.VCENTER | Graphics.HCENTER);
				sprite.paint(g);
			}

			if (specialPose && state == 2) {
				g.drawImage(stage.background.bgStrip, screenWidth / 2, screenHeight / 2,
						Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(this.stage.gameOverImage, screenWidth / 2, screenHeight / 2,
						Graphics.VCENTER | Graphics.HCENTER);
				sprite = new Sprite(ropeImage, ropeImage.getWidth() / 3, ropeImage.getHeight());
				sprite.setFrame(1);
				sprite.setRefPixelPosition(screenWidth / 2, screenHeight - sprite.getHeight());
				sprite.paint(g);
			}
			return;
		}

		// slipTick is tested before it is incremented, so each frame lasts two draws and only
		// frames 0 to 2 are used.
		if (slipping) {
			if (slipTick == 2) {
				slipFrame++;
				slipTick = 0;
			}
			if (slipFrame == 3) {
				slipFrame = 0;
			}

			sprite = new Sprite(slipImage, slipImage.getWidth() / 4, slipImage.getHeight());
			sprite.setFrame(slipFrame);
			sprite.setRefPixelPosition(playerX - sprite.getWidth() / 2, playerY);
			sprite.paint(g);

			slipTick++;
			return;
		}

		if (running) {
			drawRun(g);
			return;
		}

		// Reached only while running is false, because the running branch returns first.
		if (jumping) {
			sprite = new Sprite(jumpImage, jumpImage.getWidth() / 2, jumpImage.getHeight());
			sprite.setFrame(1);

			sprite.setRefPixelPosition(playerX - sprite.getWidth() / 2, playerY);
			sprite.paint(g);

			// Rises 5 px a frame for 15 frames, never above 20% of the height, then falls 10 px a
			// frame; landing snaps to the ground line and hands back to running.
			if (jumpFrames < 15) {

				if (playerY > Scenery.percentOf(screenHeight, 20)) {
					playerY -= 5;
				}

			} else if (jumpFrames >= 15) {

				if (playerY < screenHeight - (sprite.getHeight() + (sprite.getHeight() / 2))) {
					playerY += 10;

				} else {
					playerY = screenHeight - (sprite.getHeight() + (sprite.getHeight() / 2));
					jumpFrames = 0;
					jumping = false;
					running = true;
				}
			}

			jumpFrames++;
		}
	}

	public final void drawRun(Graphics g) {
		runTick++;
		sprite = new Sprite(runImage, runImage.getWidth() / 4, runImage.getHeight());
		sprite.setFrame(runFrame);
		sprite.setRefPixelPosition(playerX - sprite.getWidth() / 2, playerY);
		sprite.paint(g);

		if (runTick == 4) {
			runFrame++;
			runTick = 0;
		}
		if (runFrame == 4) {
			runFrame = 0;
		}
	}

	public final void drawRope(Graphics g, int width, int height) {
		ropeTick++;
		sprite = new Sprite(ropeImage, ropeImage.getWidth() / 3, ropeImage.getHeight());
		sprite.setFrame(ropeFrame);
		sprite.setRefPixelPosition(width, height);
		sprite.paint(g);

		if (ropeTick == 2) {
			ropeFrame++;
			ropeTick = 0;
		}
		if (ropeFrame == 3) {
			ropeFrame = 0;
		}
	}

	public final void move() {
		// Moves 10 px only while running, between 12% and 95% of the width minus one frame; the
		// bound is tested before the step, so the player can end up to 9 px past either bound.
		if (running && playerX < Scenery.percentOf(screenWidth, 95) - sprite.getWidth()) {
			if (movingRight) {
				playerX += 10;
			}
		}

		if (running && playerX > Scenery.percentOf(screenWidth, 12)) {
			if (movingLeft) {
				playerX -= 10;
			}
		}
	}
}
