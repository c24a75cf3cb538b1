package unnamed;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import ui.Element2;

public class Dataset<T> {
	public Object files;
	public Object statistics;
	public Object elementClass;
	public Object ac;
	public Object body;
	public double levelCount;
	public double level;
	public ClashContext context;
	public Object bounds;
	public Object writeMode;
	public static Dataset DEFAULT_WRITE_MODE;
	public Object count;
	public Object buffer;
	public Object totalSize;
	public Object sizeSupplier;
	public Object filter;
	public float progress;
	public Element2 project;
	public Path path;
	public Object header;
	public Object attributes;
	public boolean levels;
	public Dataset<Element2> rootElement;
	public List<FileEntry> items;
	// the writers' progress through a chunked output: chunks, the one being written and its file, nodes and levels written, the optional report
	public int chunkCount;
	public short chunkIndex;
	public java.io.File currentFile;
	public int nodeCount;
	public int levelsWritten;
	public PrintWriter reportWriter;

	public Object am() {
		return null;
	}

	public void begin() {
	}

	public void close() {
	}

	// the per-point source field of a point layout after its colours (as the legacy layout's third field); GUESS: the
	// int (the caller's bit depth) gives the field's width in bits, whole bytes, at least one
	public static void apply(PointLayout layout, int bits) {
		layout.add(new Codec(FieldSemantic.SOURCE_ID, Math.max(1, bits / 8), DataType.UNSIGNED, IntRange.DEFAULT, FieldSemantic.SOURCE_ID.name()));
	}

	public static void configure(GroupList groupList, int n) {
	}

	public Object create() {
		return null;
	}

	public void finish() {
	}

	public void finishLevels() {
	}

	// the name a data set is listed under: its file's name
	public String getName() {
		return path == null ? "" : String.valueOf(path.getFileName());
	}

	public Object getAttributes() {
		return attributes;
	}

	public Object getFilter() {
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

	public boolean hasLevels() {
		return levels;
	}

	public void load() {
	}

	public Object outputFile() {
		return null;
	}

	public void prepare() {
	}

	public void prepareLevels() {
	}

	public void print(PrintWriter printWriter, int n) {
	}

	public void save() {
	}

	public void save(Path path, boolean flag) {
	}

	// saves to the dataset's own path and tells the listener when done; false where it has no path (GUESS)
	public boolean save(ProgressListener2 listener) {
		if (path == null)
			return false;
		save(path, false);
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

	public Object usesSourceProject() {
		return null;
	}

	public void writeBinary(FileOutputStream fileOutputStream, Consumer<Float> consumer) {
	}
}
