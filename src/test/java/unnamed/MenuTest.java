/*
 * Drives the shared MIDlet that Game.start brings up once, so the record store, the menu and the
 * game canvas carry over from one test to the next. Each test reaches its screen through the Game
 * helpers, pressing keys and reading what the menu draws.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.sensiblemobiles.RushOnRail.Record;
import com.sensiblemobiles.RushOnRail.RushOnRail;

/** The start, the main menu, the load and the high scores, as the MIDlet runs them. */
public class MenuTest {

	@Test
	public void startShowsTheMenuWithTheSavedScoresBestFirst() {
		Game.start();
		assertSame(RushOnRail.midlet.mainCanvas, Game.firstScreen);
		// These scores join any that earlier tests saved, so the checks below look only at the top
		// entry and at the order.
		Record record = new Record(RushOnRail.midlet.mainCanvas);
		record.saveScore(700, "Low", "Low");
		record.saveScore(990700, "High", "High");
		// What startApp builds: a menu that reads the scores saved before it.
		List<String> texts = Game.texts(new GameCanvas(RushOnRail.midlet));
		assertEquals("HIGH SCORES", texts.get(0));
		assertEquals(java.util.Arrays.asList("High", "990700"), texts.subList(1, 3));
		// texts holds the title, then name and score pairs, then Play and Exit. Scores sit at
		// indexes 2, 4, 6 and onward, and each must be no greater than the one before it.
		for (int i = 4; i < texts.size() - 2; i += 2) {
			assertTrue(Integer.parseInt(texts.get(i - 2)) >= Integer.parseInt(texts.get(i)));
		}
		assertEquals(java.util.Arrays.asList("Play", "Exit"), texts.subList(texts.size() - 2, texts.size()));
	}

	@Test
	public void playReachesTheIntroAndTheLeftSoftKeyStartsTheRun() {
		RailCanvas canvas = Game.intro();
		assertEquals(-1, canvas.state);
		canvas.keyPressed(-6);
		assertEquals(0, canvas.state);
		double score = Game.score();
		Game.tickClear(canvas, 3);
		// Three clear ticks add exactly 30, so a running tick adds 10 to the score.
		assertEquals(score + 30, Game.score(), 0);
	}

	@Test
	public void theNameFormSavesTheScoreThatTheMenuThenLists() {
		assertEquals("7130", saveFromBoard(7130, "Zoe").get(0));
		List<String> texts = saveFromBoard(7120, "");
		// An empty name is looked up under "***" in the list.
		assertEquals("7120", texts.get(texts.indexOf("***") + 1));
	}

	private static List<String> saveFromBoard(int score, String name) {
		RailCanvas canvas = Game.run();
		// Sets the canvas's static score. specialPose stands for the game-over board, from which
		// select (-5) opens the name form.
		Game.set(null, "score", (double) score);
		Player.specialPose = true;
		canvas.keyPressed(-5);
		Game.until(() -> Game.current() instanceof Form);
		Form form = (Form) Game.current();
		((TextField) form.get(0)).setString(name);
		// Calls the OK command's handler directly, as a press of that command would.
		canvas.commandAction((Command) Game.get(canvas, "okCommand"), form);
		Game.until(() -> Game.current() == RushOnRail.midlet.mainCanvas);
		List<String> texts = Game.texts(RushOnRail.midlet.mainCanvas);
		// The returned list starts just after the saved name, so index 0 is its score.
		return texts.subList(texts.indexOf(name.length() == 0 ? "***" : name) + 1, texts.size());
	}

	@Test
	public void aFailedLoadReturnsToTheMenuAndTheNextPlayLoadsAgain() throws Exception {
		GameCanvas menu = Game.menu();
		java.lang.reflect.Field loaded = GameCanvas.class.getDeclaredField("railCanvas");
		loaded.setAccessible(true);
		// With no game canvas, the next Play loads the game from the start.
		loaded.set(menu, null);
		RailCanvas.coinImages = null;
		menu.keyPressed(-6);
		// The failed load gives the coin table back as a fresh array, and that is what the test
		// waits for.
		Game.until(() -> RailCanvas.coinImages != null);
		assertSame(menu, Game.current());
		RailCanvas canvas = Game.intro();
		assertTrue(canvas != null && RailCanvas.coinImages[4] != null);
	}
}
