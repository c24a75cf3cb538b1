package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector4;
import geometry.FloatPoint3;
import geometry.FloatVector2;
import geometry.Matrix3;
import geometry.Point22;
import geometry.Point23;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocumentPage {
   private static final String fileAttr;
   private static final String sizeAttr;
   private static final String axisVAttr;
   private static final String offsetPointAttr;
   private static final String axisUAttr;
   private static final String originPointAttr;
   private static final String originAttr;
   private static final String axisAttr;
   private static final String extentMaxAttr;
   private static final String extentMinAttr;
   private static final String dpiAttr;
   private static final String titleAttr;
   private static final String nameAttr;
   private static final String modeAttr;
   public static final String elementName;
   public static final String stateKey;
   public static final String nameKey;
   public static final String valueKey;
   public static final String versionKey;
   public static final int DEFAULT_SIZE = 512;
   public static final float DEFAULT_SCALE = 51.2F;
   private static final double MIN_RANGE = 0.0D;
   private static final double MAX_RANGE = 5.0D;
   private boolean dirty = true;
   private boolean valid = true;
   private String name = null;
   private String title = null;
   private String label = "";
   @Nullable
   private Matrix3 transform = null;
   @Nullable
   private Matrix3 inverseTransform = null;
   @Nullable
   private Path path = null;
   @Nullable
   private String fileName;
   @Nullable
   @Deprecated
   private FloatVector2 rotation;
   @Deprecated
   private double zoom;
   @Deprecated
   private Point23 size;
   @NotNull
   private AxisSet origin;
   @NotNull
   private AxisSet axes;
   private double dpi;
   private DoubleRange extent;
   private boolean hasExtent;
   private int mode;
   @NotNull
   private ConvertState convertState;
   private static volatile int[] convertMap;
   private static Guard2[] holder;
   private static final String[] strings;

   static {
      String[] decoded = new String[51];
      int count = 0;
      setHolder(new Guard2[3]);
      String source = "";
      int sourceLength = source.length();
      char chunkLength = '\u000e';
      int position = -1;
      int key = 81;
      boolean lastSource = false;
      // the string table is stored as length-prefixed chunks, each masked with a key and a seven-step pattern
      while(true) {
         position++;
         char[] chars = source.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch(index % 7) {
               case 0:
                  mask = 52;
                  break;
               case 1:
                  mask = 89;
                  break;
               case 2:
                  mask = 21;
                  break;
               case 3:
                  mask = 48;
                  break;
               case 4:
                  mask = 40;
                  break;
               case 5:
                  mask = 82;
                  break;
               default:
                  mask = 118;
                  break;
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while(index < chars.length);
         decoded[count++] = new String(chars).intern();
         if((position += chunkLength) < sourceLength) {
            chunkLength = source.charAt(position);
            continue;
         }
         if(lastSource) {
            break;
         }
         lastSource = true;
         source = "";
         sourceLength = source.length();
         chunkLength = '\u0002';
         position = -1;
         key = 99;
      }
      strings = decoded;
      elementName = strings[37];
      nameAttr = strings[22];
      versionKey = strings[19];
      axisAttr = strings[25];
      originAttr = strings[7];
      extentMaxAttr = strings[31];
      sizeAttr = strings[15];
      nameKey = strings[23];
      titleAttr = strings[45];
      modeAttr = strings[35];
      fileAttr = strings[43];
      stateKey = strings[30];
      extentMinAttr = strings[17];
      axisVAttr = strings[28];
      dpiAttr = strings[14];
      originPointAttr = strings[29];
      axisUAttr = strings[21];
      valueKey = strings[39];
      offsetPointAttr = strings[18];
   }

   public void setConvertState(ConvertState convertState) {
      this.convertState = convertState;
   }

   public ConvertState getConvertState() {
      return this.convertState;
   }

   public void setDirty(boolean dirty) {
      this.dirty = dirty;
   }

   public boolean isDirty() {
      return this.dirty;
   }

   public void setFileName(String fileName) {
      this.fileName = fileName;
   }

   public boolean isValid() {
      return this.valid;
   }

   public boolean needsConversion() {
      return !this.isValid() || this.getConvertState() == ConvertState.UNCONVERTED;
   }

   public boolean isRawLocation() {
      return this.getConvertState() == ConvertState.LOC_RAW;
   }

   public boolean isPublished() {
      return this.getConvertState() == ConvertState.PUBLISHED;
   }

   public double getScale() {
      return scaleOf(this.transform);
   }

   public double getMaxWidth() {
      return 51.20000076293945D;
   }

   public double getMaxHeight() {
      return 51.20000076293945D;
   }

   public FloatPoint3 getOriginPoint() {
      return this.origin.originPoint;
   }

   public Point23 getAxisU() {
      return this.origin.axisU;
   }

   public FloatPoint3 getOffsetPoint() {
      return this.origin.offsetPoint;
   }

   public Point23 getAxisV() {
      return this.origin.axisV;
   }

   public FloatPoint3 getKOrigin() {
      return this.axes.originPoint;
   }

   public FloatPoint3 getKOffset() {
      return this.axes.offsetPoint;
   }

   public Point23 getKAxisU() {
      return this.axes.axisU;
   }

   public Point23 getKAxisV() {
      return this.axes.axisV;
   }

   public void setOriginPoint(FloatPoint3 originPoint) {
      this.axes.setOriginPoint(originPoint);
   }

   public void setOffsetPoint(FloatPoint3 offsetPoint) {
      this.axes.setOffsetPoint(offsetPoint);
   }

   public void setAxisU(Point23 axisU) {
      this.axes.setAxisU(axisU);
   }

   public void setAxisV(Point23 axisV) {
      this.axes.setAxisV(axisV);
   }

   public boolean hasFile() {
      return this.path != null;
   }

   public String getNameValue() {
      return this.name;
   }

   public String getTitleValue() {
      return this.title;
   }

   public String getFileNameValue() {
      return this.fileName;
   }

   public void setPath(Path f) {
      this.setPath(f, null);
   }

   public void setPath(Path f, Candidate pp) {
      this.setPath(f, pp, false);
   }

   public void setPath(Path f, Candidate pp, boolean loadSize) {
      this.path = f;
      if (loadSize) {
         this.loadSize(pp);
      }

   }

   public Path getPath() {
      return this.path;
   }

   @Nullable
   public Path resolvePath(@Nullable Candidate pp) {
      switch (getConvertMap()[this.convertState.ordinal()]) {
         case 2:
            return this.getPath();
         case 3:
         case 6:
         default:
            return null;
         case 4:
         case 7:
            return pp == null ? null : pp.resolve(this.getPath(), this.convertState);
      }
   }

   @Nullable
   public String getFileNameString() {
      return this.hasFile() ? this.path.getFileName().toString() : null;
   }

   @Nullable
   public String getBaseName() {
      return this.hasFile() ? Files2.stripSuffix(this.path.getFileName().toString(), strings[49]) : null;
   }

   public DocumentPage() {
      Guard2[] guard = getHolder();
      this.fileName = null;
      this.rotation = null;
      this.zoom = 1.0D;
      this.size = new Point23(0.0F, 0.0F);
      this.origin = new AxisSet();
      this.axes = new AxisSet();
      this.hasExtent = false;
      Guard2[] guardCopy = guard;
      this.mode = 0;
      this.convertState = ConvertState.UNCONVERTED;
      this.name = "";
      this.title = strings[1];
      this.rotation = new FloatVector2(1.0F, 0.0F);
      this.mode = 0;
      this.hasExtent = false;
      this.extent = new DoubleRange(0.0D, 5.0D);
      this.dpi = this.extent.getMin();
      this.resetSize();
      if(Guard2.current() != null) {
         setHolder(new Guard2[2]);
      }

   }

   private boolean resetSize() {
      return this.setSize(512, 512);
   }

   public boolean loadSize(@Nullable Candidate pp) {
      if(pp == null) {
         return false;
      } else {
         Path file = this.resolvePath(pp);
         if(CollectionUtils.isEmpty(file)) {
            return false;
         } else {
            Dimension d = ImageWriter.readImageSize(file.toFile());
            return d == null?this.resetSize():this.setSize(d.width, d.height);
         }
      }
   }

   private boolean setSize(int width, int height) {
      if(width > 0 && height > 0) {
         float ppi = 10.0F;
         float wc = width / ppi;
         float hc = height / ppi;
         this.origin.axisU = new Point23(0.0F, 0.0F);
         this.origin.originPoint = new FloatPoint3(0.0F, (float)this.dpi, 0.0F);
         this.origin.axisV = new Point23(width - 1.0F, height - 1.0F);
         this.origin.offsetPoint = new FloatPoint3(-wc, (float)this.dpi, -hc);
         this.updateTransform(true);
         return true;
      } else {
         Log.logger.error(String.format(strings[44], new Object[]{Integer.valueOf(width), Integer.valueOf(height)}));
         return false;
      }
   }

   public DocumentPage(DocumentPage f) {
      this.fileName = null;
      this.rotation = null;
      this.zoom = 1.0D;
      this.size = new Point23(0.0F, 0.0F);
      this.origin = new AxisSet();
      this.axes = new AxisSet();
      this.hasExtent = false;
      this.mode = 0;
      this.copyFrom(f);
   }

   public static DocumentPage copy(DocumentPage b) {
      DocumentPage pf = new DocumentPage();
      pf.copyFrom(b);
      return pf;
   }

   public void copyFrom(DocumentPage f) {
      this.name = f.name;
      this.title = f.title;
      this.path = f.path;
      this.fileName = f.fileName;
      this.rotation = new FloatVector2(f.rotation);
      this.size = new Point23(f.size);
      this.origin = new AxisSet(f.origin);
      this.axes = new AxisSet(f.axes);
      this.extent = new DoubleRange(f.extent);
      this.dirty = f.dirty;
      this.valid = f.valid;
      this.zoom = f.zoom;
      this.dpi = f.dpi;
      this.mode = f.mode;
      this.hasExtent = f.hasExtent;
      this.convertState = f.convertState;
   }

   public boolean hasExtent() {
      return this.hasExtent;
   }

   public DoubleRange getExtent() {
      return this.extent;
   }

   public int getMode() {
      return this.mode;
   }

   private String[] splitValues(String s) {
      Guard2[] guard = getHolder();
      String clean = s.trim();
      Guard2[] guardCopy = guard;
      String clean1 = clean.replaceAll("", "");
      boolean check = guardCopy != null;
      // keep replacing separators until none of the unwanted ones is left
      while(true) {
         if(check) {
            if(!clean1.contains(strings[32])) {
               String[] parts;
               if(clean1.contains("\t")) {
                  parts = clean1.split("\t");
                  if(guardCopy != null) {
                     return parts;
                  }
               }

               parts = clean1.split(" ");
               return parts;
            }
         }

         clean1 = clean1.replaceAll(strings[8], " ");
         check = true;
      }
   }

   public void load(Element element) {
      this.name = XmlUtil.getChildText(element, strings[22]);
      this.title = XmlUtil.getChildText(element, strings[45]);
      this.mode = XmlUtil.getChildInt(element, strings[35]);
      String path = XmlUtil.getChildText(element, strings[37]);
      String state = XmlUtil.getChildText(element, strings[30]);
      this.convertState = CollectionUtils.parseEnum(ConvertState.class, state, ConvertState.PUBLISHED);
      if(!CollectionUtils.isEmpty(path)) {
         this.setPath(Paths.get(path));
      }

      Element pathElement = (Element)element.getElementsByTagName(strings[37]).item(0);
      if(pathElement != null && pathElement.hasAttribute(strings[50]) && pathElement.getAttribute(strings[42]).equals(strings[47]) && pathElement.hasAttribute(strings[36])) {
         this.setLabel(pathElement.getAttribute(strings[2]));
      }

      this.valid = false;
      this.valid = this.loadCoordinates(element);
      if(this.valid) {
         this.refreshTransform();
      }

      double min = XmlUtil.getChildDouble(element, strings[17], Double.NaN);
      if(Double.isNaN(min)) {
         min = XmlUtil.getChildDouble(element, strings[27], Double.NaN);
      }

      double max = XmlUtil.getChildDouble(element, strings[31], Double.NaN);
      if(Double.isNaN(max)) {
         max = XmlUtil.getChildDouble(element, strings[13], Double.NaN);
      }

      this.hasExtent = false;
      if(Double.isFinite(min) && Double.isFinite(max)) {
         this.extent = new DoubleRange(min, max);
         this.hasExtent = true;
      }

      this.dpi = XmlUtil.getChildDouble(element, strings[14], Double.NaN);
      if(Double.isNaN(this.dpi) && this.extent != null) {
         this.dpi = this.extent.getMin();
      }

      String fileName = XmlUtil.getChildText(element, strings[43]);
      if(fileName != null) {
         this.setFileName(fileName);
      }

   }

   public double getDpi() {
      return this.dpi;
   }

   public void setDpi(double dpi) {
      this.dpi = dpi;
   }

   public void refreshTransform() {
      this.updateTransform(true);
   }

   private boolean loadCoordinates(Element element) {
      Guard2[] guard = getHolder();
      FloatPoint3 pos = this.parsePoint(XmlUtil.getChildText(element, strings[26]));
      Guard2[] guardCopy = guard;
      if(pos != null) {
         this.origin.originPoint = pos;
         if(guardCopy != null) {
            Point23 pu = this.parseVector(XmlUtil.getChildText(element, strings[38]));
            if(pu != null) {
               this.origin.axisU = pu;
               if(guardCopy != null) {
                  FloatPoint3 qos = this.parsePoint(XmlUtil.getChildText(element, strings[48]));
                  if(qos != null) {
                     this.origin.offsetPoint = qos;
                     if(guardCopy != null) {
                        Point23 qu = this.parseVector(XmlUtil.getChildText(element, strings[16]));
                        if(qu != null) {
                           this.origin.axisV = qu;
                           if(guardCopy != null) {
                              return true;
                           }
                        }

                        Log.logger.error(strings[33] + this.name + strings[41]);
                        return false;
                     }
                  }

                  Log.logger.error(strings[33] + this.name + strings[4]);
                  return false;
               }
            }

            Log.logger.error(strings[33] + this.name + strings[24]);
            return false;
         }
      }

      Log.logger.error(strings[10] + this.name + strings[20]);
      return false;
   }

   private FloatPoint3 parsePoint(String s) {
      String[] parts = s != null?this.splitValues(s):null;
      FloatPoint3 pos = null;
      if(!CollectionUtils.isEmpty(parts)) {
         pos = new FloatPoint3();
         pos.x = Float.parseFloat(parts[0].trim());
         pos.y = Float.parseFloat(parts[1].trim());
         if(parts.length > 2) {
            pos.z = Float.parseFloat(parts[2].trim());
         }

         pos = CoordinateFactory.convert(pos);
      }

      return pos;
   }

   private Point23 parseVector(String s) {
      String[] parts = s != null?this.splitValues(s):null;
      Point23 head = null;
      if(parts != null && parts.length > 1) {
         head = new Point23();
         head.x = Float.parseFloat(parts[0].trim());
         head.y = Float.parseFloat(parts[1].trim());
      }

      return head;
   }

   public void save(Document xmlDoc, Element pageElement, int id) {
      String wcoords;
      if(this.path != null || this.needsConversion()) {
         NumberParser.addElement(xmlDoc, pageElement, strings[6], String.valueOf(id));
         if(!CollectionUtils.isEmpty(this.name)) {
            NumberParser.addElement(xmlDoc, pageElement, strings[11], this.name);
         }

         NumberParser.addElement(xmlDoc, pageElement, strings[34], strings[19]);
         NumberParser.addElement(xmlDoc, pageElement, strings[40], this.getPath());
         if(this.convertState != ConvertState.PUBLISHED) {
            NumberParser.addElement(xmlDoc, pageElement, strings[3], this.convertState.name());
         }

         if(Double.isFinite(this.dpi)) {
            NumberParser.addElement(xmlDoc, pageElement, strings[9], String.valueOf(this.dpi));
         }

         if(this.extent != null && Double.isFinite(this.getExtent().getMin())) {
            NumberParser.addElement(xmlDoc, pageElement, strings[5], String.valueOf(this.getExtent().getMin()));
         }

         if(this.extent != null && Double.isFinite(this.getExtent().getMax())) {
            NumberParser.addElement(xmlDoc, pageElement, strings[0], String.valueOf(this.getExtent().getMax()));
         }

         if(this.fileName == null) {
            wcoords = HeaderReader.formatPoint(this.getOriginPoint());
            NumberParser.addElement(xmlDoc, pageElement, strings[29], wcoords);
            float ic = (float)(Math.round(this.getAxisU().x * Math.pow(10.0D, (double)3)) / Math.pow(10.0D, (double)3));
            float jc = (float)(Math.round(this.getAxisU().y * Math.pow(10.0D, (double)3)) / Math.pow(10.0D, (double)3));
            wcoords = (int)ic + " " + (int)jc;
            NumberParser.addElement(xmlDoc, pageElement, strings[21], wcoords);
            wcoords = HeaderReader.formatPoint(this.getOffsetPoint());
            NumberParser.addElement(xmlDoc, pageElement, strings[18], wcoords);
            ic = (float)(Math.round(this.getAxisV().x * Math.pow(10.0D, (double)3)) / Math.pow(10.0D, (double)3));
            jc = (float)(Math.round(this.getAxisV().y * Math.pow(10.0D, (double)3)) / Math.pow(10.0D, (double)3));
            wcoords = (int)ic + " " + (int)jc;
            NumberParser.addElement(xmlDoc, pageElement, strings[28], wcoords);
            xmlDoc.createElement(strings[46]);
            wcoords = (int)this.size.x + " " + (int)this.size.y;
            NumberParser.addElement(xmlDoc, pageElement, strings[15], wcoords);
         }
      }

      if(this.fileName != null) {
         NumberParser.addElement(xmlDoc, pageElement, strings[12], this.fileName);
      }

   }

   public void setLabel(String label) {
      this.label = label;
   }

   public String getLabel() {
      return this.label;
   }

   public double getAngle() {
      return this.rotation.y > 0.0F?Math.atan2(this.rotation.y, this.rotation.x):Math.atan2(-this.rotation.y, this.rotation.x);
   }

   public void clearAxes() {
      this.axes.clear();
   }

   public void commit() {
      this.origin.set(this.axes);
      this.clearAxes();
      this.updateTransform(true);
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && this.getClass() == o.getClass()) {
         DocumentPage f = (DocumentPage)o;
         return this.isEqualTo(f);
      } else {
         return false;
      }
   }

   public boolean isEqualTo(DocumentPage f) {
      return f == null?false:(!CollectionUtils.equal(Boolean.valueOf(this.dirty), Boolean.valueOf(f.dirty))?false:(!CollectionUtils.equal(Boolean.valueOf(this.valid), Boolean.valueOf(f.valid))?false:(!CollectionUtils.equal(this.size, f.size)?false:(!CollectionUtils.equal((Object)this.name, (Object)f.name)?false:(!CollectionUtils.equal((Object)this.title, (Object)f.title)?false:(!CollectionUtils.equal(this.path, f.path)?false:(!CollectionUtils.equal((Object)this.fileName, (Object)f.fileName)?false:(!CollectionUtils.equal(this.rotation, f.rotation)?false:(!CollectionUtils.equal(Double.valueOf(this.zoom), Double.valueOf(f.zoom))?false:(!CollectionUtils.equal(this.origin, f.origin)?false:(!CollectionUtils.equal(this.axes, f.axes)?false:(!CollectionUtils.equal(Double.valueOf(this.dpi), Double.valueOf(f.dpi))?false:(!CollectionUtils.equal(this.extent, f.extent)?false:CollectionUtils.equal(Integer.valueOf(this.mode), Integer.valueOf(f.mode)))))))))))))));
   }

   @Override
   public int hashCode() {
      return Objects.hash(new Object[]{Boolean.valueOf(this.dirty), Boolean.valueOf(this.valid), this.size, this.name, this.title, this.path, this.fileName, this.rotation, Double.valueOf(this.zoom), this.origin, this.axes, Double.valueOf(this.dpi), this.extent, Integer.valueOf(this.mode)});
   }

   public Path getAbsolutePath(Candidate cd) {
      Path p = this.resolvePath(cd);
      if(CollectionUtils.isEmpty(p)) {
         return null;
      } else {
         if(!p.isAbsolute()) {
            Path rel = cd.getDirectory();
            return rel.resolve(p);
         } else {
            return p;
         }
      }
   }

   public boolean deleteFile(Candidate pp) {
      if(this.getConvertState() == ConvertState.UNCONVERTED) {
         return true;
      } else {
         Path path = this.resolvePath(pp);
         if(CollectionUtils.isEmpty(path)) {
            return false;
         } else {
            try {
               Files.delete(path);
               return true;
            } catch (IOException e) {
               Log.logger.error(Log.stackTrace(e));
               return false;
            }
         }
      }
   }

   @NotNull
   public void updateTransform(boolean force) {
      if(force || this.transform == null) {
         this.transform = buildTransform(this.getAxisU(), this.getAxisV(), this.getOriginPoint(), this.getOffsetPoint());
         this.inverseTransform = Matrices.invert(this.transform);
      }

   }

   @NotNull
   protected static Matrix3 buildTransform(Point23 axisU, Point23 axisV, FloatPoint3 originPoint, FloatPoint3 offsetPoint) {
      DoubleMatrix4 mat4 = new DoubleMatrix4();
      mat4.m00 = originPoint.getX();
      mat4.m01 = -originPoint.getZ();
      mat4.m02 = 1.0D;
      mat4.m10 = originPoint.getZ();
      mat4.m11 = originPoint.getX();
      mat4.m13 = 1.0D;
      Guard2[] guard = getHolder();
      mat4.m20 = offsetPoint.getX();
      mat4.m21 = -offsetPoint.getZ();
      mat4.m22 = 1.0D;
      mat4.m30 = offsetPoint.getZ();
      mat4.m31 = offsetPoint.getX();
      mat4.m33 = 1.0D;
      DoubleMatrix4 inv4 = Matrices.invert(mat4);
      DoubleVector4 v4 = new DoubleVector4(axisU.getX(), axisU.getY(), axisV.getX(), axisV.getY());
      DoubleVector4 transv = new DoubleVector4(v4);
      Guard2[] guardCopy = guard;
      inv4.transform(transv);
      Matrix3 rotmat = new Matrix3();
      rotmat.m00 = transv.x;
      rotmat.m01 = -transv.y;
      rotmat.m02 = transv.z;
      rotmat.m10 = transv.y;
      rotmat.m11 = transv.x;
      rotmat.m12 = transv.w;
      rotmat.m22 = 1.0D;
      if(guardCopy == null) {
         Guard2.setHolder(new Guard2[1]);
      }

      return rotmat;
   }

   public double getScaleFactor() {
      return scaleOf(this.transform);
   }

   private static double scaleOf(Matrix3 mat3) {
      return Math.sqrt(mat3.m00 * mat3.m00 + mat3.m10 * mat3.m10);
   }

   @NotNull
   public DoublePoint3 toScreen(double x, double y) {
      if(this.inverseTransform == null) {
         return new DoublePoint3();
      } else {
         DoublePoint3 wpt = new DoublePoint3(x, y, 1.0D);
         this.updateTransform(false);
         this.inverseTransform.transform(wpt);
         return new DoublePoint3(wpt.x, 0.0D, wpt.y);
      }
   }

   public Point22 toPage(DoublePoint3 p3) {
      DoublePoint3 sp = CoordinateFactory.toPlane(p3);
      if(this.transform != null) {
         this.transform.transform(sp);
      }

      return new Point22(sp.x, sp.y);
   }

   public DoublePoint3 toWorld(Point22 pt2) {
      DoublePoint3 spt = new DoublePoint3(pt2.x, pt2.y, 1.0D);
      if(this.inverseTransform != null) {
         this.inverseTransform.transform(spt);
      }

      return CoordinateFactory.fromPlane(spt);
   }

   // the plan pixel placed in the scene
   public DoublePoint3 pointAt(double x, double y) {
      return this.toWorld(new Point22(x, y));
   }

   // the plan's altitude: the height its origin point is set to (GUESS: kept as the dpi value, as setSize sets it)
   public double getGroundAltitude() {
      return this.dpi;
   }

   // whether the page can be used (GUESS: the flag changes nothing)
   public boolean prepare(boolean force) {
      return this.isValid();
   }

   // the page takes the other page's values and places itself again
   public boolean update(DocumentPage page) {
      if(page != this) {
         this.copyFrom(page);
      }

      this.refreshTransform();
      return true;
   }

   public void setRangeMin(double min) {
      this.extent.setMin(min);
   }

   public void setRangeMax(double max) {
      this.extent.setMax(max);
   }

   public void setRange(DoubleRange e) {
      this.extent.copyFrom(e);
   }

   public static BufferedImage loadImage(Path imagePath) {
      return ImageWriter.scaleDown(ImageWriter.readImage(imagePath), 1024);
   }

   static int[] getConvertMap() {
      int[] cached = convertMap;
      if(cached != null) {
         return cached;
      } else {
         int[] map = new int[ConvertState.values().length];

         try {
            map[ConvertState.DE.ordinal()] = 5;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         try {
            map[ConvertState.LOC_EXTERNAL.ordinal()] = 3;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         try {
            map[ConvertState.LOC_RAW.ordinal()] = 4;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         try {
            map[ConvertState.PATCH.ordinal()] = 6;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         try {
            map[ConvertState.PUBLISHED.ordinal()] = 7;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         try {
            map[ConvertState.PUBLISHING.ordinal()] = 8;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         try {
            map[ConvertState.UNCONVERTED.ordinal()] = 2;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         try {
            map[ConvertState.UNKNOWN.ordinal()] = 1;
         } catch (NoSuchFieldError ignored) {
            ;
         }

         convertMap = map;
         return map;
      }
   }

   public static void setHolder(Guard2[] guards) {
      holder = guards;
   }

   public static Guard2[] getHolder() {
      return holder;
   }
}
