/*
 * Shows one location entry as a navigable panoramic point-of-view inside a 3D canvas, keeps a
 * back/forward history of visited entries, and builds a matching view-cone overlay for a 2D map
 * view. A change of location starts in setLocator, showLocation or moveHistory: showLocation
 * resolves the entry and its channel, builds a GlobalFlags renderer through the entry and applies
 * it with a new LocatedValue. setLocation then takes an entity and a renderer, moves the
 * locatorRef reference from the old entry to the new one, records history and updates the minimap,
 * patch and listeners. Static openPanels and activePanel let other code find a current panel.
 * loadFromXml and writeToXml store the view.
 */
package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Direction;
import geometry.FloatPoint3;
import geometry.ModelNode;
import geometry.Point2;
import geometry.RgbColor;
import geometry.Scratch;
import geometry.ScreenPoint;

import annotations.Bindable;
import annotations.NotNull;
import annotations.Nullable;

import app.image.ResourceFilter;

import app.filters.PatchManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.java3d.utils.geometry.Stripifier;
import org.jogamp.java3d.utils.geometry.Triangulator;
import org.jogamp.vecmath.Tuple3d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Panel zur Darstellung von Panoramen.
 *
 * @see ComponentHost
 */
public class PovPanel extends ComponentHost<AppContext4> implements ActionListener, MenuProvider2
{
	/**
	 * Period handed to Scheduler.schedule in requestRepaint, with RENDER_DELAY_NANOS as the
	 * initial delay.
	 */
	private static final int REPAINT_PERIOD_MS = 1000;
	/**
	 * Length of the fade-in that setLocation creates when a fade is passed in.
	 */
	private static final int FADE_IN_MS = 200;
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned at the end of the static block from the string table; getDisplayName falls back to
	 * PANEL_NAME when labelText is empty, and buildVisualGroup compares the style property with
	 * the same slot as DOUBLE_CONE_STYLE.
	 */
	public static final String PANEL_NAME;
	public static final String PANEL_ID;
	public static final String DOUBLE_CONE_STYLE;

	/**
	 * Token passed to acquire and release on location entries and to isGuardedBy in
	 * matchesLocator, so every reference this panel takes or drops on an entry goes through this
	 * one object.
	 */
	ResourceFilter<FileEntry> locatorRef = ResourceFilter.weakRef(this);
	/**
	 * Each constructed panel appends itself in the constructor; findCurrent falls back to this
	 * list when no panel is active, and getOpenPanels copies it.
	 */
	private static final ArrayList<PovPanel> openPanels = new ArrayList<>();

	/**
	 * 150,000,000 ns, i.e. 150 ms, passed to Scheduler.schedule as the delay before the repaint
	 * task runs.
	 */
	private static final long RENDER_DELAY_NANOS = 150000000L;
	/**
	 * Set by showLocation, mouseReleased and setOpen(true) when empty; setOpen(false) and onClose
	 * clear it only when it points at the panel being closed.
	 */
	private static PovPanel activePanel;

	protected UrlImagePanel compass = null;

	/**
	 * historyIndex points at the current entry; entries before it form getBackHistory and entries
	 * after it form getForwardHistory. With an empty list the index stays 0 and
	 * getCurrentHistoryItem returns null.
	 */
	private final List<LocatedValue> history = new ArrayList<>();
	private int historyIndex = 0;
	private ViewLocation viewContext = null;
	/**
	 * Assigned only in setLocation and cleared in clearLocation; showLocation builds a renderer of
	 * its own but does not store it in this field, so many methods check it for null.
	 */
	private GlobalFlags renderer = null;
	/**
	 * Read by isActionEnabled to disable one action while the panorama is shown; the setter also
	 * refreshes the canvas and asks for a repaint.
	 */
	private boolean panoramaShown = true;
	private boolean locked = false;
	/**
	 * Default of 135.0, replaced in the constructor by the value from the application properties.
	 */
	private double angle = 135.0;
	private String labelText = "";

	private FileEntry location;
	protected boolean mirrored;
	private int pendingCount = 0;
	/**
	 * Set to onRender in the constructor before anything can call requestRepaint, which schedules
	 * this task.
	 */
	private Runnable repaintTask;

	/**
	 * True only while requestRepaint is inside its Scheduler call.
	 */
	private boolean scheduled;

	private boolean busy;
	/**
	 * Filled by the static block; the indexed entries serve as property keys, log texts, XML
	 * element names and resource names throughout the class.
	 */
	private static final String[] strings;

	/**
	 * Delegates to the entry's isGuardedBy with this panel's locatorRef, the same token used by
	 * acquire and release.
	 */
	public boolean matchesLocator(FileEntry context)
	{
		return context.isGuardedBy(locatorRef);
	}

	/**
	 * Picks the active panel first, then the first open panel in creation order, then the first
	 * panel ever created, and null when none exist; e.g. panels [P1 closed, P2 open] with no
	 * active panel yields P2.
	 */
	public static PovPanel findCurrent()
	{
		if (activePanel != null) return activePanel;

		for (PovPanel panel : openPanels) if (panel.isOpen()) return panel;

		if (openPanels.size() > 0) return openPanels.get(0);

		return null;
	}

	public List<LocatedValue> getHistory()
	{
		return history;
	}

	public int getHistoryIndex()
	{
		return historyIndex;
	}

	/**
	 * Appends only when the caller's lastIndex still equals historyIndex and next differs from
	 * last, so a call with a stale index does nothing. Forward entries after lastIndex are dropped
	 * first and next becomes current. Example: [A,B,C] at index 1, push D: C is removed,
	 * historyIndex becomes 2 and the list is [A,B,D].
	 */
	public void pushHistory(int lastIndex, LocatedValue last, LocatedValue next)
	{
		if (historyIndex == lastIndex && !next.matches(last))
		{
			while (history.size() > (lastIndex + 1) && history.size() > 0)
			{
				history.remove(history.size() - 1);
			}

			historyIndex = history.size();
			history.add(next);
		}
	}

	/**
	 * Makes entity's locator and context4 current and notifies everything that depends on them;
	 * context4 must not be null, as it is dereferenced below even when the new locator is null.
	 */
	@Override
	public void setLocation(LocatedValue entity, ArtifactType desiredChannel, GlobalFlags context4, FadeAnimation fade)
	{
		final FileEntry newLocation = entity.locator();

		if (fade != null)
		{
			// Built for this panel but not stored; the fade passed in is then started.
			new FadeAnimation(this, FadeMode.FADE_IN, FADE_IN_MS, true);

			fade.start();
		}

		final FileEntry oldLocation = location;

		// The references on the old entry and on its parent entry are released only when the
		// location actually changes to a different object.
		if (oldLocation != null && oldLocation != newLocation)
		{
			oldLocation.release(locatorRef);

			final FileEntry linked = oldLocation.getParentEntry();

			if (linked != null)
			{
				linked.release(locatorRef);
			}
		}

		if (newLocation != null)
		{
			newLocation.acquire(locatorRef);

			showLocation(newLocation, entity.holder(), entity.fov());

			getCanvas().getRenderHost().attach(context4);

			locateOnMap(newLocation.getInput());

			// The current history item is read before location is replaced, and the present index
			// is passed as lastIndex, so pushHistory truncates forward entries and appends entity
			// unless it matches that item.
			final LocatedValue current = getCurrentHistoryItem();

			pushHistory(historyIndex, current, entity);
		}

		location = newLocation;
		renderer = context4;

		// Runs even when newLocation is null, passing null together with the label, lock state and
		// desired channel.
		viewContext.update(newLocation, getLabel(), isLocked(), desiredChannel);

		refreshRenderer();

		updateCursor();

		refreshPatch();

		// Local sync sees old and new entries before the other application contexts are notified
		// below.
		onLocatorChanged(oldLocation, newLocation);

		getRenderState().imageChanged = true;

		setImageLoaded(true);

		setFullyRendered(context4.isComplete());

		fireEvent(EventType2.EVT_TYPE_IMAGE_OK);

		// Every AppContext4 instance gets the change with this panel as source, followed by the
		// after-change command.
		AppContext4.forEachInstance((Consumer<AppContext4>) appContext ->
		{
			appContext.locatorChanged(this, oldLocation, newLocation);
			appContext.fireEvent(CommandType.AFTER_CHANGE_LOCATOR_IN_CURRENT_WINDOW, this);
		});

		canvas.setBusy(false);

		requestRepaint();
	}

	/**
	 * Returns false without an application, without a target, when the size setting is not above
	 * zero, or when the map viewer is missing or closed; otherwise returns app.locate's result.
	 * The negated <= also lets a NaN size through.
	 */
	public boolean locateOnMap(@Nullable LocationTarget target)
	{
		if (app == null) return false;

		final ScenePane mapViewer = app.getMapViewer();

		if (target != null && !(DisplaySSettings.getInstance().getSizeValue() <= 0.0F) && mapViewer != null && mapViewer.isOpen())
		{
			return app.locate(target, false, false);
		}

		return false;
	}

	/**
	 * Returns null and logs the index when it is outside the list, e.g. index 0 on an empty
	 * history or -1 after removeLocator dropped the first entry.
	 */
	@Nullable
	private LocatedValue getCurrentHistoryItem()
	{
		if (history.size() > historyIndex && historyIndex >= 0)
		{
			return history.get(historyIndex);
		}

		Log.logger.warn(strings[30], historyIndex);

		return null;
	}

	public boolean remapHistory(CoordFormatter formatter)
	{
		final List<LocatedValue> items = new ArrayList<>();

		int snapshotIndex;
		synchronized (history)
		{
			items.addAll(history);
			snapshotIndex = historyIndex;
		}

		final List<LocatedValue> updated = new ArrayList<>();

		int updatedIndex = snapshotIndex;

		if (formatter != null)
		{
			int index = 0;

			for (LocatedValue entity : items)
			{
				final FileEntry locator = entity.locator();

				// Entries with a source are looked up by the source's name, others by their own
				// name.
				FileEntry field = entity.locator().getSource();
				if (field == null)
				{
					field = locator;
				}

				final boolean isAlt = locator.isPanoramic();
				final FileEntry byId = field != null ? formatter.findById(field.getName()) : null;

				// A key match wins; the id match is used only when no entry has the key.
				FileEntry mapped = formatter.findByKey(locator.getKey());

				if (mapped == null && byId != null)
				{
					mapped = byId;

					// A match found only by id is swapped for its counterpart when the original
					// entry was panoramic.
					if (isAlt)
					{
						mapped = mapped.getCounterpart();
					}
				}

				if (mapped != null)
				{
					updated.add(new LocatedValue(this, mapped, entity.fov(), entity.type()));
				}
				else if (updatedIndex > 0 && index <= snapshotIndex)
				{
					--updatedIndex;
				}

				++index;
			}
		}
		else
		{
			// With no formatter the updated list stays empty, so the block below clears history
			// and returns false.
			updatedIndex = 0;
		}

		synchronized (history)
		{
			history.clear();

			// The rebuilt list is kept only when it is non-empty, historyIndex still equals the
			// adjusted index and that index is inside the list; in every other case history stays
			// cleared and false is returned.
			if (updated.isEmpty() || historyIndex != updatedIndex || updatedIndex >= updated.size())
			{
				return false;
			}

			history.addAll(updated);

			return true;
		}
	}

	/**
	 * False only for an attached panel that is not frozen.
	 */
	public boolean isLoadable()
	{
		if (isAttached() && !isFrozen())
		{
			return false;
		}

		return true;
	}

	@Override
	@Bindable
	public String getKind()
	{
		return ViewMode2.POV.name();
	}

	/**
	 * True only when the base check passes and the locator is present, not panoramic, and has a
	 * campaign that resolves; panoramic locators and a missing locator report false, and a missing
	 * campaign is also logged.
	 */
	@Override
	public boolean hasValidLocation()
	{
		if (!super.hasValidLocation()) return false;

		if (getLocator() != null && !getLocator().isPanoramic())
		{
			final Handle2 ds = getLocator().getCampaign();

			if (ds == null)
			{
				Log.logger.error(strings[22]);
				return false;
			}

			if (ds.resolve(true) != null) return true;

			return false;
		}

		return false;
	}

	/**
	 * Another POV panel is accepted but never this panel itself; a top view is accepted only when
	 * it is a ScenePane whose candidate is linked to this panel's locator on the current event
	 * bus.
	 */
	@Override
	public boolean accepts(@Nullable ComponentHost source)
	{
		if (source == null) return false;

		switch (source.getViewMode())
		{
			case POV:
				return source != this;
			case TOP_VIEW:
				return matchesCandidate(source instanceof ScenePane<?> map ? map.getCandidate() : null);
			case VIEW3D:
				return false;
			default:
				return false;
		}
	}

	private boolean matchesCandidate(@Nullable Candidate candidate)
	{
		if (candidate == null) return false;
		final FileEntry locator = getLocator();
		if (locator == null) return false;
		return EventBus.current().isLinked(candidate, locator);
	}

	/**
	 * Only map viewers get an overlay; any other source gets null.
	 */
	@Override
	public BranchGroup buildBranchGroup(ComponentHost source, BranchGroup branchGroup)
	{
		if (source instanceof ScenePane mapViewer)
		{
			return buildVisualGroup(mapViewer, branchGroup);
		}

		return null;
	}

	/**
	 * Builds a cursor marker only for a non-panoramic location with the indicator enabled and
	 * visible, while the application is selecting or measuring and the pick cursor is valid.
	 * ALLOW_DETACH lets the returned group be removed from a live Java 3D scene later.
	 */
	public BranchGroup buildSelectionGroup()
	{
		final Cursor3D cursor3D = app.getCursor3D();

		if (location != null && indicatorEnabled && isIndicatorVisible() && !location.isPanoramic() && (app.isSelecting() || app.isMeasuring()))
		{
			final DoublePoint3 position = pickState.cursor.getPosition();

			if (pickState.cursor.isValid())
			{
				final BranchGroup branchGroup = cursor3D.createMarker(getColor(), getCanvas().getMarkerScale(null), position);
				branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
				return branchGroup;
			}
		}

		return null;
	}

	/**
	 * Builds this panel's view cone for a map viewer: one cone along the viewing axis, or with the
	 * double-cone style two cones for the upper and lower edges of the view joined by end
	 * triangles. Any failed precondition returns null, so the caller adds nothing.
	 */
	public BranchGroup buildVisualGroup(ScenePane mapViewer, BranchGroup visualGroup)
	{
		if (isVisible() && getLocator() != null && !isCollapsed())
		{
			final Settings filter = mapViewer.getDisplaySettings();

			if (filter == null) return null;

			// Nothing is drawn when the map's filter neither shows the item nor draws it as
			// wireframe.
			if (!filter.isVisible() && !filter.isWireframe()) return null;

			FileEntry locator = getLocator();

			// Falls Feld, dann den aktiven Punkt des Feldes benutzen

			if (locator.getSource() != null)
			{
				locator = locator.getSource();
			}

			LocationTarget target = locator.getInput();

			// Sicherstellen, dass das POV-Feld auch für die angezeigte 2D-Ansicht gehört

			if (!accepts(mapViewer)) return null;

			// Cone length defaults to 25.0 when the property is absent; a filter radius other than
			// -1.0 overrides it.
			double distance = app.getProperties().getDouble(strings[42], 25.0);

			if (filter.getRadius() != -1.0F)
			{
				// Wert wurde im Filterdialog angepasst.

				distance = filter.getRadius();
			}

			if (target == null && locator.getSource() != null)
			{
				target = locator.getSource().getInput();
			}

			if (target == null) return null;

			final ElementGroup group = target.getGroup();

			// Selected takes priority over hovered when both flags are set.
			HandleState state = HandleState.UNSELECTED;

			if (group.isSelected())
			{
				state = HandleState.SELECTED;
			}
			else if (group.isHovered()) state = HandleState.HOVERED;

			final Scratch axis = VectorMath.upAxis();

			// Breite und Höhe der Zeichenfläche

			final int width = getCanvas().getWidth();
			final int height = getCanvas().getHeight();

			// The aspect ratio width/height divides the half-height below, so a zero-sized canvas
			// would yield an infinite or undefined value.
			if (width == 0 || height == 0) return null;

			final BranchGroup group2 = new BranchGroup();
			group2.setCapability(BranchGroup.ALLOW_DETACH);

			DoubleVector3 cameraDirection = new DoubleVector3();
			DoublePoint3 cameraPosition = new DoublePoint3();
			DoubleVector3 upVector = new DoubleVector3();

			getCanvas().getCamera(cameraDirection, cameraPosition, upVector, null);

			// Projektion
			final double fov = getCanvas().getFieldOfView();

			// Vertikaler Versatz der Kegelachsen in der gewählten Entfernung
			final double halfHeight = distance * Math.sin((float) (0.5 * fov)) / ((double) width / height);

			// halfHeight above is distance·sin(fov/2) over the aspect ratio; e.g. distance 25, fov
			// 1.0 and an 800×400 canvas give 25·0.479≈11.99, divided by 2 ≈ 5.99. The side vector
			// is the cross product of up and viewing direction.
			final DoubleVector3 side = VectorMath.crossVectors(upVector, cameraDirection);

			final Projection projection = new Projection();

			// The apex sits at the camera position raised by 100 units along y, and the
			// orientation comes from the side and up vectors.
			projection.setPosition((Tuple3d) new DoublePoint3(cameraPosition.x, cameraPosition.y + 100.0, cameraPosition.z));
			projection.setOrientation(side, upVector, false, false);

			final DoubleMatrix4 matrix4 = projection.getMatrix();

			final TransformGroup transformGroup = new TransformGroup();
			transformGroup.setTransform(new Transform3D(matrix4));

			// Both groups carry this panel as user data and the outer one is pickable, so a pick
			// on the overlay can lead back to this panel.
			transformGroup.setUserData(this);

			group2.setPickable(true);
			group2.setUserData(this);

			group2.addChild(transformGroup);

			final Color color = getColor();
			// The first appearance is used for the filled surfaces, the second for the outline
			// shapes.
			final Appearance appearance = AppearanceProvider.createAppearance(state, strings[0], "", false, null, color, mapViewer.getCanvas(), true);
			final Appearance appearance2 = AppearanceProvider.createAppearance(state, "", "", false, null, color, mapViewer.getCanvas(), false);

			final String style = app.getProperties().getString(strings[5], strings[70]);

			if (style.equals(strings[50]))
			{
				// Zwei Kegel für den oberen und unteren Rand des Sichtfeldes

				final DoubleVector3 upperAxis = new DoubleVector3(0.0, halfHeight, distance);
				upperAxis.normalize();
				final DoubleVector3 upperNormal = VectorMath.cross(axis, upperAxis);

				final DoubleVector3 lowerAxis = new DoubleVector3(0.0, -halfHeight, distance);
				lowerAxis.normalize();
				final DoubleVector3 lowerNormal = VectorMath.cross(axis, lowerAxis);

				// Each arc has 180 samples on a cone with half-angle fov/2 and radius distance; if
				// either arc cannot be built the whole overlay is dropped.
				final FloatPoint3[] upper = ShapeOutlines.sampleArc(new FloatPoint3(), true, new Scratch(upperAxis), new Scratch(upperNormal), (float) (0.5 * fov), (float) distance, 180);

				final FloatPoint3[] lower = ShapeOutlines.sampleArc(new FloatPoint3(), true, new Scratch(lowerAxis), new Scratch(lowerNormal), (float) (0.5 * fov), (float) distance, 180);

				if (lower == null || upper == null) return null;

				final Shape3D upperFill = new Shape3D();

				// Java 3D's Triangulator turns the polygon into triangles, NormalGenerator adds
				// normals for lighting, and Stripifier packs the result into triangle strips.
				final GeometryInfo upperInfo = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
				upperInfo.setCoordinates(upper);
				upperInfo.setStripCounts(new int[] { upper.length });
				new Triangulator().triangulate(upperInfo);
				new NormalGenerator().generateNormals(upperInfo);
				new Stripifier().stripify(upperInfo);

				upperFill.addGeometry(upperInfo.getGeometryArray());
				upperFill.setAppearance(appearance);

				final Shape3D upperOutline = new Shape3D(ShapeOutlines.createOutline(upper, true, new RgbColor(color), 0.0F));
				upperOutline.setAppearance(appearance2);

				final Shape3D lowerFill = new Shape3D();

				final GeometryInfo lowerInfo = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
				lowerInfo.setCoordinates(lower);
				lowerInfo.setStripCounts(new int[] { lower.length });
				new Triangulator().triangulate(lowerInfo);
				new NormalGenerator().generateNormals(lowerInfo);
				new Stripifier().stripify(lowerInfo);

				lowerFill.addGeometry(lowerInfo.getGeometryArray());
				lowerFill.setAppearance(appearance);

				final Shape3D lowerOutline = new Shape3D(ShapeOutlines.createOutline(lower, true, new RgbColor(color), 0.0F));
				lowerOutline.setAppearance(appearance2);

				final Shape3D startFill = new Shape3D();
				final GeometryInfo startInfo = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
				// The start triangle joins the last upper point with the first lower and first
				// upper points; the end triangle uses the last two upper points and the
				// second-to-last lower point, so each arc needs at least two points.
				final FloatPoint3[] startTriangle = new FloatPoint3[] { upper[upper.length - 1], lower[0], upper[0] };
				startInfo.setCoordinates(startTriangle);
				startInfo.setStripCounts(new int[] { startTriangle.length });
				startFill.addGeometry(startInfo.getGeometryArray());
				startFill.setAppearance(appearance);

				final Shape3D startOutline = new Shape3D(ShapeOutlines.createOutline(startTriangle, true, new RgbColor(color), 0.0F));
				startOutline.setAppearance(appearance2);

				final Shape3D endFill = new Shape3D();
				final GeometryInfo endInfo = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
				final FloatPoint3[] endTriangle = new FloatPoint3[] { upper[upper.length - 1], upper[upper.length - 2], lower[lower.length - 2] };
				endInfo.setCoordinates(endTriangle);
				endInfo.setStripCounts(new int[] { endTriangle.length });
				endFill.addGeometry(endInfo.getGeometryArray());
				endFill.setAppearance(appearance);

				final Shape3D endOutline = new Shape3D(ShapeOutlines.createOutline(endTriangle, true, new RgbColor(color), 0.0F));
				endOutline.setAppearance(appearance2);

				transformGroup.addChild(upperFill);
				transformGroup.addChild(upperOutline);

				transformGroup.addChild(lowerFill);
				transformGroup.addChild(lowerOutline);

				transformGroup.addChild(startFill);
				transformGroup.addChild(startOutline);

				transformGroup.addChild(endFill);
				transformGroup.addChild(endOutline);

				return group2;
			}

			// Default style: a single cone along +z, with no offset for the upper and lower edges.
			final DoubleVector3 coneAxis = new DoubleVector3(0.0, 0.0, distance);
			coneAxis.normalize();

			final DoubleVector3 coneNormal = VectorMath.cross(axis, coneAxis);

			final FloatPoint3[] arc = ShapeOutlines.sampleArc(new FloatPoint3(), true, new Scratch(coneAxis), new Scratch(coneNormal), (float) (0.5 * fov), (float) distance, 180);

			if (arc == null) return null;

			final Shape3D shape3D = new Shape3D();

			final GeometryInfo geometryInfo = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
			geometryInfo.setCoordinates(arc);
			geometryInfo.setStripCounts(new int[] { arc.length });
			new Triangulator().triangulate(geometryInfo);
			new NormalGenerator().generateNormals(geometryInfo);
			new Stripifier().stripify(geometryInfo);

			shape3D.addGeometry(geometryInfo.getGeometryArray());
			shape3D.setAppearance(appearance);

			new Shape3D(ShapeOutlines.createOutline(arc, true, new RgbColor(color), 0.0F)).setAppearance(appearance2);

			transformGroup.addChild(shape3D);

			return group2;
		}

		return null;
	}

	/**
	 * Does nothing while no renderer is set.
	 */
	public void refreshRenderer()
	{
		if (renderer == null) return;

		renderer.refresh();
	}

	public boolean isPanoramaShown()
	{
		return panoramaShown;
	}

	public void setPanoramaShown(boolean state)
	{
		panoramaShown = state;

		getCanvas().refresh();

		requestRepaint();
	}

	public GlobalFlags getRenderer()
	{
		return renderer;
	}

	/**
	 * Falls back to the global default when no renderer exists.
	 */
	public boolean isRendering()
	{
		if (renderer != null) return renderer.isSeamless();

		return GlobalFlags.defaultSeamless;
	}

	/**
	 * Navigation is switched to the opposite of the rendering state, and this happens even when no
	 * renderer exists.
	 */
	public void setRenderingEnabled(boolean state)
	{
		final GlobalFlags current = renderer;

		if (current != null)
		{
			current.setSeamless(state);
		}

		getInteraction().navigation.enabled = !state;
	}

	public ShaderAttributeValue getShaderAttribute(String name)
	{
		return null;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void setLocked(boolean state)
	{
		locked = state;
	}

	public double getAngle()
	{
		return angle;
	}

	public void setMirrored(boolean state)
	{
		mirrored = state;
	}

	public boolean isMirrored()
	{
		return mirrored;
	}

	@Override
	public String getLabel()
	{
		return labelText;
	}

	/**
	 * An empty label shows PANEL_NAME instead.
	 */
	public String getDisplayName()
	{
		return labelText.isEmpty() ? PANEL_NAME : labelText;
	}

	/**
	 * Switches the display channel: a null channel is logged and ignored, an unchanged channel is
	 * skipped unless loadAlways is set, and the channel is stored before the doNotLoad and
	 * frozen-gray exits. Otherwise the current location is shown again with the present field of
	 * view and a forced reload.
	 */
	@Override
	protected void setChannel(ArtifactType channel, boolean loadAlways, boolean doNotLoad)
	{
		if (channel == null)
		{
			Log.logger.error(strings[45]);
			return;
		}

		if (!loadAlways && getChannel() != null && getChannel().equals(channel))
		{
			return;
		}

		currentChannel = channel;

		if (doNotLoad)
		{
			return;
		}

		if (isFrozen() && channel.getColorMode() == ColorMode.GRAY)
		{
			return;
		}

		synchronized (this)
		{
			if (renderer != null)
			{
				// Readiness mirrors the renderer's seamless flag and is written under the panel
				// lock that showLocation also holds.
				renderStatus.ready = renderer.isSeamless();
			}
		}

		// True when there is no location or the location lacks the resolved channel's tag; it is
		// passed as showLocation's fadeOut argument, and a null location makes showLocation clear
		// the view.
		final boolean zoom = location == null || !location.hasTag(channel.resolve(false), false);

		showLocation(location, null, null, zoom, getCanvas().getFieldOfView(), channel, true);
	}

	/**
	 * Runs only when patching is enabled and the locator has an image; that image is cleared
	 * first, so an early return below leaves the locator without it. The locator must be set, as
	 * it is dereferenced before any check.
	 */
	private void refreshPatch()
	{
		if (PatchManager.isEnabled() && getLocator().hasImage())
		{
			getLocator().setImage((BufferedImage) null, false);

			final PatchManager patchManager = PatchManager.getInstance();

			if (!patchManager.isReady())
			{
				return;
			}

			final AppContext6 project = AppContext5.lookup(location, AppContext6.class);

			if (project == null)
			{
				Log.logger.error(strings[27]);
				return;
			}

			final LevelSettings modelProject = project.getLevelSettings();

			if (modelProject == null)
			{
				Log.logger.error(strings[68]);
				return;
			}

			// The patch flag holds only when external output is enabled in the current context and
			// the level settings are locked.
			patchManager.apply(this, ((Boolean) AppContext2.queryCurrent(AppContext2::isExternalOutputEnabled, false)) && modelProject.isLocked());
		}
	}

	/**
	 * Logs only in debug mode.
	 */
	public void warnZoomChanged(double zoom)
	{
		if (!AppContext4.debugMode) return;

		Log.logger.warn(strings[10]);
	}

	/**
	 * Builds the panel in a fixed order: repaint task, compass icon, canvas options from the
	 * application properties, the view location and selection, render modes, minimap, then
	 * registration in openPanels and the render listener.
	 */
	public PovPanel(FileEntry locator, AppContext4 appContext, boolean primarySlave, boolean main)
	{
		super(appContext, main, true, ViewMode2.POV);

		repaintTask = this::onRender;

		compass = new UrlImagePanel(null);
		add(compass);

		getCanvas().setNavigationEnabled(false);
		displayMode = ProjectionMode.DEFAULT;

		if (appContext != null)
		{
			final PropertyBag propertyBag = appContext.getProperties();

			if (propertyBag != null)
			{
				displayMode = parseDisplayMode((String) propertyBag.get(strings[24]));

				// The property is unboxed, so it must hold a Double.
				angle = (Double) propertyBag.get(strings[35]);

				if (propertyBag.containsKey(strings[63]))
				{
					// A stored value of 0.0 selects PRIMARY; any other value selects ALTERNATE.
					final double channelValue = (Double) propertyBag.get(strings[37]);
					currentChannel = channelValue == 0.0 ? ArtifactType.PRIMARY : ArtifactType.ALTERNATE;
				}
			}
		}

		getCanvas().setCursorOverlay(true);
		setPickingEnabled(false);
		getCanvas().setAntialiasing(true);
		setScaleToFit(true);
		setZoomEnabled(true);
		setPanEnabled(true);

		registerAction(ViewAction.CHANGE_CAMERA_FIELD_OF_VIEW);
		getCanvas().setShadowsEnabled(false);
		getCanvas().setCoordinatesVisible(true);
		getCanvas().setBackgroundColors(Palette.BLACK, Palette.BLACK);

		final BorderLayout borderLayout = new BorderLayout();

		setLayout(borderLayout);
		add(strings[60], getCanvas());

		// The view location is built from the locator argument and the channel read above;
		// labelText is still empty here.
		viewContext = new ViewLocation(locator, currentChannel, labelText, primarySlave);
		getCanvas().setSelection(viewContext);

		getCanvas().setViewTransform(viewContext.getTransform(), locator != null ? locator.getProject() : null, false);

		selectObject((ElementGroup) null);

		if (getLocator() != null)
		{
			final DoublePoint3 center = new DoublePoint3(getLocator().getOrigin());
			getCanvas().centerOn(center, getLocator().getProject());
		}

		// A failure to load the compass icon or add its mouse handler is logged and construction
		// continues.
		try
		{
			compass.setSourceUrl(ResourceLocator2.resolveBaseResource(strings[26]));
			compass.addMouseListener(new MouseHandler(this, this, appContext));
		}
		catch (Exception e)
		{
			Log.logger.error(strings[32]);
			Log.logger.error(Log.stackTrace(e));
		}

		setRenderMode(RenderMode.SCAN, AppContext4.scanAvailable, false);
		setRenderMode(RenderMode.UHD, AppContext4.uhdAvailable, false);

		// The combined mode is available when either of the two is.
		setRenderMode(RenderMode.SCANUHD, AppContext4.scanAvailable || AppContext4.uhdAvailable, false);

		getCanvas().setAutoRotate(false);
		getCanvas().initialize();

		if (getMiniMap() != null)
		{
			final FileEntry viewLocator = getCanvas().getSelection().getCurrent();

			if (viewLocator != null && appContext != null)
			{
				final LocationTarget target = viewLocator.getInput();

				if (target != null)
				{
					getMiniMap().setBounds(miniMapOrigin.x, miniMapOrigin.y, 200, 200);
					getMiniMap().setSelection(target.getPatch());
					getMiniMap().paintScaled(viewLocator.getOrigin(), viewLocator.getProject(), 3.0F, 5.0F);
					getMiniMap().applyNode(target.getPatch());
				}
			}

			// The minimap is hidden whenever the panel is under 500 pixels in either dimension.
			if (getWidth() < 500 || getHeight() < 500)
			{
				getMiniMap().setVisible(false);
			}
			else
			{
				getMiniMap().setVisible(true);
			}
		}

		openPanels.add(this);

		getCanvas().addRenderListener((Matcher2) this::onRenderPhase);

		setNavigationMode(WalkMode.STATIONNARY);
		setAlignment(Alignment2.CENTER);
	}

	/**
	 * Before rendering the renderer prepares and the base handling still runs. After rendering,
	 * when post-render updates are on, the base handler is consulted only if the renderer's update
	 * reports false, and the phase counts as handled if either returns true.
	 */
	@Override
	protected boolean onRenderPhase(RenderPhase renderPhase)
	{
		if (renderer != null && renderPhase == RenderPhase.PRE_RENDER)
		{
			renderer.preRender();
		}

		if (GlobalFlags.postRenderUpdate && renderPhase == RenderPhase.POST_RENDER && renderer != null)
		{
			if (!renderer.update(getCanvas(), false) && !super.onRenderPhase(renderPhase))
			{
				return false;
			}

			return true;
		}

		return super.onRenderPhase(renderPhase);
	}

	/**
	 * Moves through history by dt with clamping: size 3 at index 2 with dt +5 stays at 2, dt -4
	 * goes to 0. The move is requested through the SET_POV_PANEL command, and historyIndex changes
	 * only when that command returns a non-null result.
	 */
	@Override
	public void moveHistory(int dt)
	{
		if (CollectionUtils.isEmpty(history)) return;

		int newIndex = historyIndex + dt;

		if (newIndex < 0) newIndex = 0;

		if (newIndex >= history.size())
		{
			newIndex = history.size() - 1;
		}

		LocatedValue entity = null;

		if (history.size() > newIndex)
		{
			entity = history.get(newIndex);
		}

		if (entity != null)
		{
			final PropertyBag propertyBag = new PropertyBag();
			propertyBag.put(strings[69], this);
			propertyBag.put(strings[2], entity.locator());
			propertyBag.put(strings[3], true);
			propertyBag.put(strings[72], entity.holder());
			propertyBag.put(strings[28], entity.fov());

			if (app.execute(CommandType.SET_POV_PANEL, propertyBag) != null)
			{
				historyIndex = newIndex;
			}
		}
	}

	/**
	 * Lists the entries before the current one, most recent first: at index 2 the result is
	 * [history[1], history[0]].
	 */
	@Override
	public String[] getBackHistory()
	{
		synchronized (this)
		{
			int count = historyIndex;

			if (count <= 0) count = 0;

			final String[] labels = new String[count];

			for (int i = 0; i < count; i++)
			{
				labels[i] = history.get(count - i - 1).getLocatorName();
			}

			return labels;
		}
	}

	/**
	 * Lists the entries after the current one in order: size 5 at index 1 gives history[2],
	 * history[3], history[4].
	 */
	@Override
	public String[] getForwardHistory()
	{
		synchronized (this)
		{
			int count = history.size() - (historyIndex + 1);

			if (count <= 0) count = 0;

			final String[] labels = new String[count];

			for (int i = 0; i < count; i++)
			{
				labels[i] = history.get(historyIndex + i + 1).getLocatorName();
			}

			return labels;
		}
	}

	/**
	 * Walks backward so each removal leaves the indices still to be checked unchanged. The index
	 * drops for every removed entry at or before it; e.g. [A,B,C,B] at index 3, removing B, gives
	 * [A,C] at index 1 (C). Removing the entry at 0 while it is current leaves the index at -1.
	 */
	public void removeLocator(FileEntry locator)
	{
		boolean hasChanged = false;

		for (int i = history.size() - 1; i >= 0; i--)
		{
			if (history.get(i).locator().isSameAs(locator))
			{
				if (historyIndex >= i)
				{
					historyIndex--;
				}

				history.remove(i);

				hasChanged = true;
			}
		}

		if (hasChanged)
		{
			fireEvent(EventType2.EVT_TYPE_HISTORY_CHANGE);
		}
	}

	@Override
	public boolean isPanoramic()
	{
		return resolveGraphicsFlag(getLocator());
	}

	/**
	 * Returns a global graphics setting, not the entry's own flag: panoramic entries select
	 * ALT_PANORAMA_EFFECTS, anything else including null selects PANORAMA_EFFECTS.
	 */
	private boolean resolveGraphicsFlag(FileEntry locator)
	{
		if (locator != null && locator.isPanoramic())
		{
			return GraphicsSettings.ALT_PANORAMA_EFFECTS;
		}

		return GraphicsSettings.PANORAMA_EFFECTS;
	}

	/**
	 * Chooses one of three compass icons, in priority order closing-up, frozen, then default. The
	 * URLs are compared by identity, so setSourceUrl runs whenever the resolver returns a
	 * different URL object.
	 */
	@Override
	public void updateIcon(boolean closingup)
	{
		if (compass == null) return;

		URL url;

		if (closingup)
		{
			url = ResourceLocator2.resolveBaseResource(strings[53]);
		}
		else if (isFrozen())
		{
			url = ResourceLocator2.resolveBaseResource(strings[41]);
		}
		else
		{
			url = ResourceLocator2.resolveBaseResource(strings[51]);
		}

		if (compass.getSourceUrl() != url)
		{
			compass.setSourceUrl(url);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		final String actionCommand = e.getActionCommand();

		if (actionCommand.equals(strings[36]))
		{
			return;
		}
	}

	/**
	 * Defaults to +y and otherwise copies the up vector of the current selection entry.
	 */
	@Override
	public DoubleVector3 getUpVector()
	{
		DoubleVector3 v = new DoubleVector3(0.0, 1.0, 0.0);

		if (getCanvas().getSelection() != null && getCanvas().getSelection().getCurrent() != null)
		{
			v = new DoubleVector3(getCanvas().getSelection().getCurrent().getUpVector());
		}

		return v;
	}

	/**
	 * The renderer is stopped before the base class releases its resources.
	 */
	@Override
	public void releaseResources()
	{
		if (renderer != null)
		{
			renderer.stop();
		}

		super.releaseResources();
	}

	public boolean isBusy()
	{
		return busy;
	}

	// the navigation panel showing this view (its setContent hands itself over), and the two modes that panel sets on
	// its content and reads back: sticky (the scene kept active) and detailed (shown without the panel's title)
	private DocumentNavigationPanel navigationPanel;
	private boolean sceneActive;
	private boolean detailed;

	/**
	 * Stores the panel given; detach below clears it only when called with that same panel, so
	 * detaching an earlier panel does not drop a newer one.
	 */
	public void acceptsView(DocumentNavigationPanel panel)
	{
		navigationPanel = panel;
	}

	public void detach(DocumentNavigationPanel panel)
	{
		if (navigationPanel == panel) navigationPanel = null;
	}

	public void setSceneActive(boolean active)
	{
		sceneActive = active;
	}

	public boolean isSceneReady()
	{
		return sceneActive;
	}

	// whether the panel can take a click on its view: its scene is active (as isSceneReady; GUESS, 003 InfoPanelListener:37)
	public boolean isReady()
	{
		return isSceneReady();
	}

	public void setDetailed(boolean detailed)
	{
		this.detailed = detailed;
	}

	public boolean isDetailed()
	{
		return detailed;
	}

	/**
	 * The flag is true only while Scheduler.schedule runs, so it blocks a nested call made during
	 * scheduling; any later call schedules again.
	 */
	@Override
	public void requestRepaint()
	{
		if (!scheduled)
		{
			scheduled = true;

			try
			{
				Scheduler.schedule(repaintTask, RENDER_DELAY_NANOS, REPAINT_PERIOD_MS);
			}
			finally
			{
				scheduled = false;
			}
		}
	}

	/**
	 * The icon shows the closing-up state while detached or while a render is pending. An animated
	 * panoramic view is refreshed only when nothing is pending, and the base repaint is called
	 * directly so this override's scheduling is not entered again.
	 */
	protected void onRender()
	{
		updateIcon(!isAttached() || renderStatus != null && renderStatus.pending);

		final boolean animate = GraphicsSettings.ANIMATE;

		if (renderer != null && renderStatus != null && !renderStatus.pending && animate && isPanoramic())
		{
			renderer.refresh();
		}

		super.requestRepaint();
	}

	/**
	 * Only visible panels act: the reference on the current entry is released, the channel is
	 * reloaded when contexts must sync, and the renderer gets the channel's tag.
	 */
	@Override
	public void refreshAsync(boolean syncRenderContexts)
	{
		if (!isVisible())
		{
			return;
		}

		if (location != null)
		{
			location.release(locatorRef);
		}

		if (syncRenderContexts)
		{
			setChannel(getChannel(), true, false);
		}

		if (renderer != null)
		{
			renderer.applyTag(getChannel());
		}
	}

	/**
	 * The previous open state is read before the base call so that only real transitions act: open
	 * to closed clears the view through showLocation(null), closed to open shows the stored
	 * location again. Opening claims activePanel only when no panel holds it.
	 */
	@Override
	public void setOpen(boolean visible)
	{
		final boolean wasVisible = isOpen();

		super.setOpen(visible);

		if (visible && activePanel == null)
		{
			activePanel = this;
		}

		if (!visible && activePanel == this)
		{
			activePanel = null;
		}

		fireEvent(visible ? EventType2.EVT_TYPE_OPEN : EventType2.EVT_TYPE_CLOSE);

		if (!visible && wasVisible)
		{
			showLocation(null, null, null, false, 0.0, null, true);
		}

		if (visible && !wasVisible)
		{
			showLocation(location, null, null, false, null, null, true);
		}
	}

	/**
	 * Drops the active-panel slot only if this panel holds it.
	 */
	@Override
	public void onClose()
	{
		if (activePanel == this)
		{
			activePanel = null;
		}

		super.onClose();
	}

	/**
	 * Restores a view from XML: background, field of view and direction are always applied; the
	 * location is shown only when the mode element equals one fixed value, otherwise the panel is
	 * closed. Malformed numbers or a missing field-of-view or direction element make the parsing
	 * calls throw, and nothing here catches that.
	 */
	public void loadFromXml(Element element, BackgroundTask context)
	{
		if (element == null || app == null) return;

		setBackgroundColor(XmlUtil.readColor(element, strings[8]));

		final String name = XmlUtil.getText(element, strings[1]);
		final String mode = XmlUtil.getText(element, strings[23]);
		final double fieldOfView = Double.parseDouble(XmlUtil.getText(element, strings[61]));
		final String[] dirSplit = XmlUtil.getText(element, strings[62]).split(" ");

		// The direction text is reordered: x is the first value negated, y the third, z the
		// second; "1 2 3" becomes (-1, 3, 2).
		final double x2 = -Double.parseDouble(dirSplit[0].trim());
		final double y2 = Double.parseDouble(dirSplit[2].trim());
		final double z = Double.parseDouble(dirSplit[1].trim());

		final String label = XmlUtil.getText(element, strings[57]);

		getCanvas().setFieldOfView(fieldOfView);

		if (renderer != null)
		{
			renderer.update(getCanvas(), true);
		}

		if (mode.equals(strings[48]))
		{
			setOpen(true);

			if (name != null && !name.trim().equals(""))
			{
				if (label != null)
				{
					setLabel(label, false);
				}

				final FileEntry newLocation = EventBus.current().findById(name);

				// Locked only for a panoramic entry; the lock state later steers resolveContext
				// when no channel is requested.
				locked = false;

				if (newLocation != null && newLocation.isPanoramic())
				{
					locked = true;
				}

				DoublePoint3 p = null;

				if (newLocation != null)
				{
					// The stored direction is rotated into the entry's project frame and offset
					// from its origin to give the look-at point.
					final DoubleVector3 direction = newLocation.getProject().rotate(new DoubleVector3(x2, y2, z));
					p = VectorMath.offset((Point2) newLocation.getOrigin(), (Direction) direction);
				}

				showLocation(newLocation, p, null, false, fieldOfView, null, true);
			}

			if (label != null)
			{
				setLabel(label, true);
			}

			return;
		}

		setOpen(false);
	}

	/**
	 * Writes the background, the label (only when non-empty), the current entry's id (empty text
	 * when nothing is selected), the open mode, the field of view and the viewing direction as
	 * child elements. The canvas selection must be set, since it is dereferenced.
	 */
	public void writeToXml(Document document, Element parent)
	{
		final Element root = document.createElement(strings[55]);
		parent.appendChild(root);

		final FileEntry viewLocator = getCanvas().getSelection().getCurrent();

		final Element keyElement = document.createElement(strings[29]);
		keyElement.appendChild(document.createTextNode(String.valueOf(backgroundColor)));

		root.appendChild(keyElement);

		if (getLabel() != null && !getLabel().equals(""))
		{
			final Element nameNode = document.createElement(strings[39]);
			nameNode.appendChild(document.createTextNode(String.valueOf(getLabel())));
			root.appendChild(nameNode);
		}

		final String locatorId = viewLocator != null ? EventBus.current().idOf(viewLocator) : "";

		final Element idElement = document.createElement(strings[11]);
		idElement.appendChild(document.createTextNode(locatorId));

		root.appendChild(idElement);

		final String modeStr = isOpen() ? strings[7] : strings[19];

		final Element modeElement = document.createElement(strings[12]);
		modeElement.appendChild(document.createTextNode(modeStr));

		root.appendChild(modeElement);

		final int digits = 3;
		// Rounded to three decimals: 1.2345678 × 1000 = 1234.5678, rounded to 1235, then /1000 =
		// 1.235.
		final float fov = (float) (Math.round(getCanvas().getFieldOfView() * Math.pow(10.0, digits)) / Math.pow(10.0, digits));

		final Element fovElement = document.createElement(strings[21]);
		fovElement.appendChild(document.createTextNode(Float.toString(fov)));

		root.appendChild(fovElement);

		final DoubleVector3 cameraDirection = new DoubleVector3();
		final DoubleVector3 upVector = new DoubleVector3();
		final DoublePoint3 cameraPosition = new DoublePoint3();

		getCanvas().getCamera(cameraDirection, cameraPosition, upVector, null);

		// Blickrichtung bestimmen

		final float x2 = Math.round(cameraDirection.x * 1000.0) / 1000.0F;
		final float y2 = Math.round(cameraDirection.y * 1000.0) / 1000.0F;
		final float z = Math.round(cameraDirection.z * 1000.0) / 1000.0F;

		// Each component is rounded to three decimals and passed to the pattern in the order -x,
		// z, y.
		final String dirString = MessageFormat.format(strings[64], String.valueOf(-x2), String.valueOf(z), String.valueOf(y2));

		final Element dirElement = document.createElement(strings[4]);
		dirElement.appendChild(document.createTextNode(dirString));

		root.appendChild(dirElement);
	}

	/**
	 * Only one action is ever disabled, and only while the panorama is shown.
	 */
	@Override
	public boolean isActionEnabled(String key)
	{
		boolean enabled = true;

		if (key.equals(strings[40]) && panoramaShown)
		{
			enabled = false;
		}

		return enabled;
	}

	/**
	 * Without an application the view is rebuilt from the picked group's locator. On the Swing
	 * event thread the base reload is handed to the executor and true is returned at once, so the
	 * UI thread is not blocked and the real result is not reported; elsewhere the reload runs
	 * inline.
	 */
	@Override
	protected boolean reloadView(boolean showWarning)
	{
		if (app == null)
		{
			final ElementGroup group = pickState != null ? (ElementGroup) pickState.selectedObject : null;

			if (group != null)
			{
				showLocation(group.getLocator(), null, null, true, getCanvas().getFieldOfView(), getChannel(), false);
				return true;
			}

			return false;
		}

		if (SwingUtilities.isEventDispatchThread())
		{
			getExecutor().submit(() -> super.reloadView(showWarning));
			return true;
		}

		return super.reloadView(showWarning);
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		super.componentResized(e);

		// Pins the compass to the top-right corner: an 800-pixel-wide panel with a 32-pixel icon
		// and a 4-pixel border places it at x 764, y 4.
		if (compass != null) compass.setBounds(getWidth() - compass.iconWidth - compass.borderSize, compass.borderSize, compass.iconWidth, compass.iconHeight);

		if (renderer != null)
		{
			renderer.update(getCanvas(), true);
		}
	}

	public void noop()
	{
	}

	/**
	 * Busy state and overlay follow the background-loading setting.
	 */
	private void updateBusyState(FileEntry locator)
	{
		if (GraphicsSettings.BACKGROUND_LOADING)
		{
			busy = true;
			showOverlay((BundleBase) null);
			return;
		}

		busy = false;
		hideOverlay((BundleBase) null);
	}

	/**
	 * Keeps the current field of view and channel, with no fade and no forced reload.
	 */
	@Override
	public void setLocator(FileEntry locator)
	{
		showLocation(locator, null, null, false, getCanvas().getFieldOfView(), getChannel(), false);
	}

	/**
	 * Resolves locator and channel, skips the work when nothing would change, and otherwise builds
	 * a renderer for the resolved entry and applies a new LocatedValue to it. A null locator
	 * clears the view and an unusable channel shows an error dialog. The panel becomes active only
	 * when a renderer was created.
	 */
	public void showLocation(FileEntry locator, @Nullable DoublePoint3 point, ProjectSet project, boolean fadeOut, Double fov, @Nullable ArtifactType desiredChannel, boolean forceReload)
	{
		if (locator == null)
		{
			clearLocation();
			return;
		}

		final FileEntry oldLocator = location;
		// A reload is forced by the caller or by the first location; the non-short-circuit |
		// evaluates both sides.
		boolean zoom = forceReload | oldLocator == null;

		final FileEntry resolved = resolveContext(locator, desiredChannel);

		if (oldLocator != null)
		{
			// A switch between panoramic and non-panoramic entries also forces a reload.
			zoom |= oldLocator.isPanoramic() ^ resolved.isPanoramic();
		}

		final ArtifactType newChannel = resolveChannel(resolved, desiredChannel);

		if (newChannel == null)
		{
			showLocatorError(resolved);
			return;
		}

		final ArtifactType newChannel2 = newChannel.resolve(false);

		final LocatedValue current = getCurrentHistoryItem();

		final LocatedValue newEntity = new LocatedValue(this, resolved, fov, newChannel2);

		// Without a forced reload, an entity equal to the current history item only logs and
		// returns, so the same view is not rendered twice.
		if (!zoom && newEntity.matches(current))
		{
			final String title = getDisplayName();
			final String id = resolved.getName();

			Log.logger.debug(strings[13], title, id);
			return;
		}

		DoublePoint3 origin = point;

		// Without a given point, the camera direction in the given project's frame is offset from
		// the resolved entry's centre to give the origin.
		if (origin == null)
		{
			final DoubleVector3 direction = new DoubleVector3();
			getCanvas().getCamera(direction, null, null, project);

			if (resolved != null)
			{
				origin = VectorMath.offset((Point2) resolved.getCenter(), (Direction) direction);
			}
		}

		if (origin != null)
		{
			// The origin is stored on both the current history item and the new entity.
			if (current != null)
			{
				current.setHolder(new geometry2.DoublePoint3(origin));
			}

			newEntity.setHolder(new geometry2.DoublePoint3(origin));
		}

		synchronized (this)
		{
			final FileEntry previous = oldLocator;

			// The channel is stored before renderer creation, so a failed creation below keeps the
			// new channel.
			currentChannel = newChannel;

			renderStatus.attach(renderer);

			// The alternative path needs both the panorama graphics flag and high quality.
			final boolean alternative = resolveGraphicsFlag(resolved) && GraphicsSettings.HIGH_QUALITY;

			final GlobalFlags newRenderer = createRenderer(resolved, alternative);

			if (newRenderer == null)
			{
				Log.logger.error(strings[43]);
				return;
			}

			FadeAnimation fade = null;

			if (fadeOut)
			{
				fade = new FadeAnimation(this, FadeMode.FADE_OUT, 1000, false);
			}

			// Returns a duration that is logged with the old and new entry names, with fixed
			// defaults for a null entry.
			final long duration = newRenderer.apply(newEntity, newChannel2, alternative, fade);

			final String from = CollectionUtils.mapOrDefault(previous, FileEntry::getName, strings[56]);

			final String to = CollectionUtils.mapOrDefault(resolved, FileEntry::getName, strings[65]);

			Log.logTimed(CollectionUtils.format(strings[67], new Object[] { from, to, Long.valueOf(duration) }), System.currentTimeMillis());

			// The image counts as not loaded and the icon shows the closing-up state until the
			// renderer reports back.
			setImageLoaded(false);
			updateIcon(true);

			activePanel = this;
		}
	}

	/**
	 * Uses the requested channel, or the current one when none is requested, adapted by the
	 * entry's active campaign when it has one.
	 */
	private ArtifactType resolveChannel(FileEntry locator, ArtifactType desiredChannel)
	{
		ArtifactType result = desiredChannel == null ? currentChannel : desiredChannel;
		final Handle2 data = locator != null ? locator.getActiveCampaign() : null;
		if (data != null)
		{
			result = data.adapt(result);
		}
		return result;
	}

	/**
	 * The flag passed to FileEntry.resolve is the panel's lock state when no channel is requested;
	 * otherwise it is true only for a panoramic entry requested on the PANORAMIC channel.
	 */
	private FileEntry resolveContext(FileEntry locator, ArtifactType desiredChannel)
	{
		return FileEntry.resolve(locator, desiredChannel == null ? isLocked() : locator != null && locator.isPanoramic() && ArtifactType.PANORAMIC.equals(desiredChannel));
	}

	/**
	 * The entry builds its own renderer for this panel; a null entry yields null, which
	 * showLocation logs and aborts on.
	 */
	private GlobalFlags createRenderer(FileEntry locator, boolean alt)
	{
		if (locator == null)
		{
			return null;
		}

		return locator.createRenderer(this, alt);
	}

	/**
	 * Zeigt eine Meldung an, dass der Standort nicht geladen werden konnte.
	 */
	public static void showLocatorError(FileEntry locator)
	{
		if (locator != null)
		{
			final String id = locator.getName();

			Log.logger.error(strings[16], id);

			final String title = Messages.get(strings[14], new Object[0]);

			final String message = Messages.get(strings[66], id);

			JOptionPane.showMessageDialog(AppContext4.getInstance() == null ? null : AppContext4.getInstance().getFrame(), message, title, JOptionPane.INFORMATION_MESSAGE);

			return;
		}

		Log.logger.error(strings[49]);
	}

	/**
	 * The renderer is disposed under the panel lock that showLocation also uses; the view settings
	 * are then reset and the reference on the entry is released before location is cleared.
	 */
	private void clearLocation()
	{
		Log.logger.debug(String.format(strings[31], this));

		synchronized (this)
		{
			if (renderer != null)
			{
				renderer.dispose();
				renderer = null;
			}
		}

		final ViewLocation settings = getCanvas().getSelection();

		if (settings != null)
		{
			settings.clear();
			settings.update(null, labelText, isLocked(), getChannel());
		}

		if (location != null)
		{
			location.release(locatorRef);
		}

		location = null;
	}

	/**
	 * Any mouse release makes this the active panel before the base handling runs.
	 */
	@Override
	public void mouseReleased(MouseEvent evt)
	{
		activePanel = this;
		super.mouseReleased(evt);
	}

	/**
	 * Marks a refresh as requested and passes showText both to setFullyRendered and to the base
	 * class.
	 */
	@Override
	public void setRenderPending(boolean showText)
	{
		renderStatus.refreshRequested = true;

		setFullyRendered(showText);

		super.setRenderPending(showText);
	}

	/**
	 * Ignored while rendering is suspended or inactive; otherwise completeness is mirrored and a
	 * Parent renderer is asked to refine.
	 */
	@Override
	public void onRendererUpdate(@NotNull GlobalFlags renderContext)
	{
		if (renderStatus.suspended) return;

		if (!renderStatus.active) return;

		setFullyRendered(renderContext.isComplete());

		if (renderContext instanceof Parent parent)
		{
			parent.refine();
		}
	}

	/**
	 * Returns a copy, so later changes to the list do not show in the array.
	 */
	public static PovPanel[] getOpenPanels()
	{
		final PovPanel[] array = new PovPanel[openPanels.size()];

		for (int i = 0; i < openPanels.size(); i++)
		{
			array[i] = openPanels.get(i);
		}

		return array;
	}

	/**
	 * Null without an application or menu provider; the click context gets the mouse position,
	 * which Swing reports as null when the pointer is outside the panel.
	 */
	@Override
	public List<MenuEntry> getMenuEntries(ClickContext clickContext)
	{
		if (app == null) return null;

		final MenuProvider provider = app.getMenuProvider();

		if (provider == null)
		{
			return null;
		}

		return provider.buildToolbar(clickContext.withMousePos(getMousePosition()));
	}

	/**
	 * Closes the panel when the event's id equals the locator's id; Objects.equals also treats two
	 * null ids as equal.
	 */
	public void onRefreshEvent(RefreshEvent refreshEvent)
	{
		if (Objects.equals(AppState.idOf((Object) getLocator()), refreshEvent.getId()))
		{
			requestClose();
		}
	}

	/**
	 * Two steps: the before-close command's Boolean result gates the close command, and the result
	 * is unboxed, so that command must return a Boolean.
	 */
	private void requestClose()
	{
		final PropertyBag propertyBag = new PropertyBag();
		propertyBag.put(strings[69], this);

		if ((Boolean) app.execute(CommandType.BEFORE_CLOSE_POV_WINDOW, propertyBag))
		{
			app.execute(CommandType.CLOSE_POV_WINDOW, propertyBag);
		}
	}

	/**
	 * Updates for another locator (compared by identity) and null items are ignored; otherwise the
	 * renderer gets the image and the canvas backdrop is cleared when the view context should
	 * update.
	 */
	public void onImageUpdated(@Nullable ExportedItem item, @Nullable BufferedImage image, boolean updateViewContext)
	{
		if (item != null && item.getLocator() != getLocator()) return;

		if (item == null) return;

		if (renderer != null) renderer.onImage(item, image, updateViewContext);

		if (updateViewContext)
		{
			getCanvas().setBackdrop(null);
		}
	}

	/**
	 * The locator's project takes precedence over the base source.
	 */
	@Override
	protected BundleBase getSource()
	{
		final FileEntry locator = getLocator();

		if (locator != null)
		{
			return locator.getProject();
		}

		return (BundleBase) super.getSource();
	}

	@Override
	public FileEntry getLocator()
	{
		return location;
	}

	/**
	 * Needs an application and an attached panel; the point is added only when given.
	 */
	public void requestScanUhdSwitch(DoublePoint3 p)
	{
		if (app == null) return;

		if (!isAttached()) return;

		final PropertyBag properties = new PropertyBag();

		properties.put(strings[44], this);

		if (p != null)
		{
			properties.put(strings[20], p);
		}

		app.execute(CommandType.SWITCH_LOCATOR_SCANUHDMODE, properties);
	}

	// the panel's cursor table (as 001 PovView.getLayerRenderer gives its view's)
	static CursorTable getLayers(PovPanel instance)
	{
		return instance.cursors;
	}

	/**
	 * Combines the base pick with a ray cast against the panorama and returns the hit nearer to
	 * the ray's start. The ray is taken into the locator's local frame for the intersection and
	 * the hit back into world coordinates. On equal distances the base result wins because the
	 * test is strict.
	 */
	@Override
	public PickResult2 pick(int mouseX, int mouseY, QualityFilter filter, boolean targetOnly, boolean originalOnly, int viewIndex, boolean firstHitOnly)
	{
		final PickResult2 original = super.pick(mouseX, mouseY, filter, targetOnly, originalOnly, viewIndex, firstHitOnly);

		PickResult2 panoramic = null;

		final ScreenPoint noPoint = null;
		final ScreenPoint mousePoint = new ScreenPoint(mouseX, mouseY);
		final ViewPair ray = new ViewPair(canvas, noPoint, mousePoint, null);

		final FileEntry locator = getLocator();

		if (locator != null)
		{
			final DoubleVector3 direction = ProjectSet.toLocal(new DoubleVector3(ray.firstShape), locator.getProject());
			final DoublePoint3 hit = PanoramaPicker.intersect(locator, direction, filter);

			if (hit != null)
			{
				final DoublePoint3 worldHit = ProjectSet.toWorld(hit, locator.getProject());
				final geometry.Interval imagePoint = locator.getInterval(new geometry.Vector3(direction), Math.PI);
				final Hit pickedPoint = new Hit(new geometry.Vector3(worldHit));

				panoramic = new PickResult2(pickedPoint);
				panoramic.setPayload(locator, HitKind.PANORAMIC);
				panoramic.imagePoint = imagePoint;
			}
		}

		// Pruefen, wo zuerst getroffen wurde

		if (panoramic == null && original == null) return null;

		if (panoramic == null)
		{
			return original;
		}

		if (original == null)
		{
			return panoramic;
		}

		return VectorMath.distance(ray.firstView, (ModelNode) panoramic.getTarget()) < VectorMath.distance(ray.firstView, (ModelNode) original.getTarget()) ? panoramic : original;
	}

	/**
	 * With the panorama selected the tracks are applied first and then the renderer's group is
	 * detached; otherwise the group is attached first and then the tracks are applied.
	 */
	public synchronized void setSelection(List<ProjectSet> projects, boolean panoramaSelected)
	{
		this.tracksSnapped = panoramaSelected;

		if (panoramaSelected)
		{
			applyTracks(projects, true);

			setGroupAttached(false);

			return;
		}

		setGroupAttached(true);
		applyTracks(projects, false);
	}

	/**
	 * The group comes from the renderer, so this does nothing without one. An already-parented
	 * group is not added again, since Java 3D rejects a node that has a parent.
	 */
	private synchronized void setGroupAttached(boolean attached)
	{
		final BranchGroup group = CollectionUtils.mapOrDefault(renderer, current -> current.group, null);

		if (group == null)
		{
			return;
		}

		if (attached)
		{
			if (group.getParent() != null)
			{
				return;
			}

			canvas.getRootGroup().addChild(group);

			return;
		}

		group.detach();
	}

	public FileEntry getCurrentLocation()
	{
		return location;
	}

	/**
	 * Clears the loading state, repaints, may request a garbage collection, then reports
	 * completeness and the finished event.
	 */
	@Override
	public boolean onFinish()
	{
		getRenderState().loading = false;

		requestRepaint();

		final long free = Runtime.getRuntime().freeMemory();
		final long total = Runtime.getRuntime().maxMemory();
		final long max = Runtime.getRuntime().maxMemory();

		// total and max both come from maxMemory, so the first test holds for any positive max,
		// and collection is requested when free memory is below 30% of max: max 1000 MB with 250
		// MB free gives 250 < 300.
		if (max > 0.8 * total && free < 0.3 * max)
		{
			// Garbage Collection anstossen

			System.gc();
		}

		setFullyRendered(renderer != null && renderer.isComplete());

		fireEvent(EventType2.EVT_TYPE_FINISHED);

		return true;
	}

	/**
	 * Aktualisiert die Übersichtskarte für den aktuellen Standort.
	 */
	private void updateCursor()
	{
		// Selection and node are updated only when the location's patch differs from the
		// minimap's, while repainting at the current location happens on every call.
		final ZoomControlPanel cursor = getMiniMap();

		if (AppContext4.getInstance() != null && cursor != null)
		{
			final LocationTarget origin = getLocationOrigin();
			final Candidate newPatch = origin != null ? origin.getPatch() : null;

			final boolean originChanged = cursor.getSelection() != newPatch;

			if (originChanged)
			{
				cursor.setSelection(newPatch);
			}

			if (originChanged)
			{
				cursor.applyNode(newPatch);
			}

			if (getCurrentLocation() != null)
			{
				cursor.paintScaled(getCurrentLocation().getOrigin(), getCurrentLocation().getProject(), 3.0F, 10.0F);
			}
		}
	}

	@Nullable
	private LocationTarget getLocationOrigin()
	{
		return CollectionUtils.mapOrDefault(location, FileEntry::getInput, null);
	}

	/**
	 * Synchronizes only while sync is enabled and the link is active; a failure is logged so that
	 * setLocation continues.
	 */
	public synchronized void onLocatorChanged(FileEntry sourceContext, FileEntry newContext)
	{
		if (!isSyncEnabled() || !isLinkActive())
		{
			return;
		}

		try
		{
			syncBundle((BundleBase) null);
		}
		catch (Exception e)
		{
			Log.logger.error(strings[25] + getDisplayName());
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/**
	 * Needs the pointer over the panel: getMousePosition is null otherwise and copying it into a
	 * Point would throw.
	 */
	public double computeDistance(@NotNull FileEntry locator)
	{
		final Point mousePos = new Point(getMousePosition());

		return locator.distanceTo(getCanvas().getEyePosition(locator.getProject()), getCanvas().getDirection(mousePos.x, mousePos.y, locator.getProject()));
	}

	/**
	 * The base call always gets a null observer and false, and the crosshair is shown for the
	 * observer only on request.
	 */
	@Override
	protected void setLookAt(DoublePoint3 p, PickedObject observer, boolean updateMeasureDlg)
	{
		super.setLookAt(new geometry2.DoublePoint3(p), null, false);

		if (updateMeasureDlg)
		{
			showCrosshair(observer);
		}
	}

	/**
	 * Only the data-source flavor is accepted; failure to read it returns false. A location target
	 * in POV mode is turned into a set-panel request that the before-command may veto, with
	 * activation following autoActivate. A ViewDropHandler payload handles the drop itself; every
	 * other valid payload is consumed with true.
	 */
	@Override
	protected boolean handleDrop(DropTargetDropEvent evt)
	{
		final Transferable transferable = evt.getTransferable();

		DataSourceTransferable transferHandler;
		try
		{
			transferHandler = (DataSourceTransferable) transferable.getTransferData(DataSourceTransferable.FLAVOR);
		}
		catch (Exception e)
		{
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}

		if (!transferHandler.isSourceValid()) return false;

		final AppContext4 appContext = AppContext4.getInstance();

		if (appContext == null) return false;

		final TreeElement object = transferHandler.getPayload();

		if (object instanceof LocationTarget target)
		{
			// In any other view mode the drop is consumed with no action.
			if (getViewMode() != ViewMode2.POV) return true;

			final ElementGroup group = target.getGroup();

			final PropertyBag propertyBag = new PropertyBag();
			propertyBag.put(strings[69], this);
			propertyBag.put(strings[71], group);
			propertyBag.put(strings[33], group.getLocator());
			propertyBag.put(strings[17], null);
			propertyBag.put(strings[47], null);

			boolean activate = true;

			if (!AppContext4.autoActivate)
			{
				activate = false;
			}

			propertyBag.put(strings[38], activate);

			if (!(Boolean) appContext.execute(CommandType.BEFORE_SET_POV_PANEL, propertyBag))
			{
				return true;
			}

			appContext.execute(CommandType.SET_POV_PANEL, propertyBag);

			return true;
		}

		if (!(object instanceof ViewDropHandler))
		{
			return true;
		}

		((ViewDropHandler) object).dropOnto(this);

		return true;
	}

	/**
	 * Collects the dropped files that pass the extension filter into a new media node named after
	 * the first accepted file's base name, places it at the picked scene point relative to the
	 * current locator, inserts it into the default project and fires a group change. If no file
	 * passes, the name stays empty.
	 */
	@Override
	protected boolean handleFileDrop(DropTargetDropEvent evt, List<File> files, @NotNull DialogResult context)
	{
		// FileNameExtensionFilter takes the first string as its description and the rest as
		// accepted extensions.
		final FileNameExtensionFilter filter = new FileNameExtensionFilter(strings[18], strings[15], strings[59], strings[6], strings[9], strings[46]);

		final BundleBase project = AppContext3.getDefaultProject();
		final MediaLibrary library = new MediaLibrary(getScene(), project);

		final PickResult2 hit = ScenePicker.pick(evt.getLocation().x, evt.getLocation().y, library, getScene(), getCanvas(), true, false, getCanvas().getPickPrecision(PickMode.PICK_PRECISE), true);

		final FileEntry locator = getLocator();

		// Dateien in den neuen Knoten aufnehmen und diesen dem Projekt hinzufuegen

		library.setDate(new Date());
		String nodeName = "";

		for (File file : files)
		{
			if (filter.accept(file))
			{
				if (nodeName.equals(""))
				{
					nodeName = FilenameUtils.getBaseName(file.getName());
				}

				library.addFile(file.toPath(), false, true);
			}
		}

		library.setName(nodeName, false);

		library.place(ProjectSet.toLocal(hit.getTarget(), library.getProject()), locator, true);

		final Builder input = AppContext3.get(true).getBuilder();
		project.getEditor().insert(library, input, new ChangeFlags(false, true, false), true, -1, null);

		input.getModel().fireChange(ChangeType.GROUP_MODIFIED, input, false);

		return true;
	}

	/**
	 * Refreshes the renderer, then looks along +z from the current camera position.
	 */
	@Override
	public void resetView()
	{
		refreshRenderer();

		setViewDirection(new DoubleVector3(0.0, 0.0, 1.0));
	}

	/**
	 * The look-at point is the camera position offset by the direction.
	 */
	public void setViewDirection(DoubleVector3 direction)
	{
		final DoublePoint3 position = new DoublePoint3();
		getCanvas().getCamera(null, position, null, null);

		setLookAt(VectorMath.offset((Point2) position, (Direction) direction), null, false);
	}

	@Override
	protected List<ControlType> getToolbarItems()
	{
		final List<ControlType> actions = new ArrayList<>();
		actions.add(ControlType.ZOOM);
		actions.add(ControlType.RESET_VIEW);

		actions.add(ControlType.SEPARATOR);

		actions.add(ControlType.DISPLAY_STATIONS);
		actions.add(ControlType.FOREIGN_STATIONS);

		actions.add(ControlType.LOCALIZE_ON_2D);

		// Touch-screen setups omit the screenshot and station-switch controls.
		if (!Feature.TOUCH_SCREEN.isEnabled())
		{
			actions.add(ControlType.SCREENSHOT);
			actions.add(ControlType.SWITCH_STATIONS);
		}

		return actions;
	}

	/**
	 * Setzt das Sichtfeld der Kamera auf den Ausgangswert zurück.
	 */
	@Override
	public void resetScale()
	{
		getCanvas().setFieldOfView(getCanvas().getDefaultFieldOfView());
	}

	/**
	 * Interrupts the renderer's current work, if any.
	 */
	public void onRefresh()
	{
		if (renderer != null) renderer.interrupt();
	}

	/**
	 * Follows the current channel; no channel means false.
	 */
	public boolean hasFrame()
	{
		if (currentChannel != null && currentChannel.isPanoramic()) return true;
		return false;
	}

	public boolean isColorFrame()
	{
		if (currentChannel != null && currentChannel.getColorMode() == ColorMode.COLOR) return true;
		return false;
	}

	/**
	 * Only ChangeEvent3 with properties matters; the cursor stored there becomes the canvas gizmo
	 * factory, and a missing entry sets null.
	 */
	@Override
	public void onEvent(Object event)
	{
		if (event instanceof ChangeEvent3 changeEvent)
		{
			final PropertyBag properties = changeEvent.getProperties();

			if (properties == null) return;

			final Cursor3D cursor = (Cursor3D) properties.get(strings[34]);

			canvas.setGizmoFactory(cursor);
		}
	}

	// Entschluesselt die Zeichenkettentabelle der Klasse
	static
	{
		// Fills a 73-entry table; each decoded chunk is interned and stored in order.
		final String[] decoded = new String[73];
		int count = 0;

		String encoded = "";
		int length = encoded.length();
		int chunkLength = 13;
		int key = 109;
		boolean lastBlock = false;
		int pos = -1;

		while (true)
		{
			pos++;
			final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();

			for (int i = 0; i < chars.length; i++)
			{
				final int mask;

				switch (i % 7)
				{
					case 0:
						mask = 83;
						break;
					case 1:
						mask = 30;
						break;
					case 2:
						mask = 65;
						break;
					case 3:
						mask = 73;
						break;
					case 4:
						mask = 28;
						break;
					case 5:
						mask = 104;
						break;
					default:
						mask = 54;
						break;
				}

				// Each character is XORed with key^mask, the mask cycling through seven fixed
				// values by position within the chunk.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}

			decoded[count++] = new String(chars).intern();

			// The character after each chunk gives the next chunk's length; when the text runs
			// out, the second block with its own key and first length is processed once and the
			// loop ends.
			if ((pos += chunkLength) < length)
			{
				chunkLength = encoded.charAt(pos);
				continue;
			}

			if (lastBlock)
			{
				break;
			}

			encoded = "";
			length = encoded.length();
			chunkLength = 12;
			key = 122;
			pos = -1;
			lastBlock = true;
		}

		// The three public constants read fixed slots of the finished table, so they must be
		// assigned after it.
		strings = decoded;
		PANEL_ID = strings[58];
		DOUBLE_CONE_STYLE = strings[50];
		PANEL_NAME = strings[54];
	}
}
