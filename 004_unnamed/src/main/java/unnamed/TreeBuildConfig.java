package unnamed;

import app.core.ProgressListener;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The settings of one tree build (TreeBuildJob): where the points come from and go to, how the tree is cut
 * and how many threads build it.
 */
public class TreeBuildConfig {
  public List<RawFileEntry> inputFiles;
  public Path inputPath;
  public Path outputDir;
  // the bounds of the input when known beforehand (else worked out from the files), the largest file written
  public Body bounds;
  /**
   * Defaults to Long.MAX_VALUE, the largest value a long can hold.
   */
  public long maxFileBytes = Long.MAX_VALUE;
  // the data set the tiles come from, the handler they are given to and how many go into one file (one each unless set)
  public Dataset<?> dataset;
  public Object handler;
  public int blockSize = 1;
  public List<ControlFlags> controlFlags;
  public String namePrefix;
  public Point2 origin;
  public double spacing;
  public ScanMode pointMode;
  public ProgressListener pointQuality;
  public float resolution;
  public float epsilon;
  public int leafCapacity;
  public int splitDepth;
  public int fanout;
  public boolean concatenate;
  public int minSize;
  public int maxDepth;
  public boolean verbose;
  public int threads;
  public Predicate<Element3> filter;
  public ExportMode exportMode;
  // the record layout the points are read into: their three coordinates as doubles (as BatchScheduler writes them); the
  // tree's data file is the point-cloud format's second file, beside the data set's own
  public Element format = new Element() {
    @Override
    public int entrySize() {
      // Each record is 3 × 8 = 24 bytes.
      return 3 * Double.BYTES;
    }

    @Override
    public Naming naming() {
      // The name is looked up each time the naming is asked for, not when the config is made.
      return () -> NameTable.FORMAT_POINT_CLOUD_DEFAULT.nameAt(1);
    }
  };
  /**
   * The time the config was created, which can be earlier than the start of the build.
   */
  public Date startedAt = new Date();
  /**
   * The default listener drops every message, so the field is never null unless set to null.
   */
  public Consumer<String> listener = s -> {};

  private int depth;

  public void setDepth(int depth) {
    this.depth = depth;
  }
}
