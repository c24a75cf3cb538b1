package app.core;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.Executor;

public enum CacheFactory {
	FILE, SHARED;
	public static Object instance;

	public TextureResource forBuffer(Buffer2 buffer2) {
		return null;
	}

	public Object forFile(File file) {
		return null;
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

	public static Executor poolSize() {
		return null;
	}
}
