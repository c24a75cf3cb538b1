package app.core;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum CacheFactory {
	FILE, SHARED;
	private final Map<ImageKey<?>, LocalResource> resources = new ConcurrentHashMap<>();
	private final Map<Source, TextResource> texts = new ConcurrentHashMap<>();

	public LocalResource find(ImageKey<?> key) {
		return resources.get(key);
	}

	public boolean contains(ImageKey<?> key) {
		return resources.containsKey(key);
	}

	public <K> LocalResource obtain(ImageKey<K> key) {
		return resources.computeIfAbsent(key, k -> key.loader.load(this, key.getKey()));
	}

	public LocalResource get(Source source) {
		return obtain(source.key);
	}

	public TextResource load(Source source) {
		return texts.computeIfAbsent(source, s -> TextResource.create(this, s));
	}

	public TextureResource forBuffer(Buffer2 buffer2) {
		return null;
	}

	public LocalResource forFile(File file) {
		return obtain(new ImageKey<>(Format.GENERIC, file.toPath()));
	}

	public Object get(ImageResource imageResource) {
		return null;
	}

	public Object get(Path path) {
		return null;
	}

	public TextureResource getTextureResource(Object value) {
		return null;
	}

	public void initialize() {
	}

	public static Object load(Path path) {
		return null;
	}

	public static int poolSize() {
		return Math.max(2, Runtime.getRuntime().availableProcessors() - 1);
	}
}
