package unnamed;

import geometry2.DoublePoint3;
import geometry2.Matrix;

import java.nio.file.Path;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * The command the application runs as: its title, release, vendor and build,
 * the folder of its properties, and whether it may run now.
 */
public interface ActionCommand {

   String getTitle();

   // the point cloud the command works on: none for a command that keeps none
   default Object getPointCloud() {
      return null;
   }

   default String getName() {
      return getTitle();
   }

   String getRelease();

   String getVendor();

   String getBuild();

   boolean isAvailable();

   Path getPropertiesDir();

   // the document the command works on, null while it has none
   ProjectDocument getDocument();

   // the options a loader reads the command's files with
   Object getMode();


   // the store of the command's content layers, one per origin
   CellHolder getContentStore();

   // the checker of the command's document tree
   Checker getChecker();

   // the content tree the command's changes are put into
   EventDispatcher getApplier();

   // the command's page-tree services: its campaigns and the one chosen (002 AppContext6's)
   AppServices getServices();

   // how far a world position lies from its place in the command's frame (toDisplayPoint)
   default Vector3d getOffset(Tuple3d position, boolean display) {
      Vector3d offset = new Vector3d(toDisplayPoint(position.x, position.y, position.z, display));
      offset.sub(position);
      return offset;
   }

   // a point a user entered, in the world (toWorldPoint)
   default Vector3d toPoint(float x, float y, float z, boolean display) {
      return new Vector3d(toWorldPoint(x, y, z, display));
   }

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

   // a point of the command's frame in the world's, and a world point in the frame's; the coordinate system
   // chooses nothing here (GUESS: it names the frame's axes, which ProjectSet does not turn)
   static DoublePoint3 resolve(DoublePoint3 point, ActionCommand frame, CoordinateSystem system) {
      return ProjectSet.toWorld(new DoublePoint3(point), frame);
   }

   static DoublePoint3 resolve(DoublePoint3 point, CoordinateSystem system, ActionCommand frame) {
      return ProjectSet.toLocal(new DoublePoint3(point), frame);
   }

   // the viewport matrix of the view (ScanImportDialog): an HTML node view has no 3D placement, so the identity
   // (GUESS; the first value and the flag are not read)
   static geometry2.Matrix4Buffer resolve(Object unused, HtmlNodeView view, boolean current) {
      geometry2.Matrix4Buffer viewport = new geometry2.Matrix4Buffer();
      viewport.setIdentity();
      return viewport;
   }

   // a world point in the bundle's frame
   static DoublePoint3 resolve(DoublePoint3 point, BundleBase bundle) {
      return ProjectSet.toLocal(new DoublePoint3(point), bundle);
   }

   static geometry.Vector3 offsetPoint(geometry.Vector3 location, BundleBase bundle) {
      return ProjectSet.toLocal(new geometry.Vector3(location), bundle);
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
