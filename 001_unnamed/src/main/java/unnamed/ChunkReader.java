/*
 * Reads one chunk header from an archive file at a given offset and splits its payload into byte
 * buffers, one per entry. The constructor checks a marker byte and that the entry count matches
 * the file layout. It then reads a table of 16-bit sizes followed by the content bytes and slices
 * the content in order. Callers claim each slice once through takeBuffer.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

class ChunkReader {

    long endOffset;
    final long startOffset;
    final long size;

    final int count;
    final int[] sizes;
    final ByteBuffer[] buffers;

    final ArchiveFile source;


    public ChunkReader(ArchiveFile file, long offset) throws IOException {
        source = file;
        startOffset = offset;

        try(SeekableInputStream in = new SeekableInputStream(new FileInputStream(file.path), file.bufferSize)) {
            byte[] headerBytes = new byte[6];
            in.seek(offset);
            in.read(headerBytes);
            ByteBuffer buffer = ByteBuffer.wrap(headerBytes).order(AssetLoader.BYTE_ORDER);
            byte unk1 = buffer.get(); //always 1
            buffer.get(); //second header byte is not used
            ShortBuffer s = buffer.asShortBuffer();
            // The stored unsigned short is one less than the chunk's total byte length, so 0x0063
            // gives a count of 100.
            count = Short.toUnsignedInt(s.get()) + 1;
            endOffset = OffsetCalculator.calculateEnd(offset, count, file.bufferSize);
            this.size = endOffset - offset;
            int partialNum = s.get();
            // Both checks run before any arrays are allocated, so a chunk that doesn't match stops
            // here.
            if(unk1 != 1) throw new IOException(strings[1]);
            if(partialNum != file.layout.entryCount()) throw new IOException(strings[0]);

            sizes = new int[partialNum];
            buffers = new ByteBuffer[partialNum];

            int sizeBufLen = partialNum * 2;
            byte[] sizeBytes = new byte[sizeBufLen];

            // Content is whatever follows the 6-byte header and the two bytes per size entry. With
            // count 100 and 4 entries, that is 100 - 6 - 8 = 86 bytes.
            int contentSize = count - 6 - sizeBufLen;
            if(contentSize < 0) throw new IOException();
            byte[] content = new byte[contentSize];

            int counter = 0;


            in.read(sizeBytes);
            in.read(content);
            ShortBuffer sizeBuffer = ByteBuffer.wrap(sizeBytes).order(AssetLoader.BYTE_ORDER).asShortBuffer();

            for(int i = 0; i < partialNum; i++) {
                int currSize = Short.toUnsignedInt(sizeBuffer.get());
                sizes[i] = currSize;
                try {
                    // The slice starts at zero and spans exactly currSize bytes of the shared
                    // array. The order is set after slicing because a new slice starts big-endian.
                    ByteBuffer data = ByteBuffer.wrap(content, counter, currSize).slice().order(AssetLoader.BYTE_ORDER);
                    buffers[i] = data;
                } catch(IndexOutOfBoundsException e) {
                    // A size that runs past the content leaves this entry null. The counter still
                    // advances, so later entries keep their computed starts.
                    Log.LOGGER.debug(Log.stackTrace(e));
                }
                counter += currSize;
            }
        }
    }

    /**
     * The slot is cleared as the buffer is handed out, so a second call for the same index returns
     * null.
     */
    public ByteBuffer takeBuffer(int i) throws FileNotFoundException, IOException {
        ByteBuffer b = buffers[i];
        buffers[i] = null;
        return b;
    }

    private static final String[] strings;
    // decodes the packed string table
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u001d';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask = switch (j % 7) {
                    case 0 -> 101;
                    case 1 -> 78;
                    case 2 -> 85;
                    case 3 -> 58;
                    case 4 -> 124;
                    case 5 -> 48;
                    default -> 41;
                };
                chars[j] = (char) (chars[j] ^ (93 ^ mask));
                j++;
            } while (j < chars.length);
            decoded[index++] = new String(chars).intern();
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        strings = decoded;
    }
}
