package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class LevelScreen  {
	 public  Image []  frames ;
	 public Image [] ropeImages;
		public Image[] backgroundLayers;

	public  int progress;
	public   boolean ropeActive = false;
	public  int screenWidth, screenHeight;
	public RailCanvas game;
	 
	int elapsed;
	
		public Sprite playerSprite ;
 	  
		 
		/**
		 * Loads and scales every image once, relative to a 240x400 design screen, so paint only
		 * draws.
		 */
		public  LevelScreen(int sw, int sh, RailCanvas gameCore) {
			frames = new Image[4];
			ropeImages = new Image[5];
		backgroundLayers = new Image[8];
			 this.screenWidth = sw;
				this.screenHeight = sh;
				this.game = gameCore; 
				try{
					ropeImages[0] = Image.createImage("/res/game/rope.png");
					ropeImages[4] = Image.createImage("/res/game/rope.png");
					// This rope piece is 3% of the screen width wide and spans the full screen
					// height.
					ropeImages[4]=CommanClass.scaleImage(ropeImages[4],CommanClass.percentOf(screenWidth,3),screenHeight);
					for(int i=0;i<4;i++)
					{
						frames[i] = Image.createImage("/res/game/"+i+".png");
						// Keeps each frame's share of the 240x400 design. A 120-pixel-wide image
						// becomes 50% of the screen width, so 120 on a 240-wide screen or 180 on a
						// 360-wide one.
						frames[i]=CommanClass.scaleImage(frames[i],CommanClass.percentOf(screenWidth,(frames[i].getWidth()*100)/240),CommanClass.percentOf(screenHeight,(frames[i].getHeight()*100)/400));
						// Rope pieces are 2% of the screen width wide and as tall as the matching
						// frame.
						ropeImages[i] = CommanClass.scaleImage(ropeImages[0],CommanClass.percentOf(screenWidth,2),frames[i].getHeight());
					}
					 
					for(int i=0;i<8;i++)
					backgroundLayers[i] = Image.createImage("/res/game/bg2.png");
					
					// custom calculate for big image
					backgroundLayers[0]=CommanClass.scaleImage(backgroundLayers[0],CommanClass.percentOf(screenWidth,(backgroundLayers[0].getWidth()*100)/240),CommanClass.percentOf(screenHeight,(backgroundLayers[0].getHeight()*100)/400));
					backgroundLayers[1]=CommanClass.scaleImage(backgroundLayers[1],CommanClass.percentOf(screenWidth,(backgroundLayers[1].getWidth()*100)/240),CommanClass.percentOf(screenHeight,(backgroundLayers[1].getHeight()*100)/400));
					backgroundLayers[2]=CommanClass.scaleImage(backgroundLayers[2],CommanClass.percentOf(screenWidth,(backgroundLayers[2].getWidth()*100)/240),CommanClass.percentOf(screenHeight,(backgroundLayers[2].getHeight()*100)/400));
					backgroundLayers[3]=CommanClass.scaleImage(backgroundLayers[3],CommanClass.percentOf(screenWidth,(backgroundLayers[3].getWidth()*100)/240),CommanClass.percentOf(screenHeight,(backgroundLayers[3].getHeight()*100)/400));
					backgroundLayers[4]=CommanClass.scaleImage(backgroundLayers[4],CommanClass.percentOf(screenWidth,(backgroundLayers[4].getWidth()*100)/240),CommanClass.percentOf(screenHeight,(backgroundLayers[4].getHeight()*100)/400));
					backgroundLayers[5]=CommanClass.scaleImage(backgroundLayers[5],CommanClass.percentOf(screenWidth,(backgroundLayers[5].getWidth()*100)/240),CommanClass.percentOf(screenHeight,(backgroundLayers[5].getHeight()*100)/400));
					backgroundLayers[6]=CommanClass.scaleImage(backgroundLayers[6],CommanClass.percentOf(screenWidth,(backgroundLayers[6].getWidth()*100)/240),CommanClass.percentOf(screenHeight,(backgroundLayers[6].getHeight()*100)/400));
					backgroundLayers[7]=CommanClass.scaleImage(backgroundLayers[7],CommanClass.percentOf(screenWidth,(backgroundLayers[7].getWidth()*100)/240),CommanClass.percentOf(screenHeight,(backgroundLayers[7].getHeight()*100)/400));
				 
					// Layers 0 to 3 keep the lower part of the scaled image, starting 25%, 31%,
					// 41% and 66% down the screen height. The scaled image must be taller than
					// that offset and at least screenWidth wide. Otherwise createImage throws
					// IllegalArgumentException, which the IOException catch does not handle.
					backgroundLayers[0] = Image.createImage(backgroundLayers[0],0,CommanClass.percentOf(screenHeight,25),screenWidth,backgroundLayers[0].getHeight()-CommanClass.percentOf(screenHeight,25), 0);
					backgroundLayers[1] = Image.createImage(backgroundLayers[1],0,CommanClass.percentOf(screenHeight,31),screenWidth,backgroundLayers[1].getHeight() -CommanClass.percentOf(screenHeight,31), 0);
					backgroundLayers[2] = Image.createImage(backgroundLayers[2],0,CommanClass.percentOf(screenHeight,41),screenWidth,backgroundLayers[2].getHeight() -CommanClass.percentOf(screenHeight,41), 0);
					backgroundLayers[3] = Image.createImage(backgroundLayers[3],0,CommanClass.percentOf(screenHeight,66),screenWidth,backgroundLayers[3].getHeight() -CommanClass.percentOf(screenHeight,66), 0);
					
					// Layers 4 to 7 keep the top strip, 15%, 30%, 45% and 60% of the screen height
					// tall. Each region must fit inside the scaled image.
					backgroundLayers[4] = Image.createImage(backgroundLayers[4],0,0,screenWidth,CommanClass.percentOf(screenHeight,15), 0);
					backgroundLayers[5] = Image.createImage(backgroundLayers[5],0,0,screenWidth,CommanClass.percentOf(screenHeight,30),  0);
					backgroundLayers[6] = Image.createImage(backgroundLayers[6],0,0,screenWidth,CommanClass.percentOf(screenHeight,45), 0);
					backgroundLayers[7] = Image.createImage(backgroundLayers[7],0,0,screenWidth,CommanClass.percentOf(screenHeight,60), 0);
		 		 }
				catch(IOException e){e.printStackTrace();}
	 	// The sprite uses the whole of frames[1] as its single frame.
	 	playerSprite  =new Sprite(frames[1],frames[1].getWidth(),frames[1].getHeight());
	 	playerSprite.setFrame(0);
		}

		public final void reset() {
			  game.distance = 0;
			// Each run gets a fresh goal distance between 200 and 400.
			game. targetDistance  = CommanClass.randomInRange(200 , 400);
			Player.running = true;
			progress =0;
			Player.jumping = false;
			ropeActive = false;
			elapsed = 0;
			game.hook.jumpFrames = 0;
			// Puts the hook sprite one and a half heights above the bottom edge. With height 40 on
			// a 400-high screen, playerY is 340.
			game.hook.playerY = screenHeight-(game.hook.sprite.getHeight() + game.hook.sprite.getHeight()/2);
			game.hook.playerX = screenWidth/2;
		}
	 
	
		public final void paint(Graphics g)
		{
			// Draw order sets layering: the player goes first, so the layer, rope and sprite drawn
			// after it cover it.
			game.player.draw(g);
		 	// Bottom-anchored, this layer's lower edge sits at 80% of the screen height.
		 	g.drawImage(backgroundLayers[5], screenWidth/2, CommanClass.percentOf(screenHeight,80), Graphics.BOTTOM|Graphics.HCENTER);
			game.hook.drawRope(g,screenWidth/2-game.hook.sprite.getWidth()/2,CommanClass.percentOf(screenHeight,30));
			g.drawImage(ropeImages[4],screenWidth/2, CommanClass.percentOf(screenHeight,80)-frames[1].getHeight(), Graphics.BOTTOM|Graphics.LEFT);
			// setImage is called on every paint and resets the sprite's frame sequence.
			playerSprite.setImage(frames[1], frames[1].getWidth(), frames[1].getHeight());
			// The reference pixel stays at the sprite's top-left. This places the sprite's bottom
			// edge on the 80% line and horizontally centres it.
			playerSprite.setRefPixelPosition(screenWidth/2-playerSprite.getWidth()/2,CommanClass.percentOf(screenHeight,80)-playerSprite.getHeight());
			playerSprite.paint(g);
			
		}

		 
 
}
