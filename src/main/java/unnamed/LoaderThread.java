package unnamed;

/**
 * Runs the load off the UI thread; stage 2 is used once the game is loaded, stage 1 otherwise, and any
 * failure clears and releases resources.
 */
final class LoaderThread extends Thread {

	private final boolean loaded;
	private final GameCanvas menu;

	LoaderThread(GameCanvas gameCanvas, boolean isLoaded) {
		menu = gameCanvas;
		loaded = isLoaded;
	}

	@Override
	public final void run() {
		try {
			if (!loaded) {
				GameCanvas.setLoadStage(menu, 1);
			} else {
				GameCanvas.setLoadStage(menu, 2);
			}
			GameCanvas.finishLoad(menu, loaded);
		} catch (Exception ex) {
			ex.printStackTrace();
			GameCanvas.onLoadFailed(menu);
			ResourceManager.clear();
			ResourceManager.release();
		}
	}
}
