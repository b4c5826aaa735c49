/*
 * Loads map 12 once for the class, and its steps run in name order over that same game, each
 * starting where the one before it ended.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Map 12 (test resources): Load Game opens it from the save; its player walks right until a wall,
// object 1 walks down until a wall, and object 2 stays out of sight. Key '1' opens map 13 by opcode 44.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapTest {

	static final int SKY = 0x64ffff, BLUE = 0x0000c8;

	@BeforeClass
	public static void start() throws Exception {
		Emu.start();
		Emu.loadMap("12.nsr");
	}

	/**
	 * Reads value k of an object from isc[2], starting at that object's offset in obji. The waits
	 * and the camera check below show that field(0, 1) and field(0, 2) follow the player's x and
	 * y.
	 */
	static int field(int obj, int k) {
		return GameMain.isc[2][GameMain.obji[obj] + k];
	}

	@Test
	public void a_loadGameOpensTheSavedMap() throws Exception {
		assertEquals(12, GameMain.mapname);
		assertEquals("1.png", GameMain.imgname[0]);
		assertEquals("cur.png", GameMain.imgname[3]);
		assertEquals(3, GameMain.objcount);
		assertEquals(39, GameMain.obji[1]);
		assertEquals(1, GameMain.objd[2]);
		assertEquals("13.nsr", GameMain.sl[1]);
		assertEquals(44, GameMain.isc[0][15]);
	}

	@Test
	public void b_objectsMoveOverWalkableTilesAndStopAtWalls() throws Exception {
		// The player crosses tiles of kind 1, 5 and 4 and stops on entering the wall at x = 3.
		Emu.until("the player at the wall", () -> field(0, 1) == 81);
		Emu.until("object 1 at the wall", () -> field(1, 2) == 100);
		// The extra 200 ms checks that the objects stay where they stopped and don't pass the
		// wall.
		Thread.sleep(200);
		assertEquals(81, field(0, 1));
		assertEquals(15, field(0, 2));
		assertEquals(45, field(1, 1));
		// Object 2 lies far off the screen and never runs.
		assertEquals(0, Emu.var('z'));
	}

	@Test
	public void c_cameraFollowsThePlayerAndTilesAreDrawn() throws Exception {
		Emu.until("the camera on the player", () -> GameMain.xx == 81 && GameMain.yy == 15);
		// Tile (i, j) is drawn at (i*30 - 81 + 88, j*30 - 15 + 110).
		Emu.until("the wall tile", () -> Emu.rgb(110, 140) == Emu.RED);
		assertEquals(Emu.GREEN, Emu.rgb(80, 170));
		assertEquals(BLUE, Emu.rgb(20, 110));
		assertEquals(SKY, Emu.rgb(2, 110));
		int animated = Emu.rgb(80, 140);
		// Tile (2, 1) switches between two colours, so either may be on screen when it is read.
		assertTrue(animated == 0xc8c800 || animated == 0x00c8c8);
	}

	@Test
	public void d_opcode44OpensAMapAndLoadGameReopensIt() throws Exception {
		Emu.press('1');
		Emu.until("map 13", () -> GameMain.mapname == 13 && GameMain.dia == 0);
		assertEquals(1, GameMain.objcount);
		assertEquals(30, field(0, 1));
		Emu.press(Emu.STAR);
		Emu.until("the menu", () -> GameMain.ex == 0);
		// Setting mapname to -1 makes the next wait prove that Load Game loaded map 13 again, not
		// that mapname kept its old value.
		GameMain.mapname = -1;
		Emu.press(Emu.FIRE);
		Emu.until("map 13 again", () -> GameMain.mapname == 13 && GameMain.dia == 0 && GameMain.ex == 1);
		// The game goes on: the map view draws again.
		Emu.until("the map drawn", () -> Emu.rgb(100, 100) == Emu.GREEN);
	}
}
