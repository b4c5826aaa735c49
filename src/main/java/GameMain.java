/*
 * Runs a tile-map game whose behaviour comes from script files. compileobj loads a ".hex" file
 * into the string list sl and the command table isc. runobje and the dialog loop in gameLoop then
 * step through isc columns by opcode, and basic evaluates the expressions that operands point to
 * in sl. All state lives in static fields shared by every method, so ii, dia, run, keyp and the
 * drawing offsets xx, yy, cx, cy are read and changed across calls. run calls gameLoop, which
 * allocates the tables, shows menu, then repeats frames until '#' is held, choosing the map,
 * dialog, script or listing view by dia; naekran paces each frame to 33 ms.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public class GameMain extends GameCanvas implements Runnable {

	/**
	 * Source for the '#' random operator in basic.
	 */
	public static Random rng;

	public static Image backImage;

	public static GameMain canvas;

	public static Graphics graphics;

	/**
	 * Last pressed key, kept after release; menu reads and clears it, so one press moves the menu
	 * cursor only once.
	 */
	public static int keyCode;

	/**
	 * Key held right now, or 0 after any release; the frame code polls it.
	 */
	public static int keyPress;

	/**
	 * Command table of 8 rows by 1025 columns: row 0 holds each column's opcode and rows 1 to 7
	 * its operands. Row 2 also holds object data, since object n keeps x, y, width, height, a
	 * direction and a step at columns obji[n]+1 to obji[n]+6.
	 */
	public static int[][] isc;

	public static int ch;

	public static String abc;

	/**
	 * Map layer read from the .nsr file: the tile index drawn at each cell.
	 */
	public static int[][] a;

	/**
	 * Second map layer, the tile kind: kind 2 is drawn over objects, kinds 4 and 5 animate, and op
	 * 39 moves an object only over kinds 1, 4 and 5.
	 */
	public static int[][] b;

	/**
	 * Tile animation counter, 0 to 15, stepped once per drawn map frame.
	 */
	public static int an;

	public static int ind;

	/**
	 * Column of the command being run; compileobj also sets it so showmessage can draw progress.
	 */
	public static int ii;

	public static int exc;

	public static int cp;

	/**
	 * Loop limits for ops 18 and 19, with cper holding each loop's variable and teki its start
	 * column; nf indexes all three from 1, so the nine slots hold eight nesting levels.
	 */
	public static int[] count;

	public static int[] cper;

	public static int dt;

	/**
	 * Screen offset added to world coordinates when drawing: half the screen in map mode, 0 in
	 * script mode.
	 */
	public static int cx;

	public static int cy;

	/**
	 * Mode the game loop dispatches on: 0 map, 2 dialog, 3 full-screen script, 5 command listing,
	 * and 9 before any game, which hides the menu's last item. Other values are held only while a
	 * map loads or a dialog is built.
	 */
	public static int dia;

	/**
	 * Column ending the current dialog block: its first op 33, 14 or 34.
	 */
	public static int ei;

	public static int ex;

	public static int fps;

	/**
	 * Total for the progress bar; compileobj reads it from the first line of the .hex file.
	 */
	public static int gauge;

	public static int fr;

	public static int hei;

	/**
	 * Screen height in 30-pixel tiles, rounded down; w is the width.
	 */
	public static int h;

	/**
	 * Object whose script runs in mode 3.
	 */
	public static int gi;

	public static int i;

	public static int ik;

	/**
	 * Image cache of 64 slots: name here, last-use time in imgmil and the Image in imgdata. An
	 * empty name marks a free slot, and imgmil -9 marks an image to load again on next use.
	 */
	public static String[] imgname;

	public static int[] imgmil;

	public static Image[] imgdata;

	public static int imc;

	public static int imi;

	public static int imname;

	public static int ip;

	/**
	 * Values of uppercase variables C to Z at index letter minus 67; C and D are set to the screen
	 * width and height whenever a script or map loads.
	 */
	public static int[] invi;

	public static String[] invs;

	public static int invv;

	/**
	 * Strings from the .hex file starting at index 1: expressions, texts and file names. Operand
	 * values of 64000 and up refer to entry value minus 64000.
	 */
	public static String[] sl;

	/**
	 * Set to 1 before a statement is evaluated so basic remembers the variable or cell being
	 * assigned.
	 */
	public static int prisv;

	public static int ope;

	/**
	 * Kind of target basic last read: 0 lowercase, 1 ma, 2 a, 3 b, 4 uppercase, 5 object field.
	 */
	public static int msv;

	public static int iy;

	public static int keyp;

	/**
	 * Nonzero while a key taken by op 41 or 42 is still held; it forces keyp to 0 until no key is
	 * down.
	 */
	public static int keyh;

	public static int j;

	public static int kp;

	public static int kn;

	/**
	 * 33 by 33 grid filled by op 15 and read or written by basic's bare [x,y] form.
	 */
	public static int[][] ma;

	public static int kst;

	public static int kur;

	public static int mapname;

	public static int maph;

	public static int mapw;

	public static int nf;

	public static String musica;

	public static String mus;

	/**
	 * Number of entries in the object list; entry 0 is the object the map camera follows.
	 */
	public static int objcount;

	public static Image nullImage;

	/**
	 * Start column of each object's script, which is also the base of its fields in row 2 of isc.
	 */
	public static int[] obji;

	public static int[] objd;

	public static int oi;

	public static int oby;

	public static int oh;

	/**
	 * Column recorded by op 20 for each lowercase variable, written back by op 21.
	 */
	public static int[] posit;

	public static int ply;

	public static int ox;

	public static int ow;

	public static int oy;

	/**
	 * -1 until object 0 has been run in the current map frame.
	 */
	public static int p1d;

	public static int p1;

	public static int p2;

	public static int scripthex;

	/**
	 * 1 keeps runobje's loop going; 0 and 2 both end it.
	 */
	public static int run;

	public static RecordStore rs;

	public static int px;

	public static int py;

	public static InputStream res;

	/**
	 * Wrapped dialog lines: " " marks an unused row, "^" starts an answer block and "# n" ends it
	 * with its target column n.
	 */
	public static String[] scm;

	public static int si;

	public static int scroll;

	/**
	 * Last lowercase variable read while prisv was 1; op 18 takes it as the loop variable.
	 */
	public static int tper;

	public static int[] table;

	public static String sour;

	public static int sm;

	public static int time;

	public static int[] teki;

	/**
	 * Indexes from the last [x,y] or @ read; xm1 and ym1 keep those of an assignment's target.
	 */
	public static int xm;

	/**
	 * Set by naekran when a frame ran past 33 ms; the drawing steps are skipped while it is 1.
	 */
	public static int wait;

	public static int w;

	public static int wid;

	public static int x1;

	public static int x2;

	public static int ym;

	public static int xm1;

	/**
	 * World point drawn at the screen offset cx, cy; in map mode it is object 0's x.
	 */
	public static int xx;

	public static int y1;

	public static int y2;

	public static int ym1;

	/**
	 * Object whose dialog op 27 started last; 999 matches no object, so any object's dialog can
	 * start.
	 */
	public static int zo;

	public static int yy;

	public static int zvuk;

	public GameMain() {
		// Passing false keeps the keyPressed and keyReleased callbacks, which feed keyCode and
		// keyPress.
		super(false);
		super.setFullScreenMode(true);
	}

	public void paint(Graphics g) {
		// Anchor 20 is TOP | LEFT, as in every drawing call of this class.
		g.drawImage(backImage, 0, 0, 20);
	}

	public void run() {
		// Any exception, including a script's division by zero, ends the thread with its text at the
		// top of the screen.
		try {
			gameLoop();
		} catch (Exception ee) {
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, backImage.getWidth(), 30);
			graphics.setColor(255, 255, 255);
			graphics.drawString(ee.toString(), 0, 0, 20);
			canvas.repaint();
		}
	}

	public void keyPressed(int code) {
		keyCode = code;
		keyPress = code;
	}

	public void keyReleased(int code) {
		// Clears on any release, even while another key is still down.
		keyPress = 0;
	}

	public static void cln() throws Exception {
		fr = Lib_memory.free();
		if (fr < 80000) {
			Lib_memclean.clean();
		}
	}

	// Drops one cached large image per call once it has not been used for 9 seconds
	public static void climg() throws Exception {
		// Wraps to slot 0 at the first unused name or at 63, so repeated calls cycle only over
		// loaded slots.
		if (imgname[imi].compareTo("") == 0 || imi >= 63) {
			imi = 0;
		}
		// Slots 0 to 3 and images 30 pixels high or less are never dropped. Subtracting
		// int-truncated times still gives the right small gap across a wraparound. A dropped slot
		// keeps its name, so getim can load it again.
		if ((int) System.currentTimeMillis() - imgmil[imi] > 9000 && imi > 3 && imgdata[imi].getHeight() > 30) {
			imgmil[imi] = -9;
			imgdata[imi] = nullImage;
		}
		imi++;
	}

	public static int htoi(String h) throws Exception {
		// Three base-64 digits, each the Files.charAt result minus 64, with position 2 most
		// significant. Digits 1, 2, 3 at positions 2, 1, 0 give 1*4096 + 2*64 + 3 = 4227. Digits 0
		// to 63 give 0 to 262143, which covers the 64000-and-up sl references.
		return 4096 * (Files.charAt(h, 2) - 64) + 64 * (Files.charAt(h, 1) - 64) + Files.charAt(h, 0) - 64;
	}

	// Shows the frame if it came early and then waits out the 33 ms frame time; a late frame is flagged for skipping
	public static void naekran() throws Exception {
		fps = 1000 / (fps + 1);
		int done = 0;
		wait = 0;
		// On the first call there is no earlier frame, so the frame is shown without waiting.
		if (time == 0) {
			time = (int) System.currentTimeMillis();
			done = 1;
		}
		fps = (int) System.currentTimeMillis() - time;
		// A frame that took 20 ms is shown and then spun out for 13 ms more; one that took 40 ms
		// is not shown and sets wait, so the next frame's drawing is skipped.
		if (fps < 33) {
			canvas.repaint();
			canvas.serviceRepaints();
			climg();
			cln();
		} else {
			done = 1;
			wait = 1;
		}
		while (done == 0) {
			fps = (int) System.currentTimeMillis() - time;
			if (fps >= 33) {
				done = 1;
			}
		}
		// Taken after the wait, so the next frame is measured from here.
		time = (int) System.currentTimeMillis();
	}

	public static void showmessage(String m) throws Exception {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, wid, 30);
		graphics.setColor(255, 255, 255);
		graphics.drawRect(10, 15, 106, 12);
		// gauge is split into 20 parts and each finished part adds 5 pixels. With gauge 1023 each
		// part is 51, and ii 255 gives 5 parts, a 25-pixel bar; below 20 the step is 0 and the bar
		// stays empty.
		int step = gauge / 20;
		if (step > 0) {
			step = ii / step;
		}
		graphics.fillRect(13, 19, step * 5, 6);
		climg();
		canvas.repaint();
		canvas.serviceRepaints();
	}

	public static void imginit() throws Exception {
		for (int slot = 0; slot <= 63; slot++) {
			imgname[slot] = "";
			imgdata[slot] = nullImage;
			imgmil[slot] = -9;
		}
		Lib_memclean.clean();
	}

	public static int img(String s) throws Exception {
		int result = 0;
		Lib_memclean.clean();
		int found = 0;
		// The search stops at the first slot named s; an empty slot met first is named s and
		// loaded, then matched in the same pass. Only slots 0 to 61 are searched, and 0 is
		// returned when none matches.
		for (int slot = 0; found == 0 && slot < 62; slot++) {
			if (imgname[slot].compareTo("") == 0) {
				imgname[slot] = s;
				result = slot;
				imgdata[slot] = Image.createImage("/" + s);
				// Images 30 pixels high or less are marked -9, so getim loads them again on first
				// use.
				if (imgdata[slot].getHeight() > 30) {
					imgmil[slot] = (int) System.currentTimeMillis();
				} else {
					imgmil[slot] = -9;
				}
			}
			if (imgname[slot].compareTo(s) == 0) {
				result = slot;
				found = 1;
			}
		}
		return result;
	}

	public static void getim(int imageId) throws Exception {
		// Slots from 4 up get a fresh time on every use, which keeps climg from dropping them
		// while in use; slots 0 to 3 are only reloaded when marked -9.
		if (imageId > 3) {
			if (imgmil[imageId] == -9) {
				imgdata[imageId] = Image.createImage("/" + imgname[imageId]);
				imgmil[imageId] = (int) System.currentTimeMillis();
				Lib_memclean.clean();
			} else {
				imgmil[imageId] = (int) System.currentTimeMillis();
			}
		} else if (imgmil[imageId] == -9) {
			imgdata[imageId] = Image.createImage("/" + imgname[imageId]);
			imgmil[imageId] = (int) System.currentTimeMillis();
			Lib_memclean.clean();
		}
	}

	// Returns the space-separated word with the given 1-based number
	public static String rw(String line, int wordNum) throws Exception {
		// A blank line gives "", and a word number past the last word gives the last word. The
		// Files.charAt results are compared with 32, the space code.
		int wordIndex = 0;
		int len = line.length();
		int done = 0;
		int pos = -1;
		String word = "";
		// For "  12 34" and word 2, the first loop stops at position 2, the outer loop collects
		// "12", skips the space, then collects "34".
		do {
			pos++;
		} while (Files.charAt(line, pos) == 32 && pos < len);
		if (pos >= len) {
			done = 1;
		}
		if (done == 0) {
			do {
				word = "";
				do {
					word = word + (char) Files.charAt(line, pos);
					if (++pos >= len) {
						done = 1;
					}
				} while (Files.charAt(line, pos) != 32 && pos < len);
				do {
					if (++pos >= len) {
						done = 1;
					}
				} while (Files.charAt(line, pos) == 32 && pos < len);
			} while (++wordIndex != wordNum && done != 1);
		}
		return word;
	}

	public static void get() throws Exception {
		// Past the end ch becomes 41, ')', which basic treats as a terminator, so every expression
		// ends with its string.
		if (ind <= sour.length() - 1) {
			ch = Files.charAt(sour, ind);
		} else {
			ch = 41;
		}
		ind++;
	}

	// Evaluates the script expression in sour from position ind
	public static int basic() throws Exception {
		// Each binary operator returns the value so far combined with a recursive call that reads
		// the rest, so all operators share one precedence and group to the right: "2*3+4" gives
		// 2*(3+4) = 14 and "10-3-2" gives 10-(3-2) = 9. A call ends at ')', ',', '.', ']' or the
		// string's end.
		int saveVar = 0;
		int result = 0;
		get();
		while (true) {
			if (ch <= 32) {
				get();
				continue;
			}
			// Lowercase letters read table; under prisv the letter is kept as the assignment
			// target and as tper.
			if (ch >= 97 && ch <= 122) {
				if (prisv == 1) {
					saveVar = ch;
					tper = ch;
				}
				result = table[ch - 97];
				get();
			} else if (ch >= 65 && ch <= 90) {
				// 'A' and 'B' only choose grid a or b for a following [x,y]; C to Z read invi.
				if (ch == 65) {
					msv = 2;
				} else if (ch == 66) {
					msv = 3;
				} else {
					msv = 4;
					if (prisv == 1) {
						saveVar = ch;
					}
					result = invi[ch - 67];
				}
				get();
			} else if (ch >= 48 && ch <= 57) {
				// Digits accumulate onto the current result, so a number should start a term.
				do {
					result = result * 10 + ch - 48;
					get();
				} while (ch >= 48 && ch <= 57);
			} else {
				if (ch == 41 || ch == 44 || ch == 46 || ch == 93) {
					return result;
				}
				if (ch == 61) {
					// prisv is cleared before the right side is read, so its variables cannot
					// replace the remembered target. The right side starts with no store, as vv
					// does, and the target's store is restored after it.
					if (msv > 0) {
						prisv = 0;
						int store = msv;
						msv = 0;
						result = basic();
						msv = store;
					}
					if (msv == 1) {
						ma[xm1][ym1] = result;
						msv = 0;
						return result;
					}
					if (msv == 2) {
						a[xm1][ym1] = result;
						msv = 0;
						return result;
					}
					if (msv == 3) {
						b[xm1][ym1] = result;
						msv = 0;
						return result;
					}
					if (msv == 5) {
						isc[3 - 1][obji[xm1] + ym1] = result;
						msv = 0;
						return result;
					}
					if (msv == 4) {
						invi[saveVar - 67] = result;
						msv = 0;
						return result;
					}
					// Lowercase target: the right side's value goes to the variable, while the
					// value returned is the one read before '='. For "a=5", 'a' is read, then 5 is
					// stored.
					prisv = 0;
					table[saveVar - 97] = basic();
					return result;
				}
				if (ch == 35) {
					// The mask clears the sign bit, so "#6" gives 0 to 5; a zero limit throws, and
					// run() shows the exception.
					int limit = basic();
					result = (rng.nextInt() & -1 >>> 1) % limit;
				} else if (ch == 94) {
					result = Math.abs(basic());
				} else {
					if (ch == 43) {
						return result + basic();
					}
					if (ch == 45) {
						return result - basic();
					}
					if (ch == 42) {
						return result * basic();
					}
					if (ch == 47) {
						return result / basic();
					}
					if (ch == 92) {
						return result % basic();
					}
					if (ch == 38) {
						if (result == basic()) {
							return 1;
						}
						return 0;
					}
					if (ch == 33) {
						if (result != basic()) {
							return 1;
						}
						return 0;
					}
					if (ch == 60) {
						if (result < basic()) {
							return 1;
						}
						return 0;
					}
					if (ch == 62) {
						if (result > basic()) {
							return 1;
						}
						return 0;
					}
					if (ch == 91) {
						// "A[2,3]" reads a[2][3]: the first call stops at ',', the second at ']'.
						// Under prisv, "A[2,3]=7" keeps 2 and 3 in xm1, ym1, then '=' stores 7
						// into a[2][3]. Without a letter the grid is ma.
						xm = basic();
						ym = basic();
						if (prisv == 1) {
							xm1 = xm;
							ym1 = ym;
						}
						get();
						if (msv == 2) {
							result = a[xm][ym];
						} else if (msv == 3) {
							result = b[xm][ym];
						} else {
							msv = 1;
							result = ma[xm][ym];
						}
					} else if (ch == 64) {
						// "@n,k]" reads field k of object n, column obji[n]+k of row 2.
						xm = basic();
						ym = basic();
						if (prisv == 1) {
							xm1 = xm;
							ym1 = ym;
						}
						get();
						result = isc[3 - 1][obji[xm] + ym];
						msv = 5;
					} else if (ch == 40) {
						// The inner call consumes the ')', and get reads the character after it.
						result = basic();
						get();
					} else if (ch == 58) {
						// ':' starts a label; it and the letters, digits and underscores after it
						// are skipped.
						do {
							get();
						} while ((ch >= 48 && ch <= 57) || (ch >= 97 && ch <= 122) || ch == 95);
					} else {
						get();
					}
				}
			}
		}
	}

	// Values from 64000 up refer to expression strings in sl
	public static int vv(int code) throws Exception {
		msv = 0;
		int result;
		// vv(12) gives 12, while vv(64003) evaluates sl[3]. msv is cleared so a target left by the
		// previous expression does not apply.
		if (code < 64000) {
			result = code;
		} else {
			sour = new String(sl[code - 64000]);
			ind = 0;
			result = basic();
		}
		return result;
	}

	public static void reg(int img, int destX, int destY, int srcX, int srcY, int width, int height) throws Exception {
		getim(img);
		// Clipping to the destination box and offsetting the whole image copies one region: source
		// (60,18) drawn at (5,10) places the image at (-55,-8).
		graphics.setClip(destX, destY, width, height);
		graphics.drawImage(imgdata[img], destX - srcX, destY - srcY, 20);
		graphics.setClip(0, 0, wid, hei);
	}

	public static void drw(int img, int destX, int destY) throws Exception {
		getim(img);
		graphics.drawImage(imgdata[img], destX, destY, 20);
	}

	public static int music(String name, int times) throws Exception {
		int result = 0;
		int opened = 0;
		mus = new String(name);
		// mus is recorded even with sound off, so menu can start it later. Names with none of the
		// four extensions are not opened.
		if (zvuk == 1) {
			Music.stop();
			result = 0;
			if (name.indexOf(".mid") > 0) {
				opened = Music.open(name, "audio/midi");
			} else if (name.indexOf(".wav") > 0) {
				opened = Music.open(name, "audio/x-wav");
			} else if (name.indexOf(".mp3") > 0) {
				opened = Music.open(name, "audio/mpeg");
			} else if (name.indexOf(".au") > 0) {
				opened = Music.open(name, "audio/basic");
			}
			// The bitwise & evaluates all three calls, so loop and start run even after a failed
			// open.
			if ((opened & Music.loop(times) & Music.start()) != 0) {
				result = 1;
			}
		}
		return result;
	}

	public static int key(int code) throws Exception {
		int result;
		// Compares with the translated code in keyp, not a raw key code.
		if (code == keyp) {
			result = 1;
		} else {
			result = 0;
		}
		return result;
	}

	public static void resetscr() throws Exception {
		for (int row = 1; row <= 8; row++) {
			for (int col = 0; col <= 1024; col++) {
				isc[row - 1][col] = 0;
			}
		}
		for (int k = 0; k <= 512; k++) {
			sl[k] = "";
		}
		Lib_memclean.clean();
	}

	public static int fed(int pos) throws Exception {
		// Scans row 0 forward for opcode 34; fgo does the same for 46 and returns the next column.
		// Past column 1020 a message is shown and the scan goes on.
		do {
			if (++pos > 1020) {
				showmessage("Не найден Endial");
			}
		} while (isc[1 - 1][pos] != 34);
		return pos;
	}

	public static int fgo(int pos) throws Exception {
		do {
			if (++pos > 1020) {
				showmessage("Не найден gameover");
			}
		} while (isc[1 - 1][pos] != 46);
		return pos + 1;
	}

	// Loads "/<name>.hex": expression strings, images, the command table and, when scripthex is 1, the object list
	public static void compileobj(String s) throws Exception {
		showmessage("\u041a\u043e\u043c\u043f\u0438\u043b\u044f\u0446\u0438\u044f \u043e\u0431\u044a\u0435\u043a\u0442\u0430 " + s);
		if (run == 1) {
			// The loading steps below call showmessage, which needs no running script.
			run = 0;
		}
		ind = 1;
		gauge = 1023;
		String letters = new String("abcdefghijklmnopqrstuvwxyz");
		int k = -1;
		do {
			k++;
			// Clears the lowercase variables a to z.
			table[Files.charAt(letters, k) - 97] = 0;
		} while (k < 25);
		Lib_memclean.clean();
		int lineNum = 0;
		res = Files.open("/" + s + ".hex");
		// File layout: the progress total, then sl lines from 1 up to a "{}" line (which is stored
		// too), image names, command lines, and with scripthex 1 an object list, each list ending
		// at "{}".
		gauge = Files.parseInt(Files.readLine(res));
		do {
			lineNum++;
			sl[lineNum] = Files.readLine(res);
		} while (sl[lineNum].compareTo("{}") != 0);
		showmessage("SL completed");
		// Script images go into slots from 2 up; slot also advances on the "{}" line.
		int slot = 2;
		String line;
		do {
			line = new String(Files.readLine(res));
			if (line.compareTo("{}") != 0) {
				imgname[slot] = line;
				imgdata[slot] = Image.createImage("/" + imgname[slot]);
				if (imgdata[slot].getHeight() > 30) {
					imgmil[slot] = (int) System.currentTimeMillis();
				} else {
					imgmil[slot] = -9;
				}
			}
			slot++;
		} while (line.compareTo("{}") != 0);
		showmessage("IMG completed");
		int row = -1;
		String code;
		do {
			row++;
			code = new String(Files.readLine(res));
			// Preset so rows with fewer than three codes keep -1 in row 2.
			isc[3 - 1][row] = -1;
			if (code.compareTo("{}") != 0) {
				int pos = 0;
				do {
					int first = Files.charAt(code, pos);
					pos++;
					int second = Files.charAt(code, pos);
					pos++;
					int third = Files.charAt(code, pos);
					pos++;
					// Each three-character code fills the next row: after the first code pos is 3,
					// giving row 0, after the second 6, giving row 1, so up to 8 codes fill one
					// column.
					isc[pos / 3 - 1][row] = htoi("" + (char) first + (char) second + (char) third);
				} while (pos < code.length());
			}
			ii = row;
			showmessage("");
		} while (code.compareTo("{}") != 0);
		if (scripthex == 1) {
			int obj = 0;
			String entry;
			do {
				entry = new String(Files.readLine(res));
				showmessage(entry);
				if (entry.compareTo("{}") != 0) {
					// Each entry is two numbers: the object's start column and its objd value.
					obji[obj] = Files.parseInt(rw(entry, 1));
					objd[obj] = Files.parseInt(rw(entry, 2));
				}
				obj++;
			} while (entry.compareTo("{}") != 0);
			// Counts the entries before "{}".
			objcount = obj - 1;
		}
		Files.close(res);
		showmessage("Compiled");
		Lib_memclean.clean();
		ind = 1;
	}

	public static void compileobjects() throws Exception {
		// Holds dia at 88 while loading, away from every mode the game loop runs.
		dia = 88;
		for (int k = 0; k <= 63; k++) {
			obji[k] = 0;
			objd[k] = 0;
		}
		Lib_memclean.clean();
		resetscr();
		oi = 0;
		// C and D hold the screen width and height for scripts.
		invs[67 - 67] = "WID";
		invi[67 - 67] = backImage.getWidth();
		invs[68 - 67] = "HEI";
		invi[68 - 67] = backImage.getHeight();
		compileobj("" + mapname);
		Lib_memclean.clean();
	}

	public static void savegame(String name) throws Exception {
		rs = Store.open("save");
		// Each save adds two records, then writes the map file name into record 1, which loadgame
		// reads when more than one record exists.
		Store.count(rs);
		Store.add(rs, "0");
		Store.add(rs, "0");
		Store.set(rs, name, 1);
		Store.close(rs);
	}

	public static void openmap(String name) throws Exception {
		String letters = new String("CDEFGHIJKLMNOPQRSTUVWXYZ");
		int k = -1;
		do {
			k++;
			// Clears the 24 uppercase slots C to Z.
			invs[Files.charAt(letters, k) - 67] = "";
			invi[Files.charAt(letters, k) - 67] = 0;
		} while (k < 23);
		int len = name.length();
		int pos = 0;
		String mapTitle = "";
		// Drops the last four characters: "12.nsr" gives "12", so mapname is 12 and the files read
		// are "/12.nsr" and "/12.hex".
		do {
			mapTitle = mapTitle + (char) Files.charAt(name, pos++);
		} while (pos < len - 4);
		showmessage(mapTitle);
		Thread.sleep(500);
		imginit();
		mapname = Files.parseInt(mapTitle);
		savegame(name);
		res = Files.open("/" + mapname + ".nsr");
		imname = Files.readByte(res);
		mapw = Files.readByte(res);
		maph = Files.readByte(res);
		// The bounds are inclusive, so (mapw+1)*(maph+1) byte pairs are read, column by column;
		// drawing uses only cells below mapw and maph.
		for (int x = 0; x <= mapw; x++) {
			for (int y = 0; y <= maph; y++) {
				a[x][y] = Files.readByte(res);
				b[x][y] = Files.readByte(res);
			}
		}
		Files.close(res);
		Lib_memclean.clean();
		showmessage("\u041a\u0430\u0440\u0442\u0430 \u0417\u0430\u0433\u0440\u0443\u0436\u0435\u043d\u0430");
		// After imginit these fill slots 0 to 3 in order: slot 0 is the tileset reg(0, ...) draws
		// from, slots 1 and 2 the fonts of drtext, slot 3 the dialog cursor.
		ope = img(imname + ".png");
		ope = img("fontb.png");
		ope = img("fonts.png");
		ope = img("cur.png");
		scripthex = 1;
		compileobjects();
		dia = 0;
		run = 1;
	}

	public static int sobj(int obj1, int obj2) throws Exception {
		int result = 0;
		// Both limits come from obj2's width: with width 40 the x positions must differ by under
		// 20 and the y positions by under 10.
		if (Math.abs(isc[3 - 1][obji[obj1] + 1] - isc[3 - 1][obji[obj2] + 1]) < isc[3 - 1][obji[obj2] + 3] / 2
				&& Math.abs(isc[3 - 1][obji[obj1] + 2] - isc[3 - 1][obji[obj2] + 2]) < isc[3 - 1][obji[obj2] + 3] / 4) {
			result = 1;
		}
		return result;
	}

	public static int stalk(int x, int y, int obj) throws Exception {
		int result = 0;
		// Strict bounds: for x 10 and width 20 only x 11 to 29 is inside, so edges do not count.
		if (x > isc[3 - 1][obji[obj] + 1] && x < isc[3 - 1][obji[obj] + 1] + isc[3 - 1][obji[obj] + 3]
				&& y > isc[3 - 1][obji[obj] + 2] && y < isc[3 - 1][obji[obj] + 2] + isc[3 - 1][obji[obj] + 4]) {
			result = 1;
		}
		return result;
	}

	// '$' switches between the two glyph rows of the font
	public static void drtext(int destX, int destY, String line, int font) throws Exception {
		int pos = 0;
		int column = 0;
		int row = 0;
		do {
			// Glyphs start at '!', code 33, each 10 by 18 pixels in the font strip.
			int glyph = Files.charAt(line, pos) - 33;
			if (Files.charAt(line, pos) == 36) {
				if (row == 1) {
					row = 0;
				} else {
					row = 1;
				}
			}
			if (Files.charAt(line, pos) != 36) {
				if (font == 1) {
					// Glyphs are 10 wide but placed 8 apart, so neighbours overlap by 2 pixels.
					reg(1, destX + column * 8, destY, glyph * 10, row * 18, 10, 18);
				} else {
					reg(2, destX + column * 8, destY, glyph * 10, row * 18, 10, 18);
				}
				column++;
			}
			pos++;
		} while (pos <= line.length() - 1);
	}

	public static int col(int val) throws Exception {
		// Clamps a color part: 300 gives 255, -5 gives 0.
		if (val > 255) {
			val = 255;
		}
		if (val < 0) {
			val = 0;
		}
		return val;
	}

	// Wraps the dialog texts starting at si into scm lines
	public static void dialog() throws Exception {
		Lib_memclean.clean();
		// A 176-pixel screen gives 176/8 - 1 = 21 characters per line.
		int perLine = wid / 8 - 1;
		for (int k = 0; k <= 512; k++) {
			// " " fills unused rows; the cursor check in the dialog view relies on it.
			scm[k] = " ";
		}
		Lib_memclean.clean();
		int pos = si;
		int lineNum = 0;
		ei = 1020;
		do {
			if (isc[1 - 1][pos] == 28) {
				String text = new String(sl[isc[2 - 1][pos]]);
				String line = "";
				int highlight = 0;
				for (int k = 0; k <= text.length() - 1; k++) {
					if (Files.charAt(text, k) == 36) {
						if (highlight == 0) {
							highlight = 1;
						} else {
							highlight = 0;
						}
					}
					line = line + (char) Files.charAt(text, k);
					// A 45-character text breaks after characters 21 and 42 into lines of 21, 21
					// and 3; '$' counts as a character.
					if ((k + 1) % perLine == 0) {
						scm[lineNum] = line;
						lineNum++;
						// drtext's '$' toggle starts fresh on each line, so a highlight still open
						// at a break is reopened with "$".
						if (highlight == 1) {
							line = "$";
						} else {
							line = "";
						}
					}
				}
				scm[lineNum] = line;
				lineNum++;
			}
			if (isc[1 - 1][pos] == 31) {
				String text = new String(sl[isc[2 - 1][pos]]);
				// Answer block: "^", the wrapped text, then "# target" taken from row 2.
				scm[lineNum] = "^";
				lineNum++;
				String line = "";
				int highlight = 0;
				for (int k = 0; k <= text.length() - 1; k++) {
					if (Files.charAt(text, k) == 36) {
						if (highlight == 0) {
							highlight = 1;
						} else {
							highlight = 0;
						}
					}
					line = line + (char) Files.charAt(text, k);
					if ((k + 1) % perLine == 0) {
						scm[lineNum] = line;
						lineNum++;
						if (highlight == 1) {
							line = "$";
						} else {
							line = "";
						}
					}
				}
				scm[lineNum] = line;
				lineNum++;
				scm[lineNum] = "# " + isc[3 - 1][pos];
				lineNum++;
			}
			// Ops 33, 14 and 34 each end the block and hand over to the dialog view.
			if (isc[1 - 1][pos] == 33) {
				ei = pos;
				dia = 2;
			}
			if (isc[1 - 1][pos] == 14) {
				ei = pos;
				dia = 2;
			}
			if (isc[1 - 1][pos] == 34) {
				ei = pos;
				dia = 2;
			}
			if (pos > 1020) {
				showmessage("\u041d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d sel");
			}
			pos++;
		} while (dia != 2);
		// The dialog view starts at the block's first column with cursor and scroll at the top.
		ii = si;
		kur = 0;
		scroll = 0;
	}

	public static void runobj(String s) throws Exception {
		resetscr();
		imginit();
		// After imginit these take slots 0 to 2; the second "cur.png" finds slot 0 again.
		ope = img("cur.png");
		ope = img("fontb.png");
		ope = img("fonts.png");
		ope = img("cur.png");
		Lib_memclean.clean();
		zo = 999;
		obji[0] = 0;
		oi = 0;
		// No object list follows in a script file; obji[0] = 0 makes runobje(0) start at column 0.
		scripthex = 0;
		abc = new String("CDEFGHIJKLMNOPQRSTUVWXYZ");
		int k = -1;
		do {
			k++;
			invs[Files.charAt(abc, k) - 67] = "";
			invi[Files.charAt(abc, k) - 67] = 0;
		} while (k < 23);
		// compileobj leaves invi alone, so C and D are set after it.
		compileobj(s);
		invs[67 - 67] = "WID";
		invi[67 - 67] = backImage.getWidth();
		invs[68 - 67] = "HEI";
		invi[68 - 67] = backImage.getHeight();
		gi = 0;
		showmessage(s);
		ii = 0;
		xx = 0;
		yy = 0;
		cx = 0;
		cy = 0;
		// Mode 3 with zero offsets makes script coordinates screen coordinates.
		dia = 3;
	}

	public static void loadgame() throws Exception {
		rs = Store.open("save");
		// Needs more than one record, as savegame leaves; record 1 is the map file name, and
		// geometry is prepared as op 44 does.
		if (Store.count(rs) > 1) {
			String saved = new String(Store.read(rs, 1));
			dia = 7;
			wid = backImage.getWidth();
			hei = backImage.getHeight();
			cx = wid / 2;
			cy = hei / 2;
			w = wid / 30;
			h = hei / 30;
			zo = 999;
			openmap(saved);
			run = 2;
			ii = 0;
			wait = 0;
			ex = 1;
		} else {
			// No save: a message shows for 700 ms and menu keeps looping.
			graphics.setColor(170, 160, 180);
			graphics.fillRect(0, 0, backImage.getWidth(), 110);
			graphics.setColor(150, 140, 160);
			graphics.fillRect(0, 107, backImage.getWidth(), 3);
			graphics.setColor(255, 0, 0);
			graphics.drawString("\u041d\u0435\u0442 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f", 30, 30, 20);
			canvas.repaint();
			canvas.serviceRepaints();
			Thread.sleep(700);
		}
		Store.close(rs);
	}

	public static void menu() throws Exception {
		run = 0;
		ex = 0;
		// Rows are sound, load, new game and continue at y 30 to 90; the cursor of row sel is
		// drawn at sel*20+33.
		int sel = 1;
		while (ex == 0) {
			graphics.setColor(170, 160, 180);
			graphics.fillRect(0, 0, backImage.getWidth(), 110);
			graphics.setColor(150, 140, 160);
			graphics.fillRect(0, 107, backImage.getWidth(), 3);
			graphics.setColor(255, 255, 255);
			graphics.drawString("\u0417\u0432\u0443\u043a:", 30, 30, 20);
			if (zvuk == 0) {
				Music.stop();
				graphics.setColor(255, 0, 0);
				graphics.drawString("\u0412\u044b\u043a\u043b", 90, 30, 20);
			} else {
				graphics.setColor(0, 255, 0);
				graphics.drawString("\u0412\u043a\u043b", 90, 30, 20);
			}
			graphics.setColor(255, 255, 255);
			graphics.drawString("\u0417\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u0418\u0433\u0440\u0443", 30, 50, 20);
			graphics.drawString("\u041d\u043e\u0432\u0430\u044f \u0418\u0433\u0440\u0430", 30, 70, 20);
			if (dia != 9) {
				graphics.drawString("\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c..", 30, 90, 20);
			}
			graphics.fillRect(10, sel * 20 + 33, 13, 7);
			// Taking keyCode and clearing it makes each press act once, though the loop redraws
			// without pause.
			kp = keyCode;
			keyCode = 0;
			if ((kp != 0 ? canvas.getGameAction(kp) : 0) == UP && sel > 0) {
				sel--;
			}
			if (dia != 9) {
				// With dia 9 there is no game to continue, so the cursor stops at row 2.
				if ((kp != 0 ? canvas.getGameAction(kp) : 0) == DOWN && sel < 3) {
					sel++;
				}
			} else {
				if ((kp != 0 ? canvas.getGameAction(kp) : 0) == DOWN && sel < 2) {
					sel++;
				}
			}
			if ((kp != 0 ? canvas.getGameAction(kp) : 0) == FIRE) {
				// Row 0 toggles sound; when it is off the next redraw stops the music.
				if (sel == 0) {
					if (zvuk == 0) {
						zvuk = 1;
					} else {
						zvuk = 0;
					}
				}
				if (sel == 1) {
					loadgame();
				}
				if (sel == 2) {
					runobj("init");
					dia = 3;
					ex = 1;
				}
				if (sel == 3) {
					ex = 1;
				}
			}
			// '5' opens the command table listing from column 0.
			if (kp == KEY_NUM5) {
				dia = 5;
				j = 0;
				ex = 1;
			}
			kp = 0;
			canvas.repaint();
			canvas.serviceRepaints();
		}
		// Restarts the last requested music once the menu closes with sound on.
		if (mus.compareTo("") != 0 && zvuk == 1) {
			ope = music(mus, -1);
		}
	}

	// Runs the script of one object until it yields
	public static void runobje(int objId) throws Exception {
		nf = 0;
		run = 1;
		// In mode 2 the dialog view runs the commands, so nothing runs here. Mode 3 keeps ii, so a
		// full-screen script resumes at the column where it yielded.
		if (dia != 2) {
			if (dia != 3) {
				ii = obji[objId];
			}
			while (run == 1) {
				// Jumps set ii to the target and the step at the loop's end adds 1, so a jump to
				// 10 runs column 11 next.
				if (isc[1 - 1][ii] == 2) {
					ii = vv(isc[2 - 1][ii]);
				} else if (isc[1 - 1][ii] == 3) {
					if (vv(isc[2 - 1][ii]) == 1) {
						ii = isc[3 - 1][ii];
					}
				} else if (isc[1 - 1][ii] == 4) {
					if (vv(isc[2 - 1][ii]) == 0) {
						ii = isc[3 - 1][ii];
					}
				} else if (isc[1 - 1][ii] == 5) {
					// Op 5 evaluates a statement such as "a=5" or "A[x,y]=b+1".
					prisv = 1;
					ope = vv(isc[2 - 1][ii]);
				} else if (isc[1 - 1][ii] == 6) {
					if (key(isc[2 - 1][ii]) == 1) {
						ii = isc[3 - 1][ii];
					}
				} else if (isc[1 - 1][ii] == 7) {
					if (key(isc[2 - 1][ii]) == 0) {
						ii = isc[3 - 1][ii];
					}
				} else if (isc[1 - 1][ii] == 41) {
					// After acting on a key, keyh makes it read as 0 until all keys are released.
					if (key(isc[2 - 1][ii]) == 1) {
						ii = isc[3 - 1][ii];
						keyh = -1;
					}
				} else if (isc[1 - 1][ii] == 42) {
					if (key(isc[2 - 1][ii]) == 0) {
						ii = isc[3 - 1][ii];
					} else {
						keyh = -1;
					}
				} else if (isc[1 - 1][ii] == 24) {
					// Ops 24 and 25 test whether point (op1, op2) lies inside object op3.
					if (stalk(vv(isc[2 - 1][ii]), vv(isc[3 - 1][ii]), vv(isc[4 - 1][ii])) == 1) {
						ii = isc[5 - 1][ii];
					}
				} else if (isc[1 - 1][ii] == 25) {
					if (stalk(vv(isc[2 - 1][ii]), vv(isc[3 - 1][ii]), vv(isc[4 - 1][ii])) == 0) {
						ii = isc[5 - 1][ii];
					}
				} else if (isc[1 - 1][ii] == 22) {
					// Ops 22 and 23 test whether this object is near object op1; see sobj.
					if (sobj(objId, isc[2 - 1][ii]) == 1) {
						ii = isc[3 - 1][ii];
					}
				} else if (isc[1 - 1][ii] == 23) {
					if (sobj(objId, isc[2 - 1][ii]) == 0) {
						ii = isc[3 - 1][ii];
					}
				} else if (isc[1 - 1][ii] == 39) {
					// The tile under the object's bottom centre is ((x + width/2)/30, (y +
					// height)/30). On kind 1, 4 or 5 the object moves field 6 / 20 pixels:
					// direction 0 down, 1 up, 2 left, 3 right; field 6 = 60 moves 3 pixels.
					ope = b[(isc[3 - 1][obji[objId] + 1] + isc[3 - 1][obji[objId] + 3] / 2) / 30][(isc[3 - 1][obji[objId] + 2] + isc[3 - 1][obji[objId] + 4]) / 30];
					if (ope == 1 || ope == 4 || ope == 5) {
						if (isc[3 - 1][obji[objId] + 5] == 0) {
							isc[3 - 1][obji[objId] + 2] = isc[3 - 1][obji[objId] + 2] + isc[3 - 1][obji[objId] + 6] / 20;
						}
						if (isc[3 - 1][obji[objId] + 5] == 1) {
							isc[3 - 1][obji[objId] + 2] = isc[3 - 1][obji[objId] + 2] - isc[3 - 1][obji[objId] + 6] / 20;
						}
						if (isc[3 - 1][obji[objId] + 5] == 2) {
							isc[3 - 1][obji[objId] + 1] = isc[3 - 1][obji[objId] + 1] - isc[3 - 1][obji[objId] + 6] / 20;
						}
						if (isc[3 - 1][obji[objId] + 5] == 3) {
							isc[3 - 1][obji[objId] + 1] = isc[3 - 1][obji[objId] + 1] + isc[3 - 1][obji[objId] + 6] / 20;
						}
					}
				} else if (isc[1 - 1][ii] == 40) {
					// Same move, taken when the bottom centre lies inside object op1.
					if (stalk(isc[3 - 1][obji[objId] + 1] + isc[3 - 1][obji[objId] + 3] / 2,
							isc[3 - 1][obji[objId] + 2] + isc[3 - 1][obji[objId] + 4], isc[2 - 1][ii]) == 1) {
						if (isc[3 - 1][obji[objId] + 5] == 0) {
							isc[3 - 1][obji[objId] + 2] = isc[3 - 1][obji[objId] + 2] + isc[3 - 1][obji[objId] + 6] / 20;
						}
						if (isc[3 - 1][obji[objId] + 5] == 1) {
							isc[3 - 1][obji[objId] + 2] = isc[3 - 1][obji[objId] + 2] - isc[3 - 1][obji[objId] + 6] / 20;
						}
						if (isc[3 - 1][obji[objId] + 5] == 2) {
							isc[3 - 1][obji[objId] + 1] = isc[3 - 1][obji[objId] + 1] - isc[3 - 1][obji[objId] + 6] / 20;
						}
						if (isc[3 - 1][obji[objId] + 5] == 3) {
							isc[3 - 1][obji[objId] + 1] = isc[3 - 1][obji[objId] + 1] + isc[3 - 1][obji[objId] + 6] / 20;
						}
					}
				} else if (isc[1 - 1][ii] == 18) {
					// Op 18 opens a loop: the statement sets the variable (tper), and the limit is
					// pushed. With "i=1" and limit 3, op 19 sees 1 and 2 below 3, so the body runs
					// for i = 1, 2 and 3.
					nf++;
					teki[nf] = ii;
					prisv = 1;
					ope = vv(isc[2 - 1][ii]);
					cper[nf] = tper;
					count[nf] = vv(isc[3 - 1][ii]);
				} else if (isc[1 - 1][ii] == 19) {
					// Jumping back to op 18's column resumes just after it, since the loop step
					// adds 1.
					if (table[cper[nf] - 97] < count[nf]) {
						table[cper[nf] - 97] = table[cper[nf] - 97] + 1;
						ii = teki[nf];
					} else {
						nf--;
					}
				} else if (isc[1 - 1][ii] == 20) {
					// Op 20 sets the variable named by the first character of an sl entry to op2
					// and records this column; op 21 copies the variable's value back into that
					// column's row 2.
					msv = 0;
					table[Files.charAt(sl[isc[2 - 1][ii] - 64000], 0) - 97] = isc[3 - 1][ii];
					posit[Files.charAt(sl[isc[2 - 1][ii] - 64000], 0) - 97] = ii;
				} else if (isc[1 - 1][ii] == 21) {
					msv = 0;
					int value = table[Files.charAt(sl[isc[2 - 1][ii] - 64000], 0) - 97];
					isc[3 - 1][posit[Files.charAt(sl[isc[2 - 1][ii] - 64000], 0) - 97]] = value;
				} else if (isc[1 - 1][ii] == 14) {
					// Busy-waits op1 milliseconds, then restarts the frame clock so naekran does
					// not see a late frame.
					dt = (int) System.currentTimeMillis();
					while ((int) System.currentTimeMillis() - dt < isc[2 - 1][ii]) {
					}
					time = (int) System.currentTimeMillis();
				} else if (isc[1 - 1][ii] == 15) {
					// Op 15 fills ma from the next op2 columns: each names an sl line whose words
					// 1 to op1-1 go to ma[word][row], rows from 1. ii is left after the last data
					// row before the usual step.
					int cols = isc[2 - 1][ii];
					int rows = isc[3 - 1][ii];
					ii++;
					for (int row = 1; row <= rows; row++) {
						String line = new String(sl[isc[2 - 1][ii]]);
						for (int column = 1; column <= cols - 1; column++) {
							String word = new String(rw(line, column));
							if (word.compareTo("") != 0) {
								ma[column][row] = Files.parseInt(word);
							}
						}
						ii++;
					}
				} else if (isc[1 - 1][ii] == 16) {
					ope = music(sl[isc[2 - 1][ii]], isc[3 - 1][ii]);
				} else if (isc[1 - 1][ii] == 38) {
					// Swapping with entry 0 changes which object the map camera follows and which
					// object op 39 and the draw order treat as entry 0.
					ope = obji[0];
					obji[0] = obji[isc[2 - 1][ii]];
					obji[isc[2 - 1][ii]] = ope;
				} else if (isc[1 - 1][ii] == 43) {
					// Op 43 loads script sl[op1] in mode 3; run 2 ends this loop.
					dia = 3;
					runobj(sl[vv(isc[2 - 1][ii])]);
					xx = 0;
					yy = 0;
					cx = 0;
					cy = 0;
					gi = 0;
					run = 2;
				} else if (isc[1 - 1][ii] == 44) {
					// Op 44 sets the screen geometry and opens map file sl[op1].
					dia = 7;
					wid = backImage.getWidth();
					hei = backImage.getHeight();
					cx = wid / 2;
					cy = hei / 2;
					w = wid / 30;
					h = hei / 30;
					zo = 999;
					openmap(sl[vv(isc[2 - 1][ii])]);
					run = 2;
					ii = 0;
					wait = 0;
				} else if (isc[1 - 1][ii] == 47) {
					// Op 47 switches from map mode to running this object's script full screen.
					if (dia == 0) {
						dia = 3;
						gi = objId;
						run = 2;
						xx = 0;
						yy = 0;
						cx = 0;
						cy = 0;
					}
				} else if (isc[1 - 1][ii] == 46) {
					// Op 46 returns to map mode with the screen centre as offset.
					dia = 0;
					gi = 0;
					run = 2;
					cx = wid / 2;
					cy = hei / 2;
				} else if (isc[1 - 1][ii] == 13) {
					// Op 13 ends a frame; in mode 3 the held key is also translated here.
					naekran();
					if (dia == 3) {
						// keyp codes: 1 to 9 for the digit keys, 10 for '0', then 11 up, 12 down,
						// 13 left, 14 right and 15 fire.
						kp = keyPress;
						if (kp != 0) {
							if ((kp != 0 ? canvas.getGameAction(kp) : 0) == UP) {
								keyp = 11;
							} else if ((kp != 0 ? canvas.getGameAction(kp) : 0) == DOWN) {
								keyp = 12;
							} else if ((kp != 0 ? canvas.getGameAction(kp) : 0) == LEFT) {
								keyp = 13;
							} else if ((kp != 0 ? canvas.getGameAction(kp) : 0) == RIGHT) {
								keyp = 14;
							} else if ((kp != 0 ? canvas.getGameAction(kp) : 0) == FIRE) {
								keyp = 15;
							} else if (kp == KEY_NUM0) {
								keyp = 10;
							} else if (kp == KEY_NUM1) {
								keyp = 1;
							} else if (kp == KEY_NUM2) {
								keyp = 2;
							} else if (kp == KEY_NUM3) {
								keyp = 3;
							} else if (kp == KEY_NUM4) {
								keyp = 4;
							} else if (kp == KEY_NUM5) {
								keyp = 5;
							} else if (kp == KEY_NUM6) {
								keyp = 6;
							} else if (kp == KEY_NUM7) {
								keyp = 7;
							} else if (kp == KEY_NUM8) {
								keyp = 8;
							} else if (kp == KEY_NUM9) {
								keyp = 9;
							}
							// keyh, set by ops 41 and 42, holds keyp at 0 until release.
							if (keyh != 0) {
								keyp = 0;
							}
						} else {
							keyp = 0;
							keyh = 0;
						}
						if (kp == KEY_STAR) {
							menu();
						}
					}
				} else if (isc[1 - 1][ii] == 27) {
					// Op 27 starts this block as a dialog only for an object other than zo, so
					// talking again right away jumps to op1 instead.
					if (objId != zo) {
						zo = objId;
						dia = 1;
						si = ii;
						ei = ii + 3;
						dialog();
						run = 2;
					} else {
						ii = isc[2 - 1][ii];
					}
				} else if (isc[1 - 1][ii] == 666) {
					// Op 666 ends the script; a full-screen script returns to map mode.
					run = 0;
					if (dia == 3) {
						dia = 0;
						cx = wid / 2;
						cy = hei / 2;
					}
				}
				// Drawing ops run only when naekran did not flag a late frame; positions are world
				// coordinates shifted by -xx + cx and -yy + cy.
				if (wait == 0) {
					if (isc[1 - 1][ii] == 8) {
						// Op 8 draws region (op5, op6, op7 by op8) of image op2 at (op3, op4).
						reg(vv(isc[2 - 1][ii]), vv(isc[3 - 1][ii]) - xx + cx, vv(isc[4 - 1][ii]) - yy + cy,
								vv(isc[5 - 1][ii]), vv(isc[6 - 1][ii]), vv(isc[7 - 1][ii]), vv(isc[8 - 1][ii]));
					} else if (isc[1 - 1][ii] == 9) {
						drw(vv(isc[2 - 1][ii]), vv(isc[3 - 1][ii]) - xx + cx, vv(isc[4 - 1][ii]) - yy + cy);
					} else if (isc[1 - 1][ii] == 11) {
						// Op 11 sets the color, each part clamped to 0 to 255.
						graphics.setColor(col(vv(isc[2 - 1][ii])), col(vv(isc[3 - 1][ii])), col(vv(isc[4 - 1][ii])));
					} else if (isc[1 - 1][ii] == 12) {
						graphics.fillRect(vv(isc[2 - 1][ii]) - xx + cx, vv(isc[3 - 1][ii]) - yy + cy,
								vv(isc[4 - 1][ii]), vv(isc[5 - 1][ii]));
					} else if (isc[1 - 1][ii] == 45) {
						// Op 45 fills the whole screen in the current color.
						graphics.fillRect(0, 0, wid, hei);
					} else if (isc[1 - 1][ii] == 26) {
						// Op 26 draws text sl[op3] in font op4; op 36 draws a number the same way.
						drtext(vv(isc[2 - 1][ii]) - xx + cx, vv(isc[3 - 1][ii]) - yy + cy,
								sl[isc[4 - 1][ii]], vv(isc[5 - 1][ii]));
					} else if (isc[1 - 1][ii] == 35) {
						graphics.drawLine(vv(isc[2 - 1][ii]) - xx + cx, vv(isc[3 - 1][ii]) - yy + cy,
								vv(isc[4 - 1][ii]) - xx + cx, vv(isc[5 - 1][ii]) - yy + cy);
					} else if (isc[1 - 1][ii] == 36) {
						drtext(vv(isc[2 - 1][ii]) - xx + cx, vv(isc[3 - 1][ii]) - yy + cy,
								"" + vv(isc[4 - 1][ii]), vv(isc[5 - 1][ii]));
					} else if (isc[1 - 1][ii] == 37) {
						// Op 37 fills an ellipse in box (op2, op3, op4 by op5).
						graphics.fillArc(vv(isc[2 - 1][ii]) - xx + cx, vv(isc[3 - 1][ii]) - yy + cy,
								vv(isc[4 - 1][ii]), vv(isc[5 - 1][ii]), 0, 360);
					}
				}
				ii++;
			}
			// run is 1 after every call, so the next call loops again.
			if (run == 2) {
				run = 1;
			}
			run = 1;
		}
	}

	public static String ing(int code) throws Exception {
		// Shows an operand as a number, or as its sl text when it refers to a string.
		String result;
		if (code < 64000) {
			result = new String("" + code);
		} else {
			result = new String(sl[code - 64000]);
		}
		return result;
	}

	public static void gameLoop() throws Exception {
		rng = new Random();
		keyCode = 0;
		keyPress = 0;
		// Eight rows of 1025 columns; sl and scm hold 513 strings, a and b are 257 by 257.
		isc = new int[8][1025];
		sl = new String[513];
		int k = 0;
		do {
			sl[k] = new String();
			k++;
		} while (k <= 512);
		ch = 0;
		tper = 0;
		prisv = 0;
		scripthex = 0;
		ind = 0;
		ii = 0;
		ope = 0;
		xm = 0;
		ym = 0;
		xm1 = 0;
		ym1 = 0;
		msv = 0;
		run = 0;
		iy = 0;
		keyp = 0;
		kp = 0;
		exc = 0;
		keyh = 0;
		table = new int[26];
		ma = new int[33][33];
		abc = new String();
		sour = new String();
		cp = 0;
		ip = 0;
		sm = 0;
		ik = 0;
		time = 0;
		fps = 0;
		nf = 0;
		cper = new int[9];
		teki = new int[9];
		count = new int[9];
		musica = new String();
		imgname = new String[64];
		k = 0;
		do {
			imgname[k] = new String();
			k++;
		} while (k <= 63);
		imgmil = new int[64];
		imgdata = new Image[64];
		k = 0;
		do {
			imgdata[k] = Image.createImage(1, 1);
			k++;
		} while (k <= 63);
		imi = 0;
		imc = 0;
		objcount = 0;
		nullImage = Image.createImage(1, 1);
		obji = new int[64];
		objd = new int[64];
		zo = 0;
		oi = 0;
		posit = new int[26];
		oby = 0;
		ply = 0;
		zvuk = 0;
		gauge = 0;
		invi = new int[24];
		invs = new String[24];
		k = 0;
		do {
			invs[k] = new String();
			k++;
		} while (k <= 23);
		invv = 0;
		a = new int[257][257];
		b = new int[257][257];
		mapname = 0;
		imname = 0;
		mapw = 0;
		maph = 0;
		wait = 0;
		dt = 0;
		xx = 0;
		yy = 0;
		wid = 0;
		hei = 0;
		w = 0;
		h = 0;
		x1 = 0;
		x2 = 0;
		y1 = 0;
		y2 = 0;
		cx = 0;
		cy = 0;
		ox = 0;
		oy = 0;
		ow = 0;
		oh = 0;
		px = 0;
		py = 0;
		an = 0;
		p1d = 0;
		dia = 0;
		scm = new String[513];
		k = 0;
		do {
			scm[k] = new String();
			k++;
		} while (k <= 512);
		si = 0;
		ei = 0;
		kst = 0;
		scroll = 0;
		kur = 0;
		i = 0;
		j = 0;
		p2 = 0;
		p1 = 0;
		kn = 0;
		gi = 0;
		fr = 0;
		res = null;
		ex = 0;
		mus = new String();
		gauge = 1024;
		mus = new String("");
		cp = 1;
		wid = backImage.getWidth();
		hei = backImage.getHeight();
		cx = wid / 2;
		cy = hei / 2;
		w = wid / 30;
		h = hei / 30;
		zo = 999;
		gi = 0;
		resetscr();
		rng = new Random();
		// Mode 9 hides the menu's continue row, since there is no game yet.
		dia = 9;
		zvuk = 1;
		menu();
		iy = 0;
		time = (int) System.currentTimeMillis();
		// The first frame after the menu skips drawing.
		wait = 1;
		imc = 0;
		// The loop runs until '#' is held.
		while (keyPress != KEY_POUND) {
			// Command table listing
			if (dia == 5) {
				graphics.setColor(255, 255, 255);
				graphics.fillRect(0, 0, 176, 208);
				graphics.setColor(0, 0, 0);
				// Lists rows 0 to 4 of columns j to j+8, ten pixels apart.
				i = j;
				while (j + 8 >= i) {
					graphics.drawString(i + "." + ing(isc[1 - 1][i]) + " " + ing(isc[2 - 1][i]) + " "
							+ ing(isc[3 - 1][i]) + " " + ing(isc[4 - 1][i]) + " " + ing(isc[5 - 1][i]),
							10, (i - j) * 10, 20);
					i++;
				}
				canvas.repaint();
				canvas.serviceRepaints();
				// Scrolls while held, one row each 100 ms.
				kp = keyPress;
				if ((kp != 0 ? canvas.getGameAction(kp) : 0) == UP && j > 0) {
					j--;
					Thread.sleep(100);
				}
				if ((kp != 0 ? canvas.getGameAction(kp) : 0) == DOWN) {
					j++;
					Thread.sleep(100);
				}
				if (kp == KEY_STAR) {
					menu();
				}
			}
			if (dia == 3) {
				runobje(gi);
			}
			// Map view: background tiles, objects, then the foreground tiles
			if (dia == 0) {
				// The camera follows object 0.
				xx = isc[3 - 1][obji[0] + 1];
				yy = isc[3 - 1][obji[0] + 2];
				// Visible tiles: with wid 176 (cx 88, w 5) and xx 200, x1 is 3 and x2 8, and the
				// loop goes one tile further, to 9. Cells outside the map are skipped below.
				x1 = (xx - cx) / 30;
				x2 = (xx - cx) / 30 + w;
				y1 = (yy - cy) / 30;
				y2 = (yy - cy) / 30 + h;
				if (wait == 0) {
					graphics.setColor(100, 255, 255);
					graphics.fillRect(0, 0, wid, hei);
					i = x1;
					while (x2 + 1 >= i) {
						j = y1;
						while (y2 + 1 >= j) {
							if (i > -1 && j > -1 && i < mapw && j < maph) {
								if (b[i][j] != 2) {
									if (b[i][j] == 4) {
										// Tile index n comes from column n mod 6 and row n/6 of
										// 30-pixel cells: 14 gives source (60,60). Kind 4 adds
										// an/8 columns (0 or 1), kind 5 adds an/4 (0 to 3).
										reg(0, i * 30 - xx + cx, j * 30 - yy + cy,
												(a[i][j] - a[i][j] / 6 * 6 + an / 8) * 30,
												a[i][j] / 6 * 30, 30, 30);
									} else if (b[i][j] == 5) {
										reg(0, i * 30 - xx + cx, j * 30 - yy + cy,
												(a[i][j] - a[i][j] / 6 * 6 + an / 4) * 30,
												a[i][j] / 6 * 30, 30, 30);
									} else {
										reg(0, i * 30 - xx + cx, j * 30 - yy + cy,
												(a[i][j] - a[i][j] / 6 * 6) * 30,
												a[i][j] / 6 * 30, 30, 30);
									}
								} else {
									// Kind 2 cells get tile (0,0) here and their own tile in the
									// foreground pass.
									reg(0, i * 30 - xx + cx, j * 30 - yy + cy, 0, 0, 30, 30);
								}
							}
							j++;
						}
						i++;
					}
				}
				p1d = -1;
				i = 1;
				while (objcount - 1 >= i) {
					ox = isc[3 - 1][obji[i] + 1];
					oy = isc[3 - 1][obji[i] + 2];
					ow = isc[3 - 1][obji[i] + 3];
					oh = isc[3 - 1][obji[i] + 4];
					// Only objects within the view plus a 30-pixel margin run.
					if (ox > xx - cx - 30 && ox < xx + cx && oy > yy - cy - 30 && oy < yy + cy) {
						if (objd[i] == 1) {
							runobje(i);
						}
						// objd 0: object 0 runs first before the first object whose bottom is
						// below its own.
						if (objd[i] == 0) {
							ply = yy + isc[3 - 1][obji[0] + 4];
							oby = oy + oh;
							if (ply < oby && p1d != 0) {
								p1d = 0;
								runobje(0);
							}
						}
						// objd 2: object 0 runs before this object whatever their positions.
						if (objd[i] == 2) {
							p1d = 0;
							runobje(0);
						}
						if (objd[i] != 1) {
							runobje(i);
						}
					}
					i++;
				}
				// Object 0 not run yet is drawn last, over the others.
				if (p1d != 0) {
					runobje(0);
				}
				px = isc[3 - 1][obji[0] + 1] + isc[3 - 1][obji[0] + 3] / 2;
				py = isc[3 - 1][obji[0] + 2] + isc[3 - 1][obji[0] + 4];
				if (wait == 0) {
					i = x1;
					while (x2 + 1 >= i) {
						j = y1;
						while (y2 + 1 >= j) {
							// Kind 2 tiles are drawn again over every object.
							if (i > -1 && j > -1 && i < mapw && j < maph && b[i][j] == 2) {
								reg(0, i * 30 - xx + cx, j * 30 - yy + cy,
										(a[i][j] - a[i][j] / 6 * 6) * 30,
										a[i][j] / 6 * 30, 30, 30);
							}
							j++;
						}
						i++;
					}
					an++;
					if (an > 15) {
						an = 0;
					}
				}
				// Keys are translated after the frame is shown, for the next frame's scripts.
				naekran();
				kp = keyPress;
				if ((kp != 0 ? canvas.getGameAction(kp) : 0) == UP) {
					keyp = 11;
				} else if ((kp != 0 ? canvas.getGameAction(kp) : 0) == DOWN) {
					keyp = 12;
				} else if ((kp != 0 ? canvas.getGameAction(kp) : 0) == LEFT) {
					keyp = 13;
				} else if ((kp != 0 ? canvas.getGameAction(kp) : 0) == RIGHT) {
					keyp = 14;
				} else if ((kp != 0 ? canvas.getGameAction(kp) : 0) == FIRE) {
					keyp = 15;
				} else if (kp == KEY_NUM0) {
					keyp = 10;
				} else if (kp == KEY_NUM1) {
					keyp = 1;
				} else if (kp == KEY_NUM2) {
					keyp = 2;
				} else if (kp == KEY_NUM3) {
					keyp = 3;
				} else if (kp == KEY_NUM4) {
					keyp = 4;
				} else if (kp == KEY_NUM5) {
					keyp = 5;
				} else if (kp == KEY_NUM6) {
					keyp = 6;
				} else if (kp == KEY_NUM7) {
					keyp = 7;
				} else if (kp == KEY_NUM8) {
					keyp = 8;
				} else if (kp == KEY_NUM9) {
					keyp = 9;
				} else {
					keyp = 0;
					keyh = 0;
				}
				// keyh, set by ops 41 and 42, holds keyp at 0 until release.
				if (keyh != 0) {
					keyp = 0;
				}
				if (kp == KEY_STAR) {
					menu();
				}
			}
			// Dialog view
			if (dia == 2) {
				// Runs dialog commands from ii until one ends the frame or ii passes ei.
				exc = 0;
				do {
					if (isc[1 - 1][ii] == 29) {
						drw(isc[2 - 1][ii], 0, 0);
					} else if (isc[1 - 1][ii] == 30) {
						graphics.setColor(60, 60, 70);
						graphics.fillRect(7, 7, 63, 75);
						graphics.fillRect(64, 6, wid - 5, 30);
						drw(isc[2 - 1][ii], 10, 10);
						drtext(65, 10, sl[isc[3 - 1][ii]], 2);
					} else if (isc[1 - 1][ii] == 2) {
						ii = vv(isc[2 - 1][ii]);
					} else if (isc[1 - 1][ii] == 3) {
						if (vv(isc[2 - 1][ii]) == 1) {
							ii = isc[3 - 1][ii];
						}
					} else if (isc[1 - 1][ii] == 4) {
						if (vv(isc[2 - 1][ii]) == 0) {
							ii = isc[3 - 1][ii];
						}
					} else if (isc[1 - 1][ii] == 5) {
						prisv = 1;
						ope = vv(isc[2 - 1][ii]);
					} else if (isc[1 - 1][ii] == 6) {
						if (key(isc[2 - 1][ii]) == 1) {
							ii = isc[3 - 1][ii];
						}
					} else if (isc[1 - 1][ii] == 7) {
						if (key(isc[2 - 1][ii]) == 0) {
							ii = isc[3 - 1][ii];
						}
					} else if (isc[1 - 1][ii] == 41) {
						if (key(isc[2 - 1][ii]) == 1) {
							ii = isc[3 - 1][ii];
							keyh = -1;
						}
					} else if (isc[1 - 1][ii] == 42) {
						if (key(isc[2 - 1][ii]) == 0) {
							ii = isc[3 - 1][ii];
						} else {
							keyh = -1;
						}
					} else if (isc[1 - 1][ii] == 5) {
						ope = vv(isc[2 - 1][ii]);
					} else if (isc[1 - 1][ii] == 24) {
						if (stalk(vv(isc[2 - 1][ii]), vv(isc[3 - 1][ii]), vv(isc[4 - 1][ii])) == 1) {
							ii = isc[5 - 1][ii];
						}
					} else if (isc[1 - 1][ii] == 25) {
						if (stalk(vv(isc[2 - 1][ii]), vv(isc[3 - 1][ii]), vv(isc[4 - 1][ii])) == 0) {
							ii = isc[5 - 1][ii];
						}
					} else if (isc[1 - 1][ii] == 13) {
						naekran();
					} else if (isc[1 - 1][ii] == 14) {
						// Op 14 shows the lines built so far, waits op1 milliseconds, then
						// rebuilds from the next column, so a long dialog shows in parts.
						kur = 0;
						kn = 0;
						exc = 1;
						dt = (int) System.currentTimeMillis();
						graphics.setColor(255, 255, 255);
						graphics.fillRect(0, hei / 2, wid, hei);
						graphics.setColor(0, 0, 0);
						graphics.drawLine(0, hei / 2, wid, hei / 2);
						// Rows 15 pixels apart fill the lower half: hei 208 gives 104/18 + 1 = 6.
						kst = hei / 2 / 18 + 1;
						j = scroll - 6;
						while (scroll + kst >= j) {
							if (j > -1) {
								// Text between "^" and "#" lines uses font 2, other text font 1;
								// the marker lines are not drawn.
								if (Files.charAt(scm[j], 0) == 94) {
									kn = -1;
								} else if (Files.charAt(scm[j], 0) == 35) {
									kn = 0;
								} else if (j > scroll - 1) {
									if (kn == 0) {
										drtext(5, hei / 2 + j * 15 - scroll * 15, scm[j], 1);
									} else {
										drtext(5, hei / 2 + j * 15 - scroll * 15, scm[j], 2);
									}
								}
							}
							j++;
						}
						canvas.repaint();
						canvas.serviceRepaints();
						Thread.sleep(isc[2 - 1][ii]);
						time = (int) System.currentTimeMillis();
						si = ii + 1;
						dia = 1;
						dialog();
						keyp = 0;
						keyh = -1;
					} else if (isc[1 - 1][ii] == 16) {
						ope = music(sl[isc[2 - 1][ii]], isc[3 - 1][ii]);
					} else if (isc[1 - 1][ii] == 18) {
						nf++;
						teki[nf] = ii;
						prisv = 1;
						ope = vv(isc[2 - 1][ii]);
						cper[nf] = tper;
						count[nf] = vv(isc[3 - 1][ii]);
					} else if (isc[1 - 1][ii] == 19) {
						if (table[cper[nf] - 97] < count[nf]) {
							table[cper[nf] - 97] = table[cper[nf] - 97] + 1;
							ii = teki[nf];
						} else {
							nf--;
						}
					} else if (isc[1 - 1][ii] == 21) {
						msv = 0;
						int value = table[Files.charAt(sl[isc[2 - 1][ii] - 64000], 0) - 97];
						isc[3 - 1][posit[Files.charAt(sl[isc[2 - 1][ii] - 64000], 0) - 97]] = value;
					} else if (isc[1 - 1][ii] == 38) {
						ope = obji[0];
						obji[0] = obji[isc[2 - 1][ii]];
						obji[isc[2 - 1][ii]] = ope;
					} else if (isc[1 - 1][ii] == 43) {
						// Op 43 loads script sl[op1] and leaves the dialog in mode 3.
						runobj(sl[vv(isc[2 - 1][ii])]);
						ii = 0;
						xx = 0;
						yy = 0;
						cx = 0;
						cy = 0;
						dia = 3;
						gi = 0;
					} else if (isc[1 - 1][ii] == 44) {
						dia = 7;
						wid = backImage.getWidth();
						hei = backImage.getHeight();
						cx = wid / 2;
						cy = hei / 2;
						w = wid / 30;
						h = hei / 30;
						zo = 999;
						openmap(sl[vv(isc[2 - 1][ii])]);
						wait = 0;
					} else if (isc[1 - 1][ii] == 33) {
						// Choice menu: highlighted answer blocks, text and cursor
						exc = 1;
						ii = ei;
						kn = 0;
						graphics.setColor(255, 255, 255);
						graphics.fillRect(0, hei / 2, wid, hei);
						graphics.setColor(0, 0, 0);
						graphics.drawLine(0, hei / 2, wid, hei / 2);
						kst = hei / 2 / 18 + 1;
						// First pass: each answer block in view gets a background from its "^"
						// row, or the top row, down to its "#" row.
						j = scroll - 6;
						while (scroll + kst >= j) {
							if (j > -1) {
								p1 = j;
								if (p1 < scroll) {
									p1 = scroll;
								}
								if (Files.charAt(scm[j], 0) == 94) {
									p2 = j;
									do {
										p2++;
									} while (Files.charAt(scm[p2], 0) != 35);
									graphics.setColor(150, 150, 140);
									graphics.fillRect(3, hei / 2 + p1 * 15 - scroll * 15, wid - 5, (p2 - p1) * 15 + 10);
								}
							}
							j++;
						}
						j = scroll - 6;
						while (scroll + kst >= j) {
							if (j > -1) {
								if (Files.charAt(scm[j], 0) == 94) {
									kn = -1;
								} else if (Files.charAt(scm[j], 0) == 35) {
									kn = 0;
								} else if (j > scroll - 1) {
									if (kn == 0) {
										drtext(5, hei / 2 + j * 15 - scroll * 15, scm[j], 1);
									} else {
										drtext(5, hei / 2 + j * 15 - scroll * 15, scm[j], 2);
									}
								}
							}
							j++;
						}
						// Cursor image from slot 3 beside row kur; up and down keys move it.
						drw(3, wid - 30, (kur - scroll) * 15 + hei / 2);
						if (keyp == 11) {
							kur--;
						}
						if (keyp == 12) {
							kur++;
						}
						if (keyp == 15) {
							// Fire takes the first "#" row at or below the cursor: "# 57" gives
							// 57, which becomes the new block start.
							j = kur - 1;
							do {
								j++;
								if (j > 126) {
									showmessage("\u0437\u0430 \u043c\u0430\u0441\u0441\u0438\u0432 scm");
								}
							} while (Files.charAt(scm[j], 0) != 35);
							ii = Files.parseInt(rw(scm[j], 2));
							si = ii;
							dia = 1;
							dialog();
							keyp = 0;
							keyh = -1;
						}
					} else if (isc[1 - 1][ii] == 34) {
						// Op 34 ends the dialog, switching to mode 3 with zero offsets.
						exc = 1;
						dia = 3;
						xx = 0;
						yy = 0;
						cx = 0;
						cy = 0;
					}
					// Keeps the cursor mid-view: kur 8 with kst 6 gives scroll 5.
					scroll = kur - kst / 2;
					if (scroll < 0) {
						scroll = 0;
					}
					if (kur < 0) {
						kur = 0;
					}
					// The cursor cannot step onto a row whose next row is " ".
					if (scm[kur + 1].compareTo(" ") == 0) {
						kur--;
					}
					if (ii > ei) {
						exc = 1;
					}
					ii++;
				} while (exc != 1);
				// Outside mode 3 the next frame reruns the block from si, redrawing it.
				if (dia != 3) {
					ii = si;
				}
				naekran();
				kp = keyPress;
				if ((kp != 0 ? canvas.getGameAction(kp) : 0) == UP) {
					keyp = 11;
				} else if ((kp != 0 ? canvas.getGameAction(kp) : 0) == DOWN) {
					keyp = 12;
				} else if ((kp != 0 ? canvas.getGameAction(kp) : 0) == LEFT) {
					keyp = 13;
				} else if ((kp != 0 ? canvas.getGameAction(kp) : 0) == RIGHT) {
					keyp = 14;
				} else if ((kp != 0 ? canvas.getGameAction(kp) : 0) == FIRE) {
					keyp = 15;
				} else if (kp == KEY_NUM0) {
					keyp = 10;
				} else if (kp == KEY_NUM1) {
					keyp = 1;
				} else if (kp == KEY_NUM2) {
					keyp = 2;
				} else if (kp == KEY_NUM3) {
					keyp = 3;
				} else if (kp == KEY_NUM4) {
					keyp = 4;
				} else if (kp == KEY_NUM5) {
					keyp = 5;
				} else if (kp == KEY_NUM6) {
					keyp = 6;
				} else if (kp == KEY_NUM7) {
					keyp = 7;
				} else if (kp == KEY_NUM8) {
					keyp = 8;
				} else if (kp == KEY_NUM9) {
					keyp = 9;
				} else {
					keyp = 0;
					keyh = 0;
				}
				if (keyh != 0) {
					keyp = 0;
				}
			}
		}
		FW.fw.destroyApp(true);
	}
}
