package unnamed;

import app.image.ColorProfile;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class FileFrameSource implements FrameSource {
    final int frameCount;
    final Function<String, Integer> indexer;
    final File file;
    private static final String[] STRINGS;
    private final Archive3 archive;
    private final String name;
    String label;

    static {
        // Decodes the obfuscated string table.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0004';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (47 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        STRINGS = decoded;
    }

    FileFrameSource(int frameCount, Function<String, Integer> indexer, File file, Archive3 archive, String name) {
        this.frameCount = frameCount;
        this.indexer = indexer;
        this.file = file;
        this.archive = archive;
        this.name = name;
    }

    @Override
    public long getByteSize() {
        return archive.size();
    }

    @Override
    public CompletableFuture<Boolean> prepareAsync() {
        return CompletableFuture.completedFuture(true);
    }

    @Override
    public Iterator<Vertex> createIterator(int replica) {
        BufferSink sink = new BufferSink();
        sink.setColorProfile(ColorProfile.UNDEFINED);
        Iterator files = archive.getRecords().iterator();

        return new ScanPointIterator(this, sink, files);
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public String describe() {
        return FileFrameSource.STRINGS[1] +
                label + STRINGS[0] +
                name;
    }
}
