/*
 * Pairs a source Path with a target Path and an overwrite flag.
 */
package unnamed;

import java.nio.file.Path;

public record FilePair(
	Path source,
	Path target,
	boolean overwrite
) {
}
