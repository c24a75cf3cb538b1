package unnamed;

import java.util.ArrayList;
import java.util.List;

// A named group of polygons of an imported model.
public class RawGroup {

  private static String[] names;

  public final String name;
  /**
   * Public and mutable; polygons stay in the order added, duplicates included.
   */
  public final List<PolygonIndices> polygons = new ArrayList<>();

  public RawGroup(final String name) {
    this.name = name;
  }

  public void addPolygon(final PolygonIndices polygon) {
    this.polygons.add(polygon);
  }

  public void add(final PolygonIndices polygon) {
    // Same as addPolygon.
    addPolygon(polygon);
  }

  public static String[] createNames() {
    return names;
  }
}
