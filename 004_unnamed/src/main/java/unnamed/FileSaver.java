/*
 * Writes a dataset's contents to a newly created file. saveToFile asks the store for the target
 * file through fileFor and calls prepareFile, which deletes any existing file, creates an empty
 * one and installs the seekable and data output streams on the store. The store then writes
 * through dataOutput, the streams are closed, and finish is called on the store. Because the
 * streams live as fields on the shared store, prepareFile must run before the write, and close
 * must run before finish. test always returns false.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class FileSaver implements Predicate<File>, AutoCloseable {
    final Dataset<?> store;

    public FileSaver(Dataset<?> store) {
        this.store = store;
    }

    /**
     * Deleting first and then requiring createNewFile to succeed means each save starts from an
     * empty file; a false result from createNewFile becomes an IOException.
     */
    protected void prepareFile(final File file) throws IOException {
        try {
            Log.logger.info(strings[2] + file);
            if (file.exists()) {
                Files.delete(file.toPath());
            }

        } catch (IOException e) {
            throw e;
        }

        try {
            if (!file.createNewFile()) {
                throw new IOException(strings[0]);
            }
        }
        catch (IOException e) {
            throw e;
        }

        // The random-access file is wrapped as store.fileOutput, then buffered and wrapped again
        // as store.dataOutput, so bytes written to dataOutput reach the file only when the buffer
        // is flushed or closed.
        final RandomAccessFile raf = new RandomAccessFile(file, strings[1]);
        store.fileOutput = new SeekableOutput(raf);
        final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(store.fileOutput);
        store.dataOutput = new DataOutputStream(bufferedOutputStream);
    }

    protected long saveToFile(final int count) throws IOException {
        store.currentFile = this.store.fileFor(count);
        prepareFile(store.currentFile);
        // The Consumer argument is passed as null, and the count returned here is the value
        // saveToFile returns.
        final long written = store.write(store.dataOutput, (Consumer) null);

        // Closing before finish flushes the buffered bytes and releases the file.
        close();
        store.finish(true, true);
        return written;
    }

    @Override
    public boolean test(File file) {
        return false;
    }

    @Override
    public void close() throws IOException {
        // dataOutput is closed before fileOutput so its buffered bytes flush through to the file
        // first; each field is set to null after closing, so a second call to close skips it.
        try {
            if (store.dataOutput != null) {
                store.dataOutput.close();
                store.dataOutput = null;
            }
        }
        catch (IOException e) {
            throw e;
        }

        try {
            if (store.fileOutput != null) {
                store.fileOutput.close();
                store.fileOutput = null;
            }
        } catch (IOException e) {
            throw e;
        }
    }


    private static final String[] strings;
    // Decodes the string table used by this class
    static {
        final String[] decoded = new String[3];
        int strIndex = 0;
        final String decrypt = "";
        final int decryptLen = decrypt.length();
        int chunkLen = '\u001e';
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = decrypt.substring(offset, offset + chunkLen).toCharArray();
            int position = 0;
            do {
                final int mask;
                switch (position % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (74 ^ mask));
                position++;
            } while (position < chars.length);

            decoded[strIndex++] = new String(chars).intern();
            offset += chunkLen;
            if (offset >= decryptLen) {
                break;
            }
            chunkLen = decrypt.charAt(offset);
        }
        strings = decoded;
    }
}
