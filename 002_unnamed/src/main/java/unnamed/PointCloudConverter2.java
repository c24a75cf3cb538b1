package unnamed;

import annotations.NonNull;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

public class PointCloudConverter2 {

  protected static final Path defaultInputDir;
  protected static final Path defaultOutputDir;
  /**
   * 100 * 1024 * 1024 * 4 = 419,430,400 bytes, a fixed 400 MiB reserve on top of the structure
   * size.
   */
  protected static final long MIN_FREE_SPACE_BYTES = (long)100 * 1024 * 1024 * 4;
  protected Archive project;
  protected Loader2<PointCloudImporter> sourceDataset;
  protected Loader2<PointCloudImporter> targetDataset;
  protected SeekableOutput workspace;
  protected DataOutputStream output;
  @Deprecated
  protected PrintWriter legacyWriter;
  long totalWork = 0L;
  Consumer<Float> progressCallback = (p) -> {};
  /**
   * Replaced in initialize; a null log callback there means System.out instead.
   */
  Consumer<String> logCallback = Log.logger::debug;
  private long startTime;

  public long getStartTime() {
    return this.startTime;
  }

  /**
   * This is what the target dataset last recorded; runTraversal sets it as a percentage after each
   * pass.
   */
  public float getProgress() {
    return this.targetDataset.getProgress();
  }

  private boolean running = false;
  /**
   * Filled by the static block at the end of the class, which runs before main or any constructor.
   */
  private static final String[] strings;

  public boolean isRunning() {
    return this.running;
  }

  /**
   * checkOutputDirectory must run first: it sets project, which createDerivedDataset reads for
   * bounds and point layout.
   */
  public PointCloudConverter2(Loader2<? extends Archive> source, Path outputPath) throws IOException {
    if (source.elementType == PointCloudImporter.class) {
      this.sourceDataset = (Loader2)source;
    }

    this.checkOutputDirectory(source.getArchive(), outputPath);
    this.targetDataset = this.createDerivedDataset(outputPath, this.sourceDataset);
  }

  /**
   * The target's own directory is checked for space, and prepare runs only once project is set.
   */
  public PointCloudConverter2(Loader2<PointCloudImporter> target, Archive source) throws IOException {
    this.checkOutputDirectory(source, target.getDirectory());
    this.targetDataset = target;
    this.targetDataset.prepare();
  }

  /**
   * Also sets project for the rest of the class. Free space is read on the root of outputPath.
   */
  private void checkOutputDirectory(@NonNull Archive source, Path outputPath) throws IOException {
    this.project = source;
    Anchor grid = this.project.getGrid();
    long freeSpace = outputPath.getRoot().toFile().getFreeSpace();
    File outputDir = outputPath.toFile();
    // A missing directory is created; failing that is an IOException, and an existing
    // non-directory an IllegalArgumentException.
    if (!outputDir.exists() && !outputDir.mkdirs()) {
      throw new IOException(strings[11] + outputDir);
    } else if (!outputDir.isDirectory()) {
      throw new IllegalArgumentException(strings[6]);
    } else {
      // Example: 1,000 nodes of 1,000,000 bytes need 1.01e9 + 419,430,400 = 1,429,430,400 bytes
      // free; the float holds this only to about 7 digits.
      long structureBytes = grid.getNodeCount() * grid.getNodeSize();
      // needs the structure size plus 1% and a fixed reserve
      float requiredBytes = structureBytes * 1.01F + MIN_FREE_SPACE_BYTES;
      if (freeSpace < requiredBytes) {
        throw new IllegalArgumentException(strings[1]);
      }
    }
  }

  /**
   * Header and extent come from the source loader, bounds and point layout from project; configure
   * runs after prepare, on the extent copied in.
   */
  private Loader2<PointCloudImporter> createDerivedDataset(Path outputPath, Loader2<PointCloudImporter> sourceLoader) {
    Loader2<PointCloudImporter> loader = new Loader2(PointCloudImporter.class, null, NameTable.FORMAT_POINT_CLOUD_DEFAULT, outputPath, sourceLoader);
    loader.copyFrom(sourceLoader.getHeader());
    loader.copyFrom(sourceLoader.getExtent());
    loader.bounds = BoundingBox.from(this.project.getBounds(false));
    loader.prepare();
    loader.configure(loader.getExtent(), this.project.getPointLayout(), PointLayouts.pointType);
    return loader;
  }

  /**
   * Arguments are the input and output directories; a missing or nonexistent path falls back to
   * the defaults from the static block.
   */
  public static void main(String[] args) {
    Path inputPath = null;
    if (args.length >= 1) {
      inputPath = Paths.get(args[0]);
    }

    if (inputPath == null || !inputPath.toFile().exists()) {
      inputPath = defaultInputDir;
    }

    NameTable format = NameTable.FORMAT_POINT_CLOUD_DEFAULT;
    File[] cloudFiles = new File[]{inputPath.resolve(format.getFileName()).toFile()};
    if (cloudFiles.length != 0) {
      Log.logger.info(inputPath + strings[3]);
      Path outputPath = null;
      if (args.length >= 2) {
        outputPath = Paths.get(args[1]);
      }

      if (outputPath == null || !outputPath.toFile().exists()) {
        outputPath = defaultOutputDir;
      }

      Log.logger.info(strings[7] + outputPath);
      // Nothing is converted when the output directory cannot be prepared.
      if (FileUtils2.prepareDirectory(outputPath, true)) {
        ExportSettings2 settings = new ExportSettings2();

        try {
          Loader2<PointCloudImporter> loader = new Loader2(PointCloudImporter.class, inputPath);
          loader.load();
          (new PointCloudConverter2(loader, outputPath)).convert(settings, System.out::println);
        } catch (IOException e) {
          Log.logger.error(Log.stackTrace(e));
        }

      }
    }
  }

  /**
   * Null callbacks mean progress is dropped and log lines go to System.out.
   */
  public boolean convertWithDefaults() {
    return this.convert(null, null);
  }

  /**
   * initialize must come first: it sets the callbacks, start time and running flag that the
   * traversal uses; flush follows the last pass.
   */
  public boolean convert(Consumer<Float> progress, Consumer<String> log) {
    this.initialize(progress, log);
    this.runTraversal();
    this.project.flush();
    return true;
  }

  private void initialize(Consumer<Float> progress, Consumer<String> log) {
    Anchor grid = this.project.getGrid();
    // Example: 500 nodes times 2,000 points at the root level gives 1,000,000 units of work.
    this.totalWork = grid.getNodeCount() * this.targetDataset.getLevel(grid.getRoot()).getPointCount();
    this.progressCallback = progress == null ? (p) -> {} : progress;
    this.logCallback = log == null ? System.out::println : log;
    this.startTime = System.currentTimeMillis();
    this.running = true;
  }

  private boolean exportPointCloud() {
    File exportFile = this.targetDataset.getDirectory().resolve(strings[5]).toFile();

    try {
      this.targetDataset.write(new DataOutputStream(new FileOutputStream(exportFile)), written -> this.progressCallback.accept(100.0F));
    } catch (IOException e) {
      Log.logger.error(Log.stackTrace(e));
      return false;
    }

    try (TraversalTask exporter = new TraversalTask(this)) {
      // reports progress once per second until the export stops running
      Thread progressThread = new Thread(() -> {
        boolean active = true;
        while (active) {
          // The flag is read before reporting, so one last report still follows after running
          // turns false.
          active = this.isRunning();
          this.targetDataset.setProgress(exporter.getProgress());
          PrintStream out = System.out;
          String elapsed = TimeUtils.formatRawDuration(this.startTime);
          out.println(String.format(strings[20] + elapsed, this.targetDataset.getProgress()));

          try {
            // An interrupt is only logged and the loop goes on; only running turning false ends
            // it.
            Thread.sleep(1000L);
          } catch (InterruptedException e) {
            Log.logger.debug(Log.stackTrace(e));
          }
        }
      });
      progressThread.start();
      this.project.getGrid().traverse(TraversalOrder.LEVEL_BY_LEVEL, exporter);
      // Lets the progress thread end after its next report.
      this.running = false;
      this.targetDataset.setProgress(exporter.getProgress());
      String elapsed = TimeUtils.formatRawDuration(this.startTime);
      System.out.println(strings[2]);
      Log.logger.info(strings[10] + elapsed);
      System.out.println(strings[4]);
      System.out.println(strings[14]);
      this.project.getGrid().traverse(TraversalOrder.LEVEL_BY_LEVEL, exporter);
    } catch (IOException e) {
      Log.logger.error(Log.stackTrace(e));
    }

    return true;
  }

  /**
   * Returns false when the traversal leaves no passes, otherwise true, also after an exception,
   * which is only logged.
   */
  private boolean runTraversal() {
    String workDir = CloudProcessor.getWorkDir();

    try (TraversalTask task = new TraversalTask(this)) {
      Archive target;
      this.targetDataset.open();
      // An empty target is traversed through the project's grid, otherwise through its own
      // archive.
      if (this.targetDataset.isEmpty()) {
        target = this.project;
      } else {
        target = this.targetDataset.getArchive();
      }

      target.getGrid().traverse(TraversalOrder.DEPTH_FIRST, task);
      if (!this.targetDataset.hasPasses()) {
        return false;
      }

      // The pass count is fixed to the pass index the traversal reached.
      this.targetDataset.passCount = this.targetDataset.currentPass;
      this.logCallback.accept(strings[9] + this.targetDataset.passCount + strings[13]);
      short pass = 0;
      // when getWorkDir() returns a value, the first pass runs before the bound is checked
      boolean checkBound = workDir == null;
      while (true) {
        if (checkBound && pass >= this.targetDataset.passCount) {
          this.targetDataset.finishPasses();
          this.targetDataset.save();
          this.logCallback.accept(strings[17]);
          break;
        }

        this.logCallback.accept(strings[19] + (pass + 1) + "" + this.targetDataset.passCount);
        this.targetDataset.currentPass = pass;
        task.runPass(pass);
        // Progress after pass index p is (p + 1) / passCount * 100, e.g. index 1 of 4 passes gives
        // 50.
        this.targetDataset.setProgress((pass + 1.0F) / this.targetDataset.passCount * 100.0F);
        pass++;
        checkBound = true;
      }

      return true;
    } catch (Exception e) {
      Log.logger.error(Log.stackTrace(e));
      return true;
    } finally {
      // Cleared on every exit, return or exception, so a progress loop watching it can stop.
      this.running = false;
    }
  }

  // decodes the string table
  static {
    String[] table = new String[21];
    int tableSize = 0;
    String enc = "";
    int encSize = "".length();
    char boundary = 4;
    int pos = -1;

    outer:
    while (true) {
      int key = 52;
      pos += 1;
      String encSlice = enc.substring(pos, pos + boundary);
      int caseMode = -1;

      while (true) {
        char[] encChars = encSlice.toCharArray();
        int j = 0;
        do {
          int mask;
          switch (j % 7) {
            case 0:
              mask = 8;
              break;
            case 1:
              mask = 9;
              break;
            case 2:
              mask = 20;
              break;
            case 3:
              mask = 43;
              break;
            case 4:
              mask = 19;
              break;
            case 5:
              mask = 27;
              break;
            default:
              mask = 23;
              break;
          }

          encChars[j] = (char)(encChars[j] ^ (key ^ mask));
          j++;
        } while (j < encChars.length);

        String value = new String(encChars).intern();
        switch (caseMode) {
          case 0:
            table[tableSize++] = value;
            pos += boundary;
            if (pos < encSize) {
              boundary = enc.charAt(pos);
              break;
            }

            break outer;
          default:
            table[tableSize++] = value;
            pos += boundary;
            if (pos < encSize) {
              boundary = enc.charAt(pos);
              continue outer;
            }

            enc = "";
            encSize = "".length();
            boundary = 13;
            pos = -1;
            break;
        }

        key = 27;
        pos += 1;
        encSlice = enc.substring(pos, pos + boundary);
        caseMode = 0;
      }
    }

    // The indices used across the class refer to this 21-entry table, so the entries must keep
    // their order.
    strings = table;
    defaultInputDir = Paths.get(System.getenv(strings[16]), strings[0], strings[18]);
    defaultOutputDir = Paths.get(strings[8], strings[12], strings[15]);
  }
}
