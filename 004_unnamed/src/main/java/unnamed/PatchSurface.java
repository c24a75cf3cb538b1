package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Point22;

import java.util.Objects;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3d;

// a viewing frustum: the eye position, the look and up directions, the half opening angles across and up
// (radians), and the near and far distances along the look direction
public class PatchSurface {
  private final DoublePoint3 position;
  private final DoubleVector3 lookDirection;
  private final DoubleVector3 upDirection;
  private final DoubleVector3 rightDirection;
  private final double halfAngleX;
  private final double halfAngleY;
  private final double near;
  private final double far;

  public PatchSurface(DoublePoint3 position, DoubleVector3 lookDirection, DoubleVector3 upDirection,
      double halfAngleX, double halfAngleY, double near, double far) {
    this.position = new DoublePoint3(position);
    this.lookDirection = new DoubleVector3(lookDirection);
    this.lookDirection.normalize();
    // the up direction is kept square to the look direction
    DoubleVector3 right = new DoubleVector3();
    // Right is look × up, so it points to the viewer's right when up points up; swapping the
    // operands would mirror the frustum across.
    right.cross(this.lookDirection, upDirection);
    right.normalize();
    this.rightDirection = right;
    this.upDirection = new DoubleVector3();
    // Up is rebuilt as right × look, so the three axes are orthonormal even when the given up is
    // not square to look; toEye reads eye coordinates with plain dot products only because of
    // this.
    this.upDirection.cross(right, this.lookDirection);
    this.upDirection.normalize();
    this.halfAngleX = halfAngleX;
    this.halfAngleY = halfAngleY;
    this.near = near;
    this.far = far;
  }

  // the same frustum moved by the transform
  public PatchSurface(PatchSurface other, DoubleMatrix4 transform) {
    // Only position and directions go through the transform; angles, near and far are copied
    // unchanged, so a scaling transform changes no distances.
    this(transformPoint(other.position, transform), transformVector(other.lookDirection, transform),
        transformVector(other.upDirection, transform), other.halfAngleX, other.halfAngleY, other.near, other.far);
  }

  private static DoublePoint3 transformPoint(DoublePoint3 point, DoubleMatrix4 transform) {
    DoublePoint3 result = new DoublePoint3(point);
    transform.transform(result);
    return result;
  }

  private static DoubleVector3 transformVector(DoubleVector3 vector, DoubleMatrix4 transform) {
    DoubleVector3 result = new DoubleVector3(vector);
    transform.transform(result);
    return result;
  }

  // the error allowed on a surface seen across width by count samples
  public static double scaleFor(double width, int count) {
    // A count of zero or less yields the whole width instead of dividing by zero; for example,
    // width 10 over 4 samples gives 2.5.
    return count > 0 ? width / count : width;
  }

  public DoublePoint3 getPosition() {
    return new DoublePoint3(position);
  }

  public DoubleVector3 getLookDirection() {
    return new DoubleVector3(lookDirection);
  }

  public DoubleVector3 getUpDirection() {
    return new DoubleVector3(upDirection);
  }

  // the full opening angles across and up
  public Point22 getAngles() {
    // The fields hold half angles, so a half angle of 0.5 rad is reported as 1.0.
    return new Point22(2 * halfAngleX, 2 * halfAngleY);
  }

  public double getNear() {
    return near;
  }

  public double getFar() {
    return far;
  }

  // the area of the frustum's section at unit distance from the eye
  public double getArea() {
    // At distance 1 the section spans 2·tan(hx) by 2·tan(hy); with both half angles π/4 this is 2
    // by 2, area 4.
    return 4 * Math.tan(halfAngleX) * Math.tan(halfAngleY);
  }

  // the frustum's section at unit distance, in the coordinates project() gives
  public Footprint2 getFootprint() {
    Footprint2 footprint = new Footprint2();
    double x = Math.tan(halfAngleX);
    double y = Math.tan(halfAngleY);
    // The corners ±tan match what project() gives, since project divides by the eye depth.
    footprint.include(-x, -y);
    footprint.include(x, y);
    return footprint;
  }

  // the point in eye coordinates: across, up, and along the look direction
  private double[] toEye(double x, double y, double z) {
    double dx = x - position.x;
    double dy = y - position.y;
    double dz = z - position.z;
    return new double[] {
        dx * rightDirection.x + dy * rightDirection.y + dz * rightDirection.z,
        dx * upDirection.x + dy * upDirection.y + dz * upDirection.z,
        dx * lookDirection.x + dy * lookDirection.y + dz * lookDirection.z };
  }

  // the signed distances of a point to the six bounding planes, positive inside
  private double[] planeDistances(double x, double y, double z) {
    double[] e = toEye(x, y, z);
    double cx = Math.cos(halfAngleX);
    double sx = Math.sin(halfAngleX);
    double cy = Math.cos(halfAngleY);
    double sy = Math.sin(halfAngleY);
    return new double[] {
        e[2] - near,
        far - e[2],
        e[2] * sx - e[0] * cx,
        e[2] * sx + e[0] * cx,
        e[2] * sy - e[1] * cy,
        e[2] * sy + e[1] * cy };
  }

  /**
   * False only when the centre lies more than radius outside one plane; a sphere just beyond an
   * edge or corner, outside two planes by less than radius each, still counts as contained.
   */
  public boolean containsSphere(DoublePoint3 center, double radius) {
    for (double d : planeDistances(center.x, center.y, center.z)) {
      if (d < -radius) {
        return false;
      }
    }
    return true;
  }

  public Coverage classify(Body box) {
    // A null or invalid box is UNKNOWN, which intersects() treats as no intersection.
    if (box == null || !Body.isValid(box)) {
      return Coverage.UNKNOWN;
    }
    FloatPoint3[] corners = box.getCorners();
    boolean allInside = true;
    for (int plane = 0; plane < 6; plane++) {
      int outside = 0;
      for (FloatPoint3 c : corners) {
        if (planeDistances(c.x, c.y, c.z)[plane] < 0) {
          outside++;
        }
      }
      // A box is EXCLUDED only when all its corners lie outside one single plane; a box straddling
      // two planes without touching the frustum comes out PARTIALLY.
      if (outside == corners.length) {
        return Coverage.EXCLUDED;
      }
      if (outside > 0) {
        allInside = false;
      }
    }
    return allInside ? Coverage.INCLUDED : Coverage.PARTIALLY;
  }

  public boolean intersects(Body box) {
    Coverage coverage = classify(box);
    return coverage == Coverage.INCLUDED || coverage == Coverage.PARTIALLY;
  }

  // the box's corners projected onto the section at unit distance; false when a corner lies behind the near plane
  public boolean project(Body box, Footprint2 projection) {
    for (FloatPoint3 c : box.getCorners()) {
      double[] e = toEye(c.x, c.y, c.z);
      // A corner at or behind the eye plane (or the near plane when near is positive) would divide
      // by a depth of zero or less; projection may already hold the earlier corners when false is
      // returned.
      if (e[2] <= Math.max(near, 0)) {
        return false;
      }
      projection.include(e[0] / e[2], e[1] / e[2]);
    }
    return true;
  }

  // the outline of the frustum as lines, from the near plane to the far plane (to unit length past the near
  // plane when the far plane is at infinity)
  public BranchGroup createBranch() {
    BranchGroup branch = new BranchGroup();
    // Detach lets the branch leave a live scene, and geometry write lets updateBranch swap the
    // outline while live.
    branch.setCapability(BranchGroup.ALLOW_DETACH);
    branch.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
    Shape3D outline = new Shape3D(createOutline());
    outline.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
    branch.addChild(outline);
    return branch;
  }

  /**
   * The branch must come from createBranch, whose only child, at index 0, is the outline Shape3D.
   */
  public void updateBranch(BranchGroup branch) {
    ((Shape3D) branch.getChild(0)).setGeometry(createOutline());
  }

  private LineArray createOutline() {
    // A negative near is clamped to the eye, and an infinite far is drawn one unit past the
    // clamped near.
    double last = Double.isInfinite(far) ? Math.max(near, 0) + 1 : far;
    Point3d[] nearCorners = sectionCorners(Math.max(near, 0));
    Point3d[] farCorners = sectionCorners(last);
    // 24 vertices make 12 segments: for each of the 4 corners a near edge, a far edge and a side
    // edge, two vertices each.
    LineArray lines = new LineArray(24, GeometryArray.COORDINATES);
    int index = 0;
    for (int i = 0; i < 4; i++) {
      int next = (i + 1) % 4;
      lines.setCoordinate(index++, nearCorners[i]);
      lines.setCoordinate(index++, nearCorners[next]);
      lines.setCoordinate(index++, farCorners[i]);
      lines.setCoordinate(index++, farCorners[next]);
      lines.setCoordinate(index++, nearCorners[i]);
      lines.setCoordinate(index++, farCorners[i]);
    }
    return lines;
  }

  private Point3d[] sectionCorners(double distance) {
    double x = distance * Math.tan(halfAngleX);
    double y = distance * Math.tan(halfAngleY);
    // The signs walk round the section in order, so corners i and (i + 1) % 4 share an edge, as
    // createOutline expects.
    double[][] signs = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
    Point3d[] corners = new Point3d[4];
    for (int i = 0; i < 4; i++) {
      Point3d p = new Point3d(position);
      p.scaleAdd(distance, lookDirection, p);
      p.scaleAdd(signs[i][0] * x, rightDirection, p);
      p.scaleAdd(signs[i][1] * y, upDirection, p);
      corners[i] = p;
    }
    return corners;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof PatchSurface other)) {
      return false;
    }
    // The right direction follows from look and up, so it is left out of the comparison; doubles
    // are compared exactly.
    return position.equals(other.position) && lookDirection.equals(other.lookDirection)
        && upDirection.equals(other.upDirection) && halfAngleX == other.halfAngleX
        && halfAngleY == other.halfAngleY && near == other.near && far == other.far;
  }

  @Override
  public int hashCode() {
    return Objects.hash(position, lookDirection, upDirection, halfAngleX, halfAngleY, near, far);
  }
}
