package unnamed;

import annotations.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public class FileUtils4 {
    private FileUtils4() {
    }

    /**
     * write passed lines to a text file named after the passed path.<br>
     *
     * @param path  path the file name is derived from.
     * @param lines list of lines to be written to the file.
     * @return true if the file was written successfully, false otherwise
     */
    public static boolean writeLines(Path path, List<String> lines) {
        final var args = getPendingArgs();
        boolean written = false;
        // The file name is the path's text with messages[8] appended, so the path passed in is not
        // itself the file written.
        final var file = new File(path + messages[8]);
        try {
            // FileWriter truncates an existing file and writes in the platform default charset.
            try (FileWriter writer = new FileWriter(file)) {
                // Output is messages[1], then the lines joined by messages[3], then messages[7];
                // an empty list writes only the first and last.
                writer.write(messages[1]);

                writer.write(String.join(messages[3], lines));

                writer.write(messages[7]);

                Log.logger.info(MessageFormat.format(messages[5], file));
            }
            // Set only after the writer is closed, so a failure while flushing on close also
            // counts as not written.
            written = true;
        } catch (IOException e) {
            Log.logger.error(MessageFormat.format(messages[4], file));
            Log.logger.error(Log.describe(e));
        } finally {
            // Logged on every path, whether the write succeeded or failed.
            Log.logger.info(written ?
                    MessageFormat.format(messages[9], file)
                    : MessageFormat.format(messages[6], file));
        }

        return written;
    }

    public static boolean copyFile(Path from, Path to) {
        final var args = getPendingArgs();
        final var source = from.toFile();
        final var dest = to.toFile();
        boolean copied;
        // The input opens first, so a missing source throws before the destination is created or
        // truncated.
        try (FileInputStream fis = new FileInputStream(source);
             FileOutputStream fos = new FileOutputStream(dest)) {
            int bytes = IOUtils.copy(fis, fos);
            // The copied count must equal the source length; IOUtils.copy gives -1 past
            // Integer.MAX_VALUE bytes, so such files report false.
            copied = bytes == source.length();
        } catch (IOException e) {
            copied = false;
            Log.logger.error(MessageFormat.format(messages[2], from, to));
            Log.logger.error(Log.describe(e));
            final var wasBuffering = Logger2.current() != null;
            if (wasBuffering) {
                setPendingArgs(new String[1]);
            }
        }
        return copied;
    }

    public static Path ensureDirectory(@NonNull Path output) {
        final var dir = output.toFile();
        // mkdirs is also false when the directory already exists, so this logs then too; the path
        // is returned either way and nothing is thrown.
        if (!dir.mkdirs()) {
            Log.logger.info(MessageFormat.format(messages[0], dir));
        }

        return dir.toPath();
    }

    private static String[] pendingArgs;
    private static final String[] messages;

    static {
        // the packed texts hold XOR-scrambled chunks; every chunk after the first is prefixed by its length
        String[] decoded = new String[10];
        // Set during class initialisation, so pendingArgs holds an array before any method of the
        // class runs.
        setPendingArgs(new String[5]);
        int count = 0;
        String packed = "";
        int chunkLength = 29;
        // Starting at -1 lets the increment put the first chunk at 0; on later rounds the same
        // increment steps over the length char.
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = unscramble(packed.substring(offset, offset + chunkLength), 79);
            if ((offset += chunkLength) >= packed.length()) {
                break;
            }
            // The char right after a chunk gives the next chunk's length as its code value.
            chunkLength = packed.charAt(offset);
        }
        packed = "";
        chunkLength = 13;
        offset = -1;
        // This run keeps filling decoded where the first stopped; together the two runs must yield
        // exactly ten texts.
        while (true) {
            offset++;
            decoded[count++] = unscramble(packed.substring(offset, offset + chunkLength), 91);
            if ((offset += chunkLength) >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    /**
     * Each char is XORed with seed ^ key, the key cycling through seven values by position; XOR
     * undoes itself, so the same call maps a text back.
     */
    private static String unscramble(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 34;
                    break;
                case 4:
                    key = 64;
                    break;
                case 5:
                    key = 105;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        // Interned, so equal texts share one instance.
        return new String(chars).intern();
    }

    //region accessors
    public static void setPendingArgs(String[] pendingArgs) {
        FileUtils4.pendingArgs = pendingArgs;
    }

    public static String[] getPendingArgs() {
        return pendingArgs;
    }
    //endregion
}
