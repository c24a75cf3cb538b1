package unnamed;

import app.image.TemplateMethod;
import geometry2.Point3;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class Config extends ListItem
{
	// the model as a view with this configuration shows it: locked as asked, its hidden and enabled states, scale and
	// reference point kept with its settings (GUESS: the keys)
	public Document3 apply(Document3 model, boolean hidden, double scale, geometry.Geometry2 reference, boolean locked,
			boolean enabled) {
		model.setLocked(locked);
		model.setProperty("hidden", hidden, false);
		model.setProperty("enabled", enabled, false);
		model.setProperty("scale", scale, false);
		model.setProperty("reference", reference, false);
		return model;
	}

	// GUESS: the configuration's number (a target group compares its group id with it); none set yet
	private int id;

	public int getId() {
		return id;
	}

	// whether the screen point lies on a popup menu being shown (GUESS: a table's hover popup)
	public static boolean hitTest(int x, int y) {
		for (javax.swing.MenuElement element : javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()) {
			java.awt.Component c = element.getComponent();
			if (c instanceof javax.swing.JPopupMenu && c.isShowing()
					&& new java.awt.Rectangle(c.getLocationOnScreen(), c.getSize()).contains(x, y))
				return true;
		}
		return false;
	}

	public static final float COARSE_TOLERANCE = 0.003f;
	public static final float FINE_TOLERANCE = 0.001f;
	public static boolean PREFER_VSYNC = true;
	private static final int DEFAULT_LIMIT = 2500;
	public Path workDir = Paths.get( DEFAULT_PATH );
	public int threadCount;
	public String label;
	public float coarseTolerance;
	public float fineTolerance;
	public int maxDepth;
	public int minDepth;
	public int minCount;
	public boolean parallel;
	public int threads;
	public int pointLimit = DEFAULT_LIMIT;
	public Path outputPath;
	// the volume the octree spans; undefined, it is taken from the source files
	public BoundingBox volumeSpec;
	public int batchSize = 500;
	public Predicate<IndexedPoint> validator = null;
	public int chunkCapacity = 50 * 4;
	public boolean verbose = true;
	public BlockSizeSource index;
	public PointLayout dataSource;
	public List<AssetLoader> entries;
	public short code = 0;
	public EncodeMode status = EncodeMode.UNDEFINED;
	public Date timestamp = null;
	public boolean debug = true;
	public boolean skipErrors = true;
	public long maxBytes = 2L * 1024 * 1024 * 1024;
	public long chunkBytes = 5L * 1024 * 1024;
	public Consumer<String> progressListener = s -> {};
	public String title;
	public Point3 origin;
	public double scale;
	private static final String DEFAULT_PATH = decode( "".toCharArray() );

	public BoundingBox grid;

	private final Map<String, Integer> aliases = new HashMap<>();

	// the folder the session's files are kept in: the work folder
	public Path getDirectory() { return workDir; }

	public Integer addAlias(String name, int value) { return !CollectionUtils.isEmpty( name ) ? aliases.put( name.toLowerCase(), value ) : null; }

	public int lookupByPrefix(String x)
	{
		boolean ready = Flags2.ready;

		if ( !CollectionUtils.isEmpty( x ) )
		{
			Iterator<Map.Entry<String, Integer>> iterator = aliases.entrySet().iterator();

			// With the flag set, the first entry is taken without asking hasNext
			for ( boolean skipCheck = ready; skipCheck || iterator.hasNext(); skipCheck = false )
			{
				Map.Entry<String, Integer> entry = iterator.next();

				if ( x.toLowerCase().startsWith( entry.getKey() ) ) return entry.getValue();
			}
		}

		return defaultValue;
	}

	private int defaultValue;
	public int getDefaultValue() { return defaultValue; }
	public void setDefaultValue(int value) { defaultValue = value; }
	public QualityFilter pointFilter = TemplateMethod.octreeFilterPointQuality;

	// the project file a chosen path stands for (ProjectDialog): a folder's default project file inside it, a file itself;
	// create makes the folder when it is not there yet (GUESS of the flag)
	public static java.io.File resolveFile(java.io.File file, boolean create)
	{
		if (file == null)
			return null;
		if (create && !file.exists())
			file.mkdirs();
		return file.isDirectory() ? new java.io.File(file, Project3.DEFAULT_FILE_NAME) : file;
	}

	// the configuration made last, the one a run in progress uses (GUESS: each new configuration becomes it)
	private static Config current;

	{
		current = this;
	}

	public static Config getCurrent()
	{
		return current;
	}

	public static Config createDefault()
	{
		Config object = new Config();

		object.entries = null;
		object.workDir = null;
		object.title = "";
		object.outputPath = null;
		object.origin = new Point3( 0.0, 0.0 );
		object.scale = 0.0;

		object.coarseTolerance = COARSE_TOLERANCE;
		object.fineTolerance = FINE_TOLERANCE;
		object.maxDepth = 4;
		object.minDepth = 2;
		object.minCount = 1;
		object.parallel = true;
		object.batchSize = 200;
		object.chunkCapacity = 128;
		object.verbose = true;

		object.threads = Runtime.getRuntime().availableProcessors() - 2;
		object.validator = point -> point.getIndex() != -1;

		object.mode = PixelFormat.DEFAULT;

		object.dataSource = PointFormats.createLayoutWithDefaults( true, 0, false, 4 );
		object.index = Filter2.createSources( object.dataSource, 0, PointFormats.octreeClass )[ 0 ];

		object.code = 0;
		object.status = EncodeMode.UNDEFINED;
		var required = Flags2.isActive();

		object.timestamp = new Date();
		object.debug = false;
		object.skipErrors = false;

		object.maxBytes = 2L * 1024 * 1024 * 1024;

		if ( !required ) Tools.log( "" );

		return object;
	}

	public void setDataSource(PointLayout source) { dataSource = source; index = Filter2.createSources( dataSource, 0, PointFormats.octreeClass )[ 0 ]; }

	public PixelFormat mode = PixelFormat.DEFAULT;

	// Reverses the XOR masking of a stored string literal
	private static String decode(char[] chars)
	{
		int[] mask = { 51, 66, 61, 94, 4, 63, 28 };

		for ( int i = 0; i < chars.length; i++ ) chars[ i ] ^= 33 ^ mask[ i % 7 ];

		return new String( chars ).intern();
	}
}
