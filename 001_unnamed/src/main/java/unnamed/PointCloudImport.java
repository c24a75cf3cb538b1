package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import app.patch.Isolation;
import app.patch.IsolationLayer;
import app.patch.SelectionGroup;

import geometry.Matrix4;
import geometry.Point3f;
import geometry.Transform;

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

public class PointCloudImport extends PointCloudBase {
    long pointCount = 0;
    BoundingBox loader;
    protected boolean preferImported = true;
    private Path importedFile;
    private Path cacheFile;
    private LevelSettings importTask;
    private String cacheDirName;
    private String cacheFileName = stringTable[27];
    private LayerModel cacheHandler = null;
    private boolean visible = true;
    private PatchRegion effectiveSelection;
    protected List<BaseSolid> pages = null;

    public long getPointCount() {
        return pointCount;
    }

    public boolean hasImportedFile() {
        return !CollectionUtils.isMissing(importedFile);
    }

    public static final int typeId = 3426;

    @Override
    public int getTypeCode() {
        return typeId;
    }

    public PointCloudImport() {
        this(null, null);
    }

    public PointCloudImport(@Deprecated @ParamMemberTargetAlt AppContext3 appContext3, BaseSolid change) {
        super(appContext3, change != null ? change.getContext() : null);
        setBounds(change);
        initialize(appContext3, change != null ? change.getContext() : null);
    }

    @Override
    public void initialize(@Deprecated @ParamMemberTargetAlt AppContext3 context3, AppContext6 bundle) {
        super.initialize(context3, bundle);
    }

    @Override
    public boolean setName(String name, boolean sync) {
        ensureCacheHandler().setName(name);
        return super.setName(name, sync);
    }

    public final LayerModel ensureCacheHandler() {
        if (cacheHandler != null) {
            return cacheHandler;
        } else {
            Archive filter = resolveSource();
            Transform transform = getTransform();
            String name = getName() != null ? getName() : "";
            cacheHandler = new LayerModel(filter, transform, true,
                    stringTable[41] + name);
            cacheHandler.setOwner(this);
            return cacheHandler;
        }
    }


    private final void rebuildPages(List<PatchEntry> items) {
        if (pages == null) {
            pages = new ArrayList<>();
        }
        pages.clear();
        if (!CollectionUtils.isEmpty(items)) {
            for (PatchEntry item : items) {
                Pair<BaseSolid, Matrix4> pair = toSegment(item);
                if (pair == null) continue;
                BaseSolid change = pair.getKey();
                if (change == null) continue;
                Matrix4 cameraTransform = AngleConverter.invert(pair.getValue());
                BaseSolid page = CellHolder.copy(change, change.getName());
                page.setMatrix(AngleConverter.multiply(new Matrix4[]{cameraTransform, change.getMatrix()}));
                pages.add(page);
            }
        }
    }

    public boolean isPreferImported() {
        return preferImported;
    }

    public void setPreferImported(boolean preferImported, boolean undoable) {
        if (this.preferImported == preferImported) return;
        this.preferImported = preferImported;
        ensureCacheHandler().setArchive(resolveSource());
    }

    private Archive resolveSource() {
        AppContext6 context = getContext();
        return (importTask != null && preferImported)
                ? importTask.getLevel()
                : (context != null ? context.getArchive() : null);
    }

    public void refreshHandlerInputs() {
        LayerModel handler = ensureCacheHandler();
        handler.setBounds(boundingSolid.getBoundingBox());
        handler.setTransform(getTransform(), null);
        Archive filter = resolveSource();
        if (filter != null) {
            handler.attachArchive(filter, true);
        }
        if (cacheFile == null) {
            List<IsolationLayer> entries = new ArrayList<>();
            entries.add(new IsolationLayer(boundingSolid, Isolation.ISOLATE));
            if (!CollectionUtils.isEmpty(pages)) {
                for (BaseSolid item : pages) {
                    entries.add(new IsolationLayer(item, Isolation.EXCLUDE));
                }
            }
            handler.setIsolationLayers(entries);
        }
    }


    @Override
    public void setMatrix(Matrix4 transform) {
        super.setMatrix(transform);
        refreshBounds();
    }

    @Override
    public void parseProperties(List<String> props, AppServices checker) {
        boundingSolid = null;
        Matrix4 transform = AngleConverter.identity();
        List<String> rootPageLines = new ArrayList<>();
        boolean loadingPage = false;
        List<String> pageLines = new ArrayList<>();
        boolean loadingImporter = false;
        cacheFile = null;
        importTask = null;
        cacheDirName = null;
        cacheFileName = stringTable[8];
        importedFile = null;
        if (pages == null) {
            pages = new ArrayList<>();
        }
        pages.clear();
        for (String prop : props) {
            String[] row = prop.split(stringTable[3]);
            String key = row[0];
            String value = (row.length == 2) ? row[1] : "";
            if (loadingImporter) {
                if (stringTable[24].equals(key)) {
                    loadingImporter = false;
                    boundingSolid = ResourceFactory.parse(pageLines, resources);
                    if (boundingSolid == null) {
                        Log.logger.error(stringTable[48]);
                    }
                    continue;
                }
                pageLines.add(prop);
                continue;
            }
            if (loadingPage) {
                if (stringTable[12].equals(key)) {
                    loadingPage = false;
                    BaseSolid page = ResourceFactory.parse(rootPageLines, resources);
                    page.finish();
                    pages.add(page);
                    rootPageLines.clear();
                } else {
                    rootPageLines.add(prop);
                }
                continue;
            }
            // A key is either a transform row, the start of a nested section or a stored value.
            if (stringTable[20].equals(key) || stringTable[32].equals(key)
                    || stringTable[22].equals(key) || stringTable[13].equals(key)) {
                AngleConverter.parseRow(row, transform);
            } else if (stringTable[2].equals(key)) {
                loadingImporter = true;
            } else if (stringTable[34].equals(key)) {
                loadingPage = true;
            } else if (stringTable[23].equals(key)) {
                String fileText = value.trim();
                if (CollectionUtils.isBlank(fileText)) {
                    importedFile = null;
                } else {
                    importedFile = Paths.get(fileText);
                }
            } else if (stringTable[19].equals(key)) {
                cacheDirName = value.trim();
            } else if (stringTable[21].equals(key)) {
                cacheFileName = value.trim();
                if (CollectionUtils.isBlank(cacheFileName)) {
                    cacheFileName = stringTable[8];
                }
            }
        }
        setMatrix(transform);
        if (!CollectionUtils.isBlank(cacheFileName) && !CollectionUtils.isBlank(cacheDirName)) {
            cacheFile = Paths.get(getContext().getProjectDirectory(), cacheDirName, cacheFileName);
        }
        if (cacheFile != null) loadCachedFile(false);
        rebuildFromLayer();
        onUpdate(true);
    }

    @Override
    public List<String> toPropertyLines() {
        List<String> result = super.toPropertyLines();
        if (hasImportedFile()) {
            String pathText = importedFile.toString();
            result.add(stringTable[30] + pathText);
        }
        if (!CollectionUtils.isBlank(cacheDirName)) {
            String name = cacheDirName;
            result.add(stringTable[42] + name);
        }
        if (!CollectionUtils.isBlank(cacheFileName)) {
            String name = cacheFileName;
            result.add(stringTable[31] + name);
        }
        if (!CollectionUtils.isEmpty(pages)) {
            for (BaseSolid page : pages) {
                if (page == null) continue;
                result.add(stringTable[17]);
                String typeId = String.valueOf(page.getTypeId());
                result.add(stringTable[18] + typeId);
                result.add(stringTable[28]);
                List<String> pageInfoText = page.toPropertyLines();
                if (pageInfoText != null) {
                    result.addAll(pageInfoText);
                }
                result.add(stringTable[43]);
                result.add(stringTable[29]);
            }
        }
        return result;
    }

    public static boolean isCloudSegmentPage(BaseSolid page) {
        if (Feature.CloudSegmentation.isEnabled()) {
            boolean isCloudSegmentation = page.isSolid() && page.getBoundingBox().size() <= Double.POSITIVE_INFINITY;
            return isCloudSegmentation;
        } else {
            return false;
        }
    }

    @Override
    public Messages getLabel() {
        return new Messages(stringTable[11], getName());
    }

    @Override
    public String getTypeName() {
        return stringTable[38];
    }

    public static final double positiveInfinity = Double.POSITIVE_INFINITY;

    @Override
    public void writeData(@ParamMemberTarget FormatOptions fileIo) {
        try {
            DataOutputStream outputStream = fileIo.getOutput();
            try {
                AngleConverter.write(getPlacement(), outputStream);
                outputStream.writeFloat(getPointSize());
            } catch (Exception ex) {
                throw (ex);
            }
            try {
                boolean hasRootPage = boundingSolid != null;
                outputStream.writeBoolean(hasRootPage);
                if (hasRootPage == true) {
                    boundingSolid.writeTo(fileIo);
                }
            } catch (Exception ex) {
                throw (ex);
            }
            try {
                boolean hasFile = hasImportedFile();
                outputStream.writeBoolean(hasImportedFile());
                if (hasFile == true) outputStream.writeUTF(importedFile.toString());
            } catch (Exception ex) {
                throw (ex);
            }
            int pageCount = 0;
            try {
                if (!CollectionUtils.isEmpty(pages)) pageCount = pages.size();
            } catch (Exception ex) {
                throw (ex);
            }


            outputStream.writeInt(pageCount);
            if (!CollectionUtils.isEmpty(pages)) {
                for (BaseSolid page : pages) {
                    if (page == null) continue;
                    page.writeTo(fileIo);
                }
            }
        } catch (Exception ex) {
            Log.logger.error(stringTable[0] + (Log.stackTrace(ex)));
        }
    }


    @Override
    public boolean readData(DataInputStream inputStream, String tabText, String pageName) {
        try {
            if (pages == null) {
                pages = new ArrayList<>();
            }
            pages.clear();

            Matrix4 transform = AngleConverter.read(inputStream, false);
            try {
                if (transform != null) {
                    setMatrix(transform);
                }
            } catch (Exception ex) {
                throw (ex);
            }

            try {
                setPointSize(inputStream.readFloat(), false);
                boundingSolid = null;
                boolean hasRootPage = inputStream.readBoolean();
                if (hasRootPage == true) {
                    boundingSolid = ResourceFactory.read(inputStream, resources, tabText, pageName, null);
                    boundingSolid.setParent(getParentNode(), false, false);
                    boundingSolid.finish();
                }
            } catch (Exception ex) {
                throw (ex);
            }


            try {
                boolean hasFile = inputStream.readBoolean();
                if (hasFile == true) {
                    importedFile = Paths.get(inputStream.readUTF());
                }
            } catch (Exception ex) {
                throw (ex);
            }

            int pageCount = inputStream.readInt();

            for (int i = 0; i < pageCount; ++i) {
                BaseSolid page = ResourceFactory.read(inputStream, resources, tabText, pageName, null);
                if (page != null) {
                    page.finish();
                    pages.add(page);
                }
            }

            rebuildFromLayer();
            onUpdate(true);
            return true;

        } catch (Exception ex) {
            Log.logger.error(stringTable[26] + ex.toString());
            Log.logger.error(Log.stackTrace(ex));
        }
        return false;
    }

    @Override
    public void rebuildFromLayer() {
        super.rebuildFromLayer();
        if (pages == null && boundingSolid != null) {
            if (pages == null) pages = new ArrayList<>();
            pages.clear();
            if (getContext() != null) {
                Archive filter = (getContext() == null ? null : getContext().getArchive());
                LayerModel handler = (filter != null)
                        ? filter.getLayerModel()
                        : null;
                if (handler == null)
                    return;
                List<PatchEntry> images = handler.getEntries();
                if (CollectionUtils.isEmpty(images)) return;
                List<PatchEntry> children = new ArrayList<>();
                for (PatchEntry item : images) {
                    if (item.getShape() == boundingSolid) continue;
                    children.add(item);
                }
                rebuildPages(children);
                effectiveSelection = computeEffectiveSelection();
            }
        }
        refreshHandlerInputs();
    }

    private static Path cacheRoot;

    public static Path resolveCachePath(PointCloudImport importer, boolean isDirectory) {
        if (importer == null) return null;
        Path root = resolveCacheRoot(importer.getContext());
        List<ExtensionFilter2> extensions = FilterUtil.CLOUD.getExtensions(isDirectory, false);
        String title = Messages.get(isDirectory ? stringTable[9] : stringTable[15]);
        Path selection = ConfiguredFileChooser.chooseFileWithOptions(title, root, importer.getDefaultFileName(), AppContext3.getInstance().getMainFrame(), 0, extensions, true);
        if (selection != null && !FileUtils2.ensureWritable(selection.getParent())) selection = null;
        if (selection == null) return selection;
        cacheRoot = selection.getParent();
        return selection;
    }

    private static Path resolveCacheRoot(AppContext6 bundle) {
        if (cacheRoot == null) cacheRoot = bundle.getCacheDirectory();
        return cacheRoot;
    }

    public boolean startImport() {
        Path selection = resolveCachePath(this, false);
        if (selection == null) return false;
        FileType fileType;
        Path importFile;
        if (selection.toFile().isDirectory()) {
            fileType = ExportFormat.XYZ.getFileType();
            String name = getName();
            importFile = selection.resolve(name + fileType.getExtension());
        } else {
            fileType = FileUtils2.getFileType(selection);
            importFile = selection;
        }
        AppContext3 context = getAppContext();
        ActionFactory2 props = context != null ? context.getActions() : null;
        Object format = FilterUtil.CLOUD.getFormat(fileType);
        ExportFormat exportFormat = format instanceof ExportFormat
                ? (ExportFormat) format
                : null;
        if (exportFormat == null) {
            Log.logger.error(stringTable[35] + importFile);
            Log.logger.error(stringTable[40]);
            if (props != null)
                props.addNewItem(new Object[]{Messages.get(stringTable[45], selection.toString())});
            return false;
        } else {
            ProgressListener2 log = (ProgressListener2) props.addNewItem(
                    new Object[]{Messages.get(stringTable[46]), 0});
            log.setTitle(Messages.get(stringTable[6]));
            BackgroundTask task = createImportTask(importFile,
                    (context != null ? AppContext5.current().getActive(ProgressPanel.class) : null),
                    exportFormat, log, EventBus.getInstance().getCurrentCommand());
            task.execute();
            return true;
        }
    }


    private BackgroundTask createImportTask(Path importFile, ProgressPanel progressPanel,
                                            ExportFormat format, ProgressListener2 log,
                                            ActionCommand inPage) {
        return new LoadTask(this,
                progressPanel,
                inPage, importFile, format, log);
    }

    public void clearImport(boolean preserveCloudProps) {
        long oldPointCount = pointCount;
        cacheFile = null;
        if (importTask != null) {
            if (importTask.getLevel() != null) {
                importTask.getLevel().finish();
            }
        }
        importTask = null;
        pointCount = 0;
        if (cacheDirName != null) {
            Path path = Paths.get(getContext().getProjectDirectory(), cacheDirName);
            try {
                FileUtils2.delete(path);
            } catch (Exception ex) {
                Log.logger.error(CollectionUtils.format(stringTable[37], new Object[]{getId(), path}));
                Log.logger.error(Log.stackTrace(ex));
            }
        }
        cacheDirName = null;
        refreshHandlerInputs();
        AppContext6 bundle = getContext();
        Archive filter = bundle != null ? bundle.getArchive() : null;
        List<PatchEntry> items = filter != null ? filter.getLayerModel().getEntries() : null;
        rebuildPages(items);
        rebuildFromLayer();
        boolean updatedPreferImported = preferImported;
        preferImported = true;
        invalidate();
        if (preserveCloudProps == true) applyChange(ChangeType.RECALCULATE_SHAPE, false);
        fireChange(PropertyKey3.NUM_POINTS, oldPointCount);
        Path oldImportedFile = importedFile;
        importedFile = null;
        if (importedFile != oldImportedFile) {
            fireChange(PropertyKey3.IMPORTED_FILE, oldImportedFile);
        }
        if (preferImported != updatedPreferImported) {
            fireChange(PropertyKey3.PREFER_IMPORTED, updatedPreferImported);
        }
        if (Settings3.getCurrent() != null) {
            DragController.setFlags(new int[2]);
        }
    }

    public boolean importFile(Path file, BackgroundTask progressMeter, boolean preserveCloudProps) {
        if (progressMeter != null) progressMeter.setProgress(0);
        ProgressPanel progressPanel = progressMeter != null ? progressMeter.getProgressPanel() : null;
        FileType fileType = FileUtils2.getFileType(file);
        Object format = FilterUtil.CLOUD.getFormat(fileType);
        ExportFormat exportFormat = format
                instanceof ExportFormat ? (ExportFormat) format
                : null;
        if (exportFormat == null) {
            return false;
        }
        ActionFactory2 props = AppContext3.getInstance().getActions();
        ProgressListener2 context = (ProgressListener2) props.addNewItem(
                new Object[]{Messages.get(stringTable[16]), 0});
        context.setTitle(Messages.get(stringTable[5]));
        boolean result = false;
        if (progressPanel != null) {
            progressPanel.updateStatus(true, true, true,
                    Messages.get(stringTable[9]), 0);
            progressPanel.setButtonAction(new ImportProgressListener(this, "", progressMeter));
        }

        long oldPointCount = pointCount;
        switch (exportFormat) {
            case PTS:
            case XYZ:
            case E57:
                if (cacheHandler != null && cacheHandler.getArchive() != null
                        && cacheFile != null) {
                    Log.logger.error(stringTable[44]);
                    cacheHandler.getArchive().finish();
                }
                cacheFile = null;
                importTask = null;
                pointCount = 0;
                cacheDirName = String.valueOf(getId());
                if (cacheHandler != null) {
                    cacheHandler.setArchive(resolveSource());
                }
                Path directory = Paths.get(getContext().getProjectDirectory(),
                        cacheDirName, stringTable[47]);
                cacheFile = Paths.get(getContext().getProjectDirectory(),
                        cacheDirName, cacheFileName);
                FileUtils2.ensureWritable(directory);
                FileUtils2.ensureWritable(cacheFile);
                FileUtils2.delete(directory);
                FileUtils2.delete(cacheFile);
                Matrix4 currentTransform = boundingSolid.getTransform();
                int resolution = 100;
                result = Point3.importPoints(file, exportFormat,
                        directory, cacheFile,
                        currentTransform, progressMeter,
                        resolution, context);
                FileUtils2.delete(directory);
                break;
            default:
                result = false;
                break;
        }
        if (result == true) {
            finishImport(file, preserveCloudProps, context, oldPointCount);
        } else {
            cacheFile = null;
            importTask = null;
            pointCount = 0;
            cacheDirName = null;
        }
        props.closeItem((DispatchEvent) context);
        if (progressMeter != null && result == true) {
            int resolution = 100;
            progressMeter.setProgress(Math.min(resolution, 100));
            context.setProgress((float) resolution);
        }
        if (progressPanel != null) {
            progressPanel.setComponentsVisible(false);
        }
        return result;
    }

    private void finishImport(Path importFile, boolean preserveProps, ProgressListener2 context, long oldPointCount) {
        loadCachedFile(true);
        setModified(false);
        context.setProgress(100.0F);
        context.setMessage(Messages.get(stringTable[14],
                FileUtils2.abbreviate(importFile, 40)));
        boolean updatedPreferImported = preferImported;
        preferImported = true;
        fireChange(PropertyKey3.NUM_POINTS,
                oldPointCount);
        Path oldImportedFile = importedFile;
        importedFile = importFile;
        fireChange(PropertyKey3.IMPORTED_FILE, oldImportedFile);
        fireChange(PropertyKey3.PREFER_IMPORTED, updatedPreferImported);
        fireChange(BASE_SOLID_SELECT,
                true);
    }


    private void loadCachedFile(boolean joinTask) {
        if (cacheFile == null) {
            return;
        }
        importTask = null;
        Log.logger.info(stringTable[7]);
        try {
            if (cacheFile.toFile().exists()) {
                try {
                    LevelSettings project =
                            new LevelSettings(resources, null, cacheFile);
                    if (!project.isLoaded()) {
                        CompletableFuture<Boolean> future =
                                project.then(this::onTaskLoaded);
                        if (joinTask == true) {
                            future.get();
                        } else {
                            return;
                        }
                    }
                } catch (Exception ex) {
                    Log.logger.error(stringTable[10]);
                    Log.logger.error(Log.stackTrace(ex));
                }
            } else {
                Log.logger.info(stringTable[1] + String.valueOf(cacheFile));
            }
        } catch (Exception ex) {
            Log.logger.error(stringTable[33] + String.valueOf(cacheFile));
        }
    }

    private boolean onTaskLoaded(LevelSettings onloaded) {
        importTask = onloaded;
        Archive filter =
                importTask != null ? importTask.getLevel() : null;
        pointCount =
                filter != null ? filter.getStatistics().getPointCount() : 0;
        ensureCacheHandler().setArchive(filter);
        rebuildFromLayer();
        invalidate();
        return true;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void onUpdate(boolean v) {
        super.onUpdate(v);
        updateSelectionDisplay(visible);
    }

    @Override
    public void detach(boolean v) {
        visible = false;
        updateSelectionDisplay(visible);
        super.detach(v);
    }

    // The root page minus the union of all excluded pages.
    public final PatchRegion computeEffectiveSelection() {
        if (effectiveSelection != null) return effectiveSelection;
        effectiveSelection = boundingSolid;
        if (!CollectionUtils.isEmpty(pages)) {
            PatchRegion children;
            if (pages.size() > 1) {
                PatchRegion[] items = pages.toArray(new PatchRegion[pages.size()]);
                children = PatchRegion.combine(SetOperation.UNION, items);
            } else {
                children = pages.get(0);
            }
            effectiveSelection = PatchRegion.combine(SetOperation.INTERSECTION, new PatchRegion[]{effectiveSelection,
                    PatchRegion.complement(children)});
        }
        return effectiveSelection;
    }

    public void updateSelectionDisplay(boolean update) {
        SelectionGroup handler = LayerModel.getSelectionGroup();
        if (handler == null) {
            return;
        }
        PatchRegion selection = computeEffectiveSelection();
        if (update) {
            handler.addItemWithScope(selection, getContext(), Isolation.EXCLUDE);
        } else {
            handler.remove(selection);
        }
        return;
    }

    @Override
    public Visibility getPropertyState(PropertyKey item, Object newValue) {
        PropertyKey3.Standard propId = item.as(PropertyKey3.Standard.class);
        if (propId == null)
            return super.getPropertyState(item, newValue);
        switch (propId) {
            case EXTRACT:
                return getActionState();
            case IMPORTED_FILE:
            case NUM_POINTS:
                return Visibility.READ_ONLY;
            default:
                if (isLocked())
                    return Visibility.READ_ONLY;
                else
                    break;
        }
        return Visibility.ENABLED;
    }

    @Override
    public boolean setProperty(PropertyKey item, Object value, boolean hover) {
        PropertyKey3.Standard propId = item.as(PropertyKey3.Standard.class);
        if (propId == null)
            return super.setProperty(item, value, hover);
        Object oldValue = getProperty(item);
        switch (propId) {
            case EXTRACT:
            case IMPORT:
            case CLEAR:
            case NUM_POINTS:
                return false;
            case IMPORTED_FILE:
                if (value instanceof Path) {
                    importedFile = (Path) value;
                } else if (value instanceof String) {
                    importedFile = Paths.get((String) value);
                } else
                    return false;
                break;
            case HIDE_SOURCE_POINTS:
                if (value instanceof Boolean) {
                    visible = (Boolean) value;
                    updateSelectionDisplay(visible);
                } else
                    return false;
                break;
            case PREFER_IMPORTED:
                if (value instanceof Boolean) {
                    setPreferImported((Boolean) value, hover);
                } else
                    return false;
                break;
            default:
                Log.logger.error(stringTable[4] + getClass().getSimpleName()
                        + stringTable[39] + String.valueOf(item) + "");
                return false;
        }
        notifyChange(item, oldValue, true, hover, hover);
        return true;
    }

    @Override
    public Object getProperty(PropertyKey item) {
        PropertyKey3.Standard propId = item.as(PropertyKey3.Standard.class);
        if (propId == null)
            return super.getProperty(item);
        switch (propId) {
            case EXTRACT:
            case IMPORT:
            case CLEAR:
                return null;
            case IMPORTED_FILE:
                return hasImportedFile() ? importedFile.toString() : null;
            case HIDE_SOURCE_POINTS:
                return isVisible();
            case PREFER_IMPORTED:
                return preferImported;
            case NUM_POINTS:
                return getPointCount();
            default:
                break;
        }
        Log.logger.error(stringTable[36] + getClass().getSimpleName()
                + stringTable[25] + String.valueOf(item) + "");
        return null;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public boolean isScalable() {
        return false;
    }

    @Override
    public boolean isVisibleInViews() {
        return AppContext3.query(context3 -> context3.isPreviewEnabled(), false);
    }

    @Override
    public boolean isRotatable() {
        return false;
    }

    @Override
    public int getDimensionCount() {
        return 3;
    }

    // Writes the half extents of the bounds.
    @Override
    public boolean writeHalfSize(ByteBuffer bytes) {
        bytes.putFloat((float) dimensions.getWidth() / 2f)
                .putFloat((float) dimensions.getHeight() / 2f)
                .putFloat((float) dimensions.getDepth() / 2f);
        return true;
    }

    @Override
    public boolean isMirrorable() {
        return false;
    }

    @Override
    public int getVertexCount() {
        return 0;
    }

    @Override
    public int getEdgeCount() {
        return 0;
    }

    @Override
    public int getFaceCount() {
        return 0;
    }

    @Override
    public int getTriangleCount() {
        return 0;
    }

    @Override
    public MeshData createMesh(
            boolean heuristicDepth, boolean compute,
            double radiusUnits, int maxNeighbors, double world2,
            boolean semanticColors, boolean neutralColor) {
        return null;
    }

    @Override
    public boolean hasMesh() {
        return false;
    }

    @Override
    public boolean intersects(PickRay palette, AppearanceProvider appearanceProvider) {
        return false;
    }

    @Override
    public Point3f getVertex(int chartIndex, boolean axis2) {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    protected boolean supportsEditing() {
        return false;
    }

    @Override
    public BranchGroup createBranchGroup(AppearanceProvider appearanceProvider) {
        return super.createBranchGroup(appearanceProvider);
    }

    private static final String[] stringTable;

    // Decodes the string table.
    static {
        String[] table = new String[49];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char segmentLength = '!';
        int position = -1;
        decode:
        while (true) {
            int key = 82;
            position++;
            String segment = encoded.substring(position, position + segmentLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = segment.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    table[count++] = value;
                                    if ((position += segmentLength) < encodedLength) {
                                        segmentLength = encoded.charAt(position);
                                        break;
                                    }
                                    stringTable = table;
                                    break decode;
                                default:
                                    table[count++] = value;
                                    if ((position += segmentLength) < encodedLength) {
                                        segmentLength = encoded.charAt(position);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    segmentLength = '\u0004';
                                    position = -1;
                                    break;
                            }
                            key = 10;
                            position++;
                            segment = encoded.substring(position, position + segmentLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int xorKey = currentKey;
                    int target = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 14;
                                break;
                            case 1:
                                mask = 14;
                                break;
                            case 2:
                                mask = 108;
                                break;
                            case 3:
                                mask = 14;
                                break;
                            case 4:
                                mask = 108;
                                break;
                            case 5:
                                mask = 80;
                                break;
                            default:
                                mask = 74;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (xorKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        xorKey = currentKey;
                        target = currentKey;
                    }
                }
            }
        }
    }
}
