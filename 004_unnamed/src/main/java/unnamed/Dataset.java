package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import ui.Element2;

/**
 * Reads a point data set from its folder and tallies the chunks, nodes and levels the writers
 * produce; nothing here is synchronized.
 */
public class Dataset<T> {
	// the files a job keeps beside its output
	public JobFiles files = new JobFiles();
	public Object statistics;
	public Object elementClass;
	public Object ac;
	public Object body;
	/**
	 * A double, but save and flushLevels both truncate it to a whole number.
	 */
	public double levelCount;
	public double level;
	// the level being written
	public int currentLevel;
	public ClashContext context;
	public Object bounds;
	// the block file as write writes it: its layout (indexed: 1), the number of blocks, the bytes of their data, the table
	// of the blocks (code, offset and length of each) and the writer of the data
	public int writeMode;
	public static final int DEFAULT_WRITE_MODE = 1;
	public int count;
	public ByteArrayOutputStream buffer;
	public long totalSize;
	public java.util.function.LongSupplier sizeSupplier;
	public Filter2 filter;
	public float progress;
	public Element2 project;
	public Path path;
	public Object header;
	public Object attributes;
	public Dataset<Element2> rootElement;
	public List<FileEntry> items;
	// the writers' progress through a chunked output: chunks, the one being written and its file, nodes and levels written, the optional report
	public int chunkCount;
	public short chunkIndex;
	public java.io.File currentFile;
	public int nodeCount;
	public int levelsWritten;
	public PrintWriter reportWriter;
	// the streams of the chunk file being written (the tile writers open them)
	public java.io.OutputStream fileOutput;
	public DataOutputStream dataOutput;
	public Object distanceField;
	public Object transform;
	// the largest chunk the writers fill before they need a new one (no limit unless set)
	public long maxChunkBytes = Long.MAX_VALUE;
	private Object owner;
	private Object format;
	private Object config;
	private Dataset<?> source;
	private T document;
	private boolean open;
	private long time;
	private long chunkBytes;
	private final List<CachedSceneNode> pendingNodes = new ArrayList<>();
	private final List<Integer> pendingSizes = new ArrayList<>();
	private final List<Level> levelStats = new ArrayList<>();
	// the nodes read from the folder: octant digits (the root's are empty) to their point records, and the layout of the
	// records that save keeps
	private final TreeMap<String, byte[]> stored = new TreeMap<>();
	private PointLayout pointLayout;
	// the own data file of a node too big for the block file, as Cache.dataFile names it
	private static final Pattern OWN_FILE = Pattern.compile("r([0-7]*)\\.bin");

	// per-level tallies of what was written: bytes and nodes
	// the folder a job's log is written in (OctreeEncoder.appendLog takes it)
	public static class JobFiles {
		public Path log;
	}

	/**
	 * Changed only by readSaveFile and writeNode.
	 */
	public static class Level {
		private long size;
		private int nodeCount;

		public long getSize() {
			return size;
		}

		public int getNodeCount() {
			return nodeCount;
		}
	}

	/**
	 * elementClass must be a Class: create, prepare and load cast it.
	 */
	public Dataset(Class<T> elementClass, Path path) {
		this.elementClass = elementClass;
		this.path = path;
	}

	// an output data set in the given format, at the path, made from the source data set
	public Dataset(Class<T> elementClass, Object owner, Object format, Path path, Dataset<?> source) {
		this(elementClass, path);
		this.owner = owner;
		this.format = format;
		this.source = source;
	}

	// a data set a job builds from its configuration
	public Dataset(Class<T> elementClass, Object owner, Object config) {
		this(elementClass, (Path) null);
		this.owner = owner;
		this.config = config;
		// A Config points the job log at its folder; a TreeBuildConfig is handed this data set.
		if (config instanceof Config c)
			files.log = c.getDirectory();
		else if (config instanceof TreeBuildConfig c)
			c.dataset = this;
	}

	// the configuration the data set was made with (a job's settings)
	public Object getConfig() {
		return config;
	}

	public Object am() {
		return null;
	}

	public void begin() {
	}

	// the data set's open report and data output are closed (as 003 TileWriter closes the report when it is done)
	public void close() {
		// Each field is nulled after closing, so a second close does nothing; an IOException from
		// the data stream is logged, not thrown.
		if (reportWriter != null) {
			reportWriter.close();
			reportWriter = null;
		}
		if (dataOutput != null) {
			try {
				dataOutput.close();
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
			dataOutput = null;
		}
	}

	// the per-point source field of a point layout after its colours (as the legacy layout's third field); GUESS: the
	// int (the caller's bit depth) gives the field's width in bits, whole bytes, at least one
	public static void apply(PointLayout layout, int bits) {
		// Example: 16 bits give 2 bytes, 12 bits 1 byte (rounded down), 4 bits 1 byte by the lower
		// bound.
		layout.add(new Codec(FieldSemantic.SOURCE_ID, Math.max(1, bits / 8), DataType.UNSIGNED, IntRange.DEFAULT, FieldSemantic.SOURCE_ID.name()));
	}

	public static void configure(GroupList groupList, int n) {
	}

	// a new element of the data set's class (made by its no-argument constructor)
	public Object create() {
		try {
			// Any failure (no such constructor, one that cannot be reached or one that throws)
			// comes out as IllegalStateException.
			return ((Class<?>) elementClass).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// the element the data set holds: made on first use
	@SuppressWarnings("unchecked")
	public T getDocument() {
		if (document == null)
			document = (T) create();
		return document;
	}

	// takes over the source's layers or its metadata, whichever is given
	public void inherit(Object value) {
		// By identity: only the source's own attributes object counts as layers; anything else,
		// equal or not, becomes the header.
		if (source != null && value == source.attributes)
			attributes = value;
		else
			header = value;
	}

	public void finish() {
	}

	public void finishLevels() {
		flushLevels();
	}

	// the name a data set is listed under: its file's name
	public String getName() {
		return path == null ? "" : String.valueOf(path.getFileName());
	}

	public Object getAttributes() {
		return attributes;
	}

	// the data set this one is made from, whose points its tiles take
	public Dataset<?> getTileSource() {
		return source;
	}

	public Filter2 getFilter() {
		return filter;
	}

	public Object getHeader() {
		return header;
	}

	public Path getPath() {
		return path;
	}

	// the converter's running statistics: the count of points visited so far
	public void updateStatistics(long visited) {
		statistics = Long.valueOf(visited);
	}

	public float getProgress() {
		return progress;
	}

	public Element2 getProject() {
		return project;
	}

	public Dataset<Element2> getRootElement() {
		return rootElement;
	}

	// whether a level walk found levels (it sets level to their count)
	public boolean hasLevels() {
		return level > 0;
	}

	// the data set read from its folder (prepare): its octree where it keeps one (Filter2), else its document, which is
	// its project where that is an element
	@SuppressWarnings("unchecked")
	public T load() {
		// prepare returns early when there is no block file, so the save file is read here for
		// that case.
		if (path != null && blockFile() == null)
			readSaveFile();
		prepare();
		if (filter != null)
			return ((Class<?>) elementClass).isInstance(filter) ? (T) filter : null;
		T element = getDocument();
		if (element instanceof Element2 loaded)
			project = loaded;
		return element;
	}

	// the data set's file: its path, else the tree's data file in the output folder of the build configuring it, named by
	// its name prefix and its record layout (GUESS), else the output path of the encoding configuring it
	public File outputFile() {
		if (path != null)
			return path.toFile();
		if (config instanceof TreeBuildConfig c && c.outputDir != null)
			return c.outputDir.resolve((c.namePrefix != null ? c.namePrefix : "") + c.format.naming().fileName()).toFile();
		if (config instanceof Config c)
			return c.outputPath.toFile();
		// May be null.
		return currentFile;
	}

	// makes the folders an encoding's output goes into (its file's folder and the work folder), then reads the data set
	// kept in its folder: the levels and the point layout save keeps, the nodes of the block file (as write writes it)
	// with their records, and the records of the nodes kept in their own files; the octree goes to the filter (Filter2
	// data sets), the project's root (elements') or the document's scene (point cloud documents'); an output made from a
	// source data set (its folder may hold an earlier output) and a folder without a block file are not read
	public void prepare() {
		if (config instanceof Config c) {
			File parent = outputFile().getAbsoluteFile().getParentFile();
			if (parent != null)
				parent.mkdirs();
			if (c.workDir != null)
				c.workDir.toFile().mkdirs();
		}
		File file = path == null || source != null ? null : blockFile();
		if (file == null)
			return;
		readSaveFile();
		// Cleared so that a second prepare keeps no nodes from an earlier read.
		stored.clear();
		try {
			try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
				// The header and table come first; the data, totalSize bytes, follow straight
				// after.
				readFrom(in);
				byte[] data = new byte[(int) totalSize];
				in.readFully(data);
				// Each table row is 16 bytes (an 8-byte code, a 4-byte offset into the data, a
				// 4-byte length), so 3 blocks make a 48-byte table.
				ByteBuffer entries = ByteBuffer.wrap(buffer.toByteArray());
				for (int i = 0; i < count; i++) {
					// The octal digits start with a marker digit that is dropped, which keeps
					// leading zero octants: 1 gives the root's empty digits, 8 (octal 10) gives 0,
					// 71 (octal 107) gives 07.
					String code = Long.toOctalString(entries.getLong()).substring(1);
					int offset = entries.getInt();
					stored.put(code, Arrays.copyOfRange(data, offset, offset + entries.getInt()));
				}
			}
			// For example, r07.bin holds digits 07 and r.bin the root. Its bytes are appended
			// after any block bytes of the same code; files of other names are passed over.
			for (File own : path.toFile().listFiles()) {
				Matcher name = OWN_FILE.matcher(own.getName());
				if (name.matches())
					stored.merge(name.group(1), Files.readAllBytes(own.toPath()), (a, b) -> ByteBuffer.allocate(a.length + b.length).put(a).put(b).array());
			}
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		// Only the first matching class is filled; for any other class the nodes stay in stored
		// alone.
		if (Filter2.class.isAssignableFrom((Class<?>) elementClass))
			filter = readOctree();
		else if (Element2.class.isAssignableFrom((Class<?>) elementClass)) {
			project = (Element2) getDocument();
			project.layout = pointLayout;
			project.node = new StoredNode(this, "", stored);
		} else if (PointCloudDocument.class.isAssignableFrom((Class<?>) elementClass)) {
			PointCloudDocument document = (PointCloudDocument) getDocument();
			document.release();
			Map<String, CachedSceneNode> nodes = new HashMap<>();
			// The root sits under the empty digits, so sceneNodeAt's climb to parents always ends
			// here.
			nodes.put("", document.getRoot());
			for (Map.Entry<String, byte[]> entry : stored.entrySet()) {
				CachedSceneNode node = sceneNodeAt(entry.getKey(), document, nodes);
				List<ScanPoint> points = new ArrayList<>();
				for (OctreePoint point : readPoints(entry.getValue())) {
					PointFeature feature = new PointFeature(new geom.Point32(point.x, point.y, point.z));
					// Every point widens both its own node's bounds and the root's.
					node.getBounds(false).include(feature);
					document.getRoot().getBounds(false).include(feature);
					points.add(feature);
				}
				node.setPoints(points);
			}
		}
	}

	// the part of the block file before its data, as write writes it: layout, block count, data length, time and the table
	public void readFrom(DataInputStream in) throws IOException {
		// Must follow write's order: int layout, int count, long data length, long time (24
		// bytes), then count × 16 table bytes.
		writeMode = in.readInt();
		count = in.readInt();
		totalSize = in.readLong();
		time = in.readLong();
		byte[] table = new byte[count * 16];
		in.readFully(table);
		buffer = new ByteArrayOutputStream(table.length);
		buffer.write(table);
	}

	// the document's scene node of the octant digits (keyed by them), made under the nodes above it where missing
	private CachedSceneNode sceneNodeAt(String code, PointCloudDocument document, Map<String, CachedSceneNode> nodes) {
		// Precondition: the empty digits are in the map; otherwise the climb past the root takes
		// substring(0, -1) and throws.
		CachedSceneNode node = nodes.get(code);
		if (node == null) {
			node = new CachedSceneNode(document, code, code.length(), new Bounds(), document.getRoot().getPageSize(), path);
			sceneNodeAt(code.substring(0, code.length() - 1), document, nodes).addChild(node);
			nodes.put(code, node);
		}
		return node;
	}

	/**
	 * No save file leaves tallies and layout as they were. Its order must match save exactly:
	 * level count, node count, tallies, layout flag, codecs.
	 */
	private void readSaveFile() {
		File file = path.resolve(NameTable.FORMAT_POINT_CLOUD_DEFAULT.getFileName()).toFile();
		if (!file.isFile())
			return;
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			levelCount = in.readInt();
			nodeCount = in.readInt();
			levelStats.clear();
			for (int i = in.readInt(); i > 0; i--) {
				Level tally = new Level();
				tally.size = in.readLong();
				tally.nodeCount = in.readInt();
				levelStats.add(tally);
			}
			if (in.readBoolean()) {
				pointLayout = new PointLayout(0);
				for (int i = in.readInt(); i > 0; i--)
					pointLayout.add(new Codec(FieldSemantic.valueOf(in.readUTF()), in.readInt(), DataType.valueOf(in.readUTF()),
							new IntRange(in.readInt(), in.readInt()), in.readUTF()));
			}
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	// the block file in the folder: the data file of the first format whose file is there (the encoders name it by their
	// record format), not the data set's own file
	private File blockFile() {
		// Searched in NameTable's order and, per format, by name index until nameAt gives null;
		// the first file that exists wins.
		for (NameTable format : NameTable.values())
			for (int i = 0; format.nameAt(i) != null; i++) {
				File file = path.resolve(format.nameAt(i)).toFile();
				// The save file shares the folder, so it is never taken as the block file.
				if (file.isFile() && !file.getName().equals(NameTable.FORMAT_POINT_CLOUD_DEFAULT.getFileName()))
					return file;
			}
		return null;
	}

	// the octree of the nodes read, each holding its records' bytes and points, over the box of all the points
	private Filter2 readOctree() {
		Map<String, Header> nodes = new HashMap<>();
		BoundingBox box = new BoundingBox();
		for (Map.Entry<String, byte[]> entry : stored.entrySet()) {
			Header node = headerAt(entry.getKey(), nodes);
			// Counts every record byte, including a trailing partial record that readPoints drops.
			node.addBytes(entry.getValue().length);
			for (OctreePoint point : readPoints(entry.getValue())) {
				node.add(point);
				box.addCoords(point.x, point.y, point.z);
			}
		}
		// Where no node was read, the root is made here, with no children.
		return new Filter2(headerAt("", nodes), box, pointLayout == null ? null : recordFormat());
	}

	// the node of the octant digits, made with the nodes above it where missing (as Cache.child makes children)
	private Header headerAt(String code, Map<String, Header> nodes) {
		Header node = nodes.get(code);
		if (node == null) {
			node = new Header(null);
			node.setDataDir(path.toFile());
			nodes.put(code, node);
			if (!code.isEmpty()) {
				node.code = code;
				Header parent = headerAt(code.substring(0, code.length() - 1), nodes);
				if (parent.children == null)
					parent.children = new ArrayList<>();
				parent.children.add(node);
				// Octant digit d sets bit 0x80 >>> d: digit 0 sets 0x80, digit 3 sets 0x10, digit
				// 7 sets 0x01.
				parent.mask |= (byte) (0x80 >>> (code.charAt(code.length() - 1) - '0'));
			}
		}
		return node;
	}

	// the format of the saved layout's records, as a configuration makes it (Config.setDataSource)
	private BlockSizeSource recordFormat() {
		return Filter2.createSources(pointLayout, 0, PointFormats.octreeClass)[0];
	}

	// the bytes of one point record: the saved layout's, else the tree build's (TreeBuildConfig.format)
	int recordSize() {
		return pointLayout != null ? pointLayout.getRecordSize() : new TreeBuildConfig().format.entrySize();
	}

	// the points of a node's records, read by the saved layout's format, else as the tree build writes them (x, y, z doubles)
	List<OctreePoint> readPoints(byte[] records) {
		List<OctreePoint> points = new ArrayList<>();
		int size = recordSize();
		BlockSizeSource reader = pointLayout == null ? null : recordFormat().toCompiled();
		// Only whole records are read: 50 bytes of 24-byte records give 2 points and drop the last
		// 2 bytes; a size of 0 gives no points.
		for (int at = 0; size > 0 && at + size <= records.length; at += size) {
			// The limit ends at the record's end, so a read cannot run into the next record.
			ByteBuffer record = ByteBuffer.wrap(records, at, size);
			OctreePoint point = new OctreePoint();
			try {
				if (reader == null) {
					// Read big-endian, ByteBuffer's default order.
					point.x = record.getDouble();
					point.y = record.getDouble();
					point.z = record.getDouble();
				} else if (!reader.readAll(record, point))
					continue;
			} catch (IOException e) {
				continue;
			}
			points.add(point);
		}
		return points;
	}

	// a new level walk starts with no levels found or written
	public void prepareLevels() {
		level = 0;
		levelsWritten = 0;
	}

	public void print(PrintWriter printWriter, int n) {
	}

	public void save() {
		try {
			if (path != null)
				save(path, true);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	// writes the data set's file into the folder, which the data set is kept in from then on: its level count, node count,
	// per-level tallies and the layout of its point records where it has one (prepare reads them; GUESS: the layout)
	public void save(Path path, boolean overwrite) throws IOException {
		// The path is taken over even when an existing file is kept.
		this.path = path;
		File file = path.resolve(NameTable.FORMAT_POINT_CLOUD_DEFAULT.getFileName()).toFile();
		if (file.exists() && !overwrite)
			return;
		Files.createDirectories(path);
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			// Truncated: 3.7 is saved as 3.
			out.writeInt((int) levelCount);
			out.writeInt(nodeCount);
			out.writeInt(levelStats.size());
			for (Level tally : levelStats) {
				out.writeLong(tally.size);
				out.writeInt(tally.nodeCount);
			}
			// Chosen in order: the configuration's data source, a PointLayout given to
			// applyLayout, else the layout readSaveFile read.
			PointLayout records = config instanceof Config c ? c.dataSource : layout instanceof PointLayout l ? l : pointLayout;
			out.writeBoolean(records != null);
			if (records != null) {
				out.writeInt(records.getLayout().size());
				for (Codec codec : records.getLayout()) {
					// writeUTF throws on null, so a missing range is saved as the default and a
					// missing name as empty text.
					IntRange range = codec.range() != null ? codec.range() : IntRange.DEFAULT;
					out.writeUTF(codec.attribute().name());
					out.writeInt(codec.size());
					out.writeUTF(codec.type().name());
					out.writeInt(range.min);
					out.writeInt(range.max);
					out.writeUTF(codec.name() != null ? codec.name() : "");
				}
			}
		}
	}

	// saves to the dataset's own path and tells the listener when done; false where it has no path (GUESS)
	public boolean save(ProgressListener2 listener) {
		if (path == null)
			return false;
		try {
			// An existing file is kept and true still answered; the listener hears only of
			// success.
			save(path, false);
		} catch (IOException e) {
			return false;
		}
		if (listener != null)
			listener.done();
		return true;
	}

	public void setAttributes(Object value) {
		this.attributes = value;
	}

	public void setHeader(Object value) {
		this.header = value;
	}

	public void setItems(List<FileEntry> list) {
		this.items = list;
	}

	public void setProgress(float f) {
		this.progress = f;
	}

	// the levels are built from the converter's source project when the dataset has none of its own
	public boolean usesSourceProject() {
		return project == null;
	}

	public void writeBinary(FileOutputStream fileOutputStream, Consumer<Float> consumer) throws IOException {
		write(fileOutputStream, consumer);
	}

	// the point layout the output is written in: its attributes, the format (or placement) they follow and the class of
	// the written points (the three twin exporters each name it differently)
	public Object layout;
	public Class<?> vertexClass;

	public void applyLayout(Object attributes, Object layout, Class<?> vertexClass) {
		this.attributes = attributes;
		this.layout = layout;
		this.vertexClass = vertexClass;
	}

	public void registerAttributes(Object attributes, Object pointFormat, Class<?> vertexClass) {
		applyLayout(attributes, pointFormat, vertexClass);
	}

	public void configure(Object layers, Object transform, Class<?> vertexClass) {
		this.transform = transform;
		applyLayout(layers, layout, vertexClass);
	}

	public Object getBounds() {
		return bounds;
	}

	public void setBounds(Object bounds) {
		this.bounds = bounds;
	}

	// the source's layout and metadata (the converter's twin copies attributes and header)
	public Object getLayers() {
		return attributes;
	}

	public Object getMetadata() {
		return header;
	}

	public boolean hasSource() {
		return source != null;
	}

	public void setTime(long time) {
		this.time = time;
	}

	// the folder the data set's files go into
	public Path getDirectory() {
		return path;
	}

	// opened for writing: its folder is made where missing
	public void open() {
		try {
			if (path != null)
				Files.createDirectories(path);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		open = true;
	}

	public void release() {
		open = false;
		buffer = null;
		sizeSupplier = null;
		pendingNodes.clear();
		pendingSizes.clear();
		chunkBytes = 0;
	}

	// levels found by the visit and not yet written
	public boolean hasPendingLevels() {
		return level > levelsWritten;
	}

	public void flushLevels() {
		// Truncated as in save: a level count of 3.9 marks 3 levels written.
		levelsWritten = (int) levelCount;
	}

	public Level getLevel(int depth) {
		// Grows the list to reach the depth: depth 3 with one tally adds three; a negative depth
		// gets level 0.
		while (levelStats.size() <= depth)
			levelStats.add(new Level());
		return levelStats.get(Math.max(0, depth));
	}

	// the tally of the level a node key stands at: one character per level below the root (GUESS)
	public Level sizeOf(String key) {
		return getLevel(key == null || key.equals(CachedSceneNode.ROOT_TAG) ? 0 : key.length());
	}

	public boolean exceedsLimit(long bytes) {
		return chunkBytes + bytes > maxChunkBytes;
	}

	// an empty chunk takes a node even past the limit
	public boolean allowsOverflow() {
		return chunkBytes == 0;
	}

	// a node goes into the chunk being filled; the first node opens a chunk
	public void writeNode(CachedSceneNode node, int size) {
		// chunkIndex goes up once per chunk, on its first node.
		if (pendingNodes.isEmpty())
			chunkIndex++;
		pendingNodes.add(node);
		pendingSizes.add(size);
		chunkBytes += size;
		Level tally = getLevel(node.getLevel());
		tally.size += size;
		tally.nodeCount++;
	}

	// chunk i's file in the data set's folder (GUESS: named by its number)
	public File fileFor(int i) {
		// Without a path the file is relative to the working folder.
		return (path == null ? Path.of(String.valueOf(i)) : path.resolve(String.valueOf(i))).toFile();
	}

	// writes the pending nodes' records (key, level, size: GUESS, the node data are not held here) and answers the bytes written
	public long writeTo(DataOutputStream out, Consumer<Float> progress) throws IOException {
		int start = out.size();
		int n = pendingNodes.size();
		for (int i = 0; i < n; i++) {
			CachedSceneNode node = pendingNodes.get(i);
			out.writeUTF(node.getKey());
			out.writeInt(node.getLevel());
			out.writeInt(pendingSizes.get(i));
			if (progress != null)
				progress.accept((i + 1) * 100f / n);
		}
		out.flush();
		// Emptied after writing, so the next writeNode opens a new chunk.
		pendingNodes.clear();
		pendingSizes.clear();
		chunkBytes = 0;
		chunkIndex++;
		return out.size() - start;
	}

	// the block file: its layout, block count, data length and time, the block table, then the data from the writer; the
	// bytes written
	public long write(DataOutputStream out, Consumer<Float> progress) throws IOException {
		out.writeInt(writeMode);
		out.writeInt(count);
		out.writeLong(totalSize);
		out.writeLong(time);
		// The two ints and two longs above: 4 + 4 + 8 + 8.
		long total = 24;
		if (buffer != null) {
			buffer.writeTo(out);
			total += buffer.size();
		}
		// The supplier's bytes are counted here, not written.
		if (sizeSupplier != null)
			total += sizeSupplier.getAsLong();
		out.flush();
		if (progress != null)
			progress.accept(100f);
		return total;
	}

	/**
	 * Writes the pending nodes' records, not the block file, and closes the stream with the
	 * DataOutputStream.
	 */
	public void write(FileOutputStream stream, Consumer<Float> progress) throws IOException {
		try (DataOutputStream out = new DataOutputStream(stream)) {
			writeTo(out, progress);
		}
	}

	public boolean isEmpty() {
		// Empty only when no nodes were counted and none wait to be written.
		return nodeCount == 0 && pendingNodes.isEmpty();
	}

	public boolean hasChunks() {
		return chunkIndex > 0;
	}

	/**
	 * Unlike release, this also drops the level tallies and chunk counts.
	 */
	public void reset() {
		release();
		chunkIndex = 0;
		chunkCount = 0;
		nodeCount = 0;
		levelsWritten = 0;
		currentFile = null;
		levelStats.clear();
	}

	// a chunk file written: the next chunk starts empty (the two flags are the writers': GUESS, not read)
	public void finish(boolean flag, boolean flag2) {
		currentFile = null;
		chunkBytes = 0;
	}

	public void finishChunks() {
		currentFile = null;
		// The chunk count is the number of chunks opened.
		chunkCount = chunkIndex;
	}

	// saves to its own path; false where it has none
	public boolean commit(Log2 log) {
		if (path == null)
			return false;
		try {
			save(path, false);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	// its name, items and levels, indented by depth; false where there is nothing to tell
	public boolean printSummary(PrintWriter out, int depth) {
		// A negative depth indents as 0. Level lines read "level: nodes / bytes", as "2: 5 /
		// 4096".
		String indent = "\t".repeat(Math.max(0, depth));
		out.println(indent + getName());
		if (items != null)
			for (FileEntry item : items)
				out.println(indent + "\t" + item.getLabel());
		for (int i = 0; i < levelStats.size(); i++)
			out.println(indent + "\t" + i + ": " + levelStats.get(i).getNodeCount() + " / " + levelStats.get(i).getSize());
		out.flush();
		return path != null;
	}
}
