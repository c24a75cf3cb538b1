/*
 * Models a cache entry whose data comes from a file, stored either inline in the cache stream or
 * linked to a parent entry that holds the bytes. writeTo and readFrom share one layout after the
 * base header: an int length, then either the raw bytes or an int parent offset, then the file
 * name in modified UTF-8. While writing or reading, the entry records in its ByteRange where the
 * raw bytes sit in the stream, and readBytes and exportTo later use that range to get the data
 * back. Linked entries resolve a parent while reading and push computed offsets into it through
 * updateRanges.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Objects;

import org.apache.commons.io.IOUtils;

public class RawFileEntry extends BaseCacheEntry {

    /**
     * Only the name part is kept when it is replaced through setFile, so after reading this is a
     * bare name rather than a full path.
     */
    @NotNull
    protected File file;

    /**
     * Set only through setParent, and reset to null by the copy constructor, so copies must
     * resolve their parent again.
     */
    @Nullable
    protected RawFileEntry parent;

    /**
     * Stream position of the raw bytes, filled in by writeTo, readFrom or updateRanges rather than
     * by the constructors.
     */
    @NotNull
    protected final ByteRange range;

    /**
     * Text for log lines, exceptions and toString, filled once by the static initializer and read
     * by index.
     */
    private static final String[] messages;

    /**
     * The offset and limit go to the base class, while the range starts out as a fresh ByteRange
     * until the entry is written or read.
     */
    public RawFileEntry(@NotNull File file, long offset, long limit) {
        super(offset, limit);

        this.file = Objects.requireNonNull(file);
        this.range = new ByteRange();
        long fileLength = file.length();

        // Lengths go out as a 32-bit int in writeTo, so a larger file could not be recorded and is
        // refused here.
        if (fileLength > (long) Integer.MAX_VALUE) {
            throw new IllegalArgumentException(messages[7] + file);
        }
    }

    public RawFileEntry( @Nullable File file, long offset ) {
        // The limit is the offset plus the file length, for example offset 16 and a 100-byte file
        // give 116; a null file still fails in the delegated constructor through
        // Objects.requireNonNull.
        this(file, offset, offset + (file == null ? 0 : file.length()));
    }

    public RawFileEntry( @NotNull File file ) {
        this(file, 0L);
    }
    public RawFileEntry(@NotNull RawFileEntry other) {
        super(other);
        this.file = other.getFile();
        // A copy is never linked to the source's parent, so its links must be set up again.
        this.parent = null;
        this.range = new ByteRange(other.getRange());
    }

    @Override
    public RawFileEntry copy() {
        return new RawFileEntry(this);
    }

    @Override
    @NotNull
    public BlockType getType() {
        return BlockType.RAW_FILE;
    }

    @NotNull
    public File getFile() {
        return this.file;
    }

    /**
     * Returns the byte range of this entry's data.
     */
    @NotNull
    public final ByteRange getRange() {
        return this.range;
    }

    /**
     * Returns the offset of this entry's range.
     */
    public final long getOffset() {
        return this.getRange().getOffset();
    }

    /**
     * Returns the limit of this entry's range.
     */
    public final long getLimit() {
        return this.getRange().getLimit();
    }

    public final long getLength() {
        return this.getRange().getLength();
    }

    public final boolean isEmpty() {
        return getRange().getLength() == 0;
    }

    /**
     * Four bytes for the length int, plus four for the parent offset int that writeTo adds only
     * for linked entries.
     */
    public int getHeaderSize() {
        return 4 + (isLinked() ? 4 : 0);
    }

    public String getName2() {
        return getFile() != null ? getFile().getName() : null;
    }

    /**
     * An entry counts as detached when it has no source or Capabilities reports that source as
     * empty; readBytes only returns data in that state.
     */
    @Override
    public boolean isDetached() {
        if (getSource() == null) {
            return true;
        }

        return (Capabilities.isEmpty(getSource()));
    }

    @Override
    public boolean isFileBacked() {
        return true;
    }

    public boolean setFile(@Nullable File f) {
        if (CollectionUtils.isEmpty(f)) {
            return false;
        }

        // Only the name part is kept, so any directory in the argument is dropped.
        this.file = new File(f.getName());

        if (getFileInfo().isEmpty()) {
            Log.logger.warn(messages[14]);
        }

        return true;

    }

    @NotNull
    public FileExtension getFileInfo() {
        return FileExtension.fromFile(file);
    }

    @NotNull
    public ExtensionLike getAttributes() {
        FileMetadata fileMetadata = getContext().get(FileMetadata.class);

        if (fileMetadata == null) {
            return ExtensionLike.UNKNOWN;
        }

        return fileMetadata.getExtensionType();
    }

    @Override
    public String toString() {
        String superStr = String.format(messages[5],
                super.toString(), getName2(), getRange());

        if (!isValid())
            return superStr;

        // Reached only when isValid holds, which is when the parent part is added to the text.
        return superStr + messages[12] + ((isLinked()) ? messages[4] : messages[8]) + messages[0] + parent.getFileInfo();
    }

    @Override
    public boolean writeTo(DataOutputStream oStream) throws IOException {
        if (!super.writeTo(oStream))
            return false;

        // The length is taken from the file on disk at write time, not from the stored range.
        final long length = getFile().length();

        oStream.writeInt((int) length);

        // The data starts right after the length int; if the stream has 100 bytes so far and the
        // file is 50 bytes, the range becomes 100 to 150.
        adjustRange(oStream.size(), oStream.size() + length);

        if (isLinked()) {
            // A linked entry that is still invalid after validate writes 0 as its parent offset
            // and logs an error.
            if (!isValid()) validate();

            int offset = 0;

            if (!isValid()) {
                Log.logger.error(messages[3] + this);
            } else {
                offset = (int) parent.getOffset();
            }

            oStream.writeInt(offset);
        } else {
            if (!writeContent(oStream, length, getFile())) return false;
        }

        // Filename
        oStream.writeUTF(file.getName());

        return true;
    }

    @Override
    public boolean matchesSource(@Nullable BaseCacheEntry other) {
        if (!super.matchesSource(other)) {
            return false;
        }
        if (other instanceof RawFileEntry) {
            RawFileEntry entry = (RawFileEntry)other;
            return entry.getFile().equals(this.getFile());

        }
        return false;
    }

    /**
     * Reads the layout that writeTo produces, and must be called with the reader placed just after
     * the base header.
     */
    @Override
    public boolean readFrom( CacheReader reader ) throws IOException {
        if (!super.readFrom( reader )) {
            return false;
        }

        long length = reader.readInt();

        if (isLinked()) { // Linked entry
            // Parent index
            long parentIndex = reader.readInt();

            // The position before and after the name gives its encoded size in bytes, which is
            // passed to the parent as the name length.
            long start = reader.position();

            String name = reader.readUTF();

            long consumed = reader.position() - start;

            setFile(new File(name));

            if (isValid()) {
                Log.logger.error(messages[6]);
            } else if (!setParent(snapshot())) {
                Log.logger.error(messages[11]);
            }

            // The constant 11 is the range step that updateRanges adds to the parent index to find
            // where the data starts.
            getParent().updateRanges(parentIndex, 11L, length, consumed);
        } else { // Data stored inline
            if (!Capabilities.isAvailable()) {
                Log.logger.error(messages[9]);
                return false;
            }

            long position = reader.position();
            // For inline data the range is the current position plus the stored length, and the
            // bytes are then skipped, not loaded.
            adjustRange((int) position, position + length);

            // Skip data
            if (reader.skip(length) != length) {
                Log.logger.error(messages[10]);
                return false;
            }

            // The name follows the data, so it can only be read after the full skip.
            setFile(new File(reader.readUTF()));
        }

        return true;
    }

    /**
     * The copy starts with an empty range so it does not carry this entry's stream positions.
     */
    @Override
    protected BaseCacheEntry snapshot() {
        RawFileEntry copy = (RawFileEntry) super.snapshot();

        copy.getRange().clear();

        return copy;
    }

    /**
     * With offset 200, range 11, length 50 and name size 8, the data spans 211 to 261 and the
     * whole entry spans 200 to 269; a linked entry refuses to act as a parent here.
     */
    private boolean updateRanges(long offset, long range, long length, long filename) {
        if (isLinked()) {
            Log.logger.error(messages[13]);
            return false;
        }

        long filenameOffset = offset + range;
        long rawDataOffset = filenameOffset + length;
        long limit = rawDataOffset + filename;

        adjustRange(filenameOffset, rawDataOffset);

        // The parent's range gets the same span, so both entries point at the same bytes.
        getParent().adjustRange(filenameOffset, rawDataOffset);

        adjust(offset, limit);
        return true;
    }

    /**
     * Only another RawFileEntry can be a parent; any other type is rejected and false is returned.
     */
    @Override
    protected boolean setParent(BaseCacheEntry entry) {
        if (entry instanceof RawFileEntry) {
            this.parent = (RawFileEntry)entry;
            return true;
        }
        return false;
    }

    protected void adjustParent(long start, long end) {
        getRoot().adjust(start, end);
    }

    protected void adjustRange(long start, long end) {
        getRange().adjust(start, end);
    }

    @Override
    @NotNull
    public RawFileEntry getRoot() {
        return super.getRoot();
    }

    /**
     * Uses the recorded range as absolute positions in the given file, so the range must already
     * come from writeTo or readFrom.
     */
    public byte[] readBytes(RandomAccessFile file) throws IOException {
        if (!(isDetached() && getLength() > 0)) {
            return new byte[0];
        }
        file.seek(getOffset());
        byte[] buffer = new byte[(int)getLength()];
        // A single read call is made, and any short read yields an empty array instead of partial
        // data.
        int read = file.read(buffer);

        if (read < getLength()) {
            return new byte[0];
        }

        return buffer;
    }

    /**
     * Copies the entry's bytes out of the source stream into a separate file, returning false on
     * any failure, including an exception.
     */
    public boolean exportTo(@Nullable File externalFilePath) {
        Files2.validate(externalFilePath);

        try ( final DataInputStream input  = new DataInputStream(openStream(false));
              final FileOutputStream output = new FileOutputStream(externalFilePath) ) {

            if (isLinked()) {
                return false;
            }

            // Skipping to the offset positions the stream at the raw bytes before copying.
            if (input.skip(getOffset()) != getOffset()) {
                return false;
            }

            // Exactly getLength bytes are copied, and a shorter copy is logged and treated as
            // failure.
            long bytesCopied = IOUtils.copyLarge(input, output, 0, getLength());

            if (bytesCopied != getLength()) {
                Log.logger.error(messages[15] + getLength() + messages[1] +
                        bytesCopied + messages[2] + getName2());
                return false;
            }

        } catch ( Exception e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }

        return true;
    }

    @Override
    @Nullable
    public RawFileEntry getParent() {
        return this.parent;
    }

    static {
        // Sixteen slots, one for each message index used in this class.
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 10;
        int position = -1;
        int key = 123;
        boolean secondBlock = false;

        // Each part is prefixed by its length; two blocks with different keys
        while (true) {
            position++;
            // Each part is read starting one char past the current position, since the char at
            // that position holds the part's length.
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by char index and is combined with the
                // block's key before the XOR.
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            // After the part, the position points at the length char of the next part, if there is
            // one.
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }

            // The loop ends after the second block has been used up.
            if (secondBlock) {
                break;
            }

            // The second block uses its own key and first part length, and its parts go into the
            // same array after the first block's.
            data = "";
            dataLength = data.length();
            partLength = 26;
            position = -1;
            key = 89;
            secondBlock = true;
        }

        messages = decoded;
    }
}
