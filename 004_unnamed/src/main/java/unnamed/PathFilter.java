/*
 * Single-method listener that maps one Path to another, so a lambda can supply it.
 */
package unnamed;

import java.nio.file.Path;
import java.util.EventListener;

@FunctionalInterface
public interface PathFilter extends EventListener
{
   Path transform(final Path p0);
}
