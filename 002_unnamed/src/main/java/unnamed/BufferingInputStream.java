/*
 * Wraps an input stream with a byte buffer that is refilled from the underlying stream in reads of
 * at most capacity bytes. All reads, skips and available() work on the unread window
 * buffer[pos..count) and call fill() once it is used up. While a mark is set and fewer than
 * markLimit bytes are buffered past it, fill() moves the marked bytes to the front of the buffer,
 * in a larger array when needed, so reset() can return to them. close() drops the buffer, after
 * which fill() and skip() throw. Error texts are decoded once, when the class loads, into
 * messages.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Similar to {@link java.io.BufferedInputStream}, but while a mark is set the
 * buffer is grown so that the marked bytes stay available until the mark limit
 * is exceeded.
 */
public class BufferingInputStream extends FilterInputStream {
    private static final int DEFAULT_BUFFER_SIZE = 2048;

	protected byte[] buffer;
	protected int count;
	protected int pos;
	/**
	 * Index in buffer that reset() returns to, or -1 when no mark is set, the mark was dropped by
	 * fill(), or the stream is closed.
	 */
	protected int markPos = -1;
	protected int markLimit;
	
	/**
	 * Initial buffer size, and also the most bytes fill() asks the underlying stream for in one
	 * read.
	 */
	private final int capacity;

    public BufferingInputStream(InputStream in) {
        this(in, DEFAULT_BUFFER_SIZE);
    }

    public BufferingInputStream(InputStream in, int size) {
        super(in);
        if (size <= 0) {
            throw new IllegalArgumentException();
        }
        buffer = new byte[size];
        capacity = size;
        // Starting with an empty window at the end of the buffer makes the first read call fill(),
        // which restarts the window at index 0.
        count = pos = size;
    }

    @Override
    public int available() throws IOException {
        // Unread buffered bytes plus whatever the underlying stream reports.
        return count - pos + super.available();
    }

    @Override
    public void close() throws IOException {
        buffer = null;
        count = 0;
        pos = 0;
        markPos = -1;
        super.close();
    }

    @Override
    public void mark(int readlimit) {
        markLimit = readlimit;
        markPos = pos;
    }
    
    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public int read() throws IOException {
        // The short-circuit calls fill() only when the window is empty; & 0xff maps the signed
        // byte to 0..255.
        if (pos < count || fill()) {
            return buffer[pos++] & 0xff;
        }
        return -1;
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        // Testing buffer.length - off < len rather than off + len > buffer.length keeps a large
        // off + len from overflowing to a negative sum.
        if (off < 0 || len < 0 || buffer.length - off < len) {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0) {
            return 0;
        }
        if (pos < count || fill()) {
            int read = Math.min(count - pos, len);
            System.arraycopy(this.buffer, pos, buffer, off, read);
            pos += read;
            int remaining = len - read;
            off += read;
            // More is pulled only while the underlying stream reports available bytes, so a call
            // never blocks once it has some data. For example, with len 100 and 30 bytes buffered,
            // 30 are copied first and, if more is available, fill() supplies up to 70 more.
            while(true){
                if(remaining > 0 && super.available() > 0){
                    if (fill()) {
                        int chunk = Math.min(count - pos, remaining);
                        System.arraycopy(this.buffer, pos, buffer, off, chunk);
                        pos += chunk;
                        off += chunk;
                        read += chunk;
                        remaining -= chunk;
                    }else{
                        break;
                    }
                }else{
                    break;
                }
            }
            return read;
        }
        return -1;
    }

    @Override
    public void reset() throws IOException {
        // A closed stream also has markPos -1; a null buffer tells the two cases apart and picks
        // the message.
        if (markPos == -1) {
            if (buffer == null) {
                throw new IOException(messages[2]);
            }
            throw new IOException(messages[1]);
        }
        pos = markPos;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        if (buffer == null) {
            throw new IOException(messages[0]);
        }
        long requested = byteCount;
        while (byteCount > 0) {
            // Returns the number actually skipped, which is less than requested, or 0, once the
            // end of the stream is reached.
            if (pos >= count && !fill()) {
                break;
            }
            int skipped = (int) Math.min(count - pos, byteCount);
            pos += skipped;
            byteCount -= skipped;
        }
        return requested - byteCount;
    }
    
    private boolean fill() throws IOException {
        {
            {
                if (buffer == null) {
                    throw new IOException(messages[0]);
                }
                // Once markLimit or more bytes are buffered from the mark, the mark is dropped and
                // the whole buffer is reused from index 0.
                if(markPos == -1 || ((count - markPos) >= markLimit)) {
                	markPos = -1;
                	count = pos = 0;
                } else {
                	byte[] newbuffer = buffer;
                	// For example, with capacity 2048, markPos 100 and count 2048, 1948 bytes are
                	// kept and the new array holds 3996. Otherwise the same array is reused, and
                	// System.arraycopy copies the overlapping range correctly.
                	if(markPos < capacity) { // keep the marked bytes and leave room for a full read
                    	newbuffer = new byte[count - markPos + capacity];
                	}
                	System.arraycopy(buffer, markPos, newbuffer, 0, count - markPos);
                	buffer = newbuffer;
	                // Shifting count and pos by markPos keeps them pointing at the same bytes
	                // after the move.
	                count -= markPos;
	                pos -= markPos;
                	markPos = 0;
                }
            }

            int read = super.read(buffer, count, capacity);
            {
                if (read > 0) {
                    count += read;
                    return true;
                }
                // Returns false on end of stream (-1) and also when the read returns 0.
                return false;
            }
        }
    }

    /**
     * Decoded error texts: index 0 is used by fill() and skip() after close, index 1 by reset()
     * with no mark, and index 2 by reset() after close.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[3];
        int stored = 0;
        String packed = "";
        int packedLength = packed.length();
        // every segment after the first is preceded by a char holding its length
        int segmentLength = 14;
        int index = -1;
        while (true) {
            index++;
            char[] msg = packed.substring(index, index + segmentLength).toCharArray();
            int j = 0;
            do {
            	// Each char is XORed with a fixed base combined with one of seven values chosen by
            	// j % 7.
            	msg[j] = (char) (msg[j] ^ (121 ^ (j % 7 == 0? 67 : j % 7 == 1? 50 : j % 7 == 2? 90 : j % 7 == 3? 114 : j % 7 == 4? 124 : j % 7 == 5? 75 : 16)));
            	j++;
            } while (j < msg.length);

            decoded[stored++] = new String(msg).intern();

            index += segmentLength;
            if (index >= packedLength) {
                break;
            }
            // Reads the length prefix of the next segment; index then advances past it on the next
            // pass.
            segmentLength = packed.charAt(index);
        }
        messages = decoded;
    }
}
