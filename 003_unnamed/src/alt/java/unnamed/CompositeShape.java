/*
 * Combines several shapes as their intersection: a point or region counts as inside only when
 * every stored shape agrees, so contains and classify stop at the first shape that rejects. The
 * distance queries ask each shape in turn and keep the nearest answer. The shapes array given to
 * the constructor is read again on every call. Surface, transform and intersection operations
 * throw, and the tree navigation methods describe a leaf with no children at level 0.
 */
package unnamed;

import annotations.NotNull;
import geometry.DataBundle;
import geometry.Matrix2;
import geometry.Point32;
import geometry.Point33;

/**
 * A shape that combines other shapes via boolean algebra.
 * 
 */
public class CompositeShape implements Shape {

  /**
   * Built once at class load from a masked literal; containsBox writes it to the debug log.
   */
  private static final String tag = decode("");

  public static Point32 offset = new Point32(-518.7475, -0.5936, 82.9675);

  /**
   * Held exactly as the constructor received it; with varargs, an array passed in directly stays
   * the caller's array, so later changes to it change this shape.
   */
  private Shape[] shapes;

  /**
   * Unmasks each character by XOR with 46 and a per-position mask, then interns the result so
   * equal texts share one instance.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int i = 0;
    do {
      chars[i] ^= 46 ^ mask(i);
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  /**
   * The mask repeats every seven positions, so positions 0 and 7 both yield 62.
   */
  private static int mask(int i) {
    switch (i % 7) {
      case 0:
        return 62;
      case 1:
        return 47;
      case 2:
        return 90;
      case 3:
        return 96;
      case 4:
        return 22;
      case 5:
        return 12;
      default:
        return 119;
    }
  }

  /**
   * Get the shapes of which the operator is constructed.
   * @return an array containing the shapes of the operator, null if unset
   */
  public Shape[] getShapes() {
    return shapes;
  }

  /**
   * Create a shape by combining other
   * @param shapes the shapes to combine
   */
  public CompositeShape(Shape... shapes) {
    super();
    this.shapes = shapes;
  }

  @Override
  public boolean contains(double x, double y, double z) {
    // An empty array skips the loop, so the result is true.
    for (Shape shape : shapes) {

      if (! shape.contains(x, y, z)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public Containment classify(Transform tform) {
    // Starts at INCLUDED and is lowered to PARTIALLY by any partial shape, while one EXCLUDED
    // shape ends the scan at once; for example INCLUDED, PARTIALLY, INCLUDED gives PARTIALLY.
    Containment restriction = Containment.INCLUDED;
    for (Shape shape : shapes) {
      Containment containment = shape.classify(tform);
      if (containment == Containment.EXCLUDED) {
        return Containment.EXCLUDED;
      } else if (containment == Containment.PARTIALLY) {
        restriction = containment;
      }
    }
    return restriction;
  }

  @Override
  public double signedDistance(double x, double y, double z) {
    int sign = 0;
    double min = Double.POSITIVE_INFINITY;

    // Keeps the distance nearest zero together with its sign, and the strict comparison keeps the
    // first of equal magnitudes; for example 3.0 and -1.0 give -1.0, and an exact 0 counts as
    // positive. With no shapes, sign 0 times infinity gives NaN.
    for (Shape shape : shapes) {
      double distance = shape.signedDistance(x, y, z);
      double abs = Math.abs(distance);
      if (abs < min) {
        min = abs;
        sign = distance < 0 ? -1 : 1;
      }
    }
    return sign * min;
  }

  @Override
  public double minDistance(double x, double y, double z) {
    // Stays positive infinity when there are no shapes.
    double min = Double.POSITIVE_INFINITY;

    for (Shape shape : shapes) {
      double distance = shape.minDistance(x, y, z);
      if (distance < min) {
        min = distance;
      }
    }
    return min;
  }

  @Override
  public DataBundle intersect(Matrix2 matrix, Settings2 settings, boolean d, boolean m, boolean g) {
    throw new UnsupportedOperationException();
  }

  @Override
  public DataBundle intersectBounded(Matrix2 matrix, Settings2 bounds,
      boolean trim, boolean d) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isInside(float x, float y, float z, boolean crop) {
    throw new UnsupportedOperationException();
  }

  @Override
  public DataBundle getSurface() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setSurface(DataBundle surface) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Point33 getTransform() {
    throw new UnsupportedOperationException();
  }

  /**
   * No child exists at any index, the child count and capacity are zero, and setChild ignores its
   * argument.
   */
  @Override
  public Placemark getChild(int i) {
    return null;
  }

  @Override
  public void setChild(int i, @NotNull Placemark shape) {

  }

  @Override
  public Placemark getSibling(int i) {
    return null;
  }

  @Override
  public int getChildCount() {
    return 0;
  }

  @Override
  public int getLevel() {
    return 0;
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public int getCapacity() {
    return 0;
  }

  @Override
  public boolean hasChild(int i) {
    return false;
  }

  @Override
  public boolean containsBox(Transform b) {
    // Logs the tag before handing the box test to testBounds.
    Log.logger.debug(tag);
    return testBounds(b);
  }
}
