package app.image;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one entry out of a larger stream: no more than the entry's size, and closing it leaves the
 * underlying stream open for the next entry.
 */
final class EntryInputStream extends FilterInputStream {
  private long remaining;
  private long mark = -1;

  EntryInputStream(InputStream in, long size) {
    super(in);
    this.remaining = Math.max(0, size);
  }

  @Override
  public int read() throws IOException {
    if (remaining <= 0) return -1;
    int b = super.read();
    if (b >= 0) remaining--;
    return b;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    if (remaining <= 0) return -1;
    int n = super.read(buffer, offset, (int) Math.min(length, remaining));
    if (n > 0) remaining -= n;
    return n;
  }

  @Override
  public long skip(long n) throws IOException {
    long skipped = super.skip(Math.min(n, remaining));
    remaining -= skipped;
    return skipped;
  }

  @Override
  public int available() throws IOException {
    return (int) Math.min(super.available(), remaining);
  }

  @Override
  public synchronized void mark(int limit) {
    super.mark(limit);
    mark = remaining;
  }

  @Override
  public synchronized void reset() throws IOException {
    if (mark < 0) throw new IOException("mark not set");
    super.reset();
    remaining = mark;
  }

  @Override
  public void close() {
    remaining = 0;
  }
}
