package unnamed;

import java.io.ByteArrayOutputStream;

// A byte array output stream ordered by its size, largest first.
class TrackedByteBuffer extends ByteArrayOutputStream implements Comparable<TrackedByteBuffer> {
    final Downloader owner;

    TrackedByteBuffer (Downloader owner) {
        this.owner = owner;
    }

    public int compareTo (TrackedByteBuffer other) {
        return Integer.compare(other.count, count);
    }

    public int getCount() {
        return count;
    }

    public Downloader getOwner() {
        return owner;
    }
}
