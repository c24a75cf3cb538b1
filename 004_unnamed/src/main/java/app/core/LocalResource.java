package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import annotations.NotNull;

import unnamed.ExtensionLike;
import unnamed.Log;

public abstract class LocalResource extends Resource<StreamSource> {
    private static final String[] strings;

    // decodes the string table of this class
    static {
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\n';
        int pos = -1;
        int key = 74;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 1;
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
            data = "";
            dataLength = "".length();
            chunkLength = '\u0003';
            pos = -1;
            key = 31;
            secondPart = true;
        }
        strings = decoded;
    }

    /**
     * Logs the current working directory.
     *
     * @return whether the name of the working directory is the expected one
     */
    public static boolean logWorkingDirectory() {
        boolean success = false;
        boolean completed = false;
        StringBuilder msg = new StringBuilder(strings[3]);
        try {
            Optional<Path> opt = Optional.ofNullable(Paths.get(""))
                    .map(Path::toAbsolutePath)
                    .map(Path::normalize);

            String dir = opt.map(Path::toString)
                    .orElse(strings[2]);
            msg.append(strings[0]).append(dir);

            Optional<String> mOpt = opt.map(Path::getFileName)
                    .map(Path::toString);

            String name = mOpt.orElse(strings[5]);
            msg.append(strings[8]).append(name);

            Boolean match = mOpt.map(strings[10]::equals)
                    .orElse(false);

            boolean successPath1 = Boolean.TRUE.equals(match);
            String suffix = strings[4];
            if (successPath1) {
                suffix = strings[11];
            }
            msg.append(strings[7]).append(suffix);
            success = successPath1;
            completed = true;

        } catch (Exception e) {
            Log.logger.error(strings[9], e.getMessage());

        } finally {
            if (completed) {
                Log.logger.debug(strings[6]);
            } else {
                Log.logger.debug(strings[1]);
            }

            Log.logger.debug(msg.toString());
        }

        return success;
    }

    public abstract ImageKey<? extends Object> getLocator();

    @Override
    public LocalResource withFilter(RefCondition<? super StreamSource> filter) {
        return (LocalResource) super.withFilter(filter);
    }

    protected LocalResource(@NotNull CacheFactory cacheFactory) {
        super(StreamSource.class, cacheFactory);
    }

    public abstract ExtensionLike getFileView();

    /**
     * @return file path, URL, or any label that identifies the source.
     */
    public abstract String getLocation();

    public static <K> InputStream openStream(Loader2<K> loader, K key) throws IOException {
        ImageKey<K> imgKey = new ImageKey<>(loader, key);
        return loader.load(CacheFactory.SHARED, imgKey.getKey())
                .getStream()
                .open();
    }

    protected abstract StreamSource createHandle() throws IOException;

    @Override
    protected StreamSource readContent() throws IOException {
        return createHandle();
    }

    @Override
    public ImageKey<?> getSource() {
        return getLocator();
    }

    /**
     * @return the length known without reading the content, or {@code -1}
     */
    public abstract long getLength(boolean block);

    public long getSize() {
        return getLength(true);
    }

    @Override
    public long getSize(boolean local) {
        long length = getLength(local);
        return length >= 0 ? length : getSize();
    }

    public void refresh() {
        invalidate(true);
    }

    boolean isFile() {
        return getKind() == Kind.FILE;
    }

    public StreamSource getStream() throws IOException {
        return preload();
    }

    /**
     * Binds a user to this resource: the resource is kept while the user matches it.
     *
     * @return the stream of the content, once opened
     */
    public CompletableFuture<StreamSource> acquire(Binding<StreamSource> user) {
        users.computeIfAbsent(user, u -> {
            RefCondition<StreamSource> condition = u::matches;
            withFilter(condition);
            return condition;
        });
        try {
            return CompletableFuture.completedFuture(preload());
        } catch (IOException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    public void release(Binding<StreamSource> user) {
        RefCondition<StreamSource> condition = users.remove(user);
        if (condition != null) {
            removeFilter(condition);
        }
        if (users.isEmpty()) {
            invalidate();
        }
    }

    public boolean isValid() {
        return valid;
    }

    public void markValid(boolean valid) {
        this.valid = valid;
        if (!valid) {
            invalidate();
        }
    }

    /**
     * Starts reading the content in the background when the resource exists.
     */
    public boolean schedule(boolean force) {
        if (!valid || !checkExists(force)) {
            return false;
        }
        CompletableFuture.runAsync(() -> {
            try {
                preload();
            } catch (IOException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        });
        return true;
    }

    private final Map<Binding<StreamSource>, RefCondition<StreamSource>> users = new ConcurrentHashMap<>();
    private volatile boolean valid = true;
}
