package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Transform;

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

import org.apache.logging.log4j.Logger;

/** Base class for node-based file formats, optionally split into several block files. */
@SuppressWarnings("SuppressionAnnotation")
public abstract class NodeFileBase<T> {

  /** 2 GiB. */
  public static final long MAX_FILE_SIZE = 1L << 31;

  /** File signature written at the start of each file. */
  public static final int MAGIC = 1297305345;

  /** Acceptable value difference. */
  public static final float TOLERANCE = 0.002F;

  private Path rootPath;
  @Nullable
  protected File baseFile;
  /** Size of current block being written. */
  public long blockSize = 0;
  /** Type code of current block. */
  protected int blockKind = 0;
  public long startOffset = 0;
  public long endOffset = 0;
  /** Block sizes and kinds collected by {@link #appendBlock()}, after a leading zero. */
  protected List<Long> offsets;
  protected int levelIndex = -1;
  protected boolean active = true;

  protected NameTable config;
  protected LoadMode layout = LoadMode.UNDEFINED;

  /** Runtime class of the value. */
  @NonNull
  public final Class<T> valueType;
  /** Index of currently opened block. From 0 to blockCount - 1. */
  public short currentIndex;
  /** Number of block files. */
  public int blockCount = 0;
  public DataInputStream input;
  public File blockFile;
  public int nodeCount;
  public int nodeLength;
  @NonNull
  protected final Node5 root;
  /** Bytes read or written so far. */
  @Deprecated
  public long byteCount;
  /** Recorded for {@link NodeType#ALLNODE_HEAVY_DATA} when a block is opened. */
  public long heavyDataLength;
  /** End position of the last node header read or written. */
  public long nodeEnd;
  /** Value stored in the {@link NodeType#CHECKSUM_END} node. */
  public int checksumEnd = 0;
  /** Whether the index carries a checksum. */
  public boolean hasIndexChecksum = false;
  protected long startTime = 0;
  protected long createdElapsed = 0;
  protected long modifiedElapsed = 0;
  protected String label = NodeFileBase.strings[4];
  protected long elapsedMillis = 0;
  protected Consumer<Float> progressListener = t -> {
  };
  private float progress = 0f;
  @NonNull
  protected Date createdDate = new Date(0);

  private static final String[] strings;

  public long getSizeLimit() {
    return NodeFileBase.getDefaultSizeLimit();
  }

  /** File signature. */
  public static int getMagic() {
    return NodeFileBase.MAGIC;
  }

  public float getTolerance() {
    return NodeFileBase.TOLERANCE;
  }

  /** Lowest byte of the file signature. */
  public byte getMagicByte() {
    return (byte) (NodeFileBase.getMagic() & 0xFF);
  }

  /** Describes the configuration. */
  public String describe() {
    final String format = NodeFileBase.strings[27];
    return String.format(format, this.getMagicByte(), this
      .getTolerance());
  }

  /** Describes the configuration. */
  public String describeWithPrefix() {
    String configurationText = this.describe();
    final String prefix = NodeFileBase.strings[37];
    configurationText = prefix + configurationText;
    return configurationText;
  }

  public boolean isActive() {
    return this.active;
  }

  public boolean isInactive() {
    return !this.isActive();
  }

  public Path getRootPath() {
    return this.rootPath;
  }

  protected NodeFileBase(final Class<T> valueClass, final boolean active, final NameTable config) {
    super();
    this.valueType = valueClass;
    this.active = active;
    this.config = config;
    this.root = new Node5(null, new RootRecord());
    this.byteCount = 0;
    this.heavyDataLength = 0;
    this.currentIndex = 0;
    this.input = null;
  }

  /** Opens the file at the specified path. A folder becomes the root path and, if requested,
   * its configuration file is used as base file. */
  public void openPath(final Path path, final boolean traitless) {
    if (CollectionUtils.isMissing(path)) {
      Log.logger.debug(NodeFileBase.strings[17]);
      return;
    }
    final File file = path.toFile();
    if (DefaultFileExtension.NONE.equals(DefaultFileExtension.fromFile(file))) {
      this.rootPath = path;
      if ((!traitless) || (this.config == null)) {
        return;
      }
      final String configPath = this.getConfigName();
      if (CollectionUtils.isEmpty(configPath)) {
        return;
      }
      this.setBaseFile(path.resolve(configPath).toFile(), false);
      return;
    }
    this.setBaseFile(file, true);
  }

  /** @return The entries of all locator nodes in the node view. */
  public List<FileEntry> getLocatorNodes() {
    final List<FileEntry> nodes = new ArrayList<>();
    this.getNodeView().getNode().walk(node -> {
      if (node.getContent() instanceof LocatorNode) {
        nodes.add(((LocatorNode) node.getContent()).getEntry());
      }
    });
    return nodes;
  }

  /** Same as {@link #loadNodesVerified(List, boolean)} with locators reset first. */
  public void loadNodes(final List<FileEntry> locator) {
    this.loadNodesVerified(locator, true);
  }

  /** Passes the visitor flag of each entry to {@link #canHandle(boolean)}; stops at the first that fails.
   * @param breaking If {@code true}, the locators are reset first. */
  public boolean loadNodesVerified(final List<FileEntry> locator, final boolean breaking) {
    if (breaking) {
      this.resetLocators();
    }
    for (final FileEntry entry : locator) {
      if (!this.canHandle(entry.getVisitor())) {
        return false;
      }
    }
    return true;
  }

  /** Removes the locator nodes from the node view and the locator view. */
  public void resetLocators() {
    this.getNodeView().getNode().removeChildren(NodeType.LOCATOR);
    this.getLocatorView().getRef().removeAll(NodeType.LOCATOR);
  }

  @Nullable
  public File getBaseFile() {
    return this.baseFile;
  }

  public void setBaseFile(@NonNull final File file, final boolean t) {
    this.baseFile = file;
    if (t) {
      this.openPath(file.toPath().getParent(), false);
    }
  }

  public long getStartOffset() {
    return this.startOffset;
  }

  public long getEndOffset() {
    return this.endOffset;
  }

  public List<Long> getOffsets() {
    return this.offsets;
  }

  /** Resets the offsets for writing. */
  public void resetOffsets() {
    if (this.offsets == null) {
      this.offsets = new ArrayList<>();
    } else {
      this.offsets.clear();
    }
    this.offsets.add(0L);
    this.currentIndex = 0;
  }

  public abstract boolean checkBlock();

  @SuppressWarnings("boxing")
  public ScaleInfo getCurrentRange() {
    final int low = this.getOffsets().get(2 * this.currentIndex).intValue();
    final int high = this.getOffsets().get((2 * this.currentIndex) + 1 + 1).intValue();
    return new ScaleInfo(low, high);
  }

  public long getSizeAt(final int entriesPos) {
    return this.getOffsets().get((2 * entriesPos) + 1);
  }

  public NameTable getConfig() {
    return this.config;
  }

  public void setConfig(final NameTable config) {
    this.config = config;
  }

  /** Decides how {@link #readFrom(CountingInput)} reads the file. */
  public LoadMode getLayout() {
    return this.layout;
  }

  public void setLayout(final LoadMode l) {
    this.layout = l;
  }

  public String getLabel() {
    return this.label;
  }

  public void setLabel(final String string) {
    this.label = string;
  }

  public float getProgress() {
    return this.progress;
  }

  public void setProgress(final float d) {
    this.progress = d;
    this.progressListener.accept(d);
  }

  /** @return The table of contents of the root. */
  @NonNull
  public TableOfContents getNodeView() {
    return RootRecord.tocOf(this.getRoot());
  }

  /** @return The heavy data node of the root. */
  @NonNull
  public HeavyDataNode getLocatorView() {
    return (HeavyDataNode) RootRecord.dataOf(this.getRoot()).getContent();
  }

  /** The root node of the record nodes. */
  @NonNull
  public Node5 getRoot() {
    return this.root;
  }

  /** The optional direct child of the root with type {@link NodeType#TOC}. */
  @Nullable
  public Node5 getTocNode() {
    return this.getRoot().findChild(NodeType.TOC, ChildMode.CHILD_DIRECT);
  }

  /** @return The content of the root. */
  @NonNull
  public final RootRecord getRootContent() {
    return (RootRecord) this.root.getContent();
  }

  /** @return The elapsed milliseconds since {@link #markStartTime()} */
  public long updateElapsed() {
    final long currentTimeMillis = System.currentTimeMillis();
    this.elapsedMillis = currentTimeMillis - this.startTime;
    return this.elapsedMillis;
  }

  /** @param timeMillis Time when the operation was started, as by {@code System.currentTimeMillis()}. */
  public void setStartTime(final long timeMillis) {
    this.startTime = timeMillis;
  }

  /** Sets start time to now. */
  public void markStartTime() {
    this.startTime = System.currentTimeMillis();
  }

  public long getCreatedElapsed() {
    this.setCreatedElapsed(TimeUtils.roundMillis(this.startTime));
    return this.createdElapsed;
  }

  public long getModifiedElapsed() {
    this.setModifiedElapsed(TimeUtils.roundMillis(this.startTime));
    return this.modifiedElapsed;
  }

  public long peekCreatedElapsed() {
    return this.createdElapsed;
  }

  public void setCreatedElapsed(final long createdElapsed) {
    this.createdElapsed = createdElapsed;
  }

  public long peekModifiedElapsed() {
    return this.modifiedElapsed;
  }

  public void setModifiedElapsed(final long modifiedElapsed) {
    this.modifiedElapsed = modifiedElapsed;
  }

  /** Copies offsets, times, layout and the node tree into this file object.
   * @param original Source of the values; ignored if null. */
  protected void copyFrom(final NodeFileBase<T> original) {
    if (original == null) {
      return;
    }
    this.startOffset = original.startOffset;
    this.endOffset = original.endOffset;
    this.setElapsedMillis(original.getElapsedMillis());
    this.getRoot().copyFrom(original.getRoot());
    this.createdElapsed = original.createdElapsed;
    this.layout = original.layout;
    this.setModifiedDate(original.getModifiedDate());
  }

  public abstract File getBlockFile(int index) throws IOException;

  /** Sets the input stream, clears the tree and resets the read positions. */
  @SuppressWarnings("TypeMayBeWeakened")
  public void attachInput(final DataInputStream inputA) {
    this.input = inputA;
    this.clearTree();
    this.nodeEnd = 0;
    this.nodeCount = 0;
    this.nodeLength = 0;
    this.byteCount = 0;
    this.heavyDataLength = 0;
  }

  /** Switches the file for reading blocks incrementally. */
  public boolean nextBlock() throws IOException {
    this.closeInput();
    this.currentIndex++;
    return this.seekBlock(this.currentIndex);
  }

  /** Opens the block with the given index. */
  public boolean seekBlock(final short s) throws IOException {
    this.currentIndex = s;
    this.blockFile = this.getBlockFile(this.currentIndex);
    if ((this.currentIndex != 0) && (this.currentIndex >= this.blockCount)) {
      Log.logger.error(String.format(NodeFileBase.strings[12], this.blockFile, this.currentIndex + 1,
          this.blockCount));
      return false;
    }
    if (!this.openAndVerify(false, false)) {
      final Logger logger = Log.logger;
      final String str = NodeFileBase.strings[45];
      final String str2 = String.valueOf(this.blockFile);
      logger.error(str + str2);
      return false;
    }
    this.heavyDataLength = this.getHeavyDataSize();
    if (!this.verifyBlock()) {
      return false;
    }
    this.readFile(this.blockFile);
    return true;
  }

  /** Clears the node tree. */
  public void clearTree() {
    this.getRoot().clear();
  }

  /** Hook for subclasses to check an opened block. */
  protected boolean verifyBlock() {
    return true;
  }

  /** Closes and clears {@code input}. */
  public void closeInput() throws IOException {
    if (this.input != null) {
      this.input.close();
      this.input = null;
    }
  }

  /** @return {@link #getNodeSize(NodeType)} of {@link NodeType#ALLNODE_HEAVY_DATA}. */
  @SuppressWarnings("ImplicitNumericConversion")
  public long getHeavyDataSize() {
    return this.getNodeSize(NodeType.ALLNODE_HEAVY_DATA);
  }

  public long getNodeSize(final NodeType key) {
    return this.getRoot().position(key);
  }

  /** @return Info of the node with the given {@link NodeType}. */
  public NodeInfo getNodeInfo(final NodeType key) {
    return this.getRoot().getInfo(key);
  }

  /** Checks all block files. */
  public boolean verifyAll(final boolean strictLength) {
    boolean allValid = true;
    int i = 0;
    while (true) {
      if (i >= this.blockCount) {
        break;
      }
      try {
        this.blockFile = this.getBlockFile(i);
      } catch (IOException e) {
        Log.logger.error(Log.stackTrace(e));
      }
      if (!this.openAndVerify(false, strictLength)) {
        allValid = false;
      }
      ++i;
    }
    return allValid;
  }

  /** Writes ({@code toEnd}) or compares the CRC of the span between the checksum begin and end nodes. */
  protected boolean verifyChecksum(final boolean toEnd, final RandomAccessFile raf) throws IOException {
    final long posStart = this.getNodeSize(NodeType.CHECKSUM_BEGIN);
    final long posEnd = this.getNodeSize(NodeType.CHECKSUM_END);
    if ((posStart < 0L) && (posEnd < 0L)) {
      Log.logger.warn(NodeFileBase.strings[18]);
      // Pass the file in this case
      return true;
    } else if ((posStart < 0L) || (posEnd < 0L)) {
      return false;
    }
    final long lenBlock = posEnd - posStart;
    final int checksumComputed = this.computeCrc(raf, posStart, lenBlock);
    if (toEnd) {
      raf.writeInt(checksumComputed);
      return true;
    }
    final int checksumStored = raf.readInt();
    if (checksumStored != checksumComputed) {
      Log.logger.error(NodeFileBase.strings[2] + posStart + ""
          + posEnd + NodeFileBase.strings[35] + checksumStored
          + NodeFileBase.strings[16] + checksumComputed + NodeFileBase.strings[26]);
      return false;
    }
    return true;
  }

  /** CRC32 of {@code lenBlock} bytes starting at {@code posStart}. */
  protected int computeCrc(final RandomAccessFile raf, final long posStart, final long lenBlock) throws IOException {
    final Checksum crc = new CRC32();
    final int defaultBufferSize = 2048;
    int lenBlockLeft = (int) lenBlock;
    int chunk = Math.min(defaultBufferSize, lenBlockLeft);
    final byte[] buffer = new byte[chunk];
    raf.seek(posStart);
    while (lenBlockLeft > 0) {
      raf.read(buffer, 0, chunk);
      crc.update(buffer, 0, chunk);
      lenBlockLeft -= chunk;
      if (lenBlockLeft < chunk) {
        chunk = lenBlockLeft;
      }
    }
    return (int) crc.getValue();
  }

  protected abstract long locateChecksum(final boolean toEnd, final RandomAccessFile raf) throws IOException;

  protected int getVersionFlags() {
    return 0;
  }

  protected abstract int getFormatVersion();

  /** Reads the current block file and, if it has an index checksum, verifies it. */
  public boolean openAndVerify(final boolean toEnd, final boolean strictLength) {
    try {
      this.readFileBlocks(this.blockFile);
    } catch (IOException e) {
      Log.logger.error(Log.stackTrace(e));
      return false;
    }
    if (!this.hasIndexChecksum) {
      return true;
    }
    String openingMode = "";
    if (toEnd) {
      openingMode = NodeFileBase.strings[13];
    }
    try (RandomAccessFile raf = new RandomAccessFile(this.blockFile, openingMode)) {
      if (toEnd
          && strictLength
          && (this.locateChecksum(toEnd, raf) >= 0L)) {
        return false;
      }
      if (this.verifyChecksum(toEnd, raf)) {
        return toEnd || (!strictLength) || (this.locateChecksum(toEnd, raf) < 0L);
      } else {
        return false;
      }
    } catch (Exception e) {
      Log.logger.error(Log.stackTrace(e));
    }
    return false;
  }

  /** Records size and kind of the current block and moves on to the next block. */
  public boolean appendBlock() {
    Log.logger.info(String.format(NodeFileBase.strings[46], this.currentIndex, this.blockKind, this.blockSize));
    if (!CollectionUtils.isValid(this.blockKind)) {
      Log.logger.error(NodeFileBase.strings[31] + this.blockKind);
      return false;
    }
    if (this.blockSize < 0) {
      Log.logger.error(NodeFileBase.strings[30] + this.blockSize);
      return false;
    }
    this.offsets.add(this.blockSize);
    this.offsets.add((long) this.blockKind);
    this.blockSize = 0;
    this.currentIndex++;
    return true;
  }

  /** @return Maximum absolute addressable offset. */
  public long getFileLimit() {
    return NodeFileBase.getDefaultSizeLimit();
  }

  /** @return Reserve kept free at the end of a block (5 MiB). */
  public long getBlockLimit() {
    return 5242880L;
  }

  /** Whether adding {@code len} bytes to the current block would pass the limit.
   * @see #wouldOverflow(long, long) */
  public boolean canFit(final long len) {
    return this.wouldOverflow(this.blockSize, len);
  }

  /** Whether {@code delta} more bytes after {@code x} would pass the file limit minus the block reserve. */
  public boolean wouldOverflow(final long x, final long delta) {
    if (x + delta > this.getFileLimit() - this.getBlockLimit()) {
      return true;
    }
    return false;
  }

  /** File name of the report written by {@link #saveToFile()}. */
  public String getSuffix() {
    final String str = NodeFileBase.strings[34];
    return FileType.Suffixes.get(str);
  }

  /** Writes a text report into the root path.
   * @see #writeReport */
  public boolean saveToFile() {
    final String suffix = this.getSuffix();
    final File file = this.getRootPath().resolve(suffix).toFile();
    Log.logger.info(NodeFileBase.strings[21] + file);
    boolean success = true;
    try (PrintWriter pw = new PrintWriter(file)) {
      Log.logger.info(NodeFileBase.strings[5]);
      success = this.writeReport(pw, 0);
    } catch (Exception e) {
      Log.logger.error(Log.stackTrace(e));
      success = false;
    }
    if (!success) {
      Log.logger.error(NodeFileBase.strings[49] + file);
      return success;
    }
    Log.logger.info(NodeFileBase.strings[24]);
    return success;
  }

  /** Prints a report of the object. */
  public boolean writeReport(final PrintWriter pw, final int offset) {
    final String header = CollectionUtils.reportHeader();
    pw.println(NodeFileBase.strings[25] + header);
    final String creationTime = TimeUtils.formatTime(this.peekCreatedElapsed() * 1000L);
    pw.println(NodeFileBase.strings[7] + creationTime);
    final String modificationTime = TimeUtils.formatTime(this.peekModifiedElapsed() * 1000L);
    pw.println(NodeFileBase.strings[9] + modificationTime);
    final int denominator = (int) this.getRoot().count(NodeType.LOCATOR, false);
    if (denominator > 0) {
      final long nodesLoaded = this.getRoot().countMatching(node -> {
        final LocatorNode locatorNode = node.contentAs(LocatorNode.class);
        if (locatorNode == null) {
          return false;
        }

        final FileEntry entry = locatorNode.getEntry();
        return entry.isLoaded();
      }, false);
      pw.println(NodeFileBase.strings[20] + nodesLoaded + NodeFileBase.strings[44]
          + (denominator - nodesLoaded) + NodeFileBase.strings[3] + denominator);
    }
    final int blockCount = this.blockCount;
    pw.println(NodeFileBase.strings[40] + blockCount);
    final long _begin = this.startOffset;
    pw.println(NodeFileBase.strings[0] + _begin);
    final long end_ = this.endOffset;
    pw.println(NodeFileBase.strings[11] + end_);
    return true;
  }

  public abstract T getValue();

  public abstract void setValue(T value);

  protected boolean isValueNull() {
    if (this.getValue() == null) {
      return true;
    }
    return false;
  }

  @SuppressWarnings("ImplicitNumericConversion")
  protected void writeHeader(final DataOutputStream stream, final int blockCount) throws IOException {
    final int fileType = NodeFileBase.getMagic();
    stream.writeInt(fileType);
    stream.writeInt(blockCount);
    this.byteCount += 8;
  }

  @SuppressWarnings({"UseOfObsoleteDateTimeApi", "deprecation", "ImplicitNumericConversion"})
  protected int readHeader(final DataInputStream stream) throws IOException {
    final int type = stream.readInt();
    if (type != NodeFileBase.getMagic()) {
      final int magic = NodeFileBase.getMagic();
      throw new IOException(NodeFileBase.strings[51] + magic + NodeFileBase.strings[47]
          + type);
    }
    final int blockCountRead = stream.readInt();
    this.byteCount += 8;
    return blockCountRead;
  }

  public static void writeNodeType(final DataOutputStream stream, @NonNull final NodeType type) throws IOException {
    stream.writeShort(type.code());
  }

  public static NodeType readNodeType(final DataInputStream stream) throws IOException {
    final short typeCode = stream.readShort();
    return NodeType.fromCode(typeCode);
  }

  /** Reads a node header and records the node's range in the tree.
   * @param deep Whether to skip over the node body.
   * @return {@code true} */
  protected boolean readNode(final DataInputStream stream, final boolean deep) throws IOException {
    final NodeType nodeType = NodeFileBase.readNodeType(stream);
    if (nodeType == NodeType.UNDEFINED) {
      Log.logger.error(NodeFileBase.strings[10]);
      Log.logger.error(NodeFileBase.strings[38] + this.getRoot());
    }
    final var length = stream.readInt();
    this.byteCount += 6;
    final long end = this.byteCount + length;
    final var range = new NodeRange(nodeType, this.byteCount, end);
    this.getRoot().addRange(range);
    if (deep) {
      NodeFileBase.skipBytes(stream, length);
      this.byteCount = end;
    }
    this.nodeEnd = end;
    return true;
  }

  /**
   * @return The type of the last node read.
   * @see #seekNode(CountingInput, boolean, NodeType...) */
  protected NodeType findNode(final CountingInput stream, final NodeType typeCodeTarget) throws IOException {
    final boolean readContent = false;
    return this.seekNode(stream, readContent, new NodeType[]{typeCodeTarget});
  }

  /**
   * @return The type of the last node read.
   * @see #seekNode(CountingInput, boolean, NodeType...) */
  protected NodeType findNodeAny(final CountingInput stream, final NodeType... typeCodesTarget) throws IOException {
    final boolean readContent = true;
    return this.seekNode(stream, readContent, typeCodesTarget);
  }

  /**
   * Reads node headers up to {@link #nodeEnd}, skipping nodes of other types.
   * @param readContent If {@code true}, this method reads a matching node; otherwise it returns at the first match.
   * @return The type of the last node read.
   * @throws IOException If no node of the wanted types was found. */
  protected NodeType seekNode(final CountingInput stream, final boolean readContent, final NodeType... typeCodesTarget) throws IOException {
    final List<NodeType> typesFound = new ArrayList<>(typeCodesTarget.length);
    NodeType typeCode = null;
    while ((this.input != null) && (this.byteCount < this.nodeEnd)) {
      final DataInputStream dataInputStream = (DataInputStream) stream;
      typeCode = NodeFileBase.readNodeType(dataInputStream);
      this.nodeLength = NodeType.readLength(stream);
      this.byteCount += 6;
      boolean matched = false;
      for (final NodeType target : typeCodesTarget) {
        if (typeCode == target) {
          typesFound.add(typeCode);
          matched = true;
          if (!readContent) {
            return typeCode;
          } else if (this.readNodeData(stream, target)) {
            break;
          } else {
            throw new IOException(NodeFileBase.strings[41] + target);
          }
        }
      }
      if (!matched) {
        NodeFileBase.skipBytes(stream, this.nodeLength);
      }
      this.byteCount += this.nodeLength;
    }
    if (typesFound.isEmpty()) {
      final String str = Arrays.toString(typeCodesTarget);
      throw new IOException(NodeFileBase.strings[50] + str);
    }
    if (typesFound.size() > typeCodesTarget.length) {
      Log.logger.error(String.format(NodeFileBase.strings[29], typesFound.toString(),
          Arrays.toString(typeCodesTarget)));
    }
    return typeCode;
  }

  public static void skipBytes(final DataInputStream inputA, int bytesToSkip) throws IOException {
    while (bytesToSkip > 0) {
      final int bytesSkipped = (int) inputA.skip(bytesToSkip);
      if (bytesSkipped < 0) {
        Log.logger.error(NodeFileBase.strings[33]);
        break;
      }
      bytesToSkip -= bytesSkipped;
    }
  }

  protected void writeNodes(final DataOutputStream stream, final NodeType... ntypes) throws IOException {
    for (final NodeType ntype : ntypes) {
      this.writeNode(stream, ntype);
    }
  }

  /** Writes type, body and range of a node.
   * @see #writeNodeBody
   * @see #readNode */
  protected void writeNode(final DataOutputStream stream, final NodeType type) throws IOException {
    NodeFileBase.writeNodeType(stream, type);
    this.byteCount += 6;
    final long start = this.byteCount;
    this.byteCount += this.writeNodeBody(stream, type);
    if (this.byteCount != stream.size()) {
      Log.logger.error(type + NodeFileBase.strings[1] + this.byteCount
          + NodeFileBase.strings[15] + stream.size());
    }
    final NodeRange range = new NodeRange(type, start, this.byteCount);
    this.getRoot().addRange(range);
    this.nodeEnd = this.byteCount;
  }

  /** Writes the body of a node of the given type.
   * @return The size of the body; 0 for types not written here.
   * @see #writeNode(DataOutputStream, NodeType) */
  protected long writeNodeBody(final DataOutputStream stream, final NodeType type) throws IOException {
    long nodeSize = 0;
    switch (type) {
      case CHECKSUM_BEGIN -> {
        nodeSize = 0;
        NodeType.writeLength(stream, 0L);
      }
      case CHECKSUM_END -> nodeSize = NodeFileBase.writeLongField(stream, this.checksumEnd, 4);
      case NUM_POINTS_GLOBAL -> nodeSize = NodeFileBase.writeLongField(stream, this.getEndOffset(), 8);
      case FILE_IND_COUNT -> {
        nodeSize = 4;
        NodeType.writeLength(stream, nodeSize);
        stream.writeShort(this.currentIndex);
        stream.writeShort(this.blockCount);
      }
      case NUM_NODES_GLOBAL -> nodeSize = NodeFileBase.writeLongField(stream, this.getStartOffset(), 4);
      case NAME -> nodeSize = NodeFileBase.writeString(stream, this.getLabel());
      case DATE_CREATED -> nodeSize = NodeFileBase.writeLongField(stream, this.getCreatedDate().getTime(), 8);
      case ELAPSED_CREATED -> nodeSize = NodeFileBase.writeLongField(stream, this.getElapsedMillis(), 8);
      case DATE_SURVEY -> nodeSize = NodeFileBase.writeLongField(stream, this.getModifiedDate().getTime(), 8);
      case TRANSFORMATION -> nodeSize = NodeFileBase.writePayload(stream, this
          .getTransform());
      case ALLNODE_INDEX -> nodeSize = this.writeBody(stream, false);
      case ALLNODE_INDEX_CHECKSUM -> nodeSize = this.writeBody(stream, true);
      case ALLNODE_HEAVY_DATA -> nodeSize = this.writeAll(stream);
      default -> {
      }
    }
    return nodeSize;
  }

  protected abstract Transform getTransform();

  protected abstract void setTransform(Transform position);

  public long getElapsedMillis() {
    return this.elapsedMillis;
  }

  @NonNull
  public Date getCreatedDate() {
    return this.createdDate;
  }

  public abstract Date getModifiedDate();

  public abstract boolean setModifiedDate(Date date);

  protected void setCreatedDate(final Date date) {
    if (date != null) {
      this.createdDate = date;
    }
  }

  protected void setElapsedMillis(final long elapsedA) {
    this.elapsedMillis = elapsedA;
  }

  /** Reads the body of a node whose header was just read.
   * @return Whether recognized and successful */
  protected boolean readNodeData(final CountingInput stream, final NodeType type) throws IOException {
    this.nodeCount = 0;
    final CountingInput dataInputStream = stream;
    switch (type) {
      case UNDEFINED:
      case IGNORE:
        NodeFileBase.skipBytes(stream, this.nodeLength);
        Log.logger.warn(NodeFileBase.strings[8]);
        return true;
      case CHECKSUM_BEGIN:
        return true;
      case CHECKSUM_END:
        this.checksumEnd = (int) NodeType.readLong(dataInputStream, this.nodeLength);
        return true;
      case NUM_POINTS_GLOBAL:
        this.endOffset = (int) NodeType.readLong(dataInputStream, this.nodeLength);
        return true;
      case FILE_IND_COUNT:
        this.readVersion(dataInputStream);
        return true;
      case NUM_NODES_GLOBAL:
        this.startOffset = (int) NodeType.readLong(dataInputStream, this.nodeLength);
        return true;
      case NAME:
        this.setLabel(
          NodeType.readString(stream));
        return true;
      case DATE_CREATED:
        final long value = NodeType.readLong(dataInputStream, this.nodeLength);
        this.setCreatedDate(new Date(value));
        return true;
      case ELAPSED_CREATED:
        this.setElapsedMillis(NodeType.readLong(dataInputStream, this.nodeLength));
        return true;
      case DATE_SURVEY:
        this.setModifiedDate(new Date(
          NodeType.readLong(dataInputStream, 8)));
        return true;
      case TRANSFORMATION:
        this.setTransform(LayoutField.readTransform(dataInputStream));
        return true;
      case ALLNODE_HEAVY_DATA:
      case SMALLNODE_DATA:
        Log.logger.error(type + NodeFileBase.strings[23]);
        NodeFileBase.skipBytes(stream, this.nodeLength);
        return true;
      case ALLNODE_INDEX:
      case SMALLNODE_INDEX:
      case ALLNODE_INDEX_CHECKSUM:
        return this.readNodeBody(stream, type, this.nodeLength);
      default:
        return false;
    }
  }

  /**
   * @param length The byte length of the node body.
   * @return Whether recognized and successful; false if read failed
   */
  protected abstract boolean readNodeBody(final CountingInput stream,
                                          final NodeType type, final int length) throws IOException;

  protected static int writeLongField(final DataOutputStream stream,
                                      final long value, final int length)
      throws IOException {
    NodeType.writeLength(stream, length);
    final int size = NodeType.writeLong(stream, value, length);
    return size;
  }

  protected static int writeDoubleField(final DataOutputStream stream,
                                        final double value, final int length)
      throws IOException {
    NodeType.writeLength(stream, length);
    final int size = NodeType.writeDouble(stream, value, length);
    return size;
  }

  @SuppressWarnings("ImplicitNumericConversion")
  @Deprecated
  protected static int writeShortString(final DataOutputStream stream,
                                        final String s) throws IOException {
    final int maxLength = 255;
    int stringLength = (s.length() > maxLength) ? maxLength : s.length();
    NodeType.writeLength(stream, ((2 * stringLength) + 1L));
    return NodeType.writeShortString(stream, s);
  }

  protected static int writeString(final DataOutputStream stream, final String s) throws IOException {
    return NodeType.writeString(stream, s, true);
  }

  protected static int writePayload(final DataOutputStream stream, final Transform position) throws IOException {
    NodeType.writeLength(stream, 128L);
    final int size = LayoutField.writeTransform(stream, position);
    return size;
  }

  /** Reads the block index and block count of the current file and checks them. */
  protected void readVersion(final DataInputStream stream) throws IOException {
    final int currentBlockIndex = stream.readShort();
    final int totalBlockCount = stream.readShort();
    if (this.currentIndex != currentBlockIndex) {
      Log.logger.error(NodeFileBase.strings[22] + this.currentIndex
          + NodeFileBase.strings[32] + currentBlockIndex);
    }
    if (this.blockCount <= 0) {
      Log.logger.info(NodeFileBase.strings[6] + totalBlockCount
          + NodeFileBase.strings[42]);
      this.blockCount = totalBlockCount;
    }
    if ((this.layout == LoadMode.SIZE_LIMIT) && (this.currentIndex >= this.blockCount)) {
      final String str = NodeFileBase.strings[14];
      final int i = this.blockCount - 1;
      final String str2 = String.valueOf(this.currentIndex);
      final String str3 = NodeFileBase.strings[19];
      final String str4 = str + str2 + "" + i + str3;
      Log.logger.error(str4);
      throw new IOException(str4);
    }
  }

  protected abstract long writeBody(final DataOutputStream stream, final boolean asList) throws IOException;

  protected abstract long writeAll(final DataOutputStream stream) throws IOException;

  public abstract long writeWithProgress(final DataOutputStream stream, final Consumer<Float> postProcess) throws IOException;

  public long writeToFile(final RandomAccessFile raf, final Consumer<Float> postProcess) throws IOException {
    return this.writeWithProgress(CollectionUtils.outputForFile(raf), postProcess);
  }

  public long writeToStream(final OutputStream fileOutputStreamA, final Consumer<Float> postProcess) throws IOException {
    return this.writeWithProgress(CollectionUtils.outputForStream(fileOutputStreamA), postProcess);
  }

  public long writeToBuffer(final ByteBuffer buffer, final Consumer<Float> postProcess) throws IOException {
    return this.writeWithProgress(CollectionUtils.outputForBuffer(buffer), postProcess);
  }

  public long writeToBytes(final byte[] bytes, final Consumer<Float> postProcess) throws IOException {
    return this.writeWithProgress(CollectionUtils.outputForBytes(bytes), postProcess);
  }

  public void readFrom(final CountingInput stream) throws IOException {
    this.input = stream;
    this.byteCount = 0;
    switch (this.layout) {
      case SIZE_LIMIT -> this.readRoot(stream);
      case FLAT -> this.readBody(stream);
      default -> Log.logger.error(NodeFileBase.strings[36]);
    }
  }

  public void readFile(final File file) throws IOException {
    final CountingInput stream = CollectionUtils.inputForFile(file);
    this.readFrom(stream);
  }

  /** Reads the header, then seeks the index node; without a value only the header node is sought.
   * @see #readFrom */
  @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
  protected void readRoot(final CountingInput stream) throws IOException {
    final int blockCount = this.readHeader((DataInputStream) stream);
    if (blockCount <= 0) {
      throw new IOException(NodeFileBase.strings[39] + blockCount);
    }
    if (this.isValueNull()) {
      this.findNode(stream, NodeType.HEADER_NODE);
      this.closeInput();
      return;
    }
    final NodeType nodeType;
    if (this.getRoot().contains(NodeType.ALLNODE_INDEX_CHECKSUM,
        ChildMode.DFS)) {
      this.hasIndexChecksum = true;
      nodeType = NodeType.ALLNODE_INDEX_CHECKSUM;
    } else {
      nodeType = NodeType.ALLNODE_INDEX;
    }
    if (this.findNode(stream, nodeType) == null) {
      throw new IOException(NodeFileBase.strings[43] + nodeType);
    }
  }

  protected abstract void readBody(final CountingInput stream) throws IOException;

  protected static long getDefaultSizeLimit() {
    return NodeFileBase.MAX_FILE_SIZE;
  }

  public abstract <C extends BlockSizeSource> Class<C> getNodeClass();

  /**
   * @see NameTable#defaultName() */
  public String getConfigName() {
    return this.config.defaultName();
  }

  /**
   * @see NameTable#nameAt(int) */
  public String getConfigAt(final int typeIndex) {
    return this.config.nameAt(typeIndex);
  }

  /**
   * The extension of the format's first file. */
  public DefaultFileExtension getConfigType() {
    final String name = this.config.defaultName();
    return new DefaultFileExtension(name.substring(name.lastIndexOf('.') + 1));
  }

  public abstract boolean readStream(DataInputStream stream) throws IOException;

  public boolean readBytes(final byte[] bytes) throws IOException {
    return this.readStream(CollectionUtils.inputForBytes(bytes));
  }

  public boolean readBuffer(final ByteBuffer buffer) throws IOException {
    return this.readStream(CollectionUtils.inputForBuffer(buffer));
  }

  protected boolean readBlocks(final DataInputStream stream) throws IOException {
    this.attachInput(stream);
    final int totalBlockCount = this.readHeader(stream);
    int i = 0;
    while (true) {
      if (i >= totalBlockCount) {
        break;
      }
      final boolean lastBlock = i == totalBlockCount - 1;
      if (!this.readNode(stream, !lastBlock)) {
        return false;
      }
      ++i;
    }
    this.closeInput();
    return true;
  }

  protected boolean readBlocksBuffer(final ByteBuffer buffer) throws IOException {
    return this.readBlocks(CollectionUtils.inputForBuffer(buffer));
  }

  protected boolean readBlocksBytes(final byte[] bytes) throws IOException {
    return this.readBlocks(CollectionUtils.inputForBytes(bytes));
  }

  protected boolean readBlocksStream(final InputStream stream) throws IOException {
    return this.readBlocks(CollectionUtils.inputForStream(stream));
  }

  protected boolean readBlocksFile(final FileInputStream stream) throws IOException {
    return this.readBlocks(CollectionUtils.inputForFileStream(stream));
  }

  public boolean readFileBlocks(final File file) throws IOException {
    return this.readBlocks(CollectionUtils.inputForFile(file));
  }

  protected boolean readBlocksAt(final long len) throws IOException {
    try (var stream = new FileInputStream(this.blockFile)) {
      if (stream.skip(len) == len) {
        return this.readBlocksStream(new BufferedInputStream(stream));
      } else {
        final String str = String.valueOf(this.getBaseFile());
        final String str2 = NodeFileBase.strings[48];
        final String str3 = String.valueOf(len);
        Log.logger.error(NodeFileBase.strings[28] + str + str2 + str3);
      }
    }
    return false;
  }

  /** @param listener Receives the progress; {@code null} installs a listener that does nothing. */
  public void setProgressListener(@Nullable final Consumer<Float> listener) {
    if (listener == null) {
      this.progressListener = t -> {};
      return;
    }
    this.progressListener = listener;
  }

  @SuppressWarnings("MethodMayBeStatic")
  public boolean canHandle(final boolean visitor) {
    return false;
  }

  static {
    final String[] table = new String[52];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char partLength = 24;
    int position = -1;
    int key = 61;
    boolean secondSegment = false;
    while (true) {
      position++;
      final char[] chars = encoded.substring(position, position + partLength).toCharArray();
      int index = 0;
      // Each character is masked with the segment key and a key cycling over seven values.
      do {
        final int mask;
        switch (index % 7) {
          case 0 -> mask = 93;
          case 1 -> mask = 40;
          case 2 -> mask = 28;
          case 3 -> mask = 74;
          case 4 -> mask = 23;
          case 5 -> mask = 92;
          default -> mask = 127;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      table[count++] = new String(chars).intern();
      position += partLength;
      if (position < encodedLength) {
        partLength = encoded.charAt(position);
      } else if (!secondSegment) {
        encoded = "";
        encodedLength = encoded.length();
        partLength = 46;
        position = -1;
        key = 116;
        secondSegment = true;
      } else {
        break;
      }
    }
    strings = table;
  }
}
