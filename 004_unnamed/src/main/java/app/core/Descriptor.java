package app.core;

import java.nio.file.Path;
import unnamed.BaseTree;

public class Descriptor {
	public BaseTree settings;
	public boolean enabled;
	public int count;
	public Status3 status;
	public Object key;
	public Object name;
	public Object version;

	public Object getKey() {
		return key;
	}

	public Object getName() {
		return name;
	}

	public Object getVersion() {
		return version;
	}

	public static Object of(Format format, Path path) {
		return null;
	}

	public static Object of(ZipResourceLoader zipResourceLoader, Path path) {
		return null;
	}
}
