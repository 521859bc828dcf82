/*
 * Wraps MIDP record stores, one per save slot, each named from its slot number. Each call opens
 * the store, does one thing and closes it. Store errors are swallowed: reads then give false or an
 * empty array, and writes and deletes do nothing.
 */
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// One record store per slot.
public final class RecordStorage {
    private static String name(int slot) {
        return "Looney" + slot;
    }

    public static boolean hasRecord(int slot) {
        try {
            // With false a missing store is not created; openRecordStore throws instead, which
            // counts as no record.
            RecordStore store = RecordStore.openRecordStore(name(slot), false);
            boolean has = store.getNumRecords() > 0;
            store.closeRecordStore();
            return has;
        } catch (RecordStoreException e) {
            return false;
        }
    }

    // An empty array on a store error.
    public static byte[] readRecord(int slot, int id) {
        try {
            RecordStore store = RecordStore.openRecordStore(name(slot), false);
            byte[] data = store.getRecord(id);
            store.closeRecordStore();
            return data;
        } catch (RecordStoreException e) {
            return new byte[0];
        }
    }

    public static void writeRecord(int slot, int id, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name(slot), true);
            try {
                // setRecord fails on an id the store lacks, so the first write adds the record
                // instead; in a new store addRecord gives id 1.
                store.setRecord(id, data, 0, data.length);
            } catch (InvalidRecordIDException e) {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    public static void deleteRecord(int slot) {
        try {
            RecordStore.deleteRecordStore(name(slot));
        } catch (RecordStoreException e) {
        }
    }
}
