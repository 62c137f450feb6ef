package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import com.sensiblemobiles.RushOnRail.RushOnRail;

/**
 * Starts the MIDlet once in MicroEmulator's headless host (its classes are the tests' own) and
 * drives its screens from the test thread: keys go to the canvases' handlers and each game tick is
 * one paint into an off-screen image.
 */
final class Game {

	private static Image screen;

	/** What the start showed. */
	static Displayable firstScreen;

	static synchronized void start() {
		if (RushOnRail.midlet == null) {
			// Only the first start launches the host. Later tests reuse the running MIDlet,
			// because the static midlet field stays set.
			Headless.main(new String[] {"--usesystemclassloader", RushOnRail.class.getName()});
		}
		// The MIDlet starts on the host's own thread, so the test waits until a screen is current.
		until(() -> RushOnRail.midlet != null && RushOnRail.display.getCurrent() != null);
		if (screen == null) {
			firstScreen = current();
			// Made once. Every tick paints into it.
			screen = Image.createImage(176, 220);
		}
	}

	static Displayable current() {
		return RushOnRail.display.getCurrent();
	}

	static void until(BooleanSupplier condition) {
		// Fails after 10 seconds, polling every 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The main menu, reached through the game's own way back from the game-over board. */
	static GameCanvas menu() {
		start();
		if (current() instanceof RailCanvas) {
			RailCanvas canvas = (RailCanvas) current();
			// Puts the canvas on its game-over board, where the right soft key leads back to the
			// menu.
			canvas.state = 0;
			Player.specialPose = true;
			canvas.keyPressed(-7);
		}
		until(() -> current() == RushOnRail.midlet.mainCanvas);
		return RushOnRail.midlet.mainCanvas;
	}

	/** Play on the menu, up to the intro; the canvas's own repaint timer is stopped. */
	static RailCanvas intro() {
		menu().keyPressed(-6);
		until(() -> current() instanceof RailCanvas);
		RailCanvas canvas = (RailCanvas) current();
		((Timer) get(canvas, "timer")).cancel();
		canvas.serviceRepaints();
		return canvas;
	}

	/** A run just started with the left soft key, with no coin on the rail. */
	static RailCanvas run() {
		RailCanvas canvas = intro();
		canvas.keyPressed(-6);
		// Cleared so that ticks advance the run, whatever state the key left it in.
		canvas.paused = false;
		clearCoins(canvas);
		return canvas;
	}

	static void tick(RailCanvas canvas, int ticks) {
		for (int i = 0; i < ticks; i++) {
			canvas.paint(screen.getGraphics());
		}
	}

	/** Ticks with nothing on the rail: no cutter comes down and no coin batch starts. */
	static void tickClear(RailCanvas canvas, int ticks) {
		for (int i = 0; i < ticks; i++) {
			set(canvas, "cutter", null);
			set(canvas, "bridge", null);
			clearCoins(canvas);
			tick(canvas, 1);
		}
	}

	/**
	 * Ticks until the runner shows the first frame of its run strip, which it keeps for three more
	 * ticks. MicroEmulator's pixel-level collision throws for any other frame of a one-row strip.
	 */
	static void toFirstRunFrame(RailCanvas canvas) {
		int last = canvas.player.sprite.getFrame();
		// If the sprite is already on frame 0, this first ticks it off that frame. It then stops
		// on the first frame of a fresh cycle.
		while (last == 0 || canvas.player.sprite.getFrame() != 0) {
			last = canvas.player.sprite.getFrame();
			tickClear(canvas, 1);
		}
	}

	static void clearCoins(RailCanvas canvas) {
		Arrays.fill((Scenery[]) get(canvas, "coins"), null);
		set(canvas, "freeCoinSlots", 10);
		set(canvas, "coinCount", 0);
	}

	static double score() {
		// score is static, so it is read with a null target.
		return (Double) get(null, "score");
	}

	static Object get(Object target, String name) {
		try {
			return field(name).get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object target, String name, Object value) {
		try {
			field(name).set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(String name) throws NoSuchFieldException {
		// Only fields of RailCanvas can be reached through get and set.
		Field field = RailCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** The strings the menu draws, in order. */
	static List<String> texts(GameCanvas menu) {
		final List<String> texts = new ArrayList<>();
		// A stub Graphics that records only drawString. Every other call the menu makes does
		// nothing.
		menu.paint(new Graphics() {
			public void setColor(int rgb) {
			}

			public void setFont(Font font) {
			}

			public void fillRect(int x, int y, int width, int height) {
			}

			public void drawString(String text, int x, int y, int anchor) {
				texts.add(text);
			}
		});
		return texts;
	}
}
