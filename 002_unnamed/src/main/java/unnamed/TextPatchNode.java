/*
 * One square patch of a textured sphere, drawn by a shader with six texture units. create picks a
 * segment count and reuses or builds the patch's triangle-strip geometry from a shared cache. The
 * constructor binds six shader properties at zero and turns the node a quarter turn about Y at the
 * given scale. setState drives the node: SHOWN looks up the cell's texture from the layout, waits
 * for it to load if needed, then setTexture binds it to unit 2 and starts the inherited fade.
 * HIDDEN unbinds it. applyTextureMaps fills the text and mask units, using placeholders for
 * anything missing. As a Guard, the node tells the loader whether its texture is still wanted.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.FloatVector3;
import geometry.Point32;

import app.image.Guard;
import app.image.ImageKeyFactory;
import app.image.TextureResource;
import app.image.TextureSource;
import app.image.Textures;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TriangleStripArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple2i;

public class TextPatchNode extends AnimatedNode implements Guard<Texture> {
   /**
    * Texture unit slots in the shader. The methods below pass these as literals (0, 1, 3, 4 and 5
    * in applyTextureMaps; 2 in setTexture and dispose), so the two must stay in step.
    */
   static final int TEXTURE_UNIT_TEXT_COLOR = 0;
   static final int TEXTURE_UNIT_TEXT_DEPTH = 1;
   static final int TEXTURE_UNIT_MAIN = 2;
   static final int TEXTURE_UNIT_MASK = 3;
   static final int TEXTURE_UNIT_PATCH_COLOR = 4;
   static final int TEXTURE_UNIT_PATCH_DEPTH = 5;
   private static final TextureHolder2 defaultTexture;
   private static final MaterialKind transparentMaterial;
   private static final double TWO_PI = 6.283185307179586;
   /**
    * The literal 50 and 3 in create play these roles: samples across the whole sphere and the
    * minimum segments per patch.
    */
   private static final int SAMPLE_COUNT = 50;
   private static final int MIN_SEGMENTS = 3;
   private static final boolean ENABLE_FLAG = true;
   private static final boolean DISABLE_FLAG = false;
   protected final FloatProperty depthProperty;
   protected final FloatProperty colorProperty;
   protected final FloatProperty outlineProperty;
   protected final FloatProperty offsetProperty;
   protected final FloatProperty scaleProperty;
   protected final FloatProperty opacityProperty;
   @NonNull
   private final LayerSet layout;
   /**
    * Shared by every node. create reads it, and buildGeometry stores each new array here, so equal
    * keys reuse one Geometry.
    */
   private static final HashMap<GeometryKey, Geometry> geometryCache;
   /**
    * Filled on the first getTexture call and reused after that; null until then.
    */
   private TextureResource texture;
   private final Shape3D shape;
   /**
    * Maps row and column to a layout index, unless the layout's settings ask for
    * ImageVariant.DEFAULT.
    */
   private ImageVariant placement;
   private final float scale;
   private int row;
   private int column;

   private TextPatchNode(ChannelSettings settings, int column, int row, Geometry geometry, boolean lowerHalf, float scale, ImageVariant placement, @NonNull LayerSet layout) {
      super(strings[13], settings);
      this.scale = scale;
      this.placement = placement;
      this.depthProperty = this.shader.bindProperty(this.appearance, strings[16], Float.class);
      this.colorProperty = this.shader.bindProperty(this.appearance, strings[6], Float.class);
      this.outlineProperty = this.shader.bindProperty(this.appearance, strings[14], Float.class);
      this.offsetProperty = this.shader.bindProperty(this.appearance, strings[17], Point2i.class);
      this.scaleProperty = this.shader.bindProperty(this.appearance, strings[3], Float.class);
      this.opacityProperty = this.shader.bindProperty(this.appearance, strings[1], Float.class);
      this.depthProperty.setValue(0.0F);
      this.colorProperty.setValue(0.0F);
      this.outlineProperty.setValue(0.0F);
      this.offsetProperty.setValue(new Point2i(0, 0));
      this.scaleProperty.setValue(0.0F);
      this.opacityProperty.setValue(0.0F);
      this.layout = Objects.requireNonNull(layout);
      this.shape = new Shape3D(geometry);
      this.shape.setAppearance(this.appearance);
      this.transformGroup.addChild(this.shape);
      this.column = column;
      this.row = row;
      Transform3D transform = new Transform3D();
      // A quarter turn about Y. setScale afterwards keeps that rotation and sets a uniform scale.
      transform.rotY(1.5707963267948966);
      transform.setScale((double)scale);
      this.transformGroup.setTransform(transform);
   }

   /**
    * Lazily resolves this cell's texture. The row and column go through the chosen variant to a
    * layout resource, then through its key to the shared factory. This node is registered as a
    * listener so the loader can query it as a Guard.
    */
   public TextureResource getTexture() {
      if (this.texture != null) {
         return this.texture;
      } else {
         if (this.layout != null) {
            ImageVariant job = this.layout.settings().useDefault() ? ImageVariant.DEFAULT : this.placement;
            Resource resource = this.layout.resourceAt(job.indexOf(this.row, this.column));
            this.texture = ImageKeyFactory.DEFAULT.get(Textures.keyFor(resource)).addListener(this);
         }

         return this.texture;
      }
   }

   @Override
   public void setParams(Float color, Float outline, Float opacity, Float scale, Tuple2i offset, Float depth, Float shaderValue) {
      // The base call does nothing. Each bound property then takes its matching argument.
      super.setParams(color, outline, opacity, scale, offset, depth, shaderValue);
      this.depthProperty.update(depth);
      this.colorProperty.update(color);
      this.outlineProperty.update(outline);
      this.offsetProperty.update(offset);
      this.scaleProperty.update(scale);
      this.opacityProperty.update(opacity);
      // This value is set directly as a uniform, not through a bound property.
      this.shader.setUniform(this.appearance, strings[15], shaderValue);
   }

   /**
    * Units 0 and 1 take the text color and depth textures; units 3 to 5 take the three mask
    * textures. Missing entries fall back to placeholders.
    */
   public void applyTextureMaps(Map<PartKind, @NonNull Holder<TextureHolder2>> maskTextures, Map<PartKind, TextureResource> textures) {
      TextureResource depthTexture = this.pickTexture(textures, PartKind.TEXT_DEPTH);
      this.shader.bindTexture(this.appearance, 0, this.pickTexture(textures, PartKind.TEXT_COLOR));
      this.shader.bindTexture(this.appearance, 1, depthTexture);
      this.shader.bindTextureHolder(this.appearance, 3, this.pickMaskTexture(maskTextures, PartKind.TEXT_MASK_Z));
      this.shader.bindTextureHolder(this.appearance, 4, this.pickMaskTexture(maskTextures, PartKind.TEXT_PATCH_COLOR_Z));
      this.shader.bindTextureHolder(this.appearance, 5, this.pickMaskTexture(maskTextures, PartKind.TEXT_PATCH_DEPTH_Z));
      // colorProperty becomes 1 only when the depth texture picked for unit 1 reports loaded.
      this.colorProperty.update(depthTexture.isLoaded() ? 1.0F : 0.0F);
   }

   private TextureResource pickTexture(Map<PartKind, TextureResource> textures, PartKind kind) {
      TextureResource texture = textures.get(kind);
      // An absent or not-yet-loaded texture is replaced by the shared TextureResource.instance()
      // placeholder.
      return texture != null && texture.isLoaded() ? texture : TextureResource.instance();
   }

   /**
    * Returns the holder's texture if it yields a TextureHolder2. An absent holder, a value of
    * another type, a failed load or an interrupt all give the transparent material's texture
    * instead.
    */
   private TextureHolder2 pickMaskTexture(Map<PartKind, Holder<TextureHolder2>> maskTextures, PartKind kind) {
      Holder<TextureHolder2> holder = maskTextures.get(kind);
      if (holder != null) {
         try {
            Object value = holder.get();
            if (value instanceof TextureHolder2) {
               return (TextureHolder2)value;
            }
         } catch (LoadException | java.util.concurrent.ExecutionException e) {
            // a mask that did not load is drawn as no mask
         } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the stack still sees the
            // interruption.
            Thread.currentThread().interrupt();
         }
      }

      return transparentMaterial.texture;
   }

   @Override
   public void setState(@NonNull ShowState newState) {
      Objects.requireNonNull(newState);
      if (this.appearance != null) {
         if (!this.disposed) {
            // Repeating the current state, or any call after dispose, does nothing.
            if (newState != this.state) {
               this.state = newState;
               switch(newState) {
               case HIDDEN:
                  this.setTexture((TextureResource)null);
                  return;
               case SHOWN:
                  // Cleared until setTexture binds a valid texture, so updateFade treats the node
                  // as done in the meantime.
                  this.active = false;
                  TextureResource current = this.getTexture();
                  if (!current.isLoaded()) {
                     // onTextureReady checks the state again, so a hide that arrives before
                     // loading finishes keeps the texture unbound.
                     current.whenLoaded().thenAccept(this::onTextureReady);
                  } else {
                     this.setTexture(current);
                  }

                  return;
               case DEBUG:
                  this.setTexture(ChannelSettings.DEBUG_TEXTURE);
                  return;
               default:
                  return;
               }
            }

         }
      }
   }

   @Override
   public synchronized void dispose() {
      // Set first, so setState and setTexture become no-ops from here on.
      this.disposed = true;
      this.shader.release(this.appearance);
      if (this.texture != null) {
         this.texture.removeListener(this);
      }

      // Rebinds the main unit 2 to the empty default holder.
      this.shader.bindTextureHolder(this.appearance, 2, defaultTexture);
   }

   public static TextPatchNode create(ChannelSettings settings, int column, int row, int divisions, float scale, ImageVariant placement, @NonNull LayerSet layout) {
      // Divisions must be positive. Examples: divisions 4 gives ceil(12.5) = 13 segments;
      // divisions 20 gives ceil(2.5) = 3; divisions 100 gives ceil(0.5) = 1, which is raised to
      // the minimum of 3.
      int segments = Math.max(3, (int)Math.ceil(50.0 / (double)divisions));
      GeometryKey key = new GeometryKey(column, row, divisions, segments);
      Object unused = null;
      Geometry geometry;
      if (geometryCache.containsKey(key)) {
         geometry = geometryCache.get(key);
      } else {
         geometry = buildGeometry(key);
      }

      // The node gets row as its column and 2*divisions-1-column as its row. With divisions 4,
      // input column 0 becomes row 7 and column 7 becomes row 0.
      return new TextPatchNode(settings, row, 2 * divisions - 1 - column, geometry, column >= divisions, scale, placement, layout);
   }

   // Builds a spherical patch as triangle strips, one strip per ring, and caches it.
   private static Geometry buildGeometry(GeometryKey key) {
      byte segments = key.flags;
      // Each strip has segments+1 columns of two vertices. Example: segments 3 gives 8 vertices
      // per strip, 3 strips and 24 vertices in total.
      int stripVertexCount = 2 + segments * 2;
      int[] stripCounts = new int[segments];
      Arrays.fill(stripCounts, stripVertexCount);
      // coordinates, normals, colors and 2D texture coordinates
      int vertexFormat = 39;
      int vertexCount = stripVertexCount * segments;
      // Texture units 0 and 1 read coordinate set 0, which holds sphere u/v; unit 2 reads set 1,
      // which holds the 0-to-1 patch coordinates.
      int[] texCoordSetMap = new int[3];
      texCoordSetMap[2] = 1;
      int texCoordSetCount = 2;
      // The patch spans one step in v and half a step in u. Since longitude is 2π·u and latitude
      // is π·v, both spans are π/size radians; with size 4 that is a 45° square.
      double startU = key.offset / (2.0 * key.size);
      double startV = 1.0 - (double)key.start / key.size;
      double step = 1.0 / key.size;
      Point32 position = new Point32();
      FloatVector3 normal = new FloatVector3();
      TexCoord2f texCoord = new TexCoord2f();
      TexCoord2f patchCoord = new TexCoord2f();
      TriangleStripArray array = new TriangleStripArray(vertexCount, vertexFormat, texCoordSetCount, texCoordSetMap, stripCounts);
      double v = startV;
      // v 0 maps to latitude +π/2 (the north pole) and v 1 to -π/2.
      double latitude = 1.5707963267948966 - v * 3.141592653589793;
      double sin = Math.sin(latitude);
      double cos = Math.cos(latitude);
      // Vertex colors cycle through these four by vertex index mod 4.
      Color3f[] colors = new Color3f[]{new Color3f(1.0F, 0.0F, 0.5F), new Color3f(0.0F, 1.0F, 0.5F), new Color3f(0.0F, 0.5F, 1.0F), new Color3f(0.5F, 1.0F, 0.0F)};
      int vertex = 0;
      float[] bottomU = new float[segments + 1];
      float[] topU = new float[segments + 1];

      // Each ring becomes one strip between the previous latitude and the next one down, stepping
      // v by step/segments.
      for (int ring = 1; ring <= segments; ring++) {
         double previousV = v;
         double previousSin = sin;
         double previousCos = cos;
         v = startV - ring * step / segments;
         latitude = 1.5707963267948966 - v * 3.141592653589793;
         sin = Math.sin(latitude);
         cos = Math.cos(latitude);

         for (int i = 0; i <= segments; i++) {
            double u = startU + i * 0.5 * step / segments;
            double longitude = 6.283185307179586 * u;
            double sinLongitude = Math.sin(longitude);
            double cosLongitude = Math.cos(longitude);
            // A point on the unit sphere at this longitude and the ring's lower latitude.
            position.set(sinLongitude * Math.abs(cos), sin, -cosLongitude * Math.abs(cos));
            // The normal points toward the sphere's center.
            normal.set((float)(-position.x), (float)(-position.y), (float)(-position.z));
            texCoord.x = (float)u;
            texCoord.y = 1.0F - (float)v;
            if (ring == 1) {
               topU[i] = texCoord.x;
            }

            if (ring == segments) {
               bottomU[i] = texCoord.x;
            }

            // Patch coordinates run from 0 to 1 across the patch, whatever its place on the
            // sphere.
            patchCoord.x = (float)i / segments;
            patchCoord.y = (float)ring / segments;
            Color3f color = colors[vertex % colors.length];

            try {
               array.setNormal(vertex, normal);
               array.setCoordinate(vertex, position);
               array.setTextureCoordinate(0, vertex, texCoord);
               array.setTextureCoordinate(1, vertex, patchCoord);
               array.setColor(vertex, color);
            } catch (Exception e) {
               Log.LOGGER.debug(Log.stackTraceOf(e));
            }

            vertex++;
            // The second vertex of each pair uses the same longitude at the previous ring's
            // latitude. Alternating lower and upper vertices forms the strip's zigzag.
            position.set(sinLongitude * Math.abs(previousCos), previousSin, -cosLongitude * Math.abs(previousCos));
            normal.set((float)(-position.x), (float)(-position.y), (float)(-position.z));
            texCoord.y = 1.0F - (float)previousV;
            patchCoord.y = (ring - 1.0F) / segments;
            Color3f nextColor = colors[vertex % colors.length];

            try {
               array.setNormal(vertex, normal);
               array.setCoordinate(vertex, position);
               array.setTextureCoordinate(0, vertex, texCoord);
               array.setTextureCoordinate(1, vertex, patchCoord);
               array.setColor(vertex, nextColor);
            } catch (Exception e) {
               Log.LOGGER.debug(Log.stackTraceOf(e));
            }

            vertex++;
         }
      }

      geometryCache.put(key, array);
      return array;
   }

   @Override
   public void setShaderParams(float first, float second, float third, float fourth, float fifth) {
      this.shader.setUniformValue(this.appearance, strings[11], first, false);
      this.shader.setUniformValue(this.appearance, strings[9], second, false);
      this.shader.setUniformValue(this.appearance, strings[2], third, false);
      this.shader.setUniformValue(this.appearance, strings[12], fourth, false);
      this.shader.setUniformValue(this.appearance, strings[4], fifth, false);
   }

   /**
    * An invalid texture resets the fade and binds the placeholder to unit 2. A valid one is
    * prepared, bound, and then faded in, with the binding done before the fade starts.
    */
   public void setTexture(@Nullable TextureResource newTexture) {
      if (this.appearance != null) {
         if (!this.disposed) {
            if (!TextureSource.isValid(newTexture)) {
               this.active = false;
               this.startTime = 0L;
               this.fadeValue.setValue(0.0F);
               this.shader.bindTexture(this.appearance, 2, TextureResource.instance());
            } else {
               this.active = true;
               this.prepareTexture(newTexture.texture());
               this.shader.bindTexture(this.appearance, 2, newTexture);
               this.startTransition();
            }
         }
      }
   }

   @Override
   public boolean isInVisibleRange(TextureSource<? extends Texture> source) {
      // The loader's guard check: true only while the node is not HIDDEN, its transform group is
      // live, and the source equals the texture this node cached.
      return this.state == ShowState.HIDDEN ? false : (!this.transformGroup.isLive() ? false : (source == null ? false : source.equals(this.texture)));
   }

   /**
    * Only the three mask parts map to a uniform (1 for visible, 0 for hidden); any other part is
    * logged as an error and nothing changes.
    */
   void setPartVisible(@NonNull PartKind part, boolean visible) {
      float value = visible ? 1.0F : 0.0F;

      switch(part) {
      case TEXT_MASK_Z:
         this.shader.setUniformValue(this.appearance, strings[5], value, false);
         return;
      case TEXT_PATCH_COLOR_Z:
         this.shader.setUniformValue(this.appearance, strings[0], value, false);
         return;
      case TEXT_PATCH_DEPTH_Z:
         this.shader.setUniformValue(this.appearance, strings[7], value, false);
         return;
      default:
         Log.LOGGER.error(strings[8]);
      }
   }

   public void setVisible(boolean visible) {
      // Whole-node visibility, passed to the shader as 1 or 0.
      this.shader.setUniformValue(this.appearance, strings[10], visible ? 1.0F : 0.0F, false);
   }

   /**
    * The loaded texture argument is ignored; the cached resource is rebound, and only while the
    * node is still SHOWN.
    */
   private void onTextureReady(Texture loaded) {
      if (this.state == ShowState.SHOWN) {
         this.setTexture(this.getTexture());
      }

   }

   private static final String[] strings;

   // Decodes the two XOR-obfuscated string tables; each chunk is preceded by its length.
   static {
      String[] decoded = new String[18];
      int count = 0;
      String encoded = "";
      int length = "".length();
      char chunkLength = '\u0010';
      int position = -1;
      int seed = 64;
      boolean secondTable = false;

      while (true) {
         position++;
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int key;
            switch (index % 7) {
               case 0:
                  key = 11;
                  break;
               case 1:
                  key = 105;
                  break;
               case 2:
                  key = 89;
                  break;
               case 3:
                  key = 38;
                  break;
               case 4:
                  key = 84;
                  break;
               case 5:
                  key = 99;
                  break;
               default:
                  key = 19;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (seed ^ key));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((position += chunkLength) < length) {
            chunkLength = encoded.charAt(position);
            continue;
         }

         if (secondTable) {
            break;
         }

         encoded = "";
         length = "".length();
         chunkLength = '\f';
         position = -1;
         seed = 73;
         secondTable = true;
      }

      strings = decoded;
      defaultTexture = TextureHolder2.EMPTY;
      transparentMaterial = MaterialKind.TRANSP;
      // Starts empty and is filled by buildGeometry.
      geometryCache = new HashMap<>();
   }
}
