package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import com.sensiblemobiles.RushOnRail.Fonts;
import com.sensiblemobiles.RushOnRail.Record;
import com.sensiblemobiles.RushOnRail.RushOnRail;

/**
 * The main menu: the saved high scores, best first, with Play on the left soft key and Exit on the
 * right one (or a touch on their labels). Play loads the game on a LoaderThread.
 */
public final class GameCanvas extends Canvas {

	/** How many of the best scores the menu lists. */
	private static final int SHOWN_SCORES = 5;

	private final RushOnRail midlet;

	private RailCanvas railCanvas;

	/** 0 while the menu shows; otherwise the stage of the load under way. */
	private int loadStage;

	private Vector scoreNames = new Vector();

	private Vector scoreValues = new Vector();

	public GameCanvas(RushOnRail midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		loadScores();
	}

	/** Reads the saved scores again, best first. */
	public void loadScores() {
		Vector names = new Vector();
		Vector values = new Vector();
		try {
			RecordStore store = RecordStore.openRecordStore(Record.STORE, true);
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
				int value = in.readInt();
				int at = 0;
				// Insertion sort: skip every score that is at least as large. The list stays best
				// first, and equal scores keep store order. Reading 300, 500, 400 gives [300],
				// then [500, 300], then [500, 400, 300].
				while (at < values.size() && ((Integer) values.elementAt(at)).intValue() >= value) {
					at++;
				}
				values.insertElementAt(new Integer(value), at);
				// The name is read after the score, the order Record writes them in. It goes to
				// the same index, so the two vectors stay parallel.
				names.insertElementAt(in.readUTF(), at);
			}
			records.destroy();
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These are assigned even after a failed read, so the menu shows whatever was read before
		// the failure.
		scoreNames = names;
		scoreValues = values;
		repaint();
	}

	protected void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		Font font = Fonts.textFont;
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		g.setColor(0xFFFFFF);
		g.setFont(font);
		if (loadStage > 0) {
			g.drawString("Loading... " + loadStage, width / 2, height / 2, Graphics.HCENTER | Graphics.BASELINE);
			return;
		}
		g.drawString("HIGH SCORES", width / 2, font.getHeight(), Graphics.HCENTER | Graphics.TOP);
		for (int i = 0; i < scoreNames.size() && i < SHOWN_SCORES; i++) {
			// Rows start three lines down, below the title, which sits one line down.
			int y = (i + 3) * font.getHeight();
			g.drawString((String) scoreNames.elementAt(i), 10, y, Graphics.LEFT | Graphics.TOP);
			g.drawString(scoreValues.elementAt(i).toString(), width - 10, y, Graphics.RIGHT | Graphics.TOP);
		}
		g.drawString("Play", 2, height - 2, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("Exit", width - 2, height - 2, Graphics.RIGHT | Graphics.BOTTOM);
	}

	protected void keyPressed(int keyCode) {
		// -6 is taken as the left soft key and -7 as the right one, matching the Play and Exit
		// labels.
		if (keyCode == -6) {
			play();
		} else if (keyCode == -7) {
			exit();
		}
	}

	protected void pointerPressed(int x, int y) {
		// Only touches in the bottom two text lines count, and only in the outer thirds near the
		// Play and Exit labels.
		if (y > getHeight() - 2 * Fonts.textFont.getHeight()) {
			if (x < getWidth() / 3) {
				play();
			} else if (x > getWidth() * 2 / 3) {
				exit();
			}
		}
	}

	private void play() {
		if (loadStage == 0) {
			// railCanvas != null tells the load that the game already exists, so finishLoad only
			// shows it again.
			new LoaderThread(this, railCanvas != null).start();
		}
	}

	private void exit() {
		if (loadStage == 0) {
			midlet.notifyDestroyed();
		}
	}

	static void setLoadStage(GameCanvas menu, int stage) {
		menu.loadStage = stage;
		menu.repaint();
	}

	/**
	 * Shows the game at its intro. The first load creates the game canvas, and only then its
	 * images, which are sized from the screen the canvas has set; a later one shows it again.
	 */
	static void finishLoad(GameCanvas menu, boolean loaded) {
		if (!loaded) {
			menu.railCanvas = new RailCanvas(menu.midlet);
			RailCanvas.loadImages();
		}
		// -1 is the intro state the game opens in.
		menu.railCanvas.state = -1;
		menu.loadStage = 0;
		RushOnRail.display.setCurrent(menu.railCanvas);
	}

	/** Back to the menu; the next Play loads the game anew. */
	static void onLoadFailed(GameCanvas menu) {
		// With no canvas, the next Play passes loaded as false, so finishLoad builds the canvas
		// and its images again.
		menu.railCanvas = null;
		menu.loadStage = 0;
		RushOnRail.display.setCurrent(menu);
		menu.repaint();
	}
}
