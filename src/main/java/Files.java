/*
 * Thin helpers for reading the jar's resources: open gets a stream by absolute resource path,
 * readLine and readByte read from it, and close ends it.
 */
import java.io.IOException;
import java.io.InputStream;

// Reads the game's files from the jar: characters, numbers, lines and bytes
public class Files {

	// The char code at pos; past the end it is 0
	public static int charAt(String s, int pos) {
		if (pos < s.length()) {
			return s.charAt(pos);
		}
		return 0;
	}

	public static int parseInt(String s) {
		return Integer.parseInt(s.trim());
	}

	// Opens the jar resource at path, such as "/init.hex"
	public static InputStream open(String path) {
		return Files.class.getResourceAsStream(path);
	}

	public static void close(InputStream in) throws IOException {
		in.close();
	}

	// The next line without its "\n" or "\r\n", one byte to one char, so texts keep the byte codes
	// that the font strips are drawn by
	public static String readLine(InputStream in) throws IOException {
		StringBuffer line = new StringBuffer();
		int c = in.read();
		// A line ends at byte 10 or at the end of the stream, so at the end an empty string comes
		// back, the same as for a blank line.
		while (c != -1 && c != 10) {
			line.append((char) c);
			c = in.read();
		}
		if (line.length() > 0 && line.charAt(line.length() - 1) == 13) {
			line.setLength(line.length() - 1);
		}
		return line.toString();
	}

	// The next byte, 0 to 255
	public static int readByte(InputStream in) throws IOException {
		// At the end of the stream this is -1, as InputStream.read gives.
		return in.read();
	}
}
