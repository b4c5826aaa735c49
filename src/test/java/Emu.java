/*
 * Runs the MIDlet headless with the system class loader, so the tests read and write the same
 * GameMain statics that the game uses. Keys go as a press and a release through the display of the
 * running FW. until polls every 20 ms for up to 10 seconds.
 */
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the game in MicroEmulator as its host starts FW, and plays it with the phone's keys
class Emu {

	static final int UP = -1, DOWN = -2, FIRE = -5, STAR = 42, POUND = 35;

	static final int MENU = 0xaaa0b4, WHITE = 0xffffff, RED = 0xc80000, GREEN = 0x00c800;

	static void start() throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "FW"});
		until("the menu", () -> GameMain.dia == 9 && GameMain.ex == 0 && rgb(0, 0) == MENU);
	}

	// Writes a save of the map, as opening it would, then chooses Load Game in the menu
	static void loadMap(String name) throws Exception {
		GameMain.savegame(name);
		press(FIRE);
		until("the map view", () -> GameMain.dia == 0 && GameMain.ex == 1);
	}

	static void press(int code) throws Exception {
		hold(code, 150);
	}

	static void hold(int code, long ms) throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess(FW.fw).getDisplayAccess();
		display.keyPressed(code);
		Thread.sleep(ms);
		display.keyReleased(code);
		// The pause after the release gives the game's loop time to see the key up before the next
		// key comes.
		Thread.sleep(150);
	}

	static void until(String what, BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	static int rgb(int x, int y) {
		int[] pixel = new int[1];
		GameMain.backImage.getRGB(pixel, 0, 1, x, y, 1, 1);
		// getRGB gives ARGB, and the mask drops alpha so the result compares to the 0xRRGGBB
		// constants above.
		return pixel[0] & 0xffffff;
	}

	static int var(char name) {
		return GameMain.table[name - 'a'];
	}
}
