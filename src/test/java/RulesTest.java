/*
 * Calls vv, rw, sobj and stalk directly from the test thread while the game waits in its menu.
 * eval stores each expression in sl[500] and passes vv the fixed argument 64500.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// The rules that scripts rest on: expressions (vv), words (rw) and collisions, checked while the
// game waits in its menu
public class RulesTest {

	@BeforeClass
	public static void start() throws Exception {
		Emu.start();
	}

	static int eval(String expression) throws Exception {
		GameMain.sl[500] = expression;
		return GameMain.vv(64500);
	}

	// Opcode 5 evaluates with prisv set, so the left side names the target.
	static int assign(String expression) throws Exception {
		GameMain.prisv = 1;
		return eval(expression);
	}

	@Test
	public void operatorsGroupToTheRight() throws Exception {
		// Right grouping: 10-3-2 is 10-(3-2) = 9, and 2*3+4 is 2*(3+4) = 14. Parentheses force
		// (2*3)+4 = 10.
		assertEquals(9, eval("10-3-2"));
		assertEquals(14, eval("2*3+4"));
		assertEquals(10, eval("(2*3)+4"));
		assertEquals(3, eval("7/2"));
		// The Java literal is the text 7\3, which gives 1, the remainder of 7 by 3. By the line
		// before, / truncates, so 7/2 = 3.
		assertEquals(1, eval("7\\3"));
		assertEquals(5, eval("^0-5"));
		assertEquals(42, eval(":label 42"));
	}

	@Test
	public void comparisonsGiveOneOrZero() throws Exception {
		assertEquals(1, eval("3&3"));
		assertEquals(0, eval("3!3"));
		assertEquals(1, eval("2<3"));
		assertEquals(0, eval("2>3"));
	}

	@Test
	public void randomStaysBelowItsLimit() throws Exception {
		for (int k = 0; k < 50; k++) {
			// The check accepts only 0, 1 or 2, and 50 draws make a value outside that range
			// likely to show.
			int r = eval("#3");
			assertTrue(r >= 0 && r < 3);
		}
	}

	@Test
	public void divisionByZeroThrows() throws Exception {
		try {
			eval("1/0");
		} catch (ArithmeticException e) {
			return;
		}
		throw new AssertionError("1/0 gave a value");
	}

	@Test
	public void assignmentsReachEachStore() throws Exception {
		assign("a=7");
		assertEquals(7, Emu.var('a'));
		assign("b=a+1");
		assertEquals(8, Emu.var('b'));
		assign("A[1,2]=5");
		assertEquals(5, GameMain.a[1][2]);
		assign("B[a,b]=6");
		// a = 7 and b = 8 from the lines above become the indices, so these assignments depend on
		// their own order.
		assertEquals(6, GameMain.b[7][8]);
		assign("[3,4]=b*2");
		assertEquals(16, GameMain.ma[3][4]);
		assertEquals(16, eval("[3,4]"));
		// The right side reads other stores without moving the target.
		assign("E=A[1,2]+B[7,8]");
		// A[1,2] = 5 and B[7,8] = 6 give 11.
		assertEquals(11, eval("E"));
		assign("A[2,2]=[3,4]");
		assertEquals(16, GameMain.a[2][2]);
		// With object 1's offset at 100, @1,2] addresses isc[2][102].
		GameMain.obji[1] = 100;
		assign("@1,2]=9");
		assertEquals(9, GameMain.isc[2][102]);
		assertEquals(10, eval("@1,2]+1"));
	}

	@Test
	public void rwSplitsWordsAtSpaces() throws Exception {
		assertEquals("34", GameMain.rw("  12  34 ", 2));
		// Past the last word comes the last word, and a blank line gives "".
		assertEquals("34", GameMain.rw("12 34", 9));
		assertEquals("", GameMain.rw("   ", 1));
	}

	@Test
	public void collisionsCompareStrictly() throws Exception {
		// Object 1 at (100, 50) and object 2 at (119, 59), both 40x40.
		GameMain.obji[1] = 200;
		GameMain.obji[2] = 210;
		int[] fields = {100, 50, 40, 40, 119, 59, 40, 40};
		for (int k = 0; k < 4; k++) {
			GameMain.isc[2][201 + k] = fields[k];
			GameMain.isc[2][211 + k] = fields[4 + k];
		}
		// sobj allows |dx| up to 19 and |dy| up to 9 for a width of 40.
		assertEquals(1, GameMain.sobj(2, 1));
		GameMain.isc[2][211] = 120;
		assertEquals(0, GameMain.sobj(2, 1));
		GameMain.isc[2][211] = 119;
		GameMain.isc[2][212] = 60;
		assertEquals(0, GameMain.sobj(2, 1));
		// stalk counts a point on an edge as outside.
		assertEquals(1, GameMain.stalk(101, 89, 1));
		assertEquals(0, GameMain.stalk(100, 60, 1));
		assertEquals(0, GameMain.stalk(120, 90, 1));
	}
}
