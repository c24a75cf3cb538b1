package unnamed;

import java.nio.file.Path;

public class PathResult {
   private final Path path;
   private final Path directory;
   private final boolean temporary;

   /**
    * Values are kept as given, nulls included, and never change afterwards.
    */
   public PathResult(Path path, Path directory, boolean temporary) {
      this.path = path;
      this.directory = directory;
      this.temporary = temporary;
   }

   public Path getPath() {
      return path;
   }

   public Path getDirectory() {
      return directory;
   }

   public boolean isTemporary() {
      return temporary;
   }
}
