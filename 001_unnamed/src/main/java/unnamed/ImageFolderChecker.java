/*
 * Checks one folder for an info file named after the folder and for an image subfolder, and
 * records each problem as an ErrorCode in an array slot chosen by that code's index(). checkFolder
 * is the entry point. It scans the folder, hands the info file to readInfo, which sets colored and
 * expectedCount through extractValue, and derives namePrefix from the first image. It then calls
 * checkImages, which removes each found image's name from expectedNames and reports whatever is
 * left. Every field is mutable state shared by these calls, so a second checkFolder on the same
 * instance starts from names already removed and statuses already set.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.Logger;

public class ImageFolderChecker {
    /**
     * Image name endings not yet found; the constructor fills it with eleven table entries,
     * checkImages deletes each one it matches, and any leftover entry means a missing image.
     */
    private List<String> expectedNames;
    /**
     * One slot per ErrorCode constant; a null slot means nothing was recorded there, and
     * checkFolder returns this same array.
     */
    private ErrorCode[] statuses;
    private File folder;
    /**
     * Stays null until the image subfolder is found, becomes empty when that subfolder has no
     * files, and otherwise holds the first image's name with its matching ending removed;
     * checkImages skips name matching while it is null.
     */
    private String namePrefix;
    /**
     * Set by readInfo from the info file; when true, checkImages first compares the image count
     * with expectedCount.
     */
    private boolean colored;
    private int expectedCount;
    private static final String[] strings;

    static {
        // decodes the string table: length-prefixed segments, each character xor-masked
        final String[] decoded = new String[38];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\f';
        int pos = -1;
        int key = 37;
        boolean lastPart = false;
        while (true) {
            ++pos;
            final char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            // Each segment is interned and stored at the next index, and the character right after
            // it gives the next segment's length; when the data runs out, a second part with its
            // own key is decoded once and the loop ends.
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\f';
            pos = -1;
            key = 13;
            lastPart = true;
        }
        strings = decoded;
    }
    
    public ImageFolderChecker(final File folder) {
        this.expectedNames = new ArrayList<String>();
        this.expectedNames.addAll(Arrays.asList(ImageFolderChecker.strings[20], ImageFolderChecker.strings[15], ImageFolderChecker.strings[14], ImageFolderChecker.strings[8], ImageFolderChecker.strings[23], ImageFolderChecker.strings[29], ImageFolderChecker.strings[3], ImageFolderChecker.strings[27], ImageFolderChecker.strings[28], ImageFolderChecker.strings[0], ImageFolderChecker.strings[30]));
        this.folder = folder;
        this.namePrefix = null;
        // Sized by the number of ErrorCode constants so that any code's index() is a valid slot.
        this.statuses = new ErrorCode[ErrorCode.values().length];
        if (ErrorCode.flag() != 0) {
            Log2.v("");
        }
    }
    
    public ErrorCode[] checkFolder() {
        final Logger logger = Log.logger;
        final StringBuilder sb = new StringBuilder();
        final String[] strings = ImageFolderChecker.strings;
        final int n = 16;
        sb.append(strings[n]);
        sb.append(this.folder.getName());
        logger.info(sb.toString());
        final int c = ErrorCode.flag();
        File file = null;
        File file2 = null;
        int n2 = c;
        final File[] listFiles;
        // The folder must be a readable directory, because File.listFiles returns null otherwise
        // and reading its length throws NullPointerException.
        final int length = (listFiles = this.folder.listFiles()).length;
        for (int i = 0; i < length; ++i) {
            final File file3 = listFiles[i];
            if (file3.isFile()) {
                // Only a file whose name equals the folder name plus a fixed ending, compared
                // without case, counts as the info file; readInfo runs at once so colored and
                // expectedCount are set before checkImages.
                if (!file3.getName().equalsIgnoreCase(this.folder.getName() + ImageFolderChecker.strings[34])) {
                    continue;
                }
                file = file3;
                Log.logger.info(this.folder.getName() + ImageFolderChecker.strings[9]);
                this.readInfo(file);
                // With n2 zero the loop moves to the next entry; otherwise the same file also
                // reaches the directory test, which a regular file fails.
                if (n2 == 0) {
                    continue;
                }
            }
            if (file3.isDirectory()) {
                if (file3.getName().equalsIgnoreCase(ImageFolderChecker.strings[5])) {
                    file2 = file3;
                    Log.logger.info(this.folder.getName() + ImageFolderChecker.strings[32]);
                    final File[] images = file2.listFiles();
                    // An empty image folder gives an empty prefix, so checkImages still runs the
                    // name loop and every expected name stays missing.
                    if (images.length == 0) {
                        this.namePrefix = "";
                        continue;
                    }
                    final File firstImage = images[0];
                    // The prefix is the first image's name with the first matching expected ending
                    // removed, e.g. "scan_A" with ending "_A" gives "scan"; replace drops every
                    // occurrence of that ending, not only the trailing one.
                    final Iterator<String> iterator = this.expectedNames.iterator();
                    // With n2 zero the search stops at the first match; otherwise it keeps going,
                    // and each later match overwrites namePrefix.
                    boolean check = n2 == 0;
                    while (true) {
                        if (check) {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            check = false;
                        }
                        else {
                            final String text = iterator.next();
                            if (firstImage.getName().endsWith(text)) {
                                this.namePrefix = firstImage.getName().replace(text, "");
                                if (n2 != 0) {
                                    check = true;
                                    continue;
                                }
                                break;
                            }
                            check = true;
                        }
                    }
                }
            }
        }
        // These checks run after the whole scan, so a missing or empty info file or a missing
        // image folder is recorded once, whatever the order of the entries.
        if (file == null) {
            Log.logger.error(this.folder.getName() + ImageFolderChecker.strings[13]);
            this.statuses[ErrorCode.LocFileNotFound.index()] = ErrorCode.LocFileNotFound;
        }
        if (file != null && file.length() == 0L) {
            Log.logger.error(this.folder.getName() + ImageFolderChecker.strings[1]);
            this.statuses[ErrorCode.LocFileNotFound.index()] = ErrorCode.LocFileEmpty;
        }
        if (file2 == null) {
            Log.logger.error(this.folder.getName() + ImageFolderChecker.strings[12]);
            this.statuses[ErrorCode.IMGFolderNotFound.index()] = ErrorCode.IMGFolderNotFound;
            if (n2 != 0) {
                this.checkImages(file2);
            }
        }
        else {
            this.checkImages(file2);
        }
        Log.logger.info(ImageFolderChecker.strings[7]);
        final ErrorCode[] array = this.statuses;
        // When Log2.current() is non-null, the incremented n2 is handed to ErrorCode.setBranchFlag
        // before the statuses are returned.
        if (Log2.current() != null) {
            ++n2;
            ErrorCode.setBranchFlag(n2);
        }
        return array;
    }
    
    /**
     * For colored folders, a count of at least expectedCount files ends the check; a lower count
     * records MissingImages and, when b is zero, the per-name check follows.
     */
    private void checkImages(final File file) {
        final int b = ErrorCode.branchFlag();
        if (this.colored) {
            if (file.listFiles().length >= this.expectedCount) {
                return;
            }
            Log.logger.error(this.folder.getName() + ImageFolderChecker.strings[11]);
            this.statuses[ErrorCode.MissingImages.index()] = ErrorCode.MissingImages;
            if (b != 0) {
                return;
            }
        }
        if (this.namePrefix != null) {
            boolean b2 = false;
            final File[] listFiles;
            final int length = (listFiles = file.listFiles()).length;
            int n = 0;
            boolean check = b != 0;
            while (true) {
                if (check) {
                    if (n >= length) {
                        if (b2) {
                            Log.logger.error(this.folder.getName() + ImageFolderChecker.strings[10]);
                            this.statuses[ErrorCode.NoColoredImages.index()] = ErrorCode.EmptyImages;
                        }
                        // If exactly these four names remain, NoColoredImages is recorded; with b
                        // zero, MissingImages is recorded afterwards as well.
                        if (this.expectedNames.size() == 4) {
                            if (this.expectedNames.containsAll(Arrays.asList(ImageFolderChecker.strings[24], ImageFolderChecker.strings[37], ImageFolderChecker.strings[31], ImageFolderChecker.strings[25]))) {
                                Log.logger.error(this.folder.getName() + ImageFolderChecker.strings[17]);
                                this.statuses[ErrorCode.NoColoredImages.index()] = ErrorCode.NoColoredImages;
                                if (b != 0) {
                                    return;
                                }
                            }
                            Log.logger.error(this.folder.getName() + ImageFolderChecker.strings[26]);
                            this.statuses[ErrorCode.MissingImages.index()] = ErrorCode.MissingImages;
                            if (b != 0) {
                                return;
                            }
                        }
                        // Any name still in the list means at least one expected image was not
                        // found.
                        if (!this.expectedNames.isEmpty()) {
                            Log.logger.error(this.folder.getName() + ImageFolderChecker.strings[26]);
                            this.statuses[ErrorCode.MissingImages.index()] = ErrorCode.MissingImages;
                        }
                        return;
                    }
                    check = false;
                }
                else {
                    final File file2 = listFiles[n];
                    String substring = file2.getName();
                    // A single zero-length file is enough to record the empty-image status after
                    // the loop.
                    if (file2.length() == 0L) {
                        b2 = true;
                    }
                    // The prefix is cut only when the name starts with it; List.remove then
                    // deletes one matching entry, and a name with no match leaves the list
                    // unchanged.
                    if (substring.startsWith(this.namePrefix)) {
                        substring = substring.substring(this.namePrefix.length());
                    }
                    this.expectedNames.remove(substring);
                    ++n;
                    check = true;
                }
            }
        }
    }
    
    /**
     * Reads the whole info file with the default charset and looks up one key; if its value
     * matches either of two entries, the folder is colored and expectedCount comes from two
     * numeric values.
     */
    private void readInfo(final File file) {
        final int c = ErrorCode.flag();
        try {
            final String s = new String(Files.readAllBytes(file.toPath()));
            final String value = this.extractValue(s, ImageFolderChecker.strings[36]);
            Label_0155: {
                if (!value.equalsIgnoreCase(ImageFolderChecker.strings[22]) && !value.equalsIgnoreCase(ImageFolderChecker.strings[2])) {
                    break Label_0155;
                }
                final Logger logger = Log.logger;
                final StringBuilder sb = new StringBuilder();
                final String[] strings = ImageFolderChecker.strings;
                final int n = 6;
                sb.append(this.folder.getName());
                sb.append(strings[n]);
                logger.info(sb.toString());
                this.colored = true;
                final int int1 = Integer.parseInt(this.extractValue(s, ImageFolderChecker.strings[18]));
                final int int2 = Integer.parseInt(this.extractValue(s, ImageFolderChecker.strings[19]));
                // Integer division rounds each value down before multiplying, e.g. 4096 and 2048
                // give 4 * 2 + 1 = 9, while 3000 alone gives 2.
                this.expectedCount = int1 / 1024 * (int2 / 1024) + 1;
                // With c non-zero control falls through, so colored ends up false even after the
                // match.
                if (c == 0) {
                    return;
                }
            }
            Log.logger.info(this.folder.getName() + ImageFolderChecker.strings[4]);
            this.colored = false;
        }
        catch (IOException ex2) {
            Log.logger.error(ImageFolderChecker.strings[21]);
            ex2.printStackTrace();
        }
    }
    
    /**
     * Uses the last occurrence of the key, takes text up to the next newline, splits on a table
     * pattern, keeps the second piece, removes a second pattern and trims; both patterns are
     * regular expressions, and the key, a following newline and the separator must all be present
     * or an exception is thrown.
     */
    private String extractValue(final String s, final String s2) {
        final int lastIndex = s.lastIndexOf(s2);
        return s.substring(lastIndex, s.indexOf('\n', lastIndex)).split(ImageFolderChecker.strings[33])[1].replaceAll(ImageFolderChecker.strings[35], "").trim();
    }
    
    /**
     * Returns its argument unchanged, so a caller can write throw passThrough(ex).
     */
    private static IOException passThrough(final IOException ex) {
        return ex;
    }
}
