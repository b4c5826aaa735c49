/*
 * Checks music on one map. Key '4' starts a player, and Sound off in the menu must close it. Sound
 * on followed by Continue must start a new player. Key '5' must not stall the script when the WAV
 * cannot play. The last check is skipped by assumption on machines where javax.sound can open a
 * Clip line.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;

import org.junit.Assume;
import org.junit.Test;

// Map 12's music (test resources): key '4' plays m.mid for ever, key '5' plays w.wav once then sets q=3
public class MusicTest {

	static boolean playing() {
		// STARTED rather than just a non-null player, so the wait ends only once start has taken
		// effect.
		return Music.player != null && Music.player.getState() == Player.STARTED;
	}

	@Test
	public void musicPlaysAndTheMenuSwitchesIt() throws Exception {
		Emu.start();
		Emu.loadMap("12.nsr");
		Emu.press('4');
		Emu.until("m.mid playing", MusicTest::playing);
		assertEquals("m.mid", GameMain.mus);
		Player first = Music.player;
		// Sound off in the menu stops it.
		Emu.press(Emu.STAR);
		Emu.until("the menu", () -> GameMain.ex == 0);
		Emu.press(Emu.UP);
		Emu.press(Emu.FIRE);
		Emu.until("the music stopped", () -> GameMain.zvuk == 0 && Music.player == null);
		assertEquals(Player.CLOSED, first.getState());
		// Sound on, then Continue: the last music starts again.
		Emu.press(Emu.FIRE);
		Emu.press(Emu.DOWN);
		Emu.press(Emu.DOWN);
		Emu.press(Emu.DOWN);
		Emu.press(Emu.FIRE);
		Emu.until("m.mid playing again", MusicTest::playing);
		// A new Player object, because stop closed the first one and dropped it.
		assertNotSame(first, Music.player);
		// A WAV where no audio line can take it: no player, and the script goes on.
		Emu.press('5');
		Emu.until("the script after the music", () -> Emu.var('q') == 3);
		Assume.assumeFalse("this machine has an audio line", hasClipLine());
		assertNull(Music.player);
	}

	static boolean hasClipLine() {
		try {
			AudioSystem.getLine(new DataLine.Info(Clip.class, new AudioFormat(8000, 8, 1, false, false)));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
