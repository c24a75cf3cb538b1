package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import geometry2.FloatPoint3;
import geometry2.Matrix;
import geometry2.Matrix4Buffer;

import settings.CommandHandler;
import settings.IsolateMode;
import settings.LayerEntry;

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
    Context2 loader;
    protected boolean preferImported = true;
    private Path importedFile;
    private Path cacheFile;
    private ProjectDocument importTask;
    private String cacheDirName;
    private String cacheFileName = stringTable[27];
    private InteractionHandler cacheHandler = null;
    private boolean visible = true;
    private Part effectiveSelection;
    protected List<Change> pages = null;

    public long getPointCount() {
        return pointCount;
    }

    public boolean hasImportedFile() {
        return !CollectionUtils.isMissing(importedFile);
    }

    public static final int typeId = 3426;

    @Override
    public int getTypeId() {
        return typeId;
    }

    public PointCloudImport() {
        this(null, null);
    }

    public PointCloudImport(@Deprecated @ParamMemberTargetAlt AppContext3 appContext3, Change change) {
        super(appContext3, change != null ? change.getBundle() : null);
        copyFrom(change);
        initialize(appContext3, change != null ? change.getBundle() : null);
    }

    @Override
    public void initialize(@Deprecated @ParamMemberTargetAlt AppContext3 context3, BundleBase bundle) {
        super.initialize(context3, bundle);
    }

    @Override
    public boolean setName(String name, boolean sync) {
        ensureCacheHandler().setName(name);
        return super.setName(name, sync);
    }

    public final InteractionHandler ensureCacheHandler() {
        if (cacheHandler != null) {
            return cacheHandler;
        } else {
            Filter2 filter = resolveSource();
            Matrix4Buffer transform = getTransformBuffer();
            String name = getName() != null ? getName() : "";
            cacheHandler = new InteractionHandler(filter, transform, true,
                    stringTable[41] + name);
            cacheHandler.setOwner(this);
            return cacheHandler;
        }
    }


    private final void rebuildPages(List<ExtraItem> items) {
        if (pages == null) {
            pages = new ArrayList<>();
        }
        pages.clear();
        if (!CollectionUtils.isEmpty(items)) {
            for (ExtraItem item : items) {
                Pair<Change, Matrix> pair = resolvePage(item);
                if (pair == null) continue;
                Change change = pair.getKey();
                if (change == null) continue;
                Matrix cameraTransform = Angles.invert(pair.getValue());
                Change page = AppSettings2.copy(change, change.getName());
                page.setTransform(Angles.multiply(new Matrix[]{cameraTransform, change.getTransform()}));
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
        ensureCacheHandler().setSource(resolveSource());
    }

    private Filter2 resolveSource() {
        BundleBase context = getBundle();
        return (importTask != null && preferImported)
                ? importTask.getFilter()
                : (context != null ? context.getFilter() : null);
    }

    public void refreshHandlerInputs() {
        InteractionHandler handler = ensureCacheHandler();
        handler.setTransform(rootPage.getFullTransform());
        handler.setTransformBuffer(getTransformBuffer(), null);
        Filter2 filter = resolveSource();
        if (filter != null) {
            handler.addSource(filter, true);
        }
        if (cacheFile == null) {
            List<LayerEntry> entries = new ArrayList<>();
            entries.add(new LayerEntry(rootPage, IsolateMode.ISOLATE));
            if (!CollectionUtils.isEmpty(pages)) {
                for (Change item : pages) {
                    entries.add(new LayerEntry(item, IsolateMode.EXCLUDE));
                }
            }
            handler.setLayers(entries);
        }
    }


    @Override
    public void setTransform(Matrix transform) {
        super.setTransform(transform);
        transformChanged();
    }

    @Override
    public void load(List<String> props, Checker checker) {
        rootPage = null;
        Matrix transform = Angles.identity();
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
                    rootPage = PageFactory.parse(pageLines, bundleKey);
                    if (rootPage == null) {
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
                    Change page = PageFactory.parse(rootPageLines, bundleKey);
                    page.updateGeometry();
                    pages.add(page);
                } else {
                    rootPageLines.add(prop);
                }
                continue;
            }
            // A key is either a transform row, the start of a nested section or a stored value.
            if (stringTable[20].equals(key) || stringTable[32].equals(key)
                    || stringTable[22].equals(key) || stringTable[13].equals(key)) {
                Angles.parseRow(row, transform);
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
        setTransform(transform);
        if (!CollectionUtils.isBlank(cacheFileName) && !CollectionUtils.isBlank(cacheDirName)) {
            cacheFile = Paths.get(getBundle().getDirectory(), cacheDirName, cacheFileName);
        }
        if (cacheFile != null) loadCachedFile(false);
        updateGeometry();
        refresh(true);
    }

    @Override
    public List<String> getInfoLines() {
        List<String> result = super.getInfoLines();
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
            for (Change page : pages) {
                if (page == null) continue;
                result.add(stringTable[17]);
                String typeId = String.valueOf(page.getTypeId());
                result.add(stringTable[18] + typeId);
                result.add(stringTable[28]);
                List<String> pageInfoText = page.getInfoLines();
                if (pageInfoText != null) {
                    result.addAll(pageInfoText);
                }
                result.add(stringTable[43]);
                result.add(stringTable[29]);
            }
        }
        return result;
    }

    public static boolean isCloudSegmentPage(Change page) {
        if (Feature.CloudSegmentation.isEnabled()) {
            boolean isCloudSegmentation = page.isSegmentable() && page.getMaxDistance() <= Double.POSITIVE_INFINITY;
            return isCloudSegmentation;
        } else {
            return false;
        }
    }

    @Override
    public Messages getTitle() {
        return new Messages(stringTable[11], getName());
    }

    @Override
    public String getDisplayName() {
        return stringTable[38];
    }

    public static final double positiveInfinity = Double.POSITIVE_INFINITY;

    @Override
    public void writeData(@ParamMemberTarget SaveContext fileIo) {
        try {
            DataOutputStream outputStream = fileIo.getOutput();
            try {
                Angles.write(getLocalTransform(), outputStream, fileIo.getVersion(), fileIo.getFlags());
                outputStream.writeFloat(getPointSize());
            } catch (Exception ex) {
                throw (ex);
            }
            try {
                boolean hasRootPage = rootPage != null;
                outputStream.writeBoolean(hasRootPage);
                if (hasRootPage == true) {
                    rootPage.save(fileIo);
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
                for (Change page : pages) {
                    if (page == null) continue;
                    page.save(fileIo);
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

            Matrix transform = Angles.read(inputStream, false);
            try {
                if (transform != null) {
                    setTransform(transform);
                }
            } catch (Exception ex) {
                throw (ex);
            }

            try {
                setPointSize(inputStream.readFloat(), false);
                rootPage = null;
                boolean hasRootPage = inputStream.readBoolean();
                if (hasRootPage == true) {
                    rootPage = PageFactory.read(inputStream, bundleKey, tabText, pageName, null);
                    rootPage.setContainer(getContainer(), false, false);
                    rootPage.updateGeometry();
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
                Change page = PageFactory.read(inputStream, bundleKey, tabText, pageName, null);
                if (page != null) {
                    page.updateGeometry();
                    pages.add(page);
                }
            }

            updateGeometry();
            refresh(true);
            return true;

        } catch (Exception ex) {
            Log.logger.error(stringTable[26] + ex.toString());
            Log.logger.error(Log.stackTrace(ex));
        }
        return false;
    }

    @Override
    public void updateGeometry() {
        super.updateGeometry();
        if (pages == null && rootPage != null) {
            if (pages == null) pages = new ArrayList<>();
            pages.clear();
            if (getBundle() != null) {
                Filter2 filter = (getBundle() == null ? null : getBundle().getFilter());
                InteractionHandler handler = (filter != null)
                        ? filter.getHandler()
                        : null;
                if (handler == null)
                    return;
                List<ExtraItem> images = handler.getItems();
                if (CollectionUtils.isEmpty(images)) return;
                List<ExtraItem> children = new ArrayList<>();
                for (ExtraItem item : images) {
                    if (item.getPage() == rootPage) continue;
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
        Path root = resolveCacheRoot(importer.getBundle());
        List<FileExtension> extensions = FilterUtil.CLOUD.getExtensions(isDirectory, false);
        Messages title = Messages.get(isDirectory ? stringTable[9] : stringTable[15]);
        Path selection = ConfiguredFileChooser.chooseFileWithOptions(title, root, importer.getSuggestedName(), AppContext3.getInstance().getMainFrame(), 0, extensions, true);
        if (selection != null && !FileUtils2.ensureWritable(selection.getParent())) selection = null;
        if (selection == null) return selection;
        cacheRoot = selection.getParent();
        return selection;
    }

    private static Path resolveCacheRoot(BundleBase bundle) {
        if (cacheRoot == null) cacheRoot = bundle.getDefaultPath();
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
                    (context != null ? context.getProgressPanel() : null),
                    exportFormat, log, getBundle());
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
            if (importTask.getFilter() != null) {
                importTask.getFilter().dispose();
            }
        }
        importTask = null;
        pointCount = 0;
        if (cacheDirName != null) {
            Path path = Paths.get(getBundle().getDirectory(), cacheDirName);
            try {
                FileUtils2.delete(path);
            } catch (Exception ex) {
                Log.logger.error(CollectionUtils.format(stringTable[37], new Object[]{getId(), path}));
                Log.logger.error(Log.stackTrace(ex));
            }
        }
        cacheDirName = null;
        refreshHandlerInputs();
        BundleBase bundle = getBundle();
        Filter2 filter = bundle != null ? bundle.getFilter() : null;
        List<ExtraItem> items = filter != null ? filter.getHandler().getItems() : null;
        rebuildPages(items);
        updateGeometry();
        boolean updatedPreferImported = preferImported;
        preferImported = true;
        notifyChanged();
        if (preserveCloudProps == true) requestUpdate(ChangeType.RECALCULATE_SHAPE, false);
        firePropertyChange(PointProperty.NUM_POINTS, oldPointCount);
        Path oldImportedFile = importedFile;
        importedFile = null;
        if (importedFile != oldImportedFile) {
            firePropertyChange(PointProperty.IMPORTED_FILE, oldImportedFile);
        }
        if (preferImported != updatedPreferImported) {
            firePropertyChange(PointProperty.PREFER_IMPORTED, updatedPreferImported);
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
                if (cacheHandler != null && cacheHandler.getSource() != null
                        && cacheFile != null) {
                    Log.logger.error(stringTable[44]);
                    cacheHandler.getSource().dispose();
                }
                cacheFile = null;
                importTask = null;
                pointCount = 0;
                cacheDirName = String.valueOf(getId());
                if (cacheHandler != null) {
                    cacheHandler.setSource(resolveSource());
                }
                Path directory = Paths.get(getBundle().getDirectory(),
                        cacheDirName, stringTable[47]);
                cacheFile = Paths.get(getBundle().getDirectory(),
                        cacheDirName, cacheFileName);
                FileUtils2.ensureWritable(directory);
                FileUtils2.ensureWritable(cacheFile);
                FileUtils2.delete(directory);
                FileUtils2.delete(cacheFile);
                Matrix currentTransform = rootPage.getFullTransform();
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
        setDirty(false);
        context.setProgress(100.0F);
        context.setMessage(Messages.get(stringTable[14],
                FileUtils2.abbreviate(importFile, 40)));
        boolean updatedPreferImported = preferImported;
        preferImported = true;
        firePropertyChange(PointProperty.NUM_POINTS,
                oldPointCount);
        Path oldImportedFile = importedFile;
        importedFile = importFile;
        firePropertyChange(PointProperty.IMPORTED_FILE, oldImportedFile);
        firePropertyChange(PointProperty.PREFER_IMPORTED, updatedPreferImported);
        firePropertyChange(RENDERED,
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
                    ProjectDocument project =
                            new ProjectDocument(bundleKey, null, cacheFile);
                    if (!project.isLoadComplete()) {
                        CompletableFuture<Boolean> future =
                                project.applyAsync(this::onTaskLoaded);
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

    private boolean onTaskLoaded(ProjectDocument onloaded) {
        importTask = onloaded;
        Filter2 filter =
                importTask != null ? importTask.getFilter() : null;
        pointCount =
                filter != null ? filter.getCloud().getPointCount() : 0;
        ensureCacheHandler().setSource(filter);
        updateGeometry();
        notifyChanged();
        return true;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void refresh(boolean v) {
        super.refresh(v);
        updateSelectionDisplay(visible);
    }

    @Override
    public void remove(boolean v) {
        visible = false;
        updateSelectionDisplay(visible);
        super.remove(v);
    }

    // The root page minus the union of all excluded pages.
    public final Part computeEffectiveSelection() {
        if (effectiveSelection != null) return effectiveSelection;
        effectiveSelection = rootPage;
        if (!CollectionUtils.isEmpty(pages)) {
            Part children;
            if (pages.size() > 1) {
                Part[] items = pages.toArray(new Part[pages.size()]);
                children = Part.combine(BoolOp.UNION, items);
            } else {
                children = pages.get(0);
            }
            effectiveSelection = Part.combine(BoolOp.INTERSECTION, new Part[]{effectiveSelection,
                    Part.complement(children)});
        }
        return effectiveSelection;
    }

    public void updateSelectionDisplay(boolean update) {
        CommandHandler handler = InteractionHandler.getCommandHandler();
        if (handler == null) {
            return;
        }
        Part selection = computeEffectiveSelection();
        if (update) {
            handler.apply(selection, getBundle(), IsolateMode.EXCLUDE);
        } else {
            handler.clear(selection);
        }
        return;
    }

    @Override
    public ControlState getControlState(CheckItem item, Object newValue) {
        PointProperty propId = item.get(PointProperty.class);
        if (propId == null)
            return super.getControlState(item, newValue);
        switch (propId) {
            case EXTRACT:
                return getExtractState();
            case IMPORTED_FILE:
            case NUM_POINTS:
                return ControlState.READ_ONLY;
            default:
                if (isLocked())
                    return ControlState.READ_ONLY;
                else
                    break;
        }
        return ControlState.ENABLED;
    }

    @Override
    public boolean setProperty(CheckItem item, Object value, boolean hover) {
        PointProperty propId = item.get(PointProperty.class);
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
        notifyPropertySet(item, oldValue, true, hover, hover);
        return true;
    }

    @Override
    public Object getProperty(CheckItem item) {
        PointProperty propId = item.get(PointProperty.class);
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
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean canExport() {
        return false;
    }

    @Override
    public boolean isPreviewVisible() {
        return AppContext3.query(context3 -> context3.isPreviewEnabled(), false);
    }

    @Override
    public boolean canDuplicate() {
        return false;
    }

    @Override
    public int getParameterCount() {
        return 3;
    }

    // Writes the half extents of the bounds.
    @Override
    public boolean writeParameters(ByteBuffer bytes) {
        bytes.putFloat((float) bounds.getSizeX() / 2f)
                .putFloat((float) bounds.getSizeY() / 2f)
                .putFloat((float) bounds.getSizeZ() / 2f);
        return true;
    }

    @Override
    public boolean hasNormals() {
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
    public int getPatchCount() {
        return 0;
    }

    @Override
    public FeatureResult computeFeatures(
            boolean heuristicDepth, boolean compute,
            double radiusUnits, int maxNeighbors, double world2,
            boolean semanticColors, boolean neutralColor) {
        return null;
    }

    @Override
    public boolean hasSurface() {
        return false;
    }

    @Override
    public boolean attachManipulator(ManipulatorController palette, AppearanceProvider appearanceProvider) {
        return false;
    }

    @Override
    public FloatPoint3 getAxisPoint(int chartIndex, boolean axis2) {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    protected boolean isCacheable() {
        return false;
    }

    @Override
    public BranchGroup createScene(AppearanceProvider appearanceProvider) {
        return super.createScene(appearanceProvider);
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
