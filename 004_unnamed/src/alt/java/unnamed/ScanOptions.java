/*
 * Plain holder for scan settings: a root path, name patterns and two traversal flags.
 */
package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ScanOptions {
    public Path path;

    public List<String> patterns = new ArrayList<>();
    public boolean followLinks;
    public boolean includeHidden;
}
