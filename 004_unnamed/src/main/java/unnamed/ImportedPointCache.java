package unnamed;

import ui.Element2;
import app.filters.IsolatingFilter;
import app.IsolationMode;
import filters.PredicateFactory;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Matrix2;
import geometry.Matrix4;
import geometry.Vector3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

/**
 * Group modifier representing a selection of points in the point cloud.<br>
 * If the optional cache file is set, import the points in the file as a point cache in this modifier's subtree.
 */
public class ImportedPointCache extends GroupedTransformNode {

//#region VARIABLES

    public final static double POSITIVE_INFINITY = 1.0 / 0.0;


    public final static int TYPE_ID = 0xD62;

    long numPoints = 0L;

    PointCacheInfo cacheInfo;

    private Path importedFile;
    private Path cacheFile;
    private ModelProject loader;
    private String cacheName;
    private String fileName = strings10[6];

    /**
     * The point cache renderer, created lazily by {@link #getCache()}.
     */
    private MeshRenderer cache = null;

    private boolean visible = true;
    private Body selection;

    protected List<CacheEntry> subShapes = null;

    private static Path cacheDir;

    private static final String[] strings10;

    static {
        String[] decoded = new String[49];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char chunkLength = '\u0014';
        int position = -1;
        while (true) {
            String chunk = blob.substring(++position, position + chunkLength);
            decoded[count++] = decode(chunk, 85);
            if ((position += chunkLength) >= blobLength) {
                break;
            }
            chunkLength = blob.charAt(position);
        }
        blob = "";
        blobLength = blob.length();
        chunkLength = '\u0016';
        position = -1;
        while (true) {
            String chunk = blob.substring(++position, position + chunkLength);
            decoded[count++] = decode(chunk, 70);
            if ((position += chunkLength) >= blobLength) {
                break;
            }
            chunkLength = blob.charAt(position);
        }
        strings10 = decoded;
    }

    /**
     * XORs each character of the chunk with the key and a repeating seven-value mask.
     */
    private static String decode (String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[index] ^= key ^ mask;
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

//#endregion VARIABLES

//#region CONSTRUCTORS

    /**
     * Construct an empty point cache without application context or source entry.
     */
    public ImportedPointCache () {
        this(null, null);
    }


    /**
     * Construct a point cache which is a copy of the argument {@linkplain CacheEntry}, attached to its project.
     *
     * @param sourceEntry the entry to copy. Can be {@code null}.
     */
    public ImportedPointCache (@Deprecated @Nullable AppContext4 appContext, CacheEntry sourceEntry) {
        super(appContext, sourceEntry != null ? sourceEntry.getProject() : null);
        copyFrom(sourceEntry);
        attach(appContext, sourceEntry != null ? sourceEntry.getProject() : null);
    }

    // copies the source's name and placement, and a point cache's import state; GUESS which fields count
    private void copyFrom (CacheEntry sourceEntry) {
        if (sourceEntry == null) {
            return;
        }
        name = sourceEntry.name;
        label = sourceEntry.label;
        matrix = sourceEntry.matrix != null ? new Matrix2(sourceEntry.matrix) : null;
        localMatrix = sourceEntry.localMatrix != null ? new Matrix2(sourceEntry.localMatrix) : null;
        if (sourceEntry instanceof ImportedPointCache source) {
            importedFile = source.importedFile;
            cacheFile = source.cacheFile;
            cacheName = source.cacheName;
            fileName = source.fileName;
            numPoints = source.numPoints;
            preferImported = source.preferImported;
            visible = source.visible;
        }
    }

    @Override
    public void attach (@Deprecated @Nullable AppContext4 appContext, Project2 project) {
        super.attach(appContext, project);
    }

//#endregion CONSTRUCTORS

//#region PROPERTIES

    public long getNumPoints () {
        return numPoints;
    }

    @Override
    public boolean rename (String name, boolean record) {
        getCache().setLabel(name);
        return super.rename(name, record);
    }

    /**
     * @return {@link #cache}, created on first use
     */
    public final MeshRenderer getCache () {
        if (cache != null) {
            return cache;
        }
        Element2 cacheShape = getCacheShape();
        Matrix4 cacheBounds = getGlobalTransform();
        String cacheName = getName() != null ? getName() : "";
        cache = new MeshRenderer(cacheShape, cacheBounds, true, strings10[18] + cacheName);
        cache.setOwner((Object) this);
        return cache;
    }

    // the file name a file chooser suggests for the cache: its name (as 002 ImportedPointCloud)
    public String getDefaultFileName () {
        return getName();
    }

    // the node's world transform (as createBranchGroup places it); identity while none is set
    private Matrix4 getGlobalTransform () {
        Matrix4 transform = new Matrix4();
        if (getWorldMatrix() != null) {
            transform.set(getWorldMatrix());
        }
        return transform;
    }




    /**
     * Rebuild {@link #subShapes} from the given criteria: each criterion that can be split off yields a copy of its
     * entry, transformed by the inverse of the split matrix.
     *
     * @param criterions criteria to build sub-shapes from. Can be {@code null} or empty.
     */
    final private void buildSubShapes (List<Criterion> criterions) {

        if (subShapes == null) {
            subShapes = new ArrayList<>();
        }
        subShapes.clear();

        if (CollectionUtils.isEmpty(criterions)) {
            return;
        }

        for (Criterion criterion : criterions) {
            Pair<CacheEntry, Matrix2> splitResult = GroupedTransformNode.splitChild(criterion);

            if (splitResult == null) {continue;}

            CacheEntry resultEntry = splitResult.getKey();
            if (resultEntry == null)
                continue;

            // Invert the result matrix
            Matrix2 splitMatrixInverse = Matrices.invert(splitResult.getValue());

            // Copy the result entry and set its transform
            CacheEntry subShape = Entity.copy(resultEntry, resultEntry.getName());

            Matrix2 resultMatrix = resultEntry.getMatrix();
            subShape.setSettings(Matrices.multiply(new Matrix2[]{splitMatrixInverse, resultMatrix}));
            subShapes.add(subShape);
        }
    }

    /**
     * If {@code true} and a loader is present, the cache shows the imported {@linkplain Element2}; otherwise the
     * project's shape.
     */
    protected boolean preferImported = true;

    /**
     * Set the desired value of {@link #preferImported} and refresh the shape of {@link #cache}.
     *
     * @param preferImported the new value
     */
    public void setPreferImported (boolean preferImported, boolean record) {
        if (this.preferImported == preferImported) {return;}
        this.preferImported = preferImported;
        getCache().setShape(getCacheShape());
    }

    /**
     * @return the shape to use for this point cache. Can be {@code null}. Reads {@link #loader} and the project.
     */
    private Element2 getCacheShape () {
        Project2 project = getProject();
        return (loader != null && preferImported) ? loader.getSceneRoot()
                                                     : ((project != null) ? project.getElement()
                                                                              : null);
    }

    /**
     * Updates the cache's appearance, transform, shape and, without a cache file, its isolation filters.
     */
    public void refreshCache () {

        final MeshRenderer cache = getCache();
        cache.setAppearance(child.getAppearance());

        cache.setTransform(getGlobalTransform(), null);

        Element2 shape = getCacheShape();
        if (shape != null) {
            cache.setShape(shape, true);
        }

        // Isolate the child and exclude each sub-shape
        if (cacheFile == null) {
            List<IsolatingFilter> filters = new ArrayList<>();
            filters.add(new IsolatingFilter(child, IsolationMode.ISOLATE));
            if (!CollectionUtils.isEmpty(subShapes)) {
                for (CacheEntry subShape : subShapes) {
                    filters.add(new IsolatingFilter(subShape, IsolationMode.EXCLUDE));
                }
            }
            cache.setFilters(filters);
        }
    }

    public boolean isPreferImported () {
        return preferImported;
    }

//#endregion PROPERTIES

//#region BOOLEAN PROPERTIES

    /**
     * @return {@code true} if and only if {@link #importedFile} is set.
     */
    public boolean hasImportedFile () {
        return !CollectionUtils.isEmpty(importedFile);
    }

//#endregion BOOLEAN PROPERTIES

//#region XML

    @Override
    public void setSettings (Matrix2 settings) {
        super.setSettings(settings);
        updateTransforms();
    }

    /**
     * Read the settings, child, sub-shapes and file references of this point cache from the given lines.
     *
     * @param lines  lines to parse
     * @param parser parse parameters
     */
    @Override
    public void parseChildren (List<String> lines, ItemIndex parser) {
        child = null;
        Matrix2 settings = Matrices.identity();
        List<String> childLines = new ArrayList<>();
        boolean readingChild = false;
        List<String> subLines = new ArrayList<>();
        boolean readingSubObj = false;
        cacheFile = null;
        loader = null;
        cacheName = null;
        fileName = strings10[43];
        importedFile = null;

        if (subShapes == null) {
            subShapes = new ArrayList<>();
        }
        subShapes.clear();

        for (String line : lines) {
            String[] lineS = line.split(strings10[2]);
            String key = lineS[0];
            String value = "";
            if (lineS.length == 2) {
                value = lineS[1];
            }

            if (readingSubObj && strings10[32].equals(key)) {
                readingSubObj = false;

                // Parse the child items
                child = ItemParser.parse(subLines, childKind);
                if (child == null) {
                    Log.logger.error(strings10[7]);
                }

                continue;
            }
            if (readingSubObj) {
                subLines.add(line);
                continue;
            }

            if (readingChild && strings10[26].equals(key)) {
                readingChild = false;

                // Parse the subShape items
                CacheEntry item = ItemParser.parse(childLines, childKind);

                item.updateBounds();
                subShapes.add(item);
                childLines.clear();

                continue;
            }
            if (readingChild) {
                childLines.add(line);
                continue;
            }

            if (strings10[47].equals(key)) {
                readingChild = true;
            } else if (strings10[13].equals(key) || strings10[36].equals(key)
                    || strings10[33].equals(key) || strings10[40].equals(key)) {
                Matrices.parse(lineS, settings);
            } else if (strings10[1].equals(key)) {
                readingSubObj = true;
            } else if (strings10[11].equals(key)) {
                String valuePath = value.trim();
                if (CollectionUtils.isBlank(valuePath)) {
                    importedFile = null;
                } else {
                    importedFile = Paths.get(valuePath);
                }
            } else if (strings10[15].equals(key)) {
                cacheName = value.trim();
            } else if (strings10[23].equals(key)) {
                fileName = value.trim();
                if (CollectionUtils.isBlank(fileName)) {
                    fileName = strings10[43];
                }
            }
        }

        // Apply the transform and locate the cache file, if applicable
        setSettings(settings);
        if(!CollectionUtils.isBlank(fileName) && !CollectionUtils.isBlank(cacheName)) {
            Path candidate = Paths.get(getProject().getDirectory(), cacheName, fileName);
            if (isInsideDirectory(Paths.get(getProject().getDirectory()), candidate)) {
                cacheFile = candidate;
            } else {
                cacheName = null;
            }
        }

        // Load the cache file, if any
        if (cacheFile != null) {
            loadCacheFile(false);
        }

        updateBounds();
        setActive(true);
    }

    /**
     * Return a {@link List} representing this point cache, its attributes and all of its sub-shapes.
     *
     * @return lines representing this point cache.
     */
    @Override
    public List<String> toLines () {
        List<String> lines = super.toLines();

        if (hasImportedFile()) {
            String filePath = importedFile.toString();
            lines.add(strings10[5] + filePath);
        }

        if (!CollectionUtils.isBlank(cacheName)) {
            lines.add(strings10[42] + cacheName);
        }
        if (!CollectionUtils.isBlank(fileName)) {
            lines.add(strings10[46] + fileName);
        }
        if (!CollectionUtils.isEmpty(subShapes)) {
            for (CacheEntry subShape : subShapes) {
                if (subShape == null) {
                    continue;
                }

                // Write the subshape and all of its children
                lines.add(strings10[39]);
                lines.add(strings10[16] + subShape.getTypeId());
                lines.add(strings10[35]);
                List<String> childLines = subShape.toLines();
                if (childLines != null) {
                    lines.addAll(childLines);
                }
                lines.add(strings10[45]);
                lines.add(strings10[0]);
            }
        }
        return lines;
    }

    /**
     * @param shape cache entry to check
     * @return whether it is feasible to run segmentation on the specified CacheEntry
     */
    public static boolean isValidSegment (CacheEntry shape) {
        return Feature.CloudSegmentation.isEnabled() && shape.isSolid() && shape.getVolume() <= POSITIVE_INFINITY;
    }

    @Override
    public Messages createLabel () {
        return new Messages(strings10[4], getName());
    }

//#endregion XML

//#region SERIALIZATION

    @Override
    public void writeChild (@NotNull MetadataWriter writer) {
        try {
            final DataOutputStream out = writer.getStream();
            Matrices.write(getSettings(), out, writer.getModelDir(), writer.getTextureDir());
            out.writeFloat(getPadding());
            out.writeBoolean(child != null);
            if (child != null) {child.writeChild(writer);}
            out.writeBoolean(hasImportedFile());
            if (hasImportedFile()) {
                out.writeUTF(importedFile.toString());
            }
            out.writeInt(CollectionUtils.isEmpty(subShapes) ? 0 : subShapes.size());
            if (!CollectionUtils.isEmpty(subShapes)) {
                for (final CacheEntry entry : subShapes) {
                    if (entry == null) {continue;}
                    entry.writeChild(writer);
                }
            }
        } catch (Exception e) {
            Log.logger.error(strings10[9] + Log.stackTrace(e));
        }
    }

    @Override
    public boolean readChild (final DataInputStream in, final String exportV, final String importV) {
        if (subShapes == null) {
            subShapes = new ArrayList<>();
        }
        subShapes.clear();
        try {
            final Matrix2 settings = Matrices.read(in, false);
            if (settings != null) {setSettings(settings);}

            setPadding(in.readFloat(), false);


            // Try creating the body
            child = null;
            if (in.readBoolean()) {
                child = ItemParser.read(in, childKind, exportV, importV, null);
                child.attachTo(getOwner(), false, false);
                child.updateBounds();
            }

            // Try creating the imported file
            if (in.readBoolean()) {
                importedFile = Paths.get(in.readUTF());
            }

            // Try creating the sub shapes
            final int subShapeCount = in.readInt();
            for (int count = 0; count < subShapeCount; count++) {
                final CacheEntry entry = ItemParser.read(in, childKind, exportV, importV, null);
                if (entry != null) {
                    entry.updateBounds();
                    subShapes.add(entry);
                }
            }
            updateBounds();
            setActive(true);
            return true;
        } catch (Exception e) {
            Log.logger.error(strings10[31] + e.toString());
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

//#endregion SERIALIZATION

    /**
     * Rebuilds the sub-shapes from the project's criteria when none exist yet, then refreshes the cache.
     */
    @Override
    public void updateBounds () {
        super.updateBounds();
        if (subShapes == null && child != null) {
            if (subShapes == null) {
                subShapes = new ArrayList<>();
            }
            subShapes.clear();
            if (getProject() != null) {
                Element2 projectShape = getProject() == null ? null : getProject().getElement();
                MeshRenderer renderer = projectShape != null ? projectShape.getRenderer() : null;
                if (renderer == null) {
                    return;
                }
                List<Criterion> criterions = renderer.getCriteria();
                if (CollectionUtils.isEmpty(criterions)) {
                    return;
                }
                List<Criterion> otherCriterions = new ArrayList<>();
                for (Criterion criterion : criterions) {
                    if (criterion.getItem() == child) {
                        continue;
                    }
                    otherCriterions.add(criterion);
                }
                buildSubShapes(otherCriterions);
                selection = getSelection();
            }
        }
        refreshCache();
    }

//#region IMPORT

    /**
     * Ask the user for a point cloud file to import.
     *
     * @param cache       the point cache to import into. Can be {@code null}.
     * @param isDirectory whether a directory is chosen instead of a file
     * @return the chosen path, or {@code null} if none was chosen or its parent is unusable.
     */
    public static Path findCacheFile (ImportedPointCache cache, boolean isDirectory) {
        if (cache == null) {
            return null;
        }
        final Path defaultDirectory = resolveCacheDir(cache.getProject());
        final List<FileFormat> formats = List.of(FileFormat.values());
        Path filePath = FileChooserDialog2.choose(Messages.of(isDirectory ? strings10[24] : strings10[22], new Object[0]), defaultDirectory, cache.getDefaultFileName(), AppContext4.getInstance().getWindow(), 0, formats, true);
        if (filePath != null && !Files2.ensureExists(filePath.getParent())) {
            filePath = null;
        }
        if (filePath != null) {
            cacheDir = filePath.getParent();
        }
        return filePath;
    }

    // the point cloud format a file format is imported as: the export format of the same name; null for none
    // (StorageKind.CLOUD's lookup, which cannot take FileFormat while StorageKind builds and FileFormat does not)
    private static ExportFormat cloudFormatOf (final FileFormat format) {
        if (format == null) {
            return null;
        }
        for (ExportFormat candidate : ExportFormat.values()) {
            if (candidate.name().equals(format.name())) {
                return candidate;
            }
        }
        return null;
    }

    private static Path resolveCacheDir (final Project2 project) {
        if (cacheDir == null) {
            cacheDir = project.getFolder(true);
        }
        return cacheDir;
    }

    /**
     * Ask for a point cloud file and start a background task importing it into this point cache.
     *
     * @return false if user cancels import or the file format is not supported.
     */
    public boolean importFile () {
        Path importFilePath = findCacheFile(this, false);
        if (importFilePath == null) {return false;}
        final Path importPath;
        final FileFormat formatLoaded;
        if (importFilePath.toFile().isDirectory()) {
            // A directory gets a file named after this item, in XYZ format
            formatLoaded = FileFormat.XYZ;
            importPath = importFilePath.resolve(getName() + formatLoaded.getDottedExtension());
        } else {
            formatLoaded = Files2.getFormat(importFilePath);
            importPath = importFilePath;
        }

        final AppContext4 appContext = getAppContext();
        final Toolkit2 toolkit = appContext != null ? appContext.getToolkit() : null;

        if (!(cloudFormatOf(formatLoaded) instanceof ExportFormat pointFormat)) {
            Log.logger.error(strings10[48] + importPath);
            Log.logger.error(strings10[20]);

            if (toolkit != null) {
                toolkit.createInstance(new Object[]{Messages.of(strings10[27], importFilePath.toString())});
            }
            return false;
        }
        PageControl toolkitPage = (PageControl) toolkit.createInstance(new Object[]{Messages.of(strings10[8], new Object[0]), 0});
        toolkitPage.setDetail(Messages.of(strings10[41], new Object[0]));
        final Project2 project = getProject();
        final ProgressPanel progress = appContext != null ? appContext.getProgressPanel() : null;

        BackgroundTask2 importTask = createImportTask(importPath, progress, pointFormat, toolkitPage, project);
        importTask.execute();
        return true;
    }

    private BackgroundTask2 createImportTask (final Path importPath, final ProgressPanel progress, final ExportFormat pointFormat, final PageControl toolkitPage, final ClashContext project) {
        return new CacheImportTask(this, progress, project, importPath, pointFormat, toolkitPage);
    }

    /**
     * @return whether {@code candidate} lies below {@code base}, after normalization
     */
    private static boolean isInsideDirectory (final Path base, final Path candidate) {
        final Path root = base.toAbsolutePath().normalize();
        final Path target = candidate.toAbsolutePath().normalize();
        return target.startsWith(root) && !target.equals(root);
    }

    private boolean onCacheLoaded (final ModelProject loader) {

        // Set my local loader
        this.loader = loader;
        Element2 shape = this.loader != null ? this.loader.getSceneRoot() : null;

        // Update my point count
        numPoints = shape != null && shape.getRoot() != null ? shape.getRoot().getPointCount() : 0L;

        getCache().setShape(shape);
        updateBounds();
        invalidate();

        return true;
    }

    /**
     * Unload and delete the cache, rebuild the sub-shapes and clear the imported file.
     */
    public void reset (final boolean removeImportPath) {
        long oldNumPoints = numPoints;
        cacheFile = null;
        if (loader != null) {
            if (loader.getSceneRoot() != null) {
                loader.getSceneRoot().release();
            }
        }
        loader = null;
        numPoints = 0L;
        if (cacheName != null
                && isInsideDirectory(Paths.get(getProject().getDirectory()), Paths.get(getProject().getDirectory(), cacheName))) {
            Path file = Paths.get(getProject().getDirectory(), cacheName);
            try {
                Files2.delete(file);
            } catch (Exception e) {
                Log.logger.error(CollectionUtils.format(strings10[12], new Object[]{getId(), file}));
                Log.logger.error(Log.stackTrace(e));
            }
        }
        cacheName = null;

        refreshCache();
        final Project2 project1 = getProject();
        final Element2 projectShape1 = project1 != null ? project1.getElement() : null;
        List<Criterion> projectCriterions1 = projectShape1 != null ? projectShape1.getRenderer().getCriteria() : null;
        buildSubShapes(projectCriterions1);

        updateBounds();

        final boolean oldPreferImported = preferImported;
        preferImported = true;
        invalidate();
        if (removeImportPath) {
            requestChange(ChangeType.RECALCULATE_SHAPE, false);
        }

        firePropertyChange(PropertyId.NUM_POINTS, oldNumPoints);
        final Path oldFile = importedFile;
        importedFile = null;
        if (importedFile != oldFile) {
            firePropertyChange(PropertyId.IMPORTED_FILE, oldFile);
        }
        if (preferImported != oldPreferImported) {
            firePropertyChange(PropertyId.PREFER_IMPORTED, oldPreferImported);
        }
    }

    /**
     * @param importPath     the point cloud file to import.
     * @param task           the BackgroundTask asking for this import. Can be null.
     * @param applyImmediate passed on to the update after a successful import
     * @return false if the format is not supported or the conversion failed.
     */
    public boolean importAndCache (final Path importPath, final BackgroundTask2 task,
                                   final boolean applyImmediate) {
        if (task != null) {
            task.setProgress(0);
        }
        final ProgressPanel progress = task != null ? task.getProgressPanel() : null;
        final FileFormat fileFormat = Files2.getFormat(importPath);

        if (!(cloudFormatOf(fileFormat) instanceof ExportFormat format)) {
            return false;
        }

        final Toolkit2 toolkit = AppContext4.getInstance().getToolkit();
        final PageControl toolkitPage = (PageControl) toolkit.createInstance(new Object[]{Messages.of(strings10[44], new Object[0]), 0});
        toolkitPage.setDetail(Messages.of(strings10[38], new Object[0]));

        if (progress != null) {
            progress.show(true, true, true, Messages.of(strings10[24], new Object[0]), 0);
            progress.setCancelHandler(new ImportCancelHandler(this, "", task));
        }

        final long oldNumPoints = numPoints;
        boolean valid;
        switch (format) {
            case PTS, XYZ, E57 -> {

                // Unload the point cloud
                if (cache != null && cache.getShape() != null && cacheFile != null) {
                    Log.logger.error(strings10[37]);
                    cache.getShape().unload();
                }
                cacheFile = null;
                loader = null;
                numPoints = 0L;

                // Set the destinations
                cacheName = String.valueOf(getId());
                if (cache != null) {
                    cache.setShape(getCacheShape());
                }
                final Path cacheFolder = Paths.get(getProject().getDirectory(), cacheName,
                        strings10[19]);
                cacheFile = Paths.get(getProject().getDirectory(), cacheName, fileName);

                // Clear the destinations before converting
                Files2.ensureExists(cacheFolder);
                Files2.ensureExists(cacheFile);
                Files2.delete(cacheFolder);
                Files2.delete(cacheFile);

                valid = ExportTask.exportFile(importPath,
                        format, cacheFolder, cacheFile, child.getWorldBounds(), task, 100, toolkitPage);

                Files2.delete(cacheFolder);
            }
            default -> valid = false;
        }

        if (valid) {
            applyImported(importPath, applyImmediate, toolkitPage, oldNumPoints);
        } else {
            cacheFile = null;
            loader = null;
            numPoints = 0L;
            cacheName = null;
        }

        toolkit.detach(toolkitPage);

        if (task != null && valid) {
            int progressValue = 100;
            task.setProgress(Math.min(progressValue, 100));
            toolkitPage.setProgress(Float.valueOf(progressValue));
        }
        if (progress != null) {
            progress.setVisible(false);
        }
        return valid;
    }

    private void applyImported (final Path importPath, final boolean applyImmediate, final PageControl toolkitPage, final long oldNumPoints) {
        loadCacheFile(true);
        setDirty(false);
        toolkitPage.setProgress(Float.valueOf(100.0F));
        toolkitPage.setStatus(Messages.of(strings10[29], Files2.abbreviate(importPath, 40)));
        boolean oldPreferImported = preferImported;
        preferImported = true;
        firePropertyChange(PropertyId.NUM_POINTS, oldNumPoints);
        Path oldFile = importedFile;
        importedFile = importPath;
        firePropertyChange(PropertyId.IMPORTED_FILE, oldFile);
        firePropertyChange(PropertyId.PREFER_IMPORTED, oldPreferImported);
        firePropertyChange(PropertyId.IS_LOADED, Boolean.valueOf(true));
    }

    /**
     * Load {@link #cacheFile}, if it exists.
     *
     * @param recordUndo whether to wait for the loading to finish
     */
    private void loadCacheFile (boolean recordUndo) {

        if (cacheFile == null) {
            return;
        }
        loader = null;
        Log.logger.info(strings10[3]);
        try {
            if (cacheFile.toFile().exists()) {
                try {
                    ModelProject loader = new ModelProject(getProject(), null, cacheFile);
                    if (!loader.isEmpty()) {
                        CompletableFuture<?> future = loader.whenLoaded(this::onCacheLoaded);
                        if (recordUndo) {
                            future.get();
                        }
                    }
                } catch (Exception e) {
                    Log.logger.error(strings10[17]);
                    Log.logger.error(Log.stackTrace(e));
                }
            } else {
                Log.logger.info(strings10[25] + cacheFile);
            }
        } catch (Exception e) {
            Log.logger.error(strings10[30] + cacheFile);
        }
    }

//#endregion IMPORT

//#region SELECTION

    public boolean isVisible () {
        return visible;
    }

    @Override
    public void setActive (boolean isActive) {
        super.setActive(isActive);
        updateSelection(visible);
    }

    @Override
    public void deactivate (boolean removeItemChildren) {
        visible = false;
        updateSelection(visible);
        super.deactivate(removeItemChildren);
    }

    /**
     * @return {@link #child} intersected with the complement of the union of the sub-shapes.
     */
    public final Body getSelection () {
        if (selection != null) {
            return selection;
        }
        // GUESS: a shape stands as its box in the scene
        selection = child.getWorldBounds();
        if (!CollectionUtils.isEmpty(subShapes)) {
            Body subShapeUnion;
            if (subShapes.size() > 1) {
                Body[] entries = subShapes.stream().map(CacheEntry::getWorldBounds).toArray(Body[]::new);
                subShapeUnion = Body.combine(SetOperation.UNION, entries);
            } else {
                subShapeUnion = subShapes.get(0).getWorldBounds();
            }
            selection = Body.combine(SetOperation.INTERSECTION, new Body[]{selection, Body.complement(subShapeUnion)});
        }
        return selection;
    }



    public void updateSelection (boolean visible) {
        PredicateFactory filter = LayerModel.getFilterController();
        if (filter == null) {return;}
        final Body selection = getSelection();
        if (visible) {
            filter.apply(selection, getProject(), IsolationMode.EXCLUDE);
            return;
        }
        filter.remove(selection);
    }

//#endregion SELECTION

//#region IMPLEMENT PROPERTIES

    @Override
    public Access getPropertyState (PropertyKey3 key, Object parentObject) {
        PropertyId propertyId = key.unwrap(PropertyId.class);
        if (propertyId == null) {
            return super.getPropertyState(key, parentObject);
        }
        switch (propertyId) {
            case EXTRACT -> {
                return getExtractAccess();
            }
            case IMPORTED_FILE, NUM_POINTS -> {
                return Access.READ_ONLY;
            }
        }
        return isLocked() ? Access.READ_ONLY : Access.ENABLED;
    }

    // points can be extracted only from a cache that holds some (GUESS: no other condition known)
    private Access getExtractAccess () {
        return !isLocked() && getNumPoints() > 0 ? Access.ENABLED : Access.READ_ONLY;
    }

    @Override
    public boolean setPropertyValue (PropertyKey3 key, Object newValue, boolean recordUndo) {
        PropertyId propertyId = key.unwrap(PropertyId.class);
        if (propertyId == null) {
            return super.setPropertyValue(key, newValue, recordUndo);
        }
        Object oldValue = getPropertyValue(key);
        switch (propertyId) {
            case PREFER_IMPORTED -> {
                if(newValue instanceof Boolean) {
                    setPreferImported((boolean)newValue, recordUndo);
                } else {
                    return false;
                }
            }

            case HIDE_SOURCE_POINTS -> {
                if(newValue instanceof Boolean) {
                    visible = (boolean)newValue;
                    updateSelection(visible);
                } else {
                    return false;
                }
            }
            case IMPORTED_FILE -> {
                if(newValue instanceof Path) {
                    importedFile = (Path)newValue;
                } else if(newValue instanceof String) {
                    importedFile = Paths.get((String)newValue);
                } else {
                    return false;
                }
            }
            case IMPORT -> {
                return false;
            }
            case CLEAR -> {
                return false;
            }
            case EXTRACT -> {
                return false;
            }
            case NUM_POINTS -> {
                return false;
            }
            default -> {
                Log.logger.error(strings10[14] + getClass().getSimpleName() + strings10[34] + key + "");
                return false;
            }
        }
        firePropertyChange(key, oldValue, true, recordUndo, recordUndo);
        return true;
    }

    @Override
    public Object getPropertyValue (PropertyKey3 key) {
        PropertyId propertyId = key.unwrap(PropertyId.class);
        if (propertyId == null) {
            return super.getPropertyValue(key);
        }
        switch (propertyId) {
            case IMPORTED_FILE -> {
                return hasImportedFile() ? importedFile.toString() : null;
            }
            case IMPORT,
                 CLEAR,
                 EXTRACT -> {
                return null;
            }
            case NUM_POINTS -> {
                return getNumPoints();
            }
            case PREFER_IMPORTED -> {
                return preferImported;
            }
            case HIDE_SOURCE_POINTS -> {
                return isVisible();
            }
        }
        Log.logger.error(strings10[28] + getClass().getSimpleName() + strings10[10] + key + "");
        return null;
    }

//#endregion IMPLEMENT PROPERTIES

//#region CAD ABSTRACTION

    @Override
    public boolean isReadOnly () {
        return false;
    }

    @Override
    public boolean supportsEdit () {
        return false;
    }

    @Override
    public boolean supportsPreview () {
        return false;
    }

    @Override
    public boolean isSmoothed () {
        return AppContext4.withInstance(app -> app.isSmooth(), Boolean.valueOf(false));
    }

    @Override
    public boolean hasOwnBounds () {
        return false;
    }

    @Override
    public int getDimension () {
        int dimensions = 3;
        return dimensions;
    }

    /**
     * Writes the half extents of this point cache.
     */
    @Override
    public boolean writeBounds (ByteBuffer buffer) {
        buffer
                .putFloat((float)getBounds().getSizeX()/2)
                .putFloat((float)getBounds().getSizeY()/2)
                .putFloat((float)getBounds().getSizeZ()/2);
        return true;
    }

    @Override
    public boolean hasNormals () {
        return false;
    }

    @Override
    public int getMinCount () {
        return 0;
    }

    @Override
    public int getMaxCount () {
        return 0;
    }

    @Override
    public int getStepCount () {
        return 0;
    }

    @Override
    public int getOffsetCount () {
        return 0;
    }

    /**
     * This Point Cache is rendered by {@link #cache}, so no preview mesh is created.
     */
    @Override
    public MeshData createMesh (boolean computeNormals, boolean computeColors, double tolerance, int scope,
                                   double smoothMax, boolean all, boolean renderablePreview) {
        return null;
    }

    @Override
    public boolean hasExtras () {
        return false;
    }

    @Override
    public boolean canAttach (DragHandle handle, AppearanceProvider options) {
        return false;
    }

    @Override
    public geometry.FloatPoint3 getVertex (int index, boolean shouldClamp) {
        return null;
    }

    @Override
    public int getItemCount () {
        return 0;
    }

    @Override
    protected boolean hasShape () {
        return false;
    }

    @Override
    public BranchGroup createBranchGroup (AppearanceProvider options) {
        return super.createBranchGroup(options);
    }

//#endregion CAD ABSTRACTION

    @Override
    public int getTypeId () {
        return  TYPE_ID;
    }

    @Override
    public String getTypeName () {
        return  strings10[21];
    }

}
