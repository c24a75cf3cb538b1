/*
 * Loads a CAD file into a ModelData_Model through a reader chosen by file extension, then turns
 * its B-rep bodies and poly representations into Item3 scene items and writes them to an output
 * file. The constructor reads the file at once, pulls settings from the DocumentLoader2 and resets
 * a temp directory next to the resolved base path. exportModel and writeModel each make two passes
 * over the model: a PartCounter pass sets totalSteps, then a writer pass installs the writer as
 * meshWriter. Meshing only works after meshWriter is set, because meshBody and buildTriangles call
 * back into it for node setup and texture paths. Every vertex is scaled by 1/1000, moved by the
 * document's ModelData_Transformation and then by the exporter's own Transform.
 */
package unnamed;

import cadex.Base_ProgressStatus;
import cadex.Base_Reader;
import cadex.Base_UTF16String;
import cadex.ModelAlgo_BRepMesher;
import cadex.ModelAlgo_BRepMesherParameters;
import cadex.ModelData_Appearance;
import cadex.ModelData_Axis2Placement;
import cadex.ModelData_Axis3Placement;
import cadex.ModelData_BRepRepresentation;
import cadex.ModelData_Body;
import cadex.ModelData_BodyList;
import cadex.ModelData_BodyType;
import cadex.ModelData_Color;
import cadex.ModelData_Direction;
import cadex.ModelData_Face;
import cadex.ModelData_IndexedTriangleSet;
import cadex.ModelData_Model;
import cadex.ModelData_Point;
import cadex.ModelData_Point2d;
import cadex.ModelData_PolyLineSet;
import cadex.ModelData_PolyRepresentation;
import cadex.ModelData_PolyShapeList;
import cadex.ModelData_PolyVertexSet;
import cadex.ModelData_SceneGraphElement;
import cadex.ModelData_Shape;
import cadex.ModelData_ShapeType;
import cadex.ModelData_SurfaceType;
import cadex.ModelData_Transformation;
import cadex.ModelData_Vector;
import cadex.ModelData_Vectorf;

import geom.Direction3f;
import geom.Point32;
import geom.Point33;
import geom.Transform;
import geom.Vector3;

import annotations.NotNull;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.jogamp.vecmath.TexCoord2f;

public class ModelExporter2 {
   /**
    * Fine-granularity parameters shared by every ModelAlgo_BRepMesher that meshBody creates.
    */
   private ModelAlgo_BRepMesherParameters mesherParameters;
   /**
    * Static but assigned in each constructor, so every instance uses the values of the most
    * recently built exporter; passed to every item built here.
    */
   private static EventBus context;
   /**
    * Static like context and set the same way; handed to each MultiPointItem and MeshBuilder item.
    */
   private static AppContext4 options;
   private ByteArrayOutputStream buffer;
   /**
    * Keys are upper-cased extensions, filled only by registerReader and read by readWithReader.
    */
   private static final Map<String, Class<? extends Base_Reader>> readerRegistry;
   /**
    * Maps a texture's original path to its copy under ArchiveExporter.rootDir; filled by
    * buildTriangles through putPath.
    */
   private Map<Path, Path> pathMap;
   public static double offsetX;
   public static double offsetY;
   public static Point32 vertexFactory;
   private String workDir;
   private String outputName;
   private static final String[] strings;
   /**
    * Shared scratch vector reused by each toString helper below; each call overwrites it and takes
    * the string before returning.
    */
   final static Vector3 tmpVector;
   /**
    * Taken from settings.isReady() in the constructor.
    */
   private boolean smoothNormals;
   /**
    * Taken from settings.isForced() in the constructor.
    */
   private boolean invertFaces;
   private boolean keepSource;
   /**
    * Null until exportModel or writeModel installs a writer; isFinished, meshBody and
    * buildTriangles need it set.
    */
   private AssemblyTreeVisitor meshWriter;
   /**
    * The key is the directory that the temp directory and both side files are resolved against.
    */
   private Pair<Path, Boolean> basePath;
   private File tempDir;
   /**
    * Side file whose bytes exportModel copies into the output right after writer.wireCount.
    */
   private File wireFile;
   /**
    * Side file whose bytes exportModel copies into the output right after writer.strokeCount.
    */
   private File strokeFile;
   /**
    * Applied after the 1/1000 scaling and the document transformation, to points with w 1.0 and to
    * normals with w 0.0.
    */
   private Transform transform;
   /**
    * Part count from the PartCounter pass; it is the denominator in reportProgress.
    */
   private int totalSteps;
   /**
    * Stays null when the settings object has no progress target, and every progress path checks
    * for that.
    */
   Consumer<Float> progressListener;
   /**
    * Work-stealing pool with a parallelism of two.
    */
   final ExecutorService executor;
   public static int lineCount;
   public static int pointCount;
   public static int shapeCount;
   /**
    * Incremented once per triangle mesh built in buildTriangles.
    */
   public static int meshCount;

   public static Color toAwtColor(ModelData_SceneGraphElement element) {
      return toAwtColor(element.Appearance());
   }

   static Color colorOf(ModelData_SceneGraphElement element) { return toAwtColor(element); }

   /**
    * Returns null when there is no appearance or when ToColor cannot fill the color, so callers
    * must check before applying it.
    */
   public static Color toAwtColor(ModelData_Appearance appearance) {
      if (appearance == null) {
         return null;
      } else {
         ModelData_Color c = new ModelData_Color();
         if (!appearance.ToColor(c)) {
            return null;
         } else {
            return new Color(c.R(), c.G(), c.B(), c.A());
         }
      }
   }

   public ByteArrayOutputStream getBuffer() {
      return this.buffer;
   }

   public String getWorkDir() {
      return this.workDir;
   }

   public String getOutputName() {
      return this.outputName;
   }

   /**
    * Throws IllegalStateException until an export method has installed meshWriter.
    */
   public boolean isFinished() {
      if (this.meshWriter == null) {
         throw new IllegalStateException(strings[5]);
      } else {
         return this.meshWriter.isFinished();
      }
   }

   public Map<Path, Path> getPathMap() {
      return this.pathMap;
   }

   /**
    * A later call for the same source path replaces the earlier target.
    */
   public void putPath(@NotNull Path from, Path to) {
      this.pathMap.put(from, to);
   }

   public File getTempDir() {
      return this.tempDir;
   }

   public Pair<Path, Boolean> getBasePath() {
      return this.basePath;
   }

   /**
    * Reads the file into model before any other field but the mesher, path map and executor is
    * set, then pulls the rest from settings and opt.
    */
   public ModelExporter2(String file, @NotNull DocumentLoader2 settings, ModelData_Model model, AppContext4 opt) {
      boolean debug = ModelImporter.isTestMode();
      this.mesherParameters = new ModelAlgo_BRepMesherParameters(ModelAlgo_BRepMesherParameters.Granularity.Fine);
      this.pathMap = new HashMap();
      this.executor = Executors.newWorkStealingPool(2);
      // Progress is reset to 0 and then forwarded unchanged to the settings object; reportProgress
      // later feeds values from 20 to 100.
      if (settings.getSettings() != null) {
         settings.getSettings().setProgress(0);
         this.progressListener = (p) -> {
            settings.getSettings().setProgress(p);
         };
      }

      // A failed read is only logged, so construction goes on with whatever the model holds.
      if (!this.readWithReader(file, model)) {
         Log.logger.error(strings[2] + file);
      }

      // context and options are static, so this assignment changes them for every existing
      // instance too.
      this.context = settings.getOwner();
      this.options = opt;
      this.transform = settings.getWatcher();
      this.smoothNormals = settings.isReady();
      this.invertFaces = settings.isForced();
      this.workDir = ConfigStrings.getPrimaryTag();
      this.outputName = strings[11];
      this.buffer = new ByteArrayOutputStream();
      this.basePath = Exporter.resolveSourcePath(opt, true);
      // The temp directory is reset on each construction, under the same base path as the two side
      // files.
      this.tempDir = ((Path)this.basePath.getKey()).resolve(strings[15]).toFile();
      FileUtils2.resetDirectory(this.tempDir);
      this.wireFile = ((Path)this.basePath.getKey()).resolve(strings[14]).toFile();
      this.strokeFile = ((Path)this.basePath.getKey()).resolve(strings[7]).toFile();
      this.keepSource = settings.isEnabled();
      if (debug) {
         Checks.setActive(!Checks.isActive());
      }

   }

   /**
    * Returns the items meshBody builds; each one has already been passed to
    * meshWriter.configureNode.
    */
   List<Item3> collectMeshes(ModelData_Body body, ModelData_Transformation tf, ModelData_BRepRepresentation rp) {
      return this.meshBody(body, tf, rp);
   }

   /**
    * Scans the faces first: a cylinder or trimmed surface clears smooth, and the flag goes to
    * buildTriangles for every triangle set of this body.
    */
   protected List<Item3> meshBody(ModelData_Body body, ModelData_Transformation tf, ModelData_BRepRepresentation rp) {
      boolean smooth = true;
      boolean debug = ModelImporter.isNotTestMode();
      ModelData_Shape.Iterator it = new ModelData_Shape.Iterator(body, ModelData_ShapeType.ModelData_ST_Face);

      // without the flag the first pass runs before the bound is checked
      boolean skipCheck = !debug;
      while(skipCheck || it.HasNext()) {
         skipCheck = false;
         ModelData_Face face = ModelData_Face.Cast(it.Next());
         if (face.Surface().Type() == ModelData_SurfaceType.ModelData_ST_Cylinder || face.Surface().Type() == ModelData_SurfaceType.ModelData_ST_Trimmed) {
            smooth = false;
            if (debug) {
               break;
            }
         }
      }

      // The body's appearance comes from its representation; it is used as a color and also as the
      // key for the texture lookup in buildTriangles.
      ModelData_Appearance appearance = rp.Appearance(body);
      Color bodyColor = toAwtColor(appearance);
      ModelAlgo_BRepMesher mesher = new ModelAlgo_BRepMesher(this.mesherParameters);
      // Meshing with the shared fine parameters yields a list of triangle sets and polyline sets
      // for this one body.
      ModelData_PolyShapeList mesh = mesher.Compute(body);
      List<Item3> result = new ArrayList();

      skipCheck = !debug;
      for(long i = 0L; skipCheck || i < mesh.Size(); ++i) {
         skipCheck = false;
         ModelData_PolyVertexSet polyVertexSet = mesh.Access(i);
         Item3 item = null;
         // The set type decides the builder: triangle sets become meshes, polyline sets become
         // point items, and other types are logged and skipped, so the result can hold fewer items
         // than mesh.Size().
         if (polyVertexSet.TypeId() == ModelData_IndexedTriangleSet.GetTypeId()) {
            item = this.buildTriangles(polyVertexSet, tf, smooth, appearance);
         } else if (polyVertexSet.TypeId() == ModelData_PolyLineSet.GetTypeId()) {
            item = this.buildPolyLine(ModelData_PolyLineSet.Cast(polyVertexSet), tf);
         } else {
            Log.logger.info(strings[16] + polyVertexSet.TypeId());
         }

         if (item != null) {
            Color faceColor = toAwtColor(polyVertexSet.Appearance());
            if (faceColor != null) {
               item.setColor(faceColor, false, false);
            }

            // The body color fills in when the set has no color of its own; when isNotTestMode()
            // is false it is applied last and replaces any set color.
            if ((faceColor == null || !debug) && bodyColor != null) {
               item.setColor(bodyColor, false, false);
            }

            result.add(item);
            // The item's index in the poly shape list is passed with it, so for three sets the
            // nodes get indexes 0, 1 and 2, with gaps where a set was skipped.
            this.meshWriter.configureNode(item, (int)i);
         }
      }

      return result;
   }

   /**
    * Flattens every polyline of the set into one point list, so one MultiPointItem is returned for
    * all of them; a null set gives null.
    */
   private Item3 buildPolyLine(ModelData_PolyLineSet polyLineSet, ModelData_Transformation tf) {
      boolean debug = ModelImporter.isTestMode();
      if (polyLineSet != null) {
         List<Point33> ll = new ArrayList();
         // One-element arrays because tf.Transform updates the coordinates in place through these
         // arrays.
         double[] xx = new double[1];
         double[] yy = new double[1];
         double[] zz = new double[1];
         int wi = 0;

         boolean skipCheck = debug;
         while(skipCheck || wi < polyLineSet.NumberOfPolyLines()) {
            skipCheck = false;
            int vi = 0;

            boolean skipVertexCheck = debug;
            while(skipVertexCheck || vi < polyLineSet.NumberOfVertices(wi)) {
               skipVertexCheck = false;
               ModelData_Point pt1 = polyLineSet.Coordinate(wi, vi);
               xx[0] = pt1.X();
               yy[0] = pt1.Y();
               zz[0] = pt1.Z();
               tf.Transform(xx, yy, zz);
               // Example: a point at (1500, 0, 250) after the document transform becomes (1.5, 0,
               // 0.25) before the exporter's own Transform is applied.
               double x = xx[0] / 1000.0;
               double y = yy[0] / 1000.0;
               double z = zz[0] / 1000.0;
               // The w of 1.0 lets the exporter transform's translation act on the point, unlike
               // the 0.0 used for normals.
               double tx = MatrixUtil.transformX(x, y, z, 1.0, this.transform);
               double ty = MatrixUtil.transformY(x, y, z, 1.0, this.transform);
               double tz = MatrixUtil.transformZ(x, y, z, 1.0, this.transform);
               ll.add(new Point33((float)tx, (float)ty, (float)tz));
               ++vi;
            }

            ++wi;
         }

         MultiPointItem ret = new MultiPointItem(context, options);
         ret.setPoints(ll);
         ret.build();
         return ret;
      } else {
         return null;
      }
   }

   /**
    * Builds one mesh item from an indexed triangle set; vertex, normal and UV arrays are filled in
    * index order so the per-face indexes copied from the set still point to the right entries.
    */
   private Item3 buildTriangles(ModelData_PolyVertexSet polyVertexSet, ModelData_Transformation tf, boolean smooth, ModelData_Appearance appearance) {
      // A non-null texture path makes the mesh get its own textured material and a path-map entry
      // for copying the file.
      Path textureFile = this.meshWriter.getTexturePath(appearance);
      boolean debug = ModelImporter.isTestMode();
      String name = null;
      Appearance2 material = null;
      if (textureFile != null) {
         name = strings[9];
         Path materialTexture = textureFile;
         // Only the file name is kept, so two textures with the same name in different folders
         // resolve to the same target under rootDir.
         textureFile = textureFile.getFileName();
         Path resolved = ArchiveExporter.rootDir.resolve(textureFile);
         this.putPath(materialTexture, resolved);
         material = new Appearance2();
         material.init(true, 0, 2);
         material.setTextureName(name);
         material.addTexture(textureFile.toString(), null, resolved);
      }

      List<Point32> vertices = new ArrayList();
      List<Direction3f> normals = new ArrayList();
      List<TexCoord2f> uvs = new ArrayList();
      List<FaceGroup> face_groups = new ArrayList();
      // All faces of the set go into this single group with an empty name.
      FaceGroup group = new FaceGroup("");
      face_groups.add(group);
      ModelData_IndexedTriangleSet mesh = ModelData_IndexedTriangleSet.Cast(polyVertexSet);

      boolean skipCheck = debug;
      for(int i = 0; skipCheck || i < mesh.NumberOfVertices(); ++i) {
         skipCheck = false;
         ModelData_Point pt = mesh.Coordinate(i);
         double[] xx = new double[1];
         double[] yy = new double[1];
         double[] zz = new double[1];
         xx[0] = pt.X();
         yy[0] = pt.Y();
         zz[0] = pt.Z();
         // Same scaling and transform chain as buildPolyLine, so polylines and meshes of one body
         // line up.
         tf.Transform(xx, yy, zz);
         double x = xx[0] / 1000.0;
         double y = yy[0] / 1000.0;
         double z = zz[0] / 1000.0;
         double tx = MatrixUtil.transformX(x, y, z, 1.0, this.transform);
         double ty = MatrixUtil.transformY(x, y, z, 1.0, this.transform);
         double tz = MatrixUtil.transformZ(x, y, z, 1.0, this.transform);
         vertices.add(new Point32(tx, ty, tz));
      }

      skipCheck = debug;
      for(int i = 0; skipCheck || i < mesh.NumberOfNormals(); ++i) {
         skipCheck = false;
         ModelData_Vectorf nn = mesh.Normal(i);
         ModelData_Vector vec = new ModelData_Vector(nn.X(), nn.Y(), nn.Z());
         // Normals take the document transformation as vectors and the exporter transform with w
         // 0.0, so translation is left out.
         vec.Transform(tf);
         double x = MatrixUtil.transformX(vec.X(), vec.Y(), vec.Z(), 0.0, this.transform);
         double y = MatrixUtil.transformY(vec.X(), vec.Y(), vec.Z(), 0.0, this.transform);
         double z = MatrixUtil.transformZ(vec.X(), vec.Y(), vec.Z(), 0.0, this.transform);
         Direction3f nn2 = new Direction3f((float)x, (float)y, (float)z);
         // Renormalized because either transform may scale, which would leave the vector off unit
         // length.
         nn2.normalize();
         normals.add(nn2);
      }

      if (mesh.HasUVCoordinates()) {
         skipCheck = debug;
         for(int i = 0; skipCheck || i < mesh.NumberOfUVCoordinates(); ++i) {
            skipCheck = false;
            ModelData_Point2d uv = mesh.UVCoordinate(i);
            // UVs are copied as they are, with no transform.
            uvs.add(new TexCoord2f((float)uv.X(), (float)uv.Y()));
         }
      }

      int faceCount = mesh.NumberOfFaces();
      skipCheck = debug;
      // Each face takes exactly three corners; each corner adds a coordinate index and a normal
      // index, plus a UV index when the set has UVs.
      for(int fi = 0; skipCheck || fi < faceCount; ++fi) {
         skipCheck = false;
         FaceEntry face2 = new FaceEntry();
         if (name != null) {
            face2.material = name;
         }

         boolean skipCornerCheck = debug;
         for(int k = 0; skipCornerCheck || k < 3; ++k) {
            skipCornerCheck = false;
            face2.addVertex(mesh.CoordinateIndex(fi, k));
            face2.addNormal(mesh.NormalIndex(fi, k));
            if (mesh.HasUVCoordinates()) {
               face2.addUv(mesh.UVCoordinateIndex(fi, k));
            }
         }

         group.addFace(face2);
      }

      // The lists become arrays because MeshBuilder takes its vertices, normals and UVs as arrays.
      Point32[] points = (Point32[])vertices.toArray(new Point32[vertices.size()]);
      Direction3f[] normls = (Direction3f[])normals.toArray(new Direction3f[normals.size()]);
      TexCoord2f[] uvComps = null;
      // UVs are set only when any were read, so a mesh without UVs leaves builder.uvs as it was.
      if (!CollectionUtil.isEmpty(uvs)) {
         uvComps = (TexCoord2f[])uvs.toArray(new TexCoord2f[uvs.size()]);
      }

      MeshBuilder builder = new MeshBuilder(null);
      builder.vertices = points;
      builder.normals = normls;
      if (uvComps != null) {
         builder.uvs = uvComps;
      }

      builder.groups = face_groups;
      builder.finish();
      // The material is added after finish() and the map is created only if finish() left it null,
      // so existing entries are kept.
      if (name != null && material != null) {
         if (builder.materials == null) {
            builder.materials = new HashMap();
         }

         builder.materials.put(name, material);
      }

      // keepSource is passed through from settings.isEnabled().
      Item3 mm = builder.toItem(true, context, options, true, this.keepSource);
      ++meshCount;
      return mm;
   }

   /**
    * Formats through the shared tmpVector, so the result reflects only this call's point.
    */
   static String pointToString(ModelData_Point point) {
      tmpVector.set(point.X(), point.Y(), point.Z());
      return tmpVector.toString();
   }

   static String directionToString(ModelData_Direction direction) {
      tmpVector.set(direction.X(), direction.Y(), direction.Z());
      return tmpVector.toString();
   }

   static String axisToString(ModelData_Axis3Placement placement) {
      tmpVector.set(placement.Axis().X(), placement.Axis().Y(), placement.Axis().Z());
      return tmpVector.toString();
   }

   static String axisToString(ModelData_Axis2Placement placement) {
      tmpVector.set(placement.Axis().X(), placement.Axis().Y(), placement.Axis().Z());
      return tmpVector.toString();
   }

   /**
    * Copies the 3x3 linear part as it is, sets the bottom row to 0, 0, 0, 1, and scales only the
    * translation column.
    */
   static Transform toMatrix(ModelData_Transformation tf) {
      Transform matrix = new Transform();
      matrix.m00 = tf.Data(0, 0);
      boolean checked = ModelImporter.isNotTestMode();
      matrix.m10 = tf.Data(1, 0);
      matrix.m20 = tf.Data(2, 0);
      matrix.m30 = 0.0;
      matrix.m01 = tf.Data(0, 1);
      matrix.m11 = tf.Data(1, 1);
      matrix.m21 = tf.Data(2, 1);
      matrix.m31 = 0.0;
      matrix.m02 = tf.Data(0, 2);
      matrix.m12 = tf.Data(1, 2);
      matrix.m22 = tf.Data(2, 2);
      matrix.m32 = 0.0;
      // the translation is scaled by 1/1000 like the vertex coordinates
      matrix.m03 = tf.Data(0, 3) / 1000.0;
      matrix.m13 = tf.Data(1, 3) / 1000.0;
      matrix.m23 = tf.Data(2, 3) / 1000.0;
      matrix.m33 = 1.0;
      if (!Checks.isActive()) {
         ModelImporter.setTestMode(!checked);
      }

      return matrix;
   }

   /**
    * Prints getElement(k, line), so each printed line is one column of the matrix, indented by
    * indent copies of strings[10].
    */
   static void printMatrix(Transform matrix, int indent) {
      boolean debug = ModelImporter.isTestMode();
      boolean skipLineCheck = debug;
      for(int line = 0; skipLineCheck || line < 4; ++line) {
         skipLineCheck = false;
         boolean skipIndentCheck = debug;
         for(int k = 0; skipIndentCheck || k < indent; ++k) {
            skipIndentCheck = false;
            System.out.print(strings[10]);
         }

         boolean skipElementCheck = debug;
         for(int k = 0; skipElementCheck || k < 4; ++k) {
            skipElementCheck = false;
            System.out.print(String.format(strings[4], matrix.getElement(k, line)) + " ");
         }

         System.out.println();
      }
   }

   /**
    * Unlike the indented overload, this prints getElement(row, col), so each line is one row.
    */
   static void printMatrix(Transform matrix) {
      boolean checked = ModelImporter.isNotTestMode();
      boolean skipRowCheck = !checked;
      for(int row = 0; skipRowCheck || row < 4; ++row) {
         skipRowCheck = false;
         boolean skipColumnCheck = !checked;
         for(int col = 0; skipColumnCheck || col < 4; ++col) {
            skipColumnCheck = false;
            System.out.print(String.format(strings[13], matrix.getElement(row, col)) + " ");
         }

         System.out.println();
      }
   }

   /**
    * Handles only triangle sets; other set types are logged with their type id and produce no
    * item.
    */
   void addPolyRepresentation(ModelData_PolyRepresentation representation, ModelData_Transformation tf, ModelData_Appearance appearance) {
      boolean debug = ModelImporter.isTestMode();
      if (representation == null) {
         return;
      }

      ModelData_PolyShapeList shapes = representation.Get();
      if (shapes == null) {
         return;
      }

      boolean skipCheck = debug;
      for(int i = 0; skipCheck || i < shapes.Size(); ++i) {
         skipCheck = false;
         ModelData_PolyVertexSet polyVertexSet = shapes.Access(i);
         boolean handled = false;
         if (polyVertexSet.TypeId() == ModelData_IndexedTriangleSet.GetTypeId()) {
            Item3 item = this.buildTriangles(polyVertexSet, tf, true, appearance);
            // The appearance passed in is applied first and the set's own color after it, so a set
            // color takes precedence.
            Color color = toAwtColor(appearance);
            if (color != null) {
               item.setColor(color, false, false);
            }

            Color shapeColor = toAwtColor(polyVertexSet.Appearance());
            if (shapeColor != null) {
               item.setColor(shapeColor, false, false);
            }

            // update() runs after configureNode so the item is refreshed with the node settings
            // applied.
            this.meshWriter.configureNode(item, i);
            item.update();
            handled = !debug;
         }

         if (!handled) {
            Log.logger.error(strings[12], polyVertexSet.TypeId());
         }
      }
   }

   /**
    * Meshes each wireframe, sheet or solid body; other body types are logged and skipped.
    */
   void addBRepRepresentation(ModelData_BRepRepresentation representation, ModelData_Transformation tf, ModelData_Appearance appearance) {
      boolean debug = ModelImporter.isTestMode();
      if (representation == null) {
         return;
      }

      ModelData_BodyList bodies = representation.Get();
      if (bodies == null) {
         return;
      }

      boolean skipCheck = debug;
      for(long i = 0L; skipCheck || i < bodies.Size(); ++i) {
         skipCheck = false;
         ModelData_Body body = bodies.Access(i);
         boolean supported = false;
         ModelData_BodyType type = body.BodyType();
         switch(type) {
         case ModelData_BT_Wireframe:
         case ModelData_BT_Sheet:
         case ModelData_BT_Solid:
            supported = true;
            break;
         default:
            break;
         }

         if (!supported || debug) {
            Log.logger.info(strings[6] + type);
         }

         if (supported || debug) {
            // The returned list is dropped; the items reach the writer through configureNode
            // inside meshBody.
            this.collectMeshes(body, tf, representation);
         }
      }
   }

   /**
    * Returns null for a null model; otherwise counts parts, runs the binary writer over the model,
    * then assembles the output file from the header and the two side files.
    */
   public ExportResult exportModel(File file, ModelData_Model model, boolean primaryFlag, boolean secondaryFlag, @NotNull DocumentLoader2 settings, ExportOptions exportOptions) {
      String baseName = FilenameUtils.getBaseName(file.getName());
      if (model == null) {
         return null;
      }

      PartCounter counter = new PartCounter(this);
      // The counting pass must come first because the writer takes totalSteps in its constructor.
      model.Accept(counter);
      this.totalSteps = counter.count;
      BinaryModelWriter writer = new BinaryModelWriter(baseName, primaryFlag, secondaryFlag, context, this, this.wireFile, this.strokeFile, exportOptions, this.totalSteps);
      writer.exportSettings = settings.exportSettings;
      // meshWriter is set before Accept so meshing callbacks during the visit can reach it.
      this.meshWriter = writer;
      model.Accept(writer);
      File parentFile = file.getParentFile();
      File outputDir = new File(parentFile, baseName);
      FileUtils2.createDirectories(outputDir.toPath());
      // The output goes into a folder named after the input's base name, beside the input file.
      File outputFile = outputDir.toPath().resolve(baseName + strings[1]).toFile();

      try (FileOutputStream fileOut = new FileOutputStream(outputFile);
           DataOutputStream out = new DataOutputStream(new BufferedOutputStream(fileOut));
           FileInputStream wireIn = new FileInputStream(this.wireFile);
           FileInputStream strokeIn = new FileInputStream(this.strokeFile)) {
         // File layout: header, wire count, wire bytes, a true flag, stroke count, stroke bytes;
         // the counts must come before their bytes.
         writer.writeHeader(context, "", "", out);
         out.writeInt(writer.wireCount);
         IOUtils.copy(wireIn, out);
         out.writeBoolean(true);
         out.writeInt(writer.strokeCount);
         IOUtils.copy(strokeIn, out);
         writer.finish();
         // Deletion is queued on the Swing event thread, not run here.
         SwingUtilities.invokeLater(this::deleteTempFiles);
      } catch (IOException e) {
         // An I/O failure is only logged and the writer's result is still returned.
         Log.logger.error(e.getMessage());
      }

      return writer.getResult();
   }

   /**
    * Returns false for a null model or when the writer reports it was cancelled, true once the
    * trailing entry is written and the writer has finished.
    */
   public boolean writeModel(String path, ModelData_Model model, boolean primaryFlag, boolean secondaryFlag, @NotNull DocumentLoader2 settings) {
      if (model == null) {
         return false;
      }

      long start = System.currentTimeMillis();
      PartCounter counter = new PartCounter(this);
      model.Accept(counter);
      this.totalSteps = counter.count;
      StreamModelWriter writer = new StreamModelWriter(path, primaryFlag, secondaryFlag, context, this);
      this.meshWriter = writer;
      model.Accept(this.meshWriter);
      if (writer.cancelled) {
         return false;
      }

      long end = System.currentTimeMillis();
      // Logs the visit time in milliseconds, from after the null check to the end of the writer
      // pass.
      Log.logger.info(strings[3], end - start);
      // The callback appends strings[17] in modified UTF-8; an I/O failure there is logged, and
      // writeModel still returns true.
      writer.write((Consumer<DataOutputStream>) (out) -> {
         try {
            out.writeUTF(strings[17]);
         } catch (IOException e) {
            Log.logger.error(strings[8] + Log.stackTraceOf(e));
         }
      });
      writer.finish();
      return true;
   }

   /**
    * Copies in 8 KiB chunks until end of stream and flushes, but closes neither stream.
    */
   private void copy(InputStream in, OutputStream out) throws IOException {
      byte[] chunk = new byte[8192];
      int read;
      while((read = in.read(chunk)) != -1) {
         out.write(chunk, 0, read);
      }

      out.flush();
   }

   /**
    * Returns early when totalSteps is zero or negative, so no division by zero happens.
    */
   void reportProgress(int step) {
      if (this.totalSteps <= 0) {
         return;
      }

      // Example: step 5 of 10 gives 50, which maps to 20 + 0.8 * 50 = 60; step 0 maps to 20 and
      // the last step to 100.
      float percent = (float)step / this.totalSteps * 100.0F;
      if (this.progressListener != null) {
         // mapped into the range from 20 to 100
         this.progressListener.accept(20.0F + 0.8F * percent);
      }
   }

   private boolean readWithReader(String path, ModelData_Model model) {
      // The extension is upper-cased so it matches the keys stored by registerReader.
      String extension = FilenameUtils.getExtension(path).toUpperCase();
      Class<? extends Base_Reader> readerClass = readerRegistry.get(extension);

      try (Base_ProgressStatus status = new Base_ProgressStatus()) {
         // Readers are built by reflection, so each registered class needs a public no-argument
         // constructor.
         Base_Reader reader = readerClass.getConstructor().newInstance();
         // The progress status is attached only when someone listens; it is closed by
         // try-with-resources either way.
         if (this.progressListener != null) {
            status.Register(new ProgressObserver(this, path));
            reader.SetProgressStatus(status);
         }

         // Transfer runs only when ReadFile succeeded, because of the short-circuit.
         return reader.ReadFile(new Base_UTF16String(path)) && reader.Transfer(model);
      } catch (ReflectiveOperationException | IllegalArgumentException | SecurityException e) {
         Log.logger.error(Log.stackTraceOf(e));
         return false;
      }
   }

   /**
    * Upper-casing makes lookups case-insensitive; a second registration for the same extension
    * replaces the first.
    */
   public static void registerReader(String extension, Class<? extends Base_Reader> readerClass) {
      readerRegistry.put(extension.toUpperCase(), readerClass);
   }

   /**
    * Returns a copy of the upper-cased keys in HashMap order, so changing the list does not touch
    * the registry.
    */
   public static List<String> getSupportedExtensions() {
      return new ArrayList<>(readerRegistry.keySet());
   }

   /**
    * A failure to delete either side file is logged with strings[0] and not rethrown.
    */
   private void deleteTempFiles() {
      try {
         FileUtils.delete(this.wireFile);
         FileUtils.delete(this.strokeFile);
      } catch (IOException e) {
         Log.logger.error(strings[0] + e.getMessage());
      }
   }

   static {
      // Fills the 18-entry table that the rest of the class reads by fixed index for log text,
      // file names and format patterns, so entry order matters.
      String[] decoded = new String[18];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = 23;
      int pos = -1;
      int key = 36;
      boolean lastPart = false;

      // the string table is stored XOR-encoded in length-prefixed chunks
      while(true) {
         ++pos;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int j = 0;
         do {
            int mask;
            switch(j % 7) {
            case 0:
               mask = 1;
               break;
            case 1:
               mask = 49;
               break;
            case 2:
               mask = 91;
               break;
            case 3:
               mask = 18;
               break;
            case 4:
               mask = 12;
               break;
            case 5:
               mask = 116;
               break;
            default:
               mask = 7;
               break;
            }

            chars[j] = (char)(chars[j] ^ (key ^ mask));
            ++j;
         } while(j < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) < dataLength) {
            chunkLength = data.charAt(pos);
         } else if (lastPart) {
            break;
         } else {
            data = "";
            dataLength = data.length();
            chunkLength = ':';
            pos = -1;
            key = 124;
            lastPart = true;
         }
      }

      // The registry starts empty, so readWithReader finds a reader only for extensions added
      // through registerReader.
      strings = decoded;
      offsetX = 0.0;
      offsetY = 0.0;
      vertexFactory = null;
      readerRegistry = new HashMap();
      lineCount = 0;
      pointCount = 0;
      shapeCount = 0;
      meshCount = 0;
      tmpVector = new Vector3(0.0, 0.0, 0.0);
   }
}
