/*
 * Prints a text file to standard output line by line, taking every message text from a table that
 * the static initializer fills before main runs. main passes one table entry as the file name to
 * dumpFile. dumpFile reports a missing file and returns, or else prints a header and then each
 * line behind a fixed prefix. decrypt builds the table by XOR-masking length-prefixed character
 * segments.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class FileDumper
{
    private static final String[] messages;
    
    public static void main(final String[] argv) {
        // Any exception that escapes dumpFile is reduced to one fixed message, with no detail.
        try {
            dumpFile(FileDumper.messages[4]);
        }
        catch (Exception e) {
            System.out.println(FileDumper.messages[2]);
        }
    }
    
    public static void dumpFile(final String fileName) {
        BufferedReader reader = null;
        FileReader fileReader = null;
        final File f = new File(fileName);
        if (!f.exists()) {
            System.out.println(FileDumper.messages[3] + fileName);
            return;
        }
        System.out.println(FileDumper.messages[5] + fileName);
        try {
            fileReader = new FileReader(fileName);
            reader = new BufferedReader(fileReader);
            String line;
            while ((line = reader.readLine()) != null) {
                System.out.println(FileDumper.messages[0] + line);
            }
            // The buffered reader is closed before the file reader it wraps. If a read fails,
            // neither close runs, and the catch prints the exception message.
            reader.close();
            reader = null;
            fileReader.close();
            fileReader = null;
        }
        catch (Exception ex2) {
            System.out.println(FileDumper.messages[1] + ex2.getMessage());
        }
    }
    
    static {
        messages = decrypt();
    }
    
    // Decodes the string table: two blocks of length-prefixed segments,
    // each character XOR-masked with the block key and a 7-step pattern
    private static String[] decrypt() {
        final String[] decoded = new String[6];
        int count = 0;
        String raw = "";
        // Only the first segment of each block has a preset length. Each later length is the code
        // of the character that follows the previous segment.
        int segmentLength = 19;
        int idx = -1;
        int key = 89;
        boolean secondBlock = false;
        while (true) {
            // Steps past the length character that idx was left on, so each substring starts just
            // after it. On the first pass this moves idx from -1 to 0.
            ++idx;
            final char[] chunk = raw.substring(idx, idx + segmentLength).toCharArray();
            int k = 0;
            // the first character is decoded before the length is checked
            do {
                final int mask;
                switch (k % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                // The effective mask is the block key XOR the pattern step, so the first character
                // of the first block uses 89 ^ 110 = 55.
                chunk[k] = (char) (chunk[k] ^ (key ^ mask));
                ++k;
            } while (k < chunk.length);
            decoded[count++] = new String(chunk).intern();
            idx += segmentLength;
            if (idx < raw.length()) {
                segmentLength = raw.charAt(idx);
                continue;
            }
            if (secondBlock) {
                return decoded;
            }
            // When the first block runs out, the state resets with the second block's own first
            // length and key. The end of the second block returns the six-entry table.
            secondBlock = true;
            raw = "";
            segmentLength = 26;
            idx = -1;
            key = 110;
        }
    }
}
