/*
 * Plain mutable record of a file's path, flags, entry list (initially empty), cache location and
 * cache state.
 */
package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class FileInfo {
   public Path path;
   public boolean hidden;
   public boolean readOnly;
   public List<String> entries = new ArrayList<>();
   public Path cachePath;
   public boolean cacheLoaded;
   public boolean keepExisting;
}
