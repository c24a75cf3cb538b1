package unnamed;

import geom.ComplexCoordinate;
import geom.Model;
import geom.Point32;
import geom.Transform;
import geom.Tuple3;
import geom.Vector3;
import geom.VectorMath;
import ui.Element2;

import annotations.Nullable;

import java.util.List;
import java.util.function.Predicate;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;

/**
 * Weights octree nodes by how they project into a view-dependent frustum.
 */
public class ViewDependentBranch extends BaseBranch implements NodeSource<BranchGroup>, Picker2 {
	private static final Vector3 DEFAULT_FORWARD = new Vector3(0.0, 0.0, -1.0);
	private static final Point32 UNIT_Z = new Point32(0.0, 0.0, 1.0);
	private static final Point32 ORIGIN = new Point32();
	private BoundingMode cullMode = Picker2.defaultMode();
	private geom.Vector3 axis;
	/*
	 * Point a fixed distance ahead of the base point along the axis.
	 */
	protected final geom.Point32 anchor;

	/*
	 * The following collection of variables are set by setActive().
	 */
	private double cosHalfAngle;
	private double tanHalfAngle;
	private geom.Transform transform;
	private double bandwidth;
	protected geom.Point3 size;
	private final Predicate<CachedSceneNode> filter;
	private FrustumShape frontShape;
	private final FrustumShape rearShape;
	private double falloff;
	private static double scale = 0.0;
	private static boolean enabled = true;
	private static final boolean DEBUG = false;
	private static final double DEFAULT_RATIO = 0.85;
	private static final boolean TRACE = false;
	private static double minWeight = 0.4;
	private static double maxWeight = 0.6;
	private static final String[] messageTable;

	static {
		final String[] table = new String[6];
		final int count = unpackStrings(table, 0, "", '\u000b', 59);
		unpackStrings(table, count, "", '\f', 21);
		messageTable = table;
	}

	/*
	 * Splits a packed string into length-prefixed chunks and decodes each one into the table.
	 */
	private static int unpackStrings(final String[] table, int count, final String packed, final char firstLength, final int seed) {
		int length = firstLength;
		int position = 0;
		while (true) {
			table[count++] = decodeString(packed.substring(position, position + length), seed);
			position += length;
			if (position >= packed.length()) {
				return count;
			}
			length = packed.charAt(position);
			position++;
		}
	}

	private static String decodeString(final String encoded, final int seed) {
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			chars[index] = (char) (chars[index] ^ (seed ^ keyAt(index)));
		}
		return new String(chars).intern();
	}

	private static int keyAt(final int index) {
		switch (index % 7) {
			case 0:
				return 123;
			case 1:
				return 101;
			case 2:
				return 69;
			case 3:
				return 97;
			case 4:
				return 7;
			case 5:
				return 22;
			default:
				return 81;
		}
	}

	@Override
	public BoundingMode getCullMode() {
		return cullMode;
	}

	public static double getScale() {
		return scale;
	}

	public static void setScale(final double scale) {
		ViewDependentBranch.scale = scale;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(final boolean enabled) {
		ViewDependentBranch.enabled = enabled;
	}

	@Override
	public geom.Point3 getSize() {
		return size;
	}

	public static void setWeightBalance(final double balance) {
		// balance [0.0, 1.0]
		minWeight = 0.5 - CollectionUtil.clamp(balance, 0.0, 1.0) / 2.0;
		maxWeight = 1.0 - minWeight;
	}

	public static double getWeightRange() {
		return maxWeight - minWeight;
	}

	@Override
	public Class<? extends Node> nodeType() {
		return BranchGroup.class;
	}

	@Override
	public BranchGroup create() {
		final BranchGroup returned = new BranchGroup();
		returned.setCapability(BranchGroup.ALLOW_DETACH);
		returned.addChild(frontShape.createGroup());
		returned.addChild(rearShape.createGroup());
		return returned;
	}

	@Override
	public void attach(final BranchGroup node) {
		if (node.numChildren() != 2
				||
				!(node.getChild(0) instanceof BranchGroup)
				||
				!(node.getChild(1) instanceof BranchGroup)) {
			node.removeAllChildren();
			node.addChild(frontShape.createGroup());
			node.addChild(rearShape.createGroup());
			return;
		}
		frontShape.updateGroup((BranchGroup) node.getChild(0));
		rearShape.updateGroup((BranchGroup) node.getChild(1));
	}

	@Override
	public synchronized void setActive(final boolean active) {
		super.setActive(active);

		if (active) {
			Log.LOGGER.error(messageTable[1] + active);
		}

		final FrustumShape shape = rearShape;

		final Point32 base = shape.getOrigin();
		final double scaleFactor = active ? getScale() : -getScale();
		final Point32
				origin = VectorMath.offset(base, axis, scaleFactor);
		final Vector3 forward = shape.getForward();
		final geom.Point3 before = shape.getSize();
		final double updateWidth = before.x / 2.0;
		final double updateHeight = before.y / 2.0;
		// 80 degrees
		final double maxHalfAngle = 1.3962634015954636;
		final double upper = Math.min(
				(1.0 + falloff) * updateWidth,
				maxHalfAngle);
		final double ref = Math.min(
				(1.0 + falloff) * updateHeight,
				maxHalfAngle);
		final double leftRight = Math.tan(before.x * 0.5),
				topBottom = Math.tan(before.y * 0.5);
		final double dt = Math.sqrt(before.x * before.x + before.y * before.y);
		double angleX = upper,
				angleY = ref;
		if (enabled) {
			double dFalloff = leftRight * topBottom * falloff;
			if (active) {
				dFalloff = leftRight * topBottom * -0.2;
			}
			final double scalar = Math.signum(dFalloff) * Math.sqrt(Math.abs(dFalloff));
			angleX = Math.atan(Math.abs(leftRight + scalar));
			angleY = Math.atan(Math.abs(topBottom + scalar));
			angleX = CollectionUtil.clamp(
					angleX, 0.01, maxHalfAngle
			);
			angleY = CollectionUtil.clamp(
					angleY, 0.01, maxHalfAngle
			);
			frontShape = new FrustumShape(origin,
					shape.getAxis(), shape.getForward(),
					angleX, angleY, shape.getNearPlane(), shape.getFarPlane()
			);
		} else {
			frontShape = new FrustumShape(origin,
					shape.getAxis(), shape.getForward(),
					angleX, ref, shape.getNearPlane(), shape.getFarPlane()
			);
		}
		size = frontShape.getSize();
		final double minAngle = Math.sqrt(
				size.x * size.x + size.y * size.y);
		cosHalfAngle = Math.cos(minAngle / 2.0);
		tanHalfAngle = Math.tan(minAngle / 2.0);
		transform = VectorMath.lookAt(origin, forward, axis);
	}

	public ViewDependentBranch(final FrustumShape sendingShape,
	                           final Config2 config,
	                           final double radius,
	                           final PageRange depthConstraint,
	                           final BoundingMode cullMode,
	                           final Predicate<CachedSceneNode> filter) {
		this(sendingShape, config, radius,
				Picker2.getCounterValue(), filter, cullMode);
	}

	public ViewDependentBranch(final FrustumShape shape,
	                           final Config2 config,
	                           final double radius,
	                           final double falloff,
	                           final Predicate<CachedSceneNode> filter,
	                           final BoundingMode cullMode) {
		super(shape.getOrigin(), config, radius);
		this.cullMode = cullMode;
		this.falloff = falloff;
		this.filter = filter == null ? o -> false : filter;
		axis = new geom.Vector3(shape.getAxis());
		rearShape = shape;
		setActive(false);
		anchor = VectorMath.offset(basePoint, axis, 5.0);
	}

	@Override
	public Picker2 derive(final PageRange constraint, final BoundingMode cullMode) {
		if (rearShape == null) {
			return null;
		}
		final ViewDependentBranch asc =
				new ViewDependentBranch(rearShape, getConfig(),
						baseRadius, constraint, cullMode, filter);
		return asc;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof ViewDependentBranch) {
			final ViewDependentBranch other = (ViewDependentBranch) obj;
			if (!frontShape.equals(other.frontShape)
					||
					!rearShape.equals(other.rearShape)
					||
					cullMode != other.cullMode) {
				return false;
			}
			return super.equals(obj);
		}
		return super.equals(obj);
	}

	@Override
	public double applyAsDouble(final CloudNode octreeNode) {
		double result = 0.0;
		final CachedSceneNode node = (CachedSceneNode) octreeNode;

		// A non-empty target list restricts scoring to the listed node ids.
		final List<Long> targets = CollectionUtil.listOf(new Long[0]);
		if (!targets.isEmpty() && !targets.contains(node.getId())) {
			return 0.0;
		}

		final boolean debug = !targets.isEmpty();
		if (debug) {
			result = 1.0;
			return result;
		}

		final Bounds box = node.getBounds(true);
		if (!Bounds.isValid(box)) {
			return 0.0;
		}
		if (depthLimited) {
			final int maxDepth = ((Element2) node.getModel()).getLevelCount() - 1;
			if (node.getDepth() > maxDepth) {
				return 0.0;
			}
		}
		final double weightRange = getWeightRange();
		switch (cullMode) {
			case LEGACY: {
				Point32 pt = new Point32(box.getCenter());
				double r = box.getRadius();
				transform.transform(pt);
				Vector3 d_c_v = new Vector3(pt);
				double d_B = d_c_v.length();
				d_c_v.normalize();
				if (pt.z > 0 && d_B > r) {
					return 0.0;
				}

				if (d_B < Precision.EPSILON) d_B = Precision.EPSILON;
				applyFlip(pt);
				double C = r / d_B;

				double ca = 0.1 * VectorMath.dot((Tuple3) d_c_v, (Tuple3) DEFAULT_FORWARD);
				double offset = 0.05 * (1.0 - CollectionUtil.clamp(d_B / 25.0, 0.0, 1.0));
				Circle cc = new Circle();
				cc.include(pt.x, pt.y);
				cc.setRadius(C);
				double overlap = Circle.overlapArea(cc, this.frontShape.getFootprint());
				result = ca + offset + 0.7999999999999999 * overlap / (cc.getArea() + this.bandwidth - overlap);
				if (this.filter.test(node)) {
					result += 0.05;
				}
				break;
			}
			case PROJECT_BB_BERNARD: {
				if (!frontShape.intersectsSphere(box.getCenter(), box.getRadius())) {
					return 0.0;
				}
				if (box.contains(this.basePoint, null)) {
					return 1.0;
				}
				Circle c2 = new Circle();
				if (!frontShape.project(box, c2)) {
					double a = node.getRadius();
					double d = node.getLevel();
					if (a > 0.05f) a = 0.05f;
					final int pageSize = node.getPageSize();
					double res = 1000.0 * (d * a * a) / (pageSize * pageSize * pageSize);
					if (res > 1.0) {
						Log.LOGGER.debug(messageTable[5] + node.getId() + messageTable[0] + res);
					}
					result = Math.min(res, 1.0);
					break;
				}
				if (Circle.isNonEmpty(c2)) {
					double area = c2.getArea() / frontShape.getArea();
					if (area > 0.5) {
						result = 0.9;
					} else if (area < 0.00001) {
						result = 0.1;
					} else {
						result = 0.1 + (0.9 - 0.1) * (area - 0.00001) / (0.5 - 0.00001);
					}
					if (result > 1.0) {
						result = 1.0;
					}
				} else {
					result = 0.0;
				}
				break;
			}
			case PROJECT_BB: {
				final Point32 center = box.getCenter();
				final Containment containment = frontShape.classify(box);
				if (containment == Containment.EXCLUDED || containment == Containment.UNKNOWN) {
					return 0.0;
				}

				Point32 pt = box.getCenter();
				transform.transform(pt);
				double boxModify = box.getDepthExtent() / 2.0;
				if (pt.z > -1.0 - boxModify) {
					return 0.0;
				}
				Point32 centroidCopy = new Point32();
				Circle transformed = new Circle();

				box.getCorners(centroidCopy).forEach(c -> {
					transform.transform(c);
					this.applyFlip(c);
					transformed.include(c.x, c.y);
				});

				Circle square = Circle.intersection(transformed, this.frontShape.getFootprint());
				double ca = square.getArea() / this.bandwidth / 0.1;
				double offset = (1.0 - (VectorMath.distance((ComplexCoordinate) this.anchor, (ComplexCoordinate) center) - boxModify) / 5.0);
				result = ca * weightRange + offset * (1.0 - weightRange);
				break;
			}
			case INTERSECTS_FRUSTUM_ADAPTIVE: {
				Containment containment = frontShape.classify(box);
				if (containment == Containment.EXCLUDED || containment == Containment.UNKNOWN) {
					return 0.0;
				} else if (box.contains(this.anchor, null)) {
					return 1.0;
				}
				double r = box.getRadius();
				double d_B = VectorMath.distanceSquared((Model) box.getCenter(), (Model) this.basePoint);
				double a_c = r / (Math.sqrt(d_B) - r);
				double alpha = Math.min(Math.max((a_c - 0.05) / (0.5 - 0.05), 0.0), 1.0);
				if (containment == Containment.INCLUDED) {
					result = minWeight + alpha * (0.99999 - minWeight);
					break;
				} else if (containment == Containment.EXCLUDED ||
						containment == Containment.UNKNOWN){
					return 0.0;
				}
				result = 0.0 + alpha * (maxWeight - 0.0);
				break;
			}
			case BOUNDING_SPHERE_INTERSECTS_FRUSTUM: {
				final double r = box.getRadius();
				if (frontShape.intersectsSphere(box.getCenter(), r)) {
					result = (frontShape.intersectsSphere(box.getCenter(), r)) ? 1.0 : 0.5;
				}
				break;
			}
			case HYBRID: {
				Point32 pt = new Point32(box.getCenter());
				Bounds bc2 = node.getBounds(false);
				Containment contained = frontShape.classify(box);
				if (contained == Containment.EXCLUDED) {
					return 0.0;
				}
				transform.transform(pt);
				Vector3 d_c_v = new Vector3(pt);
				double d_B = d_c_v.length();
				d_c_v.normalize();
				double r = box.getDiagonal() / 2.0;
				if (pt.z > 0 && d_B > r) {
					return 0.0;
				}

				if (d_B < Precision.EPSILON) {
					d_B = Precision.EPSILON;
				}

				double ray = bc2.getDiagonal() / node.getPageSize() / d_B;
				if (ray >= this.baseRadius) {
					result = this.baseRadius / ray;
				} else {
					result = (0.8 + 0.2 * ray / this.baseRadius);
				}
				break;
			}
			case CLOSE_TO_PIXEL: {
				Point32 pt2 = new Point32(box.getCenter());
				node.getBounds(false);
				if (frontShape.classify(box) == Containment.EXCLUDED) {
					return 0.0;
				}
				transform.transform(pt2);
				Vector3 d_c_v = new Vector3(pt2);
				double d_B = d_c_v.length();
				d_c_v.normalize();
				double radius = box.getDiagonal() / 2.0;
				if (pt2.z > 0 && d_B > radius) {
					return 0.0;
				}

				if (d_B < Precision.EPSILON) d_B = Precision.EPSILON;
				if (d_B - radius < 0.0) {
					result = radius / d_B;
					break;
				}
				Point32 projected = VectorMath.project(pt2, UNIT_Z, DEFAULT_FORWARD, ORIGIN);
				double a = radius / d_B;
				Circle c2 = new Circle();
				c2.setCenter(projected);
				c2.setRadius(a);
				double overlap = Circle.overlapArea(c2, this.frontShape.getFootprint());
				double i = c2.getArea();
				result = CollectionUtil.lerp(overlap / i, overlap / (i + this.bandwidth - overlap), weightRange);
				break;
			}
			case BOUNDING_SPHERE_CENTRIC: {
				final Point32 centroid = box.getCenter();
				final double r = box.getRadius();
				if (!frontShape.intersectsSphere(centroid, r)) {
					return 0.0;
				}
				if (box.contains(this.basePoint, null)) {
					return 1.0;
				}
				final ScreenRange range = getScreenRange(basePoint, node, axis);
				if (range.getLower() < 0.0) {
					return 0.0;
				}
				result = Math.min(range.getWidth() / (15.0 * baseRadius), 1.0);
				break;
			}
			case EINSTEIN: {
				final Point32 centroid = box.getCenter();
				final double r = box.getRadius();
				if (!frontShape.intersectsSphere(centroid, r)) {
					result = 0.0;
					Log.LOGGER.error(node.getId() + messageTable[4]);
					break;
				}
				final ScreenRange range = getScreenRange(basePoint, node, axis);
				final double lower = range.getLower();
				final double upper = range.getUpper();
				if (upper < 0.0) {
					result = 0.0;
					break;
				} else if (lower < 0.0) {
					result = 1.0;
					break;
				}
				double half = range.getWidth();
				if (half > 0.01) {
					half = 0.01;
				}
				final double level = node.getLevel();
				final int pageSize = node.getPageSize();
				double pix = level * half * half / (pageSize * pageSize * pageSize);
				if (pix > 1.0) {
					Log.LOGGER.debug(messageTable[2] + node.getId() + messageTable[3] + pix);
				}
				result = Math.min(pix, 1.0);
				break;
			}
			default:
				result = frontShape.intersects(box) ? 1 : 0;
				break;
		}
		return CollectionUtil.clamp(result, 0.0, 1.0);
	}

	// the depth range of the node's bounds along the axis and its size there, for the near plane's half width
	private ScreenRange getScreenRange(final Point32 origin, final CachedSceneNode node, final Vector3 forward) {
		return new ScreenRange(origin, forward, node.getBounds(true), frontShape.getNearPlane() * tanHalfAngle);
	}

	private ScreenRange getScreenRange(final Point32 origin, final CloudNode node, final Vector3 forward) {
		return getScreenRange(origin, (CachedSceneNode) node, forward);
	}

	private void applyFlip(Point32 pt) {
		VectorMath.changeBasis(
				pt.x, pt.y, pt.z,
				0, 0, -1,
				0, 0, 1,
				0, 0, 0,
				pt
		);
	}

	@Override
	public boolean test(final CloudNode node) {
		if (!(passesBounds(node)
				&&
				super.test(node))) {
			return false;
		}
		return true;
	}

	@Override
	protected boolean passesBounds(CloudNode node) {
		final ScreenRange range = getScreenRange(basePoint, node, axis);
		if (range.getUpper() < 0.0) {
			return false;
		} else if (range.getLower() < 0.0) {
			return true;
		} else if (range.getWidth() >= baseRadius) {
			return true;
		}
		return false;
	}

	@Override
	@Nullable
	public WeightedItem2 getPickResult(CloudNode node) {
		final WeightedItem2 pick = super.getPickResult(node);
		if (pick == null || pick.weight == 0.0) {
			return null;
		}
		return pick;
	}

	@Override
	public Picker2 withTransform(Config2 config, Transform transform) {
		Transform amount = Services.getInstance().getTransform(getConfig(), config);
		Transform offset = MatrixUtil.multiply(new Transform[] { transform, amount });
		final FrustumShape shape = new FrustumShape(frontShape, offset);
		return new ViewDependentBranch(shape, config, baseRadius, falloff, filter, cullMode);
	}
}
