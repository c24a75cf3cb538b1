/*
 * Packs a directory tree into a zip archive, and unpacks, inspects or copies out of existing
 * archives, all through static methods on a class that cannot be instantiated. Zipping runs
 * zipWithResolver → zipDirectory → writeZip → addEntries, and each entry is named relative to the
 * source root. Unpacking runs unzipFile → unzipStream, or extractArchive → extractStream; both
 * pass every entry name through resolveEntry, which keeps the output inside the target directory.
 * Log text, and the prefix that hasFileEntry checks, come from the MESSAGES table, which the
 * static block fills once; that block also resets the shared state array, and unzipStream may
 * replace that array after it finishes.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

public class ZipUtils
{
    /**
     * Private, so the class is used only through its static methods.
     */
    private ZipUtils()
    {
    }

    public static boolean zipWithResolver(@NonNull Path sourceDir, @Nullable String comment, @NonNull FileExtension extension, boolean outputToConsole)
    {
        // The output path is built from the source directory by the given extension, so the
        // archive's name follows the directory's name.
        return zipDirectory(sourceDir, comment, extension.resolveWithExtension(sourceDir), outputToConsole);
    }

    /**
     * Returns false, without throwing, when the source is missing or when any exception is raised
     * while writing; the exception is only logged.
     */
    public static boolean zipDirectory(@NonNull Path sourceDir, @Nullable String comment, @NonNull Path outputFile, boolean outputToConsole)
    {
        try
        {
            if (!sourceDir.toFile().exists())
                return false;
            // The listed files become plain path strings under sourceDir, which addEntries later
            // relativizes against that same root.
            writeZip(sourceDir, comment, outputFile, FileUtils2.listFiles(sourceDir.toFile()).stream().map(File::getPath).toList(), outputToConsole);
            return true;
        }
        catch (Exception exception)
        {
            Log.LOGGER.error(MESSAGES[3], sourceDir, exception.getMessage());
            return false;
        }
    }

    /**
     * A null list returns before the output file is created. The stream is opened before the try,
     * so a failure to open it propagates directly; after that, an error raised while closing is
     * attached as suppressed to the first error, so the first error is the one callers see.
     */
    public static void writeZip(@NonNull Path rootDir, @Nullable String comment, @NonNull Path fullOutName, @NonNull List<String> plainFilenames, boolean outputToConsole) throws IOException
    {
        if (plainFilenames == null)
            return;
        ZipOutputStream zipStream = new ZipOutputStream(new FileOutputStream(fullOutName.toFile()));
        Throwable primaryError = null;
        try {
            if (outputToConsole)
                Log.LOGGER.info(MESSAGES[11], fullOutName);
            // The archive comment is set only when CollectionUtils reports it as non-empty, so a
            // null or empty comment leaves the archive without one.
            if (!CollectionUtils.isEmpty(comment))
                zipStream.setComment(comment);
            addEntries(rootDir, plainFilenames, zipStream, outputToConsole);
            if (outputToConsole)
                Log.LOGGER.info(MESSAGES[8], fullOutName);
        }
        catch (Throwable error)
        {
            primaryError = error;
            throw error;
        }
        finally
        {
            if (zipStream != null)
            {
                if (primaryError != null)
                {
                    try
                    {
                        zipStream.close();
                    }
                    catch (Throwable closeError)
                    {
                        primaryError.addSuppressed(closeError);
                    }
                }
                else
                    zipStream.close();
            }
        }
    }

    /**
     * Every filename must lie under rootDir so that relativize yields a usable entry name; paths
     * judged ignored are skipped before any entry is opened for them.
     */
    public static void addEntries(Path rootDir, List<String> plainFilenames, ZipOutputStream outputStream, boolean outputToConsole)
            throws IOException
    {
        // Up to 2048 bytes are copied per read.
        byte[] buffer = new byte[2048];
        Iterator iterator = plainFilenames.iterator();
        while (iterator.hasNext())
        {
            String fileName = (String)iterator.next();
            // For example, rootDir "a" and file "a/b/c.txt" give the relative path "b/c.txt".
            Path relativePath = rootDir.relativize(Paths.get(fileName));
            if (CollectionUtils.isIgnored(relativePath))
                continue;
            // The same conversion that findZipEntry uses for its second lookup, so archives
            // written here can be found that way.
            String entryName = FileUtils2.toEntryName(relativePath);
            if (outputToConsole)
                Log.LOGGER.info(MESSAGES[9], entryName);
            // ZipOutputStream closes any entry still open when the next one is put, so no explicit
            // closeEntry is needed between files.
            outputStream.putNextEntry(new ZipEntry(entryName));
            FileInputStream stream = new FileInputStream(fileName);
            Throwable primaryError = null;
            try
            {
                int read;
                // read returns -1 at end of file, which ends the copy for this entry.
                while ((read = stream.read(buffer)) > 0)
                    outputStream.write(buffer, 0, read);
            }
            catch (Throwable error)
            {
                primaryError = error;
                throw error;
            }
            finally
            {
                if (stream != null)
                {
                    if (primaryError != null)
                    {
                        try
                        {
                            stream.close();
                        }
                        catch (Throwable closeError)
                        {
                            primaryError.addSuppressed(closeError);
                        }
                    }
                    else
                        stream.close();
                }
            }
        }
    }

    public static String readComment(String fileName)
    {
        // Delegates to the File overload, which holds the error handling.
        return readComment(new File(fileName));
    }

    /**
     * Returns the archive's comment, which ZipFile gives as null when the archive has none; on any
     * failure to open or read the archive, the error is logged and "" is returned instead.
     */
    public static String readComment(File file)
    {
        try
        {
            ZipFile zipFile = new ZipFile(file);
            Throwable primaryError = null;
            try
            {
                return zipFile.getComment();
            }
            catch (Throwable error)
            {
                primaryError = error;
                throw error;
            }
            finally
            {
                if (zipFile != null)
                    if (primaryError != null)
                        try
                        {
                            zipFile.close();
                        }
                        catch (Throwable closeError)
                        {
                            primaryError.addSuppressed(closeError);
                        }
                    else
                        zipFile.close();
            }
        }
        catch (Exception exception)
        {
            Log.LOGGER.error(MESSAGES[6] + file + "\n" + exception.getMessage());
        }
        return "";
    }

    /**
     * Creates targetDir if needed, then writes each entry in stream order; returns true unless an
     * IOException escapes, including one from resolveEntry for an entry that would land outside
     * the target.
     */
    public static Boolean unzipStream(InputStream inputStream, Path targetDir)
            throws IOException
    {
        if (!targetDir.toFile().exists())
            targetDir.toFile().mkdirs();
        ZipInputStream zipStream = new ZipInputStream(inputStream);
        byte[] buffer = new byte[1024];
        ZipEntry entry = zipStream.getNextEntry();
        while (entry != null)
        {
            String entryName = entry.getName();
            FileOutputStream outputStream = null;
            // The entry name is checked before anything is written for it, so one escaping entry
            // stops the whole run with an IOException.
            File file = resolveEntry(targetDir, entryName).toFile();
            String parent = file.getParent();
            // The parent is created for each entry, so files can be written even when their
            // directory entry is absent or comes later in the stream.
            new File(parent).mkdirs();
            if (entry.isDirectory())
            {
                file.mkdirs();
            }
            else
            {
                outputStream = new FileOutputStream(file);
                int read;
                // ZipInputStream reads only the current entry's data and returns -1 at its end, so
                // this loop copies exactly one entry.
                while ((read = zipStream.read(buffer)) > 0)
                    outputStream.write(buffer, 0, read);
                outputStream.close();
            }
            // getNextEntry closes the current entry before moving to the next one.
            entry = zipStream.getNextEntry();
        }
        zipStream.closeEntry();
        zipStream.close();
        // When Settings4.current() is non-null, state is replaced by a one-element array whose
        // element is null.
        if (Settings4.current() != null)
            setState(new Settings4[1]);
        return true;
    }

    /**
     * For example, target "/out" with entry "../x" normalizes to "/x", which does not start with
     * "/out" and so throws. Path.startsWith compares whole name elements, so "/outside" is not
     * treated as lying under "/out". The path returned is the unnormalized resolve result.
     */
    private static Path resolveEntry(Path targetDir, String entryName) throws IOException
    {
        Path base = targetDir.toAbsolutePath().normalize();
        Path resolved = targetDir.resolve(entryName);
        if (!resolved.toAbsolutePath().normalize().startsWith(base))
            throw new IOException("Entry is outside of the target directory: " + entryName);
        return resolved;
    }

    public static Boolean unzipFile(File zipFile, Path targetDir, boolean dirNameFromZip) {
        try {
            // The extraction goes into a subdirectory named after the archive's base name, not
            // into targetDir itself.
            if (dirNameFromZip)
                targetDir = targetDir.resolve(ExtensionLike.baseNameOf(zipFile.getName()));
            // When FileUtils2.createDirectories reports false, the thrown exception is caught
            // below, so the method returns false rather than extracting.
            if(!FileUtils2.createDirectories(targetDir, false))
                throw new FileAlreadyExistsException(targetDir.toString());
            return unzipStream(new FileInputStream(zipFile), targetDir);
        }
        catch (Exception exception) {
            // Both the archive and the final target are logged, including a target that
            // dirNameFromZip has changed.
            Log.LOGGER.error(MESSAGES[12] + zipFile + MESSAGES[7] + targetDir);
            Log.LOGGER.error(Log.getStackTrace(exception));
        }
        return false;
    }

    /**
     * Scans entries in stream order and reports whether any non-directory entry's name starts with
     * MESSAGES[1]; directory entries never count.
     */
    public static Boolean hasFileEntry(String archiveFile) throws IOException 
    {

        FileInputStream fileInputStream = new FileInputStream(archiveFile);
        ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);

        boolean ret = false;
        ZipEntry entry = zipInputStream.getNextEntry();

        // The scan stops at the first match, so later entries are not read.
        while (entry != null && !ret) {
            if (!entry.isDirectory()) {
                ret = entry.getName().startsWith(MESSAGES[1]);
            }
            entry = zipInputStream.getNextEntry();
        }
        zipInputStream.closeEntry();
        zipInputStream.close();
        return ret;
    }

    public static boolean hasPrefixedEntry(String archiveFile) throws IOException
    {
        // Delegates, and unboxes the Boolean result to a primitive.
        return hasFileEntry(archiveFile);
    }

    /**
     * Returns true only when extractStream finishes; a missing archive and other I/O errors are
     * logged separately, and both yield false.
     */
    public static boolean extractArchive(Path targetDir, Path archive)
    {
        try
        {
            FileInputStream inputStream = new FileInputStream(archive.toFile());
            Throwable primaryError = null;
            try
            {
                extractStream(targetDir, inputStream);
            }
            catch (Throwable error)
            {
                primaryError = error;
                throw error;
            }
            finally
            {
                if (inputStream != null)
                {
                    if (primaryError != null)
                        try
                        {
                            inputStream.close();
                        }
                        catch (Throwable closeError)
                        {
                            primaryError.addSuppressed(closeError);
                        }
                    else
                        inputStream.close();
                }
            }
            return true;
        }
        catch (FileNotFoundException fileNotFoundException)
        {
            Log.LOGGER.error(MESSAGES[2] + archive + MESSAGES[0]);
        }
        catch (IOException ioException)
        {
            Log.LOGGER.error(MESSAGES[10] + archive + MESSAGES[4]);
            Log.LOGGER.error(Log.getStackTrace(ioException));
        }
        return false;
    }

    /**
     * Directory entries are created only when absent, and a failure to create one is just logged.
     * File entries are prepared by FileUtils2.prepareFile and then overwritten rather than
     * appended to.
     */
    public static void extractStream(Path targetDir, InputStream inputStream)
            throws IOException
    {
        ZipInputStream zipStream = new ZipInputStream(inputStream);
        Throwable primaryError = null;
        try
        {
            for (ZipEntry entry = zipStream.getNextEntry(); entry != null; entry = zipStream.getNextEntry())
            {
                // resolveEntry sits outside the per-file try, so an escaping entry aborts the
                // whole extraction instead of being logged and skipped.
                Path entryPath = resolveEntry(targetDir, entry.getName());
                if (entry.isDirectory())
                {
                    if (!entryPath.toFile().exists())
                    {
                        if (!FileUtils2.createDirectories(entryPath, false))
                            Log.LOGGER.error(entryPath + MESSAGES[5]);
                    }
                    continue;
                }
                File file = entryPath.toFile();
                // Runs before the output stream is opened.
                FileUtils2.prepareFile(file);
                try
                {
                    FileOutputStream outputStream = new FileOutputStream(file, false);
                    Throwable copyError = null;
                    try
                    {
                        // IOUtils.copy stops where the current entry's data ends, because
                        // ZipInputStream signals end of data at each entry boundary, not only at
                        // the end of the archive.
                        IOUtils.copy(zipStream, outputStream);
                    }
                    catch (Throwable error)
                    {
                        copyError = error;
                        throw error;
                    }
                    finally
                    {
                        if (outputStream != null)
                        {
                            if (copyError != null)
                            {
                                try
                                {
                                    outputStream.close();
                                }
                                catch (Throwable closeError)
                                {
                                    copyError.addSuppressed(closeError);
                                }
                            }
                            else
                                outputStream.close();
                        }
                    }
                }
                catch (Exception exception)
                {
                    Log.LOGGER.error(Log.getStackTrace(exception));
                }
            }
        }
        catch (Throwable error)
        {
            primaryError = error;
            throw error;
        }
        finally
        {
            if (zipStream != null)
            {
                if (primaryError != null)
                {
                    try
                    {
                        zipStream.close();
                    }
                    catch (Throwable closeError)
                    {
                        primaryError.addSuppressed(closeError);
                    }
                }
                else
                    zipStream.close();
            }
        }
    }

    /**
     * Opens the archive as a zip FileSystem and copies one entry out. Files.copy without options
     * fails when target already exists; that failure, like any other, is logged and turned into
     * false.
     */
    public static boolean copyFromZip(@NonNull Path zipPath, @NonNull Path entryPath, @NonNull Path target)
    {
        try
        {
            FileSystem fileSystem = FileSystems.newFileSystem(zipPath);
            Throwable primaryError = null;
            try
            {
                // The entry path is rebuilt from its string inside the zip FileSystem, because a
                // Path from the default file system cannot be used to look up an entry in another
                // provider.
                Files.copy(fileSystem.getPath(entryPath.toString()), target);
            }
            catch (Throwable error)
            {
                primaryError = error;
                throw error;
            }
            finally
            {
                if (fileSystem != null)
                    if (primaryError != null)
                        try
                        {
                            fileSystem.close();
                        }
                        catch (Throwable closeError)
                        {
                            primaryError.addSuppressed(closeError);
                        }
                    else
                        fileSystem.close();
            }
            return true;
        }
        catch (Exception exception)
        {
            Log.LOGGER.error(Log.getStackTrace(exception));
        }
        return false;
    }

    /**
     * Looks up the raw path string first, then the form produced by FileUtils2.toEntryName, and
     * returns null if neither names an entry.
     */
    @Nullable
    public static ZipEntry findZipEntry(@NonNull Path path, ZipFile zipFile)
    {
        ZipEntry entry = zipFile.getEntry(path.toString());
        if (entry != null)
            return entry;
        return zipFile.getEntry(FileUtils2.toEntryName(path));
    }

    /**
     * The returned enumeration reads from the ZipFile opened here. On failure, the exception is
     * printed to standard output and null is returned.
     */
    public static Enumeration<? extends ZipEntry> entries2(Path file) 
    {
        try 
        {
            Enumeration<? extends ZipEntry> entry;
            ZipFile zip = new ZipFile(file.toFile());
            entry = zip.entries();
            return entry;
        } 
        catch (Exception e) 
        {
            System.out.println(e);
        }
        return null;
    }

    /**
     * Holds 13 strings, filled once by the static block; the methods above use indexes 0 to 12.
     */
    private static final String[] MESSAGES;

    /**
     * Replaces the shared array; readers see the new reference on their next getState call.
     */
    public static void setState(Settings4[] newState) {
        state = newState;
    }

    public static String[] getDecodedStrings() {
        // Returns the table itself, so changes made to its elements by a caller affect every later
        // message.
        return MESSAGES;
    }

    public static Settings4[] getState() {
        return state;
    }

    private static Settings4[] state;

    // Decodes the message table: two encoded parts, each a run of length-prefixed segments.
    static
    {
        // Clears state before the table is built.
        setState(null);
        // Thirteen slots, one for each index that the methods use.
        String[] strings = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // The first segment's length is fixed here; each later length is read from the character
        // just after the previous segment.
        int segmentLength = 22;
        // Starts at -1 so that the increment at the top of the loop lands on 0 for the first
        // segment.
        int offset = -1;
        int key = 122;
        boolean lastPart = false;
        while (true)
        {
            offset++;
            // Trace: offset 0 takes characters 0 to 21; offset then becomes 22, the character
            // there gives the next length, and the top-of-loop increment moves to 23, so the
            // length character is never included in the next segment.
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask cycles with period 7, so index 7 uses the same mask as index 0.
                switch (index % 7)
                {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                // Each character is XORed with both the part's key and the position's mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            // Entries are stored in the order they are read, so their position in the table sets
            // their index.
            strings[count++] = new String(chars).intern();
            offset += segmentLength;
            // Text remains, so the next segment's length comes from the current character.
            if (offset < encodedLength)
            {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            // Leaves after the second part is used up.
            if (lastPart)
                break;
            // Switches to the second part, which has its own first length of 24 and its own key of
            // 24, and marks it as the last part.
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = 24;
            offset = -1;
            key = 24;
            lastPart = true;
        }
        // Assigned once, after both parts are read, which satisfies the rule that a final field is
        // set exactly once.
        MESSAGES = strings;
    }
}
