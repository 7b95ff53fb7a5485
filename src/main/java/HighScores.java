import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The top-score table: five shown rows and a sixth slot where a new entry waits to be sorted in.
 * It is kept as one record in a record store, so it lasts between runs.
 */
final class HighScores {

    private static final String STORE_NAME = "TopScores";
    static String[] names = {"---", "---", "---", "---", "---", "---"};
    static int[] scores = new int[6];

    /**
     * Orders both arrays together in place, highest score first; equal scores keep their order.
     */
    static void sort(String[] names, int[] scores) {
        for (int i = 1; i < scores.length; ++i) {
            int score = scores[i];
            String name = names[i];
            int j = i - 1;
            while (j >= 0 && scores[j] < score) {
                scores[j + 1] = scores[j];
                names[j + 1] = names[j];
                --j;
            }
            scores[j + 1] = score;
            names[j + 1] = name;
        }
    }

    static void save(String[] names, int[] scores) {
        sort(names, scores);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < scores.length; ++i) {
                out.writeUTF(names[i]);
                out.writeInt(scores[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Exception caught " + e);
        }
    }

    /**
     * Reads the stored table back into names and scores; with nothing stored they stay as they are.
     */
    static void load() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < scores.length; ++i) {
                    names[i] = in.readUTF();
                    scores[i] = in.readInt();
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Exception caught " + e);
        }
    }
}
