/*
 * Loads and scales the hero frames, rope strips and eight background layers from the screen size,
 * then paints the scene of the hero by the rope and resets each run's start. It shares state with
 * the RailCanvas it is given: reset writes the canvas's distance, target distance and player,
 * along with Player's static flags. drawIdle draws through the canvas's background and player, so
 * both must exist before it runs.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Hero  {
	 /**
	  * Four frames from 0.png to 3.png. Each keeps its share of a 240 by 400 screen.
	  */
	 public  Image []  heroImages ;
	 /**
	  * Entries 0 to 3 are strips 2% of the screen wide and as tall as the hero frame with the same
	  * index. Entry 4 is 3% wide and the full screen height.
	  */
	 public Image [] ropeImages;
		/**
		 * Eight copies of one picture, each cropped to a different band after scaling.
		 */
		public Image[] backgroundLayers;

	public  int fallOffset;
	public   boolean triggered = false;
	public  int screenWidth, screenHeight;
	public RailCanvas canvas;
	 
	/**
	 * Cleared by reset. RunTest waits for it to reach 15 before the jump at the rope.
	 */
	int frame;
	
		public Sprite heroSprite ;
 	  
		 
		public  Hero(int sw, int sh, RailCanvas gameCore) {
			heroImages = new Image[4];
			ropeImages = new Image[5];
		backgroundLayers = new Image[8];
			 this.screenWidth = sw;
				this.screenHeight = sh;
				this.canvas = gameCore; 
				try{
					ropeImages[0] = Image.createImage("/res/game/rope.png");
					ropeImages[4] = Image.createImage("/res/game/rope.png");
					// A separate copy, because entry 0 is scaled again in the loop below.
					ropeImages[4]=Scenery.scaleImage(ropeImages[4],Scenery.percentOf(screenWidth,3),screenHeight);
					for(int i=0;i<4;i++)
					{
						heroImages[i] = Image.createImage("/res/game/"+i+".png");
						// A 60-pixel-wide frame gives (60*100)/240 = 25, so it takes 25 percent of
						// this screen's width; the height does the same against 400. The integer
						// division drops fractions of a percent.
						heroImages[i]=Scenery.scaleImage(heroImages[i],Scenery.percentOf(screenWidth,(heroImages[i].getWidth()*100)/240),Scenery.percentOf(screenHeight,(heroImages[i].getHeight()*100)/400));
						// Each pass scales from entry 0, which the first pass has already replaced
						// with its own scaled strip.
						ropeImages[i] = Scenery.scaleImage(ropeImages[0],Scenery.percentOf(screenWidth,2),heroImages[i].getHeight());
					}
					 
					for(int i=0;i<8;i++)
					backgroundLayers[i] = Image.createImage("/res/game/bg2.png");
					
					// custom calculate for big image
					backgroundLayers[0]=Scenery.scaleImage(backgroundLayers[0],Scenery.percentOf(screenWidth,(backgroundLayers[0].getWidth()*100)/240),Scenery.percentOf(screenHeight,(backgroundLayers[0].getHeight()*100)/400));
					backgroundLayers[1]=Scenery.scaleImage(backgroundLayers[1],Scenery.percentOf(screenWidth,(backgroundLayers[1].getWidth()*100)/240),Scenery.percentOf(screenHeight,(backgroundLayers[1].getHeight()*100)/400));
					backgroundLayers[2]=Scenery.scaleImage(backgroundLayers[2],Scenery.percentOf(screenWidth,(backgroundLayers[2].getWidth()*100)/240),Scenery.percentOf(screenHeight,(backgroundLayers[2].getHeight()*100)/400));
					backgroundLayers[3]=Scenery.scaleImage(backgroundLayers[3],Scenery.percentOf(screenWidth,(backgroundLayers[3].getWidth()*100)/240),Scenery.percentOf(screenHeight,(backgroundLayers[3].getHeight()*100)/400));
					backgroundLayers[4]=Scenery.scaleImage(backgroundLayers[4],Scenery.percentOf(screenWidth,(backgroundLayers[4].getWidth()*100)/240),Scenery.percentOf(screenHeight,(backgroundLayers[4].getHeight()*100)/400));
					backgroundLayers[5]=Scenery.scaleImage(backgroundLayers[5],Scenery.percentOf(screenWidth,(backgroundLayers[5].getWidth()*100)/240),Scenery.percentOf(screenHeight,(backgroundLayers[5].getHeight()*100)/400));
					backgroundLayers[6]=Scenery.scaleImage(backgroundLayers[6],Scenery.percentOf(screenWidth,(backgroundLayers[6].getWidth()*100)/240),Scenery.percentOf(screenHeight,(backgroundLayers[6].getHeight()*100)/400));
					backgroundLayers[7]=Scenery.scaleImage(backgroundLayers[7],Scenery.percentOf(screenWidth,(backgroundLayers[7].getWidth()*100)/240),Scenery.percentOf(screenHeight,(backgroundLayers[7].getHeight()*100)/400));
				 
					// Keeps the full width from 25% of the screen height down to the bottom. The
					// crop must lie inside the scaled image, or Image.createImage throws
					// IllegalArgumentException, which the catch below does not take.
					backgroundLayers[0] = Image.createImage(backgroundLayers[0],0,Scenery.percentOf(screenHeight,25),screenWidth,backgroundLayers[0].getHeight()-Scenery.percentOf(screenHeight,25), Sprite.TRANS_NONE);
					backgroundLayers[1] = Image.createImage(backgroundLayers[1],0,Scenery.percentOf(screenHeight,31),screenWidth,backgroundLayers[1].getHeight() -Scenery.percentOf(screenHeight,31), Sprite.TRANS_NONE);
					backgroundLayers[2] = Image.createImage(backgroundLayers[2],0,Scenery.percentOf(screenHeight,41),screenWidth,backgroundLayers[2].getHeight() -Scenery.percentOf(screenHeight,41), Sprite.TRANS_NONE);
					backgroundLayers[3] = Image.createImage(backgroundLayers[3],0,Scenery.percentOf(screenHeight,66),screenWidth,backgroundLayers[3].getHeight() -Scenery.percentOf(screenHeight,66), Sprite.TRANS_NONE);
					
					// Layers 4 to 7 keep a band from the top instead: 15, 30, 45 and 60 percent of
					// the screen height.
					backgroundLayers[4] = Image.createImage(backgroundLayers[4],0,0,screenWidth,Scenery.percentOf(screenHeight,15), Sprite.TRANS_NONE);
					backgroundLayers[5] = Image.createImage(backgroundLayers[5],0,0,screenWidth,Scenery.percentOf(screenHeight,30), Sprite.TRANS_NONE);
					backgroundLayers[6] = Image.createImage(backgroundLayers[6],0,0,screenWidth,Scenery.percentOf(screenHeight,45), Sprite.TRANS_NONE);
					backgroundLayers[7] = Image.createImage(backgroundLayers[7],0,0,screenWidth,Scenery.percentOf(screenHeight,60), Sprite.TRANS_NONE);
		 		 }
				catch(IOException e){e.printStackTrace();}
	 	// The sprite uses the whole of heroImages[1] as its single frame.
	 	heroSprite  =new Sprite(heroImages[1],heroImages[1].getWidth(),heroImages[1].getHeight());
	 	// The sprite has only this one frame.
	 	heroSprite.setFrame(0);
		}

		/**
		 * Sets the distance to 0 and draws a new target from Scenery.randomInRange(200, 400);
		 * RunTest checks that it is at least 200. It also clears the jump, fall and trigger state
		 * and puts the runner back at its start.
		 */
		public final void reset() {
			  canvas.distance = 0;
			canvas. targetDistance  = Scenery.randomInRange(200 , 400);
			Player.running = true;
			fallOffset =0;
			Player.jumping = false;
			triggered = false;
			frame = 0;
			canvas.player.jumpFrames = 0;
			// Puts the player sprite one and a half heights above the bottom edge. With height 40 on
			// a 400-high screen, playerY is 340.
			canvas.player.playerY = screenHeight-(canvas.player.sprite.getHeight() + canvas.player.sprite.getHeight()/2);
			// Half the screen width is where the player's x starts.
			canvas.player.playerX = screenWidth/2;
		}
	 
	
		public final void drawIdle(Graphics g)
		{
			// Draw order sets layering: the background goes first, so the layer, rope and sprite drawn
			// after it cover it.
			canvas.background.draw(g);
		 	// Bottom-centred at 80% of the screen height, the level the hero stands on.
		 	g.drawImage(backgroundLayers[5], screenWidth/2, Scenery.percentOf(screenHeight,80), Graphics.BOTTOM|Graphics.HCENTER);
			canvas.player.drawRope(g,screenWidth/2-canvas.player.sprite.getWidth()/2,Scenery.percentOf(screenHeight,30));
			// Its left edge is at mid-screen, and its bottom is one hero-frame height above the
			// 80% line, at the top of the hero.
			g.drawImage(ropeImages[4],screenWidth/2, Scenery.percentOf(screenHeight,80)-heroImages[1].getHeight(), Graphics.BOTTOM|Graphics.LEFT);
			// The image is set again on every paint, with one frame the size of the whole image.
			heroSprite.setImage(heroImages[1], heroImages[1].getWidth(), heroImages[1].getHeight());
			// The reference pixel stays at the default top-left corner, so this centres the hero
			// on the screen and puts its feet on the 80% line.
			heroSprite.setRefPixelPosition(screenWidth/2-heroSprite.getWidth()/2,Scenery.percentOf(screenHeight,80)-heroSprite.getHeight());
			heroSprite.paint(g);
			
		}

		 
 
}
