/*
 * Reads and writes files made of an 8-byte header (magic int, then an entry count) followed by
 * tagged entries, each with a 2-byte tag id, a size field and a payload, and records every entry's
 * payload span in a TagTree. Reading a section runs seekSection, then processFile, where
 * readSectionsFrom fills the tree and an optional CRC check runs, and then readFile and readFrom,
 * which go on to readIndex or readBody depending on splitMode. Writing goes through writeEntry and
 * writeEntryBody, and subclasses supply the payload, index and body. The running bytePosition,
 * sectionEnd, entryLength and the open input are shared by all these methods, so they must be used
 * one sequence at a time.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.DoubleMatrix4;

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
 * Base class for files made of tagged entries (tag id, size, payload),
 * optionally split into several section files.
 */
public abstract class TaggedBinaryFile<T> {

    /**
     * 2^31; together with getReserveSize it sets the byte budget that exceedsLimit checks before a
     * section grows.
     */
    public static final long MAX_OFFSET = 2147483648L;
    public static final int MAGIC = 1297305345;
    public static final float TOLERANCE = 0.002f;

    /**
     * Set from the constructor argument and reported through isValid/isInvalid.
     */
    protected boolean valid = true;

    private Path path;
    @Nullable
    protected File file;

    /**
     * Staging values for the next writeIndexEntry call, which appends them to offsets and then
     * clears pendingSize only.
     */
    public long pendingSize = 0;
    protected int pendingType = 0;
    public long dataOffset = 0;
    public long endOffset = 0;

    /**
     * Flat list that starts as [0] after reset, and each writeIndexEntry appends a size and then a
     * type. Readers index it as 2*i+1 (getOffset) and 2*i / 2*i+2 (getCurrentRange).
     */
    protected List<Long> offsets;
    protected int lastIndex = -1;

    protected NameScheme nameScheme;
    protected SplitMode splitMode = SplitMode.UNDEFINED;

    @NotNull
    public final Class<T> type;
    /**
     * Zero-based index of the section being read or written. seekSection, nextSection and
     * writeIndexEntry advance it, and readSectionHeader compares it with the index stored in the
     * file.
     */
    public short sectionIndex;
    public int sectionCount;

    /**
     * Stream currently being read. findTag stops as soon as closeInput has set it to null.
     */
    public DataInputStream input;
    public File currentFile;

    public int recordCount = 0;
    /**
     * Payload size of the entry findTag last read; readTagValue and readTagBody rely on it to know
     * how many bytes to consume.
     */
    public int entryLength;
    @NotNull
    protected final TagTree tree;

    /**
     * Running byte offset within the section, counting the header and each tag+size field (6
     * bytes), so payload spans in the tree are absolute file offsets.
     */
    @Deprecated public long bytePosition;

    public long heavyDataSize;
    /**
     * Payload end of the last entry read or written. findTag scans only while bytePosition is
     * below it.
     */
    public long sectionEnd;
    public int entryCount = 0;
    /**
     * Set by readIndex when the tree holds a checksummed index tag; processFile only opens the
     * file for CRC work when it is true.
     */
    public boolean hasChecksum = false;

    protected long startTime = 0;
    protected long creationElapsed = 0;
    protected long modifiedElapsed = 0;
    protected String label = messages[28];
    protected long elapsedTime = 0;
    protected Consumer<Float> progressListener = value -> {
    };
    private float progress = 0;

    @NotNull
    protected Date date = new Date(0);

    private static final String[] messages;

    // Unpacks the message table: each blob holds XOR-masked, length-prefixed chunks.
    static {
        // The array holds 52 slots, and the class refers to messages only by index, so the order
        // of the decoded chunks fixes what every index means.
        String[] decoded = new String[52];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = '^';
        int position = -1;
        int seed = 67;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                // The key for a character is the current seed XORed with a mask that repeats every
                // seven positions, restarting at each chunk.
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // After a chunk, the character at the new position gives the length of the next chunk;
            // once a blob is used up, the loop moves on to the second blob with its own seed and
            // stops after that one.
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            chunkLength = '\u0019';
            position = -1;
            seed = 79;
            lastBlob = true;
        }
        messages = decoded;
    }

    public long getMaxOffset() {
        return MAX_OFFSET;
    }

    public static int getMagic() {
        return MAGIC;
    }

    public float getTolerance() {
        return TOLERANCE;
    }

    public byte getMagicByte() {
        // Keeps only the low 8 bits of the magic number.
        return (byte) (getMagic() & 0xFF);
    }

    public String describe() {
        return String.format(messages[7], getMagicByte(), getTolerance());
    }

    public String getHeader() {
        return messages[3] + describe();
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isInvalid() {
        return !isValid();
    }

    public Path getPath() {
        return path;
    }

    /**
     * The tree is always built around a fresh NodeIndex, which getRootNode later casts back out of
     * the tree's content.
     */
    protected TaggedBinaryFile(Class<T> type, boolean isContentValid, NameScheme nameScheme) {
        this.type = type;
        this.valid = isContentValid;
        this.nameScheme = nameScheme;
        this.tree = new TagTree(null, new NodeIndex());
        this.bytePosition = 0;
        this.heavyDataSize = 0;
        this.sectionIndex = 0;
        this.input = null;
    }

    /**
     * A folder path is stored as is, and with resolveCurrentFile and a name scheme the scheme's
     * base name inside it becomes the current file. Any other path is treated as a file, and its
     * parent folder is stored through setFile. The two methods call each other at most once,
     * because the inner calls pass false.
     */
    public void setPath(Path path, boolean resolveCurrentFile) {
        if (CollectionUtils.isEmpty(path)) {
            Log.log.debug(messages[38]);
            return;
        }
        File file = path.toFile();
        if (FileExtension.FOLDER.equals(FileExtension.fromFile(file))) {
            this.path = path;
            if (resolveCurrentFile && nameScheme != null) {
                String fileName = getFileName();
                // A blank base name leaves the file unchanged, although the folder has already
                // been stored.
                if (CollectionUtils.isBlank(fileName)) return;
                File resolved = path.resolve(fileName).toFile();
                // changeFolder is false here so that setFile does not call back into setPath with
                // the same folder.
                setFile(resolved, false);
            }
        } else {
            setFile(file, true);
        }
    }

    /**
     * Walks the children of the node list and keeps the locator of every node whose content is a
     * MetaNode; other node kinds are skipped.
     */
    public List<Locator> collectNodes() {
        final List<Locator> list = new ArrayList<>();
        getNodes().children().visit(node -> {
            if (node.getContent() instanceof MetaNode) {
                list.add(((MetaNode) node.getContent()).getLocator());
            }
        });
        return list;
    }

    public void load(List<Locator> list) {
        loadItems(list, true);
    }

    /**
     * Returns false at the first locator whose visitor isSupported rejects. The base isSupported
     * always returns false, so here only an empty list gives true. Clearing, when asked for,
     * happens before the check, even if the check then fails.
     */
    public boolean loadItems(List<Locator> list, boolean clearCurrent) {
        if (clearCurrent) clearLocators();
        for (Locator locator : list) {
            if (!isSupported(locator.getVisitor())) return false;
        }
        return true;
    }

    public void clearLocators() {
        // Locators are removed from both the node list and the tag tree, so the two stay in
        // agreement.
        getNodes().children().removeAll(TagType.LOCATOR);
        getTree().removeAll(TagType.LOCATOR);
    }

    @Nullable
    public File getFile() {
        return file;
    }

    /**
     * With changeFolder, the stored path follows the file's parent directory.
     */
    public void setFile(@NotNull File file, boolean changeFolder) {
        this.file = file;
        if (changeFolder) {
            setPath(file.toPath().getParent(), false);
        }
    }

    public long getDataOffset() {
        return dataOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public List<Long> getOffsets() {
        return offsets;
    }

    /**
     * Reuses the list if it exists, and the leading 0 is the first element that the even-index
     * reads in getCurrentRange expect.
     */
    public void reset() {
        if (offsets == null) {
            offsets = new ArrayList<>();
        } else {
            offsets.clear();
        }
        offsets.add(0L);
        sectionIndex = 0;
    }

    public abstract boolean validate();

    public IntRange getCurrentRange() {
        // Reads list positions 2*sectionIndex and 2*sectionIndex+2, cast to int; for sectionIndex
        // 1 these are positions 2 and 4. An index past the list throws IndexOutOfBoundsException.
        final int start = (int) getOffsets().get(2 * sectionIndex).longValue();
        final int end = (int) getOffsets().get(2 * sectionIndex + 2).longValue();
        return new IntRange(start, end);
    }

    public long getOffset(int index) {
        return getOffsets().get(2 * index + 1);
    }

    public NameScheme getNameScheme() {
        return nameScheme;
    }

    public void setNameScheme(NameScheme nameScheme) {
        this.nameScheme = nameScheme;
    }

    public SplitMode getSplitMode() {
        return splitMode;
    }

    public void setSplitMode(SplitMode splitMode) {
        this.splitMode = splitMode;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * The listener is never null, since setProgressListener swaps null for a no-op, so it can be
     * called without a check.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        progressListener.accept(progress);
    }

    @NotNull
    public NodeList2 getNodes() {
        return NodeIndex.nodesOf(getTree());
    }

    @NotNull
    public RootNode getFirstNode() {
        // Casts the root's content, so it throws ClassCastException if that content is not a
        // RootNode.
        return (RootNode) NodeIndex.rootOf(getTree()).getContent();
    }

    @NotNull
    public TagTree getTree() {
        return tree;
    }

    public @Nullable TagTree getToc() {
        // Looks only at direct children of the tree, not deeper levels.
        return getTree().find(TagType.TOC, TraversalMode.CHILD_DIRECT);
    }

    public final @NotNull NodeIndex getRootNode() {
        return (NodeIndex) tree.getContent();
    }

    public long updateElapsedTime() {
        // Assumes markStartTime or setStartTime has run; with the default start of 0 the result is
        // milliseconds since the epoch.
        elapsedTime = System.currentTimeMillis() - startTime;
        return elapsedTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void markStartTime() {
        this.startTime = System.currentTimeMillis();
    }

    public long captureCreationElapsed() {
        setCreationElapsed(DateUtils.roundedSeconds(startTime));
        return creationElapsed;
    }

    public long captureModifiedElapsed() {
        setModifiedElapsed(DateUtils.roundedSeconds(startTime));
        return modifiedElapsed;
    }

    public long getCreationElapsed() {
        return creationElapsed;
    }

    public void setCreationElapsed(long creationElapsed) {
        this.creationElapsed = creationElapsed;
    }

    public long getModifiedElapsed() {
        return modifiedElapsed;
    }

    public void setModifiedElapsed(long modifiedElapsed) {
        this.modifiedElapsed = modifiedElapsed;
    }

    /**
     * A null source is ignored. The tree contents are copied into this object's own tree rather
     * than sharing the reference, and the modified date goes through the subclass setter.
     */
    protected void copyFrom(TaggedBinaryFile<T> other) {
        if (other == null) return;
        dataOffset = other.dataOffset;
        endOffset = other.endOffset;
        setElapsedTime(other.getElapsedTime());
        getTree().copyFrom(other.getTree());
        creationElapsed = other.creationElapsed;
        splitMode = other.splitMode;
        setModifiedDate(other.getModifiedDate());
    }

    public abstract File getSectionFile(int index) throws IOException;

    /**
     * Clears the tree and every read counter before a new header is parsed, so positions recorded
     * next start again from byte 0.
     */
    public void beginRead(DataInputStream input) {
        this.input = input;
        resetTree();
        sectionEnd = 0;
        recordCount = 0;
        entryLength = 0;
        bytePosition = 0;
        heavyDataSize = 0;
    }

    /**
     * Closes the previous section's stream before moving on; seekSection then opens the next one.
     */
    public boolean nextSection() throws IOException {
        closeInput();
        sectionIndex++;
        return seekSection(sectionIndex);
    }

    /**
     * Steps run in this order: resolve the file, check the index against sectionCount (index 0 is
     * allowed even while the count is still unknown), parse the entry table and checksum, cache
     * the heavy-data size from the fresh tree, run the verifySection hook, and only then read the
     * body. The number in the range error is one-based.
     */
    public boolean seekSection(short index) throws IOException {
        sectionIndex = index;
        currentFile = getSectionFile(index);
        if (sectionIndex != 0 && sectionIndex >= sectionCount) {
            Log.log.error(String.format(messages[17], currentFile, sectionIndex + 1, sectionCount));
            return false;
        }
        if (!processFile(false, false)) {
            Log.log.error(messages[45] + currentFile);
            return false;
        }
        heavyDataSize = getHeavyDataSize();
        if (!verifySection()) {
            return false;
        }
        readFile(currentFile);
        return true;
    }

    public void resetTree() {
        getTree().clear();
    }

    protected boolean verifySection() {
        return true;
    }

    public void closeInput() throws IOException {
        if (input != null) {
            input.close();
            input = null;
        }
    }

    /**
     * Uses the recorded tree position of the heavy-data tag.
     */
    public long getHeavyDataSize() {
        return getTagSize(TagType.ALLNODE_HEAVY_DATA);
    }

    /**
     * Returns the position stored for the tag in the tree; verifyChecksum treats a negative value
     * as "tag absent".
     */
    public long getTagSize(TagType tag) {
        return getTree().getTagPosition(tag);
    }

    public TagInfo getTagEntry(TagType tag) {
        return getTree().getTagInfo(tag);
    }

    /**
     * Checks every section instead of stopping at the first failure. A section file that cannot be
     * resolved is logged, processFile is still called, and the result is true only when every
     * processFile call succeeded.
     */
    public boolean verifyAll(boolean verbose) {
        boolean valid = true;
        for (int i = 0; i < sectionCount; i++) {
            try {
                currentFile = getSectionFile(i);
            } catch (IOException e) {
                Log.log.error(Log.stackTrace(e));
            }
            if (!processFile(false, verbose)) {
                valid = false;
            }
        }
        return valid;
    }

    protected boolean verifyChecksum(boolean writeMode, RandomAccessFile f) throws IOException {
        final long positionBegin = getTagSize(TagType.CHECKSUM_BEGIN);
        final long positionEnd = getTagSize(TagType.CHECKSUM_END);
        // A file with neither checksum tag passes with a warning, while a file with only one of
        // them fails.
        if (positionBegin < 0 && positionEnd < 0) {
            Log.log.warn(messages[8]);
            return true;
        }
        if (positionBegin < 0 || positionEnd < 0)
            return false;
        final int bytesToRead = (int) (positionEnd - positionBegin);
        // computeCrc leaves the file pointer at positionEnd, so the next writeInt or readInt
        // touches the 4 bytes stored just after the covered range. Example: begin 100 and end 600
        // give a CRC over 500 bytes, then the int at offset 600.
        final int crc = computeCrc(f, positionBegin, bytesToRead);
        if (writeMode) {
            f.writeInt(crc);
            return true;
        }
        final int crcRead = f.readInt();
        if (crcRead != crc) {
            Log.log.error(messages[47] + positionBegin + "" + positionEnd + messages[46] + crcRead + messages[30] + crc + messages[0]);
            return false;
        }
        return true;
    }

    /**
     * Seeks to startPos and feeds the range to CRC32 in blocks of at most 2048 bytes. For count
     * 5000 the blocks are 2048, 2048 and 904. The 32-bit CRC value is returned cast to int.
     */
    protected int computeCrc(RandomAccessFile file, long startPos, long count) throws IOException {
        final Checksum checksum = new CRC32();
        int bytesLeft = (int) count;
        int len = Math.min(2048, bytesLeft);
        byte[] b = new byte[len];
        file.seek(startPos);
        while (bytesLeft > 0) {
            file.read(b, 0, len);
            checksum.update(b, 0, len);
            bytesLeft -= len;
            // Shrinks the last block so that no byte past the range is read.
            if (bytesLeft < len) {
                len = bytesLeft;
            }
        }
        return (int) checksum.getValue();
    }

    protected abstract long processChecksum(boolean writeMode, RandomAccessFile f) throws IOException;

    protected int getFormatVersion() {
        return 0;
    }

    protected abstract int getHeaderLength();

    /**
     * Always re-reads the entry table of currentFile into the tree first, so the checksum tag
     * positions are up to date. Without hasChecksum that is all it does. Any exception is logged
     * and gives false.
     */
    public boolean processFile(boolean writeMode, boolean reportErrors) {
        try {
            readSectionsFromFile(currentFile);
        } catch (IOException e) {
            Log.log.error(Log.stackTrace(e));
            return false;
        }
        if (!hasChecksum) {
            return true;
        }
        String readOrWrite = writeMode ? messages[25] : "";
        try (RandomAccessFile file = new RandomAccessFile(currentFile, readOrWrite)) {
            if (writeMode && reportErrors) {
                // A non-negative result from the subclass checksum step counts as failure in both
                // the write and read branches.
                final long crc = processChecksum(writeMode, file);
                if (crc >= 0) return false;
            }
            if (!verifyChecksum(writeMode, file)) {
                return false;
            }
            if (!writeMode && reportErrors) {
                final long crc = processChecksum(false, file);
                if (crc >= 0) return false;
            }
            return true;
        } catch (Exception e) {
            Log.log.error(Log.stackTrace(e));
            return false;
        }
    }

    /**
     * Rejects an unknown type or a negative size before anything is appended. On success the pair
     * is stored as size then type, pendingSize goes back to 0 and sectionIndex moves on, while
     * pendingType keeps its value.
     */
    public boolean writeIndexEntry() {
        Log.log.info(String.format(messages[5], sectionIndex, pendingType, pendingSize));
        final int type = pendingType;
        if (!CollectionUtils.isValidType(type)) {
            Log.log.error(messages[18] + type);
            return false;
        }
        if (pendingSize < 0) {
            Log.log.error(messages[37] + pendingSize);
            return false;
        }
        offsets.add(pendingSize);
        offsets.add((long) pendingType);
        pendingSize = 0;
        sectionIndex++;
        return true;
    }

    public long getMaxChunkSize() {
        return getOffsetLimit();
    }

    public long getReserveSize() {
        return 5242880L;
    }

    /**
     * The argument order is swapped relative to exceedsLimit, but only the sum is compared, so the
     * result is the same.
     */
    public boolean wouldExceed(long currentSize) {
        return exceedsLimit(pendingSize, currentSize);
    }

    /**
     * Example: a limit of 2147483648 minus a reserve of 5242880 leaves 2142240768. Pending
     * 2140000000 plus 3000000 gives 2143000000, which exceeds it, so this returns true.
     */
    public boolean exceedsLimit(long currentSize, long pendingSize) {
        return currentSize + pendingSize > getMaxChunkSize() - getReserveSize();
    }

    public String getReportFileName() {
        return Formats.FORMAT_I.format(messages[39]);
    }

    public boolean writeReport() {
        final String reportName = getReportFileName();
        // The report is written into the stored folder, so setPath must have run first, or
        // getPath() returns null and this throws.
        final File reportFile = getPath().resolve(reportName).toFile();
        Log.log.info(messages[24] + reportFile);
        boolean result = false;
        // try-with-resources closes the report file even when printing fails. Exceptions are
        // logged and turned into false.
        try (PrintWriter pw = new PrintWriter(reportFile)) {
            Log.log.info(messages[36]);
            result = printReport(pw, 0);
        } catch (Exception e) {
            Log.log.error(Log.stackTrace(e));
            result = false;
        }
        if (!result) {
            Log.log.error(messages[43] + reportFile);
        } else {
            Log.log.info(messages[41]);
        }
        return result;
    }

    public boolean printReport(PrintWriter pw, int recursionLevel) {
        final String version = BuildInfo.getVersionString();
        pw.println(messages[33] + version);
        // The stored elapsed values are multiplied by 1000 before formatting.
        final String creationSeconds = DateUtils.formatSecondsFloat(getCreationElapsed() * 1000);
        pw.println(messages[12] + creationSeconds);
        final String modifiedSeconds = DateUtils.formatSecondsFloat(getModifiedElapsed() * 1000);
        pw.println(messages[13] + modifiedSeconds);
        // Prints the locator summary only when locators exist: how many have a valid locator, how
        // many don't, and the total.
        final int maxCount = (int) getTree().countTags(TagType.LOCATOR, false);
        if (maxCount > 0) {
            final long count = getTree().countMatching(node -> {
                final MetaNode meta = node.getContentAs(MetaNode.class);
                return meta == null ? false : meta.getLocator().isValid();
            }, false);
            pw.println(messages[15] + count + messages[19] + (maxCount - count) + messages[22] + maxCount);
        }
        pw.println(messages[32] + sectionCount);
        pw.println(messages[42] + dataOffset);
        pw.println(messages[2] + endOffset);
        return true;
    }

    public abstract T getPayload();

    public abstract void setPayload(T data);

    protected boolean isPayloadEmpty() {
        return getPayload() == null;
    }

    /**
     * Writes exactly 8 bytes (magic and count), matching what readHeader consumes.
     */
    protected void writeHeader(DataOutputStream out, int nodeCount) throws IOException {
        out.writeInt(getMagic());
        out.writeInt(nodeCount);
        bytePosition += 8;
    }

    protected int readHeader(DataInputStream input) throws IOException {
        // verify magic
        final int magic = input.readInt();
        // A wrong magic number stops parsing with an IOException that names both the expected and
        // the found values.
        if (magic != getMagic()) {
            throw new IOException(messages[21] + getMagic() + messages[48] + magic);
        }
        final int nodeCount = input.readInt();
        bytePosition += 8;
        return nodeCount;
    }

    /**
     * Writes a tag id without a size field.
     *
     * @param out stream to write to
     * @param tag ID of the tag
     * @throws IOException if there is an error writing the stream
     */
    public static void writeTag(DataOutputStream out, @NotNull TagType tag) throws IOException {
        out.writeShort(tag.getId());
    }

    /**
     * Reads a tag id without a size field.
     *
     * @param input input stream
     * @return the tag read
     * @throws IOException if there is an error reading the stream
     */
    public static TagType readTag(DataInputStream input) throws IOException {
        return TagType.fromId(input.readShort());
    }

    /**
     * Reads an entry header, records it in the tree and optionally skips its payload.
     *
     * @param input    source input stream
     * @param skipBody whether the payload is skipped
     * @return true if the entry has been read successfully
     * @throws IOException if error occurs reading entry
     */
    protected boolean readEntry(DataInputStream input, boolean skipBody) throws IOException {
        final TagType tag = readTag(input);
        if (tag == TagType.UNDEFINED) {
            Log.log.error(messages[40]);
            Log.log.error(messages[9] + getTree());
        }
        // Reads the size as a 4-byte int; together with the 2-byte tag this is the 6 added to
        // bytePosition. Example: an entry at offset 8 with size 100 records the payload span 14 to
        // 114.
        final int size = input.readInt();
        bytePosition += 6;
        final long nodeEnd = bytePosition + size;
        TagRecord tagRecord = new TagRecord(tag, bytePosition, nodeEnd);
        getTree().addRecord(tagRecord);
        // Without skipping, the stream stays at the payload start and bytePosition is not moved
        // past it; the caller reads the body.
        if (skipBody) {
            skipBytes(input, size);
            bytePosition = nodeEnd;
        }
        sectionEnd = nodeEnd;
        return true;
    }

    /**
     * Scans the file stream for the specified tag without reading its body.
     *
     * @param input     source input stream
     * @param targetTag tag to find
     * @return the last tag read
     * @throws IOException on input stream error or if the tag is not present
     */
    protected TagType findTag(CountingInput input, TagType targetTag) throws IOException {
        return findTag(input, false, new TagType[]{targetTag});
    }

    protected TagType findAnyTag(CountingInput input, TagType... targetTags) throws IOException {
        return findTag(input, true, targetTags);
    }

    /**
     * Scans entries up to sectionEnd. Without readTagBody it returns at the first match with the
     * stream at the payload start, so the caller reads the body. With readTagBody every matching
     * entry is decoded through readTagValue and scanning continues to sectionEnd. Entries that
     * don't match are skipped.
     */
    protected TagType findTag(CountingInput input, boolean readTagBody, TagType... targetTags) throws IOException {
        List<TagType> foundTags = new ArrayList<>(targetTags.length);
        TagType currentTag = null;
        while (this.input != null && this.bytePosition < this.sectionEnd) {
            currentTag = readTag((DataInputStream) input);
            this.entryLength = TagType.readSize(input);
            this.bytePosition += 6;
            boolean found = false;
            for (TagType tag : targetTags) {
                if (currentTag == tag) {
                    foundTags.add(currentTag);
                    found = true;
                    if (!readTagBody) {
                        return currentTag;
                    } else {
                        // A tag that readTagValue does not handle ends the scan with an
                        // IOException.
                        if (readTagValue(input, tag)) {
                            break;
                        } else {
                            throw new IOException(messages[16] + tag);
                        }
                    }
                }
            }
            if (!found) {
                skipBytes(input, entryLength);
            }
            // Advances past the payload in both cases: after a skip, or after readTagValue has
            // consumed the body.
            bytePosition += entryLength;
        }
        // Throws if no target tag occurred before sectionEnd; finding more matches than targets,
        // for example a repeated tag, is only logged.
        if (foundTags.isEmpty()) {
            throw new IOException(messages[34] + Arrays.toString(targetTags));
        }
        if (foundTags.size() > targetTags.length) {
            Log.log.error(String.format(messages[29], foundTags.toString(), Arrays.toString(targetTags)));
        }
        return currentTag;
    }

    /**
     * Loops because skip may move past fewer bytes than asked for. A negative count is logged and
     * stops the loop, leaving the stream where it is.
     */
    public static void skipBytes(DataInputStream input, int n) throws IOException {
        int totalBytes = n;
        while (totalBytes > 0) {
            int totalBytesEachTime = (int) input.skip(totalBytes);
            if (totalBytesEachTime < 0) {
                Log.log.error(messages[26]);
                break;
            } else {
                totalBytes -= totalBytesEachTime;
            }
        }
    }

    protected void writeTags(DataOutputStream out, TagType... tags) throws IOException {
        for (TagType tag : tags) {
            writeEntry(out, tag);
        }
    }

    /**
     * Only the tag is written here. writeEntryBody writes the size field and the payload and
     * returns the payload length, so 6 is added ahead of time. A mismatch with out.size() is only
     * logged, and the entry is still recorded.
     */
    protected void writeEntry(DataOutputStream out, TagType tagID) throws IOException {
        writeTag(out, tagID);
        bytePosition += 6;
        long payloadStart = bytePosition;
        bytePosition = payloadStart + writeEntryBody(out, tagID);
        long entryEnd = bytePosition;
        if (entryEnd != out.size()) {
            Log.log.error(tagID + messages[10] + entryEnd + messages[44] + out.size());
        }
        TagRecord tagRecord = new TagRecord(tagID, payloadStart, bytePosition);
        getTree().addRecord(tagRecord);
        sectionEnd = bytePosition;
    }

    /**
     * Each case must write its own size field and match what readTagValue reads back for that tag.
     * FILE_IND_COUNT, for example, writes size 4 and then two shorts: section index and section
     * count.
     */
    protected long writeEntryBody(DataOutputStream out, TagType tagID) throws IOException {
        switch (tagID) {
            case CHECKSUM_BEGIN:
                TagType.writeSize(out, 0L);
                return 0;
            case CHECKSUM_END:
                return writeLongField(out, entryCount, 4);
            case NUM_POINTS_GLOBAL:
                return writeLongField(out, getEndOffset(), 8);
            case FILE_IND_COUNT:
                TagType.writeSize(out, 4L);
                out.writeShort(sectionIndex);
                out.writeShort(sectionCount);
                return 4;
            case NUM_NODES_GLOBAL:
                return writeLongField(out, getDataOffset(), 4);
            case NAME:
                return writeString(out, getLabel());
            case DATE_CREATED:
                return writeLongField(out, getDate().getTime(), 8);
            case ELAPSED_CREATED:
                return writeLongField(out, getElapsedTime(), 8);
            case DATE_SURVEY:
                return writeLongField(out, getModifiedDate().getTime(), 8);
            case TRANSFORMATION:
                return writeUuid(out, getUuid());
            case ALLNODE_HEAVY_DATA:
                return writeSection(out);
            case ALLNODE_INDEX:
                return writeSectionBody(out, false);
            case ALLNODE_INDEX_CHECKSUM:
                return writeSectionBody(out, true);
            default:
                return 0;
        }
    }

    protected abstract DoubleMatrix4 getUuid();

    protected abstract void setUuid(DoubleMatrix4 uuid);

    public long getElapsedTime() {
        return elapsedTime;
    }

    @NotNull
    public Date getDate() {
        return date;
    }

    public abstract Date getModifiedDate();

    public abstract boolean setModifiedDate(Date date);

    protected void setDate(Date savedDate) {
        if (savedDate != null) {
            date = savedDate;
        }
    }

    protected void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    /**
     * @param input source input stream
     * @param tag   tag ID
     * @return true if the tag was processed, false otherwise
     * @throws IOException in case of error
     */
    protected boolean readTagValue(CountingInput input, TagType tag) throws IOException {
        // Each case must consume exactly entryLength bytes of payload, because findTag then adds
        // entryLength to bytePosition without checking the stream.
        recordCount = 0;
        switch (tag) {
            case UNDEFINED:
            case IGNORE:
                skipBytes(input, entryLength);
                Log.log.warn(messages[51]);
                return true;
            case CHECKSUM_BEGIN:
                return true;
            case CHECKSUM_END:
                entryCount = (int) TagType.readLong(input, entryLength);
                return true;
            case NUM_POINTS_GLOBAL:
                // The value is cast to int before being stored in a long field, so only its low 32
                // bits are kept; the same holds for dataOffset and entryCount.
                endOffset = (int) TagType.readLong(input, entryLength);
                return true;
            case FILE_IND_COUNT:
                readSectionHeader(input);
                return true;
            case NUM_NODES_GLOBAL:
                dataOffset = (int) TagType.readLong(input, entryLength);
                return true;
            case NAME:
                setLabel(TagType.readString(input));
                return true;
            case DATE_CREATED:
                setDate(new Date(TagType.readLong(input, entryLength)));
                return true;
            case ELAPSED_CREATED:
                setElapsedTime(TagType.readLong(input, entryLength));
                return true;
            case DATE_SURVEY:
                // The survey date is always read as 8 bytes, whatever entryLength says.
                setModifiedDate(new Date(TagType.readLong(input, 8)));
                return true;
            case TRANSFORMATION:
                setUuid(MatrixIO.read(input));
                return true;
            // Bulk data is not decoded here; it is logged and skipped so the scan can go on.
            case ALLNODE_HEAVY_DATA:
            case SMALLNODE_DATA:
                Log.log.error(tag + messages[35]);
                skipBytes(input, entryLength);
                return true;
            case ALLNODE_INDEX:
            case SMALLNODE_INDEX:
            case ALLNODE_INDEX_CHECKSUM:
                // Index tags are left to the subclass, which gets the payload size.
                return readTagBody(input, tag, entryLength);
            default:
                return false;
        }
    }

    /**
     * See readTagValue(CountingInput, TagType)
     *
     * @param input  data input stream
     * @param tag    tag ID
     * @param nameSz tag payload size
     * @return true if the tag body was processed successfully, false otherwise
     * @throws IOException in case of error
     */
    protected abstract boolean readTagBody(CountingInput input, TagType tag, int nameSz) throws IOException;

    protected static int writeLongField(DataOutputStream out, long data, int sizeBytes) throws IOException {
        TagType.writeSize(out, sizeBytes);
        return TagType.writeLong(out, data, sizeBytes);
    }

    protected static int writeDoubleField(DataOutputStream out, double data, int sizeBytes) throws IOException {
        TagType.writeSize(out, sizeBytes);
        return TagType.writeDouble(out, data, sizeBytes);
    }

    /**
     * Writes a length-prefixed string; the size field counts at most 255 characters.
     *
     * @param out    stream to write to
     * @param string string to write
     * @return the value returned by the string writer
     * @throws IOException if there is an error writing the stream
     */
    @Deprecated
    protected static int writeShortString(DataOutputStream out, String string) throws IOException {
        final int maxStringLength = 255;
        // Example: a 300-character string gives a size of 2*255+1 = 511, and "ab" gives 5. The
        // string itself is still passed whole to the writer.
        int stringSize = (string.length() > maxStringLength) ? maxStringLength : string.length();
        TagType.writeSize(out, 2 * stringSize + 1L);
        return TagType.writeLegacyString(out, string);
    }

    protected static int writeString(DataOutputStream out, String string) throws IOException {
        return TagType.writeString(out, string, true);
    }

    protected static int writeUuid(DataOutputStream out, DoubleMatrix4 data) throws IOException {
        // The matrix always takes a fixed 128-byte size field.
        TagType.writeSize(out, 128L);
        return MatrixIO.write(out, data);
    }

    /**
     * A mismatch between the expected and stored section index is only logged. The stored total is
     * taken only while sectionCount is still unset (0 or less). In SIZE_LIMIT mode an index beyond
     * the total throws.
     */
    protected void readSectionHeader(DataInputStream input) throws IOException {
        final short currentSection = input.readShort();
        final short totalSections = input.readShort();
        if (sectionIndex != currentSection) {
            Log.log.error(messages[23] + sectionIndex + messages[6] + currentSection);
        }
        if (sectionCount <= 0) {
            Log.log.info(messages[49] + totalSections + messages[27]);
            sectionCount = totalSections;
        }
        if (splitMode == SplitMode.SIZE_LIMIT && sectionIndex >= sectionCount) {
            final String msg = messages[50] + sectionIndex + "" + (sectionCount - 1) + messages[11];
            Log.log.error(msg);
            throw new IOException(msg);
        }
    }

    protected abstract long writeSectionBody(DataOutputStream out, boolean showProgress) throws IOException;

    protected abstract long writeSection(DataOutputStream out) throws IOException;

    public abstract long writeTo(DataOutputStream out, Consumer<Float> progressCallback) throws IOException;

    /**
     * These four methods adapt their targets to a DataOutputStream and delegate to writeTo.
     */
    public long writeToFile(RandomAccessFile raf, Consumer<Float> progressCallback) throws IOException {
        return writeTo(CollectionUtils.rafOutput(raf), progressCallback);
    }

    public long writeToStream(OutputStream stream, Consumer<Float> progressCallback) throws IOException {
        return writeTo(CollectionUtils.streamOutput(stream), progressCallback);
    }

    public long writeToBuffer(ByteBuffer buf, Consumer<Float> progressCallback) throws IOException {
        return writeTo(CollectionUtils.bufferOutput(buf), progressCallback);
    }

    public long writeToBytes(byte[] buf, Consumer<Float> progressCallback) throws IOException {
        return writeTo(CollectionUtils.bytesOutput(buf), progressCallback);
    }

    /**
     * Restarts the byte counter at 0 before parsing. An undefined split mode reads nothing and
     * only logs an error.
     */
    public void readFrom(CountingInput input) throws IOException {
        this.input = input;
        bytePosition = 0;
        switch (splitMode) {
            case SIZE_LIMIT:
                readIndex(input);
                break;
            case FLAT:
                readBody(input);
                break;
            default:
                Log.log.error(messages[4]);
                break;
        }
    }

    public void readFile(File file) throws IOException {
        readFrom(CollectionUtils.fileInput(file));
    }

    /**
     * Needs the entry table already in the tree (seekSection fills it through processFile) to
     * decide whether the checksummed index tag applies. A count of zero or less throws. With no
     * payload set, it only checks that the payload marker is present and closes the stream.
     */
    protected void readIndex(CountingInput input) throws IOException {
        final int nodeCount = readHeader((DataInputStream) input);
        if (nodeCount <= 0) {
            throw new IOException(messages[31] + nodeCount);
        }
        if (isPayloadEmpty()) {
            findTag(input, TagType.PAYLOAD_MARKER);
            closeInput();
            return;
        }
        final TagType indexTag;
        if (getTree().contains(TagType.ALLNODE_INDEX_CHECKSUM, TraversalMode.DFS)) {
            hasChecksum = true;
            indexTag = TagType.ALLNODE_INDEX_CHECKSUM;
        } else {
            indexTag = TagType.ALLNODE_INDEX;
        }
        if (findTag(input, indexTag) == null) {
            throw new IOException(messages[20] + indexTag);
        }
    }

    protected abstract void readBody(CountingInput input) throws IOException;

    protected static long getOffsetLimit() {
        return MAX_OFFSET;
    }

    public abstract <C extends Element2> Class<C> getTypeClass();

    public String getFileName() {
        return nameScheme.getBaseName();
    }

    public String getNameAt(final int index) {
        return nameScheme.getName(index);
    }

    public FileExtension getFileType() {
        return nameScheme.getFileType();
    }

    public abstract boolean readStream(DataInputStream input) throws IOException;

    public boolean readBytes(byte[] source) throws IOException {
        return readStream(CollectionUtils.bytesInput(source));
    }

    public boolean readBuffer(ByteBuffer buffer) throws IOException {
        return readStream(CollectionUtils.bufferInput(buffer));
    }

    /**
     * All entry headers are recorded, but only the bodies of all but the last entry are skipped.
     * The stream is then closed, so the last entry's body is never read here. A count of 0 just
     * closes the stream.
     */
    protected boolean readSectionsFrom(DataInputStream input) throws IOException {
        beginRead(input);
        final int nodeCount = readHeader(input);
        for (int i = 0; i < nodeCount; i++) {
            if (!readEntry(input, i != nodeCount - 1)) {
                return false;
            }
        }
        closeInput();
        return true;
    }

    protected boolean readSectionsFromBuffer(ByteBuffer buffer) throws IOException {
        return readSectionsFrom(CollectionUtils.bufferInput(buffer));
    }

    protected boolean readSectionsFromBytes(byte[] bytes) throws IOException {
        return readSectionsFrom(CollectionUtils.bytesInput(bytes));
    }

    protected boolean readSectionsFromStream(InputStream stream) throws IOException {
        return readSectionsFrom(CollectionUtils.streamInput(stream));
    }

    protected boolean readSectionsFromFileStream(FileInputStream stream) throws IOException {
        return readSectionsFrom(CollectionUtils.fileStreamInput(stream));
    }

    public boolean readSectionsFromFile(File file2) throws IOException {
        return readSectionsFrom(CollectionUtils.fileInput(file2));
    }

    protected boolean readSectionsAtOffset(long offset) throws IOException {
        boolean result = false;
        try (FileInputStream fis = new FileInputStream(currentFile)) {
            // Reads the table only when the whole offset could be skipped; otherwise it logs and
            // returns false. The stream is closed in every case.
            if (fis.skip(offset) == offset) {
                result = readSectionsFromStream(new BufferedInputStream(fis));
            } else {
                Log.log.error(messages[14] + getFile() + messages[1] + offset);
            }
        }
        return result;
    }

    public void setProgressListener(@Nullable Consumer<Float> progressListener) {
        // A null listener is replaced by a no-op so that setProgress never needs a null check.
        if (progressListener == null) {
            this.progressListener = value -> {
            };
        } else {
            this.progressListener = progressListener;
        }
    }

    public boolean isSupported(Visitor v) {
        return false;
    }
}
