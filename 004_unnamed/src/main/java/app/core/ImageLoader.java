/*
 * Loads an image for a channel key by turning the key into a file name under a root directory and
 * trying each image file type in turn. loadFromRef accepts only LayerSpec references whose context
 * is the same object as the camera's, and passes their value on to load. Any other reference, a
 * null path, or a lookup where no file type gives a valid resource produces a placeholder from
 * Loader2.defaultLoader carrying a message. The context is fetched from the camera on every call,
 * so the loader follows the camera's current context.
 */
package app.core;

import java.nio.file.Path;
import java.util.Objects;

import annotations.NotNull;
import unnamed.CollectionUtils;
import unnamed.DocumentHandle;
import unnamed.Context;
import unnamed.ChannelKey;
import unnamed.ImageFormat;
import unnamed.LayerSpec;

@Deprecated
public class ImageLoader implements Loader2<ChannelKey> {
	@NotNull
	private final DocumentHandle camera;
	@NotNull
	private final Path root;

	public ImageLoader(@NotNull DocumentHandle camera, @NotNull Path root) {
		// Both values are checked once here, so later calls use them without null checks.
		this.camera = Objects.requireNonNull(camera, strings[2]);
		this.root = Objects.requireNonNull(root, strings[0]);
	}

	@NotNull
	protected Context getLocator() { return camera.getContext(); }


	public LocalResource loadFromRef(@NotNull CacheFactory cache, @NotNull ImageKey<ChannelKey> reference, Object... args) {
		if(reference instanceof LayerSpec) {
			LayerSpec threeref = (LayerSpec) reference;

			// This is an identity comparison, so an equal but distinct context object is still
			// rejected.
			if(threeref.getContext() != getLocator())
				return Loader2.defaultLoader.load(cache, strings[4]);

			return load(cache, threeref.getValue(), args);
		}

		return Loader2.defaultLoader.load(cache, strings[5]);
	}

	@Override
	public LocalResource load(CacheFactory cache, ChannelKey key, Object... optArgs) {
		Path path = resolvePath(key);

		if(path == null) {
			return Loader2.defaultLoader.load(cache, strings[6]+key);
		}

		// Types are tried in LOC_IMAGE_TYPES order and the first valid result wins. Format is
		// always GENERIC, so only the resolved path changes between attempts.
		for(ImageFormat type : ImageFormat.LOC_IMAGE_TYPES) {
			Path out = type.resolve(path, false);
			Format f = Format.GENERIC;
			LocalResource image = f.load(cache, out, optArgs);
			
			if(image.isValid()) return image;
		}

		// Reached only when no type gave a valid resource. The message includes the context name,
		// the key and the base path.
		return Loader2.defaultLoader.load(cache, CollectionUtils.format(strings[3], new Object[]{getLocator().getName(), key, path}));
	}

	/**
	 * The file name comes from the context's naming scheme, so the same key can map to different
	 * files under different contexts.
	 */
	private Path resolvePath(ChannelKey key) { return root.resolve(getLocator().getNaming().fileNameOf(key)); }

	@Override
	public String toString() { return String.format(strings[1], getLocator().getName(), getRoot()); }

	@Override @NotNull
	public Path getRoot() { return root; }


    private static final String[] strings;
    static {
        // Two blobs of length-prefixed segments, each segment XOR-decoded
        String[] decoded = new String[7];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int segmentLength = 47;
        int key = 65;
        boolean lastBlob = false;
        int start = -1;
        while (true) {
            start++;
            char[] chars = blob.substring(start, start + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0: mask = 75; break;
                    case 1: mask = 7; break;
                    case 2: mask = 127; break;
                    case 3: mask = 48; break;
                    case 4: mask = 67; break;
                    case 5: mask = 25; break;
                    default: mask = 52; break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            start += segmentLength;
            if (start < blobLength) {
                segmentLength = blob.charAt(start);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            segmentLength = 50;
            key = 76;
            start = -1;
            lastBlob = true;
        }
        strings = decoded;
    }
}
