package unnamed;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Buffered stream that can be positioned at an absolute offset from its start.
 * Moving backwards needs a file stream underneath.
 */
public class SeekableInputStream extends BufferedInputStream
{
    /**
     * Offset of the next byte handed to the caller, counted from the start; every read, skip and
     * reset keeps it current.
     */
    private long position;

    public SeekableInputStream(InputStream in, long bufferSize)
    {
        // Clamped into 1..Integer.MAX_VALUE because the buffer size is an int above 0; e.g. 0
        // gives 1, 2^40 gives 2147483647.
        super(in, (int) Math.max(1L, Math.min(bufferSize, Integer.MAX_VALUE)));
    }

    public synchronized void seek(long target) throws IOException
    {
        if (target < 0)
            throw new IOException("negative position " + target);
        if (target >= position)
        {
            long remaining = target - position;
            while (remaining > 0)
            {
                // skip may move less than asked, so it loops; the overridden skip updates position
                // itself.
                long skipped = skip(remaining);
                // Zero or less means end of stream or no progress, which would otherwise loop
                // forever.
                if (skipped <= 0)
                    throw new EOFException("cannot reach position " + target);
                remaining -= skipped;
            }
            return;
        }
        if (!(in instanceof FileInputStream))
            throw new IOException("cannot move back to position " + target);
        ((FileInputStream) in).getChannel().position(target);
        // The buffered bytes belong to the old position, so they and any mark are dropped.
        pos = 0;
        count = 0;
        markpos = -1;
        // Set directly because moving the channel bypasses read and skip.
        position = target;
    }

    @Override
    public synchronized int read() throws IOException
    {
        int b = super.read();
        if (b >= 0)
            position++;
        return b;
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException
    {
        int n = super.read(b, off, len);
        if (n > 0)
            position += n;
        return n;
    }

    @Override
    public synchronized long skip(long n) throws IOException
    {
        long skipped = super.skip(n);
        if (skipped > 0)
            position += skipped;
        return skipped;
    }

    @Override
    public synchronized void reset() throws IOException
    {
        // Bytes read since the mark, computed before super.reset moves pos back; with no mark
        // super.reset throws first and position stays.
        long back = pos - markpos;
        super.reset();
        position -= back;
    }
}
