/*
 * Exports a context object into a folder named after the source file, adds extra files, then packs
 * that folder and moves the result beside the source file. A manifest text is built from settings,
 * project, item and signature data as lines, each ending in a shared terminator string. run()
 * prepares the manifest on the calling thread, then runs performExport asynchronously through
 * CompletableFuture and blocks for its result. mergeEntry replaces or appends one keyed line, and
 * setManifest re-merges the nested-selection entry on every change. Messages go to the status
 * sink, the logger and the StatusLog summary.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Matrix4;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Exports a context together with its extra files and a generated manifest.
 */
public class ArchiveExporter {

    /**
     * Built from one string-table entry when the class loads, and passed as the base directory to
     * every collect call on cached entries.
     */
    public static final Path baseDir;
    /**
     * Filled once by the static block; every message, manifest key, separator and terminator below
     * is looked up here by index, so the indexes depend on the table's order.
     */
    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[39];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk's length is the char value of the literal, 42; later lengths are read
        // from the packed text itself.
        int chunkLength = '*';
        int offset = -1;
        int seed = 11;
        boolean lastPart = false;
        // Each pass takes one chunk; the char right after a chunk gives the next chunk's length,
        // so the packed text alternates one length char with that many encoded chars.
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // Each char's key is the seed XORed with one of seven masks, picked by position
                // modulo 7; for example position 9 gives 9 % 7 = 2 and mask 117.
                switch (pos % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interning makes equal table entries share one instance.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // After the first packed text is used up, a second text is read with its own first
            // length '\f' (12) and seed 52; lastPart stops the loop after that pass.
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\f';
            offset = -1;
            seed = 52;
            lastPart = true;
        }
        strings = decoded;
        baseDir = Paths.get(strings[31]);
    }

    /**
     * Replaced by AppSettings.defaults() when the manifest is generated while this is null.
     */
    public AppSettings settings;
    @NotNull
    public File sourceFile;
    @Nullable
    public File outputDir;
    // the exported item or link (an AnchorLink is no Item2 here)
    public Object context;
    /**
     * Supplies units, bounds and the matrix for the manifest; those lines are left out when it is
     * null.
     */
    public ClashContext project;
    @Deprecated
    public BiConsumer<Float, String> progressListener;
    /**
     * Passed on to HeaderReader.readHeader when the data is generated.
     */
    public boolean overwrite;
    /**
     * When null, the manifest's label line gets a fallback string from the table.
     */
    @Nullable
    public String label;
    public String title;
    /**
     * Set by the instance initializer; either constructor then overwrites it with its argument.
     */
    public String version;
    public String notes;
    /**
     * A null date makes the manifest use the current time.
     */
    public Date date;
    public String userName;
    @Nullable
    public Matrix4 signature;
    /**
     * OR-ed with dryRun into the write flag given to readHeader.
     */
    public boolean skipWrite = false;
    @NotNull
    public PageControl statusSink;
    private boolean compressed;
    /**
     * When set before the export, it is written out as it is; when null, the export generates it
     * and stores it here.
     */
    private byte[] data;
    /**
     * Null until prepareManifest or setManifest runs.
     */
    private String manifest;
    /**
     * Set to true in the instance initializer; when false, no extra files are copied.
     */
    private boolean copyExtras;
    private boolean verifyCopy;
    /**
     * When non-empty, these pairs are copied instead of asking the context for its files.
     */
    private Map<Path /*extra file:*/, Path /*target subpath:*/> fileMappings = new HashMap<>();
    // the export's messages; its errors and warnings make the summary a failed export reports
    public final StatusLog statusListener = new StatusLog();
    // only the data is made (readable through getData()); nothing is written beside the source
    public boolean dryRun;
    // the extra files are checked after they are copied
    public boolean strictMode;
    private boolean ignoreErrors;

    /**
     * Forwards every message to the Reporter sinks; only errors, warnings and reports that carry a
     * throwable also enter the summary.
     */
    public static class StatusLog implements Reporter {
        private final StringBuilder summary = new StringBuilder();

        @Override
        public void report(String msg, Object... args) {
            Reporter.LOG.report(msg, args);
        }

        @Override
        public void report(Throwable throwable, String msg, Object... args) {
            Reporter.LOG.report(throwable, msg, args);
            add(msg);
        }

        @Override
        public void error(String msg) {
            Reporter.errors.report(msg);
            add(msg);
        }

        @Override
        public void warning(String msg) {
            Reporter.LOG.warning(msg);
            add(msg);
        }

        /**
         * Entries are separated by newlines, with none before the first; for example "a" then "b"
         * gives "a\nb".
         */
        private void add(String msg) {
            if (summary.length() > 0)
                summary.append('\n');
            summary.append(msg);
        }

        public String getSummary() {
            return summary.toString();
        }
    }

    // a failed copy of the extra files does not stop the export
    public void setIgnoreErrors(boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
    }

    // the export's progress goes to the status listener
    public void setStatusListener(boolean report) {
        // True routes progress to the status log's accept method; false clears the listener, so
        // performExport falls back to the status sink.
        progressListener = report ? statusListener::accept : null;
    }

    {
        // Runs before each constructor body, so the no-argument constructor keeps these defaults
        // and constructor arguments replace them.
        version = ElementTypeOptions.getLabel();
        statusSink = (PageControl) Toolkit2.createWidget(null, strings[23], -1f);
        copyExtras = true;
        verifyCopy = true;
    }

    public ArchiveExporter() {
    }

    public ArchiveExporter(Item2 context, AppSettings settings, File sourceFile, File outputDir, ClashContext project, BiConsumer<Float, String> progressListener, boolean overwrite,
                           String label, String version, String title, String notes, Date date, String userName, boolean compressed, Matrix4 signature) {
        this.context = context;
        this.settings = settings;
        // A null source file throws NullPointerException here, since the export needs its name and
        // parent folder.
        this.sourceFile = Objects.requireNonNull(sourceFile);
        this.outputDir = outputDir;
        this.project = project;
        this.progressListener = progressListener;
        this.overwrite = overwrite;
        this.label = label;
        this.version = version;
        this.title = title;
        this.notes = notes;
        this.date = date;
        this.userName = userName;
        this.setCompressed(compressed);
        this.signature = signature;
    }

    public ArchiveExporter(Item2 context, byte[] data, AppSettings settings, File sourceFile, File outputDir, ClashContext project, BiConsumer<Float, String> progressListener, boolean overwrite,
                           String label, String version, String notes, Date date, String userName, Matrix4 signature) {
        // This form takes ready data, which performExport writes out instead of generating it; the
        // title stays unset and compression stays false.
        this.context = context;
        this.data = data;
        this.settings = settings;
        this.sourceFile = Objects.requireNonNull(sourceFile);
        this.outputDir = outputDir;
        this.project = project;
        this.progressListener = progressListener;
        this.overwrite = overwrite;
        this.label = label;
        this.version = version;
        this.notes = notes;
        this.date = date;
        this.userName = userName;
        this.signature = signature;
    }

    public void setStatusSink(PageControl statusSink) {
        this.statusSink = statusSink;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void addMapping(@NotNull Path extraFile, Path targetSubfolder) {
        fileMappings.put(extraFile, targetSubfolder);
    }

    public boolean run() {
        // An AnchorLink context is walked first, with a counter starting at 0 and a step argument
        // of 1.
        if (context instanceof AnchorLink) {
            AtomicLong subject = new AtomicLong(0);
            ((AnchorLink) context).walk(subject, 1);
        }
        // The manifest is complete before the export starts, because finalizeFile reads it at the
        // end of performExport.
        prepareManifest();
        CompletableFuture<Boolean> exported = startAsync();
        try {
            // Blocks until performExport ends; an exception thrown inside it arrives as an
            // ExecutionException.
            boolean result = exported.get();
            if (this.statusSink != null) {
                if (result) {
                    statusSink.status(strings[28]);
                } else statusSink.status(strings[21]);
            }
            return result;
        } catch (InterruptedException e) {
            if (this.statusSink != null) {
                statusSink.error(Arrays.toString(e.getStackTrace()));
            }
            // Restores the interrupt flag cleared by the wait, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
            return false;
        } catch (ExecutionException e) {
            if (this.statusSink != null) {
                statusSink.error(Log.stackTrace(e));
            }
            return false;
        }
    }

    private void prepareManifest() {
        // The header and signatures are built only on the first call, so repeated runs do not
        // append the signature lines twice.
        if (this.manifest == null) {
            this.manifest = generateManifest();
            appendSignatures();
        }
        // merge the nested hierarchy entry into the manifest
        this.manifest = resolveTag(this.manifest, this.context);
    }

    /**
     * Treats the context as nested when it is a BaseSelection, or an AnchorLink with at least one
     * BaseSelection child; the child scan stops at the first match. The result is merged under a
     * fixed key through mergeEntry.
     */
    public static String resolveTag(@NotNull String manifest, Object context) {
        CancelFlag hasNested = new CancelFlag(false);
        if (context instanceof AnchorLink)
            ((AnchorLink) context).forEachChild(c -> {
                if (hasNested.isSet()) return;
                if (c instanceof BaseSelection) hasNested.set(true);
            });
        if (context instanceof BaseSelection) hasNested.set(true);
        return mergeEntry(manifest, strings[27], hasNested.isSet() ? "" : "");
    }

    /**
     * Appends the project matrix and the signature to the manifest
     */
    public void appendSignatures() {
        // Each appendManifest call goes through setManifest, which runs resolveTag again; with no
        // project matrix and no signature, the manifest is unchanged.
        Matrix4 matrix = project != null ? project.getMatrix(false) : null;
        String hashData;
        if (matrix != null) {
            hashData = Matrices.format(matrix);
            appendManifest(strings[10] + hashData + strings[5]);
        }
        if (signature != null) {
            hashData = Matrices.format(signature);
            appendManifest(strings[7] + hashData + strings[5]);
        }
    }

    /**
     * Generate the manifest, creating default settings if none are set
     */
    @NotNull
    private String generateManifest() {
        if (settings == null) {
            settings = AppSettings.defaults();
        }
        // Runs before any manifest exists, so the header alone is merged with the nested entry.
        return resolveTag(buildHeader(), context);
    }

    /**
     * Every entry is a key string, a value and the terminator strings[5], which is what mergeEntry
     * splits on.
     */
    protected String buildHeader() {
        String manifest;
        StringBuilder b = new StringBuilder();
        String libraryPath = settings.getRootPath();
        // With debug enabled, the root path is written in place of the fallback path; the same
        // flag swaps the user name for the host and the notes for the root path.
        String path = DebugFlags.isEnabled() ? libraryPath : settings.getFallbackPath();
        Date now = date == null ? new Date() : date;
        String formattedDate = DateUtils.formatDateWith(now, strings[14]);

        // The separator strings[29] between the name and the subtitle is the same one mergeEntry
        // uses to split keys from values.
        b.append(strings[18]).append(DebugFlags.isEnabled() ? describeHost() : userName).append(strings[29]).append(ElementTypeOptions.getSubtitle()).append(strings[5]);
        b.append(strings[34]).append(LicenceFeatures2.getLevel().getValue()).append(strings[5]);
        b.append(strings[38]).append(libraryPath).append(strings[5]);
        b.append(strings[26]).append(DebugFlags.isEnabled() ? libraryPath : notes).append(strings[5]);
        b.append(strings[25]).append(path).append(strings[5]);
        b.append(strings[15]).append(formattedDate).append(strings[5]);

        if (this.project != null) {
            b.append(strings[6]).append(project.getUnits()).append(strings[5]);
            b.append(strings[33]).append(project.getBounds(true)).append(strings[5]);
        }
        Item2 item = context instanceof Item2 i ? i : null;
        AnchorLink link = context instanceof AnchorLink l ? l : null;
        // The name comes from an Item2, otherwise from an AnchorLink; when neither matches,
        // StringBuilder writes the text "null".
        b.append(strings[37]).append(item != null ? item.getName() : link != null ? link.getName() : null).append(strings[5]);
        b.append(strings[32]).append(item != null ? item.getVersion() : null).append(strings[5]);

        // Both times default to now. For example, an item with a created date but no modified date
        // yields its own creation time and the current time as the modified time. Both are written
        // as epoch milliseconds.
        Date creationTime = new Date();
        Date modifiedTime = creationTime;

        Date createdDate = item != null ? item.getCreatedDate() : link != null ? link.getCreated() : null;
        if (createdDate != null) {
            creationTime = createdDate;
        }
        b.append(strings[4]).append(creationTime.getTime()).append(strings[5]);
        Date modifiedDate = item != null ? item.getModifiedDate() : link != null ? link.getModified() : null;
        if (modifiedDate != null)
            modifiedTime = modifiedDate;
        b.append(strings[30]).append(modifiedTime.getTime()).append(strings[5]);
        b.append(strings[3]).append(Feature.Sharing2All.isEnabled()).append(strings[5]);
        b.append(strings[17]).append(label != null ? label : strings[11]).append(strings[5]);
        b.append(strings[36]).append(version).append(strings[5]);

        manifest = b.toString();
        return manifest;
    }

    private String describeHost() {
        String host = DebugFlags.getHostName();
        return strings[16].concat(host);
    }

    private CompletableFuture<Boolean> startAsync() {
        return CompletableFuture.supplyAsync(this::performExport);
    }

    // exports the context into a folder beside the source file, adds the extra files and finalizes the result
    private boolean performExport() {
        if (context == null) {
            return false;
        }
        // This local shadows the field, so this.context below is the exported object and context
        // is the application context.
        AppContext4 context = AppContext4.current();
        if (this.progressListener == null) {
            progressListener = statusSink;
        }
        ExtensionLike extension = ReportWriter.defaultNames;
        // For example, "plan.dat" gives the base name "plan" and the extension "dat".
        String fileName = FilenameUtils.getBaseName(sourceFile.getName());
        String ext = FilenameUtils.getExtension(sourceFile.getName());
        if (CollectionUtils.isEmpty(ext)) {
            ReportWriter.DEFAULT_FORMAT.getExtension();
        }

        File base = sourceFile.getParentFile();
        if (outputDir != null && !outputDir.getAbsolutePath().equals("")) {
            base = outputDir;
        }
        // For example, base /out and name plan give the working folder /out/plan, which
        // finalizeFile packs and then deletes.
        File targetDir = new File(base, fileName);
        Files2.prepareDirectory(targetDir.toPath(), false);
        // Generated data honours skipWrite and dryRun; a null result ends the export after
        // reporting to all three sinks.
        if (data == null) {
            data = HeaderReader.readHeader(this.context, true, this.context instanceof CacheEntry, context != null ? context.getAppVersion() : "",
                    targetDir.toPath(), fileName, extension, version, title, context, this.overwrite, progressListener, skipWrite || dryRun, isCompressed(), false);

            if (data == null) {
                if (this.statusSink != null) {
                    this.statusSink.error(strings[19]);
                }
                statusListener.error(strings[19]);
                Log.logger.error(strings[13]);
                return false;
            }
        } else {
            // A failed write of given data is reported but does not stop the export.
            File srcFile = new File(targetDir, extension.apply(fileName, false));
            try (FileOutputStream fos = new FileOutputStream(srcFile)) {
                fos.write(data);
            } catch (FileNotFoundException ex) {
                if (this.statusSink != null) {
                    this.statusSink.error(strings[35]);
                }
                Log.logger.error(Log.stackTrace(ex));
            } catch (IOException ex) {
                if (this.statusSink != null) {
                    this.statusSink.error(strings[1]);
                }
                Log.logger.error(Log.stackTrace(ex));
            }
        }
        try {
            if (copyExtras) {
                if (fileMappings.size() > 0) {
                    for (Iterator<Map.Entry<Path, Path>> it = fileMappings.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<Path, Path> item = it.next();
                        Path source = item.getKey();
                        // The parent of each mapped value is the subfolder, and the copy keeps the
                        // source's own name. For example, value assets/img.png places the file in
                        // targetDir/assets, while a one-part value has no parent and copies to
                        // targetDir itself.
                        Path target = item.getValue().getParent();
                        copyToDirectory(source, targetDir.toPath(), target);
                    }
                } else {
                    // Without explicit mappings, the context decides which files to copy; they are
                    // checked when verifyCopy or strictMode is set.
                    collectMappings(this.context, sourceFile, targetDir, verifyCopy || strictMode);
                }
            }
            HeaderReader.writeHeader(this.context, targetDir);
        } catch (Exception ex) {
            if (this.statusSink != null) this.statusSink.error(strings[9]);
            Log.logger.error(Log.stackTrace(ex));
            statusListener.error(strings[9]);
            // With ignoreErrors set, a failed copy or header write still goes on to finalize the
            // archive.
            if (!ignoreErrors)
                return false;
        }
        return finalizeFile(sourceFile, getManifest(), targetDir, this.statusSink);
    }

    /**
     * Copies a file into a subfolder of the target directory.
     *
     * @param container    file to copy
     * @param targetDir    directory to copy into
     * @param relativePath subfolder of targetDir to copy the file into, may be null
     * @return path of the copy relative to targetDir; null if the source does not exist
     */
    public static Path copyToDirectory(@NotNull Path container, @NotNull Path targetDir, Path relativePath) {
        Path targetFile = null;
        File srcFile = container.toFile();
        // A missing source creates nothing and yields null; a failed copy is only logged, and the
        // relative path is still returned.
        if (srcFile.exists()) {
            String name = srcFile.getName();
            targetFile = relativePath != null ? relativePath.resolve(name) : Paths.get(name);
            Path target = relativePath != null ? targetDir.resolve(relativePath) : targetDir;
            Path destFile = targetDir.resolve(targetFile);
            try {
                Files2.createDirectories(target);
                FileUtils.copyFile(srcFile, destFile.toFile());
            } catch (Exception e) {
                Log.logger.error(strings[24] + container + strings[20] + destFile);
            }
        }
        return targetFile;
    }

    /**
     * A CacheEntry collects its own files and an AnchorLink collects those of each entry; any
     * other context gives an empty map.
     */
    private static Map<Path, Path> collectMappings(@NotNull Object context, @NotNull File sourceFile, @NotNull File targetDir, boolean verifyCopy) {
        Map<Path, Path> map = new HashMap<>();
        if (context instanceof CacheEntry) {
            ((CacheEntry) context).collect(map, sourceFile, targetDir.toPath(), baseDir, verifyCopy);
            return map;
        }
        if (context instanceof AnchorLink) {
            ((AnchorLink) context).forEachEntry(c -> {
                c.collect(map, sourceFile, targetDir.toPath(), baseDir, verifyCopy);
            });
        }
        return map;
    }

    public static boolean finalizeFile(@NotNull File sourceFile, String manifest, @NotNull File targetDir, PageControl statusSink) {
        boolean success = true;
        FileExtension extension = new FileExtension(FilenameUtils.getExtension(sourceFile.getName()));
        // A source without a usable extension falls back to the default report format.
        if (CollectionUtils.isMissing(extension)) {
            extension = ReportWriter.DEFAULT_FORMAT;
        }
        File parent = sourceFile.getParentFile();
        // The working folder is deleted before the result is checked, so a failed write also
        // leaves no folder behind.
        Boolean written = CFAWriter.write(targetDir.toPath().toAbsolutePath(), manifest, extension, statusSink != null);
        if (targetDir.exists())
            Files2.deleteIfExists(targetDir.toPath(), true);
        if (!written) {
            if (statusSink != null)
                statusSink.error(strings[0] + targetDir);
            return false;
        }
        // The archive is expected at the folder path followed by the extension's text form; it is
        // moved into the source's folder, replacing any file of that name. A missing archive still
        // counts as success.
        File zipSource = new File(targetDir.getAbsolutePath() + extension);
        if (zipSource.exists()) {
            File zipFile = new File(parent, zipSource.getName());
            try {
                Files.move(zipSource.toPath(), zipFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                success = false;
                if (statusSink != null)
                    statusSink.error(strings[22] + zipFile.toPath());
                Log.logger.error(Log.stackTrace(ex));
            }
        }
        return success;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public String getManifest() {
        return this.manifest;
    }

    public void setManifest(String manifest) {
        this.manifest = manifest;
        if (context != null)
            this.manifest = resolveTag(this.manifest, this.context);
    }

    /**
     * The built line is key, strings[2], values and the terminator. Every line whose text before
     * the separator matches the key is swapped for it, and the line is appended when none matches.
     * An empty manifest yields only the new line.
     */
    public static String mergeEntry(String manifest, @NotNull String key, @NotNull String values) {
        String disclaimer = strings[5];
        String replacement = key + strings[2] + values + disclaimer;
        String merged;
        if (CollectionUtils.isEmpty(manifest)) {

            merged = replacement;
        } else {

            // String.split reads the terminator as a regular expression and drops trailing empty
            // pieces.
            String[] lines = manifest.split(disclaimer);
            if (lines == null || lines.length == 0) {

                merged = manifest + replacement;
            } else {
                boolean notReplaced = true;
                merged = "";
                for (String line : lines) {
                    String[] parts = line.split(strings[29]);
                    // Only lines that split into exactly two parts can match, so a value
                    // containing the separator is never replaced; the key is compared after
                    // trimming.
                    if (!key.equals(parts != null && parts.length == 2 ? parts[0].trim() : null)) {
                        merged += line + disclaimer;
                    } else {

                        merged += replacement;
                        notReplaced = false;
                    }
                }

                if (notReplaced) {

                    merged += replacement;
                }
            }
        }
        return merged;
    }

    /**
     * Uses its own entry and key separators, strings[8] and strings[12]; the first entry whose
     * trimmed key matches wins. Further parts are rejoined with strings[29], so a value that
     * contained the key separator comes back joined by strings[29]. Null input gives null.
     */
    public static String findAttribute(String altered, String key) {
        if (altered == null || key == null) return null;

        String[] vars = altered.split(strings[8]);
        if (CollectionUtils.isEmpty(vars)) return null;
        for (String entry : vars) {
            String[] arr = entry.split(strings[12]);
            if (!CollectionUtils.isEmpty(arr) && key.equals(arr[0].trim())) {
                String value = arr[1].trim();
                for (int i = 2; i < arr.length; i++) {
                    String val = arr[i];
                    value += strings[29] + val;
                }
                return value;
            }
        }
        return null;
    }

    public void appendManifest(String attribute) {

        // With no manifest yet, concatenation puts the text "null" before the attribute, so
        // prepareManifest or setManifest comes first.
        setManifest(getManifest() + attribute);
    }

    public Object statusContext;
    public Object machineId;
    public static Path rootDir;
    /**
     * Same as copyToDirectory, except that the returned relative path is dropped.
     */
    public static void copyFileInto(Path path, Path path2, Path path3) {
        copyToDirectory(path, path2, path3);
    }
    public boolean exportArchive() {
        // Same as run(), including the blocking wait.
        return run();
    }
    public static void finalizeArchive(File file, String text, File file2, Reporter reporter) {
        // The reporter is not used; with a null status sink, errors go only to the logger, and the
        // writer receives false as its last argument.
        finalizeFile(file, text, file2, null);
    }
}
