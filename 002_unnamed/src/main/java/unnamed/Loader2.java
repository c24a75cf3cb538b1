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
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

// Stand-in for the point-cloud data set store (the storage engine is not rebuilt): it keeps a data set's folder,
// settings, header, extent and archive, and writes and reads back the header of the data set's file.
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
	private ItemSet layout;
	private Class<PointRecord> pointType;
	private long startTime;
	private T archive;

	public Loader2(Class<T> elementType, Path directory) {
		this(elementType, directory, NameTable.FORMAT_POINT_CLOUD_DEFAULT, null, null, JobConfig.createDefault());
	}

	public Loader2(Class<T> elementType, Path directory, JobConfig settings) {
		this(elementType, directory != null ? directory : settings.inputPath, NameTable.FORMAT_POINT_CLOUD_DEFAULT, null, null, settings);
	}

	public Loader2(Class<T> elementType, Path directory, NameTable format, Path outputPath, Loader2<T> source) {
		this(elementType, outputPath != null ? outputPath : directory, format, outputPath, source,
				source != null ? source.settings : JobConfig.createDefault());
	}

	private Loader2(Class<T> elementType, Path directory, NameTable format, Path outputPath, Loader2<T> source, JobConfig settings) {
		this.elementType = elementType;
		this.directory = directory;
		this.format = format;
		this.source = source;
		this.settings = settings;
		this.target = new Target(outputPath != null ? outputPath : directory);
	}

	// the coordinates of a layout for a coordinate version: version 0 keeps them as floats, a later version stores
	// them as signed millimetres, as the default layout does (GUESS: what the versions mean)
	public static void applyVersion(ItemSet layout, int coordVersion) {
		if (coordVersion == 0) {
			return;
		}
		List<LayoutField> fields = layout.getItems();
		for (int i = 0; i < fields.size(); i++) {
			LayoutField field = fields.get(i);
			if (field.getSemantic() == FieldSemantic.COORDS) {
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

	// the level of the data set a node of the grid stands for: the stand-in keeps no levels, the node counts its points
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
		header.threshold = other.threshold;
		header.format = other.format;
		header.chunkCount = other.chunkCount;
	}

	public void copyFrom(BoundingBox other) {
		extent.union(other);
	}

	public void configure(BoundingBox extent, ItemSet layout, Class<PointRecord> pointType) {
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

	// makes the data set's folder and a new, empty archive
	public void prepare() {
		try {
			Files.createDirectories(directory);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		archive = createArchive();
	}

	// reads the header of the data set's file (when there is one) and makes its archive
	public T load() {
		File file = getFile();
		if (file.isFile()) {
			try (InputStream in = Files.newInputStream(file.toPath())) {
				readHeader(new DataInputStream(in));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		archive = createArchive();
		return archive;
	}

	public T open() {
		return load();
	}

	private T createArchive() {
		Archive created = elementType == PointCloudImporter.class
				? new PointCloudImporter(bounds != null ? bounds : extent, settings)
				: new Archive(PageKey.rootKey());
		return elementType.cast(created);
	}

	public boolean hasPasses() {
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
		if (file.exists() && !overwrite) {
			return;
		}
		try (OutputStream out = Files.newOutputStream(file.toPath())) {
			writeHeader(new DataOutputStream(out));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void prepareHeader() {
		header.format = headerFormat;
		header.chunkCount = chunkCount;
	}

	// the header, the chunk table and the body; answers the bytes written
	public long write(DataOutputStream out, LongConsumer ticks) throws IOException {
		long written = writeHeader(out);
		long body = bodyWriter.getAsLong();
		ticks.accept(body);
		return written + body;
	}

	private int writeHeader(DataOutputStream out) throws IOException {
		int before = out.size();
		out.writeInt(header.format);
		out.writeShort(header.threshold);
		out.writeInt(header.chunkCount);
		out.writeLong(bodyLength);
		out.writeInt(chunkTable.size());
		chunkTable.writeTo(out);
		return out.size() - before;
	}

	private void readHeader(DataInputStream in) throws IOException {
		header.format = in.readInt();
		header.threshold = in.readShort();
		header.chunkCount = in.readInt();
		bodyLength = in.readLong();
		byte[] table = new byte[in.readInt()];
		in.readFully(table);
		headerFormat = header.format;
		chunkCount = header.chunkCount;
		chunkTable = new ByteArrayOutputStream();
		chunkTable.write(table);
	}

	public boolean report(PrintWriter out, int indent) {
		String pad = " ".repeat(indent);
		out.println(pad + directory);
		out.println(pad + header.format + " " + header.threshold + " " + header.chunkCount);
		if (archive == null) {
			return false;
		}
		out.println(pad + archive.getEntryCount());
		return true;
	}

	public static class Header {
		public int format = DEFAULT_HEADER_FORMAT;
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
