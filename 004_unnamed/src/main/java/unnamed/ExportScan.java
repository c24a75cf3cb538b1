package unnamed;

import java.nio.file.Path;
import java.util.List;

/**
 * The inputs found for an export run, the root of their storage and the number of elements they hold.
 */
final class ExportScan {
  final List<Filterable> entries;
  final Path root;
  final long count;

  ExportScan(List<Filterable> entries, Path root) {
    this.entries = entries;
    this.root = root;
    long total = 0;
    // A null list counts as zero elements, but entries stays null.
    if (entries != null) {
      // The total is kept as a long, so large sources add up without int overflow.
      for (Filterable entry : entries) total += entry.count();
    }
    this.count = total;
  }
}
