package unnamed;

import java.nio.ByteBuffer;

// the entry list of an archive header: its byte length, then the entries; the header keeps its place and reads on after it
public class EntrySection {
    final Archive2 reader;
    final int offset;
    final int length;

    public EntrySection(Archive2 archive, ByteBuffer buf) {
        reader = archive;
        // Reads a 4-byte length; the entries start right after it. E.g. length 40 read at position
        // 10: offset 14, buffer left at 54.
        length = buf.getInt();
        offset = buf.position();
        buf.position(offset + length);
    }
}
