package unnamed;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;

public interface ExtensionLike {
	ExtensionLike EMPTY = null;
	ExtensionLike UNKNOWN = null;
	ExtensionLike ALL = null;
	Object FOLDER = null;
	Object extension = null;
	boolean empty = false;

	default Object apply(String text, boolean flag) {
		return null;
	}

	default String applyExtension(String text, boolean flag) {
		return null;
	}

	static String baseNameOf(String text) {
		return null;
	}

	default String getBaseName(String text) {
		return null;
	}

	default Object getExtension() {
		return extension;
	}

	default boolean isEmpty() {
		return empty;
	}

	default Object of(File file) {
		return null;
	}

	static ExtensionLike of(String text) {
		return null;
	}

	default Object parse(Path path) {
		return null;
	}

	default Path stripExtension(String text) {
		return null;
	}

	default Object wrap(InputStream inputStream) {
		return null;
	}

	String getDottedExtension();

	default ExtensionFileFilter getMimeType() {
		return null;
	}
}
