/*
 * Loads image files for the requests of one layer set. A request's base path comes from the
 * storage's file namer, resolved against the storage directory; findFile then tries each image
 * format allowed for the request's channel and returns the first file that exists on disk. exists
 * and openInputStream use that lookup directly, while loadAsync checks existence and then hands
 * the request to a FileResource-built loader, which asks resolvePath for the file's location. If
 * no file exists, both loading paths throw a LoadException whose message names the entry, the
 * request and the expected default path.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public class FileImageLoader implements Resource<ImageVariant> {
    /**
     * Filled once by the static initializer when the class loads. The constructor uses index 3 for
     * its null check, describe uses 4 and 0, loadAsync uses 1 and openInputStream uses 2.
     */
    private static final String[] messages;

    // decodes the message table
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0017';
        int position = -1;
        int key = 64;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // chunks of at most one character are decoded before the length is checked
            boolean checkLength = chars.length > 1;
            while (!checkLength || index < chars.length) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                checkLength = true;
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '6';
            position = -1;
            key = 31;
            lastPart = true;
        }
        messages = decoded;
    }

    private final Resource<ImageVariant> loader;
    @NonNull
    private final LayerSet storage;

    public FileImageLoader(@NonNull LayerSet storage) {
        this.storage = Objects.requireNonNull(storage, messages[3]);

        // The delegate loader never picks paths on its own: it calls back into resolvePath for
        // every request, so path rules stay in this class and use this instance's storage.
        final Function<ImageVariant, Path> pathResolver = this::resolvePath;
        this.loader = new FileResource().build(pathResolver, ImageVariant.class);
    }

    @Override
    public Class<ImageVariant> getType() {
        return ImageVariant.class;
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    private Path resolvePath(ImageVariant request) {
        final File file = findFile(storage, request);
        // When no format matches, the base path from resolveInDirectory is returned instead, so
        // the delegate always gets a non-null path even for a missing file.
        return file == null ? getDefaultPath(request) : file.toPath();
    }

    @NonNull
    protected FileEntry getContext() {
        return storage.getFileEntry();
    }

    @NonNull
    private Path getDefaultPath(ImageVariant request) {
        return resolveInDirectory(storage, request);
    }

    @NonNull
    public String describe(@NonNull ImageVariant request) {
        final String requestReference = String.valueOf(request);
        // The result joins this request's text with the delegate's own description, so the message
        // shows both the request and how the file loader would read it.
        final String describe = loader.describe(request);
        return messages[4]
            + requestReference
            + messages[0]
            + describe;
    }

    @Override
    public boolean exists(ImageVariant request) {
        final File file = findFile(storage, request);
        return file != null;
    }

    @Override
    public CompletableFuture<InputStream> loadAsync(ImageVariant request) throws LoadException {
        // The existence check runs before delegating, so a missing file fails at once with a
        // message naming the entry and the default path, and no future is returned.
        if (!exists(request)) {
            final FileEntry context = getContext();
            final Path dir = getDefaultPath(request);
            final String errorMessage = CollectionUtils.format(
                    messages[1],
                    context.getName(),
                    request,
                    dir);
            throw new LoadException(errorMessage, this, request);
        }
        return loader.loadAsync(request);
    }

    @NonNull
    protected InputStream openInputStream(ImageVariant request) throws LoadException, IOException {
        // Unlike loadAsync, this opens the found file itself with Files.newInputStream and does
        // not go through the delegate loader; the caller owns and must close the stream.
        final File file = findFile(storage, request);
        if (file == null) {
            final FileEntry context = getContext();
            final Path dir = getDefaultPath(request);
            final String errorMessage = CollectionUtils.format(
                    messages[2],
                    context.getName(),
                    request,
                    dir);
            throw new LoadException(errorMessage, this, request);
        }
        return Files.newInputStream(file.toPath());
    }

    @Nullable
    protected static File findFile(
            LayerSet storage,
            ImageVariant request
    ) {
        final Path path = resolveInDirectory(storage, request);
        if (path == null) {
            return null;
        }

        // Gray and color requests are looked up among the JPG types and depth requests among the
        // PNG types; any other channel throws IllegalArgumentException.
        final ImageFormat[] imageFormats = imageTypesFor(request);
        return findFirstExisting(path, imageFormats);
    }

    private static ImageFormat[] imageTypesFor(ImageVariant request) {
        switch (request.getChannel()) {
            case GRAY:
            case COLOR: return ImageFormat.JPG_IMAGE_TYPES;
            case DEPTH: return ImageFormat.PNG_IMAGE_TYPES;
            default: throw new IllegalArgumentException();
        }
    }

    private static File findFirstExisting(
            Path basePath,
            ImageFormat[] imageFormats
    ) {
        // The order of the formats array decides which file wins: if two variants of the same base
        // path exist, the first one listed is returned and the rest are never checked. An empty
        // array or no existing variant gives null.
        for (final ImageFormat imageFormat : imageFormats) {
            final Path path = imageFormat.resolve(basePath, false);
            final File file = path.toFile();
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    @Nullable
    protected static Path resolveFromSession(
            @NonNull FileEntry entry,
            @NonNull ImageVariant request
    ) {
        // Entries without a layer set give null, so callers of this helper must handle a null
        // path, unlike resolveInDirectory.
        if (!entry.hasLayerSet()) {
            return null;
        }
        final LayerSet storage = entry.getLayerSet();
        return resolveInDirectory(storage, request);
    }

    @NonNull
    protected static Path resolveInDirectory(
            @NonNull LayerSet storage,
            @NonNull ImageVariant request
    ) {
        final FileNamer renamer = storage.getFileNamer();
        final String fileBaseName = renamer.getFileName(request);
        // Only the namer's base name is joined to the storage directory here; the format-specific
        // variants are derived from this path later in findFirstExisting.
        return storage.getDirectory().resolve(fileBaseName);
    }
}
