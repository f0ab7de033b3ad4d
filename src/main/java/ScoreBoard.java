/*
 * Keeps a ten-entry high score table and the running score of the current game, and persists the
 * table in a MIDP record store. The constructor loads the table. qualifies checks the running
 * score against the table, and recordName files that score under a name in ascending order, then
 * rewrites the whole store through save.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class ScoreBoard {
    public static final int SIZE = 10;
    private static final String STORE = "hiscores";

    // Kept lowest first, best last.
    public Vector entries = new Vector();
    /**
     * The current game's score, held apart from the stored entries until recordName files it.
     */
    private int score = 0;

    public ScoreBoard() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(STORE, true);
            // Records go in pairs: the name, then the score.
            for (int i = 1; i < rs.getNumRecords(); i += 2) {
                // Record IDs start at 1, so each odd ID holds a name and the next ID holds its
                // score; with an odd record count the loop stops before the unpaired last record.
                entries.addElement(new ScoreEntry(ByteCodec.bytesToString(rs.getRecord(i)),
                        ByteCodec.bytesToInt(rs.getRecord(i + 1))));
            }
        } catch (Exception e) {
            // A failed read keeps whatever pairs were loaded before it.
            e.printStackTrace();
        } finally {
            close(rs);
        }
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final int getScore() {
        return score;
    }

    public final void addScore(int points) {
        score += points;
    }

    public final boolean qualifies() {
        // A short or empty table always qualifies, and the short-circuit keeps elementAt(0) off an
        // empty vector. A full table needs strictly more than its lowest entry, so a tie does not
        // qualify.
        return entries.size() < SIZE || score > ((ScoreEntry) entries.elementAt(0)).score;
    }

    public final void recordName(String name) {
        int i = 0;
        // Stops at the first entry with an equal or higher score, so a new score goes below
        // earlier equal ones.
        while (i < entries.size() && ((ScoreEntry) entries.elementAt(i)).score < score) {
            i++;
        }
        entries.insertElementAt(new ScoreEntry(name, score), i);
        // Example: in a full table whose lowest entry is 10, a score of 11 goes in at index 1, the
        // size grows to 11, and this removes the old 10.
        if (entries.size() > SIZE) {
            entries.removeElementAt(0);
        }
        save();
    }

    private final void save() {
        try {
            // Deleting and rebuilding makes the record IDs restart at 1, matching the pairs the
            // constructor reads.
            RecordStore.deleteRecordStore(STORE);
        } catch (Exception e) {
            // nothing stored yet
        }
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(STORE, true);
            for (int i = 0; i < entries.size(); i++) {
                ScoreEntry entry = (ScoreEntry) entries.elementAt(i);
                byte[] name = ByteCodec.stringToBytes(entry.name);
                byte[] points = ByteCodec.intToBytes(entry.score);
                rs.addRecord(name, 0, name.length);
                rs.addRecord(points, 0, points.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(rs);
        }
    }

    private static final void close(RecordStore rs) {
        try {
            // With rs null this throws and the exception is swallowed, so callers may pass a store
            // that failed to open.
            rs.closeRecordStore();
        } catch (Exception e) {
            // never opened
        }
    }
}
