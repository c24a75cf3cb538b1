/*
 * Builds a text report describing an active tool, its settings and its session, then fills a
 * working folder named after the source file with the tool's data and packs that folder into an
 * archive that is moved beside the source file. execute drives the flow: prepare fills the report
 * text in content, startTask runs saveOutput on another thread, and the caller blocks until
 * saveOutput returns its boolean result. saveOutput reads the data, pathMappings, recurse and
 * verify fields and hands content to moveAndVerify, which zips the folder, deletes it and moves
 * the archive. Report lines are read and written as key and value pairs through setProperty and
 * getProperty, using separators from the static strings table.
 */
package unnamed;

import geometry2.Matrix;
import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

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
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class ReportSaver {
    /**
     * Resolved once in the static block from strings entry 6, after the table is filled, and
     * passed to collectPaths as the base directory.
     */
    public static final Path baseDir;
    public AppContext session;
    @ParamMemberTarget
    public File sourceFile;
    @ParamMemberTargetAlt
    public File outputDir;
    public ActiveTool source;
    public ActionCommand settings;
    /**
     * When null at save time, saveOutput replaces it with reporter, so export gets a listener
     * unless both are null.
     */
    @Deprecated
    public BiConsumer<Float, String> progressListener;
    public boolean quiet;
    @ParamMemberTargetAlt
    public String label;
    public String version;
    /**
     * Only the default constructor keeps this value; both full constructors overwrite it with
     * their argument, even when that argument is null.
     */
    public String userName = ConfigKeys.getAliasName();
    public String buildLabel;
    public Date date;
    public String host;
    /**
     * Only the first full constructor sets this; saveOutput forwards it to
     * ExportOperations.export.
     */
    private boolean loaded;
    @ParamMemberTargetAlt
    public Matrix trace;
    /**
     * Report text; null until prepare or setContent runs, and handed to the zip step as the
     * archive content.
     */
    private String content;
    public boolean strict = false;
    @ParamMemberTarget
    public ActionNotice reporter;
    /**
     * If set before saving, these bytes are written as they are instead of exporting the source;
     * otherwise saveOutput stores the export result here.
     */
    private byte[] data;
    /**
     * recurse and verify are set true in the default constructor and have no setters, so
     * saveOutput handles file mappings on every save.
     */
    private boolean recurse;
    private boolean verify;
    /**
     * Keys are files to copy; the parent of each value becomes the relative folder inside the
     * working folder. When the map is empty, saveOutput collects paths from the source instead.
     */
    private Map<Path, Path> pathMappings;
    /**
     * Filled by the static block in decode order; the rest of the class looks entries up by fixed
     * index.
     */
    private static final String[] strings;

    public void setReporter(final ActionNotice reporter) {
        this.reporter = reporter;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(final byte[] data) {
        this.data = data;
    }

    /**
     * A duplicate key replaces the earlier value, so that file is copied once, to the last folder
     * given.
     */
    public void addMapping(@ParamMemberTarget final Path key, final Path value) {
        this.pathMappings.put(key, value);
    }

    /**
     * Both full constructors chain here first, so pathMappings and a default reporter exist before
     * any other field is assigned; the default reporter comes from ActionFactory2 with strings
     * entry 32 and -1.
     */
    public ReportSaver() {
        this.pathMappings = new HashMap<Path, Path>();
        this.reporter = (ActionNotice) ActionFactory2.create(null, ReportSaver.strings[32], Float.valueOf(-1.0f));
        this.recurse = true;
        this.verify = true;
    }

    /**
     * A null sourceFile throws NullPointerException. data stays null, so saving exports the
     * source; unlike the other full constructor, this one sets version and loaded.
     */
    public ReportSaver(final ActiveTool tool, final AppContext session, final File sourceFile, final File outputDir, final ActionCommand settings, final BiConsumer<Float, String> progressListener, final boolean quiet, final String label, final String userName, final String version, final String buildLabel, final Date date, final String host, final boolean loaded, final Matrix trace) {
        this();
        this.source = tool;
        this.session = session;
        this.sourceFile = Objects.requireNonNull(sourceFile);
        this.outputDir = outputDir;
        this.settings = settings;
        this.progressListener = progressListener;
        this.quiet = quiet;
        this.label = label;
        this.userName = userName;
        this.version = version;
        this.buildLabel = buildLabel;
        this.date = date;
        this.host = host;
        this.setLoaded(loaded);
        this.trace = trace;
    }

    /**
     * Takes preset data, so saveOutput writes these bytes instead of exporting; version stays null
     * and loaded stays false.
     */
    public ReportSaver(final ActiveTool source, final byte[] data, final AppContext session, final File sourceFile, final File outputDir, final ActionCommand settings, final BiConsumer<Float, String> progressListener, final boolean quiet, final String label, final String userName, final String buildLabel, final Date date, final String host, final Matrix trace) {
        this();
        this.source = source;
        this.data = data;
        this.session = session;
        this.sourceFile = Objects.requireNonNull(sourceFile);
        this.outputDir = outputDir;
        this.settings = settings;
        this.progressListener = progressListener;
        this.quiet = quiet;
        this.label = label;
        this.userName = userName;
        this.buildLabel = buildLabel;
        this.date = date;
        this.host = host;
        this.trace = trace;
    }

    /**
     * Seen from the caller this runs the whole save synchronously, returning true only if
     * saveOutput returned true. For AudioContent the counter is reset to zero first. Exceptions
     * thrown inside saveOutput arrive as ExecutionException and are only reported, so the result
     * is false.
     */
    public boolean execute() {
        if (this.source instanceof AudioContent) {
            ((AudioContent) this.source).resetCounter(new AtomicLong(0L), 1);
        }
        this.prepare();
        final CompletableFuture<Boolean> future = this.startTask();
        boolean success = false;
        try {
            success = (boolean)future.get();
            if (this.reporter != null) {
                if (success) {
                    this.reporter.info(ReportSaver.strings[30]);
                } else {
                    this.reporter.info(ReportSaver.strings[16]);
                }
            }
        }
        catch (InterruptedException ex) {
            final String stackTrace = Arrays.toString(ex.getStackTrace());
            if (this.reporter != null) {
                this.reporter.error(stackTrace);
            }
            // Restores the interrupt flag that get cleared, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException ex2) {
            if (this.reporter != null) {
                this.reporter.error(Log.describe(ex2));
            }
        }
        return success;
    }

    /**
     * The first call builds the header and appends the settings matrices; later calls only reapply
     * applyFilter to the existing text, so calling execute again does not duplicate the header.
     */
    private void prepare() {
        if (this.content == null) {
            this.content = this.buildHeader();
            this.appendSettings();
            return;
        }
        this.content = applyFilter(this.content, this.source);
    }

    /**
     * Computes a flag and then writes the property named by strings entry 14 into content via
     * setProperty. The flag is set for a DesignObject, or for AudioContent once forEachItem meets
     * a non-null item; any other source, null included, leaves it false.
     */
    public static String applyFilter(@ParamMemberTarget String content, final ActiveTool source) {
        final Toggle flag = new Toggle(false);
        if (source instanceof AudioContent) {
            ((AudioContent) source).forEachItem(item -> {
                // Once the flag is set, later items are skipped, so only the first non-null item
                // counts.
                if (flag.getEnabled()) {
                    return;
                }
                else {
                    if (item != null) {
                        flag.setEnabled(true);
                        return;
                    }
                    else {
                        return;
                    }
                }
            });
        }
        else if (source instanceof DesignObject) {
            flag.setEnabled(true);
        }
        content = setProperty(content, ReportSaver.strings[14], flag.getEnabled() ? "" : "");
        return content;
    }

    /**
     * Appends one line for the settings matrix and one for this.trace, each only when present;
     * every append goes through setContent and so reapplies applyFilter.
     */
    public void appendSettings() {
        final Matrix trace = (this.settings != null) ? this.settings.getMatrix(false) : null;
        if (trace != null) {
            final String traceText = Angles.format(trace);
            this.appendContent(ReportSaver.strings[19] + traceText + ReportSaver.strings[15]);
        }
        if (this.trace != null) {
            final String traceText2 = Angles.format(this.trace);
            this.appendContent(ReportSaver.strings[23] + traceText2 + ReportSaver.strings[15]);
        }
    }

    /**
     * Falls back to the default AppContext because buildReportText dereferences session without a
     * check.
     */
    @ParamMemberTarget
    private String buildHeader() {
        if (this.session == null) {
            this.session = AppContext.getDefault();
        }
        return applyFilter(this.buildReportText(), this.source);
    }

    /**
     * Builds one line per field, each ended by strings entry 15, and needs a non-null source. When
     * DebugUtil reports an override, the first line uses describeHost, and the build line and host
     * line reuse the session label.
     */
    protected String buildReportText() {
        final String appLabel = this.session.getLabel();
        final String hostString = DebugUtil.isOverridden() ? appLabel : this.session.getHost();
        final Date reportDate = (this.date == null) ? new Date() : this.date;
        final String dateString = DateUtil.formatDateWith(reportDate, ReportSaver.strings[13]);
        final StringBuilder builder = new StringBuilder();
        builder.append(ReportSaver.strings[36]).append(DebugUtil.isOverridden() ? this.describeHost() : this.host).append(ReportSaver.strings[33]).append(LicenseCheck.getLabelName()).append(ReportSaver.strings[15]);
        builder.append(ReportSaver.strings[28]).append(LicenceFeatures2.getLevel().getValue()).append(ReportSaver.strings[15]);
        builder.append(ReportSaver.strings[25]).append(appLabel).append(ReportSaver.strings[15]);
        builder.append(ReportSaver.strings[5]).append(DebugUtil.isOverridden() ? appLabel : this.buildLabel).append(ReportSaver.strings[15]);
        builder.append(ReportSaver.strings[26]).append(hostString).append(ReportSaver.strings[15]);
        builder.append(ReportSaver.strings[12]).append(dateString).append(ReportSaver.strings[15]);
        if (this.settings != null) {
            builder.append(ReportSaver.strings[31]).append(this.settings.getName()).append(ReportSaver.strings[15]);
            builder.append(ReportSaver.strings[35]).append(this.settings.getDescription(true)).append(ReportSaver.strings[15]);
        }
        builder.append(ReportSaver.strings[9]).append(this.source.getName()).append(ReportSaver.strings[15]);
        builder.append(ReportSaver.strings[21]).append(this.source.getDescription()).append(ReportSaver.strings[15]);
        // One shared current time backs both fallbacks, so a source with neither a start nor an
        // end date gets equal timestamps.
        final Date scheduledTime = new Date();
        final Date startDate = this.source.getStartDate();
        final Date start = (startDate != null) ? startDate : scheduledTime;
        // Written as milliseconds since the epoch, as returned by Date.getTime.
        builder.append(ReportSaver.strings[4]).append(start.getTime()).append(ReportSaver.strings[15]);
        final Date end = (this.source.getEndDate() != null) ? this.source.getEndDate() : scheduledTime;
        builder.append(ReportSaver.strings[37]).append(end.getTime()).append(ReportSaver.strings[15]);
        builder.append(ReportSaver.strings[18]).append(Feature.Sharing2All.getValue()).append(ReportSaver.strings[15]);
        // A null label is replaced by strings entry 22.
        builder.append(ReportSaver.strings[8]).append((this.label != null) ? this.label : ReportSaver.strings[22]).append(ReportSaver.strings[15]);
        builder.append(ReportSaver.strings[11]).append(this.userName).append(ReportSaver.strings[15]);
        final String result = builder.toString();
        return result;
    }

    private String describeHost() {
        return ReportSaver.strings[17].concat(DebugUtil.getOverride());
    }

    /**
     * No executor is passed, so saveOutput runs on CompletableFuture's default async executor.
     */
    private CompletableFuture<Boolean> startTask() {
        return CompletableFuture.supplyAsync(() -> this.saveOutput());
    }

    /**
     * Returns false without touching the disk when source is null.
     */
    private boolean saveOutput() {
        if (this.source == null) {
            return false;
        }
        final AppContext3 context = AppContext3.getInstance();
        if (this.progressListener == null) {
            this.progressListener = this.reporter;
        }
        final AppLogger appLog = ReportWriter.outputFormat;
        // Base name without its extension; for example, a source "report.ext" in "/docs" gives the
        // working folder "/docs/report" unless outputDir is set.
        final String fileName = FilenameUtils.getBaseName(this.sourceFile.getName());
        // With no extension on the source, the default file type is initialised here;
        // moveAndVerify falls back to the same type.
        if (CollectionUtils.isEmpty(FilenameUtils.getExtension(this.sourceFile.getName()))) {
            ReportWriter.defaultFileType.init();
        }
        File parentDir = this.sourceFile.getParentFile();
        // An outputDir whose absolute path is empty is ignored, and the source file's own
        // directory is used.
        if (this.outputDir != null && !this.outputDir.getAbsolutePath().equals("")) {
            parentDir = this.outputDir;
        }
        final File xmlParentFolder = new File(parentDir, fileName);
        FileUtils2.createDirectory(xmlParentFolder.toPath(), false);
        if (this.data != null) {
            final File xmlFile = new File(xmlParentFolder, appLog.getFileName(fileName, false));
            // Write failures are reported and logged but do not stop the save; the flow still goes
            // on to mappings and zipping.
            try (final FileOutputStream stream = new FileOutputStream(xmlFile)) {
                stream.write(this.data);
            }
            catch (FileNotFoundException fnfe) {
                if (this.reporter != null) {
                    this.reporter.error(ReportSaver.strings[3]);
                }
                Log.logger.error(Log.describe(fnfe));
            }
            catch (IOException ioe) {
                if (this.reporter != null) {
                    this.reporter.error(ReportSaver.strings[29]);
                }
                Log.logger.error(Log.describe(ioe));
            }
        }
        else {
            // The export result is kept in data, so a later saveOutput on the same instance writes
            // these bytes instead of exporting again.
            this.data = ExportOperations.export(this.source, true, this.source instanceof Change, (context != null) ? context.getName() : "", xmlParentFolder.toPath(), fileName, appLog, this.userName, this.version, context, this.quiet, this.progressListener, this.strict, this.isLoaded(), false);
            if (this.data == null) {
                if (this.reporter != null) {
                    this.reporter.error(ReportSaver.strings[20]);
                }
                Log.logger.error(ReportSaver.strings[0]);
                return false;
            }
        }
        try {
            // Explicit mappings take precedence; paths are collected from the source only when
            // none were added.
            if (this.recurse) {
                if (this.pathMappings.size() > 0) {
                    for (final Map.Entry<Path, Path> entry : this.pathMappings.entrySet()) {
                        final Path sourcePath = entry.getKey();
                        final Path destinationPath = entry.getValue().getParent();
                        copyFileToDir(sourcePath, xmlParentFolder.toPath(), destinationPath);
                    }
                }
                else {
                    collectMappings(this.source, this.sourceFile, xmlParentFolder, this.verify);
                }
            }
            ExportOperations.copyResources(this.source, xmlParentFolder);
        }
        catch (Exception ex2) {
            if (this.reporter != null) {
                this.reporter.error(ReportSaver.strings[34]);
            }
            Log.logger.error(Log.describe(ex2));
            return false;
        }
        final File xmlFile2 = this.sourceFile;
        final File outputZipFolder = xmlParentFolder;
        final ProgressListener2 progressReporter = this.reporter;
        // The working folder is packed together with the report text, and moveAndVerify removes
        // it.
        return moveAndVerify(xmlFile2, this.getContent(), outputZipFolder, progressReporter);
    }

    /**
     * Copies one file under relativePath inside targetDir and returns its relative path, or null
     * when the file does not exist. For "/a/img.png", targetDir "/out/r" and relativePath "res",
     * it creates "/out/r/res", copies to "/out/r/res/img.png" and returns "res/img.png". A null
     * relativePath puts the file directly in targetDir. Copy errors are only logged, and the
     * relative path is still returned.
     */
    public static Path copyFileToDir(@ParamMemberTarget final Path path, @ParamMemberTarget final Path targetDir, final Path relativePath) {
        Path artifactPath = null;
        final File mappedFile = path.toFile();
        if (mappedFile.exists()) {
            final String filename = mappedFile.getName();
            artifactPath = ((relativePath != null) ? relativePath.resolve(filename) : Paths.get(filename));
            final Path newParent = (relativePath != null) ? targetDir.resolve(relativePath) : targetDir;
            final Path newFilePath = targetDir.resolve(artifactPath);
            try {
                FileUtils2.createDirectories(newParent);
                FileUtils.copyFile(mappedFile, newFilePath.toFile());
            }
            catch (Exception e) {
                Log.logger.error(ReportSaver.strings[38] + path + ReportSaver.strings[24] + newFilePath);
            }
        }
        return artifactPath;
    }

    /**
     * Builds a fresh map that a Change, or each item of AudioContent, fills via collectPaths; any
     * other source leaves it empty.
     */
    private static Map<Path, Path> collectMappings(@ParamMemberTarget final ActiveTool source, @ParamMemberTarget final File sourceFile, @ParamMemberTarget final File outputZipFolder, final boolean verify) {
        final Map<Path, Path> map = new HashMap<Path, Path>();
        if (source instanceof Change) {
            ((Change)source).collectPaths(map, sourceFile, outputZipFolder.toPath(), ReportSaver.baseDir, verify);
        }
        else if (source instanceof AudioContent) {
            ((AudioContent)source).forEachItem(item -> item.collectPaths(map, sourceFile, outputZipFolder.toPath(), ReportSaver.baseDir, verify));
        }
        return map;
    }

    /**
     * Zips outputZipFolder with content as an archive of the source file's extension type, or the
     * default type when that is unset. The folder is deleted whether or not zipping succeeded. On
     * success, the archive is moved next to sourceFile, replacing any existing file. Returns false
     * when zipping fails or the move throws; a missing archive still returns true.
     */
    public static boolean moveAndVerify(@ParamMemberTarget final File sourceFile, final String content, @ParamMemberTarget final File outputZipFolder, final ProgressListener2 progressReporter) {
        boolean success = true;
        FileExtension targetType = new FileExtension(FilenameUtils.getExtension(sourceFile.getName()));
        if (CollectionUtils.isUnset(targetType)) {
            targetType = ReportWriter.defaultFileType;
        }
        final File destinationDir = sourceFile.getParentFile();
        // The last argument asks for progress output only when a reporter is present.
        final Boolean verified = ZipUtils.zipWithResolver(outputZipFolder.toPath().toAbsolutePath(), content, targetType, progressReporter != null);
        if (outputZipFolder.exists()) {
            FileUtils2.deleteDirectory(outputZipFolder.toPath(), true);
        }
        if (verified) {
            // The archive is expected at the folder's absolute path followed directly by the
            // extension text.
            final File convertedFile = new File(outputZipFolder.getAbsolutePath() + targetType);
            if (convertedFile.exists()) {
                final File targetFile = new File(destinationDir, convertedFile.getName());
                try {
                    Files.move(convertedFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                catch (IOException ioe) {
                    success = false;
                    if (progressReporter != null) {
                        progressReporter.error(ReportSaver.strings[10] + targetFile.toPath());
                    }
                    Log.logger.error(Log.describe(ioe));
                }
            }
        }
        else {
            if (progressReporter != null) {
                progressReporter.error(ReportSaver.strings[2] + outputZipFolder);
            }
            return false;
        }
        return success;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void setLoaded(final boolean loaded) {
        this.loaded = loaded;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * Each assignment reapplies applyFilter when a source is set, so the filter property stays
     * current after edits.
     */
    public void setContent(final String content) {
        this.content = content;
        if (this.source != null) {
            this.content = applyFilter(this.content, this.source);
        }
    }

    /**
     * Replaces every line whose key equals property with property, separator and value, or appends
     * that line when nothing matches. Lines are split on strings entry 15. A key is read only when
     * splitting on strings entry 33 gives exactly two parts, so other lines are kept unchanged.
     * Empty content yields only the new line. Every kept line gets the separator back, so the
     * result always ends with it. Example: lines a and b with property b keep a and replace b in
     * place.
     */
    public static String setProperty(String content, @ParamMemberTarget final String property, @ParamMemberTarget final String value) {
        final String nl = ReportSaver.strings[15];
        final String newLine = property + ReportSaver.strings[1] + value + nl;
        if (CollectionUtils.isEmpty(content)) {
            return newLine;
        }
        final String[] split = content.split(nl);
        if (split == null || split.length == 0) {
            return content + newLine;
        }
        boolean insert = true;
        content = "";
        for (final String line : split) {
            String key = null;
            final String[] parts = line.split(ReportSaver.strings[33]);
            if (parts != null && parts.length == 2) {
                key = parts[0].trim();
            }
            if (!property.equals(key)) {
                content = content + line + nl;
            }
            else {
                content += newLine;
                insert = false;
            }
        }
        if (insert) {
            content += newLine;
        }
        return content;
    }

    /**
     * Returns null for null input, or when no line's first part, trimmed, equals property. Lines
     * are split on strings entry 7 and parts on strings entry 27; for the first matching line, any
     * parts after the second are joined back onto the value with strings entry 33.
     */
    public static String getProperty(final String content, final String property) {
        String value = null;
        if (content == null || property == null) {
            return value;
        }
        final String[] lines = content.split(ReportSaver.strings[7]);
        if (CollectionUtils.isEmpty(lines)) {
            return value;
        }
        String[] array2;
        for (int length = (array2 = lines).length, i = 0; i < length; ++i) {
            final String line = array2[i];
            final String[] buff = line.split(ReportSaver.strings[27]);
            if (!CollectionUtils.isEmpty(buff)) {
                if (property.equals(buff[0].trim())) {
                    for (value = buff[1].trim(), i = 2; i < buff.length; ++i) {
                        final String entry = buff[i];
                        value = value + ReportSaver.strings[33] + entry;
                    }
                    return value;
                }
            }
        }
        return value;
    }

    /**
     * Concatenates onto the current content and routes the result through setContent, so the
     * filter is reapplied after each append.
     */
    public void appendContent(final String content) {
        this.setContent(this.getContent() + content);
    }

    static {
        // Decodes the packed string table; the two parts use different keys.
        final String[] table = new String[39];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk length is fixed; each later length is read from the character that
        // follows the previous chunk.
        int chunkLength = 57;
        int position = -1;
        int key = 111;
        boolean secondPart = false;
        while (true) {
            ++position;
            final char[] charArray = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by index modulo 7 and is combined with the
                // part's key before each XOR.
                switch (index % 7) {
                    case 0: {
                        mask = 49;
                        break;
                    }
                    case 1: {
                        mask = 58;
                        break;
                    }
                    case 2: {
                        mask = 32;
                        break;
                    }
                    case 3: {
                        mask = 8;
                        break;
                    }
                    case 4: {
                        mask = 87;
                        break;
                    }
                    case 5: {
                        mask = 46;
                        break;
                    }
                    default: {
                        mask = 107;
                        break;
                    }
                }
                charArray[index] = (char)(charArray[index] ^ (key ^ mask));
                ++index;
            } while (index < charArray.length);
            // Each decoded chunk is interned and stored in order, with count advancing once per
            // chunk.
            table[count++] = new String(charArray).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // When the first part runs out, the state resets for the second part with its own
            // first chunk length and key; the loop ends once the second part is used up.
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 16;
            position = -1;
            key = 61;
            secondPart = true;
        }
        strings = table;
        // Assigned here because it depends on the table being filled.
        baseDir = Paths.get(strings[6]);
    }
}
