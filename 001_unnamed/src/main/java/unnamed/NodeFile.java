package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import geometry2.Matrix4Buffer;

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

public abstract class NodeFile<T> {
	public static final long MAX_FILE_SIZE = 0x1_0000_0000L >> 1;// MAX_INT + 1
	public static final int MAGIC = 0x4d534f01;
	public static final float EPSILON = 0.002f;
	
	public static int getMagic() {
		return MAGIC;
	}
	
	public byte getMagicByte() {
		return (byte) (getMagic() & 0xFF);
	}
	
	public float getEpsilon() {
		return EPSILON;
	}
	

	public long getMaxFileSize() {
		return MAX_FILE_SIZE;
	}
	
	public String getFormatInfo() {
		return String.format(STRINGS[11], Byte.valueOf(getMagicByte()), Float.valueOf(getEpsilon()));
	}
	
	public String getFormatLabel() {
		final String info = getFormatInfo();
		return STRINGS[41] + info;
	}
	
	public boolean isOpen() {
		return open;
	}
	
	public boolean isClosed() {
		return !isOpen();
	}
	
	public Path getPath() {
		return path;
	}
	
	protected boolean open = true;
	private Path path = null;
	@ParamMemberTargetAlt
	protected File file;
	public long blockSize = 0;
	protected int blockType = 0;
	public long startOffset = 0;
	public long endOffset = 0;
	
	protected List<Long> offsets;
	protected int sectionIndex = -1;
	protected NameTable names;
	protected LayoutMode layout = LayoutMode.UNDEFINED;
	@ParamMemberTarget
	public final Class<T> elementType;
	
	public short blockIndex;
	public int blockCount;
	public DataInputStream input;
	public File currentFile;
	
	public int readCount;
	public int blockLength;
	@ParamMemberTarget
	protected final NodeRef tree;
	@Deprecated
	public long bytesRead;
	public long heavyDataOffset;
	public long sectionEnd;
	public int pointCount;
	
	public boolean checksumRequired = false;
	
	protected long startMillis = 0;
	protected long createdElapsed = 0;
	protected long modifiedElapsed = 0;
	protected String title = STRINGS[39];
	protected long elapsedMillis = 0;
	
	protected Consumer<Float> progressListener = $->{};
	private float progress = 0f;
	@ParamMemberTarget
	protected Date created = new Date(0L);
	
	private static final String[] STRINGS;
	
	// decodes the string table
	static {
		String[] decoded = new String[52];
		int index = 0;
		String source = "";
		int sourceLength = ""
				.length();
		char chunk = '\u000b';
		int offset = -1;
		outer: while (true) {
			int seed = 104;
			offset++;
			String piece = source.substring(offset, offset + chunk);
			int pass = -1;
			while (true) {
				int mode = pass;
				char[] chars = piece.toCharArray();
				int charCount = chars.length;
				int pos = 0;
				int limit = charCount;
				char[] target = chars;
				int key = seed;
				int ready;
				if (charCount <= 1) {
					ready = 0;
				} else {
					ready = 1;
				}
				while (true) {
					if (ready != 0) {
						if (limit <= pos) {
							String value = new String(target).intern();
							switch (mode) {
								case 0:
									decoded[index++] = value;
									if ((offset += chunk) < sourceLength) {
										chunk = source.charAt(offset);
										break;
									}
									STRINGS = decoded;
									break outer;
								default:
									decoded[index++] = value;
									if ((offset += chunk) < sourceLength) {
										chunk = source.charAt(offset);
										continue outer;
									}
									source = "";
									sourceLength = ""
											.length();
									chunk = '&';
									offset = -1;
									break;
							}
							seed = 93;
							offset++;
							piece = source.substring(offset, offset + chunk);
							pass = 0;
							break;
						}
						ready = 0;
						continue;
					}
					int currentKey = key;
					char[] buffer = target;
					int at = pos;
					while (true) {
						char current = buffer[at];
						int mask;
						switch (pos % 7) {
							case 0:
								mask = 53;
								break;
							case 1:
								mask = 87;
								break;
							case 2:
								mask = 49;
								break;
							case 3:
								mask = 73;
								break;
							case 4:
								mask = 10;
								break;
							case 5:
								mask = 96;
								break;
							default:
								mask = 102;
								break;
						}
						buffer[at] = (char) (current ^ (currentKey ^ mask));
						pos++;
						if (key != 0) {
							ready = 1;
							break;
						}
						currentKey = key;
						buffer = target;
						at = key;
					}
				}
			}
		}
	}
	
	protected NodeFile(Class<T> elementType, boolean open, NameTable names) {
		this.elementType = elementType;
		this.open = open;
		this.names = names;
		this.tree = new NodeRef(null, new RootNode());
		this.bytesRead = 0;
		this.heavyDataOffset = 0;
		this.blockIndex = 0;
		input = null;
	}
	
	////////////////////////////////////////////////////////////////////////
	// file IO
	////////////////////////////////////////////////////////////////////////
	public void openPath(final Path path, final boolean updateName) {
		if (CollectionUtils.isInvalid(path)) {
			Log.logger.debug(STRINGS[30]);
			return;
		}
		File f = path.toFile();
		if (FilterFactory.DIRECTORY.equals(FilterFactory.fromFile(f))) {
			this.path = path;
			if (!updateName || names == null)
				return;
			final String defaultName = getDefaultName();
			if (CollectionUtils.isBlank(defaultName))
				return;
			setFile(path.resolve(defaultName).toFile(), false);
			return;
		}
		setFile(f, true);
	}
	
	////////////////////////////////////////////////////////////////////////
	// Items
	////////////////////////////////////////////////////////////////////////
	public List<CopyJob> collectBlocks() {
		final List<CopyJob> blocks = new ArrayList<>();
		getRoot().getRef().forEach(n->{
			if (n.getContent() instanceof ItemBlock ib)
				blocks.add(ib.getJob());
		});
		return blocks;
	}
	
	public void loadItems(final List<CopyJob> items) {
		loadItems(items, true);
	}
	
	public boolean loadItems(final List<CopyJob> items, final boolean replace) {
		if (replace)
			clearLocators();
		for (final CopyJob service : items)
			if (!accepts(service.getFilter()))
				return false;
		return true;
	}
	
	public void clearLocators() {
		getRoot().getRef().removeAll(NodeType.LOCATOR);
		getSection().getRef().removeAll(NodeType.LOCATOR);
	}
	
	// accessors
	////////////////////////////////////////////////////////////////////////
	@ParamMemberTargetAlt
	public File getFile() {
		return file;
	}

	public void setFile(@ParamMemberTarget final File file, final boolean updatePath) {
		this.file = file;
		if (updatePath)
			openPath(file.toPath().getParent(), false);
	}
	
	public long getStartOffset() {
		return startOffset;
	}
	
	public long getEndOffset() {
		return endOffset;
	}
	
	public List<Long> getOffsets() {
		return offsets;
	}
	
	////////////////////////////////////////////////////////////////////////
	// I/O
	////////////////////////////////////////////////////////////////////////
	public void reset() {
		if (offsets == null)
			offsets = new ArrayList<>();
		else
			offsets.clear();
		offsets.add(0L);
		blockIndex = 0;
	}
	
	public abstract boolean verify();
	
	public IntRange getBlockRange() {
		final int begin = getOffsets().get(2 * blockIndex).intValue();
		final int end = getOffsets().get(2*blockIndex + 2).intValue();
		return new IntRange(begin, end);
	}
	
	public long getOffsetAt(final int i) {
		return getOffsets().get(2*i + 1);
	}
	
	public NameTable getNames() {
		return names;
	}
	
	public void setNames(final NameTable names) {
		this.names = names;
	}
	
	public LayoutMode getLayout() {
		return layout;
	}
	
	public void setLayout(final LayoutMode layout) {
		this.layout = layout;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(final float progress) {
		this.progress = progress;
		progressListener.accept(progress);
	}
	
	@ParamMemberTarget
	public TocNode getRoot() {
		return RootNode.findOrCreateToc(getTree());
	}
	
	@ParamMemberTarget
	public HeavyDataNode getSection() {
		return (HeavyDataNode) RootNode.findOrCreateHeavyData(getTree()).getContent();
	}
	
	@ParamMemberTarget
	public NodeRef getTree() {
		return tree;
	}
	
	@ParamMemberTargetAlt
	public NodeRef getTableOfContents() {
		return getTree().find(NodeType.TOC, SearchMode.CHILD_DIRECT);
	}
	
	@ParamMemberTarget
	public final RootNode getContext() {
		return (RootNode) tree.getContent();
	}
	
	// /////////////////////////////////////////////////////////////////////
	// Timer
	// /////////////////////////////////////////////////////////////////////
	public long updateElapsed() {
		elapsedMillis = System.currentTimeMillis() - startMillis;
		return elapsedMillis;
	}
	
	public void setStartMillis(final long started) {
		startMillis = started;
	}

	public void markStart() {
		startMillis = System.currentTimeMillis();
	}
	
	public long refreshCreatedElapsed() {
		setCreatedElapsed(DateUtil.toRoundedSeconds(startMillis));
		return createdElapsed;
	}
	
	public long refreshModifiedElapsed() {
		setModifiedElapsed(DateUtil.toRoundedSeconds(startMillis));
		return modifiedElapsed;
	}

	public long getCreatedElapsed() {
		return createdElapsed;
	}

	public void setCreatedElapsed(final long createdElapsed) {
		this.createdElapsed = createdElapsed;
	}

	public long getModifiedElapsed() {
		return modifiedElapsed;
	}
	
	
	public void setModifiedElapsed(final long modifiedElapsed) {
		this.modifiedElapsed = modifiedElapsed;
	}

	protected void copyFrom(final NodeFile<T> other) {
		if (other == null)
			return;
		this.startOffset = other.startOffset;
		this.endOffset = other.endOffset;
		setElapsedMillis(other.getElapsedMillis());
		getTree().assign(other.getTree());
		this.createdElapsed = other.createdElapsed;
		layout = other.layout;
		setModified(other.getModified());
	}
	
	////////////////////////////////////////////////////////////////////////
	// FILE BLOCK I/O
	////////////////////////////////////////////////////////////////////////
	public abstract File getBlockFile(final int index) throws IOException;
	
	public void setInput(final DataInputStream input) {
		this.input = input;
		clearTree();
		sectionEnd = 0L;
		readCount = 0;
		blockLength = 0;
		bytesRead = 0;
		heavyDataOffset = 0L;
	}
	
	public boolean advance() throws IOException {
		closeInput();
		blockIndex++;
		return seekBlock(blockIndex);
	}
	
	public boolean seekBlock(final short blockIndex) throws IOException {
		this.blockIndex = blockIndex;
		currentFile = getBlockFile(blockIndex);
		if (this.blockIndex != 0 && this.blockIndex >= blockCount) {
			Log.logger.error(String.format(STRINGS[43], currentFile, this.blockIndex+1,
				blockCount));
			return false;
		}
		if (!save(false, false)) {
			Log.logger.error(STRINGS[23] + currentFile);
			return false;
		}
		heavyDataOffset = getHeavyDataOffset();
		if (!checkBlock())
			return false;
		read(currentFile);
		
		return true;
	}
	
	public void clearTree() {
		getTree().clear();
	}
	
	protected boolean checkBlock() {
		return true;
	}
	
	public void closeInput() throws IOException {
		if (input != null) {
			input.close();
			input = null;
		}
	}
	
	public long getHeavyDataOffset() {
		return getNodeOffset(NodeType.ALLNODE_HEAVY_DATA);
	}
	
	public long getNodeOffset(final NodeType type) {
		return getTree().getOffset(type);
	}
	
	public LongRange getNodeInfo(final NodeType type) {
		return getTree().getRange(type);
	}
	
	/**
	 * Reads all blocks and checks them.
	 * @param removeOld passed on to {@link #save(boolean, boolean)}
	 * @return true if all blocks were read successfully, false if not.
	 */
	public boolean readAll(final boolean removeOld) {
		boolean success = true;
		for (int i = 0; i < blockCount; i++) {
			try {
				currentFile = getBlockFile(i);
			} catch (final IOException e) {
				Log.logger.error(Log.describe(e));
			}
			if (!save(false, removeOld))
				success = false;
		}
		return success;
	}
	
	/**
	 * @param write if true, the checksum is written instead of compared
	 * @param raf file to check
	 * @return true if checksum is valid, false if not.
	 * @throws IOException 
	 */
	protected boolean verifyChecksum(final boolean write, final RandomAccessFile raf) throws IOException {
		long beginOff = getNodeOffset(NodeType.CHECKSUM_BEGIN);
		long endOff = getNodeOffset(NodeType.CHECKSUM_END);
		if (beginOff < 0 && endOff < 0) {
			Log.logger.warn(STRINGS[19]);
			return true;
		}
		if (beginOff < 0 || endOff < 0)
			return false;
		final int sum = computeChecksum(raf, beginOff, endOff - beginOff);
		if (write) {
			raf.writeInt(sum);
			return true;
		}
		final int badSum = raf.readInt();
		if (badSum != sum) {
			Log.logger.error(STRINGS[22] + beginOff + "" + endOff + STRINGS[47] + badSum + STRINGS[7] + sum + STRINGS[45]);
			return false;
		}
		return true;
	}
	
	/**
	 * Computes a CRC32 over the given range of the file.
	 * @throws IOException 
	 */
	protected int computeChecksum(final RandomAccessFile raf, final long beginOff, final long len) throws IOException {
		final Checksum checksum = new CRC32();
		final int l = (int) len;
		final int maxChunk = 2048;
		int toRead = Math.min(maxChunk, l);
		byte[] buffer = new byte[toRead];
		raf.seek(beginOff);
		for (int remaining = l; remaining > 0;) {
			raf.read(buffer, 0, toRead);
			checksum.update(buffer, 0, toRead);
			remaining-= toRead;
			if (remaining < toRead)
				toRead = remaining;
		}
		return (int) checksum.getValue();
	}
	
	protected abstract long readChecksum(boolean write, RandomAccessFile raf) throws IOException;
	
	protected int getExtraHeaderSize() {
		return 0;
	}
	
	protected abstract int getBlockVersion();
	
	/**
	 * Reads the current file and, if required, checks its checksum (or writes
	 * it when writing).
	 * @param write if true, the checksum is written to the current file
	 * @param removeOld 
	 */
	public boolean save(final boolean write, final boolean removeOld) {
		try {
			readFrom(currentFile);
		} catch (final IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
		if (!checksumRequired)
			return true;
		// access file akin to mem
		final String mode = write ? STRINGS[8] : "";
		try (RandomAccessFile file = new RandomAccessFile(currentFile, mode)) {
			if (write && removeOld && readChecksum(write, file) >= 0)
				return false;
			if (!verifyChecksum(write, file))
				return false;
			if (write || !removeOld || readChecksum(write, file) < 0)
				return true;
			return false;
		} catch (final Exception e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}
	
	// ITEMS ///////////////////////////////////////////////////////
	
	/**
	 * Checks if a NEW_BLOCK can be appended.
	 */
	public boolean appendBlock() {
		Log.logger.info(String.format(STRINGS[15], blockIndex, blockType, blockSize));
		if (!CollectionUtils.isValidType(blockType)) {
			Log.logger.error(STRINGS[33] + blockType);
			return false;
		}
		if (blockSize < 0) {
			Log.logger.error(STRINGS[51] + blockSize);
			return false;
		}
		// APPEND THE BLOCK //////////////////////////////
		offsets.add(blockSize);
		offsets.add(Long.valueOf(blockType));
		// reset sizes for next round
		blockSize = 0;
		blockIndex++;
		return true;
	}
	
	public long getDefaultMaxSize() {
		return getDefaultMaxSize0();
	}
	
	public long getReservedSpace() {
		return (5 << 20);
	}
	
	public boolean hasSpaceFor(final long size) {
		return wouldOverflow(blockSize, size);
	}
	
	public boolean wouldOverflow(final long currentSize, final long size) {
		if (currentSize + size > (getDefaultMaxSize() - getReservedSpace()))
			return true;
		return false;
	}
	
	/**
	 * Name of the report file, resolved against {@link #getPath()}.
	 */
	public String getReportName() {
		return ReportWriter.FORMAT_I.ensureExtension(STRINGS[35]);
	}
	
	/**
	 * Writes a report to file, which will be placed in the corresponding
	 * directory.
	 */
	public boolean writeReport() {
		final File file = getPath().resolve(getReportName()).toFile();
		Log.logger.info(STRINGS[29] + file);
		boolean success = false;
		try (PrintWriter writer = new PrintWriter(file);) {
			Log.logger.info(STRINGS[28]);
			success = printReport(writer, 0);
		} catch (final Exception e) {
			Log.logger.error(Log.describe(e));
		}
		if (!success) {
			Log.logger.error(STRINGS[4] + file);
			return success;
		}
		Log.logger.info(STRINGS[42]);
		return success;
	}
	
	public boolean printReport(final PrintWriter writer, final int indent) {
		writer.println(STRINGS[26] + CollectionUtils.getInfo());
		writer.println(STRINGS[49] + DateUtil.formatMillis(getCreatedElapsed() * 1000));
		writer.println(STRINGS[20] + DateUtil.formatMillis(getModifiedElapsed() * 1000));
		final int locA = (int) getTree().count(NodeType.LOCATOR, false);
		if (locA > 0) {
			final long gLoc = getTree().countMatching(n->{
				final ItemBlock e = n.contentAs(ItemBlock.class);
				return e == null ? false : e.getJob().isMarked();
				}, false);
			writer.println(STRINGS[13] + gLoc + STRINGS[24] + (locA - gLoc) + STRINGS[1] + locA);
		}
		writer.println(STRINGS[2] + blockCount);
		writer.println(STRINGS[36] + startOffset);
		writer.println(STRINGS[10] + endOffset);
		return true;
	}
	
	//////////////////////////////////////////////////////////////////
	// SIZE / TREE ACCESS
	/////////////////////////////////////////////////////////////////
	/**
	 * Returns the data of this file.
	 * @return data of generic type {@code T}
	 */
	public abstract T getData();
	
	/**
	 * Sets the data of this {@link NodeFile}
	 * @param data to set
	 */
	public abstract void setData(final T data);
	
	protected boolean isEmpty() {
		return getData()==null;
	}
	
	//////////////////////////////////////////////////////////////////
	// FILE HEADER
	/////////////////////////////////////////////////////////////////
	protected void writeHeader(final DataOutputStream output, final int version) throws IOException {
		output.writeInt(getMagic());
		output.writeInt(version);
		// update bytesRead
		bytesRead += 8;
	}
	
	protected int readHeader(final DataInputStream input) throws IOException {
		final int i = input.readInt();
		if (i != getMagic())
			throw new IOException(STRINGS[17] + getMagic() + STRINGS[3] + i);
		final int readVersion = input.readInt();
		bytesRead += 8;
		return readVersion;
	}
	
	//////////////////////////////////////////////////////////////////
	// SHARED I/O
	/////////////////////////////////////////////////////////////////
	// read and write node types
	public static void writeNodeType(final DataOutputStream output, final @ParamMemberTarget NodeType type)
		throws IOException {
		output.writeShort(type.getCode());
	}
	
	public static NodeType readNodeType(final DataInputStream input) throws IOException {
		return NodeType.fromCode(input.readShort());
	}
	
	/**
	 * Reads a node header, registers the node's range and skips its content on
	 * command.
	 * @return true
	 * @throws IOException
	 */
	protected boolean readNode(final DataInputStream input, final boolean skip) throws IOException {
		final NodeType type = readNodeType(input);
		if (type == NodeType.UNDEFINED) {
			Log.logger.error(STRINGS[46]);
			Log.logger.error(STRINGS[48] + getTree());
		}
		
		final int blen = input.readInt();
		bytesRead += 6;
		final long endOffset = bytesRead + blen;
		final NodeRange nb = new NodeRange(type, bytesRead, endOffset);
		getTree().add(nb);
		if (skip) {
			skipBytes(input, blen);
			bytesRead = endOffset;
		}
		sectionEnd = endOffset;
		return true;
	}
	
	/**
	 * Looks for a node with the provided type.
	 * @throws IOException if not found
	 */
	protected NodeType findNode(final ByteSource input, final NodeType type) throws IOException {
		return findNode(input, false, type);
	}
	
	/**
	 * Reads all nodes with one of the provided types up to the section end.
	 * @throws IOException if none of them were found
	 */
	protected NodeType findNode(final ByteSource input, final NodeType... types) throws IOException {
		return findNode(input, true, types);
	}
	
	protected NodeType findNode(final ByteSource input, final boolean findAny, final NodeType... types) throws IOException {
		final List<NodeType> found = new ArrayList<>(types.length);
		NodeType entry = null;
		while (this.input != null && bytesRead < sectionEnd) {
			entry = readNodeType((DataInputStream) input);
			blockLength = NodeType.readLength(input);
			bytesRead += 6;
			boolean found_ = false;
			for (final NodeType type : types)
				if (entry == type) {
					found.add(entry);
					found_ = true;
					if (!findAny)
						return entry;
					if (!readNodeData(input, type))
						throw new IOException(STRINGS[18] + type);
					break;
				}
			if (!found_)
				skipBytes(input, blockLength);
			bytesRead+= blockLength;
		}
		if (found.isEmpty())
			throw new IOException(STRINGS[5] + Arrays.toString(types));
		if (found.size() > types.length)
			Log.logger.error(String.format(STRINGS[40], found.toString(),
				Arrays.toString(types)));
		return entry;
	}
	
	public static void skipBytes(final DataInputStream input, int len) throws IOException {
		while (len > 0) {
			final int skipped = (int) input.skip(len);
			if (skipped < 0) {
				Log.logger.error(STRINGS[0]);
				return;
			}
			len -= skipped;
		}
	}
	
	protected void writeNodeTypes(final DataOutputStream os, final NodeType... types) throws IOException {
		for (final NodeType one : types)
			writeNode(os, one);
	}
	
	/**
	 * Writes a node's type and data and registers the node's range.
	 * @throws IOException
	 */
	protected void writeNode(final DataOutputStream os, final NodeType type) throws IOException {
		// 1. write the type
		writeNodeType(os, type);
		// update section size
		bytesRead += 6;
		// start of the range
		final long bytesWritten = bytesRead;
		// 2. write node data and add its length to bytesRead
		bytesRead += writeNodeData(os, type);
		if (bytesRead != os.size()) {
			Log.logger.error(String.valueOf(type) + STRINGS[6] + bytesRead + STRINGS[32] + os.size());
		}
		final NodeRange range = new NodeRange(type, bytesWritten, bytesRead);
		getTree().add(range);
		sectionEnd = bytesRead;
	}
	
	/**
	 * Writes the data of a node of the given type.
	 * @return number of bytes written, 0 for unsupported types
	 */
	protected long writeNodeData(final DataOutputStream os, final NodeType type) throws IOException {
		switch (type) {
			case CHECKSUM_BEGIN:
				NodeType.writeLength(os, 0L);
				return 0;
			case CHECKSUM_END:
				return writeLongValue(os, pointCount, 4);
			case NUM_POINTS_GLOBAL:
				return writeLongValue(os, getEndOffset(), 8);
			case FILE_IND_COUNT:
				NodeType.writeLength(os, 4L);
				os.writeShort(blockIndex);
				os.writeShort(blockCount);
				return 4;
			case NUM_NODES_GLOBAL:
				return writeLongValue(os, getStartOffset(), 4);
			case NAME:
				return writeString(os, getTitle());
			case DATE_CREATED:
				return writeLongValue(os, getCreated().getTime(), 8);
			case ELAPSED_CREATED:
				return writeLongValue(os, getElapsedMillis(), 8);
			case DATE_SURVEY:
				return writeLongValue(os, getModified().getTime(), 8);
			case TRANSFORMATION:
				return writeMatrix(os, getTransformation());
			case ALLNODE_INDEX:
				return writeData(os, false);
			case ALLNODE_INDEX_CHECKSUM:
				return writeData(os, true);
			case ALLNODE_HEAVY_DATA:
				return writeData(os);
			default:
				break;
		}
		return 0;
	}
	
	/**
	 * @return 4x4 matrix
	 */
	protected abstract Matrix4Buffer getTransformation();
	
	protected abstract void setTransformation(Matrix4Buffer matrix);
	
	/**
	 * @return the elapsedMillis
	 */
	public long getElapsedMillis() {
		return elapsedMillis;
	}

	/**
	 * @return the created
	 */
	public @ParamMemberTarget Date getCreated() {
		return created;
	}
	
	/**
	 * @return the modified
	 */
	public abstract Date getModified();
	
	/**
	 * @param modified the modified to set
	 */
	public abstract boolean setModified(Date modified);
	
	/**
	 * @param created the created to set
	 */
	protected void setCreated(Date created) {
		if (created != null)
			this.created = created;
	} 

	/**
	 * @param elapsedMillis the elapsedMillis to set
	 */
	protected void setElapsedMillis(long elapsedMillis) {
		this.elapsedMillis = elapsedMillis;
	}
	
	protected boolean readNodeData(final ByteSource input, final NodeType type) throws IOException {
		readCount = 0;
		switch (type) {
			case UNDEFINED:
			case IGNORE:
				skipBytes(input, blockLength);
				Log.logger.warn(STRINGS[16]);
				return true;
			case CHECKSUM_BEGIN:
				return true;
			case CHECKSUM_END:
				this.pointCount = (int) NodeType.readValue(input, blockLength);
				return true;
			case NUM_POINTS_GLOBAL:
				endOffset = (int) NodeType.readValue(input, blockLength);
				return true;
			case FILE_IND_COUNT:
				readBlockNumbers(input);
				return true;
			case NUM_NODES_GLOBAL:
				startOffset = (int) NodeType.readValue(input, blockLength);
				return true;
			case NAME:
				setTitle(NodeType.readString(input));
				return true;
			case DATE_CREATED:
				setCreated(new Date(NodeType.readValue(input, blockLength)));
				return true;
			case ELAPSED_CREATED:
				setElapsedMillis(NodeType.readValue(input, blockLength));
				return true;
			case DATE_SURVEY:
				setModified(new Date(NodeType.readValue(input, 8)));
				return true;
			case TRANSFORMATION:
				setTransformation(Codec.readMatrix(input));
				return true;
			case ALLNODE_HEAVY_DATA:
			case SMALLNODE_DATA:
				Log.logger.error(type + STRINGS[27]);
				skipBytes(input, blockLength);
				return true;
			case ALLNODE_INDEX:
			case SMALLNODE_INDEX:
			case ALLNODE_INDEX_CHECKSUM:
				return readIndexNode(input, type, blockLength);
			default:
				return false;
		}
	}
	
	protected abstract boolean readIndexNode(ByteSource stream, NodeType type, final int len) throws IOException;
	
	protected static int writeLongValue(final DataOutputStream output, final long data, final int size)
		throws IOException {
		NodeType.writeLength(output, size);
		return NodeType.encodeLong(output, data, size);
	}
	
	protected static int writeDoubleValue(final DataOutputStream output, final double data, final int size)
		throws IOException {
		NodeType.writeLength(output, size);
		return NodeType.encodeDouble(output, data, size);
	}
	
	/**
	 * Writes a string of at most 255 characters to output.
	 * @throws IOException
	 */
	@Deprecated
	protected static int writeShortString(final DataOutputStream output, final String s)
		throws IOException {
		int len = (s.length() > 255) ? 255 : s.length();
		NodeType.writeLength(output, 2 * (long) len + 1);
		return NodeType.encodeLegacyString(output, s);
	}
	
	protected static int writeString(final DataOutputStream output, final String s)
		throws IOException {
		return NodeType.encodeString(output, s, true);
	}
	
	protected static int writeMatrix(final DataOutputStream output, final Matrix4Buffer m)
		throws IOException {
		NodeType.writeLength(output, 4 * 4 * 8);
		return Codec.writeMatrix(output, m);
	}
	
	/**
	 * Reads and checks the block index and the block count.
	 * @throws IOException if a size limited layout has more blocks than expected
	 */
	protected void readBlockNumbers(final DataInputStream stream) throws IOException {
		final short currentIVN = stream.readShort();
		final short blockCount = stream.readShort();
		if (blockIndex != currentIVN)
			Log.logger.error(STRINGS[44] + blockIndex + STRINGS[25] + currentIVN);
		if (this.blockCount <= 0) {
			Log.logger.info(STRINGS[37] + blockCount + STRINGS[14]);
			this.blockCount = blockCount;
		}
		// check even more
		if (layout == LayoutMode.SIZE_LIMIT) {
			if (blockIndex >= this.blockCount) {
				final String msg = STRINGS[31] + blockIndex + "" + (this.blockCount - 1)
					+ STRINGS[12];
				Log.logger.error(msg);
				throw new IOException(msg);
			}
		}
	}
	
	//////////////////////////////////////////////////////////////////
	// DATA I/O
	//////////////////////////////////////////////////////////////////
	
	/**
	 * @return length of block.
	 * @throws IOException 
	 */
	protected abstract long writeData(DataOutputStream dos, boolean b) throws IOException;
	
	/**
	 * @return length of block.
	 * @throws IOException 
	 */
	protected abstract long writeData(DataOutputStream dos) throws IOException;
	
	public abstract long writeData(final DataOutputStream dos, final Consumer<Float> progressListener)
		throws IOException;
	
	public long writeTo(final RandomAccessFile dos, final Consumer<Float> progressListener) throws IOException {
		return writeData(CollectionUtils.outputOfFile(dos), progressListener);
	}
	
	public long writeTo(final OutputStream dos, final Consumer<Float> progressListener) throws IOException {
		return writeData(CollectionUtils.outputOfStream(dos), progressListener);
	}
	
	public long writeTo(final ByteBuffer buffer, final Consumer<Float> progressListener) throws IOException {
		return writeData(CollectionUtils.outputOfBuffer(buffer), progressListener);
	}
		
	public long writeTo(final byte[] bytes, final Consumer<Float> progressListener) throws IOException {
		return writeData(CollectionUtils.outputOfBytes(bytes), progressListener);
	}
	
	/**
	 * Reads the input according to the layout.
	 * @throws IOException 
	 */
	public void read(final ByteSource input) throws IOException {
		this.input = input;
		bytesRead = 0;
		switch (layout) {
			case SIZE_LIMIT:
				readBlock(input);
				break;
			case FLAT:
				readBody(input);
				break;
			default:
				Log.logger.error(STRINGS[21]);
		}
	}
	
	public void read(final File file)
		throws IOException {
		read(CollectionUtils.openSource(file));
	}
	
	/**
	 * Reads the header and seeks the index node.
	 * @throws IOException 
	 */
	protected void readBlock(final ByteSource input) throws IOException {
		final int readVersion = readHeader((DataInputStream)input);
		if (readVersion <= 0)
			throw new IOException(STRINGS[9] + readVersion);
		NodeType seek = null;
		if (isEmpty()) {
			seek = NodeType.NO_DATA;
			findNode(input, seek);
			closeInput();
			return;
		}
		if (getTree().contains(NodeType.ALLNODE_INDEX_CHECKSUM, SearchMode.DFS)) {
			seek = NodeType.ALLNODE_INDEX_CHECKSUM;
			checksumRequired = true;
		}
		else
			seek = NodeType.ALLNODE_INDEX;
		if (findNode(input, seek) == null)
			throw new IOException(STRINGS[34] + seek);
	}
	
	
	/**
	 * Reads the body of the file.
	 */
	protected abstract void readBody(final ByteSource input) throws IOException;
	
	protected static long getDefaultMaxSize0() {
		return MAX_FILE_SIZE;
	}
	
	public abstract <C extends BlockSizeSource> Class<C> getComponentClass();
	
	public String getDefaultName() {
		return names.defaultName();
	}
	
	public String getNameAt(final int index) {
		return names.nameAt(index);
	}
	
	public FileType getFileType() {
		return names.fileType();
	}
	
	public abstract boolean readFrom(DataInputStream input) throws IOException;
	
	public boolean readFrom(final byte[] raf) throws IOException {
		return readFrom(CollectionUtils.inputOfBytes(raf));
	}
	
	public boolean readFrom(final ByteBuffer raf) throws IOException {
		return readFrom(CollectionUtils.inputOfBuffer(raf));
	}
	
	/**
	 * Reads the header and all nodes of a single input.
	 * @throws IOException
	 */
	protected boolean readBlocks(final DataInputStream input) throws IOException {
		setInput(input);
		final int numBlocks = readHeader(input);
		for (int i = 0; i < numBlocks; i++) {
			if (!readNode(input, i != numBlocks -1))
				return false;
		}
		closeInput();
		return true;
	}
	
	protected boolean readFrom2(final ByteBuffer raf) throws IOException {
		return readBlocks(CollectionUtils.inputOfBuffer(raf));
	}
	
	protected boolean readFrom2(final byte[] raf) throws IOException {
		return readBlocks(CollectionUtils.inputOfBytes(raf));
	}
	
	protected boolean readFrom(final InputStream stream) throws IOException {
		return readBlocks(CollectionUtils.inputOfStream(stream));
	}
	
	protected boolean readFrom(final FileInputStream stream) throws IOException {
		return readBlocks(CollectionUtils.inputOfFileStream(stream));
	}
	
	public boolean readFrom(final File file) throws IOException {
		return readBlocks(CollectionUtils.openSource(file));
	}
	
	/**
	 * Reads the current file starting at the given offset.
	 * @param offset number of bytes to skip
	 * @throws IOException 
	 */
	protected boolean readFileAt(final long offset)
		throws IOException {
		try (FileInputStream raf = new FileInputStream(currentFile);) {
			if (raf.skip(offset) == offset)
				return readFrom(new BufferedInputStream(raf));
			Log.logger.error(STRINGS[50] + getFile() + STRINGS[38] + offset);
			return false;
		}
	}
	
	/**
	 * Sets the progress listener; null sets a listener that does nothing.
	 * @param l
	 */
	public void setProgressListener(final @ParamMemberTargetAlt Consumer<Float> l) {
		if (l == null) {
			progressListener = $ -> {};
			return;
		}
		progressListener = l;
	}

	public boolean accepts(final Filter3 poly) {
		return false;
	}
	
}
