/*
 * Provides static file helpers that write a text report beside a given path, copy one file to
 * another and create a directory tree, logging each outcome through Log.LOGGER with message
 * patterns taken from the strings table. The static initializer fills that table by XOR-decoding
 * chunks of embedded text before any helper can run. A shared scratch array is set by the
 * initializer, read by writeReport and replaced by copyFile on some failures; writeReport only
 * tests it for null when an exception passes through.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class FileUtils3 {

    /**
     * Shared array: the initializer sets it to a five-slot array, copyFile may replace it with a
     * three-slot one, and writeReport reads it.
     */
    private static String[] scratch;

    /**
     * Holds ten decoded entries, assigned once when decoding finishes; the helpers use indices 0
     * through 9.
     */
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] result = new String[10];
        String[] scratchBuffer = new String[5];
        int count = 0;
        setScratch(scratchBuffer);
        String source = "";
        int sourceLength = source.length();
        char step = 'j';
        int pos = -1;
        outer: while (true) {
            int key = 8;
            pos++;
            // Each chunk begins one past pos and spans step characters; the character just after
            // the chunk gives the next chunk's length.
            String chunk = source.substring(pos, pos + step);
            int state = -1;
            while (true) {
                int mode = state;
                int state2 = state;
                char[] chars = chunk.toCharArray();
                int chunkLength = chars.length;
                int index = 0;
                int limit = chunkLength;
                char[] chars1 = chars;
                int keyCopy = key;
                int more;
                if (chunkLength <= 1) {
                    more = 0;
                } else {
                    more = 1;
                }
                while (true) {
                    if (more != 0) {
                        int lim = limit;
                        char[] chars2 = chars1;
                        int idx = keyCopy;
                        limit = lim;
                        if (lim <= index) {
                            String decoded = new String(chars1).intern();
                            int outIdx = limit;
                            // Mode -1 marks the first source, whose end switches decoding to the
                            // second source with key 114 and step 4. Mode 0 marks the second
                            // source, whose end publishes result and leaves the loop.
                            switch (mode) {
                                case 0:
                                    result[count++] = decoded;
                                    if ((pos += step) < sourceLength) {
                                        step = source.charAt(pos);
                                        break;
                                    }
                                    strings = result;
                                    break outer;
                                default:
                                    result[count++] = decoded;
                                    if ((pos += step) < sourceLength) {
                                        step = source.charAt(pos);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = source.length();
                                    step = 4;
                                    pos = -1;
                                    break;
                            }
                            key = 114;
                            pos++;
                            chunk = source.substring(pos, pos + step);
                            state = 0;
                            break;
                        }
                        more = 0;
                        continue;
                    }
                    int lim = keyCopy;
                    char[] chars2 = chars1;
                    int idx = index;
                    while (true) {
                        char[] chars3 = chars2;
                        int outIdx = idx;
                        int k = lim;
                        char ch = chars2[idx];
                        int maskValue;
                        // The character is XORed with the key combined with a mask picked by its
                        // position modulo 7, so equal characters at different positions decode
                        // differently. After one character, control returns to the check above,
                        // which ends the chunk once index reaches its length.
                        switch (index % 7) {
                            case 0:
                                maskValue = 120;
                                break;
                            case 1:
                                maskValue = 3;
                                break;
                            case 2:
                                maskValue = 63;
                                break;
                            case 3:
                                maskValue = 28;
                                break;
                            case 4:
                                maskValue = 40;
                                break;
                            case 5:
                                maskValue = 64;
                                break;
                            default:
                                maskValue = 65;
                                break;
                        }
                        chars3[outIdx] = (char)(ch ^ (k ^ maskValue));
                        index++;
                        if (keyCopy != 0) {
                            more = 1;
                            break;
                        }
                        lim = keyCopy;
                        chars2 = chars1;
                        idx = keyCopy;
                    }
                }
            }
        }
    }

    private FileUtils3() {
    }

    public static boolean writeReport(Path path, List<String> list) {
        String[] scratchSnapshot = getScratch();
        // The report goes to a new file whose name is the path's text with strings[5] appended, so
        // the given path itself is never opened.
        File file = new File(String.valueOf(path) + strings[5]);
        try {
            // The writer is closed before either catch below runs. The content is a header, the
            // list joined by a separator, then a footer. An empty list writes only the header and
            // footer.
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(strings[8]);
                writer.write(String.join(strings[7], list));
                writer.write(strings[6]);
                Log.LOGGER.info(MessageFormat.format(strings[1], new Object[] {
                    file
                }));
            }
            catch (Throwable t) {
                // This only logs when scratch was null at entry; the exception is rethrown either
                // way.
                if (scratchSnapshot == null) {
                    Tools.log("");
                }
                throw t;
            }
        }
        catch (IOException e) {
            Log.LOGGER.error(MessageFormat.format(strings[3], new Object[] {
                file
            }));
            Log.LOGGER.error(Log.stackTrace(e));
            Log.LOGGER.info(MessageFormat.format(strings[9], new Object[] {
                file
            }));
            return false;
        }
        catch (Throwable t) {
            Log.LOGGER.info(MessageFormat.format(strings[9], new Object[] {
                file
            }));
            throw t;
        }
        Log.LOGGER.info(MessageFormat.format(strings[4], new Object[] {
            file
        }));
        return true;
    }

    public static boolean copyFile(Path inPath, Path outPath) {
        String[] scratchSnapshot = getScratch();
        File inFile = inPath.toFile();
        File outFile = outPath.toFile();
        long size;
        int sizeCopied;
        try (FileInputStream inputStream = new FileInputStream(inFile);
                FileOutputStream outputStream = new FileOutputStream(outFile)) {
            // IOUtils.copy returns the byte count as an int, or -1 when the count exceeds
            // Integer.MAX_VALUE. For a 100-byte source, both values are 100 and the method returns
            // true.
            sizeCopied = IOUtils.copy(inputStream, outputStream);
            size = inFile.length();
        }
        catch (IOException e) {
            Log.LOGGER.error(MessageFormat.format(strings[0], new Object[] {
                inPath, outPath
            }));
            Log.LOGGER.error(Log.stackTrace(e));
            // Both branches return false; scratch is replaced by a three-slot array only when a
            // current Settings3 exists.
            if (Settings3.getCurrent() == null) {
                return false;
            }
            setScratch(new String[3]);
            return false;
        }
        // The size is the source length read after copying, so this compares bytes written with
        // bytes now in the source.
        return sizeCopied == size;
    }

    public static Path ensureDirectory(@ParamMemberTarget Path outPath) {
        File outFile = outPath.toFile();
        // mkdirs returns false both when creation fails and when the directory already exists, so
        // this message logs in either case.
        if (!outFile.mkdirs()) {
            Log.LOGGER.info(MessageFormat.format(strings[2], new Object[] {
                outFile
            }));
        }
        // Returns the path rebuilt from the File whether or not the directories were created.
        return outFile.toPath();
    }

    public static void setScratch(String[] argv) {
        FileUtils3.scratch = argv;
    }

    public static String[] getScratch() {
        return scratch;
    }
}
