package image;

import java.nio.file.Path;

/**
 * Where images named by keys of one kind are found: resolves a key to the file the image is read from.
 */
public interface ImageKey<T> {
	/**
	 * Each implementation decides the mapping; T is the kind of key it accepts.
	 */
	Path resolve(T key);
}
