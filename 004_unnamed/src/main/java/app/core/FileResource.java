/*
 * Models a resource backed by a file system path. The result of the existence check is cached in a
 * Boolean field that invalidate clears, and a file that exists and can be read gets a FileHandle;
 * any other file gets the empty null handle. equalsSource compares the ImageKey locators, not the
 * paths. getLength returns -1, so LocalResource.getSize(boolean) falls back to getSize, which
 * reads the file's length from disk.
 */
package app.core;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import annotations.NotNull;
import unnamed.ExtensionLike;
import unnamed.FileExtension;

public class FileResource extends LocalResource {

    @NotNull
    protected final Path path;
    private final ImageKey<Path> locator;
    /**
     * Has three states: null means unchecked or invalidated, and toString reports each state
     * differently.
     */
    private Boolean exists;
    private static final String[] strings;

    // decodes the string table of this class
    static {
        // Six entries are filled from two data strings that are decoded with different keys, 112
        // and then 29.
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001f';
        int pos = -1;
        int key = 112;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // After the first data string runs out, the loop restarts on the second one with a new
            // chunk length and key; secondPart makes the next exhaustion end the loop.
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            pos = -1;
            key = 29;
            secondPart = true;
        }
        strings = decoded;
    }

    protected FileResource(@NotNull Path path, @NotNull Loader2<Path> loader,
                           @NotNull Path locator, CacheFactory cacheFactory) {
        this(path, new ImageKey<>(loader, locator), cacheFactory);
    }

    FileResource(@NotNull Path path, @NotNull ImageKey<Path> locator, CacheFactory cacheFactory) {
        super(cacheFactory);
        // The locator is checked before the path, so if both are null the exception carries the
        // locator's message.
        this.locator = Objects.requireNonNull(locator, strings[0]);
        this.path = Objects.requireNonNull(path, strings[1]);
    }

    @Override
    public Kind getKind() {
        return Kind.FILE;
    }

    @Override
    boolean isFile() {
        return true;
    }

    @Override
    public FileResource withFilter(RefCondition<? super StreamSource> f) {
        return (FileResource) super.withFilter(f);
    }

    public Path getPath() {
        return path;
    }

    @Override
    public long getLength(boolean block) {
        // -1 means the length is not known without reading, which sends getSize(boolean) on to the
        // disk lookup below.
        return -1;
    }

    @Override
    public long getSize() {
        // File.length returns 0 for a missing file, so the size cannot tell a missing file apart
        // from an empty one.
        return path.toFile()
                .length();
    }

    @Override
    public ExtensionLike getFileView() {
        return FileExtension.fromPath(path);
    }

    @Override
    public ImageKey<Path> getLocator() {
        return locator;
    }

    @Override
    public synchronized void invalidate(boolean block) {
        // The cache is cleared before the superclass invalidates, so the next checkExists(false)
        // looks at the disk again.
        exists = null;
        super.invalidate(block);
    }

    @Override
    public boolean checkExists(boolean block) {
        // block forces a fresh disk check even when a cached answer exists; otherwise the disk is
        // read only on the first call or after invalidate.
        if (block || exists == null) {
            @SuppressWarnings("ConstantConditions") boolean exists = path.toFile()
                    .exists();
            // The local variable shadows the field, and the fresh result is stored into the field
            // here.
            this.exists = exists;
        }

        return exists;
    }

    @Override
    protected synchronized StreamSource createHandle() throws IOException {
        // Runs under the same lock as invalidate; a file that exists but cannot be read still
        // yields the null handle, not an error.
        if (isFileHandleAvailable()) {
            return new FileHandle(this);
        }

        return EmptyResource.newNullHandle();
    }

    /**
     * Two file resources refer to the same location when their locators are equal.
     *
     * @param other comparing resource
     */
    @Override
    protected <R extends Object> boolean equalsSource(Resource<R> other) {
        // A ZipResource is also a FileResource, so it is compared by locator here as well.
        if (other instanceof FileResource fileResource) {
            return this.locator.equals(fileResource.locator);
        }

        return false;
    }

    @Override
    public String getLocation() {
        return path.toString();
    }

    @Override
    public String toString() {
        String thisId = super.toString();
        String path = this.locator.toString();
        String init = strings[2] + thisId +
                strings[3] + path;

        // Unknown existence gets the strings[5] prefix, known-missing gets strings[4], and a file
        // known to exist gets no prefix.
        if (this.exists == null) {
            return strings[5] + init;
        }

        if (!this.exists) {
            return strings[4] + init;
        }

        return init;
    }

    boolean isFileHandleAvailable() {
        // Uses the cached existence answer, so a file created after a negative check stays
        // unavailable until invalidate or a blocking check runs.
        return checkExists(false) && path.toFile().canRead();
    }
}
