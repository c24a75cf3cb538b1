package unnamed;

/**
 * Immutable pair of totals, a size and a count, returned together.
 */
final class WriteResult {
  final long size;
  final long count;

  WriteResult(long size, long count) {
    this.size = size;
    this.count = count;
  }
}
