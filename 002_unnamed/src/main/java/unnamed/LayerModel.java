package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Switch;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix4d;

import app.patch.Isolation;
import app.patch.IsolationLayer;
import app.patch.SelectionGroup;

import filters.PredicateFactory;
import geometry.Transform;

/**
 * A point cloud as a layer of a 3D view: its source placed by a transform under a named group, with the solids that
 * isolate or exclude parts of it.
 */
public class LayerModel implements SceneLayers.Item, LayerGroup, Component2 {
	private final Root root = new Root();
	private final Switch visibility = new Switch();
	private final TransformGroup placement = new TransformGroup();
	private final Map<Object, Isolation> isolations = new LinkedHashMap<>();
	private final List<PatchEntry> entries = new ArrayList<>();
	private static SelectionGroup selectionGroup;
	private static app.RuleSet ruleSet;
	private static PredicateFactory filterController;
	private Archive archive;
	private BoundingBox bounds;
	// the cloud source the layer shows (003 PointCloudImport2's), kept until another is set
	private PointCloudSource source;
	// the object the layer was made over (an archive, a filter, a cached cloud node ...), as the constructor was handed it
	private final Object cloud;

	public LayerModel(Object source, Matrix4d transform, boolean visible, String name) {
		cloud = source;
		root.setName(name);
		root.setCapability(BranchGroup.ALLOW_DETACH);
		visibility.setCapability(Switch.ALLOW_SWITCH_WRITE);
		visibility.setWhichChild(visible ? Switch.CHILD_ALL : Switch.CHILD_NONE);
		placement.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		placement.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		if (transform != null)
			placement.setTransform(new Transform3D(transform));
		if (source instanceof Node node)
			placement.addChild(node.cloneTree());
		visibility.addChild(placement);
		root.addChild(visibility);
	}

	public void setName(String name) {
		root.setName(name);
	}

	// the name under the twins' words (004 ImportedPointCache, 003 PointCloudImport2)
	public void setLabel(String name) {
		setName(name);
	}

	public void setTitle(String name) {
		setName(name);
	}

	/** The object the layer shows: a pick on the layer's nodes leads back to it. */
	public void setOwner(Object owner) {
		root.setUserData(owner);
	}

	/** Sets how the solid filters the cloud; NONE takes the solid off again. */
	public void setIsolation(Object solid, Isolation mode) {
		if (mode == null || mode == Isolation.NONE)
			isolations.remove(solid);
		else
			isolations.put(solid, mode);
	}

	/** Puts a solid of the workspace into the layer: it isolates or excludes the cloud by the mode. */
	public void add(BaseSolid solid, AppContext6 context, Isolation mode) {
		setIsolation(solid, mode);
	}

	public void apply(BaseSolid solid, AppContext6 context, Isolation mode) {
		add(solid, context, mode);
	}

	/** Takes a solid out of the layer again. */
	public void release(LayerItem item) {
		isolations.remove(item);
	}

	// the filter names of 004's tasks: the solid isolates or excludes the cloud by the mode (the project is not kept)
	public void addFilter(Object solid, Object project, app.IsolationMode mode) {
		setIsolation(solid, mode == null ? null : Isolation.valueOf(mode.name()));
	}

	public void removeFilter(Object solid) {
		isolations.remove(solid);
	}

	// the points of the layer inside the solid: the solid isolates the cloud while they are gathered, as the patch tasks
	// gather them (PatchExportTask: apply, LayerSampler.collect, release)
	public <T> List<T> pick(BaseSolid solid, java.util.function.Function<Body, ? extends ClipShape> clipFactory) {
		apply(solid, getContext(), Isolation.ISOLATE);
		try {
			return LayerSampler.collect(this, getContext(), 2, null, 0, clipFactory, null);
		} finally {
			removeFilter(solid);
		}
	}

	// the same under the names of 004 PathPlanner (addElement), ManualMappingTask (bind) and 003 RoutePlanner (remove)
	public void addElement(Object element, Object project, app.IsolationMode mode) {
		addFilter(element, project, mode);
	}

	public void bind(Object element, app.IsolationMode mode) {
		addFilter(element, null, mode);
	}

	public void remove(Object element) {
		removeFilter(element);
	}

	// a box note of the given size around the point, where that box meets the scene; none elsewhere (GUESS: the note
	// isolates nothing)
	public static Annotation createAnnotation(AppContext6 context, BoundingBox sceneBounds, geometry.Geometry2 point, double size) {
		BoundingBox box = new BoundingBox();
		box.setOrigin(point);
		box.setHalfSize(size / 2);
		if (!BoundingBox.isValid(sceneBounds) || !sceneBounds.intersects(box))
			return null;
		return Annotation.create(Geometry3.create(box, context), false, Isolation.NONE);
	}

	// isolates or excludes the solid in the selection the views share: its entry there takes the mode, a solid not
	// there yet is added with it
	public static void applyMode(BaseSolid solid, Isolation mode) {
		SelectionGroup group = getSelectionGroup();
		for (PatchEntry entry : group.getItems())
			if (entry instanceof IsolationLayer layer && layer.getSolid() == solid) {
				group.updateItemScope(layer, mode);
				return;
			}
		if (mode != null && mode != Isolation.NONE)
			group.add(new IsolationLayer(solid, mode));
	}

	/** The solid is built anew (after a title or cell was attached to it); the layers show its new shape. */
	public static void rebuild(BaseSolid solid) {
		solid.update();
	}

	/** The entry is built anew after a title was attached to it, as rebuild builds a solid. */
	public static void prepare(CacheEntry entry) {
		entry.update();
	}

	/** What the layer shows: the root of its archive's tree (as getAnchor). */
	public Anchor getTarget() {
		return getAnchor();
	}

	/** The ids of the solids that filter the layer, in the order they were put in. */
	public List<Long> getFilteredIds() {
		List<Long> ids = new ArrayList<>();
		for (Object solid : isolations.keySet())
			if (solid instanceof BaseSolid s)
				ids.add(s.getId());
		return ids;
	}

	/** The boxes the layer holds, in the order they were put in. */
	public List<Geometry3> getPoints() {
		List<Geometry3> boxes = new ArrayList<>();
		for (Object solid : isolations.keySet())
			if (solid instanceof Geometry3 box)
				boxes.add(box);
		return boxes;
	}

	/** The selection filter the views share: solids added to it isolate or exclude points of every cloud. */
	public static synchronized SelectionGroup getSelectionGroup() {
		if (selectionGroup == null)
			selectionGroup = new SelectionGroup();
		return selectionGroup;
	}

	/** The isolation rules the scene's clouds follow (the twin of the selection filter the 003 views use). */
	public static synchronized app.RuleSet getRuleSet() {
		if (ruleSet == null)
			ruleSet = new app.RuleSet();
		return ruleSet;
	}

	/** The scene's filters the views share, under the three names its callers use. */
	public static synchronized PredicateFactory getFilterController() {
		if (filterController == null)
			filterController = new PredicateFactory();
		return filterController;
	}

	/** The archive whose points the layer shows. */
	public Archive getArchive() {
		return archive;
	}

	public void setArchive(Archive archive) {
		this.archive = archive;
	}

	/** The root of the shown archive's tree, none without an archive. */
	public Anchor getAnchor() {
		return archive != null ? archive.getRoot() : null;
	}

	/** The document the shown archive belongs to (its owner), none without an archive. */
	public AppContext6 getContext() {
		return archive != null ? archive.getOwner() : null;
	}

	public AppContext6 getProject() {
		return archive != null ? archive.getProject() : null;
	}

	/** Where the layer is placed. */
	public Transform getTransform() {
		Transform3D t = new Transform3D();
		placement.getTransform(t);
		Matrix4d m = new Matrix4d();
		t.get(m);
		return new Transform(m);
	}

	/** The object the layer was made over, as the render pipeline reads its cloud. */
	public Object getCloud() {
		return cloud;
	}

	/** The layer's scene root. */
	public Root getRoot() {
		return root;
	}

	// the layer's scene root, which tells the point the layer's points start from: where the layer is placed (GUESS)
	public class Root extends BranchGroup {
		public geometry.Geometry2 getFirstPoint() {
			Transform3D t = new Transform3D();
			placement.getTransform(t);
			org.jogamp.vecmath.Vector3d origin = new org.jogamp.vecmath.Vector3d();
			t.get(origin);
			return new geometry.Geometry2(origin.x, origin.y, origin.z);
		}
	}

	/** The layer finds its own cached nodes. */
	public LayerModel getIndexer() {
		return this;
	}

	/**
	 * The cached cloud nodes the layer shows under the root: its cloud when it is one and the root is its own (GUESS: the
	 * distribution hint does not change which).
	 */
	public java.util.Set<CachedSceneNode> find(Node root, int distributionHint) {
		return root == this.root && cloud instanceof CachedSceneNode node ? java.util.Set.of(node) : java.util.Set.of();
	}

	/** The configuration the layer's points are placed in: the session's (GUESS: a layer keeps none of its own). */
	public Config2 getConfig() {
		return Session2.getContext();
	}

	/** The configuration of the view the layer is drawn for: the session's as well (GUESS). */
	public Config2 getCameraConfig() {
		return Session2.getContext();
	}

	/** The picker the layer's points are picked with: the kernel's (the layer adds none of its own). */
	public Picker2 pickerFor(Picker2 kernel) {
		return kernel;
	}

	/** The points the layer draws: all of them (as getFilter: the layer keeps every point its items give). */
	public java.util.function.Predicate<ScanPoint> predicateFor(CloudNode node) {
		return point -> true;
	}

	/**
	 * The layer's cloud taken through the filter: skipped where its cloud node does not pass (GUESS: the drawing itself is
	 * the pipeline's; the layer answers whether its cloud takes part).
	 */
	public Context3 apply(java.util.function.Predicate<CloudNode> filter) {
		return cloud instanceof CloudNode node && !filter.test(node) ? Context3.SKIPPED : Context3.SUCCESS;
	}

	/** The cloud source the layer shows. */
	public void setSource(PointCloudSource source) {
		this.source = source;
	}

	/** Attaches the source; a source already attached is only replaced when asked. */
	public void attachSource(PointCloudSource source, boolean replace) {
		if (replace || this.source == null)
			this.source = source;
	}

	public PointCloudSource getSourceCamera() {
		return source;
	}

	/** The region the shown points are kept within: its box (none for an empty region). */
	public void setRegion(unnamed.Transform region) {
		Matrix4d identity = new Matrix4d();
		identity.setIdentity();
		setBounds(unnamed.Transform.isEmpty(region) ? null : region.project(identity));
	}

	/** The filters the layer's points pass: each isolates or excludes by its mode, in place of the ones before. */
	public void setFilters(List<app.IsolatedFilter> filters) {
		isolations.clear();
		for (app.IsolatedFilter filter : filters)
			setIsolation(filter, filter.getMode() == null ? null : Isolation.valueOf(filter.getMode().name()));
	}

	/** Attaches the archive; an archive already attached is only replaced when asked. */
	public void attachArchive(Archive archive, boolean replace) {
		if (replace || this.archive == null)
			this.archive = archive;
	}

	/** The box the shown points are kept within. */
	public void setBounds(BoundingBox bounds) {
		this.bounds = bounds;
	}

	/** Places the layer by the transform, followed by the local one where given. */
	public void setTransform(Matrix4d transform, Matrix4d local) {
		Matrix4d m = new Matrix4d(transform);
		if (local != null)
			m.mul(local);
		placement.setTransform(new Transform3D(m));
	}

	/** Replaces the layer's isolation layers: each one's solid isolates or excludes part of the cloud. */
	public void setIsolationLayers(List<IsolationLayer> layers) {
		entries.clear();
		isolations.clear();
		for (IsolationLayer layer : layers) {
			entries.add(layer);
			setIsolation(layer.getSolid(), layer.getIsolation());
		}
	}

	public List<PatchEntry> getEntries() {
		return entries;
	}

	@Override
	public List<PatchEntry> getChildren() {
		return entries;
	}

	public List<PatchEntry> getItems() {
		return entries;
	}

	// the layer's patches as a region search reads them (RegionFinder): its entries, how they combine, and its point filter
	public List<PatchEntry> getPatches() {
		return entries;
	}

	public SetOperation getLayout() {
		return getSelection();
	}

	public java.util.function.Predicate<Vertex> getPatchFilter() {
		return getFilter();
	}

	// the mesh sizes of the layer's levels: its cache levels' spacings (RegionFinder picks the level for a tolerance)
	public Scale getMeshSizes() {
		return getScale();
	}

	// the points of the layer's items are combined: all of them count (GUESS: a layer shows every item it holds)
	public SetOperation getSelection() {
		return SetOperation.UNION;
	}

	// the layer keeps every point its items give
	public java.util.function.Predicate<Vertex> getFilter() {
		return vertex -> true;
	}

	// the layer keeps no indexed shape of its own: placement among its entries has no body to test against
	@Override
	public LayerGroup.Shape getShape() {
		return null;
	}

	@Override
	public Node getNode() {
		return root;
	}

	@Override
	public void reset() {
		isolations.clear();
		entries.clear();
		listeners.forEach((listener, group) -> listener.onSceneReset(new SceneEvent(group)));
	}

	// the scene listeners of hits on the layer's shapes, each with the group of its shape, told when the layer is reset
	private final Map<SceneListener, BranchGroup> listeners = new LinkedHashMap<>();

	public void attach(ShapeNode sink, BranchGroup group, SceneListener listener) {
		listeners.put(listener, group);
	}

	public void detach(ShapeNode sink, BranchGroup group, SceneListener listener) {
		listeners.remove(listener);
	}

	/** The point spacing of each cache level over the layer's box (GUESS: 128 cells a side at the root, halving per level). */
	public Scale getScale() {
		return new Scale(BoundingBox.isValid(bounds) && bounds.size() > 0 ? bounds.size() / 128 : 1);
	}

	public static class Scale {
		private final double rootSpacing;

		Scale(double rootSpacing) {
			this.rootSpacing = rootSpacing;
		}

		/** The level of a mesh size: as toLevel. */
		public int indexFor(double spacing) {
			return toLevel(spacing);
		}

		/** The first level whose spacing is no coarser than the given step. */
		public int toLevel(double spacing) {
			if (spacing <= 0 || spacing >= rootSpacing)
				return 0;
			return (int) Math.ceil(Math.log(rootSpacing / spacing) / Math.log(2));
		}
	}
}
