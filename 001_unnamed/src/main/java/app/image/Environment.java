package app.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// an image context that keeps the location each image key was loaded from (the cache slots of CachedImage)
public class Environment extends Context {

	/**
	 * keys compare by loader, key and loggers, so keys differing only in loggers get separate
	 * slots; ConcurrentHashMap takes no null key or slot
	 */
	private final Map<ImageKey<?>, ResourceLocation> slots = new ConcurrentHashMap<>();

	public Environment(String name) {
		super(name);
	}

	// the image of the input, loaded through this context's cache slot of its key
	public BaseImage2 create(ImageInput input) {
		return new CachedImage(input, input.getContext(), this);
	}

	// the image of the file, read through this context's cache slot of its path
	public BaseImage2 forFile(File file) {
		return create(ImageInput.of(Location.GENERIC, file.toPath()));
	}

	public BaseImage2 load(Path path) {
		return forFile(path.toFile());
	}

	// a cache of images made after the template
	public ResourceCache forImage(BaseImage2 template) {
		return new ResourceCache(template);
	}

	// an image held in memory, made from the given image
	public BaseImage2 createFromImage(ImageInput input, BufferedImage image) {
		return new FileImage(input, image, this);
	}

	// the key's slot, when it has one, is read again if its source changed
	@Override
	public boolean recheck(ImageKey<?> key) {
		ResourceLocation slot = findSlot(key);
		return slot != null && slot.isDirty(true);
	}

	// the slot of the key, null while it has none
	public ResourceLocation findSlot(ImageKey<?> key) {
		return slots.get(key);
	}

	// the slot of the key, resolved by its loader the first time
	public ResourceLocation getSlot(ImageKey<?> key) {
		// two threads may both resolve; putIfAbsent keeps the first slot stored and every caller
		// gets that one. A null result is not stored, so the next call resolves again
		ResourceLocation slot = slots.get(key);
		if (slot == null) {
			slot = resolve(key);
			if (slot != null) {
				ResourceLocation previous = slots.putIfAbsent(key, slot);
				if (previous != null) {
					slot = previous;
				}
			}
		}
		return slot;
	}
}
