package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PolygonIndices {
  public final List<Integer> vertexIndices = new ArrayList<>();
  public final List<Integer> normalIndices = new ArrayList<>();
  public final List<Integer> coordIndices = new ArrayList<>();
  public final List<Integer> colorIndices = new ArrayList<>();

  /**
   * Same as addVertex. The four lists fill independently, so their lengths can differ.
   */
  public void add(final int index) {
    this.vertexIndices.add(index);
  }

  public void addVertex(final int index) {
    this.vertexIndices.add(index);
  }

  public void addNormal(final int index) {
    this.normalIndices.add(index);
  }

  public void addCoordIndex(final int index) {
    this.coordIndices.add(index);
  }

  public void addColorIndex(final int index) {
    this.colorIndices.add(index);
  }
}
