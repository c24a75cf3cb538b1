/*
 * Represents a point cloud imported from an external file as a scene object whose points are
 * served from an archive, clipped to a bounding solid and with segment solids cut out of it.
 * Import copies the source file into a cache file under the project directory, and loading that
 * file makes a LevelSettings task whose level becomes the archive when imports are preferred. A
 * lazily built LayerModel holds the archive, transform and isolation layers, and the combined
 * selection (bounds minus segments) is pushed to the shared selection group. State is saved and
 * restored both as property lines and as a binary stream that list the same fields in a fixed
 * order.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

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

public class ImportedPointCloud extends ObjectBase {

  public static final double MAX_EXTRACTION_SIZE = Double.POSITIVE_INFINITY;

  public static final int IMPORTED_POINT_CLOUD_TYPE = 3426;

  // Masks for the packed string table
  private static final int[] STRING_MASKS = {41, 68, 37, 127, 48, 51, 33};

  /**
   * Filled once in the static block below; members look up property keys, log texts and message
   * keys by fixed index into this table.
   */
  private static final String[] STRINGS;

  static {
    String[] strings = new String[49];
    // The second call resumes at the index returned by the first, so both packed tables land in
    // one array one after the other.
    int count = decodeStrings("", 4, 70, strings, 0);
    decodeStrings("", 29, 97, strings, count);
    STRINGS = strings;
  }

  /**
   * Decodes a packed string table. Each entry is preceded by its length,
   * except the first one, whose length is given.
   *
   * @return the index after the last decoded entry
   */
  private static int decodeStrings(String packed, int firstLength, int key, String[] out, int index) {
    // Reads entries back to back: after each entry the next char holds the length of the following
    // one, and the loop ends when the position reaches the end of the packed text. Each char is
    // XORed with the key combined with a mask chosen by its position modulo the seven masks.
    int pos = 0;
    int length = firstLength;
    while (true) {
      char[] chars = packed.substring(pos, pos + length).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        chars[j] = (char) (chars[j] ^ (key ^ STRING_MASKS[j % 7]));
      }
      out[index++] = new String(chars).intern();
      pos += length;
      if (pos >= packed.length()) {
        return index;
      }
      length = packed.charAt(pos);
      pos++;
    }
  }

  /**
   * Taken from the loaded archive's statistics in onLevelLoaded and set back to zero by reset and
   * at the start of an import.
   */
  long numPoints = 0;

  BoundingBox importSettings;

  /**
   * Whether the loaded cache is preferred over the archive of the context.
   */
  protected boolean preferImported = true;

  /**
   * The directory where to cache the point clouds if necessary
   */
  private String cacheDirName;

  /**
   * The cache file of the scan data.
   */
  private Path workFile;

  /**
   * Starts at a table entry; parseProperties puts a table entry back whenever the stored name is
   * blank or escapes its directory.
   */
  private String cacheFileName = STRINGS[0];

  /**
   * The file the point cloud was imported from.
   */
  private Path importedFile;
  /**
   * The task used to load the point clouds initially via workFile.
   */
  private LevelSettings importTask;
  

  /**
   * Created on first use by getLayerModel; read directly only where creating it must be avoided.
   */
  private LayerModel layerModel = null;

  /**
   * The segments excluded from the point cloud.
   */
  protected List<BaseSolid> segments = null;
  
  /**
   * Decides whether the combined selection is added to or removed from the selection group; detach
   * sets it to false.
   */
  private boolean shown = true;
  
  /**
   * Cached by getCombinedSelection and never cleared in this class, so later changes to the bounds
   * or segments are not seen in it.
   */
  private PatchRegion combinedSelection;

  public ImportedPointCloud() {
    // Both arguments null, so the object starts with no context and no bounds.
    this(null, null);
  }

  public ImportedPointCloud(@Deprecated @Nullable AppContext3 appContext3, BaseSolid model3) {
    // The context comes from the given model when there is one, otherwise null; the same rule is
    // applied again for initialize.
    super(appContext3, model3 != null ? model3.getContext() : null);
    setBounds(model3);
    initialize(appContext3, model3 != null ? model3.getContext() : null);
  }

  @Override
  public void initialize(@Deprecated @Nullable AppContext3 appContext3,
      AppContext6 appContext6) {
    super.initialize(appContext3, appContext6);
  }

  @Override
  public boolean setName(String legend, boolean silent) {
    // Renames the layer model first, which creates it through getLayerModel if it does not exist
    // yet.
    getLayerModel().setName(legend);
    return super.setName(legend, silent);
  }

  @Override
  public int getTypeCode() {
    return IMPORTED_POINT_CLOUD_TYPE;
  }

  public final LayerModel getLayerModel() {
    if (layerModel == null) {
      // The archive depends on preferImported and on whether a cache task has loaded; see
      // resolveArchive. The layer name is a table prefix followed by the object name, or the
      // prefix alone when the name is null.
      Archive archive = resolveArchive();
      Transform matrix = getTransform();
      String name = getName() != null ? getName() : "";
      layerModel = new LayerModel(archive, matrix, true, STRINGS[43] + name);
      layerModel.setOwner(this);
    }
    return layerModel;
  }

  private void rebuildSegments(List<PatchEntry> entries) {
    if (segments == null) {
      segments = new ArrayList<>();
    }
    segments.clear();

    if (!CollectionUtils.isEmpty(entries)) {
      for (PatchEntry seg : entries) {
        // Entries that cannot be turned into a shape/matrix pair, or whose shape is null, are
        // skipped without a log.
        Pair<BaseSolid, Matrix4> pair = ObjectBase.toSegment(seg);
        if (pair == null) {
          continue;
        }
        BaseSolid groupShape = pair.getKey();
        if (groupShape == null) {
          continue;
        }
        Matrix4 matrix4 = pair.getValue();
        // The copy's matrix combines the inverse of the entry's matrix with the shape's own
        // matrix, giving a segment that is placed relative to the cloud rather than to the layer
        // entry.
        Matrix4 inverted = AngleConverter.invert(matrix4);
        BaseSolid segmentInCloudSpace = CellHolder.copy(groupShape, groupShape.getName());
        Matrix4 segmentMatrix = AngleConverter.multiply(new Matrix4[]{inverted, groupShape.getMatrix()});
        segmentInCloudSpace.setMatrix(segmentMatrix);
        segments.add(segmentInCloudSpace);
      }
    }
  }

  public boolean isPreferImported() {
    return this.preferImported;
  }

  public void setPreferImported(boolean preferImported, boolean propagate) {
    // Returns early when nothing changes, so the layer model is not pushed a fresh archive. The
    // second argument is not read here.
    if (this.preferImported == preferImported) {
      return;
    }
    this.preferImported = preferImported;
    getLayerModel().setArchive(resolveArchive());
  }

  private Archive resolveArchive() {
    Archive archive;
    AppContext6 context = getContext();
    // The loaded cache level wins only while importTask is set and imports are preferred;
    // otherwise the context archive is used, and null when there is no context.
    if (importTask != null && preferImported) {
      archive = importTask.getLevel();
    } else {
      archive = context != null ? context.getArchive() : null;
    }
    return archive;
  }

  public void rebuildLayerFilters() {
    LayerModel filters = getLayerModel();
    // Bounds, transform and archive are synced each time; boundingSolid must be non-null here.
    filters.setBounds(boundingSolid.getBoundingBox());
    filters.setTransform(this.getTransform(), null);
    Archive ar = resolveArchive();
    if (ar != null) {
      filters.attachArchive(ar, true);
    }
    // Isolation layers are only replaced while no cache file is set; with a cache present the
    // layer model keeps whatever layers it had.
    if (workFile == null) {
      // this has not been loaded.
      List<IsolationLayer> isolationLayers = new ArrayList<>();
      // isolate the bounding shape
      isolationLayers.add(new IsolationLayer(boundingSolid, Isolation.ISOLATE));
      if (!CollectionUtils.isEmpty(segments)) {
        for (BaseSolid seg : segments) {
          // exclude each segment from the point cloud
          isolationLayers.add(new IsolationLayer(seg, Isolation.EXCLUDE));
        }
      }
      filters.setIsolationLayers(isolationLayers);
    }
  }

  @Override
  public void setMatrix(Matrix4 set) {
    super.setMatrix(set);
    // Refreshes the bounds after each placement change so they follow the new matrix.
    refreshBounds();
  }

  /**
   * Restores the state of this object from its property lines.
   * @param values the property lines.
   */
  @Override
  public void parseProperties(List<String> values, AppServices services) {
    // Clears every persisted field first so values missing from the lines end up at their defaults
    // rather than keeping old state.
    boundingSolid = null;
    Matrix4 m = AngleConverter.identity();
    List<String> bbPropertyLines = new ArrayList<>();
    boolean insideBB = false;
    List<String> segmentProperties = new ArrayList<>();
    boolean insideSegment = false;
    workFile = null;
    importTask = null;
    cacheDirName = null;
    cacheFileName = STRINGS[3];
    importedFile = null;
    // reset any trackers from construction
    if (segments == null) {
      segments = new ArrayList<>();
    }
    segments.clear();

    for (String line : values) {
      // The first part is the key; the value is the second part only when the split yields exactly
      // two parts, otherwise it is empty.
      String parts[] = line.split(STRINGS[44]);
      String prop = parts[0];
      String value = parts.length == 2 ? parts[1] : "";
      // A begin key switches into block mode, where lines are collected until the matching end key
      // and then parsed as one solid; the end line itself is not collected.
      if (insideBB) {
        if (STRINGS[9].equals(prop)) {
          insideBB = false;
          boundingSolid = ResourceFactory.parse(bbPropertyLines, this.resources);
          if (boundingSolid == null) {
            Log.logger.error(STRINGS[19]);
          }
          continue;
        }
        bbPropertyLines.add(line);
        continue;
      }
      if (insideSegment) {
        if (STRINGS[6].equals(prop)) {
          insideSegment = false;
          BaseSolid segment = ResourceFactory.parse(segmentProperties, this.resources);
          segment.finish();
          // The segment lines buffer is cleared after each block so the next segment starts empty,
          // while the bounding-box buffer is not reset between blocks.
          segments.add(segment);
          segmentProperties.clear();
          continue;
        }
        segmentProperties.add(line);
        continue;
      }
      if (STRINGS[14].equals(prop)) {
        insideSegment = true;
      } else if (STRINGS[32].equals(prop)) {
        insideBB = true;
      } else if (STRINGS[24].equals(prop)
          || STRINGS[4].equals(prop)
          || STRINGS[2].equals(prop)
          || STRINGS[46].equals(prop)) {
        // Four row keys each fill one row of the matrix m, which starts as identity so any missing
        // rows keep identity values.
        AngleConverter.parseRow(parts, m);
      } else if (STRINGS[45].equals(prop)) {
        String filepath = value.trim();
        if (CollectionUtils.isBlank(filepath)) {
          importedFile = null;
        } else {
          importedFile = Paths.get(filepath);
        }
      } else if (STRINGS[23].equals(prop)) {
        cacheDirName = value.trim();
      } else if (STRINGS[40].equals(prop)) {
        cacheFileName = value.trim();
        if (CollectionUtils.isBlank(cacheFileName)) {
          cacheFileName = STRINGS[3];
        }
      }
    }
    // Names that are absolute or climb out of the project directory are dropped: the directory
    // becomes null and the file name goes back to the default.
    if (!CollectionUtils.isBlank(cacheDirName) && !isContainedName(cacheDirName)) {
      cacheDirName = null;
    }
    if (!CollectionUtils.isBlank(cacheFileName) && !isContainedName(cacheFileName)) {
      cacheFileName = STRINGS[3];
    }
    // resets the bounds
    setMatrix(m);
    // The cache path is built only when both names are present, as project directory / directory
    // name / file name.
    if (!CollectionUtils.isBlank(cacheFileName) && !CollectionUtils.isBlank(cacheDirName)) {
      workFile = Paths.get(getContext().getProjectDirectory(),
          cacheDirName, cacheFileName);
    }
    if (workFile != null) {
      // Loading does not wait here; onLevelLoaded runs when the level is ready.
      this.loadWorkFile(false);
    }
    rebuildFromLayer();
    onUpdate(true);
  }

  /**
   * Returns true if the given name is a relative path that stays below the
   * directory it is resolved against.
   */
  private static boolean isContainedName(String name) {
    // Example: "a/../b" normalizes to "b" and passes; "../x" starts with ".." and fails; "/tmp" is
    // absolute and fails; "." normalizes to an empty path and fails.
    Path p = Paths.get(name).normalize();
    return !p.isAbsolute() && p.getRoot() == null
        && !p.toString().isEmpty() && !p.startsWith("..");
  }

  @Override
  public List<String> toPropertyLines() {
    List<String> props = super.toPropertyLines();
    // Each value is written after a key prefix from the string table; the same keys are recognised
    // by parseProperties.
    if (hasImportedFile()) {
      String path = importedFile.toString();
      props.add(STRINGS[11] + path);
    }
    if (!CollectionUtils.isBlank(cacheDirName)) {
      props.add(STRINGS[34] + cacheDirName);
    }
    if (!CollectionUtils.isBlank(cacheFileName)) {
      props.add(STRINGS[41] + cacheFileName);
    }
    if (!CollectionUtils.isEmpty(segments)) {
      for (BaseSolid model : segments) {
        if (model == null) {
          continue;
        }
        // Each segment is framed by a begin marker, its type id line, a second marker, the
        // segment's own lines and two closing markers; null segments are left out.
        props.add(STRINGS[12]);
        String typeCode = String.valueOf(model.getTypeId());
        props.add(STRINGS[20] + typeCode);
        props.add(STRINGS[38]);
        List<String> modelProps = model.toPropertyLines();
        if (modelProps != null) {
          props.addAll(modelProps);
        }
        props.add(STRINGS[8]);
        props.add(STRINGS[25]);
      }
    }
    return props;
  }

  public long getNumPoints() {
    return numPoints;
  }

  public boolean hasImportedFile() {
    return !CollectionUtils.isEmpty(this.importedFile);
  }

  /*
   * BEGIN SECTION EXTRACTION CODE
   */

  /**
   * Return true if the object can have segments extracted
   * from it.
   */
  public static boolean canExtractSegments(BaseSolid geometry) {
    if (!Feature.CloudSegmentation.isEnabled()) {
      // segment extraction is disabled
      return false;
    }
    if (geometry.isSolid() && geometry.getBoundingBox().size()
        <= Double.POSITIVE_INFINITY) {
      return true;
    }
    return false;
  }

  /*
   * END SECTION EXTRACTION CODE
   */


  /**
   * Asks for a point cloud file and remembers its directory for the next time.
   */
  public static Path computeCachePath(ImportedPointCloud cloud,
      boolean output) {

    // Returns null for a null cloud or when the chooser is cancelled, and also when the chosen
    // file's parent directory cannot be prepared.
    if (cloud == null) {
      return null;
    }

    Path cacheDir = getCacheDir(cloud.getContext());

    List<ExtensionFilter2> patterns = new ArrayList<>();
    for (javafx.stage.FileChooser.ExtensionFilter filter : Classifier.CLOUD.getExtensionFilters(output, false)) {
      // Only the first extension of each chooser filter is carried over into the dialog's filter
      // list.
      patterns.add(new ExtensionFilter2(filter.getDescription(), new FileType(filter.getExtensions().get(0))));
    }

    // The dialog title key depends on whether the chooser is opened for output or input.
    String title = Messages.get(output
            ? STRINGS[36]
            : STRINGS[42],
        new Object[0]);
    Path path = ConfiguredFileChooser.chooseFileWithOptions(title, cacheDir, cloud.getDefaultFileName(),
        AppContext3.getInstance().getFrame(), 0, patterns, true);
    if (path != null && !FileUtils2.prepare(path.getParent())) {
      path = null;
    }
    if (path != null) {
      // The parent of the chosen path is remembered in a static field, so every cloud opens its
      // next dialog there.
      cachedDir = path.getParent();
    }
    return path;
  }
  /**
   * Shared by all instances and set from the first context asked; later calls to getCacheDir
   * ignore their context once it is set.
   */
  private static Path cachedDir;
  private static Path getCacheDir(AppContext6 context) {
    if (cachedDir == null) {
      cachedDir = context.getCacheDirectory();
    }
    return cachedDir;
  }


  /**
   * Call this to initiate the process
   *
   * @return true if the process was started successfully
   */
  public boolean startImport() {
    // The chooser is opened in input mode.
    final boolean IN = false;
    Path inputPath = computeCachePath(this, IN);
    if (inputPath == null) {
      // the operator cancelled
      return false;
    }

    DefaultFileExtension format;
    Path outputPath;

    // A chosen directory means a cloud cache: the output becomes <directory>/<name><XYZ suffix>. A
    // plain file is used as is, with its format taken from its extension.
    if (inputPath.toFile().isDirectory()) {
      // cloud cache
      format = FileFormat.XYZ.getExtension();
      String cloudFile
          = getName() + format.getSuffix();
      outputPath = inputPath.resolve(cloudFile);
    } else {
      // a regular point cloud
      // now try to guess the file format from the extension
      format = FileUtils2.getExtension(inputPath);
      outputPath = inputPath;
    }

    AppContext3 context = getAppContext();

    ComponentFactory2 messages = context != null ? context.getMessages() : null;
    Object abstractFormat = Classifier.CLOUD.getFormat(format);
    // Formats that the cloud classifier does not map to a FileFormat stop the import with two log
    // lines and a message that shows the chosen path.
    if (!(abstractFormat instanceof FileFormat)) {
      Log.logger.error(STRINGS[17] + outputPath);
      Log.logger.error(STRINGS[13]);
      if (messages != null) {
        messages.show(
            new Object[]{Messages.get(STRINGS[16], inputPath.toString())});
      }
      return false;
    }
    FileFormat type = (FileFormat) abstractFormat;

    final Log2 progressLog
        = (Log2) messages.show(
        new Object[]{Messages.get(STRINGS[26], new Object[0]), 0});
    progressLog.setTitle(Messages.get(STRINGS[1], new Object[0]));
    StatusProgressPanel statusProgressPanel
        = context != null ? context.getStatusPanel() : null;

    AppContext6 cp = getContext();
    // The worker does the import off this call; true only means it was started, not that the
    // import succeeded.
    ReportingWorker task = createImportTask(outputPath, statusProgressPanel, type, progressLog, cp);
    task.execute();
    return true;
  }

  private ReportingWorker createImportTask(Path outputPath, StatusProgressPanel statusBar, FileFormat type, Log2 progressLog, AppContext6 project) {
    return new ImportRunner(this, statusBar, project, outputPath, type, progressLog);
  }

  @Override
  protected boolean supportsEditing() {
    return false;
  }

  @Override
  public BranchGroup createBranchGroup(AppearanceProvider cursor) {
    return super.createBranchGroup(cursor);
  }

  public void reset(boolean removeFiles) {
    // we need this info after the removal
    long points = numPoints;
    workFile = null;
    if (importTask != null) {
      if (importTask.getLevel() != null) {
        // Finishes the loaded level before the task is dropped.
        importTask.getLevel().finish();
      }
    }
    importTask = null;
    numPoints = 0;
    // do not erase the imported file!
    if (cacheDirName != null) {
      Path p = Paths.get(getContext().getProjectDirectory(),
          cacheDirName);
      try {
        FileUtils2.delete(p);
      } catch (Exception e) {
        Log.logger.error(CollectionUtils.format(STRINGS[29], new Object[]{getId(), p}));
        // do not throw exception.
        Log.logger.error(Log.stackTrace(e));
      }
    }
    cacheDirName = null;

    // restore the layer filters without the cache
    rebuildLayerFilters();

    AppContext6 cp = getContext();
    Archive archive = cp != null ? cp.getArchive() : null;
    // With no context or archive the segment list is just cleared, because rebuildSegments treats
    // a null list as empty.
    List<PatchEntry> layers = archive != null ? archive.getLayerModel().getEntries() : null;
    // this will reset the segments from the layer
    rebuildSegments(layers);
    // rebuild our patch from the layerModel
    rebuildFromLayer();
    // preferImported is forced to true, and a PREFER_IMPORTED event with the old value is fired
    // only when that changes it.
    boolean storedPref = preferImported;
    preferImported = true;
    invalidate();
    if (removeFiles) {
      applyChange(ChangeType.RECALCULATE_SHAPE, false);
    }
    // Events carry the previous values: the point count read at the start and the previous
    // imported file.
    fireChange(PropertyKey3.NUM_POINTS, points);
    Path oldPath = this.importedFile;
    importedFile = null;
    if (importedFile != oldPath) {
      fireChange(PropertyKey3.IMPORTED_FILE, oldPath);
    }
    if (preferImported != storedPref) {
      fireChange(PropertyKey3.PREFER_IMPORTED, storedPref);
    }
  }


  private void finishImport(Path inputPath, boolean append,
      Log2 progressLog, long oldNumPoints) {
    // Blocks until the cache level is loaded, so numPoints is already updated when the NUM_POINTS
    // event fires with the old count.
    loadWorkFile(true);
    setModified(false);
    progressLog.setProgress(100f);
    progressLog.setMessage(Messages.get(STRINGS[47],
        FileUtils2.compactPath(inputPath, 40)));
    boolean storedPref = this.preferImported;
    // A finished import always prefers the imported cache; the events that follow carry the
    // previous values.
    preferImported = true;
    fireChange(PropertyKey3.NUM_POINTS, oldNumPoints);
    Path oldImportedFile = this.importedFile;
    importedFile = inputPath;
    fireChange(PropertyKey3.IMPORTED_FILE, oldImportedFile);
    fireChange(PropertyKey3.PREFER_IMPORTED, storedPref);
    fireChange(BASE_SOLID_SELECT, true);
  }

  public boolean importFromPath(Path inputPath,
      ReportingWorker task, boolean appendToFile) {
    // The progress reporting parts are optional: a null task means no worker progress and no
    // status bar.
    if (task != null) {
      task.updateProgress(0f);
    }
    StatusProgressPanel progressBar = task != null ? task.getStatusPanel() : null;
    boolean success = false;
    // try to guess the file format from the extension
    DefaultFileExtension f = FileUtils2.getExtension(inputPath);
    Object abstractFormat = Classifier.CLOUD.getFormat(f);
    if (abstractFormat instanceof FileFormat) {
      FileFormat format = (FileFormat) abstractFormat;
      ComponentFactory2 messages = AppContext3.getInstance().getMessages();
      final Log2 progressLog
          = (Log2) messages.show(
          new Object[]{Messages.get(STRINGS[30], new Object[0]), 0});
      progressLog.setTitle(Messages.get(STRINGS[21], new Object[0]));
      final Log2 logBridge = progressLog;
      if (progressBar != null) {

        progressBar.start(true, true, true,
            Messages.get(STRINGS[36], new Object[0]), 0);
        progressBar.setAction(new ImportProgressListener(this, "",
            task));
      }
      long oldNumPoints = numPoints;
      // Only PTS, XYZ and E57 are imported; every other format leaves success false and falls
      // through to the reset below.
      switch (format) {
        case PTS:
        case XYZ:
        case E57: {
          if (this.layerModel != null) {
            if (layerModel.getArchive() != null) {
              // A cache already open in the layer's archive is finished before its files are
              // replaced.
              if (workFile != null) {
                // we cannot have the archive running the file at this point
                Log.logger.error(STRINGS[33]);
                layerModel.getArchive().finish();
              }
            }
          }
          workFile = null;
          importTask = null;
          numPoints = 0;
          // The cache directory is named after the object id, so each cloud gets its own folder
          // under the project directory.
          cacheDirName = String.valueOf(getId());
          if (this.layerModel != null) {
            this.layerModel.setArchive(
                this.resolveArchive());
          }
          Path outputDir = Paths.get(getContext().getProjectDirectory(),
              cacheDirName, STRINGS[10]);
          workFile = Paths.get(getContext().getProjectDirectory(),
              cacheDirName, cacheFileName);
          // delete all relevant files
          FileUtils2.prepare(outputDir);
          FileUtils2.prepare(workFile);
          FileUtils2.delete(outputDir);
          FileUtils2.delete(workFile);
          // Points are clipped to the bounding solid's box; boundingSolid must be non-null here.
          // The intermediate directory is removed afterwards, whether or not loading succeeded.
          success = PointCloudImporter.loadFile(inputPath, format, outputDir, workFile, boundingSolid.getBoundingBox(), task, 100, progressLog);
          // delete the intermediate directory again
          FileUtils2.delete(outputDir);
          break;
        }
        default: {
          break;
        }
      }
      if (success) {
        finishImport(inputPath, appendToFile, logBridge, oldNumPoints);
      } else {
        // A failed import clears all cache state, including the directory name set above.
        workFile = null;
        importTask = null;
        numPoints = 0;
        cacheDirName = null;
      }
      messages.close(progressLog);
      if (task != null && success) {
        int max = Math.min(100, 100);
        task.updateProgress((float) max);
        progressLog.setProgress((float) max);
      }
      if (progressBar != null) {
        progressBar.setActive(false);
      }
      return success;
    } else {
      return false;
    }
  }

  private void loadWorkFile(boolean wait) {
    if (workFile == null) {
      return;
    }
    importTask = null;
    Log.logger.info(STRINGS[39]);
    try {
      // A missing file is logged at info level and leaves importTask null; errors while opening
      // are logged and swallowed.
      boolean exists = workFile.toFile().exists();
      if (exists) {
        try {
          LevelSettings task
              = new LevelSettings(resources, null,
              workFile);
          if (!task.isLoaded()) {
            // The callback sets importTask once the level has loaded; when wait is true,
            // future.get() blocks this thread until then.
            CompletableFuture<?> future = task.then(this::onLevelLoaded);
            if (wait) {
              // wait until loading has finished
              future.get();
            }
          }
          return;
        } catch (Exception e) {
          Log.logger.error(STRINGS[22]);
          Log.logger.error(Log.stackTrace(e));
          return;
        }
      }
      Log.logger.info(STRINGS[15] + workFile);
    } catch (Exception e) {
      Log.logger.error(STRINGS[7] + workFile);
    }
  }

  /**
   * Called when the cache of the work file has been loaded.
   */
  private boolean onLevelLoaded(LevelSettings task) {
    importTask = task;
    // A null task or level gives zero points and a null archive for the layer model.
    Archive archive = importTask != null ? importTask.getLevel() : null;
    this.numPoints = archive != null ? archive.getStatistics().getPointCount() : 0;
    this.getLayerModel().setArchive(archive);
    this.rebuildFromLayer();
    invalidate();
    return true;
  }

  public boolean isShown() {
    return this.shown;
  }

  @Override
  public void onUpdate(boolean selected) {
    super.onUpdate(selected);
    // Adds or removes the combined selection to match the current shown flag each time the object
    // updates.
    updateSelectionFilter(this.shown);
  }

  @Override
  public void detach(boolean remove) {
    // shown is cleared before the parent detach so the combined selection is taken out of the
    // selection group first.
    this.shown = false;
    updateSelectionFilter(this.shown);
    super.detach(remove);
  }

  
  /**
   * Returns the bounding shape without the segments. The result is kept
   * after the first call.
   */
  public final PatchRegion getCombinedSelection() {
    if (combinedSelection != null) {
      return combinedSelection;
    }
    // Starts from the bounding solid and keeps only the part outside every segment: bounds ∩
    // complement(union of segments). A single segment is used directly without a union.
    combinedSelection = boundingSolid;
    if (!CollectionUtils.isEmpty(segments)) {
        PatchRegion combined = null;
        if (segments.size() > 1) {
          PatchRegion[] locators = segments.toArray(new PatchRegion[segments.size()]);
          combined = PatchRegion.combine(SetOperation.UNION, locators);
        } else {
          combined = segments.get(0);
        }
          combinedSelection = PatchRegion.combine(SetOperation.INTERSECTION, new PatchRegion[]{combinedSelection, PatchRegion.complement(combined)});
    }
    return combinedSelection;
  }

  public void updateSelectionFilter(boolean isolated) {
    SelectionGroup selectionGroup = LayerModel.getSelectionGroup();
    if (selectionGroup == null) {
      return;
    }
    PatchRegion selectionTree = getCombinedSelection();
    // The combined selection is added with EXCLUDE scope in the object's context when the flag is
    // true and removed from the group when it is false.
    if (isolated) {
      selectionGroup.addItemWithScope(selectionTree, this.getContext(), Isolation.EXCLUDE);
    } else {
      selectionGroup.remove(selectionTree);
    }
  }

  @Override
  public Visibility getPropertyState(PropertyKey legend, Object value) {
    // Keys that are not standard point cloud keys go to the parent class.
    PropertyKey3.Standard property
        = legend.as(PropertyKey3.Standard.class);
    if (property == null) {
      return super.getPropertyState(legend, value);
    }
    switch (property) {
      case EXTRACT: {
        // EXTRACT follows the action state, the file and point count are always read-only, and
        // every other standard key depends only on the lock.
        return getActionState();
      }
      case IMPORTED_FILE:
      case NUM_POINTS: {
        return Visibility.READ_ONLY;
      }
      default: {
        return isLocked()
            ? Visibility.READ_ONLY
            : Visibility.ENABLED;
      }
    }
  }

  @Override
  public boolean setProperty(PropertyKey attribute, Object value, boolean redraw) {
    PropertyKey3.Standard property
        = attribute.as(
        PropertyKey3.Standard.class);
    if (property == null) {
      return super.setProperty(attribute, value, redraw);
    }
    // The old value is read before any change so notifyChange gets the previous value.
    Object scope = getProperty(attribute);
    switch (property) {
      // Action keys and the point count cannot be set; false means no change was made and no event
      // fires.
      case EXTRACT:
      case IMPORT:
      case CLEAR:
      case NUM_POINTS: {
        return false;
      }
      case IMPORTED_FILE: {
        // Accepts a Path or a String path; any other type is refused.
        if (value instanceof Path) {
          importedFile = (Path) value;
        } else if (value instanceof String) {
          importedFile = Paths.get((String) value);
        } else {
          return false;
        }
        break;
      }
      case HIDE_SOURCE_POINTS: {
        if (value instanceof Boolean) {
          // Updates the selection group straight away with the new flag.
          shown = (Boolean) value;
          updateSelectionFilter(shown);
        } else {
          return false;
        }
        break;
      }
      case PREFER_IMPORTED: {
        if (value instanceof Boolean) {
          // The redraw flag is passed through as the second argument of setPreferImported.
          setPreferImported(((Boolean) value), redraw);
        } else {
          return false;
        }
        break;
      }
      default: {
        // help in tracing bugs
        Log.logger.error(
            STRINGS[27]
                + getClass().getSimpleName()
                + STRINGS[35]
                + attribute + "");
        return false;
      }
    }
    notifyChange(attribute, scope, true, redraw, redraw);
    return true;
  }

  @Override
  public Object getProperty(PropertyKey key) {
    PropertyKey3.Standard property
        = key.as(
        PropertyKey3.Standard.class);
    if (property == null) {
      return super.getProperty(key);
    }
    switch (property) {
      // Action keys have no value to report.
      case EXTRACT:
      case IMPORT:
      case CLEAR: {
        return null;
      }
      case IMPORTED_FILE: {
        // The file is returned as a string, matching the String form that setProperty accepts.
        return hasImportedFile()
            ? importedFile.toString()
            : null;
      }
      case HIDE_SOURCE_POINTS: {
        return isShown();
      }
      case PREFER_IMPORTED: {
        return preferImported;
      }
      case NUM_POINTS: {
        return getNumPoints();
      }
      default: {
        Log.logger.error(STRINGS[18]
            + getClass().getSimpleName()
            + STRINGS[28]
            + key + "");
        return null;
      }
    }
  }

  @Override
  public Messages getLabel() {
    return new Messages(STRINGS[37], getName());
  }

  @Override
  public String getTypeName() {
    return STRINGS[5];
  }

  /**
   * Writes properties to a data output stream.
   */
  @Override
  public void writeData(@NonNull FormatOptions options) {
    try {
      // The layout is placement matrix, point size, bounding-box flag plus box, imported-file flag
      // plus UTF path, segment count, then each segment; readData reads these back in the same
      // order.
      DataOutputStream dos = options.getOutput();
      AngleConverter.write(getPlacement(), dos);
      dos.writeFloat(getPointSize());
      boolean hasBB = boundingSolid != null;
      // A boolean flag comes before each optional part so the reader knows whether to expect it.
      dos.writeBoolean(hasBB);
      if (boundingSolid != null) {
        boundingSolid.writeTo(options);
      }
      dos.writeBoolean(hasImportedFile());
      if (hasImportedFile()) {
        dos.writeUTF(importedFile.toString());
      }
      int size = CollectionUtils.isEmpty(segments)
          ? 0
          : segments.size();
      dos.writeInt(size);
      if (!CollectionUtils.isEmpty(segments)) {
        for (BaseSolid current : segments) {
          if (current != null) {
            current.writeTo(options);
          }
        }
      }
    } catch (Exception exception) {
      // Write errors are logged rather than thrown, so a failing stream can leave partial data.
      Log.logger.error(
          STRINGS[31]
              + Log.stackTrace(exception));
    }
  }

  /**
   * Reads data from the input stream.
   */
  @Override
  public boolean readData(DataInputStream dis,
      String version, String path) {
    if (segments == null) {
      segments = new ArrayList<>();
    }
    segments.clear();
    BaseSolid currentBaseSolid;
    try {
      // A null matrix from the stream leaves the current placement unchanged.
      Matrix4 m = AngleConverter.read(dis, false);
      if (m != null) {
        setMatrix(m);
      }
      setPointSize(dis.readFloat(), false);
      boundingSolid = null;
      boolean hasBB = dis.readBoolean();
      if (hasBB) {
        boundingSolid = ResourceFactory.read(dis, this.resources, version, path, null);
        // The bounding solid is attached to the same parent node before it is finished.
        boundingSolid.setParent(getParentNode(), false, false);
        boundingSolid.finish();
      }
      if (dis.readBoolean()) {
        // The imported file keeps its old value when the flag is false, because it is not cleared
        // before reading.
        importedFile = Paths.get(dis.readUTF());
      }
      int segmentsSize = dis.readInt();
      // Exactly the stored count of solids is read; any that come back null are skipped rather
      // than added.
      for (int i = 0; i < segmentsSize; i++) {
        currentBaseSolid = ResourceFactory.read(dis, this.resources, version, path, null);
        if (currentBaseSolid != null) {
          currentBaseSolid.finish();
          segments.add(currentBaseSolid);
        }
      }
      // Rebuilds the layer state and selection from the restored fields; any read error returns
      // false after logging.
      rebuildFromLayer();
      onUpdate(true);
      return true;
    } catch (Exception ex) {
      Log.logger.error(STRINGS[48] + ex.toString());
      Log.logger.error(Log.stackTrace(ex));
      return false;
    }
  }

  /**
   * Rebuilds the segments from the layer model of the context when they are
   * missing and refreshes the layer filters.
   */
  @Override
  public void rebuildFromLayer() {
    super.rebuildFromLayer();
    // Segments are taken from the context's layer entries only when none exist yet and a bounding
    // solid is set.
    if (segments == null) {
      if (boundingSolid != null) {
        if (segments == null) {
          segments = new ArrayList<>();
        }
        segments.clear();

        AppContext6 cp = getContext();
        if (cp != null) {
          Archive archive = getContext() == null ? null : getContext().getArchive();
          LayerModel lm = archive != null ? archive.getLayerModel() : null;
          // When there is no layer model or it has no entries, the method returns before
          // rebuildLayerFilters, leaving segments empty.
          if (lm == null) {
            // the world's structure model has not yet been initialized
            return;
          }
          List<PatchEntry> layerShapes = lm.getEntries();
          if (CollectionUtils.isEmpty(layerShapes)) {
            // no shape layers to segment the point cloud
            return;
          }
          List<PatchEntry> toInclude = new ArrayList<>();
          for (PatchEntry lv : layerShapes) {
            // skip the bounding shape itself
            if (lv.getShape() == boundingSolid) {
              continue;
            }
            toInclude.add(lv);
          }
          rebuildSegments(toInclude);
          combinedSelection = getCombinedSelection();
        }
      }
    }
    // Runs whenever the early returns above are not taken, including when segments already
    // existed.
    rebuildLayerFilters();
  }

  /**
   * The cloud cannot be edited, moved, scaled, rotated or mirrored through the generic object
   * tools.
   */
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
    // Visibility follows the application's show-point-clouds setting, falling back to false when
    // the query has nothing to ask.
    return AppContext3.query(o -> o.isShowingPointClouds(), Boolean.valueOf(false));
  }

  @Override
  public boolean isRotatable() {
    return false;
  }

  @Override
  public int getDimensionCount() {
    return 3;
  }

  @Override
  public boolean writeHalfSize(ByteBuffer buffer) {
    // Writes three floats, half the width, height and depth; for example a 4 x 2 x 6 box writes
    // 2.0, 1.0 and 3.0.
    buffer.putFloat((float) dimensions.getWidth() / 2.0F).putFloat((float) dimensions.getHeight() / 2.0F).putFloat((float) dimensions.getDepth() / 2.0F);
    return true;
  }

  @Override
  public boolean isMirrorable() {
    return false;
  }

  /**
   * The cloud has no mesh: all element counts are zero, and mesh creation, vertex lookup and pick
   * tests return null or false.
   */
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
  public MeshData createMesh(boolean smooth, boolean closed, double tolerance, int resolution,
      double angle, boolean flip, boolean cache) {
    return null;
  }

  @Override
  public boolean hasMesh() {
    return false;
  }

  @Override
  public boolean intersects(PickRay pick, AppearanceProvider cursor) {
    return false;
  }

  @Override
  public Point3f getVertex(int index, boolean world) {
    return null;
  }

  @Override
  public int getChildCount() {
    return 0;
  }
}
