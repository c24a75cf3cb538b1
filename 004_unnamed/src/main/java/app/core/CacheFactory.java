package app.core;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each constant keeps its own separate caches, so one key gives one instance per constant.
 */
public enum CacheFactory {
	FILE, SHARED;
	private final Map<ImageKey<?>, LocalResource> resources = new ConcurrentHashMap<>();
	private final Map<Source, TextResource> texts = new ConcurrentHashMap<>();
	private final Map<ImageResource, Buffer2> images = new ConcurrentHashMap<>();
	private final Map<Descriptor, TextureResource> textures = new ConcurrentHashMap<>();
	private final Map<unnamed.Node4, FileSource> files = new ConcurrentHashMap<>();

	public LocalResource find(ImageKey<?> key) {
		return resources.get(key);
	}

	public boolean contains(ImageKey<?> key) {
		return resources.containsKey(key);
	}

	public <K> LocalResource obtain(ImageKey<K> key) {
		// computeIfAbsent keeps at most one resource per key in this factory; a loader must not
		// update this same map while it runs, which ConcurrentHashMap does not allow.
		return resources.computeIfAbsent(key, k -> key.loader.load(this, key.getKey()));
	}

	public LocalResource get(Source source) {
		return obtain(source.key);
	}

	public TextResource load(Source source) {
		return texts.computeIfAbsent(source, s -> TextResource.create(this, s));
	}

	public Buffer2 open(ImageResource resource) {
		return images.computeIfAbsent(resource, r -> new ImageSource(r, r.policy, this));
	}

	public TextureResource getTextureResource(Descriptor source) {
		return textures.computeIfAbsent(source, s -> TextureResource.create(this, s));
	}

	public TextureResource forBuffer(Buffer2 buffer2) {
		return getTextureResource(Descriptor.of(buffer2.getSource()));
	}

	// the file resource of a tree node: one per node
	public FileSource forNode(unnamed.Node4 node) {
		// A second request for the same node gets the first FileSource back.
		return files.computeIfAbsent(node, FileSource::forHandle);
	}

	public LocalResource forFile(File file) {
		return obtain(new ImageKey<>(Format.GENERIC, file.toPath()));
	}

	public TextureResource get(ImageResource imageResource) {
		return getTextureResource(Descriptor.of(imageResource));
	}

	public Buffer2 get(Path path) {
		return open(ImageResource.of(Format.GENERIC, path));
	}

	public void initialize() {
		// Only forgets the cached objects; nothing is disposed here, so holders elsewhere keep
		// what they have.
		textures.clear();
		files.clear();
		images.clear();
		texts.clear();
		resources.clear();
	}

	public static Buffer2 load(Path path) {
		return SHARED.get(path);
	}

	public static int poolSize() {
		// One processor is left free, but never fewer than two threads: 8 processors give 7, 2
		// give 2.
		return Math.max(2, Runtime.getRuntime().availableProcessors() - 1);
	}
}
