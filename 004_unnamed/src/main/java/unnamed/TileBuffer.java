package unnamed;

import java.io.ByteArrayOutputStream;

// the bytes gathered for one tile of the tree until they are written out; fuller buffers sort first
public class TileBuffer extends ByteArrayOutputStream implements Comparable<TileBuffer> {
  private final Header tile;

  public TileBuffer(Header tile) {
    this.tile = tile;
  }

  public Header tile() {
    return tile;
  }

  @Override
  public int compareTo(TileBuffer other) {
    // Arguments are reversed, so sorting puts the larger buffer first: size 10 sorts before size
    // 3.
    return Integer.compare(other.size(), size());
  }
}
