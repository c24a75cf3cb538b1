package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

import geometry.Point3;
import geometry.RgbColor;
import geometry.FloatVector4;

/**
 * 
 * Class for creating point cloud nodes.
 * 
 *
 */
public class PointCloudNode extends BranchGroup {

	/** Initial point size. */
	private static final float unitSize = 1F;

	/** Whether to enable antialias on points. */
	private static final boolean useAntialias = false;

	protected static final PointAttributes pickPointAttributes = new PointAttributes(unitSize, useAntialias);

	protected static final PointAttributes dimPointAttributes = new PointAttributes(unitSize, useAntialias);

	protected static final PointAttributes hoverPointAttributes = new PointAttributes(unitSize, useAntialias);

	/** Point attributes shared by all point cloud appearances. */
	protected static final PointAttributes sharedPointAttributes = new PointAttributes(unitSize, useAntialias);

	static {
		// point size and antialiasing are changed at runtime
		sharedPointAttributes.setCapability(PointAttributes.ALLOW_SIZE_WRITE);
		sharedPointAttributes.setCapability(PointAttributes.ALLOW_ANTIALIASING_WRITE);
	}

	/** 1/π at single precision. */
	protected static final double INV_PI = 0.31830987334251404;

	private static final String nameKey, typeKey;

	@NotImplemented
	@Deprecated
	public static final String legacyKeyA;

	@NotImplemented
	@Deprecated
	public static final String legacyKeyB;

	public static final String shapeKey;

	public static final String userDataKey;

	public static final String sizeKey;

	public static final String colorKey;

	/** Shader appearance populated by this node. */
	private ShaderAppearance appearance = PointCloudNode.createAppearance();

	/** Number of points in the point cloud. */
	private int pointCount = 0;

	/** Point data backing this node. */
	private Body pointData;

	/** Shape3D that holds the point cloud geometry. */
	private Shape3D shape;

	/** Currently pending task. */
	private ScheduledFuture<?> pendingTask;

	/** Whether the point cloud is visible. */
	private boolean visible;

	/** Shader attribute holders for various point cloud properties. */
	private ShaderAttributeHolder pointSizeProp, colorProp, opacityProp, sizeProp;

	/** Shader attribute holders for various point cloud properties. */
	private ShaderAttributeHolder fadeProp, thicknessProp, modeProp, scaleProp;

	/** Last known position of the point cloud. */
	private FloatVector4 lastPosition;

	/**
	 * Number of points in the current geometry.
	 * @return The point count.
	 */
	public int getPointCount() {
		return pointCount;
	}

	/**
	 * Set whether the point cloud is visible.
	 * 
	 * @param visible Whether the point cloud is visible.
	 */
	public void setVisible(final boolean visible) {
		this.visible = visible;

		PointCloudNode.shaderFactory.setParameter(appearance, PointCloudNode.lookupStrings[18], this.visible ? 1F : 0F);
	}

	/**
	 * Indicates if this node is visible. ({@link #setVisible(boolean)})
	 * @return If the node is being drawn
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Get the point data backing the point cloud.
	 * 
	 * @return The point data backing the point cloud.
	 */
	public Body getPointData() {
		return pointData;
	}

	/**
	 * Detach this node and cancel any pending task.
	 */
	@Override
	public void detach() {
		super.detach();

		if (pendingTask != null) {
			pendingTask.cancel(false);
		}
	}

	/**
	 * Create a new shader appearance.
	 * 
	 * @return The new shader appearance.
	 */
	private static ShaderAppearance createAppearance() {
		final ShaderAppearance result = PointCloudNode.shaderFactory.createShaderAppearance((Canvas3D) null);
		result.setPointAttributes(PointCloudNode.sharedPointAttributes);
		return result;
	}

	/**
	 * Create a new point cloud node.
	 */
	public PointCloudNode() {
		super();

		final boolean isDebugEnabled = Sampler.isEnabled();
		pointData = null;

		setPickable(false);
		setCapability(BranchGroup.ALLOW_DETACH);
		setUserData(PointCloudNode.lookupStrings[16]);

		// shader parameters
		pointSizeProp = PointCloudNode.shaderFactory.getParameter(appearance, PointCloudNode.lookupStrings[31],
				Float.class);
		colorProp = PointCloudNode.shaderFactory.getParameter(appearance, PointCloudNode.lookupStrings[11],
				Point3.class);
		opacityProp = PointCloudNode.shaderFactory.getParameter(appearance, PointCloudNode.lookupStrings[13],
				Float.class);
		sizeProp = PointCloudNode.shaderFactory.getParameter(appearance, PointCloudNode.lookupStrings[5],
				Float.class);
		fadeProp = PointCloudNode.shaderFactory.getParameter(appearance, PointCloudNode.lookupStrings[25],
				Float.class);
		thicknessProp = PointCloudNode.shaderFactory.getParameter(appearance, PointCloudNode.lookupStrings[0],
				Float.class);
		modeProp = PointCloudNode.shaderFactory.getParameter(appearance, PointCloudNode.lookupStrings[27],
				Integer.class);
		scaleProp = PointCloudNode.shaderFactory.getParameter(appearance, PointCloudNode.lookupStrings[2],
				Float.class);

		PointCloudNode.shaderFactory.setParameter(appearance, PointCloudNode.lookupStrings[19], 1F);
		PointCloudNode.shaderFactory.setParameter(appearance, PointCloudNode.lookupStrings[15], 1F);
		PointCloudNode.shaderFactory.setParameter(appearance, PointCloudNode.lookupStrings[28], 1F);

		// Create node; geometry and appearance are replaced later
		shape = new Shape3D();
		shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
		shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
		shape.setAppearance(appearance);

		this.addChild(shape);

		if (Registry2.getCurrent() != null) {
			Sampler.setEnabled(!isDebugEnabled);
		}
	}

	/**
	 * Apply the {@link RgbColor} to the node bounds.
	 * 
	 * @param payload The {@link RgbColor} to apply.
	 * @return {@code true} if the node bounds were modified, {@code false} otherwise.
	 */
	public boolean applyNodeBounds(final RgbColor payload) {
		final boolean isAboveBounds = PointCloudNode.isAboveBounds(payload, lastPosition);

		if ((payload == null) || isAboveBounds) {
			final FloatVector4 payloadVec = (payload == null) ? new FloatVector4()
					: new FloatVector4(payload.x, payload.y, payload.z, 0F);
			final float hasBounds = (payload == null) ? 0F : 1F;

			PointCloudNode.shaderFactory.setParameter(appearance, PointCloudNode.lookupStrings[10], hasBounds);
			PointCloudNode.shaderFactory.setParameter(appearance, PointCloudNode.lookupStrings[26], payloadVec);
		}

		return isAboveBounds;
	}

	/**
	 * Check if the payload is above the current node bounds.
	 * 
	 * @param payload  The payload to check.
	 * @param lastPosition The last position of the node.
	 * @return {@code true} if the payload is above the current node bounds, {@code false} otherwise.
	 */
	private static boolean isAboveBounds(final RgbColor payload, final FloatVector4 lastPosition) {
		if (payload == null) {
			return false;
		}

		final boolean isAboveBounds = (lastPosition == null) || (payload.getY() > lastPosition.getY());

		return isAboveBounds;
	}

	/**
	 * Create a new point cloud node.
	 * 
	 * @param instCloud Initial shape data, may be null.
	 * @param visible   Initial visibility flag.
	 */
	public PointCloudNode(final PointShapeData instCloud, final boolean visible) {
		this();
		setVisible(visible);

		this.pointData = new Body();

		if (instCloud != null) {
			this.pointData.setSource(instCloud.source);
		}

		applyShapeData(instCloud);

		setSelectable(false);
	}

	/**
	 * Apply the shape data to the shape.
	 * 
	 * @param cloudData The shape data to apply.
	 */
	public void applyShapeData(final PointShapeData cloudData) {
		String userData = null;

		if (cloudData != null) {
			userData = cloudData.getLabel();
		} else {
			userData = null;
		}

		if (cloudData != null) {
			pointCount = cloudData.pointCount;
		} else {
			pointCount = 0;
		}

		shape.setAppearance(appearance);

		Geometry geometry = null;

		if (cloudData != null) {
			geometry = cloudData.geometry;
		}

		if (geometry != null) {
			if (shape.getGeometry() != geometry) {
				this.shape.setGeometry(geometry);
			}

			this.shape.setUserData(userData);
		}
	}

	/**
	 * Create a new point cloud node with source data points.
	 * 
	 * @param points  The source data points.
	 * @param context Context passed on to point loading.
	 */
	public PointCloudNode(final List<Element3> points, final ClashContext context) {
		this();

		this.pointData = new Body();

		if (null == points || points.isEmpty()) {
			return;
		}

		points.forEach(p -> this.pointData.include(p.getX(), p.getY(), p.getZ()));

		loadPoints(points, context);
	}

	/**
	 * Load points into the point cloud.
	 * 
	 * @param points  The source data points.
	 * @param context Not used.
	 */
	private void loadPoints(final List<Element3> points, final ClashContext context) {
		if (CollectionUtils.isEmpty((Collection<?>) points)) {
			return;
		}

		final PointShapeData info = new PointShapeData(points.stream(), points.size(), new float[0], false, false,
				10);

		if (info.isValid()) {
			applyShapeData(info);
		}
	}

	/**
	 * Set the appearance of the shape.
	 * 
	 * @param appearancePrm The appearance of the shape.
	 */
	public void setShapeAppearance(final Appearance appearancePrm) {
		if (shape != null) {
			shape.setAppearance(appearancePrm);
		}
	}

	/**
	 * Apply the point size from the given settings, keeping the current antialiasing state.
	 * 
	 * @param payload The settings to apply.
	 */
	public static void applyPointSettings(final Application payload) {
		final boolean isAntialias = PointCloudNode.sharedPointAttributes.getPointAntialiasingEnable();

		PointCloudNode.setPointStyle(payload.getPointSize(), isAntialias);
	}

	/**
	 * Set the point style.
	 * 
	 * @param pointSize The point size.
	 * @param antialias Whether to use antialias.
	 */
	public static void setPointStyle(final float pointSize, final boolean antialias) {
		PointCloudNode.setPointSize(pointSize);
		PointCloudNode.setPointAntialias(antialias);
	}

	/**
	 * Set the point size.
	 * 
	 * @param cellSize The point size.
	 */
	public static void setPointSize(final float cellSize) {
		PointCloudNode.sharedPointAttributes.setPointSize(cellSize);
	}

	/**
	 * Set whether to use antialias.
	 * 
	 * @param enabled Whether to use antialias.
	 */
	public static void setPointAntialias(final boolean enabled) {
		PointCloudNode.sharedPointAttributes.setPointAntialiasingEnable(enabled);
	}

	/**
	 * Intentionally empty.
	 */
	public void noopUpdate(final float value, final boolean flag, final double amount, final RgbColor point,
			final PropertyBag properties) {
	}

	/**
	 * Check if antialias on points is enabled.
	 * 
	 * @return Whether to use antialias.
	 */
	public static boolean isPointAntialias() {
		return PointCloudNode.sharedPointAttributes.getPointAntialiasingEnable();
	}

	/**
	 * Get the shared point attributes.
	 * 
	 * @return The shared point attributes.
	 */
	public static PointAttributes getPointAttributes() {
		return PointCloudNode.sharedPointAttributes;
	}

	/**
	 * Set the style of the point cloud.
	 * 
	 * @param color     The color of the point cloud.
	 * @param cellSize  The size of the point cloud.
	 * @param opacity   The opacity of the point cloud.
	 * @param fade      The fade of the point cloud.
	 * @param thickness The thickness of the point cloud.
	 * @param mode      The mode of the point cloud.
	 */
	public void setStyle(final Point3 color, final float cellSize, final float opacity, final float fade,
			final float thickness, final int mode) {
		colorProp.setValueIfChanged(color);
		sizeProp.setValueIfChanged(cellSize);
		opacityProp.setValueIfChanged(opacity);
		fadeProp.setValueIfChanged(fade);
		thicknessProp.setValueIfChanged(thickness);
		modeProp.setValueIfChanged(mode);
	}

	/**
	 * Set the scale of the point cloud.
	 * 
	 * @param scale The scale of the point cloud.
	 */
	public void setScale(final double scale) {
		scaleProp.setValueIfChanged((float) scale);
	}

	/**
	 * Set the point size of the point cloud.
	 * 
	 * @param cellSize The point size of the point cloud.
	 */
	public void setPointSizeValue(final float cellSize) {
		if (pointSizeProp == null) {
			pointSizeProp = PointCloudNode.shaderFactory.getParameter(appearance,
					PointCloudNode.lookupStrings[9], Float.class);
		}

		pointSizeProp.setValueIfChanged(cellSize);
	}

	/**
	 * Apply the colour ramp to the point cloud.
	 * 
	 * @param enabled Whether the colour ramp is enabled.
	 * @param ramp    The colour ramp to apply.
	 */
	public void applyMaterial(final boolean enabled, final ColorRamp ramp) {
		final boolean isDarkMode = Sampler.isActive();

		if (enabled) {
			PointCloudNode.shaderFactory.setParameter(appearance, PointCloudNode.lookupStrings[14], 1F);
			PointCloudNode.shaderFactory.setParameter(appearance, PointCloudNode.lookupStrings[36], ramp.getPositions());
			PointCloudNode.shaderFactory.setParameter(appearance, PointCloudNode.lookupStrings[24], ramp.getColorStops());
			PointCloudNode.shaderFactory.setParameter(appearance, PointCloudNode.lookupStrings[23],
					AppearanceFactory.toShaderValue(ramp.blend()));
			PointCloudNode.shaderFactory.setParameter(appearance, PointCloudNode.lookupStrings[7], ramp.getStopCount());

			if (isDarkMode) {
				return;
			}
		}

		PointCloudNode.shaderFactory.setParameter(appearance, PointCloudNode.lookupStrings[21], 0F);
		PointCloudNode.shaderFactory.setParameter(appearance, PointCloudNode.lookupStrings[12], ColorRamp.SENTINEL_POSITIONS);
		PointCloudNode.shaderFactory.setParameter(appearance, PointCloudNode.lookupStrings[29], ColorRamp.SENTINEL_COLORS);
		PointCloudNode.shaderFactory.setParameter(appearance, PointCloudNode.lookupStrings[34],
				AppearanceFactory.DEFAULT_SHADER_VALUE);
		PointCloudNode.shaderFactory.setParameter(appearance, PointCloudNode.lookupStrings[6], 0);
	}

	/**
	 * Clear the appearance of the point cloud.
	 */
	public void clearAppearance() {
		PointCloudNode.shaderFactory.clear(appearance);
	}

	/**
	 * Set the highlight of the point cloud.
	 * 
	 * @param present The highlight state of the point cloud.
	 */
	public void setHighlight(final boolean present) {
		PointCloudNode.shaderFactory.setParameter(appearance, PointCloudNode.lookupStrings[35], present ? 1F : 0F);
	}

	/**
	 * Set whether the point cloud is selectable.
	 * 
	 * @param selectable Whether the point cloud is selectable.
	 */
	public void setSelectable(final boolean selectable) {
		PointCloudNode.shaderFactory.setParameter(appearance, PointCloudNode.lookupStrings[8], selectable);
	}

	/**
	 * Utility class for creating and loading shader appearances.
	 */
	private static AppearanceFactory shaderFactory;

	private static final String[] lookupStrings;

	static {
		final String[] database = new String[38];
		int count = 0;
		String encrypted = "";
		int encryptedLength = encrypted.length();
		int segmentLength = 22;
		int currentLocation = -1;
		int key = 41;
		boolean lastPart = false;

		// Two packed blocks of length-prefixed entries, each XOR-encoded with its own key
		while (true) {
			currentLocation++;
			final char[] characters = encrypted.substring(currentLocation, currentLocation + segmentLength)
					.toCharArray();
			int index = 0;

			do {
				final int mask;

				switch (index % 7) {
				case 0:
					mask = 60;
					break;

				case 1:
					mask = 82;
					break;

				case 2:
					mask = 62;
					break;

				case 3:
					mask = 10;
					break;

				case 4:
					mask = 99;
					break;

				case 5:
					mask = 80;
					break;

				default:
					mask = 7;
					break;
				}

				characters[index] = (char) (characters[index] ^ (key ^ mask));
				index++;
			} while (index < characters.length);

			database[count++] = new String(characters).intern();
			currentLocation += segmentLength;

			if (currentLocation < encryptedLength) {
				segmentLength = encrypted.charAt(currentLocation);
				continue;
			}

			if (lastPart) {
				break;
			}

			lastPart = true;
			encrypted = "";
			encryptedLength = encrypted.length();
			segmentLength = 19;
			currentLocation = -1;
			key = 120;
		}

		lookupStrings = database;
		userDataKey = PointCloudNode.lookupStrings[37];
		typeKey = PointCloudNode.lookupStrings[17];
		legacyKeyB = PointCloudNode.lookupStrings[1];
		shapeKey = PointCloudNode.lookupStrings[3];
		colorKey = PointCloudNode.lookupStrings[30];
		sizeKey = PointCloudNode.lookupStrings[20];
		legacyKeyA = PointCloudNode.lookupStrings[4];
		nameKey = PointCloudNode.lookupStrings[32];

		final Consumer<Application> pointSetter = PointCloudNode::applyPointSettings;

		Application.subscribe(pointSetter,
				new TextLabel(PointCloudNode.lookupStrings[22]));

		// initialise shader-factory
		PointCloudNode.shaderFactory = AppearanceFactory
				.load(PointCloudNode.lookupStrings[33]);
	}
}
