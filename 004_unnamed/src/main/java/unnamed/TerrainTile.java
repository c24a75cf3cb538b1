/*
 * Scores cached model nodes between 0 and 1 for level-of-detail selection against a view patch,
 * and builds the matching scene-graph node. A base patch is given at construction, and setReversed
 * derives from it an active patch with widened angles plus the cached diagonal, fieldOfView and
 * view transform. The constructor calls setReversed, so these are set before applyAsDouble,
 * isVisibleTo or createNode read them. applyAsDouble picks one scoring rule per lodMode, and test
 * combines isVisibleTo with the inherited test. The static thresholds and eye offset are shared by
 * every instance.
 */
package unnamed;

import ui.Element2;
import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Point22;
import geometry.Tuple3;
import geometry.Vector3;

import annotations.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;

public class TerrainTile extends PatchBase implements NodeProvider<BranchGroup> {

  /**
   * Used only in CLOSE_TO_PIXEL, where it selects the linear mapping even when the pixel density
   * reaches the threshold.
   */
  private static final boolean LINEAR_PIXEL_SCALE = false;

  private static final double BASE_FACTOR = .85;

  private static final boolean RESERVED_FLAG = false;
  private static final DoubleVector3 VIEW_DIRECTION = new DoubleVector3(0, 0, -1);
  private static final DoublePoint3 UP_POINT = new DoublePoint3(0, 0, 1);
  /**
   * A single static point shared by all instances; HYBRID passes it as the last argument of
   * VectorMath.project.
   */
  private static final DoublePoint3 PROJECTION_BUFFER = new DoublePoint3();
  private LodMode lodMode = JobContext.getDefaultLodMode();
  private DoubleVector3 lookDirection;
  protected final DoublePoint3 focusPoint;
  /**
   * Both values are set by setReversed from the active patch's angles; tanHalfDiagonal scales the
   * minimum size used by computeDepthRange.
   */
  private double cosHalfDiagonal;
  private double tanHalfDiagonal;
  private DoubleMatrix4 viewTransform;
  private double viewArea;
  protected Point22 fieldOfView;
  /**
   * Never null: the constructor replaces null with a predicate that rejects everything. Only
   * LEGACY consults it, adding 0.05 on a match.
   */
  private final Predicate<Node4> filter;
  private PatchSurface activePatch;
  private final PatchSurface basePatch;
  /**
   * Widening factor applied by setReversed to the base patch's angles, for example (1 + detail)
   * times each half-angle.
   */
  private double detail;
  private static double eyeOffset = 0;
  private static boolean adjustedFieldOfView = true;
  /**
   * Kept symmetric about 0.5 by setThresholds; the defaults give a range of 0.2.
   */
  private static double lowerThreshold = 0.4;
  private static double upperThreshold = 0.6;
  private static final String[] MESSAGES;

  // decodes the message table used for log output
  static {
    String[] decoded = new String[6];
    int count = 0;
    String blob = "";
    int blobLength = blob.length();
    int chunkLength = 11;
    int position = -1;
    int key = 6;
    boolean secondBlob = false;
    while (true) {
      position++;
      char[] chars = blob.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 85;
            break;
          case 1:
            mask = 14;
            break;
          case 2:
            mask = 11;
            break;
          case 3:
            mask = 42;
            break;
          case 4:
            mask = 9;
            break;
          case 5:
            mask = 102;
            break;
          default:
            mask = 46;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < blobLength) {
        // The character right after each chunk gives the next chunk's length; the increment at the
        // top of the loop then steps past it.
        chunkLength = blob.charAt(position);
        continue;
      }
      // After the first blob is used up, the loop runs once more over a second blob with a new key
      // and starting chunk length, then stops.
      if (secondBlob) {
        break;
      }
      blob = "";
      blobLength = blob.length();
      chunkLength = 12;
      position = -1;
      key = 99;
      secondBlob = true;
    }
    MESSAGES = decoded;
  }

  /**
   * Equals the clamped factor passed to setThresholds; for example, a factor of 0.4 gives lower
   * 0.3, upper 0.7 and range 0.4. PROJECT_BB and HYBRID use it as a blend weight.
   */
  public static double getThresholdRange() {
    return upperThreshold - lowerThreshold;
  }

  @Override
  public LodMode getLodMode() {
    return lodMode;
  }

  public static double getEyeOffset() {
    return eyeOffset;
  }

  public static void setEyeOffset(double scale) {
    eyeOffset = scale;
  }

  public static boolean isAdjustedFieldOfView() {
    return adjustedFieldOfView;
  }

  public static void setAdjustedFieldOfView(boolean enabled) {
    adjustedFieldOfView = enabled;
  }

  @Override
  public Point22 getFieldOfView() {
    return fieldOfView;
  }

  public static void setThresholds(double thresholdFactor) {

    double amount = Utils.clamp(thresholdFactor, 0.0, 1.0);

    lowerThreshold = 0.5 - amount / 2;

    upperThreshold = 1 - lowerThreshold;
  }

  @Override
  public Class<? extends Node> getNodeType() {
    return BranchGroup.class;
  }

  @Override
  public BranchGroup createNode() {
    BranchGroup result = new BranchGroup();
    result.setCapability(BranchGroup.ALLOW_DETACH);
    result.addChild(activePatch.createBranch());
    result.addChild(basePatch.createBranch());
    return result;
  }

  @Override
  public void updateNode(BranchGroup node) {
    // Any node whose shape differs from what createNode builds is rebuilt from scratch instead of
    // being updated in place.
    if (node.numChildren() != 2 || !(node.getChild(0) instanceof BranchGroup)
        || !(node.getChild(1) instanceof BranchGroup)) {
      node.removeAllChildren();
      node.addChild(activePatch.createBranch());
      node.addChild(basePatch.createBranch());
      return;
    }
    activePatch.updateBranch((BranchGroup) node.getChild(0));
    basePatch.updateBranch((BranchGroup) node.getChild(1));
  }

  @Override
  public synchronized void setReversed(boolean reversed) {
    super.setReversed(reversed);
    if (reversed) {
      Logging.LOGGER.error(MESSAGES[2] + reversed);
    }

    DoublePoint3 pos = basePatch.getPosition();
    // The sign flips with reversed before the value is passed, together with lookDirection, to
    // VectorMath.offset.
    double height = (reversed) ? getEyeOffset() : -getEyeOffset();
    pos = VectorMath.offset(pos, lookDirection, height);

    DoubleVector3 direction = basePatch.getUpDirection();

    Point22 bounds2 = basePatch.getAngles();

    double at = bounds2.x / 2;
    double bt = bounds2.y / 2;

    // Upper bound for each half-angle in both branches below.
    double theta = 1.3962634015954636;

    // Used only when adjusted field of view is off. For example, a full angle of 1.0 with detail
    // 0.5 gives a half-angle of 0.5 and ltheta 0.75.
    double ltheta = Math.min((1 + detail) * at, theta);
    double rtheta = Math.min((1 + detail) * bt, theta);

    double touter = Math.tan(bounds2.x * 0.5);

    double abs = Math.tan(bounds2.y * 0.5);

    double diagonal = Math.sqrt(bounds2.x * bounds2.x + bounds2.y * bounds2.y);

    if (isAdjustedFieldOfView()) {
      // Works on half-angle tangents: their product times detail (or times -0.2 when reversed)
      // becomes a signed square root that is added to each tangent. For example, tangents of 1 and
      // detail 0.25 give a shift of 0.5 and atan(1.5), about 0.98.
      double area = touter * abs;
      double shift = area * detail;
      if (reversed) {
        shift = area * -0.2;
      }

      shift = Math.signum(shift) * Math.sqrt(Math.abs(shift));
      double newX = touter + shift;

      newX = Math.atan(Math.abs(newX));

      double newY = abs + shift;

      newY = Math.atan(Math.abs(newY));

      newX = Utils.clamp(newX, 0.01, theta);
      newY = Utils.clamp(newY, 0.01, theta);

      activePatch = new PatchSurface(pos, basePatch.getLookDirection(), basePatch.getUpDirection(), newX, newY,
          basePatch.getNear(), basePatch.getFar());
    } else {
      activePatch = new PatchSurface(pos, basePatch.getLookDirection(), basePatch.getUpDirection(), ltheta, rtheta,
          basePatch.getNear(), basePatch.getFar());
    }

    fieldOfView = activePatch.getAngles();

    bounds2 = fieldOfView;

    // Recomputed from the active patch, so the diagonal reflects the widened angles. For example,
    // angles of 1.0 and 1.0 give a diagonal of about 1.414 and tanHalfDiagonal of about 0.854.
    diagonal = Math.sqrt(bounds2.x * bounds2.x + bounds2.y * bounds2.y);

    cosHalfDiagonal = Math.cos(diagonal / 2);
    tanHalfDiagonal = Math.tan(diagonal / 2);

    // The scoring modes move body centers through this transform and treat negative z as ahead,
    // matching VIEW_DIRECTION (0,0,-1).
    viewTransform = VectorMath.lookAt(pos, direction, lookDirection);
  }

  public TerrainTile(PatchSurface requestPatch, ClashContext requestClashContext, double requestDeflection,
      AttributeScope template, LodMode requestLodMode, Predicate<Node4> requestFilter) {
    this(requestPatch, requestClashContext, requestDeflection, JobContext.getDefaultDetail(), requestFilter,
        requestLodMode);
  }

  public TerrainTile(PatchSurface requestPatch, ClashContext requestClashContext, double requestDeflection,
      double requestDetail, Predicate<Node4> filter, LodMode requestLodMode) {
    super(requestPatch.getPosition(), requestClashContext, requestDeflection);

    lodMode = requestLodMode;

    detail = requestDetail;
    if (filter != null) {
      this.filter = filter;
    } else {
      this.filter = n -> false;
    }

    lookDirection = new DoubleVector3(requestPatch.getLookDirection());
    basePatch = requestPatch;
    // Must run after basePatch and lookDirection are set, because it reads both; focusPoint is
    // placed afterwards, 5 units along lookDirection from the inherited eye.
    setReversed(false);
    focusPoint = VectorMath.offset(eye, lookDirection, 5);
  }

  @Override
  public JobContext withLodMode(AttributeScope template, LodMode replacementLodMode) {
    if (basePatch == null)
      return null;

    // Passes the inherited threshold in the deflection position, so the copy keeps the current
    // threshold.
    return new TerrainTile(basePatch, getClashContext(), threshold, template, replacementLodMode, filter);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof TerrainTile) {
      TerrainTile air = (TerrainTile) obj;
      return activePatch.equals(air.activePatch) && basePatch.equals(air.basePatch) && lodMode == air.lodMode
          && super.equals(obj);

    }
    return super.equals(obj);
  }

  /**
   * The final clamp bounds every branch to [0, 1], including HYBRID's inside-sphere ratio, which
   * can exceed 1.
   */
  @Override
  public double applyAsDouble(CacheNode modelNode) {

    Node4 joinNode = (Node4) modelNode;

    boolean forceAccept = true;

    List<Long> forcedNodes = Utils.listOf();

    // When forcedNodes is non-empty, only listed ids can score; with forceAccept set, each listed
    // id scores 1 without any geometric test.
    if (!forcedNodes.isEmpty() && !forcedNodes.contains(joinNode.getId())) {
      return 0;
    }

    if (!forcedNodes.isEmpty() && forceAccept) {
      return 1;
    }

    Body modelScaleBox = joinNode.getBody(true);

    if (!Body.isValid(modelScaleBox)) {
      return 0;
    }

    // Nodes deeper than the owner's last level score 0.
    if (depthLimited) {
      int maxDepth = ((Element2) joinNode.getOwner()).getLevelCount() - 1;

      if (modelNode.getDepth() > maxDepth) {
        return 0.;
      }

    }

    double result = 0;

    double range = getThresholdRange();

    switch (lodMode) {

      case EINSTEIN: {
        DoublePoint3 center = modelScaleBox.getCenter();

        if (!activePatch.containsSphere(center, modelScaleBox.getRadius())) {
          Logging.LOGGER.error(joinNode.getId() + MESSAGES[4]);
          return 0;
        }

        DepthRange depthRange = computeDepthRange(eye, joinNode, lookDirection);
        double nearDistance = depthRange.getNearDistance();

        double right = depthRange.getFarDistance();

        // A negative far distance puts the whole sphere behind the eye; a negative near distance
        // means the sphere straddles it.
        if (right < 0) {

          return 0;
        }

        if (nearDistance < 0) {
          return 1;
        }

        // Spread is capped at 0.01 before the weighting. For example, weight 20000 and scale
        // factor 1 give ppp 2, which is logged and clamped to 1.
        double spread = Math.min(depthRange.getSpread(), 0.01);
        double ppp = joinNode.getWeight() * spread * spread;
        int mul = joinNode.getScaleFactor();
        ppp = ppp / (mul * mul * mul);

        if (ppp > 1) {
          Logging.LOGGER.debug(MESSAGES[5] + joinNode.getId() + MESSAGES[0] + ppp);
        }
        result = Math.min(ppp, 1.0);
      }
        break;
      case BOUNDING_SPHERE_CENTRIC: {

        DoublePoint3 center = modelScaleBox.getCenter();

        if (!activePatch.containsSphere(center, modelScaleBox.getRadius())) {
          return 0;
        }

        if (modelScaleBox.contains(eye, (DoubleMatrix4) null)) {
          return 1;
        }

        DepthRange depthRange = computeDepthRange(eye, joinNode, lookDirection);
        double nearDistance = depthRange.getNearDistance();

        if (nearDistance < 0) {
          return 0;
        }

        // For example, spread 0.3 with threshold 0.04 gives 0.3 / 0.6, which is 0.5.
        result = Math.min(depthRange.getSpread() / (15.0 * threshold), 1.0);

      }
        break;
      case PROJECT_BB_BERNARD: {
        double mag = 1E3;
        DoublePoint3 center = modelScaleBox.getCenter();

        if (!activePatch.containsSphere(center, modelScaleBox.getRadius())) {

          return 0;
        }

        if (modelScaleBox.contains(eye, (DoubleMatrix4) null)) {
          return 1;
        }

        Footprint2 proj = new Footprint2();
        if (!activePatch.project(modelScaleBox, proj)) {
          // Fallback when projection fails: resolution is capped at 0.05, so weight 1 and scale
          // factor 1 give 1000 × 0.0025, which is 2.5, clamped to 1.
          double eppp = Math.min(joinNode.getResolution(), 0.05f);

          double epp = joinNode.getWeight() * eppp * eppp;
          int mul = joinNode.getScaleFactor();

          double ppp = mag * epp / (mul * mul * mul);

          if (ppp > 1) {

            Logging.LOGGER.debug(MESSAGES[3] + joinNode.getId() + MESSAGES[1] + ppp);

          }
          result = Math.min(ppp, 1.0);
        } else if (Footprint2.isValid(proj)) {

          double ratio = proj.area() / activePatch.getArea();
          // Maps the area ratio linearly from 0.1 at 1e-5 to 0.9 at 0.5. For example, a ratio of
          // 0.25 gives about 0.5.
          result = ratio > .5 ? .9

              : ratio < 1e-5 ? .1 : .1 + .8 * (ratio - 1e-5) / (.5 - 1e-5);
          if (result > 1) {
            result = 1;
          }
        } else {
          result = 0;
        }
      }
        break;
      case PROJECT_BB: {
        DoublePoint3 center = modelScaleBox.getCenter();
        Coverage coverage = activePatch.classify(modelScaleBox);
        if (coverage == Coverage.EXCLUDED || coverage == Coverage.UNKNOWN) {
          return 0.;
        }

        DoublePoint3 globCenter = modelScaleBox.getCenter();
        viewTransform.transform(globCenter);

        double mdl = modelScaleBox.getDiagonal() / 2;
        // Rejects boxes whose center is not at least half a diagonal plus one unit ahead in view
        // space.
        if (globCenter.z > -mdl - 1) {

          return 0.;
        }

        Footprint2 footPrint = new Footprint2();

        Arrays.stream(modelScaleBox.getCorners()).map(DoublePoint3::new).forEach(c -> {

          viewTransform.transform(c);
          applyRotation(c);
          footPrint.addPoint(c.x, c.y);

        });
        Footprint2 clipped = Footprint2.intersect(footPrint, activePatch.getFootprint());

        // Clipped footprint area over viewArea, multiplied by 10, is blended with a distance term
        // that reaches zero 5 units beyond focusPoint. For example, range 0.2, rat 0.5 and a
        // surface distance of 2.5 give 0.1 + 0.4, which is 0.5.
        double rat = clipped.area() / viewArea / 0.1;

        double dist = VectorMath.distance((Tuple3) focusPoint, (Tuple3) center);

        dist -= mdl;
        rat = (rat) * range + (1 - dist / 5) * (1 - range);
        result = rat;
      }
        break;
      case INTERSECTS_FRUSTUM_ADAPTIVE: {
        Coverage coverage = activePatch.classify(modelScaleBox);
        if (coverage == Coverage.EXCLUDED || coverage == Coverage.UNKNOWN) {
          return 0.;
        }

        if (modelScaleBox.contains(focusPoint, (DoubleMatrix4) null)) {
          return 1;
        }

        double bindist = modelScaleBox.getRadius();
        double dis = Math.sqrt(VectorMath.distanceSquared(modelScaleBox.getCenter(), eye));

        // Radius over the gap to the sphere surface, rescaled so that 0.05 maps to 0 and 0.5 maps
        // to 1. For example, radius 1 at distance 5 gives 0.25, then about 0.444; if the box is
        // fully included and lower is 0.4, the result is about 0.667.
        dis = bindist / (dis - bindist);

        dis = Math.min(Math.max((dis - 0.05) / (0.5 - 0.05), 0.0), 1.0);
        if (coverage == Coverage.INCLUDED) {
          result = lowerThreshold + dis * (0.99999 - lowerThreshold);
        } else if (coverage == Coverage.EXCLUDED || coverage == Coverage.UNKNOWN) {
          result = 0.0;
        } else {
          result = 0 + dis * (upperThreshold - 0);
        }
      }
        break;

      case BOUNDING_SPHERE_INTERSECTS_FRUSTUM: {
        double bounds2 = modelScaleBox.getRadius();

        // Spheres outside the active patch score 0.
        if (!activePatch.containsSphere(modelScaleBox.getCenter(), bounds2)) {
          return 0;
        }
        result = activePatch.containsSphere(modelScaleBox.getCenter(), bounds2) ? 1 : .5;
      }
        break;

      case HYBRID: {
        double halo;

        DoublePoint3 center = new DoublePoint3(modelScaleBox.getCenter());
        joinNode.getBody(false);

        Coverage coverage;

        if ((coverage = activePatch.classify(modelScaleBox)) == Coverage.EXCLUDED) {
          return 0.;

        }

        viewTransform.transform(center);

        DoubleVector3 vector = new DoubleVector3(center);
        halo = vector.length();

        vector.normalize();

        double modelRadius = modelScaleBox.getDiameter() / 2;

        // Scores 0 when the center is behind the view plane and the eye lies outside the sphere.
        if (center.z > 0 && halo > modelRadius) {
          return 0;
        }

        if (halo < Constants.EPSILON) {
          halo = Constants.EPSILON;
        }

        double fraction = halo - modelRadius;

        // The eye is inside the sphere here, so the ratio exceeds 1 and is clamped at the end.
        if (fraction < 0) {
          result = modelRadius / halo;
          break;
        }

        DoublePoint3 bUp = UP_POINT;

        DoubleVector3 bAhead = VIEW_DIRECTION;

        DoublePoint3 circle = PROJECTION_BUFFER;

        circle = VectorMath.project(center, bUp, bAhead, circle);

        double ratio = modelRadius / halo;

        Footprint2 proj = new Footprint2();
        proj.setCenter(circle);

        // The sphere's angular footprint: a circle at the projected center with radius modelRadius
        // / halo.
        proj.setRadius(ratio);
        double overlap = Footprint2.overlapArea(proj, activePatch.getFootprint());

        double prod = proj.area() + viewArea - overlap;

        // Blends the share of the circle covered by the patch footprint with the overlap over the
        // union of both areas, weighted by range.
        result = Utils.mix(overlap / proj.area(), overlap / prod, range);

      }
        break;

      case CLOSE_TO_PIXEL: {

        DoublePoint3 center = new DoublePoint3(modelScaleBox.getCenter());
        Body item = joinNode.getBody(false);
        double reachdist;

        Coverage coverage;

        if ((coverage = activePatch.classify(modelScaleBox)) == Coverage.EXCLUDED) {

          return 0.;
        }

        viewTransform.transform(center);

        DoubleVector3 vector = new DoubleVector3(center);
        reachdist = vector.length();

        vector.normalize();

        double modelRadius = modelScaleBox.getDiameter() / 2;

        if (center.z > 0 && reachdist > modelRadius) {
          return 0;
        }

        if (reachdist < Constants.EPSILON) {
          reachdist = Constants.EPSILON;
        }
        double pixelsize = item.getDiameter() / joinNode.getScaleFactor();
        double pixelsPerM = pixelsize / reachdist;

        // At or above the threshold the score falls as threshold / pixelsPerM; below it the score
        // is 0.8 + 0.2 × ratio. For example, with threshold 0.01, a value of 0.02 gives 0.5 and
        // 0.005 gives 0.9.
        if (pixelsPerM >= threshold) {
          result = threshold / pixelsPerM;
          if (LINEAR_PIXEL_SCALE) {
            result = .8 + .2 * pixelsPerM / threshold;
          }
        } else {
          result = .8 + .2 * pixelsPerM / threshold;
        }

        break;
      }
      case LEGACY: {

        DoublePoint3 center = new DoublePoint3(modelScaleBox.getCenter());
        double bounds2 = modelScaleBox.getRadius();

        viewTransform.transform(center);

        DoubleVector3 vector = new DoubleVector3(center);
        double current = vector.length();
        vector.normalize();

        if (center.z > 0 && current > bounds2) {
          return 0;
        }

        if (current < Constants.EPSILON) {
          current = Constants.EPSILON;
        }

        // vector was normalized before this rotation, so the dot product below uses the unrotated
        // direction.
        applyRotation(center);

        double eyemodelDist = bounds2 / current;

        // Sums a facing term of up to 0.1, a nearness term of up to 0.05 that fades to zero at
        // distance 25, and 0.8 times the overlap over the union of the circle and view areas.
        double dot = VectorMath.dotProduct((Vector3) vector, (Vector3) VIEW_DIRECTION);
        double scalence = .1 * dot;

        double termEye = .05 * (1 - Utils.clamp((current) / 25, 0, 1));

        Footprint2 proj = new Footprint2();
        proj.addPoint(center.x, center.y);
        proj.setRadius(eyemodelDist);

        double overlap = Footprint2.overlapArea(proj, activePatch.getFootprint());

        double termFootprint = 0.7999999999999999 * overlap / (proj.area() + viewArea - overlap);

        result = scalence + termEye + termFootprint;

        if (filter.test(joinNode)) {
          result += .05;
        }

        break;
      }

      default:
      case DEFAULT: {
        result = activePatch.intersects(modelScaleBox) ? 1 : 0;
      }
        break;
    }

    return Utils.clamp(result, 0, 1);

  }

  private void applyRotation(DoublePoint3 in) {
    // Rewrites the point in place using changeBasis with the fixed vectors (0,0,-1), (0,0,1) and
    // (0,0,0).
    geom.VectorMath.changeBasis(in.x, in.y, in.z, 0, 0, -1, 0, 0, 1, 0, 0, 0, in);
  }

  @Override
  public boolean test(CacheNode arg0) {

    if (isVisibleTo(arg0)) {

      if (super.test(arg0)) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean isVisibleTo(CacheNode node) {

    // Uses the same depth rules as EINSTEIN, then compares spread with threshold. For example,
    // near 1 and tanHalfDiagonal 0.5 give minSize 0.5; a sphere spanning depths 8 to 12 then has
    // spread 0.0625.
    DepthRange depthRange = computeDepthRange(eye, node, lookDirection);
    double near = depthRange.getNearDistance();
    double right = depthRange.getFarDistance();
    if (right < 0) {

      return false;
    }

    if (near < 0) {
      return true;
    }

    if (depthRange.getSpread() >= threshold) {
      return true;
    } else {
      return false;
    }

  }

  private DepthRange computeDepthRange(DoublePoint3 origin, Node4 node, DoubleVector3 forward) {
    return new DepthRange(origin, forward, node.getBody(true), activePatch.getNear() * tanHalfDiagonal);
  }

  private DepthRange computeDepthRange(DoublePoint3 origin, CacheNode node, DoubleVector3 forward) {
    // Throws ClassCastException for nodes that are not Node4.
    return computeDepthRange(origin, (Node4) node, forward);
  }

  @Override
  @Nullable
  public HistogramEntry pick(CacheNode modelNode) {

    HistogramEntry result = super.pick(modelNode);

    // An entry with zero weight counts the same as no pick.
    if (result != null && result.weight != 0) {
      return result;
    } else {
      return null;
    }

  }

  @Override
  public JobContext withTransform(ClashContext attrs, DoubleMatrix4 m) {

    // The given matrix is combined with the registry transform from the current context to attrs.
    DoubleMatrix4 origBaseTransform = TransformRegistry.getInstance().getTransform(getClashContext(), attrs);

    m = Matrices.multiply(new DoubleMatrix4[] {m, origBaseTransform});

    // The transformed active patch becomes the new tile's base patch; threshold, detail, filter
    // and lod mode carry over.
    PatchSurface newPatch = new PatchSurface(activePatch, m);
    return new TerrainTile(newPatch, attrs, threshold, detail, filter, lodMode);
  }
}
