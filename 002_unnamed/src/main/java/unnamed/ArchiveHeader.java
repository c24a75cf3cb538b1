/*
 * Parses an archive header from a ByteBuffer, checks its flag bits against the sizes it declares,
 * and turns the parsed directory strings into a filesystem path. The constructor reads fields
 * strictly in buffer order: fixed integers, a size array, an optional EntrySection and base path,
 * an optional block handled by readOptionalFields, then the relative path. From version 36 on,
 * further strings are read with readString(buf, true) and replace the earlier values. resolvePath
 * joins the override or default directory with the relative path when the checksum flag is set;
 * otherwise it falls back to getPath. Validation messages come from the strings table built in the
 * static initializer.
 */
package unnamed;


import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ArchiveHeader {
    private int signature;
    private int version;
    private boolean hasExtended;
    private boolean hasChecksum;
    private EntrySection entrySection;
    private String basePath;
    private String relativePath;
    private String defaultDir;
    private String overrideDir;
    final Archive2 reader;
    /**
     * Messages for header validation failures: index 0 is used in readOptionalFields, and indexes
     * 1 and 2 in the constructor.
     */
    private static final String[] strings;

    static {
        // the packed text holds XOR-scrambled chunks; every chunk after the first is prefixed by its length
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int chunkLength = 51;
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = unscramble(packed.substring(offset, offset + chunkLength));
            if ((offset += chunkLength) >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    /**
     * XORs each character with 34 combined with a key chosen by index mod 7, so the key pattern
     * repeats every seven characters, then interns the result.
     */
    private static String unscramble(String chunk) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 90;
                    break;
                case 4:
                    key = 23;
                    break;
                case 5:
                    key = 58;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (34 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public ArchiveHeader(Archive2 archive, ByteBuffer buf) {
        reader = archive;
        this.signature = buf.getInt();
        this.version = buf.getInt();

        // Bit 0 enables the extended block (entry section and base path), and bit 1 enables the
        // optional directory block.
        final var flags = buf.getInt();
        hasExtended = (flags & 0x1) == 0x1;
        hasChecksum = (flags & 0x2) == 0x2;

        // Entries 4 and 5 are read only from version 36 on, and entry 4 also needs the extended
        // bit; a -1 means the entry was not read from the buffer.
        int[] sizes = {buf.getInt(), buf.getInt(), buf.getInt(), buf.getInt(),
                hasExtended && version >= 36 ? buf.getInt() : -1,
                version >= 36 ? buf.getInt() : -1};
        // Rejects the header when sizes 0, 1 and 4 sum to a positive value while the extended bit
        // is clear.
        if (!hasExtended && sizes[0] + sizes[1] + sizes[4] > 0) {
            throw new IllegalStateException(strings[1]);
        }

        if (!hasChecksum && sizes[2] > 0) {
            throw new IllegalStateException(strings[2]);
        }

        // The buffer is consumed sequentially, so the extended block, the optional block and the
        // relative path must be read in this order to stay aligned.
        if (hasExtended) {
            entrySection = new EntrySection(archive, buf);
            basePath = Archive2.readString(buf, false);
        }

        if (hasChecksum) {
            readOptionalFields(buf);
        }

        relativePath = Archive2.readString(buf, false);
        if (hasExtended && version >= 36) {
            basePath = Archive2.readString(buf, true);
        }

        if (version >= 36) {
            relativePath = Archive2.readString(buf, true);
        }
    }

    /**
     * With the checksum flag set, overrideDir wins over defaultDir; for example, overrideDir null,
     * defaultDir "a" and relativePath "b" give the absolute, normalized path a/b.
     */
    public Path resolvePath() {
        if (hasChecksum) {
            final var basePath = overrideDir == null ? defaultDir : overrideDir;
            if (basePath != null && relativePath != null) {
                return Paths.get(basePath, relativePath).toAbsolutePath().normalize();
            }
        }

        return getPath();
    }

    /**
     * Needs basePath, which is assigned only when the extended flag was set.
     */
    public Path getPath() {
        return Paths.get(basePath).toAbsolutePath().normalize();
    }

    private void readOptionalFields(ByteBuffer buf) {
        final var chunkIndexPosition = buf.position();
        final var chunkIndexLength = buf.getInt();

        final var flags = buf.getInt();
        final var hasOverrideDir = (flags & 0x1) == 0x1;
        final var hasReadMode = (flags & 0x2) == 0x2;

        final var numChunks = buf.getInt();
        final var directoryListLength = buf.getInt();

        // Rejects a positive directory list length when the override-directory bit is clear.
        if (!hasOverrideDir && directoryListLength > 0) {
            throw new IllegalStateException(strings[0]);
        }

        // The read-mode integer is consumed even when its bit is clear, which keeps the following
        // fields aligned.
        final var readModeCode = buf.getInt();

        final var rm = hasReadMode ? ReadMode.fromCode(readModeCode) : ReadMode.IGNORE;

        // Both offsets exist only when numChunks exceeds 20; for example, numChunks 21 reads both,
        // so defaultDir and overrideDir are each read a second time with the true flag, replacing
        // their first values.
        final var defaultDirOffset = numChunks > 20 ? buf.getInt() : -1;
        final var overrideDirOffset = numChunks > 20 ? buf.getInt() : -1;

        final var directoryListStart = buf.position();

        defaultDir = Archive2.readString(buf, false);
        if (hasOverrideDir) {
            overrideDir = Archive2.readString(buf, false);
        }
        if (defaultDirOffset != -1) {
            defaultDir = Archive2.readString(buf, true);
        }
        if (overrideDirOffset != -1) {
            overrideDir = Archive2.readString(buf, true);
        }
    }
}
