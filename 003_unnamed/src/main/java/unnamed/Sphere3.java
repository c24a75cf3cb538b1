package unnamed;

import app.IsolatedFilter;
import app.IsolationMode;

import geom.ComplexCoordinate;
import geom.DataBundle;
import geom.Direction3f;
import geom.Point3;
import geom.Point32;
import geom.Point33;
import geom.Transform;
import geom.Vector3;
import geom.Vector5;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple3f;

public class Sphere3 extends ShapeBase3 {
	public static final int TYPE_ID = 3408;

	public Sphere3() {
		super();
	}
	@Override
	public int getTypeId()  {
		return 3408;
	}
	private static final String HELD_KEY;
	private static final String MODE_EDIT;
	private String mode;

	@Deprecated
	public static final String TAG_KEY;
	@Deprecated
	public static final String CREATED_KEY;
	@Deprecated
	public static final String NAME_KEY;
	@Deprecated
	public static final String LABEL_KEY;
	@Deprecated
	public static final String OPTIONS_KEY;
	@Deprecated
	public static final String UNIT_KEY;
	private static final int DEFAULT_STEP = 2;
	private static final int GRID_SIZE = 32;
	private static final String SHAPE_KEY;
	private static final int FLAGS_PRIMARY = 2112;
	private static final int FLAGS_SECONDARY = 2048;

	protected AWTEventListener toolkitListener;
	Map<CachedSceneNode, CachedSceneNode> constraintMap = new HashMap<>();

	protected SolverSession editor;

	private SphereEditListener editorListener;

	/** Placement stage. */
	private int state = 0;

	@Override
	public Stream<PropertyKey> getPropertyKeys() {
		return Stream.concat(super.getPropertyKeys(), Stream.of(MeasureKey.values()));
	}
	@Override
	public Map<PropertyKey, String> getPropertyNames() {
		final Map<PropertyKey, String> map = super.getPropertyNames();
		map.put(PropertyKey.AREA, Messages.format(strings[46], new Object[0]));
		map.put(MeasureKey.AREA, Messages.format(strings[42], new Object[0]));
		map.put(MeasureKey.VOLUME, Messages.format(strings[13], new Object[0]));
		return map;
	}
	@Override
	public Map<PropertyKey, String> getPropertyUnits() {
		final Map<PropertyKey, String> map = super.getPropertyUnits();
		removeProperties(map, new PropertyKey[]{PropertyKey.AREA, MeasureKey.VOLUME});
		appendProperty(MeasureKey.VOLUME, map);
		return map;
	}

	@Override
	public int getState() {
		return state;
	}
	/** Fired when the sphere changes size. */
	private void onSizeChanged(final double fraction) {
		markChanged();
		fire(ChangeType.APPEARANCE_MODIFIED, true);
	}
	/** Builds the shape item from the given source, or updates the existing one. */
	private void updateFromSource(final OrientedBoxShape g) {

		if (g != null && g.isValid()) {

			final Plane plane = g.getPlane();
			final double dx = g.getWidth(false);
			final double dy = g.getHeight(false);
			final double dh = g.getDepth(false);

			if (SolverSession.DEBUG) {
				DebugSink.INSTANCE.log(strings[7] + dx + strings[45] + dy + strings[22] + dh);
			}

			/*
			 * Copy the source plane with its normal flipped.
			 */
			final Plane copy = new Plane();
			copy.setOrigin(plane.getCenter());
			final Direction3f axisX = plane.getAxis();
			final Direction3f axisNegZ = plane.getNormal();

			axisNegZ.negate();
			copy.setFrame(axisX, axisNegZ, false, false);

			final Item3 ds;
			if (lookup(SHAPE_KEY) instanceof Item3) {
				ds = (Item3) lookup(SHAPE_KEY);
			} else {
				ds = OrientedBoxShape.create(copy, getContext(), dx, dy, dh, "", getLayer(), false, false, getOffsetX(), getOffsetY(), getOffsetZ());
				ds.initialize();
				store(SHAPE_KEY, ds, false);
			}

			if (ds instanceof OrientedBoxShape) {
				final OrientedBoxShape field = (OrientedBoxShape) ds;
				field.setRange(copy, -0.5 * dx, -0.5 * dy, -0.5 * dh, 0.5 * dx, 0.5 * dy, 0.5 * dh);
			} else {
				Log.LOGGER.debug(strings[49]);
			}

			ds.updateBounds();
			ds.markChanged();
			fire(ChangeType.STRUCTURE_MODIFIED, true);
		}
	}
	public Sphere3(final EventBus eventBus, final AppContext4 context) {
		super(eventBus, context);
	}
	@Override
	public boolean isValid() {
		return locked && radius != 0.0f;
	}
	@Override
	public void updateBounds() {

		updateFromSource(getSource());

		boundsMin = new BoundingBox();
		boundsMax = new BoundingBox();

		if (radius == 0) {
			radius = (float) PlaneFitOptions.MIN_RADIUS;
		}

		maxBound = 1.1f * getScale() * radius;

		if (!isValid()) {
			return;
		}

		boundsMin.addCoords(-radius, -radius, -radius);
		boundsMin.addCoords(radius, radius, radius);

		final Point33 c = getCenter();
		final double x = c.x;
		final double y = c.y;
		final double z = c.z;
		final float r = getRadius(false);

		boundsMax.addCoords(x - r, y - r, z - r);
		boundsMax.addCoords(x + r, y + r, z + r);

		if (boundsMax.isEmpty()) {
			maxBound = 1.1f * getScale() * (float) Math.min(boundsMin.getWidth(), Math.max(boundsMin.getHeight(), boundsMin.getDepth()));
		}
		notifyChanged();
	}
	@Override
	@Deprecated
	public boolean applyProperties(final String s) {
		if (s == null || "".equals(s)) {
			return true;
		}
		boolean valid = true;
		final Settings2 map = ShapeFactory.load(s);
		if (map != null) {
			for (Map.Entry<Object, Object> entry : map.entrySet()) {
				final String k = (String) entry.getKey();
				final String v = (String) entry.getValue();
				final String lower = k.toLowerCase();
				if (lower.equals(strings[52])) {
					radius = Float.parseFloat(v);
				} else if (lower.equals(strings[5])) {
					final String[] p = v.split(" ");
					final float x1 = -Float.parseFloat(p[0].trim());
					final float y1 = Float.parseFloat(p[2].trim());
					final float z1 = Float.parseFloat(p[1].trim());
					setPosition(x1, y1, z1);
				} else if (lower.equals(strings[30])) {
					mode = v;
				} else {
					valid = false;
				}
			}
			markChanged();
			updateBounds();
		}
		return valid;
	}

	@Override
	public ItemState getPropertyAccess(final PropertyKey key, final Object value) {
		final MeasureKey property = key.as(MeasureKey.class);
		if (property == null) {
			return super.getPropertyAccess(key, value);
		}
		final ItemState access = isValidOrReadOnly() ? ItemState.READ_ONLY : ItemState.ENABLED;

		switch (property) {
		case AREA:
			return ItemState.READ_ONLY;
		case VOLUME:
			return access;
		default:
			Log.LOGGER.error(strings[0] + getClass().getSimpleName() + strings[40] + key + "");
		}
		return ItemState.READ_ONLY;
	}
	@Override
	public Object getPropertyValue(final PropertyKey key) {
		final MeasureKey property = key.as(MeasureKey.class);
		if (property == null) {
			return super.getPropertyValue(key);
		}
		final boolean normalized = false;
		switch (property) {
		case AREA:
			final double area = getArea(normalized);
			return new Length<>(AreaUnit.PIVOT, area);
		case VOLUME:
			final double volume = getVolumeValue(normalized);
			return new Length<>(VolumeUnit.PIVOT, volume);
		default:
			Log.LOGGER.error(strings[0] + getClass().getSimpleName() + strings[10] + key + "");
		}
		return null;
	}
	@Override
	public boolean setPropertyValue(final PropertyKey key, final Object value, final boolean flag) {
		final MeasureKey property = key.as(MeasureKey.class);
		if (property == null) {
			return super.setPropertyValue(key, value, flag);
		}
		final Object before = getPropertyValue(key);
		switch (property) {
		case AREA:
			return false;
		case VOLUME:
			if (value instanceof Length) {
				final Length length = (Length) value;
				if (length.isKind(UnitKind.VOLUME)) {
					final double v = length.to(VolumeUnit.METRE3).doubleValue();
					/* Radius of a sphere with volume v: (v / (4/3 pi))^(1/3) */
					final double ar = Math.pow(v / 4.1887902047863905, 1.0 / 3.0);
					setRadius(ar, flag);
					updateProperty(key, before, true, flag, flag);
					return true;
				}
				return false;
			}
			return false;
		default:
			Log.LOGGER.error(strings[28] + getClass().getSimpleName() + strings[32] + key + "");
		}
		return false;
	}
	@Override
	public void setRadius(double r, final boolean local) {
		if (r < 0.0) {
			r = -r;
		}
		if (r < PlaneFitOptions.MIN_RADIUS / 2.0) {
			r = PlaneFitOptions.MIN_RADIUS / 2.0;
		}
		final Length area = new Length<>(AreaUnit.METRE2, getArea(false));
		final Length volume = new Length<>(VolumeUnit.METRE3, getVolumeValue(false));
		super.setRadius(r, local);
		setProperty(MeasureKey.AREA, area);
		setProperty(MeasureKey.VOLUME, volume);
	}
	public double getArea(boolean scaled) {
		if (!isValid()) {
			return 0.0;
		}
		double area = getSurfaceArea();
		if (scaled) {
			area /= (double) (getScale() * getScale());
		}
		return area;
	}
	public double getSurfaceArea() {
		if (!isValid()) {
			return -1.0;
		}
		final double r2 = getRadius(false);
		return 4.0 * Math.PI * r2 * r2;
	}

	public double getVolumeValue(boolean scaled) {
		if (!isValid()) {
			return 0.0;
		}
		final double volume = getVolume();
		return volume / (getScale() * getScale() * getScale());
	}


	@Override
	public double getVolume() {
		if (!isValid()) {
			return -1.0;
		}
		final double r2 = getRadius(false);
		return 4.0 * Math.PI * r2 * r2 * r2 / 3.0;
	}

	// the handle's one vertex a ray from the eye may pick: its centre
	public List<Point32> findVertices(final Point32 eye) {
		final List<Point32> vertices = new ArrayList<>();
		final Point33 c = getCenter();
		if (c != null) {
			vertices.add(new Point32(c.x, c.y, c.z));
		}
		return vertices;
	}

	public boolean setCenter(final Point32 center) {
		if (center == null) {
			return false;
		}
		final Point33 c = getCenter();
		moveTo(center);
		setProperty(CenterKey.CENTER, c);
		return true;
	}
	@Override
	public void placeVertex(final ConstraintManager constraints, final AppearanceProvider options, final Point32 worldPos, final Vector3 inputRay, final Locator pointLocator, final boolean grid) {
		Point32 localPos = ProjectSet.toLocal(new Point32(worldPos), getContext());

		Log.LOGGER.debug(strings[48]);

		if (state == 0) {
			setCenter(localPos);
			state += 1;
			return;
		}
		if (state == 1) {
			final Point32 screen = options.project(worldPos);
			placeAt(options, (int) screen.x, (int) screen.y);
			state += 1;
			markChanged();
		}
	}
	@Override
	public void handlePlacement(final ConstraintManager constraints, final AppearanceProvider options, final Point32 worldPos, final int stage, final Locator pointLocator, final boolean grid) {
		if (stage == -1 || stage >= getState() || worldPos == null) {
			return;
		}
		final Point32 local = ProjectSet.toLocal(new Point32(worldPos), getContext());
		boolean modified = false;

		if (stage == 0) {
			setCenter(local);
			modified = true;
		}
		if (stage == 1) {
			final Point32 screen = options.project(worldPos);
			placeAt(options, (int) screen.x, (int) screen.y);
			modified = true;
		}
		if (modified) {
			markChanged();
			if (MODE_EDIT.equals(mode) && isValid()) {
				startEditing(false);
			}
		}
	}
	final void startEditing(final boolean live) {

		final PointCloudDocument document = getContext().getDocument();

		if ((document != null ? document.getRoot() : null) != null && isValid()) {

			final Config config = Services.getInstance().get(Config.class);

			if (editor == null) {
				editor = new SolverSession();

				Consumer<Double> onStep = (d) -> onSizeChanged(d.doubleValue());
				Consumer<OrientedBoxShape> onReset = (g) -> updateFromSource(g);

				editorListener = new SphereEditListener(this, onStep, onReset);
				ConstraintManager.getInstance().addListener(editorListener);


				editor.addListener(editorListener);



				ConstraintManager.getInstance().setYAxisEnabled(true);
				ConstraintManager.getInstance().setXAxisEnabled(true);

				if (EventBus.getBus() != null) {
					EventBus.getBus().post(ViewEvent.EDIT_CONSTRAINTS_CHANGED, null);
				}
				toolkitListener = new CanvasEventListener(this, config);
				/* Mouse, mouse motion and mouse wheel events */
				Toolkit.getDefaultToolkit().addAWTEventListener(toolkitListener, 131120L);
			}
			System.out.println(strings[17]);
			editor.solve(
					new geometry.DoublePoint3(new Point32(getCenter())),
					getRadius(false),
					SolverSession.stepFor(getRadius(false)),
					PlaneFitOptions.DEFAULT_SPACING,
					AppContext3.getProject(),
					config,
					ConstraintManager.getInstance().getAxisFlags(),
					constraintMap,
					live);
		}
	}
	@Override
	public void onNotify(final Object source, final Account property) {
		stopEditing();
	}
	@Override
	public boolean onClose() {
		stopEditing();
		return super.onClose();
	}
	private void stopEditing() {
		if (MODE_EDIT.equals(mode)) {

			if (EventBus.getBus() != null) {
				EventBus.getBus().post(ViewEvent.RELEASE_EDIT_CONSTRAINTS, null);
			}

			CachedSceneNode.invalidateMap(constraintMap);

			if (editor != null) {
				ConstraintManager.getInstance().removeListener(editorListener);
				editor.dispose();
				Toolkit.getDefaultToolkit().removeAWTEventListener(toolkitListener);
				editorListener = null;
			}
		}
	}
	@Override
	public Point33 getHandlePosition(final int index, final boolean localOnly) {
		if (!isValid()) {
			return null;
		}
		if (index == 0) {
			return localOnly ? new Point33() : getCenter();
		} else if (index == 1) {
			return null;
		}
		return getCornerPosition(index - 2, localOnly);
	}
	private Point33 getCornerPosition(final int index, final boolean localOnly) {

		final DataBundle m = getMatrix();
		final float r = radius;

		final Point33 p = new Point33();

		if (index == 0) {
			p.set(-r, -r, -r);
		}
		if (index == 1) {
			p.set(r, -r, -r);
		}
		if (index == 2) {
			p.set(r, r, -r);
		}
		if (index == 3) {
			p.set(-r, r, -r);
		}
		if (index == 4) {
			p.set(-r, -r, r);
		}
		if (index == 5) {
			p.set(r, -r, r);
		}
		if (index == 6) {
			p.set(r, r, r);
		}
		if (index == 7) {
			p.set(-r, r, r);
		}

		if (!localOnly && m != null) {
			m.transform(p);
		}
		return p;
	}
	private List<Point33> getFacePoints(final int index, final boolean localOnly) {

		final DataBundle m = getMatrix();
		final float r = radius;

		int sign = 1;
		if (index == 0) {
			sign = -1;
		}

		new Point33();

		final List<Point33> list = new ArrayList<>();

		final Point33 p1 = new Point33(-r, -r, sign * r);
		if (!localOnly && m != null) {
			m.transform(p1);
		}
		list.add(p1);

		final Point33 p2 = new Point33(r, -r, sign * r);
		if (!localOnly && m != null) {
			m.transform(p2);
		}
		list.add(p2);

		final Point33 p3 = new Point33(r, r, sign * r);
		if (!localOnly && m != null) {
			m.transform(p3);
		}
		list.add(p3);

		final Point33 p4 = new Point33(-r, r, sign * r);
		if (!localOnly && m != null) {
			m.transform(p4);
		}
		list.add(p4);

		return list;
	}
	@Override
	public float getLengthValue() {
		return getRadius(true);
	}
	@Override
	public Object getSelectionItems() {
		List lines = new ArrayList<>();
		if (!MODE_EDIT.equals(mode)) {
			lines.addAll(GeometryBuilder.loadGeometry(strings[54]));
		}
		return lines;
	}
	@Override
	public BranchGroup createBranchGroup(final AppearanceProvider options) {
		if (options == null) {
			return null;
		}
		Object obj = lookup(SHAPE_KEY);
		if (!(obj instanceof Item3)) {
			return null;
		}
		final Item3 g = (Item3) obj;
		final DataBundle mx = g.getWorldTransform();
		final DataBundle m0 = MatrixUtil.copy(getWorldTransform());
		final DataBundle m = MatrixUtil.multiply(new DataBundle[]{m0, mx});
		final BranchGroup n = new BranchGroup();
		final TransformGroup p = TransformFactory.create(m, false);

		p.setUserData(this);

		n.addChild(p);
		obj = g.getGeometry();

		if (obj != null) {
			final Shape3D q = new Shape3D();
			GeometryBuilder.attach(q, obj);
			q.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
			q.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
			q.setUserData(this);
			q.setPickable(isPickable());
			q.setAppearance(buildAppearance(options));
			p.addChild(q);
		}
		return n;
	}
	@Override
	public void paintOverlay(final AppearanceProvider options, final Graphics2D g) {

		final Services factory = Services.getInstance();

		final boolean hovered = isHovered(options.getView(), false, true);

		final Color background = AppearanceProvider.resolveColor(HandleState.SELECTED_VERTEX, "", getColor(), null, options);

		final Color foreground = Color.DARK_GRAY;

		final Color background2 = AppearanceProvider.resolveColor(HandleState.UNSELECTED, "", getColor(), null, options);

		final ConstraintManager cm = ConstraintManager.getInstance();

		final AppContext4 c = getContext();

		if (isRenderable() && isValid()) {

			if (MODE_EDIT.equals(mode)) {
				final Point2D mouse = options.getView().getMousePosition();
				final Object item = lookup(SHAPE_KEY);

				if (item instanceof Item3) {
					if (mouse != null) {
						final ComplexCoordinate mp = (ComplexCoordinate) options.getCursorPoint(null);

						final Vector5 eye = (Vector5) options.getDirection((int) mouse.getX(), (int) mouse.getY(), null);
						Point32 endPoint = VectorMath.unproject(mp, eye);

						final Point32 cp = ProjectSet.toWorld(new Point32(getCenter()), getContext());


						final float[] dashPattern = { 5.0f };
						final Color color = Color.ORANGE;
						final BasicStroke stroke = new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f,
								dashPattern, 0.0f);

						IconLoader2.drawLine(cp.x, cp.y, cp.z, endPoint.x, endPoint.y, endPoint.z, false, false, 0.0, false,
								true, color, color, null, stroke, null, null, options, g);



						if (editor != null && editor.isRunning() && editorListener != null) {
							final double angle = editor.angleFor(editorListener.getValue()) * 2.0 * Math.PI;
							IconLoader2.draw(mouse, 20.0, angle, Color.GREEN, options, g);
						}
					}
				}
			} else {

				Color cs = foreground;

				Color fg = Color.WHITE;

				if (hovered) {
					fg = getColor();
					cs = background;
				}

				/* Handle drawing */
				if (!cm.enabled) {
					for (int i = 0; i < 2; i++) {
						for (int j = 0; j < 4; j++) {
							final Point32 cp = ProjectSet.toWorld(new Point32(getCornerPosition(4 * i + j, false)), c);
							if (4 * i + j + 2 != getHeldIndex()) {
								IconLoader2.drawMarker(cp, 6, options, g, fg, cs, true, true, AppearanceFactory.mediumAlpha);
							} else {
								IconLoader2.drawMarker(cp, 12, options, g, fg, cs, true, true, AppearanceFactory.lightAlpha);
							}
						}
					}
				}
				final Point32 cp = ProjectSet.toWorld(new Point32(getCenter()), c);

				IconLoader2.drawMarker(cp, 3, options, g, foreground, background2, true, true, AppearanceFactory.mediumAlpha);

				if (getHeldIndex() > 1) {
					String label = null;
					label = Painter.label(cp, label, factory.get(Config.class));
					label = strings[4] + label + strings[35];

					final String d = CollectionUtils.format((double) (2.0f * getRadius(false)), 3, 0);
					final String ls = label + strings[21] + d;

					IconLoader2.drawLabel(cp, ls, true, true, null, null, 0, 0, 5, null, options, g, true);
				}
			}
		}

		if (showOverlay) {
			drawDetails(options, g);
		}
		drawSelection(options, g);
	}
	/** Load properties from list. */
	@Override
	public void loadProperties(final List<String> list, final Account property) {
		setMatrix(MatrixUtil.identity());
		boolean isNull = false;

		for (String s : list) {

			String v = "";

			final String[] tokens = s.split(strings[34]);
			String key = tokens[0];

			if (tokens.length == 2) {
				v = tokens[1];
			}
			if (key.equals(strings[6])) {
				radius = Float.parseFloat(v.trim());
			} else if (key.equals(strings[33])) {
				isNull = "".equals(v.trim());
			} else if (key.equals(strings[56])) {
				moveTo(ModelWriter.parse(v, isNull ? null : property.find(referenceKey)));
			}
		}
		updateBounds();
		refresh(true);
	}
	@Override
	public List<String> saveProperties() {
		List<String> list = new ArrayList<>();
		list.add(strings[36]);
		final float r1 = getRadius(false);
		list.add(strings[8] + r1);
		Point33 p1 = getCenter();
		if (p1 == null) {
			p1 = new Point33();
		}
		final String s1 = ModelWriter.format(p1);
		list.add(strings[31] + s1);
		return list;
	}
	@Override
	public void createShapeItem() {
		super.createShapeItem();
		final Object item = lookup(SHAPE_KEY);
		if (item instanceof Item3) {
			final Item3 surface = (Item3) item;
			remove(strings[38], false);
			remove(SHAPE_KEY, false);
			surface.setCreated(new Date());
			surface.setName(surface.getTitle(), false);
			surface.setTag(SHAPE_KEY, false);



			final EventBus eb = getEventBus();
			if (eb != null) {
				surface.setValue(eb.getSceneId());
			}
			surface.setLayer(getLayer(), false);

			if (getContext() != null && getDocumentOrNull() != null) {
				surface.setSource(getDocumentOrNull().getSource(true), null, getOffsetX(), getOffsetY(),
						getOffsetZ(), false);
			}
			surface.setOptions(getOptions());
			surface.setVisible(getVisible(), false);

			if (getSourceValue() != null) {
				surface.setAttach(getSourceValue(), true, false);
			}
			Item4 root = getDocument();
			if (root == null) {
				root = getDocumentOrNull().getItem4();
			}
			surface.initialize();
			surface.markChanged();

			root.getHistory().getEditor().fire(ChangeType.ITEM_ADDED, root.getHistory(), false, surface);


			Services.getInstance().register(surface);
			if (eb != null) {
				eb.post(ViewEvent.CREATE_ITEM, surface);
			}
			if (eb != null) {
				eb.register(this);
			}
		}
	}
	@Override
	public boolean canEdit() {
		return strings[12].equals(mode) && isValid() ? false : true;
	}
	@Override
	public boolean isNotLocked(final ConstraintManager axes, final AppearanceProvider options) {
		return !locked;
	}
	@Override
	public boolean handleInput(final String input, final ConstraintManager constraints, final AppearanceProvider options, final MouseEvent2 screen, final int localX, final int localY, final Point32 worldPos, final boolean grid, final Locator pointLocator) {
		boolean handled = false;

		if (dragState == 2) {
			handled = true;
			if (MODE_EDIT.equals(mode) && isValid()) {
				startEditing(false);
			}
		}
		return handled;
	}
	@Override
	public boolean handleMousePress(final ConstraintManager constraints, final AppearanceProvider options, final MouseEvent2 screen, final int localX, final int localY, final Point32 worldPos, final boolean grid, final Locator pointLocator) {
		boolean handled = true;

		final int x = screen.x;
		final int y = screen.y;

		final Vector3 ray = new Vector3(options.getDirection(x, y, null));
		options.getDirection(localX, localY, null);

		placeVertex(constraints, options, worldPos, ray, pointLocator, false);

		updateBounds();
		return handled;
	}
	@Override
	public boolean handleMouseDrag(final ConstraintManager constraints, final AppearanceProvider options, final MouseEvent2 screen, final int localX, final int localY, final Point32 worldPos, final boolean grid, final Locator pointLocator) {
		boolean handled = false;

		if (getState() <= 1) {
			return false;
		}
		placeAt(options, screen.x, screen.y);
		handled = true;

		updateBounds();

		markChanged();

		if (MODE_EDIT.equals(mode) && isValid()) {
			startEditing(false);
		}

		return handled;
	}
	/** Finishes dragging of the held handle. */
	@Override
	public boolean handleMouseRelease(final ConstraintManager constraints, final AppearanceProvider options, final MouseEvent2 screen, final int localX, final int localY, final Point32 worldPos, final boolean grid, final Locator pointLocator) {
		boolean handled = false;
		if (getHeldIndex() == -1) {
			return handled;
		} else if (getHeldIndex() == 1) {
			return false;
		} else if (getHeldIndex() == 0 && worldPos != null) {
			final Point32 p = ProjectSet.toLocal(new Point32(worldPos), getContext());
			moveTo(p);
			handled = true;
			updateBounds();
			return handled;
		}
		handled = dragHandle(constraints, options, screen, localX, localY, getHeldIndex() >= 2 ? getHeldIndex() - 2 : 0);
		return handled;
	}
	/**
	 * Handle dragging of corner handles.
	 */
	private boolean dragHandle(final ConstraintManager constraints, final AppearanceProvider options, final MouseEvent2 screen, final int localX, final int localY, final int handleIndex) {
		final Settings2 p = constraints != null ? constraints.getSettings() : null;
		if (p == null) {
			return false;
		}
		final AppContext4 c = getContext();

		Point32 cornerAnchor = (Point32) p.get(strings[9]);

		float originalDimension = p.getFloat(strings[1], 0.0f);

		if (cornerAnchor == null) {
			cornerAnchor = new Point32(getCornerPosition(handleIndex, false));
			p.put(strings[47], cornerAnchor);
			originalDimension = getRadius(true);
			p.put(strings[37], Float.valueOf(originalDimension));
		}
		final Point32 gp = new Point32(getCenter());
		final double ratio = ShapeFactory.computeGrab(screen.x, screen.y, localX, localY, options, cornerAnchor, gp,
				c);
		if (ratio > 0.0) {
			setRadius(ratio * originalDimension, false);
			updateProperty(PropertyKey.RADIUS, Float.valueOf(originalDimension), true, false, false);
			return true;
		}
		return false;
	}
	/**
	 * Update the radius from view coordinates.
	 */
	private boolean placeAt(final AppearanceProvider options, final int screenX, final int screenY) {

		final AppContext4 c = getContext();

		final Point32 vp = new Point32();
		final Point32 pn = new Point32();
		final Vector3 gn = new Vector3();
		final Vector3 cn = new Vector3();

		final ViewCanvas.Picker view = options.getPicker(c);
		view.pick(screenX, screenY, 0, 0, c, vp, pn, gn, cn);

		final Vector3 r = new Vector3();
		final Vector3 up = new Vector3();

		options.computeRay(r, new Point32(), up, c);

		final Point32 p1 = new Point32(getCenter());

		final Point32 p2 = VectorMath.intersectRay(p1, r, vp, gn);

		if (p2 != null) {
			final double oldLength = getRadius(true);
			setRadius(VectorMath.distanceBetween((ComplexCoordinate) p1, (ComplexCoordinate) p2), false);
			updateProperty(PropertyKey.RADIUS, Double.valueOf(oldLength), true, false, false);
			return true;
		}
		return false;
	}
	@Override
	public boolean contains(final double x, final double y, final double z) {
		if (!isValid()) {
			return false;
		}
		final Point33 center = getCenter();
		return SphereModel.containsPoint(center.x, center.y, center.z, getRadius(false), x, y, z);
	}
	@Override
	public double distanceTo(final double x, final double y, final double z) {
		if (!isValid()) {
			return Double.MAX_VALUE;
		}
		final DataBundle m = getInverseTransform();

		final double dx = MatrixUtil.transformX(x, y, z, 1.0, m);
		final double dy = MatrixUtil.transformY(x, y, z, 1.0, m);
		final double dh = MatrixUtil.transformZ(x, y, z, 1.0, m);
		final double dist = VectorMath.distance(dx, dy, dh, 0.0, 0.0, 0.0);
		return getScale() * (dist - radius);
	}
	@Override
	public Context intersect(final Point32 origin, final Vector3 direction) {
		if (!isValid()) {
			return null;
		}
		final Pixel pixel = SphereModel.intersectRay(origin, direction, getOriginPoint(), getRadius(false));
		if (pixel == null) {
			return null;
		}
		final Context hit = new Context();
		hit.setPoint((float) pixel.getX(), (float) pixel.getY(), (float) pixel.getZ(), getColor() != null ? getColor().getRGB() : 0);
		return hit;
	}
	@Override
	public boolean intersects(final BoundingBox box) {
		if (!isValid()) {
			return false;
		}
		final Point33 c = getCenter();
		return SphereModel.intersectsBox(box, c.getX(), c.getY(), c.getZ(), getRadius(false));
	}
	@Override
	public Containment classify(final BoundingBox box) {
		if (!isValid()) {
			return Containment.EXCLUDED;
		}
		final Point33 c = getCenter();
		return SphereModel.classifyBox(c.getX(), c.getY(), c.getZ(), getRadius(false), box);
	}
	@Override
	public boolean isClosedShape() {
		return true;
	}
	@Override
	public String getTypeName() {
		return strings[26];
	}
	@Override
	public List<String> describe(final Transform scale, final String label, final String artifact) {
		final List<String> l = new ArrayList<>();
		final String d = ReportFiles.formatScaled(2.0f * getRadius(false), scale);
		final String r = ReportFiles.formatScaled(getRadius(false), scale);
		final String name = "" + CollectionUtil.nonNull(CollectionUtil.isEmpty(getName()) ? CollectionUtil.isEmpty(artifact) ? "" : artifact : getName());
		l.add(strings[2] + label + " " + name);
		if (!CollectionUtil.isEmpty(getOptions())) {
			final String layer = ReportFiles.stripNewlines(getOptions());
			l.add(strings[39] + layer + "");
		}
		l.add(strings[14]);
		String cent = formatPoint(getCenter(), scale, null);
		l.add(strings[15] + cent);
		l.add(strings[23] + d);
		l.add(strings[50] + r);
		l.add(strings[3]);
		String n = formatPoint(getCenter(), scale, null);
		l.add(strings[20] + n);
		l.add(strings[53]);
		l.add(strings[29] + d);
		l.add(strings[55] + r);
		l.add(strings[43]);
		return l;
	}
	@Override
	public int getHandleCount() {
		return 9;
	}
	@Override
	public int pickHandle(final int x, final int y, final AppearanceProvider options, final Point32 worldPos, final double tolerance) {
		if (!isValid()) {
			return -1;
		}
		double min = Double.POSITIVE_INFINITY;
		int best = -1;

		Pair<Integer, Double> r = ShapePicker.pickCorner(x, y, getFacePoints(0, false), null, options, tolerance);

		if (r != null && r.getValue().doubleValue() < min) {
			min = r.getValue().doubleValue();
			best = r.getKey().intValue() + 2;
		}
		r = ShapePicker.pickCorner(x, y, getFacePoints(1, false), null, options, tolerance);
		if (r != null && r.getValue().doubleValue() < min) {
			min = r.getValue().doubleValue();
			best = r.getKey().intValue() + 4 + 2;
		}
		return best;
	}

	@Override
	public MeshData createMesh() {
		final int density = 3;
		final MeshData mesh = buildMesh(density);
		return mesh;
	}
	public MeshData buildMesh(final int density) {
		final MeshData mesh = MeshFactory.create(density, radius);
		mesh.setTransform(new Transform(getMatrix()));
		return mesh;
	}


	@Override
	public MeshData createMeshForSettings(final boolean optimize, final boolean previewMode, final double simplifyFraction, final int targetMaxFaces, final double minFaceAreaFactor, final boolean useOversample, final boolean allowSmoothedSlope) {
		// The settings are ignored; the default sphere mesh is returned.
		return createMesh();
	}
	@Override
	public boolean isResizable() {
		return true;
	}
	@Override
	public boolean hasInterior() {
		return false;
	}
	@Override
	public boolean supportsRotation() {
		return true;
	}
	@Override
	public boolean supportsScaling() {
		return true;
	}
	@Override
	public AbstractModel buildClipGeometry(final List<Catalog> catalogs, final List<SceneItem> surfaces, final boolean useAstra, final int component) {
		final Sphere3 sphereNode = new Sphere3(null, getContext());
		Point33 center = getCenter();
		double r = getRadius(false);
		final double b = PlaneFitOptions.RADIUS_OFFSET;
		sphereNode.setLocation(center);
		sphereNode.setRadius(r + b, false);
		sphereNode.initialize();
		final List<SceneItem> l = new ArrayList<>();
		l.add(new IsolatedFilter(sphereNode));
		final List<SceneItem> surf = new ArrayList<>();
		if (surfaces != null) {
			surf.addAll(surfaces);
		}
		final Sphere3 s2 = new Sphere3(null, getContext());
		double rr = Math.max(PlaneFitOptions.MIN_RADIUS, r - PlaneFitOptions.RADIUS_OFFSET);
		s2.setLocation(center);
		s2.setRadius(rr, false);
		s2.initialize();
		surf.add(new IsolatedFilter(s2, IsolationMode.EXCLUDE));
		final double[] bounds = SphereModel.computeSamples(center.x, center.y, center.z, r);
		final AbstractModel solid = new SphereFitModel();
		solid.setValues(bounds);
		final double tolerance = SphereModel.computeStep(r);
		solid.computeAll(catalogs, l, surf, useAstra, component, tolerance);
		return solid;
	}

	public Item3 createSurfaceAt(final double dist) {
		final double out = dist * getScale();
		final Sphere3 surf = new Sphere3(null, getContext());
		surf.resize(radius + out, true);
		surf.setMatrix(getMatrix());
		surf.initialize();
		return surf;
	}




	@Override
	public boolean isPlanar() {
		return false;
	}
	@Override
	public void scatterPoints(@NotNull final PointWriter settings, @Nullable final ProgressPanel progress, final double scale) {
		if (!isValid()) {
			return;
		}

		final double radius = settings.getScale();
		final double halfDepth = settings.getJitter();
		final Random rng = settings.getRandom();
		final double surfaceArea = this.getSurfaceArea();

		int nPoints = (int) (surfaceArea / (radius * radius));
		if (nPoints == 0) {
			return;
		}

		double inc = scale / nPoints;
		double num = (progress != null) ? progress.getProgress() : 0.0F;
		int pct = (int) (100.0 * num);

		final double r = getRadius(false);
		final Point32 origin = getOriginPoint();
		final Point32 p1 = new Point32();

		for (int i = 0; i < nPoints; i++) {

			/* Random position in spherical coordinates */
			double theta = rng.nextDouble() * 2.0 * Math.PI;
			double phi = (rng.nextDouble() - 0.5) * Math.PI;
			double r2 = r + (rng.nextDouble() - 0.5) * halfDepth;
			Point3 p2 = new Point3(theta, phi);

			/* Convert spherical position to cartesian position. */
			MatrixUtil.sphericalToVector(p2, p1);

			Direction3f dir = new Direction3f(p1);
			dir.normalize();
			double x = origin.x + r2 * dir.x;
			double y = origin.y + r2 * dir.y;
			double h = origin.z + r2 * dir.z;

			final ContextNode node = new ContextNode();
			int argb = this.getColor() != null ? this.getColor().getRGB() : 0;
			node.setPoint((float) x, (float) y, (float) h, argb);
			node.setNormal(NormalMapCodec.encodeDirection(dir.x, dir.y, dir.z, 10));
			settings.addPoint(node);

			if (progress != null) {
				num += inc;
				if ((int) (100.0 * num) > pct) {
					pct = (int) (100.0 * num);
					ProgressPanel.setProgress(progress, num);
				}
			}
		}
	}

	@Override
	public int getFlagsPrimaryAlt() {
		return FLAGS_PRIMARY;
	}

	@Override
	public int getFlagsSecondaryAlt() {
		return FLAGS_SECONDARY;
	}

	@Override
	public int getFlagsPrimaryAlt2() {
		return FLAGS_PRIMARY;
	}

	@Override
	public int getFlagsSecondaryAlt2() {
		return FLAGS_SECONDARY;
	}

	private static final String[] strings;
	/* Decodes the string table. */
	static {
		final String[] decoded = new String[57];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\n';
		int position = -1;
		int key = 112;
		boolean lastBlob = false;
		while (true) {
			position++;
			final char[] chars = blob.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 12;
					break;
				case 1:
					mask = 125;
					break;
				case 2:
					mask = 4;
					break;
				case 3:
					mask = 41;
					break;
				case 4:
					mask = 69;
					break;
				case 5:
					mask = 14;
					break;
				default:
					mask = 1;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < blobLength) {
				chunkLength = blob.charAt(position);
				continue;
			}
			if (lastBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			chunkLength = '\u000b';
			position = -1;
			key = 55;
			lastBlob = true;
		}
		strings = decoded;
		LABEL_KEY = strings[27];
		MODE_EDIT = strings[25];
		HELD_KEY = strings[16];
		OPTIONS_KEY = strings[41];
		TAG_KEY = strings[18];
		SHAPE_KEY = strings[11];
		UNIT_KEY = strings[51];
		CREATED_KEY = strings[19];
		NAME_KEY = strings[24];
	}
}
