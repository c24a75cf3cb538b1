/*
 * Walks a line-based file one record per step for a FileLineSource. Each hasNext call has
 * LineScanner.scan parse from the shared reader into the shared IteratorState, then skips the
 * remaining lines of that record and records success in ready. next only checks ready, so hasNext
 * must come before every next, and every hasNext advances the reader. The reader is closed once
 * scanning fails or the file ends inside a record, and read or parse failures surface as
 * SourceReadException.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

import org.jogamp.java3d.loaders.IncorrectFormatException;

class RecordIterator implements Iterator<Element3> {
    /**
     * The same instance that scan fills is handed to every RecordElement that next creates.
     */
    private final IteratorState format;
    final FileLineSource source;

    private final BufferedReader reader;

    /**
     * Shared counter, only read here: a value of 1 is passed as a flag to scan, and the current
     * value is reported in errors.
     */
    private final AtomicInteger counter;

    /**
     * Lines making up one record; scan counts as the first, e.g. with 3, the loop calls readLine
     * twice more.
     */
    private final int linesPerRecord;
    /**
     * Set by hasNext and read by next.
     */
    boolean ready;

    private static final String[] MESSAGES;

    static {
        // decodes the message table
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Segments are read as in BinaryValue, but from a single block with a fixed key of 125.
        int segmentLength = '\u0013';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (125 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(pos);
        }
        MESSAGES = strings;
    }

    @Override // java.util.Iterator
    public boolean hasNext() {
        try {
            this.ready = LineScanner.scan(this.reader, this.format, this.counter.get() == 1);
            int lineCount = 1;
            boolean ended = !this.ready;
            // skip the remaining lines that belong to this record
            while (lineCount < this.linesPerRecord && !ended) {
                // Hitting end of file here stops the skipping and leads to the close below.
                ended = this.reader.readLine() == null;
                lineCount++;
            }
            if (!this.ready || ended) {
                this.reader.close();
            }
            return this.ready;
        } catch (IOException | IncorrectFormatException | ArrayIndexOutOfBoundsException e) {
            throw new SourceReadException(this.source, e.getMessage(), this.source.file, this.counter.get());
        }
    }

    RecordIterator(FileLineSource source, IteratorState format, BufferedReader reader, AtomicInteger counter, int linesPerRecord) {
        this.source = source;
        this.format = format;
        this.reader = reader;
        this.counter = counter;
        this.linesPerRecord = linesPerRecord;
        this.ready = false;
    }

    @Override // java.util.Iterator
    public Element3 next() {
        // Does not advance; calling next twice without hasNext in between gives two elements over
        // the same state.
        if (this.ready) {
            return new RecordElement(this.format);
        }
        throw new NoSuchElementException(MESSAGES[1] + this.source.file + MESSAGES[0]);
    }
}
