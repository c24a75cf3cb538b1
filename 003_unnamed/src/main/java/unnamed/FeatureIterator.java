/*
 * Iterates over features found in a text reader, returning ScanPoint items. hasNext does all the
 * reading: LineScanner.scan advances the reader and fills the shared IteratorState. It then skips
 * up to limit - 1 lines and closes the reader once input runs out. next only wraps that state in a
 * new ItemImpl, so each next must follow its own hasNext, and calling hasNext twice consumes two
 * features. Scan and IO failures are rethrown as FileException carrying the file and the counter
 * value.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

import org.jogamp.java3d.loaders.IncorrectFormatException;

/**
 * Iterator for feature in a text file
 */
class FeatureIterator implements Iterator<ScanPoint> {

    private final BufferedReader reader;
    private final IteratorState context;
    private final AtomicInteger counter;
    private final int limit;
    final FileLineSource owner;
    /**
     * Result of the latest hasNext; next depends on it and does not scan by itself.
     */
    boolean found;

    FeatureIterator(FileLineSource owner, IteratorState context, BufferedReader reader, final AtomicInteger counter, final int limit) {
        this.owner = owner;
        this.context = context;
        this.reader = reader;
        this.counter = counter;
        this.limit = limit;
        this.found = false;
    }

    @Override
    public boolean hasNext() {
        try {
            // The flag passed to the scanner is true only while the shared counter equals 1.
            found = LineScanner.scan(reader, context, counter.get() == 1);
            // after a feature, skip up to limit - 1 further lines
            boolean atEnd = !found;
            // For example, limit 3 reads at most two extra lines; a limit of 1 or less skips none.
            for (int i = 1; i < limit && !atEnd; i++)
                atEnd = reader.readLine() == null;
            // The reader is closed both when no feature is found and when the stream ends during
            // the skip, although found may still be true in the second case.
            if (!found || atEnd)
                reader.close();
        } catch (IncorrectFormatException | IOException | ArrayIndexOutOfBoundsException ex) {
            throw new FileException(owner, ex.getMessage(), owner.file, counter.get());
        }
        return found;
    }

    @Override
    public ScanPoint next() {
        // Each call builds a new ItemImpl over the same shared context without advancing.
        if (found)
            return new ItemImpl(context);
        throw new NoSuchElementException(messages[1] + owner.file + messages[0]);
    }

    /**
     * Built once at class load; next uses both entries around the file name in its error text.
     */
    private static final String[] messages = hide(2);

    // Decodes the packed message table; each segment after the first is prefixed by its length
    private static String[] hide(int count) {
        // Same segment scheme as in Attribute, in a single pass: the first length is 19 and the
        // XOR key is 107 combined with a 7-value cycle.
        String[] messages = new String[count];
        String code = "";
        int n = 0;
        int length = 19;
        int pos = -1;
        while (true) {
            pos++;
            char[] data = code.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                int x;
                switch (i % 7) {
                    case 0:
                        x = 80;
                        break;
                    case 1:
                        x = 102;
                        break;
                    case 2:
                        x = 43;
                        break;
                    case 3:
                        x = 14;
                        break;
                    case 4:
                        x = 85;
                        break;
                    case 5:
                        x = 103;
                        break;
                    default:
                        x = 120;
                        break;
                }
                data[i] = (char) (data[i] ^ (107 ^ x));
                i++;
            } while (i < data.length);
            messages[n++] = new String(data).intern();
            pos += length;
            if (pos >= code.length())
                return messages;
            length = code.charAt(pos);
        }
    }

}
