import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Music of the game. Track n is resource 15360 + n (/res/id.wav); soundMode 1 means music on.
 * The store keeps added tracks by slot and the slot selected on each channel.
 */
public class GameMidlet {
	public static byte soundMode = 1;
	// 1 saves and reports progress at every round's end.
	public static int gameMode = 0;

	public BattleScene scene;
	public int musicId = 20;
	public Store store = new Store();
	public int playing = -1;
	private Player player;

	public GameMidlet(BattleScene scene) {
		this.scene = scene;
		// The title track sits on channel 0 until the title is left.
		store.add(musicId, 15380, 1, 0);
		store.select(0, musicId);
	}

	/** Plays the track selected on a channel of the store, if any. */
	public void play(int channel) {
		int slot = store.selected(channel);
		if (slot >= 0) {
			playTrack(slot);
		}
	}

	public void playTrack(int track) {
		stop();
		// An added slot uses its stored resource; any other track is 15360 + track, so track 5
		// plays /res/15365.wav.
		int resId = store.has(track) ? store.resource(track) : 15360 + track;
		// playing is set even when the resource is missing or fails to start.
		playing = track;
		try {
			InputStream in = GameMidlet.class.getResourceAsStream("/res/" + resId + ".wav");
			if (in != null) {
				player = Manager.createPlayer(in, "audio/x-wav");
				// A loop count of -1 repeats until the player is closed.
				player.setLoopCount(-1);
				player.start();
			}
		} catch (Throwable e) {
			System.out.println("music " + resId + ": " + e);
			player = null;
		}
	}

	public void stop() {
		playing = -1;
		if (player != null) {
			try {
				player.close();
			} catch (Throwable e) {
			}
			player = null;
		}
	}

	public void saveProgress() {
		scene.transferState((byte) 1);
	}

	public void reportProgress(int track) {
		// Plays only with music on.
		if (soundMode == 1) {
			playTrack(track);
		}
	}

	public static class Store {
		private Hashtable tracks = new Hashtable();
		private Hashtable channels = new Hashtable();

		/**
		 * loops and flags are not kept.
		 */
		public void add(int slot, int resId, int loops, int flags) {
			tracks.put(new Integer(slot), new Integer(resId));
		}

		public boolean has(int slot) {
			return tracks.get(new Integer(slot)) != null;
		}

		int resource(int slot) {
			// Throws for a slot never added; callers check has() first.
			return ((Integer) tracks.get(new Integer(slot))).intValue();
		}

		public void select(int channel, int slot) {
			channels.put(new Integer(channel), new Integer(slot));
		}

		int selected(int channel) {
			Integer slot = (Integer) channels.get(new Integer(channel));
			return slot == null ? -1 : slot.intValue();
		}

		public void reset(int channel) {
			channels.remove(new Integer(channel));
		}
	}
}
