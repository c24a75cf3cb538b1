package unnamed;

import java.awt.Color;
import java.io.File;

public class ImportJob {

    private final AppContext4 input;
    private File file;
    private Builder builder;
    private ImportOptions options = new ImportOptions();
    private final KeyedTextStore styleSheet = new KeyedTextStore();
    private BackgroundTask2 progressTask;
    private Object control;
    private boolean showProgress = true;
    private boolean report = true;
    private boolean verbose;
    private boolean strict = true;
    private boolean recursive;
    private boolean followLinks;
    private boolean skipHidden;
    private boolean dryRun;
    private boolean deleteSource;
    private boolean confirm;
    private boolean mergeGeometry;
    private boolean loadMaterials;
    private boolean loadTextures;
    private boolean loadNormals;
    private boolean centerGeometry;
    private boolean scaleGeometry;
    private boolean logWarnings;
    private boolean asynchronous;
    private boolean caseSensitive;
    private int processedCount;
    private int totalCount;

    /**
     * options start as a default ImportOptions, and copy, updateWeights and includeRoot stay false
     * until setOptions runs.
     */
    public ImportJob(AppContext4 input, File file) {
        this.input = input;
        this.file = file;
    }

    public AppContext4 getInput() {
        return input;
    }

    public AppContext4 getAppContext() {
        return input;
    }

    // the project the imported tree goes into
    public Project2 getOutput() {
        // Read from AppContext3 on every call, not from input.
        return AppContext3.getProject();
    }

    public File getFile() {
        return file;
    }

    public File getInputFile() {
        return file;
    }

    public void setInputFile(File file) {
        this.file = file;
    }

    public File getArchiveFile() {
        return file;
    }

    public KeyedTextStore getStyleSheet() {
        return styleSheet;
    }

    public PageControl getReporter() {
        // Shared instances; with report off, reports go to NoOpReporter.
        return report ? LoggingReporter.INSTANCE : NoOpReporter.INSTANCE;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    public BackgroundTask2 getProgressTask() {
        // With progress off this answers null and no task is made.
        if (!showProgress) {
            return null;
        }
        if (progressTask == null) {
            // Made once and kept, so later calls answer the same task.
            progressTask = new ProgressUpdater(this, null);
        }
        return progressTask;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public Builder getBuilder() {
        return builder;
    }

    public Builder getRootBuilder() {
        return builder;
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public void setSource(Builder source) {
        this.builder = source;
    }

    public ImportOptions getParseOptions() {
        return options;
    }

    // the three options set together: copy the items, update their weights, include the root (GUESS: in that order,
    // as TreeSynchronizer reads them together)
    private boolean copy;
    private boolean updateWeights;
    private boolean includeRoot;

    public void setOptions(boolean first, boolean second, boolean third) {
        // The options object is replaced, not changed, and the three fields mirror the same
        // arguments.
        this.options = new ImportOptions(first, second, third);
        this.copy = first;
        this.updateWeights = second;
        this.includeRoot = third;
    }

    public boolean isCopy() {
        return copy;
    }

    public boolean isUpdateWeights() {
        return updateWeights;
    }

    public boolean isIncludeRoot() {
        return includeRoot;
    }

    public void setImportOptions(boolean first, boolean second, boolean third) {
        setOptions(first, second, third);
    }

    public void setControl(Object control) {
        this.control = control;
    }

    // the format of the input file: the one its extension names; null for any other file
    public FileValidator getFileType() {
        if (file == null)
            return null;
        String name = file.getName();
        // The text after the last dot is compared with the constant names, ignoring case: a.tar.gz
        // gives gz. A name without a dot gives an empty extension.
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1);
        for (FileValidator format : FileValidator.values())
            if (format.name().equalsIgnoreCase(ext))
                return format;
        return null;
    }

    // runs the import (the input parsed and merged with a backup beside it) and answers the tree it built
    public AnchorLink load() throws LoadException {
        // A null tree from TreeSynchronizer becomes a LoadException naming the file.
        AnchorLink result = TreeSynchronizer.execute(this);
        if (result == null)
            throw new LoadException(this, file);
        return result;
    }

    public boolean isStrict() {
        return strict;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public void setFollowLinks(boolean followLinks) {
        this.followLinks = followLinks;
    }

    public void setSkipHidden(boolean skipHidden) {
        this.skipHidden = skipHidden;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public void setMergeGeometry(boolean mergeGeometry) {
        this.mergeGeometry = mergeGeometry;
    }

    public void setLoadMaterials(boolean loadMaterials) {
        this.loadMaterials = loadMaterials;
    }

    public void setLoadTextures(boolean loadTextures) {
        this.loadTextures = loadTextures;
    }

    public void setLoadNormals(boolean loadNormals) {
        this.loadNormals = loadNormals;
    }

    public void setCenterGeometry(boolean centerGeometry) {
        this.centerGeometry = centerGeometry;
    }

    public void setScaleGeometry(boolean scaleGeometry) {
        this.scaleGeometry = scaleGeometry;
    }

    public void setLogWarnings(boolean logWarnings) {
        this.logWarnings = logWarnings;
    }

    public void setAsynchronous(boolean asynchronous) {
        this.asynchronous = asynchronous;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    // the import's settings, as BundleImporter reads its ExportSettings: colour and change flags of the built nodes,
    // whether the tree comes in collapsed (GUESS: enabledFlag is the final step, locked the read-only import)
    private final ExportSettings settings = new ExportSettings();
    private Annotation2 callback;

    public ExportSettings getSettings() {
        return settings;
    }

    public Color getFormat() {
        return settings.color;
    }

    public ChangeFlags getTarget() {
        return settings.style;
    }

    public boolean getExportMode() {
        return settings.enabledFlag;
    }

    public boolean getExportOptions() {
        return settings.locked;
    }

    public Annotation2 getCallback() {
        return callback;
    }

    public void addCounts(int processed, int total) {
        // Both counts add up over calls, and nothing here resets them.
        processedCount += processed;
        totalCount += total;
    }
}
