package unnamed;

import annotations.NotNull;

import geom.DataBundle;
import geom.Direction3f;
import geom.DoublePoint;
import geom.FloatPoint;
import geom.Tuple3;
import geom.Vector3;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.Group;

public class ConstraintManager {

	public static final String KEY_X_AXIS;
	public static final String KEY_Y_AXIS;
	public static final String KEY_Z_AXIS;
	public static final String KEY_XY_PLANE;
	public static final String KEY_XZ_PLANE;
	public static final String KEY_YZ_PLANE;
	private boolean axisLocked = false;
	private boolean lengthLocked = false;
	private boolean angleLocked = false;
	private Change selectedConstraint = null;
	private Object attachedObject = null;
	private KeyedStore constraintCache = new KeyedStore();
	private boolean xAxisEnabled = false;
	private boolean yAxisEnabled = false;
	private boolean zAxisEnabled = false;
	private boolean visible = false;
	private DoublePoint startPoint = null;
	private PointerState hoverConstraint = null;
	public int firstIndex = 0;
	public int secondIndex = 0;
	public boolean active = false;
	public boolean enabled = false;
	public boolean pending = false;
	public boolean highlighted = false;
	public boolean suspended = false;
	private boolean editing = false;
	private boolean drawn = false;
	private Overlay marker;
	private List<EditEventListener> listeners = new CopyOnWriteArrayList<>();
	public static final KeyedStore registry;
	public TransformMode mode = TransformMode.DEFAULT;
	private static ConstraintManager manager;
	private static final String[] strings;

	public ConstraintManager ( ) {
		AppLog.logger.debug(ConstraintManager.strings[29]);
	}

	public void reset ( ) {
		axisLocked = lengthLocked = angleLocked = Boolean.FALSE;
		selectedConstraint = null;
		attachedObject = null;
		constraintCache.clear();
		this.updateMarker(false, null, null);
	}

	public void drawConstraints ( final ConstraintData constraint, final int pointIndex,
			final boolean withSelection, final Group parent, final Color color,
			final AppearanceProvider options ) {
		List currentPoints = constraint.getPoints(
			ConstraintManager.strings[27], (DataBundle) null);
		if (pointIndex >= 0 && pointIndex < currentPoints.size() &&
				!withSelection) {
			if (pointIndex == 0 ||
					pointIndex == currentPoints.size() - 1) {
				FloatPoint point = (FloatPoint) currentPoints.get(pointIndex);
				int vectorIndex = (pointIndex == 0) ?
					pointIndex : Math.max(0, currentPoints.size() -
					2);
				Vector3 vector = constraint.getVector(ConstraintManager.strings[0]
				,vectorIndex, null);
				String infoCfg = ConstraintManager.strings[10];
				ConstraintManager.
					drawLinePointE(parent, point, vector, AppearanceFactory.whiteColor,
					infoCfg, options, true, true, "");
			}
		}
	}

	public static void drawAll ( final Group parent, final AppearanceProvider options,
			final boolean withSelection, final boolean withLabel, final String label,
			final Color color, final DataBundle dataUnit, final CameraRig camera ) {
		if (registry == null || registry.size() == 0) {
			return;
		}
		String key;
		FloatPoint[] points;

		AxisFrame frame = ModelRegistry.planeFor(camera);
		Direction3f directionX = frame.getAxisX();
		Direction3f directionY = frame.getAxisY();
		Direction3f directionZ = frame.getAxisZ();

		if (dataUnit != null) {
			directionX = new Direction3f(directionX);
			dataUnit.transform(directionX);
			directionY = new Direction3f(directionY);
			dataUnit.transform(directionY);
			directionZ = new Direction3f(directionZ);
			dataUnit.transform(directionZ);
		}

		String groupKey = ConstraintManager.strings[4];
		for (int index = 0; index < registry.size(); index++) {
			key = (String) registry.keyAt(index);
			groupKey += key + ConstraintManager.strings[30];
			if (key.equals(strings[3]) || key.equals(strings[20]) || key.equals(strings[23])) {
				FloatPoint point = (FloatPoint) registry.get(key);
				if (point == null) {
					continue;
				}
				String senseKey =
					ConstraintManager.strings[3].equals(key) ? ConstraintManager.strings[8] :
					ConstraintManager.strings[20].equals(key) ? ConstraintManager.strings[21]
					: ConstraintManager.strings[39];
				Direction3f segment =
					ConstraintManager.strings[3].equals(key) ? directionX : ConstraintManager.strings[20].equals(key) ?
					directionY : directionZ;
				FloatPoint altPoint = point;
				if (dataUnit != null) {
					altPoint = new FloatPoint(point);
					dataUnit.transform(altPoint);
				}
				ConstraintManager.drawLinePoint(parent, altPoint, segment,
					color, senseKey, options, withSelection, withLabel, label);
				continue;
			}
			if (key.equals(strings[38]) || key.equals(strings[32]) || key.equals(strings[31])) {
				points = (FloatPoint[]) registry.get(key);
				if (points == null) {
					continue;
				}
				String senseA =
					ConstraintManager.strings[38].equals(key) ? ConstraintManager.strings[9] : ConstraintManager.strings[31].equals(key) ?
					ConstraintManager.strings[9]
					: ConstraintManager.strings[10];
				String senseB =
					ConstraintManager.strings[38].equals(key) ? ConstraintManager.strings[16] : ConstraintManager.strings[31].equals(key) ?
					ConstraintManager.strings[10]
					: ConstraintManager.strings[16];
				Direction3f segmentA =
					ConstraintManager.strings[38].equals(key) ? directionX : ConstraintManager.strings[31].equals(key) ? directionX :
					directionY;
				Direction3f segmentB =
					ConstraintManager.strings[38].equals(key) ? directionZ : ConstraintManager.strings[31].equals(key) ? directionY :
					directionZ;
				FloatPoint pt1 = points[0];
				FloatPoint pt2 = points[1];
				if (dataUnit != null) {
					pt1 = new FloatPoint(points[0]);
					dataUnit.transform(pt1);
					pt2 = new FloatPoint(points[1]);
					dataUnit.transform(pt2);
				}
				ConstraintManager.drawCorner(parent, pt1.x, pt1.y, pt1.z,
					pt2.x, pt2.y, pt2.z, segmentA.x, segmentA.y, segmentA.z,
					segmentB.x, segmentB.y, segmentB.z, color, senseA, senseB, options,
					withSelection, withLabel, label);
			}
		}
	}

	public static void drawSegment ( final Group parent, final double x, final double y,
			final double z, final double dx, final double dy, final double dz,
			final Color color, final String name, final AppearanceProvider options,
			final boolean onlySelected, final boolean onlyVisible, final String label ) {
		double x1, y1, z1, x2, y2, z2;
		double length = 1000.0;
		x1 = x - length * dx;
		y1 = y - length * dy;
		z1 = z - length * dz;
		x2 = x + length * dx;
		y2 = y + length * dy;
		z2 = z + length * dz;
		LineRenderer.drawLine(parent, x1, y1, z1, x2, y2, z2, color, name,
			false, 0.0F, true, options,
			onlySelected, onlyVisible, false, label);
	}

	public static void drawLine ( final Group parent, final DoublePoint point,
			final Vector3 vector, final Color color, final String name,
			final ViewType viewType, final AppearanceProvider options,
			final boolean onlySelected, final boolean onlyVisible, final String label ) {
		if (point != null && vector != null) {
			ConstraintManager.drawSegment(parent, point.x, point.y, point.z,
				vector.x, vector.y, vector.z, color, name, options, onlySelected, onlyVisible, label);
		}
	}

	public static void drawLinePointW ( final Group parent, final DoublePoint point,
			final Direction3f direction, final Color color,
			final String name, final AppearanceProvider options, final boolean onlySelected, final boolean onlyVisible, final
			String label ) {
		if (point != null && direction != null) {
			ConstraintManager.drawSegment(parent, point.x, point.y, point.z,
				direction.x, direction.y, direction.z, color, name, options, onlySelected,
				onlyVisible, label);
		}
	}

	public static void drawLinePointE ( final Group parent, final FloatPoint point,
			final Vector3 direction, final Color color,
			final String name, final AppearanceProvider options, final boolean onlySelected, final boolean onlyVisible, final
			String label ) {
		if (point != null && direction != null) {
			ConstraintManager.drawSegment(parent, point.x, point.y, point.z,
				direction.x, direction.y, direction.z, color, name, options, onlySelected,
				onlyVisible, label);
		}
	}

	public static void drawLinePoint ( final Group parent, final FloatPoint point,
			final Direction3f direction, final Color color,
			final String name, final AppearanceProvider options, final boolean onlySelected, final boolean onlyVisible, final
			String label ) {
		if (point != null && direction != null) {
			ConstraintManager.drawSegment(parent, point.x, point.y, point.z,
				direction.x, direction.y, direction.z, color, name, options, onlySelected,
				onlyVisible, label);
		}
	}

	public static void drawAngle ( final Group parent, final FloatPoint point1,
			final FloatPoint point2, final Direction3f direction1,
			final Direction3f direction2, final Color color, final String name1,
			final String name2, final AppearanceProvider options,
			final boolean onlySelected, final boolean onlyVisible, final String label ) {
		if (point1 == null || point2 == null || direction1 == null ||
				direction2 == null) {
			return;
		}
		ConstraintManager.drawLinePoint(parent, point1, direction1, color,
			name1, options, onlySelected, onlyVisible, label);
		ConstraintManager.drawLinePoint(parent, point1, direction2, color,
			name2, options, onlySelected, onlyVisible, label);
		Direction3f direction = new Direction3f(VectorMath.directionBetween(point1, point2));
		float dot1 = (float) VectorMath.dot((Tuple3) direction, (Tuple3) direction1);
		float dot2 = (float) VectorMath.dot((Tuple3) direction, (Tuple3) direction2);
		FloatPoint projection1 = new FloatPoint(point1.x + dot1 * direction1.x,
			point1.y + dot1 * direction1.y, point1.z + dot1 * direction1.z);
		FloatPoint projection2 = new FloatPoint(point1.x + dot2 * direction2.x,
			point1.y + dot2 * direction2.y, point1.z + dot2 * direction2.z);
		String[] lineList = ConstraintManager.strings;
		LineRenderer.drawLine(parent, point2.x, point2.y, point2.z,
			projection1.x, projection1.y, projection1.z, color, lineList[12], false, 0.0F,
			true, options, onlySelected, onlyVisible, false, label);
		LineRenderer.drawLine(parent, point2.x, point2.y, point2.z,
			projection2.x, projection2.y, projection2.z, color, lineList[12], false, 0.0F,
			true, options, onlySelected, onlyVisible, false, label);
		String lineName = ConstraintManager.strings[19];
		ArrayList lineArray = new ArrayList<>();
		lineArray.add(new FloatPoint(point1));
		lineArray.add(projection1);
		lineArray.add(point2);
		lineArray.add(projection2);
		LineRenderer.drawPolyline(parent, lineArray, color, lineName, false, true, options,
			onlySelected, onlyVisible, false, label);
	}

	public static void drawCorner ( final Group root, final double originX,
			final double originY, final double originZ, final double targetX,
			final double targetY, final double targetZ, final double axisX1,
			final double axisY1, final double axisZ1, final double axisX2,
			final double axisY2, final double axisZ2, final Color color,
			final String axisLabel1, final String axisLabel2, final AppearanceProvider options,
			final boolean flagA, final boolean flagB, final String mode ) {
		ConstraintManager.drawSegment(root, originX, originY, originZ,
			axisX1, axisY1, axisZ1, color, axisLabel1, options, flagA, flagB, mode);
		ConstraintManager.drawSegment(root, originX, originY, originZ,
			axisX2, axisY2, axisZ2, color, axisLabel2, options, flagA, flagB, mode);

		double norm1 = Math.sqrt(axisX1 * axisX1 + axisY1 * axisY1 + axisZ1 * axisZ1);
		double norm2 = Math.sqrt(axisX2 * axisX2 + axisY2 * axisY2 + axisZ2 * axisZ2);
		double unit1x = axisX1 / norm1;
		double unit1y = axisY1 / norm1;
		double unit1z = axisZ1 / norm1;
		double unit2x = axisX2 / norm2;
		double unit2y = axisY2 / norm2;
		double unit2z = axisZ2 / norm2;

		double deltaX = targetX - originX;
		double deltaY = targetY - originY;
		double deltaZ = targetZ - originZ;

		double projection1 = VectorMath.dot(deltaX, deltaY, deltaZ, unit1x, unit1y, unit1z);
		double projection2 = VectorMath.dot(deltaX, deltaY, deltaZ, unit2x, unit2y, unit2z);

		double projectionPoint1x = originX + projection1 * unit1x;
		double projectionPoint1y = originY + projection1 * unit1y;
		double projectionPoint1z = originZ + projection1 * unit1z;

		double projectionPoint2x = originX + projection2 * unit2x;
		double projectionPoint2y = originY + projection2 * unit2y;
		double projectionPoint2z = originZ + projection2 * unit2z;

		String[] strings = ConstraintManager.strings;
		LineRenderer.drawLine(root, targetX, targetY, targetZ,
			projectionPoint1x, projectionPoint1y, projectionPoint1z, color, strings[33], false, 0.0F,
			true, options, flagA, flagB, false, mode);
		LineRenderer.drawLine(root, targetX, targetY, targetZ,
			projectionPoint2x, projectionPoint2y, projectionPoint2z,
			color, strings[12], false, 0.0F, true, options, flagA,
			flagB, false, mode);

		String cornerKey = ConstraintManager.strings[41];
		ArrayList cornerList = new ArrayList<>();
		cornerList.add(new FloatPoint((float) originX, (float) originY, (float) originZ));
		cornerList.add(new FloatPoint((float) projectionPoint1x, (float) projectionPoint1y,
			(float) projectionPoint1z));
		cornerList.add(new FloatPoint((float) targetX, (float) targetY,(float) targetZ));
		cornerList.add(new FloatPoint((float) projectionPoint2x, (float) projectionPoint2y,
			(float) projectionPoint2z));
		LineRenderer
			.drawPolyline(root, cornerList, color, cornerKey, false, true, options, flagA, flagB, false,mode);
	}

	public DoublePoint[] computeConstrainedPoints ( final FloatPoint start, final FloatPoint end,
			final DoublePoint anchor, final Vector3 planeNormal, final DoublePoint planePoint,
			final CameraRig camera, final boolean useReference, final DoublePoint reference ) {
		Vector3 delta = new Vector3(end.x - start.x, end.y - start.y, end.z - start.z);
		Vector3 direction = new Vector3(delta);
		if (delta.lengthSquared() != 0.0) {
			direction.normalize();
		}
		else {
			direction = new Vector3(1.0, 0.0, 0.0);
		}
		AxisFrame frame = ModelRegistry.planeFor(camera);
		Direction3f axisX = frame.getAxisX();
		Direction3f axisY = frame.getAxisY();
		Direction3f axisZ = frame.getAxisZ();
		DoublePoint origin;
		DoublePoint target;
		if (anchor != null) {
			origin = VectorMath.projectOnLine(anchor, start, direction, false);
			FloatPoint base = start;
			if (VectorMath.offsetBetween(base, origin) != null) {
				boolean ignoreAxes = isVisible();
				boolean lockX = ignoreAxes ? false : isXAxisEnabled();
				boolean lockY = ignoreAxes ? false : isYAxisEnabled();
				boolean lockZ = ignoreAxes ? false : isZAxisEnabled();
				if (lockX) {
					origin = VectorMath.alignToPlane(origin, axisX, base, axisX);
					registry.put(ConstraintManager.strings[2], new FloatPoint(base));
				}
				else if (lockY) {
					origin = VectorMath.alignToPlane(origin, axisY, base, axisY);
					registry.put(ConstraintManager.strings[36], new FloatPoint(base));
				}
				else if (lockZ) {
					origin = VectorMath.alignToPlane(origin, axisZ, base, axisZ);
					registry.put(ConstraintManager.strings[42], new FloatPoint(base));
				}
			}
			target = new DoublePoint(origin.x + delta.x, origin.y + delta.y, origin.z + delta.z);
		}
		else {
			if (useReference) {
				target = VectorMath.intersectLinePlane(end, direction,
					VectorMath.intersectLinePlane(end, planeNormal, reference, planeNormal), direction);
			}
			else {
				target = VectorMath.intersectLinePlane(end, direction, planePoint, planeNormal);
			}
			origin = new DoublePoint(VectorMath.offsetPoint(target, delta, -1.0));
		}
		DoublePoint[] result = new DoublePoint[2];
		result[0] = target;
		result[1] = origin;
		return result;
	}

	@Deprecated
	public DoublePoint constrainPoint ( final FloatPoint start, final FloatPoint end, final CameraRig camera ) {
		return constrainPoint(start, end, ModelRegistry.planeFor(camera), isXAxisEnabled(),
			isYAxisEnabled(), isZAxisEnabled(), isVisible());
	}

	public static DoublePoint constrainPoint ( final FloatPoint start, final FloatPoint end,
			final AxisFrame frame, final boolean xEnabled, final boolean yEnabled,
			final boolean zEnabled, final boolean ignoreAxes ) {
		double threshold = 0.1;
		FloatPoint result = start;
		Direction3f axisX = frame != null ? frame.getAxisX() : new Direction3f(VectorMath.unitX());
		Direction3f axisY = frame != null ? frame.getAxisY() : new Direction3f(VectorMath.unitY());
		Direction3f axisZ = frame != null ? frame.getAxisZ() : new Direction3f(VectorMath.unitZ());
		Vector3 delta = new Vector3(VectorMath.vectorBetween(end.x, end.y, end.z, start.x, start.y, start.z));
		registry.clear();
		if (delta != null) {
			boolean lockX = ignoreAxes ? false : xEnabled;
			boolean lockY = ignoreAxes ? false : yEnabled;
			boolean lockZ = ignoreAxes ? false : zEnabled;
			// two enabled axes constrain the point to their plane instead of a single axis
			boolean lockXY = false;
			if (lockX && lockY) {
				lockXY = true;
				lockX = false;
				lockY = false;
				lockZ = false;
			}
			boolean lockXZ = false;
			if (lockX && lockZ) {
				lockXZ = true;
				lockX = false;
				lockY = false;
				lockZ = false;
			}
			boolean lockYZ = false;
			if (lockY && lockZ) {
				lockYZ = true;
				lockX = false;
				lockY = false;
				lockZ = false;
			}
			double deviationX = VectorMath.axisDeviation(start.x, start.y, start.z, end.x, end.y, end.z,
				axisX.x, axisX.y, axisX.z);
			double deviationY = VectorMath.axisDeviation(start.x, start.y, start.z, end.x, end.y, end.z,
				axisY.x, axisY.y, axisY.z);
			double deviationZ = VectorMath.axisDeviation(start.x, start.y, start.z, end.x, end.y, end.z,
				axisZ.x, axisZ.y, axisZ.z);
			if (lockX) {
				DoublePoint snapped = VectorMath.snapToPlane(start, axisX, end, axisX);
				result = snapped != null ? new FloatPoint(snapped) : null;
				registry.put(ConstraintManager.strings[3], end);
			}
			else if (lockY) {
				DoublePoint snapped = VectorMath.snapToPlane(start, axisY, end, axisY);
				result = snapped != null ? new FloatPoint(snapped) : null;
				registry.put(ConstraintManager.strings[20], end);
			}
			else if (lockZ) {
				DoublePoint snapped = VectorMath.snapToPlane(start, axisZ, end, axisZ);
				result = snapped != null ? new FloatPoint(snapped) : null;
				registry.put(ConstraintManager.strings[23], end);
			}
			else if (lockXY) {
				if (deviationY < threshold) {
					DoublePoint snapped = VectorMath.snapToPlane(start, axisY, end, axisY);
					result = snapped != null ? new FloatPoint(snapped) : null;
					registry.put(ConstraintManager.strings[20], end);
				}
				else if (deviationX < threshold) {
					DoublePoint snapped = VectorMath.snapToPlane(start, axisX, end, axisX);
					result = snapped != null ? new FloatPoint(snapped) : null;
					registry.put(ConstraintManager.strings[3], end);
				}
				else {
					result = VectorMath.projectOnAxis(start, end, axisZ, false);
					FloatPoint[] pair = new FloatPoint[2];
					pair[0] = end;
					pair[1] = new FloatPoint(result);
					registry.put(ConstraintManager.strings[24], pair);
				}
			}
			else if (lockXZ) {
				if (deviationX < threshold) {
					DoublePoint snapped = VectorMath.snapToPlane(start, axisX, end, axisX);
					result = snapped != null ? new FloatPoint(snapped) : null;
					registry.put(ConstraintManager.strings[3], end);
				}
				else if (deviationZ < threshold) {
					DoublePoint snapped = VectorMath.snapToPlane(start, axisZ, end, axisZ);
					result = snapped != null ? new FloatPoint(snapped) : null;
					registry.put(ConstraintManager.strings[23], end);
				}
				else {
					result = VectorMath.projectOnAxis(start, end, axisY, false);
					FloatPoint[] pair = new FloatPoint[2];
					pair[0] = end;
					pair[1] = new FloatPoint(result);
					registry.put(ConstraintManager.strings[13], pair);
				}
			}
			else if (lockYZ) {
				if (deviationY < threshold) {
					DoublePoint snapped = VectorMath.snapToPlane(start, axisY, end, axisY);
					result = snapped != null ? new FloatPoint(snapped) : null;
					registry.put(ConstraintManager.strings[20], end);
				}
				else if (deviationZ < threshold) {
					DoublePoint snapped = VectorMath.snapToPlane(start, axisZ, end, axisZ);
					result = snapped != null ? new FloatPoint(snapped) : null;
					registry.put(ConstraintManager.strings[23], end);
				}
				else {
					result = VectorMath.projectOnAxis(start, end, axisX, false);
					FloatPoint[] pair = new FloatPoint[2];
					pair[0] = end;
					pair[1] = new FloatPoint(result);
					registry.put(ConstraintManager.strings[28], pair);
				}
			}
		}
		return new DoublePoint(result);
	}

	public boolean isDrawn ( ) {
		return drawn;
	}

	public void updateMarker ( final boolean drawn, final CameraRig camera, final CameraRig plane ) {
		if (this.drawn != drawn) {
			EventBus.getOverlayManager().remove(this.marker);
		}
		this.drawn = drawn;
		if (this.drawn) {
			if (this.marker == null || EventBus.getOverlayManager().getActiveOverlay() != this.marker) {
				String string = Messages.format(ConstraintManager.strings[35],
					plane.getName(), camera.getName());
				TextOverlay overlay = new TextOverlay(string, 100, 15);
				overlay.setColor(Color.red.darker());
				this.marker = overlay;
				EventBus.getOverlayManager().add(this.marker);
			}
		}
	}

	public boolean isBlocking ( ) {
		if (mode == null) {
			return false;
		}
		switch (mode) {
		case TRANSLATE:
			// Fallthrough
		case ROTATE:
			return true;
		default:
			return false;
		}
	}

	public boolean isVisible ( ) {
		return visible;
	}

	public void setVisible ( boolean visible ) {
		this.visible = visible;
	}

	public boolean isSelectable ( @NotNull final ComponentHost source ) {
		ComponentHost messageSource = source;
		ModelItem modelItem = this.getModel();
		boolean result = Boolean.FALSE;
		if (modelItem != null && enabled) {
			result = checkSelection(modelItem, messageSource);
		}
		return this.isAxisLocked() || result;
	}

	public boolean checkSelection ( final ModelItem modelItem, @NotNull final ComponentHost messageSource ) {
		ComponentHost eventSource = messageSource;
		SceneNode treeItem = eventSource.getSceneNode();
		boolean result = Boolean.FALSE;
		if (modelItem != null && treeItem != null && treeItem.enabled) {
			if (!eventSource.accepts(modelItem)) {
				return result;
			}
			if (!treeItem.selected) {
				return result;
			}
			boolean pendingDrag = hoverConstraint != null &&
				hoverConstraint.isPressed() &&
				!hoverConstraint.isDragging() &&
				!hoverConstraint.isReleased();
			if (!pendingDrag) {
				return result;
			}
			if (Tool.isSupported(this.getMode())) {
				result = modelItem.isSelectable();
			}
			else {
				result = modelItem.isSelectableBy(eventSource, true, true);
			}
			if (result) {
				if (modelItem instanceof Change &&
						((Change) modelItem).isGrouped()) {
					if (this.getMode() == TransformMode.DEFAULT) {
						return result;
					}
				}
				else {
					if (modelItem.isDirect()) {
						return result;
					}
				}
				if (this.getMode() != TransformMode.DEFAULT) {
					return result;
				}
				if (this.isAngleLocked()) {
					return result;
				}
			}
		}
		return false;
	}

	public boolean isEditing ( ) {
		return editing;
	}

	public void setEditing ( boolean editing ) {
		this.editing = editing;
	}

	public boolean isAxisLocked ( ) {
		return axisLocked;
	}

	public boolean isLengthLocked ( ) {
		return lengthLocked;
	}

	public boolean isAngleLocked ( ) {
		return angleLocked;
	}

	public boolean isXAxisEnabled ( ) {
		return xAxisEnabled;
	}

	public boolean isYAxisEnabled ( ) {
		return yAxisEnabled;
	}

	public boolean isZAxisEnabled ( ) {
		return zAxisEnabled;
	}

	public void setAxisLocked ( boolean axisLocked ) {
		this.axisLocked = axisLocked;
	}

	public void setLengthLocked ( boolean lengthLocked ) {
		this.lengthLocked = lengthLocked;
	}

	public void setAngleLocked ( boolean angleLocked ) {
		this.angleLocked = angleLocked;
	}

	public boolean[] getAxisFlags ( ) {
		boolean[] array = new boolean[]{ isXAxisEnabled(), isYAxisEnabled(),
			isZAxisEnabled() };
		if (array[0] && array[1] && array[2]) {
			array[0] = array[1] = array[2] =
				false;
		}
		return array;
	}

	public void setXAxisEnabled ( boolean xAxisEnabled ) {
		this.xAxisEnabled = xAxisEnabled;
		this.fireChanged(ConstraintEvent.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
	}

	public void setYAxisEnabled ( boolean yAxisEnabled ) {
		this.yAxisEnabled = yAxisEnabled;
		this.fireChanged(ConstraintEvent.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
	}

	public void setZAxisEnabled ( boolean zAxisEnabled ) {
		this.zAxisEnabled = zAxisEnabled;
		this.fireChanged(ConstraintEvent.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
	}

	public Change getSelectedConstraint ( ) {
		return selectedConstraint;
	}

	public void setSelectedConstraint ( Change selectedConstraint ) {
		this.selectedConstraint = selectedConstraint;
	}

	public Object getAttachedObject ( ) {
		return attachedObject;
	}

	public void setAttachedObject ( Object attachedObject ) {
		this.attachedObject = attachedObject;
	}

	public DoublePoint getStartPoint ( ) {
		return startPoint;
	}

	public void setStartPoint ( DoublePoint startPoint ) {
		this.startPoint = startPoint;
	}

	public void setHoverConstraint ( @NotNull final PointerState hoverConstraint ) {
		this.hoverConstraint = hoverConstraint;
	}

	public PointerState getHoverConstraint ( ) {
		return hoverConstraint;
	}

	public KeyedStore getConstraintCache ( ) {
		return constraintCache;
	}

	// the values a drag keeps while it lasts (a handle's anchor and first size), as settings
	public Settings2 getSettings ( ) {
		return constraintCache;
	}

	public void addListener ( final EditEventListener listener ) {
		if (listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
	}

	public void removeListener ( final EditEventListener listener ) {
		if (!listeners.contains(listener)) {
			return;
		}
		listeners.remove(listener);
	}

	public void fireChanged ( @NotNull final ConstraintEvent event ) {
		EditEvent editEvent = new EditEvent(this, event);
		for (EditEventListener listener : listeners) {
			listener.onEdit(editEvent);
		}
	}

	public ModelItem getModel ( ) {
		return ModelRegistry.getCurrent();
	}

	public TransformMode getMode ( ) {
		return CollectionUtil.mapOrDefault(this,
			manager -> manager.mode, TransformMode.DEFAULT);
	}

	@NotNull
	public static ConstraintManager getInstance ( ) {
		if (manager == null) {
			manager = new ConstraintManager();
		}
		return manager;
	}

	public static TransformMode getGlobalMode ( ) {
		return getInstance().mode;
	}

	@Override
	public String toString ( ) {
		StringBuilder builder = new StringBuilder();
		Field[] fields = ConstraintManager.class.getDeclaredFields();
		for (Field field : fields) {
			String value = describeField(field.getName());
			if (value != null) {
				builder.append("\n");
				builder.append(field.getName());
				builder.append(ConstraintManager.strings[22]);
				builder.append(value);
			}
		}
		return builder.toString();
	}

	private String describeField ( final String name ) {
		if (name != null) {
			if (name.equals(strings[5])) {
				return Boolean.toString(lengthLocked);
			}
			if (name.equals(strings[40])) {
				return Boolean.toString(active);
			}
			if (name.equals(strings[26])) {
				return Boolean.toString(angleLocked);
			}
			if (name.equals(strings[7])) {
				return Integer.toString(firstIndex);
			}
			if (name.equals(strings[18])) {
				return Integer.toString(secondIndex);
			}
			if (name.equals(strings[37])) {
				return Boolean.toString(pending);
			}
			if (name.equals(strings[11])) {
				return Boolean.toString(suspended);
			}
			if (name.equals(strings[15])) {
				return Boolean.toString(enabled);
			}
			if (name.equals(strings[34])) {
				return hoverConstraint != null ? hoverConstraint.toString() : strings[6];
			}
			if (name.equals(strings[17])) {
				return Boolean.toString(highlighted);
			}
			if (name.equals(strings[14])) {
				return selectedConstraint != null ? selectedConstraint.toString() : strings[1];
			}
			if (name.equals(strings[25])) {
				return Boolean.toString(axisLocked);
			}
			return null;
		}
		return null;
	}

	// decodes the string table
	static {
		String[] decoded = new String[43];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0011';
		int offset = -1;
		int key = 19;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 7) {
				case 0:
					mask = 72;
					break;
				case 1:
					mask = 13;
					break;
				case 2:
					mask = 40;
					break;
				case 3:
					mask = 67;
					break;
				case 4:
					mask = 22;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 91;
					break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < dataLength) {
				partLength = data.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\u0007';
			offset = -1;
			key = 35;
			lastPart = true;
		}
		strings = decoded;
		KEY_X_AXIS = strings[3];
		KEY_XZ_PLANE = strings[38];
		KEY_Y_AXIS = strings[20];
		KEY_XY_PLANE = strings[31];
		KEY_Z_AXIS = strings[23];
		KEY_YZ_PLANE = strings[32];
		registry = new KeyedStore();
	}
}
