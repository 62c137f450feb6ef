package unnamed;

/**
 * Runs the load off the UI thread; stage 2 is used when happy is set, stage 1 otherwise, and any
 * failure clears and releases resources.
 */
final class LoaderThread extends Thread {

	private final boolean happy;
	private final GameCanvas g;

	LoaderThread(GameCanvas gameCanvas, boolean isHappy) {
		g = gameCanvas;
		happy = isHappy;
	}

	@Override
	public final void run() {
		try {
			if (!happy) {
				GameCanvas.setLoadStage(g, 1);
			} else {
				GameCanvas.setLoadStage(g, 2);
			}
			GameCanvas.finishLoad(g, happy);
		} catch (Exception ex) {
			ex.printStackTrace();
			GameCanvas.onLoadFailed(g);
			ResourceManager.clear();
			ResourceManager.release();
		}
	}
}
