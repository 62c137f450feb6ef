package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.control.VolumeControl;

import com.sensiblemobiles.RushOnRail.RushOnRail;

/**
 * Plays one short sound, loaded from the MIDlet's resources. Where the phone makes no player for
 * the sound's type, play does nothing.
 */
final class SoundPlayer {

	/** Volume level, 0 to 100. */
	int volume = 100;

	private final RushOnRail midlet;

	private javax.microedition.media.Player player;

	SoundPlayer(RushOnRail midlet) {
		this.midlet = midlet;
	}

	void load(String path, String type) {
		try {
			player = Manager.createPlayer(midlet.getClass().getResourceAsStream(path), type);
			player.prefetch();
		} catch (Exception e) {
			// Any failure, including no player for the type, leaves player null, and play then
			// does nothing.
			player = null;
		}
	}

	void play(int loops, int level) {
		if (player == null) {
			return;
		}
		try {
			// Stopping and rewinding first lets play restart a sound that is still going.
			player.stop();
			player.setMediaTime(0);
			player.setLoopCount(loops);
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			// Some players have no VolumeControl. On those, the level is not set.
			if (control != null) {
				control.setLevel(level);
			}
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
