package unnamed;

import geometry2.DoublePoint3;

import java.nio.file.Path;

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
}
