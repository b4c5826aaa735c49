/*
 * Wraps RecordStore, keeping text records as bytes in the platform's default encoding, with one
 * open counter shared by every call. Each open must be matched by one close. close decrements the
 * counter and closes the store only when it reaches zero, so nested opens by different code share
 * one lifetime of the store.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// The game's record store access over javax.microedition.rms
public class Store {

	// Opens not yet closed. As on a phone, a store opened twice stays open until its second close:
	// loadgame keeps "save" open while openmap's savegame opens and closes it. The engine uses the
	// one store "save".
	public static int opens;

	// Opens the named store, creating it if needed
	public static RecordStore open(String name) throws RecordStoreException {
		RecordStore store = RecordStore.openRecordStore(name, true);
		opens++;
		return store;
	}

	public static int count(RecordStore store) throws RecordStoreException {
		return store.getNumRecords();
	}

	// Adds a record holding text
	public static void add(RecordStore store, String text) throws RecordStoreException {
		byte[] data = text.getBytes();
		store.addRecord(data, 0, data.length);
	}

	// Sets record id to text
	public static void set(RecordStore store, String text, int id) throws RecordStoreException {
		byte[] data = text.getBytes();
		store.setRecord(id, data, 0, data.length);
	}

	// Closes the store once every open of it is closed
	public static void close(RecordStore store) throws RecordStoreException {
		opens--;
		if (opens == 0) {
			store.closeRecordStore();
		}
	}

	// The text of record id
	public static String read(RecordStore store, int id) throws RecordStoreException {
		// RMS record ids start at 1, and an id that was never added throws
		// InvalidRecordIDException.
		return new String(store.getRecord(id));
	}
}
