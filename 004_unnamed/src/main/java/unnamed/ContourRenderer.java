package unnamed;

import annotations.NotNull;

import app.core.Buffer2;

import geometry.Coordinate;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Point2;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Switch;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.Transform3D;

// Java3D branch that shows a data set as textured geometry and supports picking.
public class ContourRenderer extends BranchGroup {
   private static final boolean enabled = true;
   private static final float defaultAlpha = 0.5F;
   public static final int smoothPasses = 50;
   private static final double scale = 100.0;
   public static final double scaleFactor = 100.0;
   public static final double[] contourLevels = new double[] { 1.0, 0.5, 0.1, 0.05, 0.01, 0.005, 0.001 };

   private static TextureHolder toTexture(BufferedImage image) {
      if (image == null)
         return null;
      Texture texture = ImageWriter.imageToTexture(image);
      texture.setBoundaryModeS(Texture.CLAMP);
      texture.setBoundaryModeT(Texture.CLAMP);
      texture.setMagFilter(Texture.NICEST);
      return new TextureHolder(texture);
   }

   private BaseSelection dataSet = null;
   private String variable = "";
   private boolean inverted = false;
   private Buffer2 primaryImage;
   private Buffer2 secondaryImage;
   private TextureHolder textureA = null, textureB = null;
   private Switch switchGroup = null;
   private ShaderAppearance shaderAppearance = null;
   private Appearance appearance = null;
   private boolean useSmoothing = false, showTexture = true, useAltTexture = false, contoursVisible = true;

   public boolean isContoursVisible() {
      return contoursVisible;
   }

   public ContourRenderer() {
      Switch switchGroup1 = new Switch();
      this.switchGroup = switchGroup1;
      switchGroup1.setCapability(Switch.ALLOW_SWITCH_WRITE);
      switchGroup1.setCapability(Switch.ALLOW_CHILDREN_WRITE);

      addPlaceholders(switchGroup1, 2);
      BranchGroup branchGroup = new BranchGroup();
      branchGroup.setPickable(true);
      branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
      branchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
      branchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
      branchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
      branchGroup.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
      branchGroup.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
      branchGroup.setUserData(encodedStrings[15]);
      branchGroup.addChild(switchGroup1);
      int modeCode = Orientation.getModeCode();
      addChild(branchGroup);
      AppearanceFactory factory = AppearanceFactory.getFactory(encodedStrings[4]);

      this.shaderAppearance = factory.createShaderAppearance((Canvas3D) null);
      factory.setUniform(this.shaderAppearance, encodedStrings[11], Float.valueOf(0.5F));
      factory.setUniform(this.shaderAppearance, encodedStrings[10], Float.valueOf(0.05F));
      factory.setUniform(this.shaderAppearance, encodedStrings[5], Float.valueOf(-60.0F));
      this.appearance = new Appearance();
      this.appearance.setCapability(Appearance.ALLOW_MATERIAL_READ);
      this.appearance.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
      this.appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_READ);
      this.appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);
      this.appearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_READ);
      this.appearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
      this.appearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_READ);
      this.appearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_WRITE);
      this.appearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_READ);
      this.appearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_WRITE);
      this.appearance.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_READ);
      this.appearance.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_WRITE);
      this.appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
      this.appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
      this.appearance.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_READ);
      this.appearance.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_WRITE);
      this.appearance.setCapability(Appearance.ALLOW_TEXTURE_READ);
      this.appearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
      PolygonAttributes polyAttributes = new PolygonAttributes();
      polyAttributes.setPolygonMode(PolygonAttributes.POLYGON_FILL);
      polyAttributes.setCullFace(PolygonAttributes.CULL_NONE);
      polyAttributes.setBackFaceNormalFlip(true);
      this.appearance.setPolygonAttributes(polyAttributes);
      TextureAttributes textureAttributes = new TextureAttributes();
      textureAttributes.setPerspectiveCorrectionMode(TextureAttributes.NICEST);
      this.appearance.setTextureAttributes(textureAttributes);
      this.dataSet = null;
      this.variable = "";
      this.inverted = false;
      this.useSmoothing = false;
      this.showTexture = true;
      this.useAltTexture = false;
      this.contoursVisible = false;
      this.textureA = null;
      this.textureB = null;
      this.switchGroup.setWhichChild(1);
      if (Guard2.getCurrent() != null)
         Orientation.setMode(modeCode + 1);
   }

   public void update(BaseSelection dataSet, String variable, boolean showTexture, boolean useSmoothing, boolean useAltTexture, boolean inverted, boolean alwaysRefresh) {
      int mode = Orientation.getMode();
      if (this.dataSet != dataSet || !this.variable.equals(variable) || this.inverted != inverted) {
         load(dataSet, variable, showTexture, useSmoothing, useAltTexture, inverted);
         if (mode == 0)
            return;
      }

      boolean textureToggled = this.showTexture != showTexture, smoothingChanged = this.useSmoothing != useSmoothing;
      boolean useAltChanged = this.useAltTexture != useAltTexture;
      boolean textureRebuilt = false;
      this.showTexture = showTexture;
      this.useSmoothing = useSmoothing;
      this.useAltTexture = useAltTexture;
      if (this.dataSet != null) {
         if (smoothingChanged) {
            if (this.variable.equals(encodedStrings[6]) || this.variable.equals(encodedStrings[13])) {
               textureRebuilt = true;
               textureA = createTexture(pickPrimaryImage(variable.equals(encodedStrings[13]) ? 1 : 2), this.useSmoothing, true, true);
            }
         }

         if (useAltChanged || alwaysRefresh) {
            if (this.variable.equals(encodedStrings[6]) || this.variable.equals(encodedStrings[13])) {
               int type = variable.equals(encodedStrings[13]) ? 1 : 2;
               Domain domain = this.dataSet.getDomain(type);

               this.textureB = buildTexture(this.dataSet.getProjection(type), domain.leftWidth, type, 0.5F, 0.0F);
               textureRebuilt = true;
            }
         }
      }

      boolean appearanceDirty = textureToggled || smoothingChanged || useAltChanged;
      if (appearanceDirty || textureRebuilt) {
         TextureHolder holder = this.useAltTexture ? this.textureB : this.textureA;
         Texture texture = this.showTexture && holder != null ? holder.getTexture() : null;

         this.appearance.setTexture(texture);
      }
   }

   public void applyState(BaseSelection dataSet, String variable, boolean showTexture, boolean useSmoothing, boolean useAltTexture, boolean inverted) {
      load(dataSet, variable, showTexture, useSmoothing, useAltTexture, inverted);
   }

   private static TextureHolder createTexture(Buffer2 buffer, boolean useSmoothing, boolean isColor, boolean runTest) {
      if (buffer != null && buffer.isReady()) {
         BufferedImage bufferedImage = buffer.getImage();

         if (bufferedImage == null)
            return null;
         BufferedImage image = null;
         int[] values;

         if (isColor)
            image = ImageWriter.resample(bufferedImage, 5, runTest);
         else if (runTest)
            image = ImageWriter.toGrayscale(bufferedImage);
         else
            image = bufferedImage;

         if (useSmoothing) {
            values = Histogram.imageHistogram(image);
            values[0] = 0;
            ImageWriter.applyWindow(image, Histogram.findWindow(values, 0.05D, 50));
         }
         return toTexture(image);
      } else {
         return null;
      }
   }

   private TextureHolder buildTexture(Projection projection, double buffSize, int mode, float needed, float buffered) {
      int isBuffered = Orientation.getMode();
      Buffer2 primaryImage = pickPrimaryImage(mode);

      if (primaryImage == null || !primaryImage.isReady())
         return null;
      BufferedImage host = primaryImage.getImage();
      Buffer2 buffer2 = pickSecondaryImage(mode);

      if (!buffer2.isReady() && !this.useSmoothing)
         return new TextureHolder(host);
      BufferedImage sample = buffer2.getImage();
      double step = buffSize / sample.getWidth();
      int opacity = 255;
      boolean isColor = true;

      if (host == null)
         return null;
      BufferedImage working = null;

      if (isColor)
         working = ImageWriter.resample(host, 1, true);
      else
         working = ImageWriter.toGrayscale(host);
      if (working == null)
         return null;
      if (this.useSmoothing) {
         int[] hist = Histogram.imageHistogram(working);

         ImageWriter.applyWindow(working, Histogram.findWindow(hist, 0.05D, 50));
      }
      if (sample != null) {
         int bufW = sample.getWidth(), bufH = sample.getHeight();
         int outW = working.getWidth(), outH = working.getHeight();

         // with the mode flag set, the bound is not checked before the first pass
         boolean checkX = isBuffered == 0;
         for (int bx = 0; !checkX || bx < bufW; bx++, checkX = true) {
            int ox = Math.min(Math.round((float) bx * outW / bufW), outW - 1);

            boolean checkY = isBuffered == 0;
            for (int by = 0; !checkY || by < bufH; by++, checkY = true) {
               int oy = Math.min(Math.round((float) by * outH / bufH), outH - 1);

               DoublePoint3 point = SampleImageRenderer.sampleAt(sample, projection, step, bx, by);

               if (point != null || isBuffered != 0) {
                  double value = this.dataSet.evaluate(point, mode);

                  if (value != Double.POSITIVE_INFINITY) {
                     Color color = Defaults2.defaultRange.colorAt((float) value);

                     if (value > buffered) {
                        working.setRGB(ox, oy, opacity << 24 | color.getRed() << 16 | color.getGreen() << 8 | color.getBlue());
                        if (isBuffered == 0)
                           continue;
                     }
                     if (value < -buffered) {
                        working.setRGB(ox, oy, opacity << 24 | color.getRed() << 16 | color.getGreen() << 8 | color.getBlue());
                     }
                  }
               }
            }
         }
      }
      return toTexture(working);
   }

   private void setPlaceholder(Switch switchGroup, int whichChild) {
      if (switchGroup == null)
         return;
      if (whichChild >= switchGroup.numChildren())
         return;
      BranchGroup placeholder = new BranchGroup();

      placeholder.setPickable(false);
      placeholder.setCapability(BranchGroup.ALLOW_DETACH);
      placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
      placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
      placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
      placeholder.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
      placeholder.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
      switchGroup.setChild(placeholder, whichChild);
   }

   private void addPlaceholders(Switch switchGroup, int count) {
      int modeCode = Orientation.getModeCode();

      if (switchGroup == null)
         return;
      // with a zero mode code, the bound is not checked before the first pass
      boolean check = modeCode != 0;
      for (int i = 0; !check || i < count; i++, check = true) {
         BranchGroup placeholder = new BranchGroup();

         placeholder.setPickable(false);
         placeholder.setCapability(17);
         placeholder.setCapability(12);
         placeholder.setCapability(13);
         placeholder.setCapability(14);
         placeholder.setCapability(3);
         placeholder.setCapability(4);
         switchGroup.addChild(placeholder);
      }
   }

   private void load(BaseSelection dataSet, String variable, boolean showTexture, boolean useSmoothing, boolean useAltTexture, boolean inverted) {
      int mode = Orientation.getMode();

      this.dataSet = dataSet;
      this.variable = variable;
      this.inverted = inverted;
      this.useSmoothing = useSmoothing;
      this.showTexture = showTexture;
      this.useAltTexture = useAltTexture;
      this.contoursVisible = false;
      this.textureA = null;
      secondaryImage = null;
      primaryImage = null;
      if (this.dataSet == null) {
         setPlaceholder(this.switchGroup, 1);
         return;
      }
      if (this.variable.equals(encodedStrings[3]) || this.variable.equals(encodedStrings[14])) {
         this.contoursVisible = true;
         this.switchGroup.setWhichChild(0);
         return;
      }
      if (!this.variable.equals(encodedStrings[6]) && !this.variable.equals(encodedStrings[13]))
         return;
      int type = variable.equals(encodedStrings[13]) ? 1 : 2;
      Domain domain = this.dataSet.getDomain(type);

      if (domain == null)
         return;
      this.textureA = createTexture(pickPrimaryImage(type), this.useSmoothing, true, true);
      this.textureB = buildTexture(this.dataSet.getProjection(type), domain.leftWidth, type, 0.5F, 0.0F);
      if (this.showTexture) {
         TextureHolder holder = this.useAltTexture ? this.textureB : this.textureA;
         if (holder != null) {
            this.appearance.setTexture(holder.getTexture());
            if (mode != 0)
               this.appearance.setTexture((Texture) null);
         } else
            this.appearance.setTexture((Texture) null);
      }
      Projection projection = Orientation.computeByName(this.dataSet, this.variable, this.inverted);
      DoubleVector3 direction = projection != null ? new DoubleVector3(projection.getDirection()) : null;

      if (direction == null)
         return;
      Transform3D transform = new Transform3D();
      List points = new ArrayList();

      transform.set(new DoubleVector3(-scale * direction.x, -scale * direction.y, -scale * direction.z));
      Iterator iterator = domain.points.iterator();
      // with the mode flag set, hasNext is not checked before the first point
      for (boolean checkNext = mode == 0; !checkNext || iterator.hasNext(); checkNext = true) {
         DoublePoint3 p = (DoublePoint3) iterator.next();
         DoublePoint3 v = new DoublePoint3(p);

         transform.transform(v);
         points.add(new FloatPoint3(v));
      }
      Shape3D shape = Sampler.buildShape(points, domain.segments, this.appearance, false);
      BranchGroup branch = new BranchGroup();

      branch.setPickable(true);
      branch.setCapability(BranchGroup.ALLOW_DETACH);
      branch.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
      branch.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
      branch.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
      branch.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
      branch.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
      branch.addChild(shape);
      this.switchGroup.setChild(branch, 1);
      this.switchGroup.setWhichChild(1);
      this.contoursVisible = true;
      if (mode != 0) {
         this.contoursVisible = true;

         this.switchGroup.setWhichChild(0);
         return;
      }
      return;
   }

   private Buffer2 pickPrimaryImage(int dimension) {
      if (this.dataSet == null)
         return null;
      if (primaryImage != null)
         return primaryImage;
      return this.dataSet.getPrimaryBuffer(dimension);
   }

   private Buffer2 pickSecondaryImage(int dimension) {
      if (this.dataSet == null)
         return null;
      if (secondaryImage != null)
         return secondaryImage;
      return this.dataSet.getSecondaryBuffer(dimension);
   }

   public ClashContext getScene() {
      return this.dataSet != null ? this.dataSet.getContext() : null;
   }

   public double computeDistance(@NotNull AppearanceProvider options, double dim) {
      Projection projection = Orientation.computeByName(this.dataSet, this.variable, this.inverted);

      if (projection == null)
         return 0.0D;
      double distance = VectorMath.distance(options.project(projection.pointAt(0.0F, 0.0F, 0.0F)),
            options.project(projection.offsetPoint(dim, 0.0D, 0.0D)));

      return distance;
   }

   public PropertyBag pick(@NotNull AppearanceProvider options, int screenX, int screenY) {
      PropertyBag result = new PropertyBag();
      int m_mode = Orientation.getModeCode();

      result.put(encodedStrings[0], Boolean.valueOf(false));
      if (this.variable.equals(encodedStrings[1]) || this.variable.equals(encodedStrings[7]))
         return result;
      int dimension = -1;

      if (this.dataSet == null)
         return result;
      if (this.variable.equals(encodedStrings[2]))
         dimension = 1;
      else if (this.variable.equals(encodedStrings[8]))
         dimension = 2;
      if (dimension == -1)
         return result;
      Domain domain = this.dataSet.getDomain(dimension);
      Buffer2 buffer2 = pickSecondaryImage(dimension);

      if (buffer2 == null || !buffer2.isReady())
         return result;
      BufferedImage dataImg = buffer2.getImage();

      if (dataImg == null)
         return result;
      Projection projection = Orientation.computeByName(this.dataSet, this.variable, this.inverted);
      double bufferScaling = 0.0D;

      if (projection == null)
         return result;
      bufferScaling = domain.leftWidth / dataImg.getWidth();
      DoublePoint3 screenPoint = new DoublePoint3(options.pointAt(screenX, screenY));
      DoublePoint3 centerPoint = projection.getEye();
      DoublePoint3 viewDir = projection.getCenter();
      DoublePoint3 localPoint = VectorMath.projectPoint(screenPoint, centerPoint, viewDir, false);
      DoublePoint3 textPoint = null;

      textPoint = projection.fromLocal(localPoint.x, localPoint.y, localPoint.z);
      double offsetX = textPoint.x + 0.5D * domain.leftWidth;

      double offsetY = 0.5D * domain.rightWidth - textPoint.y;
      List sampledIntersections = new ArrayList();

      for (int dy = -2; dy <= 2; dy++) {
         for (int dx = -2; dx <= 2; dx++) {
            int intersectX = (int) Math.round(offsetX / bufferScaling) + dx;
            int intersectY = (int) Math.round(offsetY / bufferScaling) + dy;
            DoublePoint3 intersection = SampleImageRenderer.sampleAt(dataImg, projection, bufferScaling,
                  intersectX, intersectY);

            if (intersection != null)
               sampledIntersections.add(intersection);
         }
      }
      DoubleVector3 screenCenter = new DoubleVector3();
      DoublePoint3 rayPoint = new DoublePoint3();

      options.computeRay(screenCenter, rayPoint, new DoubleVector3(), null);
      DoublePoint3 contourPoint = null;
      boolean isScreenCoord;

      if (sampledIntersections.size() == 0) {
         isScreenCoord = false;
         if (m_mode != 0) {
            result.put(encodedStrings[9], contourPoint);
            result.put(encodedStrings[12], Boolean.valueOf(isScreenCoord));
            return result;
         }
      }
      contourPoint = IntersectionFinder.findIntersection(sampledIntersections, this.dataSet.getContext(),
            new DoublePoint3(rayPoint), screenPoint, null);

      isScreenCoord = contourPoint != null;
      result.put(encodedStrings[9], contourPoint);
      result.put(encodedStrings[12], Boolean.valueOf(isScreenCoord));
      return result;
   }

   private static final String[] encodedStrings;

   // Decodes the string table: two blocks of length-prefixed chunks, each XOR-masked.
   static {
      String[] decodedStrings = new String[16];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '\u000b';
      int offset = -1;
      int baseKey = 22;
      boolean secondBlock = false;

      while (true) {
         offset++;
         char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
         int pos = 0;

         do {
            int key;

            switch (pos % 7) {
            case 0:
               key = 30;
               break;
            case 1:
               key = 73;
               break;
            case 2:
               key = 101;
               break;
            case 3:
               key = 63;
               break;
            case 4:
               key = 108;
               break;
            case 5:
               key = 22;
               break;
            default:
               key = 101;
               break;
            }
            chars[pos] = (char) (chars[pos] ^ (baseKey ^ key));
            pos++;
         } while (pos < chars.length);

         decodedStrings[count++] = new String(chars).intern();
         if ((offset += chunkLength) < dataLength) {
            chunkLength = data.charAt(offset);
            continue;
         }
         if (secondBlock)
            break;
         secondBlock = true;
         data = "";
         dataLength = data.length();
         chunkLength = '\u0011';
         offset = -1;
         baseKey = 92;
      }

      encodedStrings = decodedStrings;
   }
}
