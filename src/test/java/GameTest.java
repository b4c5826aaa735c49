/*
 * Plays one session as a chain of steps whose names start with a, b, c and so on, so
 * NAME_ASCENDING runs them in that order. Each step begins from the state the one before it left,
 * so an early failure makes the later steps fail too. The emulator starts once for the class, and
 * the last step ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The shipped game: its menu, New Game with init.hex, the menu during a game, the listing and quitting.
// The steps play one game in order.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	static final int INIT = 0x142878;

	@BeforeClass
	public static void start() throws Exception {
		Emu.start();
	}

	@Test
	public void a_menuShowsAndMovesItsMarker() throws Exception {
		assertEquals(GameMain.canvas.getWidth(), GameMain.wid);
		// The marker stands beside Load Game, and DOWN moves it to New Game.
		Emu.until("the marker at Load Game", () -> Emu.rgb(12, 55) == Emu.WHITE);
		Emu.press(Emu.DOWN);
		Emu.until("the marker at New Game", () -> Emu.rgb(12, 75) == Emu.WHITE && Emu.rgb(12, 55) == Emu.MENU);
		Emu.press(Emu.UP);
		Emu.until("the marker at Load Game", () -> Emu.rgb(12, 55) == Emu.WHITE);
	}

	@Test
	public void b_loadGameWithoutSaveStaysInMenu() throws Exception {
		Emu.press(Emu.FIRE);
		// With no state change to wait for, a fixed sleep gives Load Game time to run before DOWN
		// is sent.
		Thread.sleep(800);
		Emu.press(Emu.DOWN);
		Emu.until("the marker at New Game", () -> Emu.rgb(12, 75) == Emu.WHITE);
		// dia still at 9 shows that the game never left the menu.
		assertEquals(9, GameMain.dia);
	}

	@Test
	public void c_newGameRunsInitHex() throws Exception {
		Emu.press(Emu.FIRE);
		Emu.until("init.hex's screen", () -> GameMain.dia == 3 && Emu.rgb(100, 200) == INIT);
		assertEquals(11, GameMain.isc[0][1]);
		assertEquals("cur.png", GameMain.imgname[0]);
		assertEquals("fontb.png", GameMain.imgname[1]);
	}

	@Test
	public void d_starOpensMenuAndContinueGoesBack() throws Exception {
		Emu.press(Emu.STAR);
		Emu.until("the menu", () -> GameMain.ex == 0 && Emu.rgb(0, 0) == Emu.MENU);
		// Continue is offered: the marker goes down to it.
		Emu.press(Emu.DOWN);
		// The menu lines are 20 pixels apart (55, 75, 95), so two DOWNs from Load Game put the
		// marker on the third line, Continue.
		Emu.press(Emu.DOWN);
		Emu.until("the marker at Continue", () -> Emu.rgb(12, 95) == Emu.WHITE);
		Emu.press(Emu.FIRE);
		Emu.until("init.hex's screen", () -> GameMain.ex == 1 && Emu.rgb(0, 0) == INIT);
	}

	@Test
	public void e_fiveInMenuOpensTheListing() throws Exception {
		Emu.press(Emu.STAR);
		Emu.until("the menu", () -> GameMain.ex == 0);
		Emu.press('5');
		Emu.until("the listing", () -> GameMain.dia == 5 && Emu.rgb(0, 0) == Emu.WHITE);
		assertEquals(0, GameMain.j);
		// UP at column 0 stays there.
		Emu.press(Emu.UP);
		Emu.press(Emu.DOWN);
		Emu.until("the listing scrolled", () -> GameMain.j > 0);
		Emu.press(Emu.STAR);
		Emu.until("the menu", () -> GameMain.ex == 0 && Emu.rgb(0, 0) == Emu.MENU);
		// Two DOWNs reach Continue again, and this time it returns to the listing, not to
		// init.hex, so Continue goes back to the view the menu was opened from.
		Emu.press(Emu.DOWN);
		Emu.press(Emu.DOWN);
		Emu.press(Emu.FIRE);
		Emu.until("the listing", () -> GameMain.ex == 1 && Emu.rgb(0, 0) == Emu.WHITE);
	}

	@Test
	public void f_holdingPoundEndsTheMidlet() throws Exception {
		// POUND is held for 300 ms instead of pressed, and the wait checks only that fw becomes
		// null, which destroyApp does.
		Emu.hold(Emu.POUND, 300);
		Emu.until("the MIDlet destroyed", () -> FW.fw == null);
	}
}
