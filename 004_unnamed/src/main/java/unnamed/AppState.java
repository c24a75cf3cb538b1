package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

import geometry.DoublePoint3;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppState {
	public Object treeTable;
	public Object controller;
	public Object imagePanel;
	public Object window;
	public Object pages;
	public static AppState instance;
	public static ProjectIndex projectIndices = new ProjectIndex();
	public static boolean multipleProjects;
	public static AppState current;
	public static boolean active;
	public static boolean pointCloudRemoved;
	public static AppState state;
	public Path projectPath;
	public static boolean quietMode;
	public static boolean verbose;
	public static AppState contexts;
	public static boolean multipleSources;
	public static boolean live;
	public static AppState context;
	public Workspace currentWorkspace;
	public List<Workspace> workspaces;
	public static List defaults;
	public static List<Project3> projects;
	public ClashContext clash;
	public ClashContext clashContext;
	public Object mode;
	public List<Dataset<ui.Element2>> datasets;
	public ClashJob currentJob;
	public Workspace workspace;
	public ClashContext currentClash;
	public Object project;
	private final Map<Class<?>, Object> components = new LinkedHashMap<>();
	private final List<ClashContext> contextIds = new ArrayList<>();

	public AppState() {
		// The static instance always points at the last AppState built, so current(),
		// getInstance() and of() return the newest one.
		instance = this;
	}

	public Object activate() {
		return null;
	}

	public Object addListener(MainFrame mainFrame) {
		return null;
	}

	public Object addListener(RowEditorDialog rowEditorDialog) {
		return null;
	}

	// whether the node stands in the project's item tree
	public static boolean contains(ClashContext clashContext, Candidate candidate) {
		// A null context, candidate or item index answers false without searching.
		if (clashContext == null || candidate == null || clashContext.getItemIndex() == null)
			return false;
		// An explicit stack replaces recursion, so a deep tree cannot overflow the call stack. The
		// children must form a tree: there is no visited set, so a node reachable twice is
		// searched twice.
		Deque<Candidate> pending = new ArrayDeque<>();
		Candidate root = clashContext.getItemIndex().getRoot();
		if (root != null)
			pending.push(root);
		while (!pending.isEmpty()) {
			Candidate node = pending.pop();
			// The match is by identity, not equals, so an equal but distinct node is not found.
			if (node == candidate)
				return true;
			if (node.getChildren() != null)
				node.getChildren().forEach(pending::push);
		}
		return false;
	}

	// the project a group builder belongs to, as the given type; null where it has none of that type
	public static <T> T convert(Builder builder, Class<T> type) {
		Object project = builder != null ? builder.getProject() : null;
		// A null builder or project yields null, since isInstance is false for null.
		return type.isInstance(project) ? type.cast(project) : null;
	}

	public static AppState current() {
		return instance;
	}

	public Object deactivate() {
		return null;
	}

	public <T> T find(Class<T> type) {
		// The project field takes priority over any registered component of the same type.
		return type.isInstance(project) ? type.cast(project) : getComponent(type);
	}

	// a point of one project's frame in another's (through the world), as 001 TangentTask moves a group's centre
	public static DoublePoint3 convertPoint(DoublePoint3 point, ClashContext from, ClashContext to) {
		// A new point built from the argument is passed, so toWorld never receives the caller's
		// object. A null context passes a null transform.
		DoublePoint3 world = ProjectSet.toWorld(new DoublePoint3(point), from != null ? from.getTransform(false) : null);
		return ProjectSet.toLocal(world, to != null ? to.getTransform(false) : null);
	}

	public static geometry.DoubleVector3 convertVector(geometry.DoubleVector3 vector, ClashContext from, ClashContext to) {
		geometry.DoubleVector3 world = ProjectSet.toWorld(new geometry.DoubleVector3(vector), from != null ? from.getTransform(false) : null);
		return ProjectSet.toLocal(world, to != null ? to.getTransform(false) : null);
	}

	public static ClashContext findContext(Builder builder) {
		return null;
	}

	public Object findLocator(String text) {
		return null;
	}

	public static ClashContext getActiveProject(Object value) {
		return null;
	}

	public ClashContext getClash() {
		return clash;
	}

	public ClashContext getClashContext() {
		return clashContext;
	}

	// the registered component of that type (the one registered last under its own class first)
	public <T> T getComponent(Class<T> type) {
		// The exact class is tried first. After that, the first match in registration order wins,
		// because LinkedHashMap keeps insertion order and re-registering a class keeps its old
		// place.
		Object exact = components.get(type);
		if (exact != null) {
			return type.cast(exact);
		}
		for (Object component : components.values()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
		}
		return null;
	}

	public static AppState getContext() {
		return context;
	}

	// a context's id for saved filters: its place among the contexts seen so far
	public int getContextId(ClashContext clashContext) {
		// Ids are stable because the list only grows. For example, contexts A, B, A get ids 0, 1,
		// 0. The lookup uses equals.
		int id = contextIds.indexOf(clashContext);
		if (id < 0) {
			contextIds.add(clashContext);
			id = contextIds.size() - 1;
		}
		return id;
	}

	// the contexts seen so far; with the flag only those that are loaded
	public List<ClashContext> getContexts(boolean loadedOnly) {
		// The list is new on every call, so changing it leaves the seen contexts untouched.
		List<ClashContext> result = new ArrayList<>();
		for (ClashContext context : contextIds)
			if (!loadedOnly || context.isLoaded())
				result.add(context);
		return result;
	}

	// the context of an id that getContextId gave; null when there is none
	public ClashContext getContext(int id) {
		// Out-of-range and negative ids give null rather than an exception.
		return id >= 0 && id < contextIds.size() ? contextIds.get(id) : null;
	}

	public static AppState getContexts() {
		return contexts;
	}

	public static AppState getCurrent() {
		return current;
	}

	public ClashContext getCurrentClash() {
		return currentClash;
	}

	public ClashJob getCurrentJob() {
		return currentJob;
	}

	public Workspace getCurrentWorkspace() {
		return currentWorkspace;
	}

	public List<Dataset<ui.Element2>> getDatasets() {
		return datasets;
	}

	public static List getDefaults() {
		return defaults;
	}

	public static AppState getInstance() {
		return instance;
	}

	// the layers: the seen contexts that are projects; with the flag only the loaded ones (GUESS)
	public List<Project2> getLayers(boolean loadedOnly) {
		List<Project2> layers = new ArrayList<>();
		for (ClashContext context : getContexts(loadedOnly))
			if (context instanceof Project2 project)
				layers.add(project);
		return layers;
	}

	public Object getLocatorId(Context context) {
		return null;
	}

	public Object getMode() {
		return mode;
	}

	// the registered point-of-view views
	public List<ComponentHost<?>> getPovViews(boolean flag) {
		return AppContext4.getInstance().getViews(ViewMode2.POV);
	}

	public Object getProject() {
		return project;
	}

	public static ProjectIndex getProjectIndices() {
		return projectIndices;
	}

	public Path getProjectPath() {
		return projectPath;
	}

	public static List<Project3> getProjects() {
		return projects;
	}

	// the file an entry was made from (GUESS: its original path); none for anything else
	public static java.io.File getSource(Object value) {
		// Anything that is not a FileEntry, or has no original path, gives null.
		return value instanceof FileEntry e && e.getOriginalPath() != null ? e.getOriginalPath().toFile() : null;
	}

	public static AppState getState() {
		return state;
	}

	public TreeNode3 getStructure(StructureType structureType) {
		return null;
	}

	// the contexts shown: with the flag the loaded ones (GUESS: a context is shown once loaded)
	public List<ClashContext> getVisible(boolean loadedOnly) {
		return getContexts(loadedOnly);
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public List<Workspace> getWorkspaces() {
		return workspaces;
	}

	public static boolean hasMultipleProjects() {
		return multipleProjects;
	}

	public static boolean hasMultipleSources() {
		return multipleSources;
	}

	public static Object idOf(Object value) {
		return null;
	}

	public static boolean isActive() {
		return active;
	}

	public boolean isFilterEnabled(boolean flag) {
		return false;
	}

	public static boolean isLive() {
		return live;
	}

	public static boolean isPointCloudRemoved() {
		return pointCloudRemoved;
	}

	public static boolean isQuietMode() {
		return quietMode;
	}

	public static boolean isValid(Builder builder, Project2 project2) {
		return false;
	}

	public static boolean isVerbose() {
		return verbose;
	}

	public Object iterator() {
		return null;
	}

	// the project the link is filed in
	public static ClashContext lookup(AnchorLink anchorLink) {
		return anchorLink != null ? anchorLink.getClashContext() : null;
	}

	// the application state a project is seen in: the running application's
	public static AppState of(Object value) {
		// The value is ignored. When there is no instance yet, the new AppState sets instance
		// itself, so later calls return that same object.
		return instance != null ? instance : new AppState();
	}

	// the folder the application keeps its data in
	public String getDataDir() {
		return AppContext2.getInstance().getDataDir().toString();
	}

	public Object openProject(Project2 project2, Messages messages) {
		return null;
	}

	// the active entry the views open; with create a new one is made when there is none (as 002 App2's
	// getActiveConfig().findOrCreate(true); GUESS)
	public FileEntry activeEntry;

	public FileEntry pick(boolean create) {
		// An existing entry is returned whatever create says. Only a missing one is made, and only
		// when create is true.
		if (activeEntry == null && create)
			activeEntry = new FileEntry();
		return activeEntry;
	}

	public Object refreshProject(Project2 project2) {
		return null;
	}

	// the main frame's session and an editor host that takes drops are kept as components too (getComponent finds them)
	public Object addSession(Session session) {
		// Entries are keyed by runtime class, so a second session of the same class replaces the
		// first, and the replaced one is returned.
		return components.put(session.getClass(), session);
	}

	public Object addDropHandler(EditorHost host) {
		return components.put(host.getClass(), host);
	}

	// keeps the component for getComponent; returns the one it replaces
	public Object register(FilterTreeTable filterTreeTable) {
		return components.put(filterTreeTable.getClass(), filterTreeTable);
	}

	// the first of the builder's project, model and element that is of the type; null when none is
	public static <T> T resolve(Builder builder, Class<T> type) {
		// The builder must not be null. The checks run in the order project, model, element.
		for (Object o : new Object[] { builder.project, builder.model, builder.element })
			if (type.isInstance(o))
				return type.cast(o);
		return null;
	}

	public static ClashContext resolve(LocationTarget locationTarget) {
		return null;
	}

	public static DoublePoint3 resolvePoint(DoublePoint3 doublePoint3, ClashContext clashContext, Object value) {
		return null;
	}

	public void save() {
	}

	public static void setActive(boolean flag) {
		// This is static, so the flag is shared by every AppState.
		active = flag;
	}

	public void setFilePath(String text, boolean flag) {
	}
}
