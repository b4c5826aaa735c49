/*
 * Runs one dialog from start to end. It loads map 12 from a save and presses key '2'. It then
 * checks pixels of the back image and the wrapped choice texts, and finally checks that the pick
 * set variable q. Every wait goes through Emu.until, so a game that stalls fails after ten seconds
 * instead of hanging.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Map 12's dialog (test resources) on key '2': background, portrait, a timed page, then two choices
public class DialogTest {

	@Test
	public void choiceLeadsToItsTargetAndTheScriptGoesOn() throws Exception {
		Emu.start();
		Emu.loadMap("12.nsr");
		Emu.press('2');
		Emu.until("the dialog view", () -> GameMain.dia == 2);
		// Background (29) at the top left, the portrait's frame (30), the page in the lower half.
		Emu.until("the background", () -> Emu.rgb(5, 5) == Emu.RED);
		assertEquals(0x3c3c46, Emu.rgb(8, 50));
		assertEquals(Emu.WHITE, Emu.rgb(100, 200));
		// After the 300 ms page come the choices, wrapped with their targets.
		Emu.until("the choices", () -> GameMain.isc[0][GameMain.ei] == 33);
		assertEquals("Pick", GameMain.scm[0]);
		assertEquals("^", GameMain.scm[1]);
		assertEquals("Yes", GameMain.scm[2]);
		assertEquals("# 25", GameMain.scm[3]);
		assertEquals("# 29", GameMain.scm[6]);
		// After a page, keys count once none is held. DOWN moves the cursor as far as the last
		// line, and FIRE takes the choice below it: No.
		Emu.until("no key held", () -> GameMain.keyh == 0);
		Emu.hold(Emu.DOWN, 500);
		assertTrue(GameMain.kur > 3);
		Emu.press(Emu.FIRE);
		// Both conditions must hold, so q is not read while dia has not yet returned to 0.
		Emu.until("the map view after the dialog", () -> Emu.var('q') != 0 && GameMain.dia == 0);
		assertEquals(2, Emu.var('q'));
	}
}
