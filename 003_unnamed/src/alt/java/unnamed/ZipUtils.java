/*
 * Packs files into ZIP archives, reads archive comments, and extracts or inspects archives from
 * disk or from streams. Zipping runs from zipWithResolver or zipFileIfExists into writeZip, which
 * opens the output stream and hands each listed file to addFilesToZip. Extraction runs from
 * extractFileToDirectory into extractStream, or from extractZipFile into extractEntries, and both
 * paths check each entry name with resolveEntry before writing. Log texts come from the messages
 * array, which the static initializer fills once by XOR-decoding two length-prefixed blocks.
 * Several public methods log failures and return false, null or an empty string, while the
 * lower-level writers and extractors throw IOException.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

public class ZipUtils {

    /**
     * Holds 13 log texts, read by fixed index in the log calls below; both decoding passes must
     * together fill every slot that is read.
     */
    private static final String[] messages;

    static {
        ZipUtils.setDecodedStrings(null);
        final String[] decoded = new String[13];
        // two encoded blocks of length-prefixed chunks, each with its own key
        final int count = decodeChunks(decoded, 0, "", 38, 105);
        // The second block starts at the slot count returned by the first pass, so its texts
        // follow the first block's texts in the array.
        decodeChunks(decoded, count, "", 11, 48);
        messages = decoded;
    }

    private ZipUtils() { }

    /**
     * Fills target from count onward and returns the next free index. The first chunk's length is
     * given by the caller, and every later length is read from the single character just before
     * that chunk. Each character is XORed with key ^ mask(index), where index restarts at zero in
     * every chunk.
     */
    private static int decodeChunks(final String[] target, int count, final String encoded,
                                    int chunkLength, final int key) {
        int position = 0;
        while (true) {
            final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encoded.length()) {
                return count;
            }
            // the next chunk's length is stored in the character before it
            chunkLength = encoded.charAt(position);
            position++;
        }
    }

    /**
     * Gives a repeating seven-value pattern by position, so index 8 uses the same value as index 1
     * (8 % 7 = 1), namely 121.
     */
    private static int mask(final int index) {
        switch (index % 7) {
            case 0:
                return 60;
            case 1:
                return 121;
            case 2:
                return 91;
            case 3:
                return 40;
            case 4:
                return 40;
            case 5:
                return 121;
            default:
                return 75;
        }
    }

    public static boolean zipWithResolver(@NotNull final Path pathToDownload, @Nullable final String commentString,
                                          @NotNull final FileEntry2 resolver, final boolean verbose) {
        // The target zip path comes from the resolver, and the source path itself is what gets
        // zipped.
        return zipFileIfExists(pathToDownload, commentString, resolver.resolveZipPath(pathToDownload, false), verbose);
    }

    /**
     * Returns true only when the source exists and the archive was written without throwing. A
     * missing source returns false and logs nothing, while any exception is logged with the source
     * path and also gives false.
     */
    public static boolean zipFileIfExists(final @NotNull Path sourcePath,
                                          final @Nullable String zipComment,
                                          final @NotNull Path targetPath,
                                          final boolean verbose) {
        try {
            if (sourcePath.toFile().exists()) {
                writeZip(sourcePath, zipComment, targetPath, FileUtils2.listFiles(sourcePath), verbose);
                return true;
            }
        } catch (final Exception e) {
            Log.LOGGER.error(messages[1], sourcePath, e.getMessage());
        }
        return false;
    }

    public static void writeZip(@NotNull final Path sourcePath, @Nullable final String zipComment,
                                @NotNull final Path targetPath, @NotNull final List<String> files,
                                final boolean verbose) throws IOException {
        // A null list writes nothing and does not even create the target file.
        if (files != null) {
            ZipOutputStream zipOut = null;
            try {
                zipOut = new ZipOutputStream(new FileOutputStream(targetPath.toFile()));
                if (verbose) {
                    Log.LOGGER.info(messages[4], targetPath);
                }

                // The archive comment is set only when CollectionUtil.isEmpty reports it as
                // non-empty, so an absent comment leaves the archive without one.
                if (!CollectionUtil.isEmpty(zipComment)) {
                    zipOut.setComment(zipComment);
                }

                addFilesToZip(sourcePath, files, zipOut, verbose);

                if (verbose) {
                    Log.LOGGER.info(messages[10], targetPath);
                }

            } finally {
                // Closing the stream also writes the ZIP central directory, so the archive is only
                // complete after this close.
                if (zipOut != null) {
                    zipOut.close();
                }
            }
        }
    }

    /**
     * Each path in files must resolve under sourceFolder in the same absolute or relative form,
     * because relativize rejects a mix of the two. For example, folder /a/b and file /a/b/c/d.txt
     * give entry path c/d.txt. putNextEntry closes the previous entry, so no explicit closeEntry
     * call is needed.
     */
    public static void addFilesToZip(final Path sourceFolder, final List<String> files,
                                     final ZipOutputStream zipOut,
                                     final boolean verbose) throws IOException {
        final byte[] buffer = new byte[2048];
        for (final String filePath : files) {
            final Path relativePath = sourceFolder.relativize(Paths.get(filePath));
            // Paths that CollectionUtil marks as excluded get no entry at all.
            if (!CollectionUtil.isExcluded(relativePath)) {
                final String entryName = FileUtils2.toEntryName(relativePath);

                if (verbose) {
                    Log.LOGGER.info(messages[6], entryName);
                }
                final ZipEntry entry = new ZipEntry(entryName);
                zipOut.putNextEntry(entry);

                InputStream fis = null;
                try {
                    fis = new FileInputStream(filePath);
                    int len;
                    while ((len = fis.read(buffer)) > 0) {
                        zipOut.write(buffer, 0, len);
                    }
                } finally {
                    if (fis != null) {
                        fis.close();
                    }
                }
            }
        }
    }

    public static String getZipComment(final String pathToZip) {
        final File zipFile = new File(pathToZip);
        return getZipCommentOfFile(zipFile);
    }

    /**
     * Returns the archive's stored comment, which ZipFile gives as null when there is none. If the
     * file cannot be opened as a ZIP, it logs the error and returns an empty string.
     */
    public static String getZipCommentOfFile(final File zipFile) {
        String comment;
        ZipFile zip;
        try {
            zip = new ZipFile(zipFile);
            comment = zip.getComment();
            if (zip != null) {
                zip.close();
            }
        } catch (final Exception e) {
            comment = "";
            Log.LOGGER.error(messages[12] + zipFile + "\n" + e.getMessage());
        }
        return comment;
    }

    /**
     * Writes every entry under destPath, creating the folder and each entry's parent folders as
     * needed, and returns true whenever no exception escapes. The caller's stream is consumed and
     * then closed through the ZipInputStream.
     */
    public static Boolean extractStream(final InputStream inputStream, final Path destPath)
            throws IOException {
        Boolean value = true;
        if (!destPath.toFile().exists()) {
            destPath.toFile().mkdirs();
        }

        final ZipInputStream zipIn = new ZipInputStream(inputStream);
        ZipEntry entry = zipIn.getNextEntry();
        final byte[] buffer = new byte[1024];

        while (entry != null) {
            final String filePath = entry.getName();

            // resolveEntry throws for names that would land outside destPath, which aborts the
            // whole extraction.
            final File filePath2 = resolveEntry(destPath, filePath).toFile();
            final String outFolder = filePath2.getParent();
            new File(outFolder).mkdirs();

            if (!entry.isDirectory()) {
                final FileOutputStream fos = new FileOutputStream(filePath2);
                int len;
                // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                // copies exactly one entry.
                while ((len = zipIn.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
            } else {
                filePath2.mkdirs();
            }
            entry = zipIn.getNextEntry();

        }
        zipIn.closeEntry();
        zipIn.close();

        // When Checks reports active, the shared decodedStrings field is replaced by a new
        // one-element array.
        if (Checks.isActive()) {
            final String[] arr = new String[1];
            ZipUtils.setDecodedStrings(arr);
        }
        return value;
    }

    /**
     * With replaceName, extraction goes into a subfolder named by FileEntry2.baseName of the
     * archive's file name. Any failure, including a false result from createDirectories, is logged
     * with a stack trace and gives false.
     */
    public static Boolean extractFileToDirectory(final File file, Path destPath,
                                                 final boolean replaceName) {
        try {
            if (replaceName) {
                destPath = destPath.resolve(FileEntry2.baseName(file.getName()));
            }
            if (!FileUtils2.createDirectories(destPath, false)) {
                throw new FileAlreadyExistsException(destPath.toString());
            }
            return extractStream(new FileInputStream(file), destPath);
        } catch (final Exception e) {
            Log.LOGGER.error(messages[8] + file + messages[11] + destPath);
            Log.LOGGER.error(Log.stackTraceOf(e));
        }
        return false;
    }

    /**
     * Scans entries in order and stops at the first non-directory entry whose name starts with
     * messages[9], returning true. An archive with no such entry returns false.
     */
    public static Boolean hasPrefixedEntry(String zipFilePath) throws IOException {
        Boolean value = false;

        final FileInputStream fis = new FileInputStream(zipFilePath);
        final ZipInputStream zipIn = new ZipInputStream(fis);
        ZipEntry entry = zipIn.getNextEntry();

        boolean foundEntry = false;

        while (entry != null) {
            if (!entry.isDirectory()) {
                if (entry.getName().startsWith(messages[9])) {
                    foundEntry = true;
                    value = foundEntry;
                }
            }
            entry = zipIn.getNextEntry();

            value = foundEntry;

            if (foundEntry) {
                break;
            }
        }

        zipIn.closeEntry();
        zipIn.close();
        return value;
    }

    /**
     * Returns true only if every entry was processed without extractEntries throwing. A missing
     * archive and other I/O errors are logged with different messages.
     */
    public static boolean extractZipFile(final Path destPath, final Path zipFilePath) {
        boolean didExtract = false;
        try (InputStream fis = new FileInputStream(zipFilePath.toFile())) {
            extractEntries(destPath, fis);
            didExtract = true;
        } catch (final FileNotFoundException e) {
            Log.LOGGER.error(messages[5] + zipFilePath + messages[3]);
        } catch (final IOException ex) {
            Log.LOGGER.error(messages[2] + zipFilePath + messages[7]);
            Log.LOGGER.error(Log.stackTraceOf(ex));
        }
        return didExtract;
    }

    /**
     * Unlike extractStream, a failure to create a directory or write one file is logged and
     * extraction moves on to the next entry. A name that escapes rootPath still throws out of the
     * loop, and the finally block closes the stream.
     */
    public static void extractEntries(final Path rootPath, final InputStream fis)
            throws IOException {
        ZipInputStream zipIn = null;
        try {
            zipIn = new ZipInputStream(fis);
            ZipEntry entry = zipIn.getNextEntry();
            while (entry != null) {
                final String fileName = entry.getName();
                final Path newPath = resolveEntry(rootPath, fileName);

                if (entry.isDirectory()) {
                    if (!newPath.toFile().exists()) {
                        if (!FileUtils2.createDirectories(newPath, false)) {
                            Log.LOGGER.error(newPath + messages[0]);
                        }
                    }

                } else {
                    final File file = newPath.toFile();

                    // The existing file content is overwritten, because the stream below opens
                    // with append set to false.
                    FileUtils2.prepareForWrite(file);

                    try {
                        OutputStream output = null;

                        try {
                            output = new FileOutputStream(file, false);
                            // IOUtils.copy stops at the end of the current entry, because
                            // ZipInputStream signals end of stream per entry.
                            IOUtils.copy(zipIn, output);
                        } finally {
                            IOUtils.close(output);
                        }
                    } catch (final Exception ex) {
                        Log.LOGGER.error(Log.stackTraceOf(ex));
                    }
                }
                entry = zipIn.getNextEntry();
            }

        } finally {
            if (zipIn != null) {
                zipIn.close();
            }
        }

    }

    /**
     * Compares normalized absolute paths by name elements, so base /out and entry ../etc/x give
     * /etc/x, which is outside /out and throws. A sibling such as /outside also fails
     * startsWith(/out). The returned path is base.resolve(entryName) without normalization, so it
     * stays relative when base is relative.
     */
    private static Path resolveEntry(final Path base, final String entryName) throws IOException {
        final Path root = base.toAbsolutePath().normalize();
        if (!root.resolve(entryName).normalize().startsWith(root)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return base.resolve(entryName);
    }

    /**
     * Opens the archive as a zip FileSystem and copies the single entry to resolvedPath.
     * Files.copy without options fails if the target already exists, and that case, like any
     * error, is logged and gives false.
     */
    public static boolean copyFromZipFileSystem(@NotNull final Path zipFilePath,
                                                @NotNull final Path entryNamePath,
                                                @NotNull final Path resolvedPath) {
        try (final FileSystem fs = FileSystems.newFileSystem(zipFilePath)) {
            final Path ee = fs.getPath(entryNamePath.toString());
            Files.copy(ee, resolvedPath);
            return true;

        } catch (final Exception e) {
            Log.LOGGER.error(Log.stackTraceOf(e));

        }
        return false;
    }

    /**
     * Tries the path's own string form first, which uses platform separators, then the form from
     * FileUtils2.toEntryName. Returns null if neither name matches an entry.
     */
    public static @Nullable ZipEntry findZipEntry(@NotNull final Path entryPath, final ZipFile zipFile) {
        ZipEntry entry = zipFile.getEntry(entryPath.toString());
        if (entry != null) {
            return entry;
        }

        entry = zipFile.getEntry(FileUtils2.toEntryName(entryPath));
        if (entry != null) {
            return entry;
        }

        return null;
    }

    /**
     * On failure the exception is printed to standard output and null is returned, so callers must
     * check for null.
     */
    public static Enumeration<? extends ZipEntry> listZipEntries(final Path zipPath) {
        try {
            return new ZipFile(zipPath.toFile()).entries();
        } catch (final Exception ex) {
            System.out.println(ex);
        }
        return null;

    }

    /**
     * Shared static array, set to null at class initialization and replaced by extractStream when
     * Checks is active.
     */
    private static String[] decodedStrings;

    public static void setDecodedStrings(String[] decodedStrings) {
        ZipUtils.decodedStrings = decodedStrings;
    }

    public static String[] getDecodedStrings() {
        return decodedStrings;
    }
}
