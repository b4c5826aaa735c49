// Frees memory before and after the engine loads images and scripts
public class Lib_memclean {

	public static void clean() {
		// Only a hint: the VM may run a collection or skip it.
		System.gc();
	}
}
