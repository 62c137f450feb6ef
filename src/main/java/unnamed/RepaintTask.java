package unnamed;

import java.util.TimerTask;

/**
 * Timer task that repaints the canvas while it is not paused.
 */
final class RepaintTask extends TimerTask {
	
	private RailCanvas canvas;
	
	public RepaintTask(RailCanvas canvas) {
		this.canvas = canvas;
	}
	
	public final void run() {
		// The timer keeps firing while paused, and only the repaint request is skipped.
		if (!canvas.paused) {
			canvas.repaint();
		}
	}
}
