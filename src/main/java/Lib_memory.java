// The free heap, read by GameMain.cln
public class Lib_memory {

	// The free heap in bytes, at most Integer.MAX_VALUE
	public static int free() {
		long free = Runtime.getRuntime().freeMemory();
		// freeMemory is a long, and clamping keeps the cast from wrapping to a negative number.
		if (free > Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}
		return (int) free;
	}
}
