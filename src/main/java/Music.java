/*
 * Keeps at most one Player, in the static player field: open replaces it, loop and start act on
 * it, and stop releases it and sets it to null, so later loop and start calls answer 0. Every
 * failure is caught, and a failed open leaves player null.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Plays the game's music through the host's javax.microedition.media; each call answers 1 when it
// worked and 0 when it did not, so the game goes on without sound
public class Music {

	public static Player player;

	// Stops and closes the music that plays, if any
	public static void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
			}
			// close runs even when stop threw, so the player is still released.
			player.close();
			player = null;
		}
	}

	// Creates a player for the resource "/" + name with the given content type
	public static int open(String name, String type) {
		try {
			player = Manager.createPlayer(Files.open("/" + name), type);
		} catch (Exception e) {
			player = null;
		}
		if (player != null) {
			return 1;
		}
		return 0;
	}

	// Sets how many times the music plays, -1 for ever
	public static int loop(int times) {
		if (player != null) {
			try {
				player.setLoopCount(times);
				return 1;
			} catch (Exception e) {
			}
		}
		return 0;
	}

	public static int start() {
		if (player != null) {
			try {
				player.start();
				return 1;
			} catch (Exception e) {
			}
		}
		return 0;
	}
}
