/*
 * Reads a table of variable-length chunks that starts at a given offset in an archive file and
 * splits it into one byte buffer per entry. The constructor reads a 6-byte header, checks the
 * version and that the entry count matches the archive layout, then reads the per-entry sizes and
 * the data region that follows them. Each entry's buffer is a slice over one shared data array,
 * and takeBuffer hands each buffer out once.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

class ChunkTable {
    
    private static final String[] strings;
    
    // Decodes the packed string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Each part of the packed table is decoded in place with a key that cycles every 7
        // characters and is XORed with 57. The char just after a part gives the next part's
        // length.
        char partLength = '\u001d';
        int index = -1;
        for (;;)
        {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do
            {
                int key;
                switch (pos % 7)
                {
                case 0: 
                    key = 19;
                    break;
                case 1: 
                    key = 86;
                    break;
                case 2: 
                    key = 127;
                    break;
                case 3: 
                    key = 28;
                    break;
                case 4: 
                    key = 57;
                    break;
                case 5: 
                    key = 80;
                    break;
                default: 
                    key = 51;
                }
                chars[pos] = (char) (chars[pos] ^ (57 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            
            if ((index += partLength) < packedLength) {
                partLength = packed.charAt(index);
            } else {
                strings = decoded;
                break;
            }
        }
    }
    
    final ArchiveFile source;
    
    /**
     * Entry sizes in table order, read as unsigned 16-bit values.
     */
    final int[] sizes;
    
    /**
     * A slot stays null if its size runs past the data region, because that failure is only
     * logged. It also becomes null once takeBuffer has handed it out.
     */
    final ByteBuffer[] buffers;
    /**
     * The header stores the size minus one as an unsigned short, so the range is 1 to 65536 bytes.
     */
    final int totalSize;
    final long start;
    final long length;
    long end;
    
    public ChunkTable(ArchiveFile source, long start)
        throws IOException
    {
        this.source = source;
        Settings4 settings = Archive3.settings();
        this.start = start;
        
        try (SeekableInputStream in = new SeekableInputStream(new FileInputStream(source.path), source.bufferSize))
        {
            // Header layout is a version byte, one ignored byte, an unsigned short size minus one,
            // then a signed short entry count.
            byte[] buffer = new byte[6];
            in.seek(start);
            in.read(buffer);
            ByteBuffer header = ByteBuffer.wrap(buffer).order(Archive3.byteOrder);
            byte version = header.get();
            header.get();
            ShortBuffer shortBuffer = header.asShortBuffer();
            totalSize = Short.toUnsignedInt(shortBuffer.get()) + 1;
            end = BlockMath.endOffset(start, totalSize, source.bufferSize);
            length = end - start;
            short count = shortBuffer.get();
            if (version != 1) {
                throw new IOException(strings[1]);
            }
            if (count != source.layout.entryCount()) {
                throw new IOException(strings[0]);
            }
            sizes = new int[count];
            buffers = new ByteBuffer[count];
            byte[] sizeBytes = new byte[2 * count];
            // Header and size list come out of totalSize. For example, totalSize 100 with 4
            // entries leaves 100 - 6 - 8 = 86 data bytes.
            int dataLength = totalSize - 6 - 2 * count;
            if (dataLength < 0) {
                throw new IOException();
            }
            byte[] data = new byte[dataLength];
            int offset = 0;
            in.read(sizeBytes);
            in.read(data);
            ShortBuffer sizeBuffer = ByteBuffer.wrap(sizeBytes).order(Archive3.byteOrder).asShortBuffer();
            // Offsets accumulate from the sizes. For example, sizes 10 and 20 give slices starting
            // at 0 and 10.
            for (int i = 0; i < count; i++)
            {
                int size = Short.toUnsignedInt(sizeBuffer.get());
                sizes[i] = size;
                try
                {
                    buffers[i] = ByteBuffer.wrap(data, offset, size).slice().order(Archive3.byteOrder);
                }
                catch (IndexOutOfBoundsException e)
                {
                    Diagnostics.logger.debug(Diagnostics.describe(e));
                }
                // The offset advances even when a slice failed, so later entries keep their
                // positions.
                offset += size;
            }
        }
    }
    
    /**
     * Ownership passes to the caller, so a second call for the same index returns null.
     */
    public ByteBuffer takeBuffer(int index)
        throws FileNotFoundException, IOException
    {
        ByteBuffer out = buffers[index];
        buffers[index] = null;
        return out;
    }
}
