package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.IsolatedFilter;
import app.IsolationMode;
import app.RuleSet;

import geom.DataBundle;
import geom.Matrix2;
import geom.Point33;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.util.Pair;

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.BranchGroup;

public class PointCloudImport2 extends Item3 {
  public static final double INFINITY = Double.POSITIVE_INFINITY;
  public static final int TYPE_ID = 3426;

  long numPoints = 0;

  Matrix2 settings;

  protected List<Item3> children = null;
  protected boolean preferImported = true;
  private ProjectDocument importTask;
  private Path cachePath;
  private Path importedFile;
  private String cacheName;
  private String cacheFileName = strings[1];
  private boolean visible = true;
  private Shape selection;
  private Item3 shape;
  private static Path cacheRoot;
  private LayerModel subsetNode = null;

  @Override
  public boolean isPointCloud() {
    return true;
  }

  public long getNumPoints() {
    return this.numPoints;
  }

  public boolean hasImportedFile() {
    return !CollectionUtil.isMissing(this.importedFile);
  }

  @Override
  public int getTypeId() {
    return TYPE_ID;
  }

  public PointCloudImport2() {
    this(null, null);
  }

  public PointCloudImport2(@Deprecated @Nullable EventBus eventBus, Item3 source) {
    super(eventBus, (Item3) null);
    this.setChild(source);
    this.attach(eventBus, source != null ? source.getProjectContext() : null);
  }

  @Override
  public void attach(@Deprecated @Nullable EventBus eventBus, ProjectContext context) {
    super.attach(eventBus, context);
    Services.getScene().add(this);
  }

  @Override
  public void setName(String nodeName, boolean undoable) {
    this.getSubsetNode().setTitle(nodeName);
    super.setName(nodeName, undoable);
  }

  // the file name a file chooser suggests for the cloud: its name
  public String getSuggestedFileName() {
    return getName();
  }

  // the project the cloud belongs to: the one held by the services it is registered with
  public ProjectContext getProjectContext() {
    return Services.of(this);
  }

  // the cloud's frame: the transform of the shape it is cut with, identity without one (guess)
  public DataBundle getFrame() {
    if (this.shape != null && this.shape.getLocalTransform() != null) {
      return this.shape.getLocalTransform();
    }
    DataBundle identity = new DataBundle();
    identity.setIdentity();
    return identity;
  }

  public final LayerModel getSubsetNode() {
    if (this.subsetNode != null) {
      return this.subsetNode;
    }

    PointCloudSource context = this.findSource();
    DataBundle projectSettings = this.getFrame();
    String name = this.getName() != null ? this.getName() : "";
    this.subsetNode = new LayerModel(
      context, projectSettings, true, strings[11] + name);

    this.subsetNode.setOwner((Object)this);

    return this.subsetNode;
  }

  private void rebuildChildren(List<SceneItem> subsets) {
    boolean flag = RuntimeFlags.enabled();
    if (this.children == null) {
      this.children = new ArrayList<>();
    }
    this.children.clear();
    if (!CollectionUtil.isEmpty(subsets)) {
      for (SceneItem s    : subsets) {
        Pair<Item3, DataBundle> top = ShapeNode.resolveItem(s);
        if (top == null) {
          if (!flag) {
            continue;
          }
        }

        Item3 item = top.getKey();
        if (item == null) {
          if (!flag) {
            continue;
          }
        }
        DataBundle imported = MatrixUtil.invert(top.getValue());
        Item3 copy = NodeFactory.duplicate(item, item.getName());
        copy.applyTransform(MatrixUtil.multiply(new DataBundle[] { imported, item.getLocalTransform() }));
        this.children.add(copy);
      }
    }
  }

  public boolean isPreferImported()
  {
    return this.preferImported;
  }

  public void setPreferImported(boolean preferImported, boolean undoable)
  {
    if (this.preferImported == preferImported) {
      return;
    }
    this.preferImported = preferImported;
    this.getSubsetNode().setSource(this.findSource());
  }

  private PointCloudSource findSource()
  {
    ProjectContext context = this.getProjectContext();

    boolean hasImported = this.importTask != null;
    if (hasImported && this.preferImported) {
      return this.importTask.getCamera();
    }

    if (context != null) {
      return context.getActiveCamera();
    }

    return null;
  }

  // the cloud's subset follows its shape and frame (StripeBuilder, once it made an overlay)
  public void update()
  {
    this.updateSubsetNode();
  }

  public void updateSubsetNode()
  {
    LayerModel subset = this.getSubsetNode();
    subset.setRegion(this.shape.getRegion());

    boolean flag = RuntimeFlags.enabled();

    subset.setTransform(this.getFrame(), null);
    PointCloudSource source = this.findSource();
    if (source != null) {
      subset.attachSource(source, true);
    }

    if (this.cachePath == null) {
      List<IsolatedFilter> filters = new ArrayList<>();
      IsolatedFilter proxyFilter = new IsolatedFilter(this.shape, IsolationMode.ISOLATE);
      filters.add(proxyFilter);
      if (!CollectionUtil.isEmpty(this.children)) {
        for (Item3 child    : this.children) {
          IsolatedFilter filter = new IsolatedFilter(child, IsolationMode.EXCLUDE);
          filters.add(filter);
        }
      }
      subset.setFilters(filters);
    }

  }

  @Override
  public void applyTransform(DataBundle transform)
  {
    super.applyTransform(transform);
    this.refreshTransform();
  }

  @Override
  public void parseAttributes(List<String> lines, Account context)
  {
    this.shape = null;
    String key = null;
    String value = null;
    DataBundle transform = MatrixUtil.identity();
    boolean flag = RuntimeFlags.active();
    List<String> nodeLines = new ArrayList<>();
    boolean inNode = false;

    List<String> sceneLines = new ArrayList<>();
    boolean inScene = false;

    this.cachePath = null;
    this.importTask = null;
    this.cacheName = null;
    this.cacheFileName = strings[34];
    this.importedFile = null;

    if (this.children == null) {
      this.children = new ArrayList<>();
    }
    this.children.clear();
    for (String line : lines) {
      String[] tokens = line.split(strings[17]);
      key = tokens[0];
      value = tokens.length == 2 ? tokens[1] : "";
      if (!flag) {
        value = "";
      }
      if (inScene) {
        if (strings[43].equals(key)) {
          inScene = false;
          this.shape = NodeReader.fromLines(sceneLines, this.getProjectContext());
          if (this.shape != null) {
            continue;
          }
          Log.LOGGER.error(strings[32]);
          if (flag) {
            continue;
          }
        }

        sceneLines.add(line);

        if (flag) {
          continue;
        }
      }

      if (inNode) {
        if (strings[22].equals(key)) {
          inNode = false;
          Item3 item = NodeReader.fromLines(nodeLines, this.getProjectContext());
          item.rebuildBounds();
          this.children.add(item);
          nodeLines.clear();
          if (flag) {
            continue;
          }
        }

        nodeLines.add(line);

        if (flag) {
          continue;
        }
      }

      // Each keyword selects a step; without the flag the steps fall through to the following ones.
      int step;
      if (strings[28].equals(key) || strings[40].equals(key) || strings[14].equals(key) || strings[24].equals(key)) {
        step = 0;
      } else if (strings[39].equals(key)) {
        step = 1;
      } else if (strings[48].equals(key)) {
        step = 2;
      } else if (strings[15].equals(key)) {
        step = 3;
      } else if (strings[27].equals(key)) {
        step = 4;
      } else if (strings[23].equals(key)) {
        step = 5;
      } else {
        continue;
      }

      switch (step) {
        case 0:
          Angles.parseRow(tokens, transform);
          if (flag) {
            continue;
          }

        case 1:
          inScene = true;
          if (flag) {
            continue;
          }

        case 2:
          inNode = true;
          if (flag) {
            continue;
          }

        case 3:
          value = value.trim();
          if (CollectionUtil.isBlank(value)) {
            this.importedFile = null;

            if (flag)
              continue;
          }
          this.importedFile = Paths.get(value, new String[0]);

          if (flag) {
            continue;
          }

        case 4:
          this.cacheName = value.trim();
          if (flag) {
            continue;
          }

        case 5:
          this.cacheFileName = value.trim();
          if (CollectionUtil.isBlank(this.cacheFileName)) {
            this.cacheFileName = strings[34];
          }

      }
    }
    
    this.applyTransform(transform);

    if ((!CollectionUtil.isBlank(this.cacheFileName)) && (!CollectionUtil.isBlank(this.cacheName))) {
      this.cachePath = Paths.get(this.getProjectContext().getDirectory(), new String[] { this.cacheName, this.cacheFileName });
    }

    if (this.cachePath != null) {
      this.loadFromCache(false);
    }
    this.rebuildBounds();
    this.updateListeners(true);
  }

  @Override
  public List<String> describeLines()
  {
    boolean flag = RuntimeFlags.active();

    List<String> lines = super.describeLines();

    if (this.hasImportedFile()) {
      String tokens = this.importedFile.toString();
      lines.add(strings[45] + tokens);
    }
    if (!CollectionUtil.isBlank(this.cacheName)) {
      String tokens = this.cacheName;
      lines.add(strings[20] + tokens);
    }
    if (!CollectionUtil.isBlank(this.cacheFileName)) {
      String tokens = this.cacheFileName;
      lines.add(strings[2] + tokens);
    }

    if (!CollectionUtil.isEmpty(this.children)) {
      for (Item3 child : this.children) {
        if ((child == null) && (flag)) {
          continue;
        }

        lines.add(strings[0]);
        String tokens = String.valueOf(child.getTypeId());
        lines.add(strings[12] + tokens);
        lines.add(strings[33]);
        List<String> stringsList = child.describeLines();
        if (stringsList != null) {
          lines.addAll(stringsList);
        }
        lines.add(strings[26]);
        lines.add(strings[38]);
      }
    }

    return lines;
  }

  public static boolean isSegmentable(Item3 node)
  {
    if (FeatureFlags.CloudSegmentation.isEnabled()) {
      return (node.isPointCloud()) && (node.getResolution() <= Double.POSITIVE_INFINITY);
    }
    return false;
  }

  @Override
  public Messages getTitleMessage() {
    return new Messages(strings[30], 
      this.getName());
  }

  @Override
  public String getTypeName()
  {
    return strings[3];
  }

  @Override
  public void save(@NotNull WriterOptions options)
  {
    boolean flag = RuntimeFlags.enabled();
    try {
      DataOutputStream dos = options.getOutput();
      MatrixUtil.write(this.getLocalTransform(), dos);
      dos.writeFloat(this.getShadows());

      boolean shadowed = this.shape != null;
      dos.writeBoolean(shadowed);
      if (this.shape != null) {
        this.shape.saveItem(options);
      }

      dos.writeBoolean(this.hasImportedFile());
      if (this.hasImportedFile()) {
        dos.writeUTF(this.importedFile.toString());
      }

      int numChildren = CollectionUtil.isEmpty(this.children) ? 0 : this.children.size();
      dos.writeInt(numChildren);
      if (!CollectionUtil.isEmpty(this.children)) {
        for (Item3 child : this.children) {
          if (child != null) {
            child.saveItem(options);
          }
        }
      }

    }
    catch (Exception e)
    {
      Logger logger = Log.LOGGER;
      String message = Log.stackTraceOf(e);
      logger.error(strings[29] + message);
    }
  }

  @Override
  public boolean load(DataInputStream dis, String archiveName, String archiveVersion)
  {
    boolean flag = RuntimeFlags.active();
    if (this.children == null) {
      this.children = new ArrayList<>();
    }
    this.children.clear();

    DataBundle transform = null;
    try {
      transform = MatrixUtil.read(dis, false);
      if (transform != null) {
        this.applyTransform(transform);
      }
      float shadows = dis.readFloat();
      this.setShadows(shadows, false);

      this.shape = null;
      boolean shadowed = dis.readBoolean();
      if (shadowed) {
        this.shape = NodeReader.read(dis, this.getProjectContext(), archiveName, archiveVersion, null);
        this.shape.setLayer(this.getLayer(), false, false);
        this.shape.rebuildBounds();
      }

      boolean hasImported = dis.readBoolean();
      if (hasImported)
        this.importedFile = Paths.get(dis.readUTF(), new String[0]);

      int numChildren = dis.readInt();
      int i = 0;
      while (i < numChildren) {
        Item3 child = NodeReader.read(dis, this.getProjectContext(), archiveName, archiveVersion, null);
        if (child != null) {
          child.rebuildBounds();
          this.children.add(child);
        }
        i++;
      }

      this.rebuildBounds();
      this.updateListeners(true);
      return true;
    } catch (Exception e) {
      Logger logger = Log.LOGGER;
      String message = e.toString();
      logger.error(strings[18] + message);
      Log.LOGGER.error(Log.stackTraceOf(e));
      return false;
    }
  }

  @Override
  public void rebuildBounds()
  {
    boolean flag = RuntimeFlags.active();
    super.rebuildBounds();

    if ((this.children == null) && (this.shape != null)) {
      if (this.children == null) {
        this.children = new ArrayList<>();
      }
      this.children.clear();
      ProjectContext context = this.getProjectContext();
      if (context != null) {
        PointCloudSource source = context == null ? null : context.getActiveCamera();
        RuleSet subsets = source != null ? source.getSubsets() : null;
        if (subsets == null) {
          return;
        }
        List<SceneItem> allSubsets = subsets.getItems();
        if (CollectionUtil.isEmpty(allSubsets))
        {
          return;
        }

        List<SceneItem> otherSubsets = new ArrayList<>();
        for (SceneItem s : allSubsets) {
          if ((s.getOwner() == this.shape) && (flag)) {
            continue;
          }
          otherSubsets.add(s);
        }

        this.rebuildChildren(otherSubsets);
        this.selection = getCombinedSelection();
      }
    }

    this.updateSubsetNode();
  }

  public static Path resolveCacheFile(PointCloudImport2 pc, boolean forExport)
  {
    if (pc == null) {
      return null;
    }
    Path projFolder = resolveCacheDir(pc.getProjectContext());
    SelectionMode mode = SelectionMode.CLOUD;
    List filters = mode.getExtensionFilters(forExport, false);
    Path chosen = AppFileChooser.chooseFileDetailed(
      Messages.get(forExport ? strings[10] : strings[31], new Object[0]), 
      projFolder, pc.getSuggestedFileName(), 
      EventBus.getInstance().getMainWindow(), 0, filters, true);

    if ((chosen != null) && (!FileUtils2.ensureDirectory(chosen.getParent())))
      chosen = null;
    if (chosen != null) {
      cacheRoot = chosen.getParent();
    }
    return chosen;
  }

  private static Path resolveCacheDir(ProjectContext project) {
    if (cacheRoot == null) {
      cacheRoot = project.getDefaultDirectory();
    }
    return cacheRoot;
  }

  public boolean startImport()
  {
    boolean flag = RuntimeFlags.active();

    Path file = resolveCacheFile(this, false);

    if (file == null) {
      return false;
    }
    DefaultFileExtension ext;
    Path target;
    if (file.toFile().isDirectory()) {
      ext = new DefaultFileExtension(ExportFormat.XYZ.name().toLowerCase());
      target = file.resolve(getName() + ext.getSuffix());
      if (!flag) {
        ext = FileUtils2.getExtension(file);
        target = file;
      }
    }
    else {
      ext = FileUtils2.getExtension(file);
      target = file;
    }

    EventBus bus = getEventBus();
    Backend api = bus == null ? null : bus.getBackend();

    SelectionMode modeInfo = SelectionMode.CLOUD;
    Object result = modeInfo.getFormat(ext);
    if ((result instanceof ExportFormat))
    {
      Reporter logger = (Reporter)api.showDialog(new Object[] { Messages.get(strings[46], new Object[0]), 
        0 });
      logger.setStatus(Messages.get(strings[25], new Object[0]));

      ProgressPanel progress = bus == null ? null : bus.getProgressPanel();
      Config2 context = this.getConfig();
      BackgroundTask interpreter = 
        createImportTask(target, progress, (ExportFormat)result, logger, context);
      interpreter.execute();

      return true;
    }
    Log.LOGGER.error(strings[8] + target);
    Log.LOGGER.error(strings[44]);

    if (api != null) {
      api.showDialog(new Object[] { Messages.get(strings[47], file.toString()) });
    }
    return false;
  }

  private BackgroundTask createImportTask(Path file, ProgressPanel progress, ExportFormat format, Reporter logger, Config2 context)
  {
    return new CloudImportWorker(this, progress, context, file, format, logger);
  }

  public void reset(boolean checkForModifications)
  {
    boolean flag = RuntimeFlags.active();
    Object oldValue = Long.valueOf(this.numPoints);

    this.cachePath = null;
    if (this.importTask != null) {
      PointCloudSource source = this.importTask.getCamera();
      if (source != null) {
        source.dispose();
      }
    }

    this.importTask = null;
    this.numPoints = 0;

    if (this.cacheName != null) {
      Path toDelete = Paths.get(this.getProjectContext().getDirectory(), new String[] { this.cacheName });
      try {
        FileUtils2.delete(toDelete);
      } catch (Exception e) {
        Log.LOGGER.error(CollectionUtil.format(strings[37], new Object[] { Long.valueOf(this.getId()), toDelete }));
        Log.LOGGER.error(Log.stackTraceOf(e));
      }
    }

    this.cacheName = null;

    this.updateSubsetNode();

    ProjectContext context = this.getProjectContext();

    boolean preferredImported = this.preferImported;
    PointCloudSource source = context == null ? null : context.getActiveCamera();
    RuleSet subsets = source == null ? null : source.getSubsets();
    List<SceneItem> subsetList = source == null ? null : subsets.getItems();
    this.rebuildChildren(subsetList);
    this.rebuildBounds();

    this.preferImported = true;
    this.refresh();

    if (checkForModifications)
      this.notifyChange(ChangeType.RECALCULATE_SHAPE, false);

    this.firePropertyChanged(ImportProperty.NUM_POINTS, oldValue);

    Object previousValue = this.importedFile;
    this.importedFile = null;
    boolean changed = this.importedFile != previousValue;
    if (changed) {
      this.firePropertyChanged(ImportProperty.IMPORTED_FILE, previousValue);
    }
    changed = this.preferImported != preferredImported;
    if (changed) {
      this.firePropertyChanged(ImportProperty.PREFER_IMPORTED, Boolean.valueOf(preferredImported));
    }

    if (!Checks.isSuppressed())
      RuntimeFlags.setActive(!flag);
  }

  public boolean importFile(Path filename, BackgroundTask group, boolean resetOnCancel)
  {
    boolean flag = RuntimeFlags.active();

    if (group != null) {
      group.setProgress(0);
    }
    ProgressPanel display = group != null ? group.getProgressPanel() : null;

    boolean completed = false;

    DefaultFileExtension ext = FileUtils2.getExtension(filename);
    SelectionMode modeInfo = SelectionMode.CLOUD;
    Object result = modeInfo.getFormat(ext);
    if ((result instanceof ExportFormat) && flag) {
      Backend api = EventBus.getInstance().getBackend();
      Reporter logger = (Reporter)api.showDialog(new Object[] { Messages.get(strings[6], new Object[0]), 
        0 });
      logger.setStatus(Messages.get(strings[41], new Object[0]));

      String optionsDescriptor = "";

      if (display != null) {
        display.configure(true, true, true, Messages.get(strings[10], new Object[0]), 0);
        display.setCancelAction(new OptionalRunAction(this, optionsDescriptor, group));
      }

      long savedNumPoints = this.numPoints;
      switch (getDataTypeOrdinals()[((ExportFormat)result).ordinal()]) {
      case 1:
      case 2:
      case 4:
        if ((this.subsetNode != null) && (this.subsetNode.getSourceCamera() != null) && (this.cachePath != null)) {
          Log.LOGGER.error(strings[5]);
          this.subsetNode.getSourceCamera().dispose();
        }
        this.cachePath = null;
        this.importTask = null;
        this.numPoints = 0;
        this.cacheName = String.valueOf(this.getId());
        if (this.subsetNode != null) {
          this.subsetNode.setSource(this.findSource());
        }

        Path cacheDir = Paths.get(this.getProjectContext().getDirectory(), new String[] { this.cacheName, strings[7] });
        this.cachePath = Paths.get(this.getProjectContext().getDirectory(), new String[] { this.cacheName, this.cacheFileName });

        FileUtils2.ensureDirectory(cacheDir);
        FileUtils2.ensureDirectory(this.cachePath);
        FileUtils2.delete(cacheDir);
        FileUtils2.delete(this.cachePath);

        completed = FileLoader.loadFile(filename, (ExportFormat)result, 
          cacheDir, this.cachePath, this.shape.getTransform(), group, 100, logger);
        FileUtils2.delete(cacheDir);
        if (!flag) {
          completed = false;
        }
        break;
      default:
        completed = false;
        break;
      }

      if (completed) {
        applyImportResult(filename, resetOnCancel, logger, savedNumPoints);
      }
      if (!completed || !flag) {
        this.cachePath = null;
        this.importTask = null;
        this.numPoints = 0;
        this.cacheName = null;
      }

      api.close(logger);

      if ((group != null) && (completed)) {
        group.setProgress(Math.min(100, 100));
        logger.setProgress(Float.valueOf(100.0F));
      }

      if (display != null) {
        display.setActive(false);
      }

      return completed;
    }

    return false;
  }

  private void applyImportResult(Path filename, boolean resetOnCancel, Reporter logger, long savedNumPoints) {
    loadFromCache(true);

    this.setRunning(false);

    logger.setProgress(Float.valueOf(100.0F));
    logger.setMessage(Messages.get(strings[42], new Object[] { 
      FileUtils2.abbreviate(filename, 40) }));

    boolean preferredImported = this.preferImported;
    this.preferImported = true;

    this.firePropertyChanged(ImportProperty.NUM_POINTS, Long.valueOf(savedNumPoints));
    Path previousImport = this.importedFile;
    this.importedFile = filename;
    this.firePropertyChanged(ImportProperty.IMPORTED_FILE, previousImport);
    this.firePropertyChanged(ImportProperty.PREFER_IMPORTED, Boolean.valueOf(preferredImported));
    this.firePropertyChanged(ImportProperty.HIDE_SOURCE_POINTS, Boolean.valueOf(true));
  }

  private void loadFromCache(boolean wait)
  {
    boolean flag = RuntimeFlags.active();

    if (this.cachePath == null)
      return;

    this.importTask = null;

    Log.LOGGER.info(strings[21]);
    Path file = this.cachePath;
    try {
      if (file.toFile().exists()) {
        try
        {
          ProjectDocument interpreter = new ProjectDocument(this.getProjectContext(), null, file);
          if (!interpreter.isClosed()) {
            CompletableFuture callback = interpreter.applyWhenLoaded(this::onTaskReady);
            if (wait) {
              callback.get();
            }
          }
          return;
        } catch (Exception e) {
          Log.LOGGER.error(strings[13]);
          Log.LOGGER.error(Log.stackTraceOf(e));
          if (flag) {
            return;
          }
        }
      }
      Log.LOGGER.info(strings[4] + file);
    }
    catch (Exception e) {
      Log.LOGGER.error(strings[9] + file);
    }
  }

  private boolean onTaskReady(ProjectDocument interpreter)
  {
    this.importTask = interpreter;

    PointCloudSource source = this.importTask == null ? null : this.importTask.getCamera();
    this.numPoints = (source == null ? 0L : source.getStatistics().getPointCount());

    this.getSubsetNode().setSource(source);
    this.rebuildBounds();
    this.refresh();

    return true;
  }

  public boolean isVisible() { return this.visible; }

  @Override
  public void updateListeners(boolean visible)
  {
    super.updateListeners(visible);

    this.updateSelection(this.isVisible());
  }

  @Override
  public void remove(boolean deep)
  {
    this.visible = false;

    this.updateSelection(this.isVisible());
    Services.getScene().remove(this);
    super.remove(deep);
  }

  // the cloud's geometry is that of the shape it is cut with
  @Override
  public DataBundle getBounds() {
    return this.shape != null ? this.shape.getBounds() : MatrixUtil.identity();
  }

  @Override
  public DataBundle getLocalBounds() {
    return this.shape != null ? this.shape.getLocalBounds() : MatrixUtil.identity();
  }

  @Override
  public boolean containsPoint(float latitude, float longitude, float altitude, boolean bRes) {
    return this.shape != null && this.shape.containsPoint(latitude, longitude, altitude, bRes);
  }

  @Override
  public Point33 getShapeInfo() {
    return this.shape != null ? this.shape.getShapeInfo() : null;
  }

  @Override
  public boolean hasDisplayedChildren() {
    return !CollectionUtil.isEmpty(this.children);
  }

  @Override
  public String getDisplayName() {
    return getName() != null ? getName() : getClass().getSimpleName();
  }

  @Override
  public boolean isDrawn() {
    return isVisible();
  }

  // a reset forgets the imported points
  @Override
  public void onReset() {
    reset(false);
  }

  @Override
  public double distanceTo(double x, double y, double z) {
    return this.shape != null ? this.shape.distanceTo(x, y, z) : Double.POSITIVE_INFINITY;
  }

  @Override
  public boolean intersectsBox(Transform otherTransform) {
    return this.shape != null && this.shape.intersectsBox(otherTransform);
  }

  @Override
  public Context computeIntersection(geom.Point32 localPoint, geom.Vector3 localDirection) {
    return this.shape != null ? this.shape.computeIntersection(localPoint, localDirection) : null;
  }

  @Override
  public void onAttachChanged(boolean newAttachState) {
    if (this.shape != null) {
      this.shape.onAttachChanged(newAttachState);
    }
  }

  @Override
  public boolean intersectsPoint(double x, double y, double z) {
    return this.shape != null && this.shape.intersectsPoint(x, y, z);
  }

  public final Shape getCombinedSelection() {
    if (this.selection != null) {
      return this.selection;
    }
    this.selection = (Shape) this.shape;

    if (!CollectionUtil.isEmpty(this.children)) {
      Shape childShape;
      if (this.children.size() > 1) {
        Shape[] childSelections = this.children.toArray(new Shape[this.children.size()]);
        childShape = Shape.combine(Context2.UNION, childSelections);
      } else {
        childShape = (Shape) this.children.get(0);
      }

      this.selection = Shape.combine(Context2.INTERSECTION, new Shape[] { this.selection, Shape.complement(childShape) });
    }

    return this.selection;
  }

  public void updateSelection(boolean isolate)
  {
    boolean flag = RuntimeFlags.enabled();

    RuleSet container = LayerModel.getRuleSet();
    if (container == null) {
      return;
    }
    Shape combined = this.getCombinedSelection();
    if (isolate) {
      container.addRuleWithMode(combined, this.getConfig(), IsolationMode.EXCLUDE);
      if (!flag)
        return;
    }
    container.removeShape(combined);
  }

  @Override
  public ItemState getAccess(PropertyKey propertyKey, Object value)
  {
    ImportProperty property = propertyKey.unwrap(ImportProperty.class);
    if (property == null) {
      return super.getAccess(propertyKey, value);
    }
    switch (getPropertyOrdinals()[property.ordinal()]) {
    case 1:
      return this.getExtractState();
    case 4:
    case 7:
      return ItemState.READ_ONLY;
    default:
      return this.isLocked() ? ItemState.READ_ONLY : ItemState.ENABLED;
    }
  }

  @Override
  public boolean setValue(PropertyKey propertyKey, Object value, boolean undoable)
  {
    boolean flag = RuntimeFlags.active();

    ImportProperty property = propertyKey.unwrap(ImportProperty.class);
    if (property == null) {
      return super.setValue(propertyKey, value, undoable);
    }
    Object prevValue = this.getValue(propertyKey);
    switch (getPropertyOrdinals()[property.ordinal()]) {
    case 1:
    case 2:
    case 3:
    case 7:
      return false;
    case 4:
      if ((value instanceof Path)) {
        this.importedFile = ((Path)value);
        if (flag) {
          break;
        }
      }
      if ((value instanceof String)) {
        this.importedFile = Paths.get((String)value, new String[0]);
        if (flag) {
          break;
        }
      }
      return false;
    case 5:
      if ((value instanceof Boolean)) {
        this.visible = ((Boolean)value).booleanValue();

        this.updateSelection(this.isVisible());
        if (flag) {
          break;
        }
      }
      return false;
    case 6:
      if ((value instanceof Boolean)) {
        this.setPreferImported(((Boolean)value).booleanValue(), undoable);
        if (flag) {
          break;
        }
      }
      return false;
    default:
      Log.LOGGER.error(strings[35] + getClass().getSimpleName() + strings[16] + propertyKey + "");
      return false;
    }
    this.recordEdit(propertyKey, prevValue, true, undoable, undoable);
    return true;
  }

  @Override
  public Object getValue(PropertyKey propertyKey)
  {
    boolean flag = RuntimeFlags.active();

    ImportProperty property = propertyKey.unwrap(ImportProperty.class);
    if (property == null) {
      return super.getValue(propertyKey);
    }
    switch (getPropertyOrdinals()[property.ordinal()]) {
    case 1:
    case 2:
    case 3:
      if (flag) {
        return null;
      }
      break;
    case 4:
      if (this.hasImportedFile())
        return this.importedFile.toString();
      return null;
    case 5:
      return Boolean.valueOf(this.isVisible());
    case 6:
      return Boolean.valueOf(this.preferImported);
    case 7:
      return Long.valueOf(this.getNumPoints());
    default:
      break;
    }
    Log.LOGGER.error(strings[19] + getClass().getSimpleName() + strings[36] + propertyKey + "");
    return null;
  }

  @Override
  public boolean isTransformable()
  {
    return false;
  }

  @Override
  public boolean isRoot()
  {
    return false;
  }

  @Override
  public boolean supportsEditing()
  {
    return false;
  }

  @Override
  public boolean getBooleanOption() {
    return EventBus.query(context -> 
      Boolean.valueOf(context.isExpertMode()), Boolean.valueOf(false)).booleanValue();
  }

  @Override
  public boolean isDirty() {
    return false;
  }

  @Override
  public int getDimensions() { return 3; }

  @Override
  public boolean writeBounds(ByteBuffer buffer) {
    // the box matrix maps the unit cube: its column lengths are the sizes (guess)
    DataBundle bounds = this.getBounds();
    buffer.putFloat((float)Math.sqrt(bounds.m00 * bounds.m00 + bounds.m10 * bounds.m10 + bounds.m20 * bounds.m20) / 2.0F).
      putFloat((float)Math.sqrt(bounds.m01 * bounds.m01 + bounds.m11 * bounds.m11 + bounds.m21 * bounds.m21) / 2.0F).
      putFloat((float)Math.sqrt(bounds.m02 * bounds.m02 + bounds.m12 * bounds.m12 + bounds.m22 * bounds.m22) / 2.0F);
    return true;
  }

  @Override
  public boolean isSerializable() {
    return false;
  }

  @Override
  public int getVertexCount() {
    return 0;
  }

  @Override
  public int getTriangleCount()
  {
    return 0;
  }

  @Override
  public int getLineCount()
  {
    return 0;
  }

  @Override
  public int getPointCount()
  {
    return 0;
  }

  @Override
  public IntersectionResult intersect(boolean infiniteRay, boolean front, double distance, int lock, double maxRatio, boolean selection, boolean kernel)
  {
    return null;
  }

  @Override
  public boolean isRenderable()
  {
    return false;
  }

  @Override
  public boolean canAcceptChild(ConstraintManager childNode, AppearanceProvider context)
  {
    return false;
  }

  @Override
  public Point33 getChildAt(int i, boolean ignoreSelected)
  {
    return null;
  }

  @Override
  public int getChildCount()
  {
    return 0;
  }

  protected boolean getPickMode()
  {
    return false;
  }

  @Override
  public BranchGroup buildBranchGroup(AppearanceProvider appContext)
  {
    return super.buildBranchGroup(appContext);
  }

  static int[] getDataTypeOrdinals()
  {
    if (dataTypeOrdinals != null) {
      return dataTypeOrdinals;
    }

    int[] ordinals = new int[ExportFormat.values().length];
    try
    {
      ordinals[ExportFormat.E57.ordinal()] = 4;
    }
    catch (NoSuchFieldError ignored)
    {
    }
    try
    {
      ordinals[ExportFormat.MSO.ordinal()] = 5;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ordinals[ExportFormat.PTS.ordinal()] = 1;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ordinals[ExportFormat.PTX.ordinal()] = 3;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ordinals[ExportFormat.XYZ.ordinal()] = 2;
    }
    catch (NoSuchFieldError ignored)
    {
    }
    dataTypeOrdinals = ordinals;
    return ordinals;
  }

  static int[] getPropertyOrdinals()
  {
    if (propertyOrdinals != null) {
      return propertyOrdinals;
    }

    int[] ordinals = new int[ImportProperty.values().length];
    try
    {
      ordinals[ImportProperty.CLEAR.ordinal()] = 3;
    }
    catch (NoSuchFieldError ignored)
    {
    }
    try
    {
      ordinals[ImportProperty.EXTRACT.ordinal()] = 1;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ordinals[ImportProperty.HIDE_SOURCE_POINTS.ordinal()] = 5;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ordinals[ImportProperty.IMPORT.ordinal()] = 2;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ordinals[ImportProperty.IMPORTED_FILE.ordinal()] = 4;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ordinals[ImportProperty.INFLATION.ordinal()] = 8;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ordinals[ImportProperty.NUM_POINTS.ordinal()] = 7;
    }
    catch (NoSuchFieldError ignored) {
    }
    try {
      ordinals[ImportProperty.PREFER_IMPORTED.ordinal()] = 6;
    }
    catch (NoSuchFieldError ignored)
    {
    }

    propertyOrdinals = ordinals;
    return ordinals;
  }

  private static volatile int[] propertyOrdinals = null;
  private static volatile int[] dataTypeOrdinals = null;

  private static final String[] strings;

  // Decodes the string table.
  static {
    String[] decoded = new String[49];
    int count = 0;
    String data = "";
    int dataLength = ""
            .length();
    char chunkLength = '\u0016';
    int position = -1;
    outer: while (true) {
      int key = 61;
      position++;
      String chunk = data.substring(position, position + chunkLength);
      int nextMode = -1;
      while (true) {
        int mode = nextMode;
        char[] buffer = chunk.toCharArray();
        int charCount = buffer.length;
        int index = 0;
        int chunkKey = key;
        int done;
        if (charCount <= 1) {
          done = 0;
        } else {
          done = 1;
        }
        while (true) {
          if (done != 0) {
            if (charCount <= index) {
              String value = new String(buffer).intern();
              switch (mode) {
                case 0:
                  decoded[count++] = value;
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    break;
                  }
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    continue outer;
                  }
                  data = "";
                  dataLength = ""
                          .length();
                  chunkLength = '\u001c';
                  position = -1;
                  break;
              }
              key = 30;
              position++;
              chunk = data.substring(position, position + chunkLength);
              nextMode = 0;
              break;
            }
            done = 0;
            continue;
          }
          int xorKey = chunkKey;
          char[] target = buffer;
          int targetIndex = index;
          while (true) {
            char ch = target[targetIndex];
            int mask;
            switch (index % 7) {
              case 0:
                mask = 64;
                break;
              case 1:
                mask = 119;
                break;
              case 2:
                mask = 95;
                break;
              case 3:
                mask = 91;
                break;
              case 4:
                mask = 19;
                break;
              case 5:
                mask = 88;
                break;
              default:
                mask = 10;
                break;
            }
            target[targetIndex] = (char) (ch ^ (xorKey ^ mask));
            index++;
            if (chunkKey != 0) {
              done = 1;
              break;
            }
            xorKey = chunkKey;
            target = buffer;
            targetIndex = chunkKey;
          }
        }
      }
    }
    strings = decoded;
  }
}
