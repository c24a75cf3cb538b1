/*
 * Opens one archive entry as a stream, opening the archive anew on each call and tying the
 * archive's lifetime to the returned stream.
 */
package app.image;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.AppLogger;
import unnamed.ZipUtils;

final class WrappedStreamSource implements ByteStreamSource {
  final ZipResource owner;

  WrappedStreamSource(ZipResource resource) { owner = resource; }

  @Override
  public AppLogger getLocator() { return owner.getKey(); }

  @Override
  public FilterInputStream openStream() throws IOException {
    final ZipFile zip = owner.zipSource.open();
    final ZipEntry entry = ZipUtils.findZipEntry(owner.getFile(), zip);
    if (entry == null) {
      // The archive is closed before the throw because no stream will own it.
      zip.close();
      throw new FileNotFoundException(owner.getFile() + " in " + owner.zipSource);
    }
    // the archive stays open while its entry is read and is closed with it
    return new FilterInputStream(zip.getInputStream(entry)) {
      @Override
      public void close() throws IOException {
        try {
          super.close();
        } finally {
          // This is in finally so that the archive is closed even when closing the entry stream
          // fails.
          zip.close();
        }
      }
    };
  }
}
