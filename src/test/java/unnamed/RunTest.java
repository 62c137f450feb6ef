/*
 * Tests each part of a run, starting from Game.run and feeding the canvas the key codes it reads:
 * -1 up, -2 down, -3 left, -4 right, -5 select, and -6 and -7 for the left and right soft keys.
 * Each tick is one off-screen paint, and the tests set fields through reflection to place cutters,
 * bridges and coins exactly where they are needed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.sensiblemobiles.RushOnRail.RushOnRail;

/** The run, driven tick by tick through the MIDlet's own canvas. */
public class RunTest {

	@Test
	public void controlsMoveJumpSlideAndPause() {
		RailCanvas canvas = Game.run();
		Player runner = canvas.player;
		canvas.keyPressed(-4);
		Game.tickClear(canvas, 20);
		int right = runner.playerX;
		Game.tickClear(canvas, 1);
		assertEquals(right, runner.playerX);
		// Holding right stops the runner within 10 pixels of 95% of the width, less its sprite
		// width.
		assertTrue(right < Scenery.percentOf(canvas.getWidth(), 95) - runner.sprite.getWidth() + 10);
		canvas.keyReleased(-4);
		canvas.keyPressed(-3);
		Game.tickClear(canvas, 20);
		canvas.keyReleased(-3);
		// Holding left stops it within 10 pixels of 12% of the width.
		assertTrue(runner.playerX <= Scenery.percentOf(canvas.getWidth(), 12) && runner.playerX > Scenery.percentOf(canvas.getWidth(), 12) - 10);

		int rest = runner.playerY;
		canvas.keyPressed(-1);
		Game.tickClear(canvas, 10);
		assertTrue(Player.jumping && runner.playerY < rest);
		Game.tickClear(canvas, 30);
		// Forty ticks after up, the jump is over and the runner is back at its resting height.
		assertTrue(Player.running && runner.playerY == rest);

		canvas.keyPressed(-2);
		Game.tickClear(canvas, 10);
		assertTrue(Player.slipping && !Player.running);
		canvas.keyReleased(-2);
		Game.tickClear(canvas, 1);
		assertTrue(Player.running && !Player.slipping);

		// The left soft key toggles the pause; serviceRepaints carries out the repaint that the
		// key requests.
		canvas.keyPressed(-6);
		assertTrue(canvas.paused);
		canvas.keyPressed(-6);
		assertFalse(canvas.paused);
		canvas.serviceRepaints();
	}

	@Test
	public void coinBatchesKeepComingAndACollectedCoinAddsFiveHundred() {
		RailCanvas canvas = Game.run();
		// The run stays short of its end sequence while the batches go by.
		canvas.player.playerY = 1000;
		Scenery[] coins = (Scenery[]) Game.get(canvas, "coins");
		for (int batch = 0; batch < 3; batch++) {
			// Setting the distance to 0 on every tick keeps the end sequence away, and clearing
			// the cutter keeps the run alive.
			Game.until(() -> {
				Game.set(canvas, "cutter", null);
				canvas.distance = 0;
				Game.tick(canvas, 1);
				return coins[0] != null;
			});
			// Each batch starts 15% down the screen, the first coin lowest.
			assertEquals(Scenery.percentOf(canvas.getHeight(), 15), coins[0].scrollY);
			Game.until(() -> {
				Game.set(canvas, "cutter", null);
				canvas.distance = 0;
				Game.tick(canvas, 1);
				// Ten free slots again means the whole batch has left the rail.
				return Game.get(canvas, "freeCoinSlots").equals(10);
			});
		}

		// The same resting height that Hero.reset sets.
		canvas.player.playerY = canvas.getHeight() - canvas.player.sprite.getHeight() * 3 / 2;
		Game.toFirstRunFrame(canvas);
		double score = Game.score();
		// A coin 20 pixels below the runner's y overlaps it; the slot count is lowered to 9 to
		// match this one coin.
		coins[0] = new Scenery(canvas.getWidth(), canvas.getHeight(), canvas.player.playerY + 20, 0);
		Game.set(canvas, "freeCoinSlots", 9);
		Game.tick(canvas, 1);
		assertNull(coins[0]);
		// 510 is the coin's 500 plus the tick's usual 10.
		assertEquals(score + 510, Game.score(), 0);
		assertNotNull(((Popup[]) Game.get(canvas, "popups"))[0]);
	}

	@Test
	public void theCutterEndsTheRunUnlessJumpedOver() {
		RailCanvas canvas = Game.run();
		canvas.keyPressed(-1);
		Game.tickClear(canvas, 2);
		// The runner is two ticks into a jump when the cutter arrives at its height.
		Game.set(canvas, "cutter", new Cutter(canvas.getWidth(), canvas.getHeight(), canvas, canvas.player.playerY));
		Game.tick(canvas, 1);
		assertFalse(Player.specialPose);
		Game.tickClear(canvas, 30);

		Game.toFirstRunFrame(canvas);
		Game.set(canvas, "cutter", new Cutter(canvas.getWidth(), canvas.getHeight(), canvas, canvas.player.playerY));
		Game.tick(canvas, 1);
		assertTrue(Player.specialPose);
		assertEquals(1, Player.state);
		// Two more ticks after the fall bring the canvas to the board state, 0.
		Game.tick(canvas, 2);
		assertEquals(0, canvas.state);
		// The board shows the slip pose, whose frames are 30% of the screen wide.
		assertEquals(Scenery.percentOf(canvas.getWidth(), 30), canvas.player.sprite.getWidth());
	}

	@Test
	public void bridgesComeFromTenThousandPointsAndOnlyASlideGoesUnder() {
		RailCanvas canvas = Game.run();
		int rest = canvas.player.playerY;
		canvas.player.playerY = 1000;
		Game.tickClear(canvas, 1);
		// At 9000 points a passing cutter brings no bridge; at 10010 it does.
		Game.set(null, "score", 9000.0);
		Game.set(canvas, "cutter", new Cutter(canvas.getWidth(), canvas.getHeight(), canvas, canvas.getHeight() * 3 / 4 + 20));
		Game.tick(canvas, 1);
		assertNull(Game.get(canvas, "bridge"));
		Game.set(null, "score", 10010.0);
		Game.set(canvas, "cutter", new Cutter(canvas.getWidth(), canvas.getHeight(), canvas, canvas.getHeight() * 3 / 4 + 20));
		Game.tick(canvas, 1);
		assertNotNull(Game.get(canvas, "bridge"));

		canvas.player.playerY = rest;
		canvas.keyPressed(-2);
		passBridge(canvas);
		assertFalse(Player.specialPose);
		canvas.keyReleased(-2);
		Game.toFirstRunFrame(canvas);
		passBridge(canvas);
		assertTrue(Player.specialPose);
		assertEquals(1, Player.state);
	}

	/** A bridge low on the screen: one tick draws it over the runner, the next checks them. */
	private static void passBridge(RailCanvas canvas) {
		Game.set(canvas, "cutter", null);
		// Ten pixels above the runner's y, so the two overlap.
		Game.set(canvas, "bridge", new Bridge(canvas.getWidth(), canvas.getHeight(), canvas, 0, canvas.player.playerY - 10));
		Game.tick(canvas, 2);
	}

	@Test
	public void theEndSequenceGoesOnAfterAJumpAndEndsTheRunWithout() {
		RailCanvas canvas = Game.run();
		Hero hero = (Hero) Game.get(canvas, "hero");
		Game.set(null, "score", 5000.0);
		// Going past the target distance starts the end sequence, and hero.frame counts its ticks.
		canvas.distance = canvas.targetDistance + 1;
		Game.until(() -> {
			Game.tickClear(canvas, 1);
			return hero.frame == 15;
		});
		// Up at frame 15 catches the rope, and the frames from 21 to 35 are spent on it.
		canvas.keyPressed(-1);
		java.util.Set<Integer> ropeFrames = new java.util.TreeSet<>();
		Game.until(() -> {
			Game.tickClear(canvas, 1);
			if (hero.frame > 20 && hero.frame <= 35) {
				ropeFrames.add(canvas.player.sprite.getFrame());
			}
			return canvas.distance < canvas.targetDistance;
		});
		// On the rope the runner goes through the three frames of its rope strip.
		assertEquals("[0, 1, 2]", ropeFrames.toString());
		assertFalse(Player.specialPose);
		// The catch starts a new stretch through Hero.reset: the distance is back under a fresh
		// target, and the score is kept.
		assertTrue(canvas.distance < canvas.targetDistance && canvas.targetDistance >= 200);
		assertTrue(Game.score() > 5000);

		canvas.distance = canvas.targetDistance + 1;
		Game.until(() -> {
			Game.tickClear(canvas, 1);
			return Player.specialPose;
		});
		// A missed rope ends the run with state 2, where the cutter and the bridge both give 1.
		assertEquals(2, Player.state);
	}

	@Test
	public void theBoardTriesAgainOrGoesBackToTheMenu() {
		RailCanvas canvas = Game.run();
		Game.set(null, "score", 3000.0);
		Player.specialPose = true;
		// On the board the left soft key starts over. The repaint that follows runs one tick, so
		// the distance and the score may already be 1 and 10.
		canvas.keyPressed(-6);
		canvas.serviceRepaints();
		assertFalse(Player.specialPose);
		assertTrue(canvas.distance <= 1 && Game.score() <= 10);

		Player.specialPose = true;
		// The right soft key on the board goes back to the menu.
		canvas.keyPressed(-7);
		Game.until(() -> Game.current() == RushOnRail.midlet.mainCanvas);
		assertSame(RushOnRail.midlet.mainCanvas, Game.current());
	}
}
