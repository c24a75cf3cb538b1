package unnamed;

import geometry.Interval;
import app.image.ColorProfile;
import app.image.ExportMode;
import app.image.FileFormat;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Centralized configuration container.
 */

public class JobConfig {

  public static final float DEFAULT_VOXEL_SIZE = 0.003f;
  public static final float DEFAULT_TOLERANCE = 0.001f;

  private static final int DEFAULT_POINT_LIMIT = 2500;

  private static final String DEFAULT_INPUT_PATH;

  // decodes the default input path
  static {
    final char[] chars = "".toCharArray();
    int i = 0;
    do {
      final int key;
      switch (i % 7) {
        case 0: key = 122; break;
        case 1: key = 126; break;
        case 2: key = 34; break;
        case 3: key = 9; break;
        case 4: key = 21; break;
        case 5: key = 5; break;
        default: key = 116; break;
      }
      chars[i] = (char) (chars[i] ^ (21 ^ key));
      i++;
    } while (i < chars.length);
    DEFAULT_INPUT_PATH = new String(chars).intern();
  }

  public static JobConfig createDefault() {
    final JobConfig config = new JobConfig();
    config.inputs = null;
    final boolean flagged = RuntimeFlags.isEnabled();
    config.inputPath = null;
    config.label = "";
    config.tempPath = null;

    config.origin = new Interval(0.0, 0.0);

    config.offset = 0.0;

    config.voxelSize = DEFAULT_VOXEL_SIZE;
    config.tolerance = DEFAULT_TOLERANCE;

    config.maxDepth = 4;
    config.minDepth = 2;
    config.stepSize = 1;
    config.enabled = true;
    config.chunkSize = 200;
    config.batchSize = 128;
    config.skipUnused = true;
    config.threads = (Runtime.getRuntime().availableProcessors() - 2);
    config.filter  = p -> p.getIndex() != -1;
    config.sampler = ExportMode.DEFAULT;
    config.structure = PointLayouts.createLayout(true, 0, false, 4);;
    config.tree = Archive.createSizers(config.structure, 0, PointLayouts.pointType)[0];
    config.mode = 0;
    config.status = InputFormat.UNDEFINED;

    /* run time options */
    config.startTime = new Date();
    config.sortOutput = false;

    /* debug */
    config.debug = false;

    config.memoryLimit = (long) (2d*Math.pow(1024, 3)); // 2GB

    if (flagged) {
      Settings4.log("");
    }

    return config;
  }

  public String name;

  public Consumer<String> logger = s -> {};
  public boolean debug = true;
  public Date startTime = null;
  public long memoryLimit = 2147483648L;
  public long sizeLimit = 5242880L; // 5 MB
  public boolean sortOutput = true;

  public int blockSize;
  public int pointLimit = DEFAULT_POINT_LIMIT;

  public BoundingBox grid;
  public ItemSet structure;
  public BlockSizeSource tree;

  public short mode = 0;
  public InputFormat status = InputFormat.UNDEFINED;

  public String label;
  public Path inputPath = Paths.get(DEFAULT_INPUT_PATH);
  public Path tempPath;
  public int batchSize = 200;

  public int maxDepth, minDepth, stepSize;
  public Interval origin;
  public double offset;
  public float voxelSize, tolerance;
  public boolean enabled;

  public int threads;
  public int chunkSize = 500;
  public boolean skipUnused = true;

  public Predicate<IndexedPoint> filter = null;
  public List<Archive3> inputs;
  public QualityFilter qualityFilter = ColorProfile.octreeFilterPointQuality;

  public FileFormat sampler = ExportMode.DEFAULT;

  public JobConfig() {

  }

  public void setConfig(final ItemSet config) {
    this.structure = config;
    this.tree = Archive.createSizers(this.structure, 0, PointLayouts.pointType)[0];
  }

  private int level;

  public int getLevel() { return this.level; }

  public void setLevel(final int level) { this.level = level; };

  private final Map<String, Integer> prefixLevels = new HashMap<>();

  public Integer registerLevel(final String prefix, final int tier) {
    if (!TextUtils.isBlank(prefix)) {
      return this.prefixLevels.put(prefix.toLowerCase(), tier);
    }
    return null;
  }

  public int levelFor(final String label) {
    boolean skipCheck = RuntimeFlags.isEnabled();
    if (!TextUtils.isBlank(label)) {
      final Iterator<Map.Entry<String, Integer>> iterator = this.prefixLevels.entrySet().iterator();
      while (skipCheck || iterator.hasNext()) {
        skipCheck = false;
        final Map.Entry<String, Integer> entry = iterator.next();
        if (label.toLowerCase().startsWith(entry.getKey())) {
          return entry.getValue();
        }
      }
    }
    return this.level;
  }
}
