/*
 * Scans a file on a background thread through the owning FolderScanner2 and hands the entries back
 * to it on the event thread. doInBackground publishes one chunk so that process shows an
 * indeterminate progress display, then runs the scan with a callback that moves the progress value
 * and the count label. done hides the display, stores the entries, colours the label by whether
 * any were found and rebuilds the owner's SettingsStore from them. The owner's running flag is set
 * when doInBackground starts and cleared at the very end of done.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingWorker;

public class DataLoadWorker extends SwingWorker<Object, String> {
    private File file;
    private List<FileEntry2> results = null;
    final FolderScanner2 owner;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[7];
        int count = decodeStrings(strings, 0, "", 6, 82);
        decodeStrings(strings, count, "", 23, 12);
        STRINGS = strings;
    }

    public DataLoadWorker(FolderScanner2 m, List list, File file) {
        this.owner = m;
        this.file = file;
    }
    @Override
    protected Object doInBackground() throws Exception {
        
        // The published value itself is not used; process only needs to be triggered once to show
        // the progress display.
        publish(STRINGS[6]);

        owner.running = true;

        results = owner.scan(file, null, (Float frac, Integer cnt) -> {
            // The scan reports a fraction, which is scaled to percent here: 0.25 becomes 25.
            owner.owner.setProgress(frac * 100);
            owner.statusLabel.setText(cnt + STRINGS[3]);
        });

        return results;

    }

    @Override
    protected void process(List<String> chunks) {
        System.out.println(STRINGS[1]);
        owner.owner.setVisible(true);
        owner.owner.setIndeterminate(true);
    }

    @Override
    protected void done() {
        owner.owner.setVisible(false);
        owner.setEntries(results);

        if (results.isEmpty()) {
            owner.statusLabel.setText(STRINGS[5]);
            owner.statusLabel.setFont(new Font(STRINGS[0], Font.BOLD, 12));
            owner.statusLabel.setForeground(Color.RED);
        } else {
            owner.statusLabel.setText(results.size() + STRINGS[2]);
            owner.statusLabel.setFont(new Font(STRINGS[4], Font.BOLD, 12));
            owner.statusLabel.setForeground(new Color(0, 120, 0));
        }

        if (owner.config != null) {
            owner.config = null;
        }
        // The store is replaced on every load, so it holds only the entries of this scan.
        owner.config = new SettingsStore();

        Iterator iter = results.iterator();

        while (iter.hasNext()) {

            FileEntry2 entry = ((FileEntry2) iter.next());

            // Each scanned entry is put under its getName() value.
            owner.config.put(entry.getName(), entry);

        }
        // Cleared only after the store is rebuilt, so running covers both the scan and the update
        // of the owner.
        owner.running = false;
    }

    // Unpacks length-prefixed, XOR-masked strings into the table
    private static int decodeStrings(String[] table, int count, String packed, int firstLength, int key) {
        // Each character is XORed with key ^ mask[index % 7], so the mask repeats every seven
        // characters. The first string is firstLength characters long; after it, the character at
        // the current position gives the length of the next string. The returned count is the next
        // free slot, which the second call in the static block continues from.
        int[] mask = {52, 81, 77, 64, 100, 37, 3};
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }
}
