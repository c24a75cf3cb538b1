package app.image;

import java.io.FilterInputStream;
import java.io.IOException;

import unnamed.AppLogger;

final class WrappedStreamSource implements ByteStreamSource {
  final ZipResource owner;

  WrappedStreamSource(ZipResource resource) { owner = resource; }

  @Override
  public AppLogger getLocator() { return owner.locator(); }

  @Override
  public FilterInputStream openStream() throws IOException {
    return new EntryInputStream(owner.input, owner.zipSource.size());
  }
}
