/*
 * A Java 3D branch group that wraps one Shape3D, whose shader appearance is driven through named
 * parameters. Each constructor builds the appearance, registers holders for the per-vertex drawing
 * values and attaches the shape. Geometry comes either from a point cloud or from a list of scan
 * points. Point size and antialiasing live in one PointAttributes object shared by every instance
 * and updated through an event-bus subscription. The parameter names come from a table that the
 * static initializer fills before any instance exists.
 */
package unnamed;

import geom.Color3;
import geom.Point5;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

import javafx.util.Pair;

import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Vector4f;

public class ShapeNode extends BranchGroup {
   private static final float DEFAULT_POINT_SIZE = 1.0F;
   private static final boolean DEFAULT_FLAG = false;
   protected static final PointAttributes pointAttributesOne;
   protected static final PointAttributes pointAttributesTwo;
   protected static final PointAttributes pointAttributesThree;
   protected static final PointAttributes sharedPointAttributes;
   protected static final double ONE_OVER_PI = 0.31830987334251404;
   private static final String internalName;
   private static final String internalAltName;
   public static final String publicName;
   @NotImplemented
   @Deprecated
   public static final String legacyName;
   @NotImplemented
   @Deprecated
   public static final String legacyAltName;
   public static final String publicAltName;
   public static final String extraName;
   public static final String extraAltName;
   /**
    * Built per instance by createAppearance. That method depends on appearanceHelper and
    * sharedPointAttributes, which the static initializer has already set.
    */
   private ShaderAppearance appearance = createAppearance();
   /**
    * Holds the point count of the last applied cloud, or 0 when the cloud is null.
    */
   private int mode;
   private Transform renderer;
   private Shape3D shape;
   private ScheduledFuture<?> blinkTask;
   private boolean highlighted;
   private ShaderAttributeHolder opacityAttr;
   private Vector4f pointerPosition;
   private ShaderAttributeHolder vertexAttr;
   private ShaderAttributeHolder thicknessAttr;
   private ShaderAttributeHolder sizeAttr;
   private ShaderAttributeHolder offsetAttr;
   private ShaderAttributeHolder alphaAttr;
   private ShaderAttributeHolder colorModeAttr;
   private ShaderAttributeHolder depthAttr;
   private static AppearanceFactory appearanceHelper;
   /**
    * Holds the parameter-name table of 38 entries. Every shader parameter in this class is
    * addressed by its index in this table.
    */
   private static final String[] keys;

   public int getMode() {
      return this.mode;
   }

   public void setHighlighted(boolean highlighted) {
      this.highlighted = highlighted;
      // The highlight is sent to the shader as a float: 1.0 for true, 0.0 for false.
      appearanceHelper.setParameter(this.appearance, keys[2], this.highlighted ? 1.0F : 0.0F);
   }

   public boolean isHighlighted() {
      return this.highlighted;
   }

   public Transform getRenderer() {
      return this.renderer;
   }

   @Override
   public void detach() {
      super.detach();
      if (this.blinkTask != null) {
         // Passing false means a tick that is already running is not interrupted.
         this.blinkTask.cancel(false);
      }

   }

   private static ShaderAppearance createAppearance() {
      // The appearance is created without a canvas. It is given the shared PointAttributes, so a
      // static point-size change reaches every instance's appearance.
      ShaderAppearance created = appearanceHelper.createShaderAppearance((Canvas3D)null);
      created.setPointAttributes(sharedPointAttributes);
      return created;
   }

   public ShapeNode() {
      String[] stringTable = ModelExporter.getStringTable();
      this.mode = 0;
      this.renderer = null;
      // ALLOW_DETACH is set so that detach() can be called while the group is live in the scene
      // graph.
      this.setPickable(false);
      this.setCapability(BranchGroup.ALLOW_DETACH);
      this.setUserData(keys[14]);
      // Each holder binds one shader attribute name to a value type. setVertexParams,
      // setDepthOffset and setOpacity write through these holders.
      this.opacityAttr = appearanceHelper.createAttribute(this.appearance, keys[29], Float.class);
      this.vertexAttr = appearanceHelper.createAttribute(this.appearance, keys[31], Point5.class);
      this.thicknessAttr = appearanceHelper.createAttribute(this.appearance, keys[33], Float.class);
      this.sizeAttr = appearanceHelper.createAttribute(this.appearance, keys[27], Float.class);
      String[] stringTableCopy = stringTable;
      this.offsetAttr = appearanceHelper.createAttribute(this.appearance, keys[22], Float.class);
      this.alphaAttr = appearanceHelper.createAttribute(this.appearance, keys[9], Float.class);
      this.colorModeAttr = appearanceHelper.createAttribute(this.appearance, keys[10], Integer.class);
      this.depthAttr = appearanceHelper.createAttribute(this.appearance, keys[12], Float.class);
      appearanceHelper.setParameter(this.appearance, keys[35], 1.0F);
      appearanceHelper.setParameter(this.appearance, keys[23], 1.0F);
      appearanceHelper.setParameter(this.appearance, keys[13], 1.0F);
      this.shape = new Shape3D();
      // These write capabilities let applyGeometry and setAppearance replace the geometry and
      // appearance while the shape is live.
      this.shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
      this.shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
      this.shape.setAppearance(this.appearance);
      this.addChild(this.shape);
      if (!Checks.isCheckEnabled()) {
         ModelExporter.setStringTable(new String[5]);
      }

   }

   public boolean applyPointer(Color3 pointer) {
      // A null pointer clears the position: the flag becomes 0 and the position becomes a zero
      // vector. A non-null pointer is applied only if it is higher. The method returns higher, so
      // clearing with null still returns false.
      boolean higher = isHigher(pointer, this.pointerPosition);
      if (pointer == null || higher) {
         Vector4f position = pointer == null ? new Vector4f() : new Vector4f(pointer.x, pointer.y, pointer.z, 0.0F);
         boolean cleared = pointer == null;
         appearanceHelper.setParameter(this.appearance, keys[1], cleared ? 0.0F : 1.0F);
         appearanceHelper.setParameter(this.appearance, keys[28], position);
      }

      return higher;
   }

   private static boolean isHigher(Color3 pointer, Vector4f current) {
      // The result is true only for a non-null pointer that is above the stored position, or any
      // non-null pointer when no position is stored. Example: a pointer at y 2.0 against a stored
      // y of 1.5 gives true, and against 2.0 gives false.
      return pointer != null && (current == null || pointer.getY() > current.getY());
   }

   public ShapeNode(PointCloud cloud, boolean highlighted) {
      this();
      // Only the field is set here. Unlike setHighlighted, this writes no shader parameter.
      this.highlighted = highlighted;
      this.renderer = new Transform();
      if (cloud != null) {
         // With a null cloud the Transform keeps its default state and applyGeometry receives
         // null.
         this.renderer.setState(cloud.xfx);
      }

      this.applyGeometry(cloud);
      this.setEnabledFlag(false);
   }

   public void applyGeometry(PointCloud cloud) {
      String name = cloud != null ? cloud.getName() : null;
      // A null cloud resets mode to 0 and leaves the current geometry and user data in place.
      this.mode = cloud != null ? cloud.count : 0;
      // The node's own appearance is reapplied on every call, which replaces any appearance set
      // through setAppearance.
      this.shape.setAppearance(this.appearance);
      Geometry geometry = cloud != null ? cloud.geom : null;
      if (geometry != null) {
         // The geometry is compared by identity, so setting the same object again is skipped.
         if (this.shape.getGeometry() != geometry) {
            this.shape.setGeometry(geometry);
         }

         this.shape.setUserData(name);
      }

   }

   public ShapeNode(List<ScanPoint> features, Config2 config) {
      this();
      this.renderer = new Transform();
      // A null or empty list leaves the shape without geometry and the Transform without items.
      if (features != null && !features.isEmpty()) {
         this.renderer.setItems(features);
         this.loadFromList(features, config);
      }

   }

   private void loadFromList(List<ScanPoint> features, Config2 config) {
      if (!CollectionUtil.isEmpty(features)) {
         PointCloud cloud = new PointCloud(features.stream(), features.size(), new float[0], false, false, 10);
         // A cloud that produced no geometry is dropped, and the shape is left unchanged.
         if (cloud.hasGeometry()) {
            this.applyGeometry(cloud);
         }

      }
   }

   public void setAppearance(Appearance newAppearance) {
      if (this.shape != null) {
         this.shape.setAppearance(newAppearance);
      }

   }

   public static void applyPointSettings(EventBus bus) {
      // The size comes from the event, while the current antialiasing setting is read back and
      // kept, so an event changes only the point size.
      boolean antialiasing = sharedPointAttributes.getPointAntialiasingEnable();
      setPointSettings(bus.getPointSize(), antialiasing);
   }

   public static void setPointSettings(float size, boolean antialiasing) {
      // Every ShapeNode is affected, because all appearances share sharedPointAttributes. The
      // write capabilities set in the static block allow these changes once the attributes are
      // live.
      setPointSize(size);
      setPointAntialiasing(antialiasing);
   }

   public static void setPointSize(float size) {
      sharedPointAttributes.setPointSize(size);
   }

   public static void setPointAntialiasing(boolean antialiasing) {
      sharedPointAttributes.setPointAntialiasingEnable(antialiasing);
   }

   public void handleUpdate(float size, boolean flag, double scale, Color3 pointer, Settings2 settings) {
   }

   public static boolean isPointAntialiasing() {
      return sharedPointAttributes.getPointAntialiasingEnable();
   }

   public static PointAttributes getPointAttributes() {
      return sharedPointAttributes;
   }

   public void setVertexParams(Point5 vertex, float size, float thickness, float offset, float alpha, int colorMode) {
      this.vertexAttr.setValueIfChanged(vertex);
      this.sizeAttr.setValueIfChanged(size);
      this.thicknessAttr.setValueIfChanged(thickness);
      this.offsetAttr.setValueIfChanged(offset);
      this.alphaAttr.setValueIfChanged(alpha);
      this.colorModeAttr.setValueIfChanged(colorMode);
   }

   public void setDepthOffset(double depth) {
      // The depth is narrowed from double to float before it is written.
      this.depthAttr.setValueIfChanged((float)depth);
   }

   public void setOpacity(float opacity) {
      // The holder is created here only if it is null at this point.
      if (this.opacityAttr == null) {
         this.opacityAttr = appearanceHelper.createAttribute(this.appearance, keys[21], Float.class);
      }

      this.opacityAttr.setValueIfChanged(opacity);
   }

   public void applyStyle(boolean enabled, ColorGradient gradient) {
      String[] stringTable = ModelExporter.getStringTable();
      // When enabled, gradient must be non-null. Its fractions, colours, blend and colour count
      // are all sent to the shader.
      if (enabled) {
         appearanceHelper.setParameter(this.appearance, keys[11], 1.0F);
         appearanceHelper.setParameter(this.appearance, keys[16], gradient.fractions());
         appearanceHelper.setParameter(this.appearance, keys[5], gradient.colors());
         appearanceHelper.setParameter(this.appearance, keys[4], AppearanceFactory.toBlendValue(gradient.blend()));
         appearanceHelper.setParameter(this.appearance, keys[34], gradient.colorCount());
         if (stringTable == null) {
            return;
         }
      }

      // This branch writes the disabled defaults: a 0 flag, the sentinel fractions, the points
      // constant, the default blend and a count of 0.
      appearanceHelper.setParameter(this.appearance, keys[3], 0.0F);
      appearanceHelper.setParameter(this.appearance, keys[6], ColorGradient.SENTINEL_FRACTIONS);
      appearanceHelper.setParameter(this.appearance, keys[20], ColorGradient.points);
      appearanceHelper.setParameter(this.appearance, keys[32], AppearanceFactory.DEFAULT_BLEND);
      appearanceHelper.setParameter(this.appearance, keys[17], 0);
   }

   public void clearAppearance() {
      appearanceHelper.reset(this.appearance);
   }

   public void setFadeEnabled(boolean enabled) {
      appearanceHelper.setParameter(this.appearance, keys[18], enabled ? 1.0F : 0.0F);
   }

   public void setEnabledFlag(boolean enabled) {
      appearanceHelper.setParameter(this.appearance, keys[0], enabled);
   }

   static {
      String[] table = new String[38];
      int count = 0;
      String encoded = "";
      int length = "".length();
      char chunkLength = '\u0011';
      int position = -1;
      int key = 96;
      boolean secondPart = false;

      // Decodes the string table from two encoded parts, chunk by chunk.
      while(true) {
         // Pre-incrementing skips the length character that comes before each chunk after the
         // first. Example: with the starting length of 17, the first chunk covers indices 0 to 16.
         // Adding 17 moves position to 17, where the next length is read, and the next chunk
         // starts at 18.
         char[] chars = encoded.substring(++position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 122;
               break;
            case 1:
               mask = 113;
               break;
            case 2:
               mask = 96;
               break;
            case 3:
               mask = 49;
               break;
            case 4:
               mask = 119;
               break;
            case 5:
               mask = 80;
               break;
            default:
               mask = 4;
            }

            // Each character is XORed with the current part's key combined with one of seven
            // masks, chosen by the character's index modulo 7.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         table[count++] = new String(chars).intern();
         if ((position += chunkLength) < length) {
            chunkLength = encoded.charAt(position);
         } else {
            // When the first part runs out, decoding restarts on the second part with its own key
            // and starting chunk length. Running out of the second part ends the loop.
            if (secondPart) {
               break;
            }

            encoded = "";
            length = "".length();
            chunkLength = ' ';
            position = -1;
            key = 126;
            secondPart = true;
         }
      }

      keys = table;
      publicName = keys[37];
      legacyName = keys[19];
      internalAltName = keys[25];
      publicAltName = keys[24];
      internalName = keys[7];
      legacyAltName = keys[26];
      extraName = keys[15];
      extraAltName = keys[36];
      pointAttributesOne = new PointAttributes(1.0F, false);
      pointAttributesTwo = new PointAttributes(1.0F, false);
      pointAttributesThree = new PointAttributes(1.0F, false);
      // Size and antialiasing write capabilities let the static setters change these shared
      // attributes after they are live.
      sharedPointAttributes = new PointAttributes(1.0F, false);
      sharedPointAttributes.setCapability(PointAttributes.ALLOW_SIZE_WRITE);
      sharedPointAttributes.setCapability(PointAttributes.ALLOW_ANTIALIASING_WRITE);
      // applyPointSettings is subscribed to events for this key, so such events update the point
      // size of every instance.
      Consumer listener = (Consumer<EventBus>)ShapeNode::applyPointSettings;
      EventBus.subscribe(listener, new StringValue2(keys[30]));
      // The helper is assigned last, after the shared attributes exist. Instances need both before
      // createAppearance can run.
      appearanceHelper = AppearanceFactory.load(keys[8]);
   }

   // the item a subset of a cloud was cut by (its shape, when the shape is an item) and where that shape lies in the
   // cloud (identity where the subset keeps no placement)
   public static Pair<Item3, geom.DataBundle> resolveItem(SceneItem subset) {
      geom.DataBundle placement = new geom.DataBundle();
      placement.setIdentity();
      if (subset.getLocalMatrix() != null) {
         placement.set(subset.getLocalMatrix());
      }
      // A kernel of any other type, or a null kernel, gives a null item, so callers must check the
      // pair's key.
      Item3 item = subset.getKernel() instanceof Item3 shapeItem ? shapeItem : null;
      return new Pair<>(item, placement);
   }
}
