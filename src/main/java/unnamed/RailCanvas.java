/*
 * Runs the game screen of a MIDP rail runner, where paint() both draws and advances the game, so
 * each repaint is one game tick; a java.util.Timer schedules a RepaintTask every 70 ms to drive
 * it. The field state picks the mode: -1 shows scrolling intro text with a play button, 0 runs the
 * game, and gameOverState shows the ad overlay's interstitial until it reports done, when resume()
 * goes back to 0. In play, paint() spawns and removes coins, the cutter and the bridge, tests them
 * against the player sprite, and adds score and distance. Once distance passes targetDistance it
 * plays a rescue sequence timed by hero.frame. Key, pointer and command callbacks set the static
 * Player flags and the paused flag, which paint() reads on the next tick; the game-over choices
 * restart the run, store a named score, or return to the main menu.
 */
package unnamed;

import com.sensiblemobiles.RushOnRail.Fonts;
import com.sensiblemobiles.RushOnRail.GameSettings;
import com.sensiblemobiles.RushOnRail.Record;
import com.sensiblemobiles.RushOnRail.RushOnRail;
import com.sensiblemobiles.RushOnRail.ScrollText;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;

import smapps.AdListener;

public final class RailCanvas extends Canvas implements CommandListener, AdListener {
    /**
     * Public because Hero reaches it through hero.canvas.background; paint() also drives its tick
     * and frame counters directly.
     */
    public Background background;
    public Player player;
    private Bridge bridge;
    private Cutter cutter;
    private Scenery coins[];
    private AdsManager overlay;
    private Hero hero;
    /**
     * Mode selector: -1 intro, 0 play (including the game-over screen while Player.specialPose is
     * set), and gameOverState for the interstitial. Collisions, the rescue fall, key and pointer
     * callbacks and resume() all write it.
     */
    public int state = -1;
    /**
     * Static and set in the constructor; the static loadImages() sizes every shared image from
     * these, so it needs a RailCanvas to have been built first.
     */
    private static int screenWidth;
    private static int screenHeight;
    private Popup popups[];
    public Image coinIcon;
    /**
     * Static double shared by every instance, so it prints with a decimal part, e.g. "score :
     * 500.0". Each game-over path (try again, back, OK, Cancel) sets it back to 0.
     */
    private static double score;
    /**
     * Toggled by the left soft key during play; paint() only reads it to choose between the play
     * and pause button images.
     */
    public boolean paused = false;
    private Timer timer;
    private int topBarHeight;
    private int bottomBarHeight;
    private SoundPlayer soundPlayer;
    /**
     * The value of state under which paint() shows the interstitial; collisions and the rescue
     * fall set state to it.
     */
    byte gameOverState = 3;
    /**
     * Y of the next coin in a batch: it starts at 15% of the screen height and drops by each
     * coin's sprite height, so a batch stacks upward from there.
     */
    private int nextCoinY;
    private ScrollText introText;
    private Image backImage;
    private Image tryAgainImage;
    Image gameOverImage;
    private Image playImage;
    private Image pauseImage;
    private Image nextImage;
    private Image rightKeyImage;
    private Image leftKeyImage;
    /**
     * The score truncated to int when name entry opens; commandAction saves this value, not the
     * live score.
     */
    private int finalScore = 0;
    private TextField nameField;
    private Command okCommand;
    private Command cancelCommand;
    private Command backCommand;
    /**
     * Play ticks counted while Player.specialPose is false; paint() plays the run while it is
     * below targetDistance and the rescue sequence once it is above. On a tick where the two are
     * equal, neither branch runs.
     */
    public int distance;
    public int targetDistance;
    /**
     * Count of null entries in coins, so 10 means the field is empty. Every slot set to null adds
     * one and every slot filled takes one away.
     */
    private int freeCoinSlots = 10;
    /**
     * How many empty-field ticks coinCount must reach before the next batch spawns; redrawn at
     * random whenever the field empties.
     */
    private int coinSpawnLimit = 10;
    /**
     * Drift of the next coin batch, drawn each tick the field is empty and passed to every Scenery
     * in that batch.
     */
    private int nextCoinDirection;
    /**
     * Ticks counted while the field is empty; reset to 0 each time the last coin leaves.
     */
    private int coinCount;
    /**
     * Ticks on which a bridge could have spawned; a bridge is built only while this stays below
     * bridgeLimit, and both reset when a bridge leaves the screen.
     */
    private int bridgeCount;
    private int bridgeLimit;
    /**
     * Y of the last pointer press; pointerDragged compares each drag point with it to decide up or
     * down.
     */
    private int pressY = 0;
    /**
     * Drag events since the last press; only every fourth one acts.
     */
    private int dragCount = 0;

    /**
     * Builds the screen: loads the coin sound, records the screen size, gets the shared ad overlay
     * and its bar heights, creates the background, player and hero, loads and scales the HUD
     * images, starts the repaint timer, draws the random limits and lays out the intro text.
     */
    public RailCanvas(RushOnRail midlet) {
        Form form = new Form("");

        setFullScreenMode(true);

        okCommand = new Command("Ok", Command.OK, 2);
        cancelCommand = new Command("Cancel", Command.CANCEL, 2);
        form.addCommand(okCommand);
        form.addCommand(cancelCommand);
        form.setCommandListener(this);

        soundPlayer = new SoundPlayer(midlet);
        soundPlayer.load("/res/game/coin.amr", "audio/amr");

        screenWidth = getWidth();
        screenHeight = getHeight();

        // The overlay's top and bottom bar heights are kept so the score text and the touch areas
        // start below the top bar.
        overlay = AdsManager.getInstance(midlet, getWidth(), getHeight(), this, this, RushOnRail.isRFWP);

        topBarHeight = overlay.getTopHeight();
        bottomBarHeight = overlay.getBottomHeight();

        background = new Background(getWidth(), getHeight(), this);
        player = new Player(getWidth(), getHeight(), this);
        hero = new Hero(getWidth(), getHeight(), this);

        // Both pools hold ten slots, and every loop over them uses the literal 10, so resizing
        // means changing those loops too.
        coins = new Scenery[10];
        popups = new Popup[10];

        try {
            coinIcon = Image.createImage("/res/game/coin.png");
            // Keeps the left quarter of the coin strip as a single icon; loadImages() likewise
            // treats coin.png as four frames wide by making each coin image four times as wide as
            // it is tall.
            coinIcon = Image.createImage(coinIcon, 0, 0, coinIcon.getWidth() / 4, coinIcon.getHeight(), Sprite.TRANS_NONE);
            // Square icon at 10% of the screen height, e.g. 32 by 32 on a 320-pixel-high screen.
            coinIcon = Scenery.scaleImage(coinIcon, screenHeight * 10 / 100, screenHeight * 10 / 100);

            gameOverImage = Image.createImage("/res/game/gameover.png");
            gameOverImage = Scenery.scaleImage(gameOverImage, screenWidth * 60 / 100, screenHeight * 20 / 100);

            backImage = Image.createImage("/res/menu/back.png");
            // Every button image is 20% of the width by 12% of the height; the pointer hit tests
            // use backImage's size for all of them, so they depend on this sameness.
            backImage = Scenery.scaleImage(backImage, screenWidth * 20 / 100, screenHeight * 12 / 100);

            tryAgainImage = Image.createImage("/res/menu/tryAgain.png");
            tryAgainImage = Scenery.scaleImage(tryAgainImage, screenWidth * 20 / 100, screenHeight * 12 / 100);

            pauseImage = Image.createImage("/res/game/pause.png");
            pauseImage = Scenery.scaleImage(pauseImage, screenWidth * 20 / 100, screenHeight * 12 / 100);

            System.out.println("till play img");
            playImage = Image.createImage("/res/game/paly.png");
            playImage = Scenery.scaleImage(playImage, screenWidth * 20 / 100, screenHeight * 12 / 100);

            nextImage = Image.createImage("/res/menu/next.png");
            nextImage = Scenery.scaleImage(nextImage, screenWidth * 20 / 100, screenHeight * 12 / 100);

            rightKeyImage = Image.createImage("/res/game/4.png");
            // The two touch arrows are drawn only when GameSettings.showTouchKeys is set; their
            // tap areas are the outer quarters of the screen, not the image bounds.
            rightKeyImage = Scenery.scaleImage(rightKeyImage, screenWidth * 13 / 100, screenHeight * 13 / 100);

            leftKeyImage = Image.createImage("/res/game/5.png");
            leftKeyImage = Scenery.scaleImage(leftKeyImage, screenWidth * 13 / 100, screenHeight * 13 / 100);
        } catch (IOException exe) {
            exe.printStackTrace();
        }

        // A period of 70 ms gives about 14 ticks a second, the unit for distance, hero.frame and
        // background.tick; a targetDistance of 300 is roughly 21 seconds at that rate.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new RepaintTask(this), 0, 70);
        }

        bridgeLimit = Scenery.randomInRange(20, 40);
        targetDistance = Scenery.randomInRange(300, 500);

        // The height left between the two ad bars; the intro text is 10 pixels shorter than this
        // and is centred vertically on the screen.
        int startY = screenHeight - (topBarHeight + bottomBarHeight);
        introText = new ScrollText();
        introText.setSize(Scenery.percentOf(screenWidth, 96), startY - 10);
        introText.setFont(Fonts.textFont);
        introText.setPosition(Scenery.percentOf(screenWidth, 2), (screenHeight / 2 - introText.getHeight() / 2));

        // Only on the device model picked out by the midlet's check, the canvas gets a BACK
        // command, which commandAction routes to the right soft key handling; on that device the
        // game-over screen also leaves out the back button image.
        if (RushOnRail.isNokiaAsha501()) {
            backCommand = new Command("BACK", Command.BACK, 1);
            this.addCommand(backCommand);
            this.setCommandListener(this);
        }
    }

    /**
     * Fills the static image tables read by the scenery classes: five coin sizes, five cutter
     * sizes, and five bridge and tree sizes, each table growing with index up to index 3. Coin
     * images are four times as wide as tall and cutter widths are three times a share of the
     * screen height. It reads the static screen size, so it must run after the constructor.
     */
    public static void loadImages() {
        try {
            coinImages[0] = Image.createImage("/res/game/coin.png");
            coinImages[0] = Scenery.scaleImage(coinImages[0], (screenHeight * 3 / 100) << 2, screenHeight * 3 / 100);
            coinImages[1] = Image.createImage("/res/game/coin.png");
            coinImages[1] = Scenery.scaleImage(coinImages[1], (screenHeight * 5 / 100) << 2, screenHeight * 5 / 100);
            coinImages[2] = Image.createImage("/res/game/coin.png");
            // (screenHeight << 3) / 100 is 8% of the height: for 320, 2560 / 100 = 25, so this
            // image is 100 by 25.
            coinImages[2] = Scenery.scaleImage(coinImages[2], ((screenHeight << 3) / 100) << 2, (screenHeight << 3) / 100);
            coinImages[3] = Image.createImage("/res/game/coin.png");
            coinImages[3] = Scenery.scaleImage(coinImages[3], (screenHeight * 11 / 100) << 2, screenHeight * 11 / 100);
            coinImages[4] = Image.createImage("/res/game/coin.png");
            coinImages[4] = Scenery.scaleImage(coinImages[4], (screenHeight * 15 / 100) << 2, screenHeight * 15 / 100);

            Cutter.cutterImages[0] = Image.createImage("/res/game/cutter_big.png");
            // Width is three times a share of the height and height is a separate share: for 320,
            // index 1 is 64 * 3 = 192 wide and 38 high.
            Cutter.cutterImages[0] = Scenery.scaleImage(Cutter.cutterImages[0], (screenHeight * 10 / 100) * 3, screenHeight * 10 / 100);
            Cutter.cutterImages[1] = Image.createImage("/res/game/cutter_big.png");
            Cutter.cutterImages[1] = Scenery.scaleImage(Cutter.cutterImages[1], (screenHeight * 20 / 100) * 3, screenHeight * 12 / 100);
            Cutter.cutterImages[2] = Image.createImage("/res/game/cutter_big.png");
            Cutter.cutterImages[2] = Scenery.scaleImage(Cutter.cutterImages[2], (screenHeight * 40 / 100) * 3, screenHeight * 15 / 100);
            Cutter.cutterImages[3] = Image.createImage("/res/game/cutter_big.png");
            Cutter.cutterImages[3] = Scenery.scaleImage(Cutter.cutterImages[3], (screenHeight * 60 / 100) * 3, screenHeight * 20 / 100);
            Cutter.cutterImages[4] = Image.createImage("/res/game/cutter_big.png");
            Cutter.cutterImages[4] = Scenery.scaleImage(Cutter.cutterImages[4], (screenHeight * 70 / 100) * 3, screenHeight * 15 / 100);

            // Bridge and tree images have their own handler; a failure here prints and returns,
            // leaving that entry and any later ones null, while coin and cutter images already
            // loaded stay.
            try {
                Bridge.bridgeImages[0] = Image.createImage("/res/game/bridge_big.png");
                Bridge.bridgeImages[0] = Scenery.scaleImage(Bridge.bridgeImages[0], Scenery.percentOf(screenWidth, 25), Scenery.percentOf(screenHeight, 10));
                Bridge.bridgeImages[1] = Image.createImage("/res/game/bridge_big.png");
                Bridge.bridgeImages[1] = Scenery.scaleImage(Bridge.bridgeImages[1], Scenery.percentOf(screenWidth, 40), Scenery.percentOf(screenHeight, 20));
                Bridge.bridgeImages[2] = Image.createImage("/res/game/bridge_big.png");
                Bridge.bridgeImages[2] = Scenery.scaleImage(Bridge.bridgeImages[2], Scenery.percentOf(screenWidth, 75), Scenery.percentOf(screenHeight, 45));
                Bridge.bridgeImages[3] = Image.createImage("/res/game/bridge_big.png");
                Bridge.bridgeImages[3] = Scenery.scaleImage(Bridge.bridgeImages[3], Scenery.percentOf(screenWidth, 100), Scenery.percentOf(screenHeight, 60));
                Bridge.bridgeImages[4] = Image.createImage("/res/game/bridge_big.png");
                Bridge.bridgeImages[4] = Scenery.scaleImage(Bridge.bridgeImages[4], Scenery.percentOf(screenWidth, 120), Scenery.percentOf(screenHeight, 65));

                Bridge.treeImages[0] = Image.createImage("/res/game/tree_big.png");
                Bridge.treeImages[0] = Scenery.scaleImage(Bridge.treeImages[0], Scenery.percentOf(screenWidth, 25), Scenery.percentOf(screenHeight, 10));
                Bridge.treeImages[1] = Image.createImage("/res/game/tree_big.png");
                Bridge.treeImages[1] = Scenery.scaleImage(Bridge.treeImages[1], Scenery.percentOf(screenWidth, 40), Scenery.percentOf(screenHeight, 20));
                Bridge.treeImages[2] = Image.createImage("/res/game/tree_big.png");
                Bridge.treeImages[2] = Scenery.scaleImage(Bridge.treeImages[2], Scenery.percentOf(screenWidth, 75), Scenery.percentOf(screenHeight, 40));
                Bridge.treeImages[3] = Image.createImage("/res/game/tree_big.png");
                Bridge.treeImages[3] = Scenery.scaleImage(Bridge.treeImages[3], Scenery.percentOf(screenWidth, 100), Scenery.percentOf(screenHeight, 60));
                Bridge.treeImages[4] = Image.createImage("/res/game/tree_big.png");
                Bridge.treeImages[4] = Scenery.scaleImage(Bridge.treeImages[4], Scenery.percentOf(screenWidth, 120), Scenery.percentOf(screenHeight, 65));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

        } catch (IOException exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Drops popups, the cutter and the bridge so they are rebuilt on later ticks. It leaves coins,
     * their counters, score, distance and the Player flags as they are; callers clear score and
     * the flags themselves, and Hero also calls it during the rescue sequence.
     */
    public final void reset() {

        for (int i = 0; i < 10; i++) {
            if (popups[i] != null)
                popups[i] = null;
        }

        if (cutter != null) {
            cutter = null;
        }

        if (bridge != null) {
            bridge = null;

        }
    }
    /**
     * Static table filled by loadImages(), one entry per coin size.
     */
    public static Image coinImages[] = new Image[5];

    /**
     * Draws one frame and, in play, advances the game by one tick. The order of spawning,
     * collision tests, removal and drawing within a tick decides what the player can hit and what
     * covers what.
     */
    protected final void paint(Graphics g) {
        // Intro: black screen, white scrolling text, the ad overlay, and the play button in the
        // bottom-left corner where pointerPressed tests for it.
        if (state == -1) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xFFFFFF);
            introText.paint(g);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setClip(0, 0, screenWidth, screenHeight);
            overlay.setInterstitial(false);
            overlay.draw(g, 0, 0);
            g.drawImage(playImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
        }
        overlay.attach(this);

        if (state == 0) {


            background.draw(g);
            // The background animation advances only while the game is running, so it freezes on
            // the game-over screen.
            if (!Player.specialPose)
                background.tick++;

            // Every third tick the backdrop swaps between background1 and background2, i.e. one
            // swap every 210 ms at the 70 ms timer period.
            if (background.tick == 3) {
                background.tick = 0;
                if (background.frame == 0)
                    background.frame = 1;
                else
                    background.frame = 0;
            }

            if (background.frame == 0)
                g.drawImage(background.background1, background.width / 2, background.height / 2, Graphics.VCENTER | Graphics.HCENTER);
            else
                g.drawImage(background.background2, background.width / 2, background.height / 2, Graphics.VCENTER | Graphics.HCENTER);

            // Keeps at most one pose flag set, in priority order: hero.triggered, then jumping,
            // running and slipping; the first one found set clears the others.
            if (hero.triggered) {
                Player.running = false;
                Player.slipping = false;
            } else if (Player.jumping) {
                Player.running = false;
                Player.slipping = false;
                hero.triggered = false;
            } else if (Player.running) {
                Player.jumping = false;
                Player.slipping = false;
                hero.triggered = false;
            } else if (Player.slipping) {
                Player.jumping = false;
                Player.running = false;
                hero.triggered = false;
            }

            // Game-over screen, shown after the interstitial: the scene is drawn without
            // advancing, with try again bottom-left, back bottom-right and next (score entry)
            // centred, each placed where pointerPressed tests for it.
            if (Player.specialPose) {

                drawCoins(g);

                drawCutter(g);

                // While slipping, the player is drawn before the bridge so the bridge covers it.
                // Otherwise it is drawn after the bridge, so it appears on top.
                if (Player.slipping) {
                    player.draw(g);
                }

                drawBridge(g);

                if (!Player.slipping) {
                    player.draw(g);
                }

                drawPopups(g);


                g.drawImage(tryAgainImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);

                if (!RushOnRail.isNokiaAsha501()) {
                    g.drawImage(backImage, screenWidth - backImage.getWidth(), screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                }
                g.drawImage(nextImage, screenWidth / 2 - backImage.getWidth() / 2, screenHeight, Graphics.LEFT | Graphics.BOTTOM);

            } else if (distance < targetDistance) {
                drawCoins(g);

                // Only one cutter exists at a time; a new one is made on the first tick after the
                // old one is removed.
                if (cutter == null) {
                    cutter = new Cutter(screenWidth, screenHeight, this, Scenery.percentOf(screenHeight, 10));
                }

                drawCutter(g);

                if (cutter != null) {
                    // Touching the cutter ends the run unless the player is jumping; Player.state
                    // 1 marks this kind of end, against 2 for the rescue fall.
                    if (!Player.jumping && player.sprite.collidesWith(cutter.sprite, true)) {
                        Player.specialPose = true;
                        state = gameOverState;
                        Player.state = 1;
                    }

                    // A second removal bound of twice the height plus the width, e.g. 880 on a 240
                    // by 320 screen; drawCutter already removes the cutter past 350 there.
                    if (cutter.posY > (getHeight() << 1) + getWidth()) {
                        cutter = null;
                    }
                }
                player.move();

                // Touching the bridge ends the run unless the player is slipping, so sliding is
                // the way past a bridge while jumping is the way past a cutter.
                if (bridge != null && !Player.slipping && player.sprite.collidesWith(bridge.sprite, true)) {
                    Player.specialPose = true;
                    state = gameOverState;
                    Player.state = 1;
                }

                // Counts ticks while the coin field is empty and picks the drift of the
                // next batch: 0 straight down, 1 right, 2 left.
                if (freeCoinSlots == 10) {
                    nextCoinDirection = Scenery.randomInRange(0, 3);
                    coinCount++;
                }

                // When the field is empty and the wait is over, every free slot gets a coin, so
                // freeCoinSlots drops to 0 and coinCount stops counting. With the starting limit
                // of 10, the first batch appears on the tenth tick of play.
                if (freeCoinSlots == 10 && coinSpawnLimit == coinCount) {
                    nextCoinY = Scenery.percentOf(screenHeight, 15);
                    for (int i = 0; i < 10; i++) {
                        if (coins[i] == null) {
                            coins[i] = new Scenery(screenWidth, screenHeight, nextCoinY, nextCoinDirection);
                            nextCoinY -= coins[i].sprite.getHeight();
                            freeCoinSlots--;
                        }
                    }
                }

                for (int i = 0; i < 10; i++) {
                    if (coins[i] != null) {
                        // Only coins whose finished flag is set can be collected. The 500 points
                        // and the sound are given inside the search for a free popup slot, so with
                        // all ten popups in use the coin is removed without adding to the score.
                        if (coins[i].finished && player.sprite.collidesWith(coins[i].sprite, true)) {
                            for (int j = 0; j < 10; j++) {
                                if (popups[j] == null) {
                                    popups[j] = new Popup(coins[i].screenX, coins[i].scrollY, "+500", 255, this);
                                    score += 500;
                                    soundPlayer.play(1, soundPlayer.volume);
                                    break;
                                }
                            }

                            coins[i] = null;
                            freeCoinSlots++;

                            // After the last coin is collected the next batch waits
                            // Scenery.randomInRange(10, 20) ticks; drawCoins uses randomInRange(5,
                            // 10) when the last coin scrolls away instead.
                            if (freeCoinSlots == 10) {
                                coinCount = 0;
                                coinSpawnLimit = Scenery.randomInRange(10, 20);
                            }
                        }
                    }
                }

                if (Player.slipping) {
                    player.draw(g);
                }

                if (bridge == null) {
                    // Bridges appear only after score passes 10000, e.g. 1000 ticks at 10 points,
                    // sooner with coins at 500 each, and only while the cutter is more than 10
                    // pixels below three quarters of the height, e.g. past 250 on a 320-pixel
                    // screen.
                    if (score > 10000) {
                        if (cutter != null && cutter.posY > (getHeight() / 2 + getHeight() / 4) && cutter.posY > (getHeight() / 2 + getHeight() / 4) + 10) {
                            if (bridgeCount < bridgeLimit) {
                                bridge = new Bridge(screenWidth, screenHeight, this, Scenery.randomInRange(0, 2), Scenery.percentOf(screenHeight, 10));
                            }
                            // Counts every eligible tick, whether or not a bridge was built on it.
                            bridgeCount++;
                        }
                    }
                }

                drawBridge(g);

                if (!Player.slipping) {
                    player.draw(g);
                }

                drawPopups(g);

                // Only the button image changes with paused; the tick's movement above has already
                // run.
                if (paused) {
                    g.drawImage(playImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                } else if (!paused) {
                    g.drawImage(pauseImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                }

                if (GameSettings.showTouchKeys) {
                    g.drawImage(leftKeyImage, 0, (screenHeight * 3) / 4, Graphics.LEFT | Graphics.BOTTOM);
                    g.drawImage(rightKeyImage, screenWidth, (screenHeight * 3) / 4, Graphics.BOTTOM | Graphics.RIGHT);
                }

            } else if (distance > targetDistance) {
                // At frame 65 or later the sequence clears the canvas's popups, cutter and bridge
                // and resets the hero.
                if (hero.frame >= 65) {
                    hero.canvas.reset();
                    hero.reset();
                } else if (hero.frame < 5) {
                    hero.canvas.background.draw(g);
                    hero.heroSprite.setImage(hero.heroImages[0], hero.heroImages[0].getWidth(), hero.heroImages[0].getHeight());
                    // Over the first four stages the hero's bottom edge moves from 25% to 31%, 41%
                    // and 66% of the screen height, and each rope image is anchored at the same
                    // height.
                    hero.heroSprite.setRefPixelPosition(hero.screenWidth / 2 - hero.heroSprite.getWidth() / 2, Scenery.percentOf(hero.screenHeight, 25) - hero.heroSprite.getHeight());
                    hero.heroSprite.paint(g);
                    g.drawImage(hero.backgroundLayers[0], hero.screenWidth / 2, hero.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
                    hero.canvas.player.draw(g);
                    g.drawImage(hero.ropeImages[0], hero.screenWidth / 2, Scenery.percentOf(hero.screenHeight, 25), Graphics.HCENTER | Graphics.BOTTOM);
                } else if (hero.frame < 10) {
                    hero.canvas.background.draw(g);
                    hero.heroSprite.setImage(hero.heroImages[1], hero.heroImages[1].getWidth(), hero.heroImages[1].getHeight());
                    hero.heroSprite.setRefPixelPosition(hero.screenWidth / 2 - hero.heroSprite.getWidth() / 2, Scenery.percentOf(hero.screenHeight, 31) - hero.heroSprite.getHeight());
                    hero.heroSprite.paint(g);
                    g.drawImage(hero.backgroundLayers[1], hero.screenWidth / 2, hero.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
                    hero.canvas.player.draw(g);
                    g.drawImage(hero.ropeImages[1], hero.screenWidth / 2, Scenery.percentOf(hero.screenHeight, 31), Graphics.HCENTER | Graphics.BOTTOM);
                } else if (hero.frame < 15) {
                    hero.canvas.background.draw(g);
                    hero.heroSprite.setImage(hero.heroImages[2], hero.heroImages[2].getWidth(), hero.heroImages[2].getHeight());
                    hero.heroSprite.setRefPixelPosition(hero.screenWidth / 2 - hero.heroSprite.getWidth() / 2, Scenery.percentOf(hero.screenHeight, 41) - hero.heroSprite.getHeight());
                    hero.heroSprite.paint(g);
                    g.drawImage(hero.backgroundLayers[2], hero.screenWidth / 2, hero.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
                    hero.canvas.player.draw(g);
                    g.drawImage(hero.ropeImages[2], hero.screenWidth / 2, Scenery.percentOf(hero.screenHeight, 41), Graphics.HCENTER | Graphics.BOTTOM);
                } else if (hero.frame < 20) {
                    hero.canvas.background.draw(g);
                    hero.heroSprite.setImage(hero.heroImages[3], hero.heroImages[3].getWidth(), hero.heroImages[3].getHeight());
                    hero.heroSprite.setRefPixelPosition(hero.screenWidth / 2 - hero.heroSprite.getWidth() / 2, Scenery.percentOf(hero.screenHeight, 66) - hero.heroSprite.getHeight());
                    hero.canvas.player.draw(g);
                    g.drawImage(hero.backgroundLayers[3], hero.screenWidth / 2, hero.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
                    hero.canvas.player.drawRun(g);
                    g.drawImage(hero.ropeImages[3], hero.screenWidth / 2, Scenery.percentOf(hero.screenHeight, 66), Graphics.HCENTER | Graphics.BOTTOM);
                } else if (hero.frame < 35 && hero.triggered) {
                    hero.canvas.background.draw(g);
                    hero.canvas.player.drawRope(g, hero.screenWidth / 2 - hero.canvas.player.sprite.getWidth() / 2, hero.screenHeight / 2);
                    g.drawImage(hero.ropeImages[4], hero.screenWidth / 2, hero.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                } else if (hero.frame < 40 & hero.triggered) {
                    hero.canvas.background.draw(g);
                    hero.canvas.player.drawRope(g, hero.screenWidth / 2 - hero.canvas.player.sprite.getWidth() / 2, hero.screenHeight / 2);
                    g.drawImage(hero.backgroundLayers[4], hero.screenWidth / 2, Scenery.percentOf(hero.screenHeight, 83), Graphics.HCENTER | Graphics.BOTTOM);
                    g.drawImage(hero.ropeImages[4], hero.screenWidth / 2, Scenery.percentOf(hero.screenHeight, 83) - hero.heroImages[0].getHeight(), Graphics.LEFT | Graphics.BOTTOM);
                    hero.heroSprite.setImage(hero.heroImages[0], hero.heroImages[0].getWidth(), hero.heroImages[0].getHeight());
                    hero.heroSprite.setRefPixelPosition(hero.screenWidth / 2 - hero.heroSprite.getWidth() / 2, Scenery.percentOf(hero.screenHeight, 83) - hero.heroSprite.getHeight());
                    hero.heroSprite.paint(g);
                } else if (hero.frame < 45 && hero.triggered) {
                    // Frames 40 to 49 draw the hero's idle pose.
                    hero.drawIdle(g);
                } else if (hero.frame < 50 && hero.triggered) {
                    hero.drawIdle(g);
                } else if (hero.frame < 55 && hero.triggered) {
                    // Frames 50 to 64 raise the hero and rope to 70% and then 60% of the height,
                    // then show only the player on the rope with the plain background.
                    hero.canvas.background.draw(g);
                    g.drawImage(hero.backgroundLayers[6], hero.screenWidth / 2, Scenery.percentOf(hero.screenHeight, 70), Graphics.HCENTER | Graphics.BOTTOM);
                    hero.canvas.player.drawRope(g, hero.screenWidth / 2 - hero.canvas.player.sprite.getWidth() / 2, Scenery.percentOf(hero.screenHeight, 12));
                    g.drawImage(hero.ropeImages[4], hero.screenWidth / 2, Scenery.percentOf(hero.screenHeight, 70) - hero.heroImages[2].getHeight(), Graphics.LEFT | Graphics.BOTTOM);
                    hero.heroSprite.setImage(hero.heroImages[2], hero.heroImages[2].getWidth(), hero.heroImages[2].getHeight());
                    hero.heroSprite.setRefPixelPosition(hero.screenWidth / 2 - hero.heroSprite.getWidth() / 2, Scenery.percentOf(hero.screenHeight, 70) - hero.heroSprite.getHeight());
                    hero.heroSprite.paint(g);
                } else if (hero.frame < 60 && hero.triggered) {
                    hero.canvas.background.draw(g);
                    g.drawImage(hero.backgroundLayers[7], hero.screenWidth / 2, Scenery.percentOf(hero.screenHeight, 60), Graphics.HCENTER | Graphics.BOTTOM);
                    hero.canvas.player.drawRope(g, hero.screenWidth / 2, Scenery.percentOf(hero.screenHeight, 10));
                    g.drawImage(hero.ropeImages[4], hero.screenWidth / 2, Scenery.percentOf(hero.screenHeight, 60) - hero.heroImages[3].getHeight(), Graphics.LEFT | Graphics.BOTTOM);
                    hero.heroSprite.setImage(hero.heroImages[3], hero.heroImages[3].getWidth(), hero.heroImages[3].getHeight());
                    hero.heroSprite.setRefPixelPosition(hero.screenWidth / 2 - hero.heroSprite.getWidth() / 2, Scenery.percentOf(hero.screenHeight, 60) - hero.heroSprite.getHeight());
                    hero.heroSprite.paint(g);
                } else if (hero.frame < 65 & hero.triggered) {
                    hero.canvas.background.draw(g);
                    g.drawImage(hero.canvas.background.background1, hero.screenWidth / 2, hero.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                    hero.canvas.player.drawRope(g, hero.screenWidth / 2, hero.screenHeight - hero.canvas.player.sprite.getWidth());
                } else {
                    // The player sinks 3 pixels per tick. Beyond 30 pixels (11 ticks) the run ends
                    // with `Player.state` 2 and the end sequence restarts.
                    hero.canvas.background.draw(g);
                    hero.canvas.player.drawRope(g, hero.screenWidth / 2, ((hero.screenHeight - (hero.canvas.player.sprite.getHeight() << 1)) + hero.fallOffset));
                    hero.fallOffset += 3;
                    // The canvas reset runs on every fall tick, so popups, the cutter and the
                    // bridge stay cleared while the player sinks.
                    hero.canvas.reset();
                    g.drawImage(hero.canvas.gameOverImage, hero.screenWidth / 2, hero.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                    if (hero.fallOffset > 30) {
                        Player.specialPose = true;
                        hero.canvas.state = hero.canvas.gameOverState;
                        Player.state = 2;
                        hero.reset();
                    }
                }

                // Incremented after drawing, so the band tested this tick is the one just drawn
                // and the next tick may move to the next band.
                hero.frame++;

                // Jump window: a jump held in ticks 15 to 20, with `player.jumpFrames` under 13,
                // sets `triggered`. This lets the sequence go on past tick 20.
                if (Player.jumping && hero.frame >= 15 && hero.frame <= 20 && player.jumpFrames < 13) {
                    hero.triggered = true;
                    Player.slipping = false;
                    Player.running = false;
                }

                // The pause or play button is drawn during the rescue sequence too, at the same
                // place as during the run.
                if (paused) {
                    g.drawImage(playImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                } else if (!paused) {
                    g.drawImage(pauseImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                }
            }

            // Distance and 10 points are added on every tick of play, rescue sequence included,
            // and stop once Player.specialPose is set.
            if (!Player.specialPose) {
                distance++;
                score += 10;
            }

            g.setColor(0xff00ff);
            // Drawn 10 pixels below the ad overlay's top bar, before the overlay itself, which is
            // painted last over everything.
            g.drawString("score : " + score, 10, topBarHeight + 10, 0);
            overlay.setInterstitial(false);
            overlay.setFocused(false);
            overlay.draw(g, 0, 0);
        } else if (state == gameOverState) {
            overlay.setInterstitial(true);
            if (!overlay.drawInterstitial(g)) {
                resume();
            }
        }
    }

    /**
     * Draws every coin and frees each slot whose coin has moved more than 20 pixels below the
     * bottom edge; emptying the field this way sets a shorter next wait than collecting the last
     * coin does.
     */
    private void drawCoins(Graphics g) {
        for (int i = 0; i < 10; i++) {
            if (coins[i] != null) {
                coins[i].draw(g);
                if (coins[i].scrollY > screenHeight + 20) {
                    coins[i] = null;
                    freeCoinSlots++;

                    if (freeCoinSlots == 10) {
                        coinCount = 0;
                        coinSpawnLimit = Scenery.randomInRange(5, 10);
                    }
                }
            }
        }
    }

    /**
     * Draws the bridge and drops it once it is beyond twice the screen height, then draws a new
     * bridgeLimit from 20 to 70 (the constructor uses 20 to 40) and restarts bridgeCount.
     */
    private void drawBridge(Graphics g) {
        if (bridge != null) {
            bridge.draw(g);
            if (bridge.posY > (screenHeight << 1)) {
                bridge = null;
                bridgeLimit = Scenery.randomInRange(20, 70);
                bridgeCount = 0;
            }
        }
    }

    /**
     * Draws the cutter and drops it once it is more than 30 pixels below the bottom edge, which
     * lets paint() make a new one on the next tick.
     */
    private void drawCutter(Graphics g) {
        if (cutter != null) {
            cutter.draw(g);
            if (cutter.posY > (screenHeight + 30)) {
                cutter = null;
            }
        }
    }

    /**
     * Draws each active popup and frees its slot, making room for later coin collections.
     */
    private void drawPopups(Graphics g) {
        for (int i = 0; i < 10; i++) {
            if (popups[i] != null) {
                popups[i].draw(g);
                // A popup stays until it has risen above the top edge.
                if (popups[i].posY < 0)
                    popups[i] = null;
            }
        }
    }

    /**
     * Every key goes to the ad overlay first, whatever the state. In play the key sets Player
     * flags that the next paint() tick acts on; in the intro it starts the game or scrolls the
     * text.
     */
    protected final void keyPressed(int keyCode) {
        overlay.keyPressed(keyCode);
        if (state == 0) {
            switch (keyCode) {
                case -6: // left soft key: pause, or try again after game over
                    System.out.println("i am here");
                    // During play this only toggles paused; after game over it restarts the run in
                    // place, since state is already 0 and the cleared specialPose lets paint()
                    // continue the run.
                    if (!Player.specialPose) {
                        if (!paused) {
                            paused = true;
                        } else if (paused) {
                            paused = false;
                        }
                    } else if (Player.specialPose) {
                        score = 0;
                        Player.specialPose = false;
                        reset();
                        Player.movingRight = false;
                        Player.movingLeft = false;
                        hero.reset();
                    }
                    this.repaint();
                    break;

                case -2: // down
                    // A slide can start only from running; releasing the key or the pointer turns
                    // it back into running.
                    if (!Player.specialPose && Player.running) {
                        Player.running = false;
                        Player.jumping = false;
                        Player.slipping = true;
                    }

                    overlay.moveFocus(false, false);
                    break;

                case -1: // up
                    // By Java precedence this reads (not specialPose and running) or distance past
                    // targetDistance, so during the rescue sequence a jump is always accepted,
                    // which is what the jump window in paint() needs.
                    if (!Player.specialPose && Player.running || targetDistance < distance) {
                        Player.jumping = true;
                        Player.running = false;
                        Player.slipping = false;
                    }
                    overlay.moveFocus(true, false);
                    break;

                case -3: // left
                    // Only sets the flag; keyReleased and pointerReleased clear it.
                    if (!Player.specialPose && Player.running)
                        Player.movingLeft = true;
                    break;

                case -4: // right
                    if (!Player.specialPose && Player.running)
                        Player.movingRight = true;
                    break;

                case -5: // select: enter a name for the score
                    if (Player.specialPose) {
                        // The name form has new OK and Cancel commands stored in the fields, so
                        // commandAction matches against these instances.
                        finalScore = (int) score;

                        Form form = new Form("");
                        // The name is limited to 15 characters.
                        nameField = new TextField("Enter your name: ", "", 15, TextField.ANY);
                        form.append(nameField);
                        okCommand = new Command("Ok", Command.OK, 2);
                        cancelCommand = new Command("Cancel", Command.CANCEL, 2);

                        form.addCommand(okCommand);
                        form.addCommand(cancelCommand);
                        form.setCommandListener(this);
                        RushOnRail.display.setCurrent(form);

                    }
                    break;
                case -7: // right soft key: back to the main menu after game over
                    System.out.println("i am here");
                    // After game over, clears the run the same way as try again and hands the
                    // display to the main menu canvas.
                    if (Player.specialPose) {
                        score = 0;
                        Player.specialPose = false;
                        reset();
                        Player.movingRight = false;
                        Player.movingLeft = false;
                        hero.reset();
                        RushOnRail.midlet.callMainCanvas();
                    }
                    this.repaint();
                    break;
            }
        } else if (state == -1) {
            // In the intro only the left soft key leaves, by switching to play; up and down scroll
            // the text and move the overlay's focus.
            switch (keyCode) {
                case -6:
                    state = 0;
                    break;
                case -7:
                    break;
                case -2:
                    System.out.println("Downnnnnnnnnnnnnnnnnnnnnnnnnnn");
                    introText.scrollDown();
                    overlay.moveFocus(false, true);
                    repaint();
                    break;
                case -1:
                    System.out.println("upppppppppppppppppppppppppp");
                    introText.scrollUp();
                    overlay.moveFocus(true, false);
                    repaint();
                    break;
                case -4:
                    break;
                case -3:
                    break;
            }
        }

    }

    /**
     * Releasing down ends a slide and returns to running. The left and right flags clear only if
     * the player is running at release, the same condition pointerReleased uses.
     */
    protected final void keyReleased(int keyCode) {
        if (state == 0) {
            switch (keyCode) {
                case -2:
                    if (!Player.specialPose && Player.slipping) {
                        Player.running = true;
                        Player.jumping = false;
                        Player.slipping = false;
                    }
                    break;
                case -3:
                    if (!Player.specialPose && Player.running)
                        Player.movingLeft = false;
                    break;
                case -4:
                    if (!Player.specialPose && Player.running)
                        Player.movingRight = false;
                    break;
            }
        }
    }

    /**
     * Touch mapping for play and the intro; each button is hit-tested with backImage's size. A tap
     * that matches no button in play still reaches overlay.pointerPressed at the end, while
     * matched buttons return before it.
     */
    protected final void pointerPressed(int x, int y) {
        if (state == 0) {

            // Stored so pointerDragged can tell a swipe up from a swipe down relative to where the
            // touch began.
            this.pressY = y;
            dragCount = 0;
            // pause / try again button
            if (x < backImage.getWidth() && y > screenHeight - backImage.getHeight()) {
                keyPressed(-6);
                this.repaint();
                return;
            }

            if (Player.specialPose) {
                // back button of gameover screen
                if (!RushOnRail.isNokiaAsha501() && x > screenWidth - backImage.getWidth() && y > screenHeight - backImage.getHeight()) {
                    System.out.println(" Touch On Back Button ");
                    keyPressed(-7);
                    this.repaint();
                    return;
                }

                // submit score on gameover screen
                if (x > (screenWidth / 2 - backImage.getWidth() / 2) && x < (screenWidth / 2 + backImage.getWidth() / 2) && y > (screenHeight - backImage.getHeight())) {
                    System.out.println(" Touch On ok Button ");
                    keyPressed(-5);
                    this.repaint();
                    return;
                }
            }

            // Taps below the top bar in the left or right quarter of the screen act as held
            // direction keys until pointerReleased clears them.
            if (x > 0 && x < screenWidth / 4 && y > topBarHeight && y < screenHeight) {

                keyPressed(-3);
            } else if (x > (screenWidth - screenWidth / 4) && x < screenWidth && y > topBarHeight && y < screenHeight) {
                keyPressed(-4);

            }
        }

        if (state == -1) {
            // In the intro the bottom-left play button starts the game.
            if (x < backImage.getWidth() && y > screenHeight - backImage.getHeight()) {
                state = 0;
                this.repaint();
                return;
            }
        }

        overlay.pointerPressed(x, y);


    }

    /**
     * Has no state check, so swipes also scroll the intro text through keyPressed. For example,
     * after a press at y 200, drag points at 190, 180, 170 and 160 send one up key on the fourth
     * event; pressY is not updated, so direction stays relative to the press point.
     */
    protected final void pointerDragged(int x, int y) {
        // vertical swipes in the middle of the screen act as up/down
        if (x > screenWidth / 4 && x < screenWidth * 3 / 4 && y > topBarHeight && y < screenHeight) {
            dragCount++;
            if (dragCount % 4 == 0) {
                if (pressY > y) {
                    keyPressed(-1);
                } else {
                    keyPressed(-2);
                }
            }
        }
    }

    /**
     * Lifting the pointer ends left or right movement and any slide, but only if the player is
     * running or slipping at that moment.
     */
    protected final void pointerReleased(int x, int y) {
        if (state == 0) {


            if (!Player.specialPose && Player.running && Player.movingRight == true) {
                Player.movingRight = false;
            }
            if (!Player.specialPose && Player.running && Player.movingLeft == true) {
                Player.movingLeft = false;
            }
            if (!Player.specialPose && Player.slipping) {
                Player.running = true;
                Player.jumping = false;
                Player.slipping = false;
            }
        }

    }

    /**
     * Returns to play; paint() calls it when the interstitial reports it is done.
     */
    public final void resume() {
        System.out.println("i am here");
        state = 0;
    }

    /**
     * Asks for a repaint outside the timer's schedule.
     */
    public final void refresh() {
        this.repaint();
    }

    /**
     * OK saves the score under the typed name, reloads the main canvas's score list and leaves for
     * the main menu; Cancel leaves without saving. Both clear the run in the same way as the soft
     * keys. The BACK command is tested separately and handled as the right soft key.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {

            String strName = nameField.getString();
            // An empty name is stored as "***".
            if (strName.length() == 0) {
                strName = "***";
            }
            System.out.println("strName " + strName);

            Record record = new Record(RushOnRail.midlet.mainCanvas);
            // The same name string is passed for both name arguments of saveScore.
            record.saveScore(finalScore, strName, strName);
            RushOnRail.midlet.mainCanvas.loadScores();

            // The canvas is made current again before the run is cleared, then callMainCanvas
            // switches away to the main menu.
            RushOnRail.display.setCurrent(this);

            nameField = null;
            score = 0;
            Player.specialPose = false;
            reset();
            Player.movingRight = false;
            Player.movingLeft = false;
            hero.reset();

            RushOnRail.midlet.callMainCanvas();

        } else if (c == cancelCommand) {

            score = 0;
            Player.specialPose = false;
            reset();
            Player.movingRight = false;
            Player.movingLeft = false;
            hero.reset();

            RushOnRail.midlet.callMainCanvas();
        }
        if (c == backCommand) {
            keyPressed(-7);

        }
    }
}
