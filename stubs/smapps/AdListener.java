package smapps;

/**
 * Stand-in for the ad SDK's listener (the SDK is not in this project and no registry serves it).
 * The game canvas implements it: the SDK calls these when an interstitial closes and when its
 * state changes.
 */
public interface AdListener {

	/** The interstitial has closed: the game goes on. */
	void resume();

	/** The ads state has changed: the canvas repaints. */
	void refresh();
}
