package app.image;

import java.io.File;

import unnamed.AppLogger;

final class SliceDescriptor {
  final File file;
  final Range range;
  final AppLogger locator;

  SliceDescriptor(File file, long offset, long length, AppLogger locator) {
    // Offset and length must both be non-negative; otherwise the constructor throws, with both
    // values in the message.
    if (offset < 0 || length < 0)
      throw new IllegalArgumentException(offset + "+" + length);
    this.file = file;
    this.range = new Range(offset, length);
    this.locator = locator;
  }

  record Range(long offset, long length) {
  }
}
