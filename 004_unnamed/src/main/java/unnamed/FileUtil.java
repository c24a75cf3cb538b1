/*
 * Reads files into byte arrays, either whole or from an offset, and can pass the bytes through
 * ByteDecoder before returning them. Most read methods log I/O failures at debug level through Log
 * instead of throwing, and return null when the file cannot be opened or decoding throws.
 * readFileDecoded builds on readFile(String), which uses readStream, and those two let read errors
 * propagate. A string table built once at class load supplies the decode-failure messages and the
 * date pattern for formatLabel. The remaining static helpers are small null-tolerant checks on
 * paths, files and names.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import java.nio.file.Path;
public class FileUtil {

    /**
     * Filled by the static block; entries 3 and 2 wrap the file name in decode-failure messages
     * for the String overloads, 4 and 1 do the same for the File overload, and 0 is the date
     * pattern.
     */
    private static final String[] strings;

    static {
        // Decodes the packed string table
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Only the first segment's length is fixed here; each later length is read from the char
        // that follows the previous segment.
        int segmentLength = 14;
        // Starts at -1 because every pass increments position before taking the substring, which
        // also steps over the length char.
        int position = -1;
        int key = 112;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with the char's index modulo 7, e.g. index 8 gives 8 % 7 = 1,
                // mask 104, so that char is XORed with 112 ^ 104 = 24.
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // count advances once per segment, so the segments across both passes must fit the
            // five slots of decoded.
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            // While chars remain, the char at position holds the next segment length.
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            // When the first source runs out the loop switches once to a second source with its
            // own key and first length; lastPart ends the loop after that second source.
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = 25;
            position = -1;
            key = 21;
        }
        strings = decoded;
    }

    /**
     * The buffer is sized by available() when the stream opens and filled with one read call, so
     * the result has that many bytes. A missing file returns null; with useDecoder set, a decode
     * exception is logged with the file name and null is returned.
     */
    public static byte[] readFile(String fileName, boolean useDecoder) {
        File file = new File(fileName);
        InputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        // The open failure was already logged; callers must treat null as "file not opened".
        if (bufferedInputStream == null) return null;
        byte[] buffer = null;
        try {
            buffer = new byte[bufferedInputStream.available()];
        } catch (IOException e1) {
            Log.logger.debug(Log.stackTrace(e1));
        }

        try {
            bufferedInputStream.read(buffer);
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        if (useDecoder) {
            byte[] decode = null;
            try {
                decode = ByteDecoder.decode(buffer);
            } catch (Exception e) {
                Log.logger.debug(strings[3] + fileName + strings[2]);
            }
            // The decoded bytes replace the raw buffer even when decode threw, so a failed decode
            // yields null rather than the undecoded data.
            buffer = decode;
        }
        try {
            // Closing comes after decoding and its failure is only logged, so it never changes the
            // returned value.
            bufferedInputStream.close();
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return buffer;
    }

    /**
     * Skips position bytes, then reads into a buffer of exactly length bytes; e.g. position 100
     * and length 16 gives file bytes 100 to 115. Slots the read does not reach keep their zero
     * default, so the undecoded result always has length entries.
     */
    public static byte[] readFileSection(String fileName, long position, int length, boolean useDecoder) {
        File file = new File(fileName);
        InputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        if (bufferedInputStream == null) return null;
        byte[] buffer = new byte[length];
        try {
            bufferedInputStream.skip(position);
            bufferedInputStream.read(buffer);
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        if (useDecoder) {
            byte[] decode = null;
            try {
                decode = ByteDecoder.decode(buffer);
            } catch (Exception e) {
                Log.logger.debug(strings[3] + fileName + strings[2]);
            }
            buffer = decode;
        }
        try {
            bufferedInputStream.close();
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return buffer;
    }

    /**
     * Same steps as the String overload, but the caller supplies the File and a decode failure is
     * logged with file.getName() using table entries 4 and 1.
     */
    public static byte[] readFile(File file, boolean useDecoder) {
        InputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        if (bufferedInputStream == null) return null;
        byte[] buffer = null;
        try {
            buffer = new byte[bufferedInputStream.available()];
        } catch (IOException e1) {
            Log.logger.debug(Log.stackTrace(e1));
        }

        try {
            bufferedInputStream.read(buffer);
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        if (useDecoder) {
            byte[] decode = null;
            try {
                decode = ByteDecoder.decode(buffer);
            } catch (Exception e) {
                Log.logger.debug(strings[4] + file.getName() + strings[1]);
            }
            buffer = decode;

        }
        try {
            bufferedInputStream.close();
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return buffer;
    }

    public static byte[] readStream(InputStream stream) throws IOException {
        String guard = Settings3.getMarker();
        int bufferSize = 1024;
        // Memory-backed streams are read in one call of available() bytes, and that array is
        // returned at once when Settings3.getMarker() gives null.
        if (stream instanceof ByteArrayInputStream) {
            // 如果是ByteArrayInputStream，一次读出全部数据
            bufferSize = stream.available();
            byte[] data = new byte[bufferSize];
            stream.read(data, 0, bufferSize);
            if (guard == null) {
                return data;
            }
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[bufferSize];
        int count = -1;
        // Copies chunks until read returns -1; e.g. 2500 bytes with a 1024-byte buffer arrive in
        // reads of at most 1024, such as 1024, 1024 and 452.
        while ((count = stream.read(data, 0, bufferSize)) != -1)
            buffer.write(data, 0, count);
        data = buffer.toByteArray();
        return data;
    }

    /**
     * Unlike the boolean overload, this reads to end of stream through readStream, and IOException
     * from reading propagates to the caller; only a failure to open returns null.
     */
    public static byte[] readFile(String fileName) throws IOException {
        File file = new File(fileName);
        InputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        if (bufferedInputStream == null) return null;
        byte[] buffer = readStream(bufferedInputStream);
        try {
            bufferedInputStream.close();
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return buffer;
    }

    /**
     * Returns null when the file cannot be opened or, with useDecoder set, when decode throws (its
     * stack trace is logged).
     */
    public static byte[] readFileDecoded(String fileName, boolean useDecoder) throws IOException {
        byte[] buffer = readFile(fileName);
        if (buffer == null) return null;
        if (useDecoder) {
            byte[] decode = null;
            try {
                decode = ByteDecoder.decode(buffer);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }
            buffer = decode;
        }
        return buffer;
    }

    /**
     * Prefixes the label with the context name when a context is given and with the current time
     * formatted by pattern strings[0] when includeDate is set. The label goes through
     * Files2.normalize, and the whole text through Files2.sanitize.
     */
    public static String formatLabel(@Nullable ClashContext context, @NotNull String label, boolean includeDate) {
        String out = "";
        if (context != null) out = out + context.getName();
        if (includeDate) {
            out = out + "" + new SimpleDateFormat(strings[0]).format(new Date()).replace("", "");
        }
        if (!out.isEmpty()) out += "";
        return Files2.sanitize(out + Files2.normalize(label).toString());
    }

    /**
     * An empty relative path; DEFAULT_PATH starts as this same object but is a public mutable
     * static that callers may reassign.
     */
    public static Path NO_PATH = Path.of("");
    public static Path DEFAULT_PATH = NO_PATH;
    private static int[] flags;
    public Object rawOut;
    public long dataOut;
    public Object blockFile;
    public static boolean exists(Path path) { return path != null && java.nio.file.Files.exists(path); }
    public static int[] flags() { return flags; }
    public Object getBlockFile(int n) { return null; }
    public static boolean isAccessible(File file) { return file != null && file.exists() && file.canRead(); }
    public static String sanitize(String text) {
        return Files2.sanitize(text);
    }
    /**
     * For a path that does not exist yet, the answer depends on its absolute parent being a
     * writable directory; e.g. for "out/new.txt" that parent is the absolute form of "out".
     */
    public static boolean canWrite(String path) {
        File file = new File(path);
        if (file.exists()) return file.canWrite();
        File parent = file.getAbsoluteFile().getParentFile();
        return parent != null && parent.isDirectory() && parent.canWrite();
    }
    public static boolean isRegularFile(Path path) { return path != null && java.nio.file.Files.isRegularFile(path); }
    public void openAndVerify(boolean flag, boolean flag2) {}
    /**
     * Strips only the last extension, and only when its dot comes after the last separator:
     * "a/b.tar.gz" becomes "a/b.tar", "dir.v2/file" is unchanged, and ".bashrc" becomes the empty
     * string.
     */
    public static String removeExtension(String text) {
        if (text == null) return null;
        int dot = text.lastIndexOf('.');
        int sep = Math.max(text.lastIndexOf('/'), text.lastIndexOf(File.separatorChar));
        return dot > sep ? text.substring(0, dot) : text;
    }
}
