package unnamed;

import geometry2.DoublePoint3;
import geometry2.Matrix;

import java.nio.file.Path;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * The command the application runs as: its title, release, vendor and build,
 * the folder of its properties, and whether it may run now.
 */
public interface ActionCommand {

   String getTitle();

   default String getName() {
      return getTitle();
   }

   String getRelease();

   String getVendor();

   String getBuild();

   boolean isAvailable();

   Path getPropertiesDir();

   // reads the command's state anew before its values are used
   void refresh();

   // the title, with the release where the full description is asked for (GUESS of the form)
   default String getDescription(boolean full) {
      return full && getRelease() != null ? getTitle() + " " + getRelease() : getTitle();
   }

   // the folder offered where the command asks for a path: its properties folder
   default String getPathHint() {
      return getPropertiesDir() == null ? "" : getPropertiesDir().toString();
   }

   // the command's frame in the world: a command keeps no placement (as ProjectSet takes it), the identity
   default Matrix getMatrix(boolean geographic) {
      Matrix matrix = new Matrix();
      matrix.setIdentity();
      return matrix;
   }

   static Matrix4d getGlobalTransform(ActionCommand command, boolean geographic) {
      Matrix4d matrix = new Matrix4d();
      matrix.setIdentity();
      return matrix;
   }

   // the folders whose files the command loads at its start
   interface Autoload {
      List<Path> getPaths();
   }

   // the command's autoload folder in its properties folder (the folder's name is a GUESS)
   default Autoload getAutoload() {
      return () -> getPropertiesDir() == null ? List.of() : List.of(getPropertiesDir().resolve("autoload"));
   }

   // a point of the frame's coordinates as a new point in the world's (ProjectSet: a frame without a placement is the world's)
   static DoublePoint3 project(Tuple3d point, Object frame) {
      return ProjectSet.toWorld(new DoublePoint3(point), frame);
   }

   static DoublePoint3 project(Tuple3f point, Object frame) {
      return ProjectSet.toWorld(new DoublePoint3(point), frame);
   }

   static DoublePoint3 projectCoordinates(double x, double y, double z, Object frame) {
      return project(new DoublePoint3(x, y, z), frame);
   }

   // a world point in the command's frame, turned to the display's axes (z up) when display is set (the fields a user edits)
   default DoublePoint3 toDisplayPoint(double x, double y, double z, boolean display) {
      DoublePoint3 p = ProjectSet.toLocal(new DoublePoint3(x, y, z), this);
      return display ? Coords.toDisplay(p.x, p.y, p.z) : p;
   }

   // the point a user entered, back in the world: the inverse of toDisplayPoint
   default DoublePoint3 toWorldPoint(float x, float y, float z, boolean display) {
      DoublePoint3 p = display ? Coords.fromDisplay(x, y, z) : new DoublePoint3(x, y, z);
      return ProjectSet.toWorld(p, this);
   }
}
