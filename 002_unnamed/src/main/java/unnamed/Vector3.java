/*
 * Holds a point's three coordinates in a private three-element array, with an integer index, an
 * optional metadata store and a lazily created list of polygon entries. Each constructor allocates
 * that array before copying values in, and getCoords returns the same array, so writes through it
 * change the point.
 */
package unnamed;

import geometry.Point32;

import java.util.ArrayList;

public class Vector3 {

  /**
   * Stays null until the first addItem, so getItems returns null for a point with no entries.
   */
  private ArrayList<PolygonIndices> items = null;
  private double[] coords;
  private int index;

  private SettingsStore meta;

  public void setCoords(final double x, final double y, final double z) {
    this.coords[0] = x;
    this.coords[1] = y;
    this.coords[2] = z;
  }

  /**
   * Copies only the first three elements; a shorter array throws ArrayIndexOutOfBoundsException.
   */
  public void setCoords(final double[] coords) {
    this.coords[0] = coords[0];
    this.coords[1] = coords[1];
    this.coords[2] = coords[2];
  }

  public void setMeta(final SettingsStore meta) {
    this.meta = meta;
  }

  public void setIndex(final int index) {
    this.index = index;
  }

  public void addItem(final PolygonIndices polygonIndices) {
    if (this.items == null) {
      this.items = new ArrayList<>();
    }
    this.items.add(polygonIndices);
  }

  public ArrayList<PolygonIndices> getItems() {
    return this.items;
  }

  public double[] getCoords() {
    return this.coords;
  }

  /**
   * Builds a new Point32 from the current values on each call.
   */
  public Point32 toVector() {
    return new Point32(this.coords[0], this.coords[1], this.coords[2]);
  }

  public SettingsStore getMeta() {
    return this.meta;
  }

  public int getIndex() {
    return this.index;
  }

  public double getX() {
    return this.coords[0];
  }

  public double getY() {
    return this.coords[1];
  }

  public double getZ() {
    return this.coords[2];
  }

  public Vector3() {
    this.coords = new double[3];
    this.meta = null;
  }

  public Vector3(final double x, final double y, final double z) {
    this.coords = new double[3];
    this.meta = null;

    setCoords(x, y, z);
  }

  public Vector3(final double[] coords) {
    this.coords = new double[3];
    this.meta = null;

    setCoords(coords);
  }

  public Vector3(final double[] coords, final Object key, Object value) {
    final var names = RawGroup.createNames();
    this.coords = new double[3];
    this.meta = null;

    setCoords(coords);

    // meta was just set to null, so a fresh store is always created holding this one pair.
    if (this.meta == null) {
      this.meta = new SettingsStore();
    }
    this.meta.put(key, value);

    if (names != null) Settings4.log("");
  }
}
