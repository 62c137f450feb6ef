package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import smapps.AdListener;

/**
 * Stand-in for the ad SDK's manager (the SDK is not in this project and no registry serves it).
 * It shows no ads: its bars are 0 high, draw paints nothing and no interstitial is shown. There is
 * no ad server: fetch returns nothing, so the ads switch that AdsTask runs leaves ads off.
 */
public final class AdsManager {

	private static AdsManager instance;

	/** The ad server's last reply; AdsTask clears it before each fetch. */
	String response;

	String adsNetworkId = "0";

	private boolean adsEnabled;

	private final AdListener listener;

	private AdsManager(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the one manager; the first call starts the ads switch, a thread running AdsTask.
	 */
	public static AdsManager getInstance(MIDlet midlet, int width, int height, Canvas canvas,
			AdListener listener, boolean rfwp) {
		if (instance == null) {
			instance = new AdsManager(listener);
			new Thread(new AdsTask(instance, null)).start();
		}
		return instance;
	}

	/** There is no ad server here, so no request has a reply. */
	static byte[] fetch(AdsManager owner, String url, Hashtable params) {
		return null;
	}

	static String readSetting(AdsManager owner) {
		return "";
	}

	static String buildUrl(AdsManager owner) {
		return "";
	}

	static int counter() {
		return 0;
	}

	static int appId(AdsManager owner) {
		return 0;
	}

	static void setAdsEnabled(AdsManager owner, boolean enabled) {
		new ToggleThread(owner, enabled).start();
	}

	static void toggle(AdsManager owner, boolean enabled) {
		owner.adsEnabled = enabled;
		owner.listener.refresh();
	}

	static boolean canShow(AdsManager owner) {
		return owner.adsEnabled;
	}

	public int getTopHeight() {
		return 0;
	}

	public int getBottomHeight() {
		return 0;
	}

	public void setInterstitial(boolean interstitial) {
	}

	public void setFocused(boolean focused) {
	}

	public void attach(Canvas canvas) {
	}

	public void draw(Graphics g, int x, int y) {
	}

	/** No interstitial is shown, so the game goes straight on. */
	public boolean drawInterstitial(Graphics g) {
		return false;
	}

	public void keyPressed(int keyCode) {
	}

	public void moveFocus(boolean up, boolean wrap) {
	}

	public void pointerPressed(int x, int y) {
	}
}
