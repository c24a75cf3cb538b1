package unnamed;

import geom.Coefficient;
import geom.Point32;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public interface Config2 {

	String getName();

	String getVersion();

	// the identity of the configuration (its profile name), normalized for file names when asked
	String getIdentifier(boolean normalized);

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

	static Point32 projectCoordinates(double x, double y, double z, Object frame) {
		return project(new Point32(x, y, z), frame);
	}

	static Point32 from(Tuple3d point, Object frame) {
		return project(point, frame);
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

	default String getDirectory() {
		return getDataPath().toString();
	}
}
