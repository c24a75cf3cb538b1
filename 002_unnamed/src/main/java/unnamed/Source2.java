package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;

// the records of a table, read from the binary section of its E57 file: the section header at the table's
// offset tells where the data packets start; each data packet holds one buffer per column, and a column's
// values run on from one packet into the next. The records come out in sample tables of at most chunkSize rows.
public class Source2 {
    private static final int FILE_HEADER_LENGTH = 48;
    private static final int PAGE_SIZE_OFFSET = 40;
    private static final int CRC_LENGTH = 4;
    private static final int SECTION_HEADER_LENGTH = 32;
    private static final int COMPRESSED_VECTOR_SECTION = 1;
    private static final int DATA_PACKET = 1;
    private static final int PACKET_HEADER_LENGTH = 4;

    private final File file;
    private final Table table;
    private final int chunkSize;
    private final long pageSize;
    private final long recordCount;
    private final ColumnStream[] columns;
    // logical offsets of the next packet and of the end of the section
    private long nextPacket;
    private final long sectionEnd;
    private long position;

    public Source2(File file, Table table, int chunkSize) throws IOException {
        this.file = file;
        this.table = table;
        // A chunk size below 1 counts as 1, so each next() takes at least one record.
        this.chunkSize = Math.max(1, chunkSize);
        this.recordCount = table.end;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] header = new byte[FILE_HEADER_LENGTH];
            in.readFully(header);
            long size = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getLong(PAGE_SIZE_OFFSET);
            // A page must hold more than its 4-byte checksum, and the size must fit an int.
            if (size <= CRC_LENGTH || size > Integer.MAX_VALUE)
                throw new IOException(file + ": page size " + size);
            pageSize = size;
        }
        // The table's start is a physical file offset; reads here work on logical offsets.
        long sectionStart = toLogical(table.getStart());
        ByteBuffer section = ByteBuffer.wrap(readLogical(sectionStart, SECTION_HEADER_LENGTH)).order(ByteOrder.LITTLE_ENDIAN);
        if (section.get(0) != COMPRESSED_VECTOR_SECTION)
            throw new IOException(file + ": no record section at " + table.getStart());
        // The section length (byte 8) and the physical data offset (byte 16) are both
        // little-endian longs.
        long sectionLength = section.getLong(8);
        long dataOffset = section.getLong(16);
        sectionEnd = sectionStart + sectionLength;
        nextPacket = toLogical(dataOffset);
        columns = new ColumnStream[table.entries.length];
        for (int i = 0; i < columns.length; i++)
            columns[i] = new ColumnStream(table.entries[i]);
    }

    // the sample tables from the record with the given index on
    public Iterator<SampleTable> startAt(int index) throws IOException {
        // Skipping takes index values from every column, so all columns stand at the same record.
        // Read errors surface as IOException again.
        try {
            for (ColumnStream column : columns)
                for (int i = 0; i < index; i++)
                    column.next();
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
        position = index;
        return new Iterator<SampleTable>() {
            @Override
            public boolean hasNext() {
                return position < recordCount;
            }

            @Override
            public SampleTable next() {
                if (!hasNext())
                    throw new NoSuchElementException();
                // For chunkSize 1000 and 2500 records from 0, the chunks hold 1000, 1000 and 500
                // records.
                int n = (int) Math.min(chunkSize, recordCount - position);
                ColumnReader[] readers = new ColumnReader[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    ColumnStream column = columns[i];
                    // Each reader pulls n values from its column's stream, which may read further
                    // packets as it goes.
                    readers[i] = new ColumnReader(new NumberSupplier(column::next, n));
                }
                try {
                    SampleTable samples = table.readAt(n, readers);
                    // The position moves only after readAt returns.
                    position += n;
                    return samples;
                } catch (IOException e) {
                    // Iterator methods cannot throw checked exceptions, so the IOException is
                    // wrapped.
                    throw new UncheckedIOException(e);
                }
            }
        };
    }

    private long toLogical(long physical) {
        // Example, page size 1024: physical 2050 is page 2, byte 2, so it maps to 2 * 1020 + 2 =
        // 2042.
        return physical / pageSize * (pageSize - CRC_LENGTH) + physical % pageSize;
    }

    // the bytes at a logical offset; the checksum at the end of each page is skipped
    private byte[] readLogical(long logical, int length) throws IOException {
        long pageData = pageSize - CRC_LENGTH;
        byte[] bytes = new byte[length];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            int done = 0;
            while (done < length) {
                long inPage = logical % pageData;
                // A read stops at the end of a page's data, and the next pass resumes past that
                // page's checksum. Example: logical 2042 is read from 2 * 1024 + 2 = 2050.
                int n = (int) Math.min(length - done, pageData - inPage);
                in.seek(logical / pageData * pageSize + inPage);
                in.readFully(bytes, done, n);
                done += n;
                logical += n;
            }
        }
        return bytes;
    }

    // reads packets up to the next data packet and hands each column its buffer
    private void readPacket() throws IOException {
        while (true) {
            // Reaching the section end with records still expected is an error, not an end of
            // data.
            if (nextPacket >= sectionEnd)
                throw new IOException(file + ": the records end before the record count");
            ByteBuffer header = ByteBuffer.wrap(readLogical(nextPacket, PACKET_HEADER_LENGTH)).order(ByteOrder.LITTLE_ENDIAN);
            int type = header.get(0) & 0xFF;
            // The length at bytes 2 and 3 is stored minus one: 0x03FF means 1024 bytes.
            int length = (header.getShort(2) & 0xFFFF) + 1;
            long start = nextPacket;
            // The next offset moves before the type check, so packets of other types are skipped
            // whole.
            nextPacket += length;
            if (type != DATA_PACKET)
                continue;
            ByteBuffer packet = ByteBuffer.wrap(readLogical(start, length)).order(ByteOrder.LITTLE_ENDIAN);
            int count = packet.getShort(4) & 0xFFFF;
            if (count != columns.length)
                throw new IOException(file + ": " + count + " buffers for " + columns.length + " columns");
            // The buffer lengths start at byte 6, two bytes each. With 3 columns, the buffers
            // start at byte 12.
            int offset = 6 + 2 * count;
            for (int i = 0; i < count; i++) {
                int bufferLength = packet.getShort(6 + 2 * i) & 0xFFFF;
                // The slice shares the packet's array and covers only this column's buffer.
                ByteBuffer buffer = ByteBuffer.wrap(packet.array(), offset, bufferLength).slice().order(ByteOrder.LITTLE_ENDIAN);
                // Every data packet adds one buffer to every column, whether that column has used
                // up its earlier ones or not.
                columns[i].pending.add(buffer);
                offset += bufferLength;
            }
            return;
        }
    }

    // the values of one column, decoded buffer after buffer
    private final class ColumnStream {
        final ChannelDecoder decoder;
        final ArrayDeque<ByteBuffer> pending = new ArrayDeque<>();
        NumberSupplier current;
        int used;

        ColumnStream(ChannelDecoder decoder) {
            this.decoder = decoder;
        }

        Number next() {
            try {
                // A new buffer is decoded only once all step values of the current one are taken.
                while (current == null || used >= current.step) {
                    if (pending.isEmpty())
                        readPacket();
                    // The decoder gets the new buffer together with the previous supplier; null
                    // means failure.
                    NumberSupplier decoded = decoder.decode(pending.poll(), current);
                    if (decoded == null)
                        throw new IOException(file + ": column " + decoder.tagName + " cannot be decoded");
                    current = decoded;
                    used = 0;
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            used++;
            return current.get();
        }
    }
}
