/*
 * Single-method callback mapping one Path to another. As an EventListener it can be kept in
 * listener lists and supplied as a lambda.
 */
package unnamed;

import java.nio.file.Path;
import java.util.EventListener;

@FunctionalInterface
public interface PathTransformer extends EventListener {
	Path transform(Path path);
}
