package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

// The point-cloud data set store: a data set's folder, settings, header, extent and archive. The header (format, group
// count, chunk count, body length, chunk table, record layout) goes into the data set's file; the block file holds the
// same header and then the chunks' records, and reading it back gives the archive a node per chunk.
public class Loader2<T extends Archive> {
	public static final int DEFAULT_HEADER_FORMAT = 1;

	public final Class<T> elementType;
	public final JobConfig settings;
	public final Header header = new Header();
	public final Target target;
	public BoundingBox bounds;

	public int headerFormat = DEFAULT_HEADER_FORMAT;
	public int chunkCount;
	public ByteArrayOutputStream chunkTable = new ByteArrayOutputStream();
	public long bodyLength;
	public LongSupplier bodyWriter = () -> 0L;
	// the batch reader's state a second pass resumes from (CloudProcessor's BatchRunner.createCheckpoint())
	public Object checkpoint;
	// the converter's passes over the data: how many there are, and the one running
	public short passCount;
	public short currentPass;
	private float progress;

	private final Path directory;
	private final NameTable format;
	private final Loader2<T> source;
	private final BoundingBox extent = new BoundingBox();
	private final List<FileEntry> items = new ArrayList<>();
	// the chunks a converter's passes hand in, until writeBlocks writes them
	private final List<CachedChunk> blocks = new ArrayList<>();
	private ItemSet layout;
	private Class<PointRecord> pointType;
	private long startTime;
	private T archive;

	// a data set to read: it needs no job settings
	public Loader2(Class<T> elementType, Path directory) {
		// A data set only read: no source and no output path, so its target is its own folder.
		this(elementType, directory, NameTable.FORMAT_POINT_CLOUD_DEFAULT, null, null, null);
	}

	public Loader2(Class<T> elementType, Path directory, JobConfig settings) {
		// With no folder the job's input path is used, so settings must then be set.
		this(elementType, directory != null ? directory : settings.inputPath, NameTable.FORMAT_POINT_CLOUD_DEFAULT, null, null, settings);
	}

	public Loader2(Class<T> elementType, Path directory, NameTable format, Path outputPath, Loader2<T> source) {
		// An output path replaces the folder, so the data set is read from and written to it; the
		// settings come from the source.
		this(elementType, outputPath != null ? outputPath : directory, format, outputPath, source,
				source != null ? source.settings : null);
	}

	private Loader2(Class<T> elementType, Path directory, NameTable format, Path outputPath, Loader2<T> source, JobConfig settings) {
		this.elementType = elementType;
		this.directory = directory;
		this.format = format;
		this.source = source;
		this.settings = settings;
		// Without an output path the target is the data set's own folder.
		this.target = new Target(outputPath != null ? outputPath : directory);
	}

	// the coordinates of a layout for a coordinate version: version 0 keeps them as floats, a later version stores
	// them as signed millimetres, as the default layout does (GUESS: what the versions mean)
	public static void applyVersion(ItemSet layout, int coordVersion) {
		// Version 0 leaves the layout as it is.
		if (coordVersion == 0) {
			return;
		}
		List<LayoutField> fields = layout.getItems();
		for (int i = 0; i < fields.size(); i++) {
			LayoutField field = fields.get(i);
			if (field.getSemantic() == FieldSemantic.COORDS) {
				// Only the encoding and scale change; each coordinate field keeps its weight and
				// name.
				fields.set(i, new LayoutField(FieldSemantic.COORDS, field.getWeight(), FieldEncoding.XYZ_MM_SIGNED,
						ScaleInfo.DEFAULT, field.getName()));
			}
		}
	}

	public Path getDirectory() {
		return directory;
	}

	public File getFile() {
		return directory.resolve(format.getFileName()).toFile();
	}

	// the block file: the header, then the chunks' records
	public File getBlockFile() {
		return directory.resolve(NameTable.OCTREE_V1.getFileName()).toFile();
	}

	public File getIndexFile() {
		return directory.resolve(format.nameAt(1)).toFile();
	}

	public Loader2<T> getSource() {
		return source;
	}

	public Header getHeader() {
		return header;
	}

	public BoundingBox getExtent() {
		return extent;
	}

	// the level of the data set a node of the grid stands for: the node itself (the block file keeps a chunk a node and no
	// level apart), which counts its points
	public Anchor getLevel(Anchor node) {
		return node;
	}

	public T getArchive() {
		return archive;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void copyFrom(Header other) {
		// Only the header changes; this object's chunkCount and headerFormat keep their values
		// until prepareHeader or readHeader.
		header.threshold = other.threshold;
		header.format = other.format;
		header.chunkCount = other.chunkCount;
	}

	public void copyFrom(BoundingBox other) {
		// A union, so copying an extent only widens the kept one, never shrinks it.
		extent.union(other);
	}

	public void configure(BoundingBox extent, ItemSet layout, Class<PointRecord> pointType) {
		// Passing this object's own extent skips a union with itself.
		if (extent != this.extent) {
			copyFrom(extent);
		}
		this.layout = layout;
		this.pointType = pointType;
	}

	public void addItems(List<FileEntry> entries) {
		items.addAll(entries);
	}

	public List<FileEntry> getItems() {
		return items;
	}

	// makes the data set's folder and reads the data set kept there (an empty archive where there is none)
	public void prepare() {
		try {
			// An existing folder is fine; a failure to make it is rethrown unchecked.
			Files.createDirectories(directory);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		load();
	}

	// reads the header of the block file, else of the data set's file, and makes its archive: a node per chunk of the
	// block file, reading its records from the body behind the header, below the root page where that is kept in a
	// file of its own (an importer names it as its writer did), else below the first chunk (GUESS: the table keeps no
	// tree)
	public T load() {
		// Each call makes a new archive, replacing any earlier one.
		archive = createArchive();
		File blocks = getBlockFile();
		// The block file takes precedence over the data set's file.
		File file = blocks.isFile() ? blocks : getFile();
		if (!file.isFile()) {
			// With neither file the archive stays empty and the header keeps its values.
			return archive;
		}
		try (InputStream in = Files.newInputStream(file.toPath())) {
			readHeader(new DataInputStream(in));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Where the file gives no layout, the archive's own point layout is used for the records.
		ItemSet records = layout != null ? layout : archive.getPointLayout();
		archive.pointLayout = layout;
		PageKey root = (PageKey) archive.getRoot();
		// The root counts only when it has a path and that file exists.
		boolean rooted = root.getPath() != null && root.getFile().isFile();
		if (rooted) {
			// A separate root takes its whole file as its records, from byte 0 to the file's
			// length.
			root.setRecords(archive, records, 0, (int) root.getFile().length());
		}
		ByteBuffer table = ByteBuffer.wrap(chunkTable.toByteArray());
		// The body is the last bodyLength bytes of the block file and table offsets count from its
		// start: a 1000-byte file with a 600-byte body puts offset 100 at byte 500.
		long body = blocks.length() - bodyLength;
		// Only the block file has chunks; each table entry is 16 bytes (id long, offset int, size
		// int), and a short table ends the loop early.
		for (int i = 0; file == blocks && i < chunkCount && table.remaining() >= 16; i++) {
			// The chunk id is skipped.
			table.getLong();
			PageKey node = PageKey.rootKey();
			node.setPath(blocks.toPath());
			// The arguments are read left to right: offset first, then size.
			node.setRecords(archive, records, body + table.getInt(), table.getInt());
			if (rooted) {
				root.add(node);
			} else {
				// Without a separate root, the first chunk becomes the root and the later ones go
				// below it.
				root = node;
				rooted = true;
			}
		}
		archive.root = root;
		return archive;
	}

	public T open() {
		return load();
	}

	// an importer's pages are kept in its job's folder, that of the data set where it is read with no job
	private T createArchive() {
		// Only importers need job settings; every other archive starts from a bare root key.
		if (elementType != PointCloudImporter.class) {
			return elementType.cast(new Archive(PageKey.rootKey()));
		}
		JobConfig config = settings;
		// Without job settings, a default configuration reads from the data set's folder.
		if (config == null) {
			config = JobConfig.createDefault();
			config.inputPath = directory;
		}
		// Bounds set by the caller take precedence over the extent gathered so far.
		return elementType.cast(new PointCloudImporter(bounds != null ? bounds : extent, config));
	}

	public boolean hasPasses() {
		// A current pass of 0 means no pass is running.
		return currentPass > 0;
	}

	// every pass has run: none is current any more (passCount stays for the header)
	public void finishPasses() {
		currentPass = 0;
	}

	// nothing is written into the data set yet (GUESS: no chunk)
	public boolean isEmpty() {
		return chunkCount == 0;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void finish() {
		if (archive != null) {
			archive.finish();
		}
	}

	// writes the header into the data set's folder
	public void save() {
		save(directory, true);
	}

	public void save(Path outputDir, boolean overwrite) {
		File file = outputDir.resolve(format.getFileName()).toFile();
		// With overwrite off, an existing file is left as it is.
		if (file.exists() && !overwrite) {
			return;
		}
		try (OutputStream out = Files.newOutputStream(file.toPath())) {
			writeHeader(new DataOutputStream(out));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// GUESS: the group count is that of the data set's source files (TreeStats counts points by source group)
	public void prepareHeader() {
		// The loader's values go into the header here, because writeHeader writes only the
		// header's fields.
		header.format = headerFormat;
		header.chunkCount = chunkCount;
		// With no items the group count keeps its earlier value.
		if (!items.isEmpty()) {
			// The count is cut to a short, so 40000 items are written as -25536.
			header.threshold = (short) items.size();
		}
	}

	// the header, the chunk table and the body; answers the bytes written
	public long write(DataOutputStream out, LongConsumer ticks) throws IOException {
		long written = writeHeader(out);
		// The body follows the header; the default body writer writes nothing and answers 0.
		long body = bodyWriter.getAsLong();
		// The tick receiver is told the body's byte count once, after the body is written.
		ticks.accept(body);
		return written + body;
	}

	// a node's records, read now, become a chunk of the block file
	public void addBlock(PageKey page) {
		CachedChunk chunk = new CachedChunk(page);
		// The records are read when the page is handed in, so later changes to the page do not
		// reach the block.
		chunk.writeBytes(page.readRecords());
		blocks.add(chunk);
	}

	// the chunks handed in, as the chunk table and the body of the block file in the data set's folder (as
	// CloudProcessor.writeOutput has its pages written); answers the bytes written
	public long writeBlocks() throws IOException {
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		DataOutputStream tableOut = new DataOutputStream(table);
		// Offsets count from the start of the body, in the order the chunks were handed in.
		int offset = 0;
		for (CachedChunk chunk : blocks) {
			tableOut.writeLong(chunk.getPageKey().getId());
			tableOut.writeInt(offset);
			tableOut.writeInt(chunk.getSize());
			offset += chunk.getSize();
		}
		// These must be set before write, as writeHeader puts the chunk count, body length and
		// table ahead of the body.
		chunkCount = blocks.size();
		chunkTable = table;
		bodyLength = offset;
		try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(getBlockFile().toPath()))) {
			// The body writer writes to this stream, so it works only while this try block keeps
			// the stream open.
			bodyWriter = () -> {
				try {
					for (CachedChunk chunk : blocks) {
						chunk.writeTo(out);
					}
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
				return bodyLength;
			};
			prepareHeader();
			return write(out, written -> {
			});
		} finally {
			// The handed-in chunks are dropped even when writing fails.
			blocks.clear();
		}
	}

	/**
	 * Order: format int, group count short, chunk count int, body length long, table length int
	 * and table bytes, then a flag and the layout; readHeader reads the same order, so the two
	 * change together.
	 */
	private int writeHeader(DataOutputStream out) throws IOException {
		int before = out.size();
		out.writeInt(header.format);
		out.writeShort(header.threshold);
		out.writeInt(header.chunkCount);
		out.writeLong(bodyLength);
		out.writeInt(chunkTable.size());
		chunkTable.writeTo(out);
		// The job's structure takes precedence over the layout read from a file.
		ItemSet records = settings != null ? settings.structure : layout;
		out.writeBoolean(records != null);
		if (records != null) {
			records.write(out);
		}
		// Only the bytes this call wrote are counted, as the stream's size is taken at its start.
		return out.size() - before;
	}

	private void readHeader(DataInputStream in) throws IOException {
		header.format = in.readInt();
		header.threshold = in.readShort();
		header.chunkCount = in.readInt();
		bodyLength = in.readLong();
		// A file shorter than the table length it gives ends in an EOFException.
		byte[] table = new byte[in.readInt()];
		in.readFully(table);
		// headerFormat and chunkCount follow the header just read.
		headerFormat = header.format;
		chunkCount = header.chunkCount;
		chunkTable = new ByteArrayOutputStream();
		chunkTable.write(table);
		// A false flag leaves any layout set earlier.
		if (in.readBoolean()) {
			layout = new ItemSet(in);
		}
	}

	public boolean report(PrintWriter out, int indent) {
		String pad = " ".repeat(indent);
		out.println(pad + directory);
		out.println(pad + header.format + " " + header.threshold + " " + header.chunkCount);
		// Answers false while no archive has been loaded.
		if (archive == null) {
			return false;
		}
		out.println(pad + archive.getEntryCount());
		return true;
	}

	public static class Header {
		public int format = DEFAULT_HEADER_FORMAT;
		/**
		 * Written as the group count; prepareHeader sets it to the number of items.
		 */
		public short threshold;
		public int chunkCount;
	}

	public static class Target {
		public final Path directory;

		public Target(Path directory) {
			this.directory = directory;
		}
	}
}
