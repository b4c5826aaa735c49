/*
 * Starts the game, loads map 12 and presses '3'. It then waits for t.hex's colour at the top left
 * before any test runs. Both tests only read what the script left behind, so their order does not
 * matter.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

// t.hex (test resources), started by opcode 43 from map 12's player on key '3'
public class ScriptTest {

	@BeforeClass
	public static void start() throws Exception {
		Emu.start();
		Emu.loadMap("12.nsr");
		Emu.press('3');
		Emu.until("t.hex's screen", () -> GameMain.dia == 3 && Emu.rgb(5, 5) == 0x000050);
	}

	@Test
	public void compileobjFillsStringsImagesAndCommands() throws Exception {
		// These strings, image names and command rows are what compileobj filled in from t.hex.
		assertEquals("a=a+i", GameMain.sl[3]);
		assertEquals("{}", GameMain.sl[11]);
		assertEquals("1.png", GameMain.imgname[2]);
		// Column 2 is "R@@BhOD@@": opcode 18, operand 64002, operand 4.
		assertEquals(18, GameMain.isc[0][2]);
		assertEquals(64002, GameMain.isc[1][2]);
		assertEquals(4, GameMain.isc[2][2]);
		// A column of one group leaves -1 as its second operand.
		assertEquals(-1, GameMain.isc[2][4]);
		assertEquals(GameMain.backImage.getWidth(), GameMain.invi[0]);
		assertEquals(GameMain.backImage.getHeight(), GameMain.invi[1]);
	}

	@Test
	public void commandsRunInOrder() throws Exception {
		// The loop adds 1 to 4; the if skips e=1 and the if-not lets f=1 run.
		assertEquals(10, Emu.var('a'));
		assertEquals(0, Emu.var('e'));
		assertEquals(1, Emu.var('f'));
		// Opcode 15 puts the words of two rows into ma.
		assertEquals(5, GameMain.ma[1][1]);
		assertEquals(6, GameMain.ma[2][1]);
		assertEquals(8, GameMain.ma[2][2]);
		// Opcode 20 reads g from its column, and 21 writes g+1 back there.
		assertEquals(43, GameMain.isc[2][13]);
		// Clear, rectangle, image and image region.
		assertEquals(0x00ff00, Emu.rgb(15, 15));
		assertEquals(Emu.RED, Emu.rgb(55, 55));
		assertEquals(Emu.GREEN, Emu.rgb(110, 20));
	}
}
