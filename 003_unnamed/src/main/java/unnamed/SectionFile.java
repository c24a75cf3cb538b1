package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geom.Matrix2;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Base class for binary file formats
 * 
 * Binary section file logic and utils, the sections are instances of
 * {@link NodeType}
 *
 * @param <T> the type in section
 */
public abstract class SectionFile<T> {

	/** maximum for output file size **/
	public static final long MAX_SIZE = 2147483648L;

	/**
	 * Magic value at the start of section files
	 **/
	public static final int MAGIC = 1297305345;

	/** default tolerance **/
	public static final float TOLERANCE = 0.002F;

	/** whether the section is enabled **/
	protected boolean enabled = true;

	/** location of enclosing directory **/
	private Path rootPath;

	@Nullable
	protected File currentFile;

	/** offset of the pending page */
	public long pendingOffset = 0L;

	/** length of the pending page */
	protected int pendingLength;

	/**
	 * value of the NUM_NODES_GLOBAL section
	 */
	public long dataOffset = 0;

	/**
	 * value of the NUM_POINTS_GLOBAL section
	 */
	public long indexOffset = 0;

	/**
	 * page pointers
	 */
	protected List<Long> offsets = null;

	protected int lastIndex = -1;

	protected Handler meta;

	protected LayoutMode mode = LayoutMode.UNDEFINED;

	/** element class for type T **/
	@NotNull
	public final Class<T> entityClass;

	/** current page number (paginated outfiles) **/
	public short pageNumber = 0;

	/** number of pages **/
	public int pageCount = 0;

	/** current input stream (used for iterations) **/
	public DataInputStream input = null;

	/** current input file (used for iterations) **/
	public File pageFile;

	public int readCount;

	/** byte length of last read tag **/
	public int tagLength;

	/** node registry **/
	@NotNull
	protected final NodeRef registry;

	/** current byte position in the stream **/
	@Deprecated
	public long bytesRead = 0;

	/** offset of the heavy data section **/
	public long heavyDataOffset;

	/** file offset of current section end **/
	public long sectionEnd = 0;

	public int flagBits;

	public boolean hasIndexChecksum = false;

	/** time when file started to read/write **/
	protected long startTime = 0;

	/** Time (seconds) spent in reading operation **/
	protected long readTime = 0;

	/** Time (seconds)  spent in writing operation **/
	protected long writeTime = 0;

	/** output file name / label **/
	protected String name = messages[4];

	/** elapsed time **/
	protected long elapsed = 0;

	/** progress listener **/
	protected Consumer<Float> progressListener = f -> {};

	/** completion progress for operations (0..1) **/
	private float progress = 0;

	/** date of the model **/
	@NotNull
	protected Date timestamp = new Date(0);

	private static final String[] messages;

	static {
		// decodes the string table
		String[] decoded = new String[52];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '4';
		int key = 9;
		boolean lastPart = false;
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 65;
					break;
				case 1:
					mask = 88;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 38;
					break;
				case 4:
					mask = 122;
					break;
				case 5:
					mask = 102;
					break;
				default:
					mask = 118;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			data = "";
			dataLength = ""
					.length();
			chunkLength = '\r';
			key = 31;
			position = -1;
		}
		messages = decoded;
	}

	public long getMaxSize() {
		return MAX_SIZE;
	}

	/** magic value used for section files **/
	public static int getMagic() {
		return MAGIC;
	}

	public float getTolerance() {
		return TOLERANCE;
	}

	public byte getMagicByte() {
		return (byte) (getMagic() & 0xFF);
	}

	/**
	 * Short description of the section file
	 * 
	 * @return detailed description
	 */
	public String describe() {
		return String.format(messages[42], getMagicByte(),
				getTolerance());
	}

	/**
	 * Full description, used for displays
	 * 
	 * @return detailed description
	 */
	public String describeFull() {

		var details = describe();

		return messages[16] + details;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public boolean isDisabled() {
		return !isEnabled();
	}

	public Path getRootPath() {
		return this.rootPath;
	}

	/**
	 * @param cls      section entity class
	 * @param enabled  whether section is enabled
	 * @param metaData handler for meta-data
	 */
	protected SectionFile(Class<T> cls, boolean enabled, Handler metaData) {
		this.entityClass = cls;
		this.enabled = enabled;
		this.meta = metaData;
		this.registry = new NodeRef(null, new RootNode());
		this.bytesRead = 0;
		this.heavyDataOffset = 0;
		this.pageNumber = 0;
		this.input = null;
	}

	/**
	 * Attach reader to file
	 * 
	 * @param local   points to directory or file
	 * @param eagerly whether the page file inside a directory is attached as well
	 */
	public void open(Path local, boolean eagerly) {

		var c = CollectionUtil.isUnset(local);
		if (c) {
			Log.logger.debug(messages[45]);
			return;
		}

		var file = local.toFile();

		if (FilterFactory.DIRECTORY.equals(FilterFactory.fromFile(file))) {

			this.rootPath = local;

			if (eagerly && this.meta != null) {
				var path = getPageFileName();
				if (CollectionUtil.isEmpty(path)) {
					return;
				}
				var blob = local.resolve(path);
				setFile(blob.toFile(), false);
			}
			return;
		}

		setFile(file, true);
	}

	/**
	 * Collects the locators of all content nodes
	 * 
	 * @return list of encapsulated inputs
	 */
	public List<Locator> collectNodes() {

		var found = new ArrayList<Locator>();

		var all = getNodeTree().getRef();
		all.forEach(n -> {
			if (n.getContent() instanceof ContentHolder cnt) {
				found.add(cnt.getLocator());
			}
		});

		return found;
	}

	/**
	 * Checks node pointers, replacing old ones
	 * 
	 * @param encoded list of pointers
	 */
	public void writeNodes(List<Locator> encoded) {
		writeNodesChecked(encoded, true);
	}

	/**
	 * Checks node pointers
	 * 
	 * @param encoded list of pointers
	 * @param clear   whether old pointers are removed first
	 * @return false if a pointer is not supported
	 */
	public boolean writeNodesChecked(List<Locator> encoded, boolean clear) {

		if (clear) {
			// prevent old nodes in output
			clearLocators();
		}

		for (var packed : encoded) {

			var label = packed.getContentLabel();
			var supported = isSupported(label);
			if (!supported) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Remove all node pointers
	 */
	public void clearLocators() {
		getNodeTree().getRef().removeAll(NodeType.LOCATOR);
		getHeaderNode().getRef().removeAll(NodeType.LOCATOR);
	}

	@Nullable
	public File getFile() {
		return this.currentFile;
	}

	public void setFile(@NotNull File file, boolean eagerly) {

		this.currentFile = file;

		if (eagerly) {
			var parent = file.toPath().getParent();
			open(parent, false);
		}
	}

	public long getDataOffset() {
		return this.dataOffset;
	}

	public long getIndexOffset() {
		return this.indexOffset;
	}

	public List<Long> getOffsets() {
		return this.offsets;
	}

	/**
	 * Resets bookkeeping for page layout
	 */
	public void resetOffsets() {

		if (this.offsets == null) {
			this.offsets = new ArrayList<>();
		} else {
			this.offsets.clear();
		}

		this.offsets.add(0L);
		this.pageNumber = 0;
	}

	public abstract boolean load();

	/**
	 * Retrieves the page range of the current page
	 * 
	 * @return range of the current page
	 */
	public PageRange getPageBounds() {
		var offset = getOffsets().get(2 * pageNumber).intValue();
		var length = getOffsets().get(2 * pageNumber + 2).intValue();
		return new PageRange(offset, length);
	}

	/**
	 * Retrieves offset of a page
	 * 
	 * @param pageNumber
	 * @return offset on file
	 */
	public long getOffset(int pageNumber) {
		return getOffsets().get(2 * pageNumber + 1);
	}

	public Handler getMeta() {
		return this.meta;
	}

	public void setMeta(Handler metaData) {
		this.meta = metaData;
	}

	public LayoutMode getMode() {
		return this.mode;
	}

	public void setMode(LayoutMode fileNumberStrategy) {
		this.mode = fileNumberStrategy;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getProgress() {
		return this.progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		this.progressListener.accept(progress);
	}

	@NotNull
	public TocNode getNodeTree() {
		return RootNode.findOrCreateToc(getNodeRegistry());
	}

	@NotNull
	public HeavyDataNode getHeaderNode() {
		return (HeavyDataNode) RootNode.findOrCreateHeavyData(getNodeRegistry()).getContent();
	}

	@NotNull
	public NodeRef getNodeRegistry() {
		return this.registry;
	}

	/**
	 * Returns optional reference to table of contents
	 * 
	 * @return
	 */
	@Nullable
	public NodeRef getTocRegistry() {
		return getNodeRegistry().find(NodeType.TOC, SearchMode.CHILD_DIRECT);
	}

	@NotNull
	public final RootNode getTree() {
		return (RootNode) this.registry.getContent();
	}

	/**
	 * Updates the time passed since the start time
	 * 
	 * @return duration in milliseconds
	 */
	public long updateElapsed() {

		this.elapsed = System.currentTimeMillis() - startTime;

		return elapsed;
	}

	/**
	 * Sets the time counter start
	 * 
	 * @param startTime
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Resets time counter to current system time
	 */
	public void resetStartTime() {
		this.startTime = System.currentTimeMillis();
	}

	public long updateReadTime() {

		setReadTime(DateTimeUtils.roundedSeconds(startTime));

		return readTime;
	}

	public long updateWriteTime() {

		setWriteTime(DateTimeUtils.roundedSeconds(startTime));

		return writeTime;
	}

	public long getReadTime() {
		return readTime;
	}

	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}

	public long getWriteTime() {
		return writeTime;
	}

	public void setWriteTime(long writeTime) {
		this.writeTime = writeTime;
	}

	/**
	 * Copies state from another file
	 */
	protected void copyFrom(SectionFile<T> toCopy) {

		if (toCopy == null) {
			return;
		}

		this.dataOffset = toCopy.dataOffset;
		this.indexOffset = toCopy.indexOffset;

		setElapsed(toCopy.getElapsed());
		getNodeRegistry().copyFrom(toCopy.getNodeRegistry());
		this.readTime = toCopy.readTime;

		this.mode = toCopy.mode;
		setSurveyDate(toCopy.getSurveyDate());
	}

	/**
	 * Returns the file of the requested page
	 * 
	 * @param page index
	 * @return page file
	 * @throws IOException
	 */
	public abstract File getPageFile(int page) throws IOException;

	/**
	 * Attaches an input stream and resets the reading state
	 * 
	 * @param raw
	 */
	public void attachInput(DataInputStream raw) {

		// have stream
		this.input = raw;

		// forget elements
		clearNodes();

		// reset counters
		this.sectionEnd = 0;

		this.readCount = 0;
		this.tagLength = 0;

		// state variables
		this.bytesRead = 0;
		this.heavyDataOffset = 0;
	}

	public boolean nextPage() throws IOException {

		closeInput();

		this.pageNumber++;

		return openPage(this.pageNumber);
	}

	public boolean openPage(short number) throws IOException {

		this.pageNumber = number;
		this.pageFile = getPageFile(this.pageNumber);

		if (this.pageNumber != 0 && this.pageNumber >= this.pageCount) {
			Log.logger.error(String.format(messages[3], this.pageFile,
					this.pageNumber + 1, this.pageCount));
			return false;
		} else if (!saveTo(false, false)) {
			Log.logger.error(messages[28] + this.pageFile);
			return false;
		}

		// go to data section

		this.heavyDataOffset = this.getHeavyDataOffset();

		if (!isLoaded()) {
			return false;
		}

		readFile(this.pageFile);

		return true;
	}

	/**
	 * Clears node graph data in memory.
	 */
	public void clearNodes() {
		getNodeRegistry().clear();
	}

	protected boolean isLoaded() {
		return true;
	}

	/**
	 * Closes any open handle to input
	 * 
	 * @throws IOException
	 */
	public void closeInput() throws IOException {

		if (this.input == null) {
			// nothing to do
			return;
		}

		this.input.close();

		this.input = null;
	}

	/**
	 * Returns offset of the heavy data section
	 * 
	 * @return offset from the registry
	 */
	public long getHeavyDataOffset() {

		var ptr = getOffsetOf(NodeType.ALLNODE_HEAVY_DATA);

		return ptr;
	}

	/**
	 * Returns lookup offset entry from current page
	 * 
	 * @param type the data type such as {@link NodeType#POINTER}
	 * @return offset from the registry
	 */
	public long getOffsetOf(NodeType type) {

		return getNodeRegistry().getOffset(type);
	}

	/**
	 * Find registry entry by type
	 * 
	 * @param ext
	 * @return
	 */
	public LongRange getEntry(NodeType ext) {

		var found = getNodeRegistry().getRange(ext);

		return found;
	}

	/**
	 * Runs {@link #saveTo(boolean, boolean)} for all pages.
	 * 
	 * @param saveCopy passed as second argument
	 * @return true if all pages succeeded
	 */
	public boolean saveAllPages(boolean saveCopy) {

		var success = true;

		for (var i = 0; i < this.pageCount; i++) {

			try {
				this.pageFile = this.getPageFile(i);

			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}

			if (!saveTo(false, saveCopy)) {
				success = false;
			}

		}

		return success;
	}

	/**
	 * Writes or verifies the checksum between the checksum tags
	 * 
	 * @param write  whether to write or read
	 * @param input  page file
	 * @return true if written, unsupported or matching
	 * @throws IOException
	 */
	protected boolean verifyChecksum(boolean write, RandomAccessFile input) throws IOException {

		long lower = getOffsetOf(NodeType.CHECKSUM_BEGIN);
		long upper = getOffsetOf(NodeType.CHECKSUM_END);

		if (lower < 0 && upper < 0) {
			Log.logger.warn(messages[41]);
			return true;
		} else if (lower < 0 || upper < 0) {
			return false;
		}

		int checksum = computeChecksum(input, lower, upper - lower);

		if (write) {
			input.writeInt(checksum);
			return true;
		}

		// reads value from file
		int value = input.readInt();
		if (value != checksum) {
			Log.logger.error(messages[35] + lower + "" + upper + messages[9]
					+ value + messages[8] + checksum + messages[21]);
			return false;
		}

		return true;
	}

	/**
	 * Computes a CRC32 over a range of the file.
	 * 
	 * @param input  random access source
	 * @param offset start
	 * @param size   length of the range
	 * @return checksum value
	 * @throws IOException
	 */
	protected int computeChecksum(RandomAccessFile input, long offset, long size) throws IOException {

		Checksum checksum = new CRC32();

		int valueSize = (int) size;
		int transfer = Math.min(2048, valueSize);
		byte[] proceed = new byte[transfer];

		input.seek(offset);

		while (valueSize > 0) {

			input.read(proceed, 0, transfer);
			checksum.update(proceed, 0, transfer);

			valueSize -= transfer;
			if (valueSize < transfer) {
				transfer = valueSize;
			}
		}

		int value = (int) checksum.getValue();

		return value;
	}

	/**
	 * Processes the index sections of the open page file
	 * 
	 * @param output whether the file is written
	 * @param input  page file
	 * @return a negative value when processed without error
	 * @throws IOException
	 */
	protected abstract long processIndex(boolean output, RandomAccessFile input) throws IOException;

	protected int getHeaderSize() {
		return 0;
	}

	/**
	 * determines number of sections managed by document handler.
	 * 
	 * @return
	 */
	protected abstract int getSectionCount();

	/**
	 * Reads the nodes of the page file and, if the index has a checksum, processes
	 * the index and its checksum.
	 * 
	 * @param maintainPose      whether the file is written
	 * @param expensiveSections whether the index is processed
	 * @return true for success, false otherwise
	 */
	public boolean saveTo(boolean maintainPose, boolean expensiveSections) {

		try {
			readFileNodes(this.pageFile);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}

		if (!this.hasIndexChecksum) {
			return true;
		}

		var mode = maintainPose ? messages[31] : "r";

		try (var input = new RandomAccessFile(this.pageFile, mode);){

			if (maintainPose && expensiveSections && processIndex(maintainPose, input) >= 0) {
				return false;
			}

			if (!verifyChecksum(maintainPose, input)) {
				return false;
			}

			if (maintainPose || !expensiveSections || processIndex(maintainPose, input) < 0) {
				return true;
			}

			return false;

		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public boolean recordPage() {

		Log.logger.info(String.format(messages[0], this.pageNumber,
				this.pendingLength, this.pendingOffset));

		if (!CollectionUtil.isValidSize(this.pendingLength)) {
			Log.logger.error(messages[43] + this.pendingLength);
			return false;
		} else if (this.pendingOffset < 0) {
			Log.logger.error(messages[40] + this.pendingOffset);
			return false;
		}

		this.offsets.add(this.pendingOffset);
		this.offsets.add((long) this.pendingLength);
		this.pendingOffset = 0;

		this.pageNumber++;

		return true;
	}

	/**
	 * Maximum file length when enforcing size limit
	 * 
	 * @return limit in file size
	 */
	public long getFileLimit() {
		return defaultFileLimit();
	}

	public long getReserveSize() {
		return 5242880L;
	}

	public boolean hasRoom(long recordSize) {
		return fitsWithin(this.pendingOffset, recordSize);
	}

	public boolean fitsWithin(long offset, long size) {

		if (offset + size > getFileLimit() - getReserveSize()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns name for report
	 * 
	 * @return
	 */
	public String getReportName() {
		return ReportFiles.surfaceUnit.resolve(messages[13]);
	}

	/**
	 * Writes a text report into the root directory
	 * 
	 * @return true if the report was written
	 */
	public boolean writeTextDump() {

		var indexFile = getReportName();

		var reportFile = getRootPath().resolve(indexFile).toFile();
		Log.logger.info(messages[33] + reportFile);

		var good = true;
		try (var report = new PrintWriter(reportFile);) {
			Log.logger.info(messages[10]);
			good = printStats(report, 0);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
			good = false;
		}

		if (!good) {
			Log.logger.error(messages[24] + reportFile);
		} else {
			Log.logger.info(messages[14]);
		}

		return good;
	}

	/**
	 * Provides minimal summary about metrics and section pointers
	 * 
	 * @param report I/O target
	 * @param mode   output format
	 * @return
	 */
	public boolean printStats(PrintWriter report, int mode) {

		var simple = CollectionUtils.getInfo();
		report.println(messages[49] + simple);

		var formatted = DateTimeUtils.formatSeconds(getReadTime() * 1000L);
		report.println(messages[23] + formatted);

		formatted = DateTimeUtils.formatSeconds(getWriteTime() * 1000L);
		report.println(messages[25] + formatted);

		var size = (int) getNodeRegistry().count(NodeType.LOCATOR, false);
		if (size > 0) {
			long counted = getNodeRegistry().countMatching(n -> {

				var cnt = n.contentAs(ContentHolder.class);
				if (cnt == null) {
					return false;
				}

				var ptr = cnt.getLocator();
				return ptr.isRelative();
			}, false);

			report.println(
					messages[48] + counted + messages[32] + (size - counted)
							+ messages[47] + size);

		}

		report.println(messages[44] + this.pageCount);
		report.println(messages[5] + this.dataOffset);
		report.println(messages[6] + this.indexOffset);

		return true;
	}

	public abstract T getContent();

	public abstract void setContent(T content);

	/**
	 * Checks whether the section has no content
	 * 
	 * @return
	 */
	protected boolean isEmpty() {

		if (getContent() == null) {
			return true;
		}
		return false;
	}

	/**
	 * Writes magic value and section count
	 * 
	 * @param output
	 * @param count
	 * @throws IOException
	 */
	protected void writeHeader(DataOutputStream output, int count) throws IOException {

		// magic value
		output.writeInt(getMagic());
		output.writeInt(count);
		this.bytesRead += 8;
	}

	/**
	 * Reads and checks the magic value
	 * 
	 * @param input
	 * @return section count
	 * @throws IOException
	 */
	protected int readHeader(DataInputStream input) throws IOException {

		var mbyte = input.readInt();
		if (mbyte != getMagic()) {

			throw new IOException(messages[20] + getMagic() + messages[34] + mbyte);
		}

		var value = input.readInt();
		this.bytesRead += 8;

		return value;
	}

	public static void writeTag(DataOutputStream output, @NotNull NodeType tag) throws IOException {
		output.writeShort(tag.getCode());
	}

	public static NodeType readTag(DataInputStream input) throws IOException {

		short raw = input.readShort();

		var tag = NodeType.fromCode(raw);

		return tag;
	}

	/**
	 * Reads a tag and its length and registers the section
	 * 
	 * @param input
	 * @param handleSpecial whether the section body is skipped
	 * @return
	 * @throws IOException
	 */
	protected boolean readNode(DataInputStream input, boolean handleSpecial) throws IOException {

		var tag = readTag(input);
		if (tag == NodeType.UNDEFINED) {
			Log.logger.error(messages[19]);

			Log.logger.error(messages[37] + getNodeRegistry());
		}

		var length = input.readInt();

		this.bytesRead += 6;

		var begin = this.bytesRead;
		var end = begin + length;

		var node = new NodeRange(tag, begin, end);
		getNodeRegistry().add(node);

		if (handleSpecial) {
			skipBytes(input, length);
			this.bytesRead = end;
		}

		this.sectionEnd = end;

		return true;
	}

	/**
	 * 
	 * @param limiter
	 * @param tag
	 * @return
	 * @throws IOException
	 */
	protected NodeType seekTag(CountingDataInputStream limiter, NodeType tag) throws IOException {
		return seekTags(limiter, false, tag);
	}

	/**
	 * Reads tags until reaching limiter
	 * 
	 * @param limiter
	 * @param any
	 * @return
	 * @throws IOException
	 */
	protected NodeType seekAnyTag(CountingDataInputStream limiter, NodeType... any) throws IOException {
		return seekTags(limiter, true, any);
	}

	/**
	 * Reads tags until reaching limiter
	 * 
	 * @param input
	 * @param any   whether the data of each found tag is read
	 * @param tags
	 * @return
	 * @throws IOException
	 */
	protected NodeType seekTags(CountingDataInputStream input, boolean any, NodeType... tags) throws IOException {

		var limiter = input;

		var found = new ArrayList<NodeType>(tags.length);

		NodeType result = null;

		while (this.input != null && bytesRead < sectionEnd) {

			result = readTag(limiter);
			this.tagLength = NodeType.readLength(input);

			this.bytesRead += 6;

			var data = false;

			for (var other : tags) {

				if (result == other) {
					found.add(result);
					data = true;

					if (!any) {
						return result;
					}

					var success = readTagData(limiter, other);
					if (!success) {
						throw new IOException(messages[27] + other);
					}

					break;
				}

			}

			if (!data) {
				skipBytes(limiter, this.tagLength);
			}

			this.bytesRead += this.tagLength;
		}

		if (found.isEmpty()) {
			var tagList = java.util.Arrays.toString(tags);
			throw new IOException(messages[15] + tagList);
		} else if (found.size() > tags.length) {
			Log.logger.error(String.format(messages[26], found.toString(),
					Arrays.toString(tags)));
		}

		return result;
	}

	public static void skipBytes(DataInputStream input, int count) throws IOException {

		var limiter = count;

		while (limiter > 0) {

			int result = (int) input.skip(limiter);
			if (result <= 0) {
				Log.logger.error(messages[38]);
				return;
			}

			limiter -= result;
		}
	}

	protected void writeTags(DataOutputStream output, NodeType... tags) throws IOException {

		for (NodeType nodeType : tags) {
			writeTagged(output, nodeType);
		}
	}

	/**
	 * Writes a tagged section and registers it
	 * 
	 * @param output
	 * @param tag    section type
	 * @throws IOException
	 */
	protected void writeTagged(DataOutputStream output, NodeType tag) throws IOException {

		writeTag(output, tag);

		// sub-section
		this.bytesRead += 6;

		long start = this.bytesRead;

		long length = writeTagBody(output, tag);

		// absolute
		this.bytesRead += length;

		if (this.bytesRead != output.size()) {
			Log.logger.error(
					tag + messages[39] + this.bytesRead + messages[2]
							+ output.size());
		}

		// update stream view
		NodeRange node = new NodeRange(tag, start, this.bytesRead);
		this.getNodeRegistry().add(node);

		this.sectionEnd = this.bytesRead;
	}


	/**
	 * 
	 * @param output	writer
	 * @param tag		marker for entry
	 * @return length of the written body, zero for unhandled tags
	 * @throws IOException
	 */
	protected long writeTagBody(DataOutputStream output, NodeType tag) throws IOException {

		long length = 0;

		switch (tag) {

		case NUM_POINTS_GLOBAL:
			length = writeLongField(output, getIndexOffset(), 8);
			break;

		case FILE_IND_COUNT:
			length = 4L;
			NodeType.writeLength(output, length);

			output.writeShort(this.pageNumber);
			output.writeShort(this.pageCount);
			break;

		case NUM_NODES_GLOBAL:
			length = writeLongField(output, getDataOffset(), 4);
			break;

		case NAME:
			length = writeTextField(output, getName());
			break;

		case DATE_CREATED:
			length = writeLongField(output, getTimestamp().getTime(), 8);
			break;

		case ELAPSED_CREATED:
			length = writeLongField(output, getElapsed(), 8);
			break;

		case DATE_SURVEY:
			length = writeLongField(output, getSurveyDate().getTime(), 8);
			break;

		case TRANSFORMATION:
			length = writeBoundsField(output, getBounds());
			break;

		case ALLNODE_INDEX:
			length = writeFlag(output, false);
			break;

		case ALLNODE_INDEX_CHECKSUM:
			length = writeFlag(output, true);
			break;

		case ALLNODE_HEAVY_DATA:
			length = writeBody(output);
			break;

		case CHECKSUM_BEGIN:
			// empty body
			NodeType.writeLength(output, 0L);
			break;

		case CHECKSUM_END:
			length = writeLongField(output, this.flagBits, 4);
			break;

		default:
			// nothing is written
			break;
		}

		return length;
	}

	/**
	 * Returns the transformation
	 * 
	 * @return transformation
	 */
	protected abstract Matrix2 getBounds();

	protected abstract void setBounds(Matrix2 transform);

	public long getElapsed() {
		return elapsed;
	}

	/**
	 * version of model
	 * 
	 * @return timestamp
	 */
	@NotNull
	public Date getTimestamp() {
		return this.timestamp;
	}

	/**
	 * Reads the survey date
	 * 
	 * @return the surveyDate
	 */
	public abstract Date getSurveyDate();

	/**
	 * Sets the survey date
	 * 
	 * @param surveyDate
	 * @return
	 */
	public abstract boolean setSurveyDate(Date surveyDate);

	protected void setTimestamp(Date timestamp) {

		if (timestamp != null) {
			this.timestamp = timestamp;
		}
	}

	protected void setElapsed(long elapsed) {
		this.elapsed = elapsed;
	}

	protected boolean readTagData(CountingDataInputStream limiter, NodeType tag) throws IOException {

		this.readCount = 0;

		switch (tag) {

		case UNDEFINED:
		case IGNORE:
			skipBytes(limiter, this.tagLength);
			Log.logger.warn(messages[7]);
			return true;

		case CHECKSUM_BEGIN:
			return true;

		case CHECKSUM_END:
			this.flagBits = (int) NodeType.readLong(limiter, this.tagLength);
			return true;

		case NUM_POINTS_GLOBAL:
			this.indexOffset = (int) NodeType.readLong(limiter, this.tagLength);
			return true;

		case FILE_IND_COUNT:
			readPageFile(limiter);
			return true;

		case NUM_NODES_GLOBAL:
			this.dataOffset = (int) NodeType.readLong(limiter, this.tagLength);
			return true;

		case NAME:
			setName(NodeType.readString(limiter));
			return true;

		case DATE_CREATED:
			setTimestamp(new Date(NodeType.readLong(limiter, this.tagLength)));
			return true;

		case ELAPSED_CREATED:
			long duration = NodeType.readLong(limiter, this.tagLength);
			setElapsed(duration);
			return true;

		case DATE_SURVEY:
			long utcTime = NodeType.readLong(limiter, 8);
			setSurveyDate(new Date(utcTime));
			return true;

		case TRANSFORMATION:
			setBounds(Attribute.readMatrix(limiter));
			return true;

		case ALLNODE_HEAVY_DATA:
		case SMALLNODE_DATA:
			Log.logger.error(tag + messages[18]);
			skipBytes(limiter, this.tagLength);
			return true;

		case ALLNODE_INDEX:
		case SMALLNODE_INDEX:
		case ALLNODE_INDEX_CHECKSUM:
			// handler reads rest of body
			if (readTagValue(limiter, tag, this.tagLength)) {
				return true;
			}

			return false;

		default:
			return false;
		}
	}

	/**
	 * Reads index tag values in the descendant class
	 * 
	 * @param limiter
	 * @param tag
	 * @param length
	 * @return
	 * @throws IOException
	 */
	protected abstract boolean readTagValue(CountingDataInputStream limiter, NodeType tag, int length)
			throws IOException;

	protected static int writeLongField(DataOutputStream output, long value, int size) throws IOException {
		NodeType.writeLength(output, size);
		return NodeType.writeLong(output, value, size);
	}

	protected static int writeDoubleField(DataOutputStream output, double value, int size) throws IOException {
		NodeType.writeLength(output, size);
		return NodeType.writeDouble(output, value, size);
	}

	/**
	 * Limits string length
	 * 
	 * @param output
	 * @param value  length above 255 is counted as 255
	 * @return
	 * @throws IOException
	 */
	@Deprecated
	protected static int writeStringField(DataOutputStream output, String value) throws IOException {

		var length = value.length() > 255 ? 255 : value.length();
		NodeType.writeLength(output, 2 * length + 1L);

		return NodeType.writeString(output, value, false);
	}

	/**
	 * Variable size string
	 * 
	 * @param output
	 * @param value
	 * @return
	 * @throws IOException
	 */
	protected static int writeTextField(DataOutputStream output, String value) throws IOException {
		return NodeType.writeText(output, value, true);
	}

	/**
	 * Writes a transformation with a length of 128 bytes
	 * 
	 * @param output
	 * @param flagBits transformation
	 * @return
	 * @throws IOException
	 */
	protected static int writeBoundsField(DataOutputStream output, Matrix2 flagBits) throws IOException {

		var bytes = 16;
		NodeType.writeLength(output, bytes * 8);

		return Attribute.writeMatrix(output, flagBits);
	}

	/**
	 * Reads page number and page count and checks them
	 * 
	 * @param input
	 * @throws IOException
	 */
	protected void readPageFile(DataInputStream input) throws IOException {

		// this reader's page
		var actual = input.readShort();

		var declared = input.readShort();

		if (this.pageNumber != actual) {
			Log.logger.error(messages[29] + this.pageNumber + messages[12] + actual);
		}

		if (pageCount <= 0) {
			Log.logger.info(messages[46] + declared + messages[22]);
			this.pageCount = declared;
		}

		if (mode == LayoutMode.SIZE_LIMIT && this.pageNumber >= pageCount) {
			var message = messages[11] + pageNumber + "" + (pageCount - 1) + messages[17];
			Log.logger.error(message);

			throw new IOException(message);
		}
	}

	/**
	 * Writes the node index section
	 * 
	 * @param output
	 * @param open   set for ALLNODE_INDEX_CHECKSUM
	 * @return
	 * @throws IOException
	 */
	protected abstract long writeFlag(DataOutputStream output, boolean open) throws IOException;

	/**
	 * Writes section data body excluding tag and length fields
	 * 
	 * @param output
	 * @return value length in bytes
	 * @throws IOException
	 */
	protected abstract long writeBody(DataOutputStream output) throws IOException;

	/**
	 * 
	 * @param output
	 * @return
	 * @throws IOException
	 */
	public abstract long writeTo(DataOutputStream output, Consumer<Float> progressListener) throws IOException;

	public long writeToFile(RandomAccessFile raw, Consumer<Float> progressListener) throws IOException {

		var output = CollectionUtils.rafOutput(raw);

		return writeTo(output, progressListener);
	}

	public long writeToStream(OutputStream raw, Consumer<Float> progressListener) throws IOException {

		var output = CollectionUtils.streamOutput(raw);

		return writeTo(output, progressListener);
	}

	public long writeToBuffer(ByteBuffer raw, Consumer<Float> progressListener) throws IOException {

		var output = CollectionUtils.bufferOutput(raw);

		return writeTo(output, progressListener);
	}

	public long writeToBytes(byte[] raw, Consumer<Float> progressListener) throws IOException {

		var output = CollectionUtils.bytesOutput(raw);

		return writeTo(output, progressListener);
	}

	/**
	 * Reads according to the layout mode
	 * 
	 * @param raw
	 * @throws IOException
	 */
	public void readFrom(CountingDataInputStream raw) throws IOException {

		this.input = raw;
		this.bytesRead = 0;

		switch (this.mode) {
		case SIZE_LIMIT:
			readIndex(raw);
			break;

		case FLAT:
			readBody(raw);
			break;

		default:
			Log.logger.error(messages[36]);
		}
	}

	/**
	 * Opens file at mode
	 * 
	 * @param file source
	 * @throws IOException
	 */
	public void readFile(File file) throws IOException {

		var input = new CountingDataInputStream(CollectionUtils.fileInput(file));

		readFrom(input);
	}


	/**
	 * Reads file header and index section only
	 * 
	 * @param limiter
	 * @throws IOException
	 */
	protected void readIndex(CountingDataInputStream limiter) throws IOException {

		var sectionCount = readHeader(limiter);

		if (sectionCount <= 0) {
			throw new IOException(messages[1] + sectionCount);
		} else if (isEmpty()) {
			seekTag(limiter, NodeType.EMPTY_CONTENT);

			// terminate reading
			closeInput();

			return;
		}

		var tag = NodeType.ALLNODE_INDEX;

		if (this.getNodeRegistry().contains(NodeType.ALLNODE_INDEX_CHECKSUM, SearchMode.DFS)) {

			this.hasIndexChecksum = true;

			tag = NodeType.ALLNODE_INDEX_CHECKSUM;
		}

		var range = seekTag(limiter, tag);
		if (range == null) {
			throw new IOException(messages[51] + tag);
		}
	}

	/**
	 * Reads the body of a flat file
	 * 
	 * @param target limiter
	 * @throws IOException
	 */
	protected abstract void readBody(CountingDataInputStream target) throws IOException;

	protected static long defaultFileLimit() {
		return MAX_SIZE;
	}

	public abstract <C extends Entity> Class<C> getNodeClass();

	public String getPageFileName() {
		return this.meta.getFileName();
	}

	public String getFormatNameOf(int i) {
		return this.meta.getFormatName(i);
	}

	public FilterFactory getFormat() {
		return this.meta.getFormat();
	}

	/**
	 *
	 * @param input
	 * @return
	 * @throws IOException
	 */
	public abstract boolean loadStream(DataInputStream input) throws IOException;

	public boolean loadBytes(byte[] raw) throws IOException {

		var input = CollectionUtils.bytesInput(raw);

		return loadStream(input);
	}

	public boolean loadBuffer(ByteBuffer raw) throws IOException {

		var input = CollectionUtils.bufferInput(raw);

		return loadStream(input);
	}

	/**
	 * Attaches the stream and reads all tags and lengths
	 * 
	 * @param input
	 * @return
	 * @throws IOException
	 */
	protected boolean readNodes(DataInputStream input) throws IOException {

		attachInput(input);

		var count = readHeader(input);

		var counter = 0;

		while (counter < count) {

			var ok = readNode(input, counter != count - 1);
			if (!ok) {
				return false;
			}
			counter++;
		}

		closeInput();

		return true;
	}

	protected boolean readNodesBuffer(ByteBuffer raw) throws IOException {

		var input = CollectionUtils.bufferInput(raw);
		return readNodes(input);
	}

	protected boolean readNodesBytes(byte[] raw) throws IOException {

		var input = CollectionUtils.bytesInput(raw);

		return readNodes(input);
	}

	protected boolean readStream(InputStream raw) throws IOException {

		var input = CollectionUtils.streamInput(raw);

		return readNodes(input);
	}

	protected boolean readFileStream(FileInputStream raw) throws IOException {
		var input = CollectionUtils.fileStreamInput(raw);

		return readNodes(input);
	}

	public boolean readFileNodes(File file) throws IOException {
		var input = CollectionUtils.fileInput(file);

		return readNodes(input);
	}

	protected boolean readFileAt(long offset) throws IOException {

		try (var input = new FileInputStream(this.pageFile);) {

			var success = input.skip(offset);
			if (success != offset) {
				Log.logger.error(messages[30] + getFile() + messages[50] + offset);
			} else {
				return readStream(new BufferedInputStream(input));
			}
		}
		return false;
	}

	public void setProgressListener(@Nullable Consumer<Float> progressListener) {

		if (progressListener == null) {
			this.progressListener = f -> {};
		} else {
			this.progressListener = progressListener;
		}

	}

	/**
	 * Used to determine validity of file inclusion
	 * 
	 * @param contentLabel
	 * @return false if not supported, true otherwise
	 */
	public boolean isSupported(Filter3 contentLabel) {
		return false;
	}

}
