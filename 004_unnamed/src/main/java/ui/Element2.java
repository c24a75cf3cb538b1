package ui;

import app.filters.Project;
import geom.DataBundle;
import geom.Point33;
import geometry.Matrix2;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import unnamed.Body;
import unnamed.Config;
import unnamed.GroupList;
import unnamed.Placemark;
import unnamed.Project2;
import unnamed.Settings2;
import unnamed.TreeNode8;
import unnamed.Vertex;

public class Element2 {
	public int size;
	public Object owner;
	public boolean readOnly;
	public boolean group;
	public Object layout;
	public Object tree;
	public Object startNode;
	public unnamed.MeshRenderer renderer;
	public Object pointCloud;
	public Object node;
	public Project2 project;
	public Project elementId;
	public int levelCount;
	public boolean active;
	public TreeNode8 treeNode8;
	public Object handler;
	public unnamed.Dataset<?> tileSource;
	public unnamed.ExportMode mode;
	private String name;
	private Function<Body, ?> descriptor;
	private Body body;
	private static final List<Map.Entry<GroupList, Class<Vertex>>> layouts = new ArrayList<>();

	public Element2() {
	}

	/**
	 * The name reaches the renderer only if it is set before the first getRenderer call.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public Element2(TreeNode8 treeNode8) {
		this.treeNode8 = treeNode8;
	}

	// an element whose tiles the descriptor makes from their boxes
	public Element2(Function<Body, ?> descriptor) {
		// Only this constructor sets descriptor. With the other constructors render throws
		// NullPointerException.
		this.descriptor = descriptor;
	}

	// takes the box the element spans
	public void load(Body body) {
		this.body = body;
	}

	// the tile of the element's kind for the box
	public Object render(Body box) {
		return descriptor.apply(box);
	}

	public void execute() {
	}

	@SuppressWarnings("unchecked")
	public static Map.Entry<GroupList, Class<Vertex>>[] findAll(GroupList groupList, int n, Class<Vertex> type) {
		synchronized (layouts) {
			layouts.add(Math.min(Math.max(n, 0), layouts.size()), Map.entry(groupList, type));
			return layouts.stream().filter(e -> e.getValue() == type).toArray(Map.Entry[]::new);
		}
	}

	/**
	 * flag is not read. Returns the last body passed to load, or null before any load.
	 */
	public Body getBody(boolean flag) {
		return body;
	}

	public Object getBranchGroup(Config config) {
		return null;
	}

	public Project getElementId() {
		return elementId;
	}

	public Object getLayout() {
		return layout;
	}

	public int getLevelCount() {
		return levelCount;
	}

	// the element's tree node (as getRoot)
	public unnamed.Node4 getNode() {
		return getRoot();
	}

	// the spacing of the points at a level of the element's tree (GUESS: each level halves its root's spacing)
	public double getSpacing(int level) {
		unnamed.Node4 root = getRoot();
		// Example: a root resolution of 0.8 at level 3 gives 0.1. Without a root the spacing is 0.
		return root == null ? 0 : root.getResolution() / Math.pow(2, level);
	}

	// the root of the element's point tree: its node, where that is one
	public unnamed.Node4 getRoot() {
		// Null when node is not a Node4.
		return node instanceof unnamed.Node4 root ? root : null;
	}

	public Object getOwner() {
		return owner;
	}

	public Object getPointCloud() {
		return pointCloud;
	}

	public Project2 getProject() {
		return project;
	}

	public Object getProjection(int n) {
		return null;
	}

	// the element's render pass, made on first use
	public unnamed.MeshRenderer getRenderer() {
		// A null name becomes "" for the renderer.
		if (renderer == null)
			renderer = new unnamed.MeshRenderer(this, null, true, name != null ? name : "");
		return renderer;
	}

	public int getSize() {
		return size;
	}

	public Object getStartNode() {
		return startNode;
	}

	public Object getTree() {
		return tree;
	}

	public boolean isGroup() {
		return group;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	// whether a model can be read from the path: it names a readable file or folder
	public static boolean isValidPath(Path path) {
		// False for null and for paths that do not exist or cannot be read.
		return path != null && Files.isReadable(path);
	}

	public void release() {
	}

	// lets the loaded points go
	public void unload() {
		unnamed.Node4 root = getRoot();
		if (root != null)
			root.release();
		// The root is released first; node itself stays set, and only pointCloud is dropped.
		pointCloud = null;
	}

	public void setActive(boolean flag) {
		this.active = flag;
	}

	public void start() {
	}

	public boolean isIdle() {
		return false;
	}

	public int getDefault() {
		return 0;
	}

	public int getMinimum() {
		return 0;
	}

	public DataBundle getShape() {
		return null;
	}

	public void setShape(DataBundle shape) {
	}

	public boolean setPosition(float x, float y, float z, boolean includeChildren) {
		return false;
	}

	public Point33 getPoint() {
		return null;
	}

	public DataBundle buildBundle(Matrix2 coordRef, Settings2 attrData, boolean segregate, boolean sign, boolean includeChildren) {
		return null;
	}

	public DataBundle buildBundle(Matrix2 coordRef, Settings2 attrData, boolean sign, boolean includeChildren) {
		return null;
	}

	public Placemark getPlacemark(int index) {
		return null;
	}

	public Placemark findPlacemark(int id) {
		return null;
	}

	public int getPlacemarkCount() {
		return 0;
	}

	public int getLabelCount() {
		return 0;
	}

	public boolean isReady() {
		return false;
	}

	public boolean isEnabled(int valve) {
		return false;
	}

	public int getDepth() {
		return 0;
	}

	public void setPlacemark(int position, Placemark value) {
	}
}
