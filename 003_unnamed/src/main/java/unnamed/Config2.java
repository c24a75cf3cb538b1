package unnamed;

import geom.Coefficient;
import geom.Point32;
import geom.Vector3;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public interface Config2 {

	String getName();

	String getVersion();

	// the identity of the configuration (its profile name), normalized for file names when asked
	String getIdentifier(boolean normalized);

	// the camera of the view, eye to world (GUESS: the frame and the flag given are not read)
	static geom.Transform getTransform(Object frame, ComponentHost<?> view, boolean eyeToWorld) {
		return new geom.Transform(view.getViewTransform());
	}

	// a point of the frame's coordinates as a new point in the world's (ProjectSet: a frame without a placement is the world's)
	static Point32 project(Tuple3d point, Object frame) {
		return ProjectSet.toWorld(new Point32(point), frame);
	}

	// a world point in the configuration's own coordinates, as the panels show them (ProjectSet.toLocal: a configuration
	// without a placement shares the world's frame); GUESS: the flag, true at every call, asks for a point, not a direction
	default Point32 toVirtualPoint(double x, double y, double z, boolean point) {
		return ProjectSet.toLocal(new Point32(x, y, z), this);
	}

	// a point of the configuration's frame in the world's (ProjectSet.toWorld); GUESS: the flag, true at every call, asks
	// for the value itself rather than a copy kept by the frame
	default geometry.DoublePoint3 toWorld(Tuple3f point, boolean copy) {
		return ProjectSet.toWorld(new geometry.DoublePoint3(point), this);
	}

	// a direction of the configuration's frame in the world's: turned, not moved (ProjectSet); GUESS: the flag, true at
	// every call, asks for a new vector as toWorld's does
	default geometry.DoubleVector3 toWorldDirection(Tuple3f direction, boolean copy) {
		return ProjectSet.toWorld(new geometry.DoubleVector3(direction), this);
	}

	// a world point as the panels show it: in the configuration's frame, then in the listed frame (where one is given);
	// fromGeo takes it back
	static Point32 toGeo(Point32 point, Config2 frame, ListItem shown) {
		Point32 local = ProjectSet.toLocal(new Point32(point), frame);
		return shown != null ? ProjectSet.toLocal(local, shown.getMatrix()) : local;
	}

	static Point32 fromGeo(Point32 point, ListItem shown, Config2 frame) {
		Point32 world = shown != null ? ProjectSet.toWorld(new Point32(point), shown.getMatrix()) : new Point32(point);
		return ProjectSet.toWorld(world, frame);
	}

	// a point of the frame in the world's, or with inverse a world point in the frame's (ProjectSet)
	default Point32 convert(Point32 point, boolean inverse) {
		return inverse ? ProjectSet.toLocal(new Point32(point), this) : ProjectSet.toWorld(new Point32(point), this);
	}

	// a direction of the frame in the world's, or with inverse a world direction in the frame's: only turned (ProjectSet)
	default Vector3 convertDirection(Vector3 direction, boolean inverse) {
		return inverse ? ProjectSet.toLocal(new Vector3(direction), this) : ProjectSet.toWorld(new Vector3(direction), this);
	}

	// the account the configuration's pages belong to: one a configuration, made on first use (AppContext4's own
	// getAccount answers its timeline account, so this one has its own name)
	default PageAccount getPageAccount() {
		return PageAccounts.ACCOUNTS.computeIfAbsent(this, config -> new PageAccount());
	}

	// the page accounts of the configurations that keep none of their own
	final class PageAccounts {
		private static final Map<Config2, PageAccount> ACCOUNTS = Collections.synchronizedMap(new WeakHashMap<>());
		private static String currentDir;

		private PageAccounts() {
		}
	}

	// what imports the rule items of an exported tree: the configuration itself (GUESS: no separate importer is kept)
	default Config2 getRuleImporter() {
		return this;
	}

	// a rule item taken in under the parent binding: it goes into the binding's item, shown (GUESS: the options, the
	// text flag, the index and the extra are not read; AbstractExporter files it as a leaf after)
	default void importRule(Item3 rule, DocumentBinding parent, ImportOptions options, boolean textAttrs, int index, Object extra) {
		if (parent != null && parent.getItem() != null) {
			rule.attachTo(parent.getItem(), null, true, false, false, false);
		}
	}

	// the directory the configurations' files are chosen from, shared by all (as 001 ConfiguredFileChooser.setCurrentDir)
	static void setCurrentDir(String dir) {
		PageAccounts.currentDir = dir;
	}

	static Point32 projectCoordinates(double x, double y, double z, Object frame) {
		return project(new Point32(x, y, z), frame);
	}

	static Point32 from(Tuple3d point, Object frame) {
		return project(point, frame);
	}

	// a size asked for in a dialog, as a direction in the settings' frame (as 002's twin Document5.adjust turns it into the
	// workspace's); the frame it was typed in is the world's
	static Coefficient resolve(Coefficient size, Config2 frame, Config2 settings) {
		return settings.toScreen(size, false);
	}

	// a configuration's frame is the world's (see toVirtualPoint): in use, its matrix the identity, screen values as given
	default boolean isEnabled() {
		return true;
	}

	default boolean isActive() {
		return isEnabled();
	}

	default geometry.Transform getMatrix(boolean inverse) {
		return new geometry.Transform();
	}

	default Coefficient toScreen(Coefficient value, boolean point) {
		return new Coefficient(value.x, value.y, value.z);
	}

	// the project model the configuration's documents are filed in: the session's (GUESS: a configuration keeps none
	// of its own)
	default NodeFactory getModel() {
		return Session2.getInstance().getNodeFactory();
	}

	// the project the configuration belongs to: the current one (GUESS; AppContext4 answers its own)
	default Object getProject() {
		return AppContext3.getProject();
	}

	// where the configuration's series are filed: its project model (as getModel)
	default NodeFactory getSeriesRegistry() {
		return getModel();
	}

	// the maker, build and data folder of the configuration; the installed one (InstallInfo) knows them
	default String getVendor() {
		return "";
	}

	default String getBuildId() {
		return getVersion();
	}

	// GUESS: a configuration without its own data folder keeps its data under the user's home, by its identifier
	default Path getDataPath() {
		return Paths.get(System.getProperty("user.home"), getIdentifier(true));
	}

	// the folders whose files are loaded with the configuration: the autoload folder in its data folder (001's twin reads a
	// command's, ActionCommand.getAutoload; the folder's name is the same GUESS)
	default ActionCommand.Autoload getRoots() {
		return () -> java.util.List.of(getDataPath().resolve("autoload"));
	}

	default String getDirectory() {
		return getDataPath().toString();
	}
}
