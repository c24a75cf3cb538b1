/*
 * Holds mutable reconstruction options as public fields, and createDefault builds a fully
 * populated instance. The grid field is built from tree; setTree rebuilds it, but assigning tree
 * directly leaves grid stale. Keyword levels map lower-cased label prefixes to a depth, and
 * keywordLevelFor falls back to fanout when no prefix matches. Field initializers and
 * createDefault give different values for several fields, so the defaults depend on how the
 * instance was created.
 */
package unnamed;

import app.image.ExportMode;
import app.image.FileFormat;
import app.image.TemplateMethod;
import geom.Point3;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class ReconstructionSettings
{
    /**
     * These are 0.003 and 0.001. createDefault copies them into thresholdHigh and thresholdLow,
     * while a plain constructor leaves both at 0.
     */
    public static final float DEFAULT_THRESHOLD_HIGH = 3 / 1000f;
    public static final float DEFAULT_THRESHOLD_LOW = 1 / 1000f;
    private static final int defaultMaxPoints = 2500;

    /**
     * Static fields are initialized before any instance exists, so baseDirectory is already set
     * here even though it is declared below; createDefault later sets this field to null.
     */
    public Path inputPath = Paths.get(baseDirectory);
    public int depth;

    public String name;
    public List<ResourceLoader> sources;
    public String label;

    public Point3 origin;

    public int getFanout() {
        return fanout;
    }

    public void setFanout(int c)
    {
        fanout = c;
    }
    /**
     * Value keywordLevelFor returns when no keyword matches; it is 0 unless set.
     */
    private int fanout;
    private final Map<String, Integer> keywordLevels = new HashMap<>();

    public Transform progressSink;
    public double scale;

    /**
     * Stores the keyword lower-cased and returns the previous depth for it. It returns null when
     * there was none, or when CollectionUtil.isNullOrEmpty rejects the keyword.
     */
    public Integer putKeywordLevel(String keyword, int depth)
    {
        if(!CollectionUtil.isNullOrEmpty(keyword)) {
            return keywordLevels.put(keyword.toLowerCase(), depth);
        }
        return null;
    }

    /**
     * Matches stored keywords as case-insensitive prefixes of the label. HashMap order is
     * unspecified, so when several keywords match, the depth returned is not fixed; for example,
     * both "ab" and "abc" match "abcd".
     */
    public int keywordLevelFor(String label)
    {
        if(!CollectionUtil.isNullOrEmpty(label)){
            for(Map.Entry<String, Integer> e : keywordLevels.entrySet()){
                if(label.toLowerCase().startsWith(e.getKey())){
                    return e.getValue();
                }
            }
        }
        return fanout;
    }
    public QualityFilter octreeFilter = TemplateMethod.octreeFilterPointQuality;
    public FileFormat sampler = ExportMode.DEFAULT;
    public float thresholdHigh;
    public float thresholdLow;
    public int minDepth;
    public int samplesPerVoxel;
    public int minNeighbors;
    public boolean normalsEnabled;
    public int threadCount;

    public int maxPoints = defaultMaxPoints;
    public Path outputPath;
    /**
     * createDefault changes this to 200 and blockSize from 200 to 128.
     */
    public int batchSize = 500;
    public Predicate<ScanPoint> pointFilter = null;
    public int blockSize = 200;
    public boolean verbose = true;

    public LayoutDocument grid;

    public RecordSet tree;
    public short flags = 0;

    public Mode state = Mode.UNDEFINED;

    public Date timestamp = null;

    /**
     * Starts from the field initializers and overrides most of them; maxPoints, chunkBytes and
     * messageSink keep their initializer values.
     */
    public static ReconstructionSettings createDefault()
    {
        final ReconstructionSettings settings = new ReconstructionSettings();
        final int[] catalogFlags;

        settings.sources = null;
        settings.inputPath = null;
        settings.label = "";
        settings.outputPath = null;
        settings.origin = new Point3(0.0, 0.0);
        settings.scale = 0.0d;
        settings.thresholdHigh = DEFAULT_THRESHOLD_HIGH;
        settings.thresholdLow = DEFAULT_THRESHOLD_LOW;
        settings.minDepth = 4;
        // Fetched early, but its result is only checked for null at the end.
        catalogFlags = Catalog.getFlags();
        settings.samplesPerVoxel = 2;
        settings.minNeighbors = 1;
        settings.normalsEnabled = true;
        settings.batchSize = 200;
        settings.blockSize = 128;
        settings.verbose = true;
        // Leaves two processors free; on machines with two or fewer processors this gives zero or
        // a negative count.
        settings.threadCount = Runtime.getRuntime().availableProcessors() - 2;
        // Keeps only points whose id is not -1.
        settings.pointFilter = (final ScanPoint pt) -> pt.getId() != -1;
        settings.sampler = ExportMode.DEFAULT;

        // grid is rebuilt from the new tree on the next line, the same way setTree does it.
        settings.tree = VertexFormats.createLayout(true, 0, false, 4);
        // Only the first entity returned is kept.
        settings.grid = PointCloudDocument.buildEntities(settings.tree, 0, VertexFormats.providerClass)[0];
        settings.flags = 0;
        settings.state = Mode.UNDEFINED;
        settings.timestamp = new Date();
        settings.cropEnabled = false;
        settings.extrapolate = false;
        // 2^31 bytes, which is 2 GiB.
        settings.maxMemoryBytes = 2147483648L;
        if (catalogFlags == null)
        {
            Checks.check(!Checks.isInteractive());
        }

        return settings;
    }

    /**
     * Use this rather than assigning tree, so grid stays built from the current tree.
     */
    public void setTree(RecordSet tree)
    {
        this.tree = tree;
        grid = PointCloudDocument.buildEntities(this.tree, 0, VertexFormats.providerClass)[0];
    }

    /**
     * True by initializer, but createDefault sets both this and extrapolate to false.
     */
    public boolean cropEnabled = true;
    public boolean extrapolate = true;
    public long maxMemoryBytes = 2147483648L;
    /**
     * 5 MiB, that is 5 × 1048576 bytes.
     */
    public long chunkBytes = 5242880L;
    /**
     * A no-op by default, so messages are dropped unless it is replaced.
     */
    public Consumer<String> messageSink = (msg) -> {};

    private static final String baseDirectory = decode("");

    // XOR-decodes an embedded string
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            final int key;
            switch (i % 7)
            {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 12;
                    break;
                case 4:
                    key = 122;
                    break;
                case 5:
                    key = 5;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (80 ^ key));
        }
        return new String(chars).intern();
    }
}
