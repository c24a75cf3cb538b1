/*
 * Maps file types to their extensions and applies them to names, paths and files, and holds static
 * exporters that turn a document tree into text files. A FileType instance only wraps one
 * DefaultFileExtension, so its matching and renaming methods all delegate to it. The static
 * methods start from a DataSource2 root, collect its items, format values and coordinates, and
 * write whole files. They return true on success and log I/O failures instead of throwing them.
 * Labels, patterns and extension names come from the shared STRINGS table, which the static
 * initializer fills when the class is initialized.
 */
package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Transform;

/**
 * The only instance field is the extension, and only the constructors set it.
 */
public class FileType {
   public static final Messages LENGTH_UNIT;
   public static final Messages AREA_UNIT;
   public static final Messages VOLUME_UNIT;
   public static final Messages ANGLE_UNIT;
   public static final Messages MASS_UNIT;
   public static final Messages TIME_UNIT;
   public static final Messages SPEED_UNIT;
   public static final Messages FORCE_UNIT;
   public static final Messages PRESSURE_UNIT;
   public static final Messages POWER_UNIT;
   public static final Messages ENERGY_UNIT;
   public static final Messages FLOW_UNIT;
   public static final Messages DENSITY_UNIT;
   public static final Messages TEMPERATURE_UNIT;
   public static final Messages ILLUMINANCE_UNIT;
   public static final Messages RESISTANCE_UNIT;
   public static final Messages CAPACITANCE_UNIT;
   public static final Messages FREQUENCY_UNIT;
   public static final Messages ACCELERATION_UNIT;
   // the file type whose scans carry header names (E57)
   public static final PixelFormat WITH_HEADER = PixelFormat.E57RGBBW;
   public static final String NEWLINE = "\n";
   public static final String TAB = "\t";
   public static final String EMPTY_A = "";
   public static final String EMPTY_B = "";
   public static final String EMPTY_C = "";
   public static final String XML_ROOT_TAG;
   public static final String XML_ENTRY_TAG;
   public static final String HEADER_LABEL;
   public static final String FOOTER_LABEL;
   public static final String SEPARATOR_LABEL;
   public static final String ENCODING_NAME;
   public static final String LINE_SEPARATOR;
   public static final String DATE_FORMAT_PATTERN;
   public static final DefaultFileExtension EXT_I;
   public static final DefaultFileExtension EXT_J;
   public static final DefaultFileExtension EXT_K;
   public static final DefaultFileExtension EXT_L;
   public static final DefaultFileExtension EXT_M;
   public static final DefaultFileExtension EXT_N;
   public static final DefaultFileExtension EXT_O;
   public static final DefaultFileExtension EXT_P;
   public static final DefaultFileExtension EXT_Q;
   public static final DefaultFileExtension EXT_R;
   public static final DefaultFileExtension EXT_S;
   public static final DefaultFileExtension EXT_T;
   public static final DefaultFileExtension EXT_U;
   public static final DefaultFileExtension EXT_V;
   public static final DefaultFileExtension EXT_W;
   public static final DefaultFileExtension EXT_X;
   public static final DefaultFileExtension EXT_Y;
   public static final DefaultFileExtension EXT_Z;
   public static final DefaultFileExtension EXT_AA;
   public static final DefaultFileExtension EXT_AB;
   public static final DefaultFileExtension EXT_AC;
   public static final DefaultFileExtension EXT_AD;
   public static final DefaultFileExtension EXT_AE;
   public static final DefaultFileExtension EXT_AF;
   public static final DefaultFileExtension EXT_AG;
   public static final DefaultFileExtension EXT_AH;
   public static final DefaultFileExtension EXT_AI;
   public static final DefaultFileExtension EXT_AJ;
   public static final DefaultFileExtension EXT_AK;
   public static final DefaultFileExtension EXT_AL;
   public static final DefaultFileExtension EXT_AM;
   public static final DefaultFileExtension EXT_AN;
   public static final DefaultFileExtension EXT_AO;
   public static final DefaultFileExtension EXT_AP;
   public static final DefaultFileExtension EXT_AQ;
   public static final DefaultFileExtension EXT_AR;
   public static final DefaultFileExtension EXT_AS;
   public static final DefaultFileExtension EXT_AT;
   public static final DefaultFileExtension EXT_AU;
   public static final DefaultFileExtension EXT_AV;
   public static final DefaultFileExtension EXT_AW;
   /**
    * Chosen once during class initialization: EXT_AV when TransparencySupport reports support,
    * otherwise EXT_AW. Suffixes refers to the same instance.
    */
   public static final DefaultFileExtension DEFAULT_UNIT_SYSTEM;
   public static final DefaultFileExtension Suffixes;
   /**
    * A one-element array holding FileFormat2.DEFAULT, built in the static block.
    */
   public static final FileFormat2[] DEFAULT_UNIT_KINDS;
   /**
    * Set to Locale.FRENCH in the static block and passed to formatValue by putFormatted, while the
    * coordinate formatters below use Locale.US.
    */
   private static final Locale LOCALE;
   private static final int DECIMAL_PLACES_UNUSED = 5;
   /**
    * Filled by the static block at the end of the class. Java runs static initializers in textual
    * order, so a field initializer placed above that block that reads this table would see null.
    */
   private static final String[] STRINGS;

   /**
    * Matches every path, because isSupported treats the extension "*" as a wildcard. These
    * constants are built before STRINGS is filled, which is harmless because the constructor does
    * not read the table.
    */
   public static final FileType ANY = new FileType("*");
   public static final FileType JPG = new FileType("jpg");
   public static final FileType PNG = new FileType("png");
   // value kept in the class's hidden string table; not decoded
   public static FileType SAVE;

   /**
    * Starts as NONE, so the private constructor yields a type with no extension; the public
    * constructor replaces it.
    */
   private DefaultFileExtension fileExtension = DefaultFileExtension.NONE;

   private FileType() {
   }

   public FileType(String extension) {
      this.fileExtension = new DefaultFileExtension(extension);
   }

   /**
    * Wraps the path's string form; a null path gives AppLogger.EMPTY rather than a null result.
    */
   public static AppLogger of(Path path) {
      return path == null ? AppLogger.EMPTY : AppLogger.of(path.toString());
   }

   /**
    * Includes the leading dot, unlike getId, which returns the bare extension.
    */
   public String getExtension() {
      return fileExtension.getDottedExtension();
   }

   // the type's id: its extension, without the dot (a file type is told by its extension)
   public String getId() {
      return fileExtension.getExtension();
   }

   /**
    * A null path, or one with no file-name element such as a file-system root, is never supported.
    * Otherwise the wildcard type accepts anything, and every other type compares extensions
    * ignoring case, so png and PNG match.
    */
   public boolean isSupported(Path path) {
      if (path == null || path.getFileName() == null)
         return false;
      return fileExtension.getExtension().equals("*")
            || fileExtension.getExtension().equalsIgnoreCase(DefaultFileExtension.fromPath(path).getExtension());
   }

   /**
    * Gives the same result as isSupported.
    */
   public boolean accepts(Path path) {
      return isSupported(path);
   }

   /**
    * The replace flag is forwarded unchanged to the extension's apply; resolveFileName and format
    * return exactly this result.
    */
   public String toFileName(String name, boolean replace) {
      return fileExtension.apply(name, replace);
   }

   // the same, under the names the documents' and exporters' callers use
   public String resolveFileName(String name, boolean replace) {
      return toFileName(name, replace);
   }

   public String format(String name, boolean replace) {
      return toFileName(name, replace);
   }

   /**
    * Path counterpart of toFileName, delegated to applyTo with the same flag; withExtension
    * returns the same.
    */
   public Path toFilePath(Path path, boolean replace) {
      return fileExtension.applyTo(path, replace);
   }

   // the same, as the save dialogs name it
   public Path withExtension(Path path, boolean replace) {
      return toFilePath(path, replace);
   }

   // the chooser filter of the type's extension
   public javafx.stage.FileChooser.ExtensionFilter getFilter() {
      return fileExtension.getFilter();
   }

   /**
    * Returns the argument unchanged when it is null, when appending is off, or when its extension
    * already matches. Otherwise it rebuilds the file in the same parent using apply(name, false).
    * For a bare name getParentFile is null, and the File(File, String) constructor then uses the
    * name alone.
    */
   public File resolve(File file, boolean appendExtension) {
      if (file == null || !appendExtension || isSupported(file.toPath()))
         return file;
      return new File(file.getParentFile(), fileExtension.apply(file.getName(), false));
   }

   /**
    * Looks the charset up by name from the string table on each call. Charset.forName throws an
    * unchecked exception if the runtime does not know that name, and newWriter, newReader and
    * readLines pass it on to their callers.
    */
   private static Charset defaultCharset() {
      return Charset.forName(STRINGS[53]);
   }

   /**
    * The given path first goes through resolveFile, so the file written is the EXT_J form of it,
    * not necessarily the path passed in.
    */
   public static BufferedWriter newWriter(Path dir) throws IOException {
      File f = resolveFile(dir);
      Charset cs = defaultCharset();
      return new BufferedWriter(new FileWriter(f, cs));
   }

   /**
    * Reads the same EXT_J-adjusted file that newWriter writes, with the same charset, so text
    * written by one is read back by the other.
    */
   public static BufferedReader newReader(Path dir) throws IOException {
      File f = resolveFile(dir);
      Charset cs = defaultCharset();
      return new BufferedReader(new FileReader(f, cs));
   }

   /**
    * Unlike newReader, reads the path exactly as given without applying EXT_J, though with the
    * same charset.
    */
   public static List<String> readLines(Path path) throws IOException {
      Charset cs = defaultCharset();
      return Files.readAllLines(path, cs);
   }

   /**
    * Applies EXT_J through applyTo with replace set to true.
    */
   private static File resolveFile(Path dir) {
      return EXT_J.applyTo(dir, true).toFile();
   }

   /**
    * Writes one block file per group through writeTextBlocks, logging each group name before its
    * file. It stops at the first group that fails and returns false; files of groups already
    * written stay on disk. When the map is a HashMap, as groupItemsByName returns, the order in
    * which groups are tried is not defined.
    */
   public static boolean writeGroups(Path dir, Map<String, List<BaseSolid>> groups) {
      Iterator<Map.Entry<String, List<BaseSolid>>> iterator = groups.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry<String, List<BaseSolid>> entry = iterator.next();
         String first = entry.getKey();
         List<BaseSolid> second = entry.getValue();
         Log.LOGGER.info(STRINGS[95], first);
         if (!writeTextBlocks(dir, first, second)) {
            Log.LOGGER.error(STRINGS[98], first);
            return false;
         }
      }

      return true;
   }

   /**
    * Formats with the class locale and five decimal places. A null value puts null into dst, since
    * formatValue returns null for it.
    */
   public static void putFormatted(PropertyKey k, Object v, Map<PropertyKey, String> dst) {
      dst.put(k, formatValue(v, LOCALE, 5));
   }

   /**
    * Same work as exportReport but returns nothing; exportReport or writeDataFileWithFlag give the
    * success flag.
    */
   public static void exportDataFlag(File exportFile, DataSource2 root, Transform transform, boolean skipOrigin) {
      exportReport(exportFile, root, transform, skipOrigin);
   }

   /**
    * Writes up to two text files. The first, at exportFile, holds a header plus whatever
    * appendReport adds for the whole tree. The second sits beside it, named from exportFile's path
    * without extension plus a fixed suffix, and lists each active sample with at least two points,
    * one line per segment. The result is true only when the first file was written and, if a
    * second was attempted, it was written too.
    */
   public static boolean exportReport(File exportFile, DataSource2 docObject, Transform globalTransform, boolean skipOrigin) {
      SimpleDateFormat sdf = new SimpleDateFormat(STRINGS[65]);
      List<String> lines = new ArrayList<>();
      // The default base path is replaced by the configured base and sub directory, joined
      // directly with no separator added between them.
      String basePath = AppPaths.getDefaultBasePath();
      AppPaths globalPaths = AppPaths.getInstance();
      if (globalPaths != null) {
         basePath = globalPaths.getBaseDirectory() + "" + globalPaths.getSubDirectory();
      }

      lines.add(STRINGS[24]);
      String projectName = AppContext3.getInstance().getProjectName();
      lines.add(STRINGS[71] + projectName);
      lines.add(STRINGS[79]);
      lines.add(STRINGS[52]);
      lines.add(STRINGS[3] + sdf.format(new Date()));
      lines.add(STRINGS[119] + basePath);
      lines.add(STRINGS[77]);
      lines.add(STRINGS[124]);
      // Starts the tree walk at depth 0, with the root as both the current node and the top node;
      // all further lines of the first file come from appendReport.
      docObject.appendReport(lines, 0, docObject, globalTransform, STRINGS[10], skipOrigin);
      boolean written = false;
      String content = String.join("\n", lines);

      // FileWriter without a charset uses the platform default, unlike newWriter. A failed write
      // is logged and leaves written false, but the sample report below is still built.
      try (BufferedWriter writer = new BufferedWriter(new FileWriter(exportFile))) {
         writer.write(content);
         written = true;
      } catch (IOException e) {
         Log.LOGGER.error(STRINGS[125] + Log.stackTrace(e));
      }

      boolean ok = true;
      Document3 doc = null;
      List<ExactSample> pdList = new ArrayList<>();
      // Samples come either from the root itself when it is a single ExactSample, with its owner
      // as the document, or from every ExactSample that forEachSolid visits on a Document3. Any
      // other root leaves the list empty and skips the second file.
      if (docObject instanceof ExactSample) {
         ExactSample sample = (ExactSample)docObject;
         doc = sample.getOwner();
         pdList.add(sample);
      } else if (docObject instanceof Document3) {
         Document3 d = (Document3)docObject;
         d.forEachSolid((item) -> {
            if (item instanceof ExactSample) {
               pdList.add((ExactSample)item);
            }

         });
         doc = d;
      }

      // A single sample's owner may be null, and then no second file is written even though the
      // list is not empty.
      if (!CollectionUtils.isEmpty(pdList) && doc != null) {
         String tab = "\t";
         String quote = "";
         boolean hasInvalidSamples = false;
         List<String> report = new ArrayList<>();
         report.add(STRINGS[19]);
         String reportProjectName = AppContext3.getInstance().getProjectName();
         report.add(STRINGS[31] + reportProjectName);
         report.add(STRINGS[42]);
         report.add(STRINGS[35]);
         report.add(STRINGS[99] + sdf.format(new Date()));
         report.add(STRINGS[86] + basePath);
         report.add(STRINGS[62]);

         for (ExactSample pd : pdList) {
            // Inactive samples and samples with fewer than two points add nothing.
            // hasInvalidSamples becomes true as soon as one sample qualifies, and only then is the
            // second file written.
            if (!pd.isActive()) {
               continue;
            }

            List<?> points = pd.getPoints(false);
            if (CollectionUtils.isEmpty(points) || points.size() < 2) {
               continue;
            }

            hasInvalidSamples = true;
            // the sample's project folder as seen from the document's folder
            Path docFolder = doc.getPath() != null ? doc.getPath().getParent() : null;
            Path location = pd.getDocument().getLocation();
            // When either path is missing the location is printed as is, and String.valueOf turns
            // a null location into the text null.
            String relativePath = String.valueOf(docFolder != null && location != null ? docFolder.relativize(location) : location);
            // Only plain spaces are removed from the name; tabs and other whitespace stay.
            String finalName = pd.getName().replaceAll(" ", "");
            String line = STRINGS[109] + finalName + tab + STRINGS[80] + quote + relativePath + quote;
            // Newlines are removed so the entry stays on one report line; the description field is
            // added only when the cleaned text is not blank.
            String desc = stripNewlines(pd.getDescription());
            if (!CollectionUtils.isBlank(desc)) {
               desc = desc.replace(quote, "");
               line = line + tab + STRINGS[105] + quote + desc + quote;
            }

            report.add(line);
            // A closed sample gets one extra segment back to its first point: the loop runs
            // pCount-1 times and the end index wraps with modulo. With four points an open sample
            // gives segments 0-1, 1-2 and 2-3; a closed one makes pCount 5 and adds 3-0, since
            // (3+1)%4 is 0.
            int pCount = points.size();
            if (pd.isClosed()) {
               ++pCount;
            }

            for(int i = 0; i < pCount - 1; ++i) {
               // Each stored point must be a Tuple3f, or this cast throws ClassCastException.
               Point32 p1 = new Point32((Tuple3f)points.get(i));
               Point32 p2 = new Point32((Tuple3f)points.get((i + 1) % points.size()));
               String x1Text = formatPoint(p1, pd.getOwner(), globalTransform, null);
               String x2Text = formatPoint(p2, pd.getOwner(), globalTransform, null);
               // Every segment line of a sample prints the same value: twice the radius, scaled
               // and multiplied by 1000 in formatScaled. A radius of 0.0025 with no transform
               // gives 5.0 before formatting.
               String resistanceText = formatScaled(2.0F * pd.getRadius(false), globalTransform);
               report.add(STRINGS[115] + tab + STRINGS[121] + x1Text + tab + STRINGS[126] + x2Text + tab + STRINGS[44] + quote + resistanceText + quote);
            }
         }

         if (hasInvalidSamples) {
            File detailReportFile = new File(FileUtils2.removeExtension(exportFile.getAbsolutePath()) + STRINGS[37]);
            String reportContent = String.join("\n", report);

            try (BufferedWriter writer = new BufferedWriter(new FileWriter(detailReportFile))) {
               writer.write(reportContent);
            } catch (IOException e) {
               Log.LOGGER.error(STRINGS[110] + Log.stackTrace(e));
               // Only this failure clears ok; a failed first write shows through written instead.
               ok = false;
            }
         }
      }

      return written && ok;
   }

   /**
    * True only for the MSZ and VSZ classifications, compared with equals, so a null argument gives
    * false.
    */
   public static boolean isStandardType(FileFormat2 ft) {
      if (!Classification.MSZ.equals(ft) && !Classification.VSZ.equals(ft)) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Compares the extension text with the names of MSZ and VSZ, ignoring case. Unlike
    * isStandardType, a null argument throws NullPointerException.
    */
   public static boolean isStandardUnit(FileExtension ue) {
      if (!Classification.MSZ.name().equalsIgnoreCase(ue.getExtension()) && !Classification.VSZ.name().equalsIgnoreCase(ue.getExtension())) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Always returns false and writes nothing.
    */
   public static boolean skipExport(File exportFile, DataSource2 root, Transform transform) {
      return false;
   }

   /**
    * Builds the whole text in memory, then writes it in one go. It holds a header with project and
    * manager names and the current date, the root's name, whatever appendDetails adds from depth
    * 0, and fixed closing lines. The final empty entry makes the joined text end with a newline.
    * Returns false only when the write throws.
    */
   public static boolean exportDetailed(File exportFile, DataSource2 root, ArrayList<Color> entityColors, Transform transform) {
      List<String> lines = new ArrayList<>();
      AppContext3 settings = AppContext3.getInstance();
      String projectName = settings.getProjectName();
      String projectManagerName = settings.getManagerName();
      lines.add(STRINGS[81] + projectName + STRINGS[111] + projectManagerName + "");
      lines.add("");
      SimpleDateFormat sdf = new SimpleDateFormat(STRINGS[101]);
      lines.add(sdf.format(new Date()));
      lines.add(STRINGS[59]);
      lines.add(STRINGS[11]);
      lines.add(STRINGS[40]);
      lines.add(STRINGS[69]);
      lines.add(STRINGS[102]);
      lines.add("" + root.getName());
      root.appendDetails(lines, 0, root, entityColors, transform);
      lines.add(STRINGS[78]);
      lines.add(STRINGS[112]);
      lines.add("");
      String content = String.join("\n", lines);

      try (BufferedWriter writer = new BufferedWriter(new FileWriter(exportFile))) {
         writer.write(content);
      } catch (IOException e) {
         Log.LOGGER.error(STRINGS[85] + Log.stackTrace(e));
         return false;
      }

      return true;
   }

   /**
    * Passes a colour list whose single entry is null; the initial capacity of 64 does not change
    * its size of one.
    */
   public static boolean exportDefault(File exportFile, DataSource2 root, Transform transform) {
      ArrayList<Color> list = new ArrayList<>(64);
      list.add(null);
      return exportDetailed(exportFile, root, list, transform);
   }

   /**
    * Lengths, surfaces, volumes, times and angles are first converted to metre, square metre,
    * cubic metre, second and radian. The number printed therefore does not depend on the unit the
    * quantity was created in; any other kind is printed in its own unit.
    */
   private static String formatQuantity(Measure<?> quantity, Locale locale, int decimalPlaces) {
      QuantityKind category = quantity.getKind();
      switch(category) {
      case LENGTH:
         return quantity.to(LengthUnit.METRE).format(decimalPlaces, locale);
      case SURFACE:
         return quantity.to(AreaUnit.METRE2).format(decimalPlaces, locale);
      case VOLUME:
         return quantity.to(VolumeUnit.METRE3).format(decimalPlaces, locale);
      case TIME:
         return quantity.to(DurationUnit.SECONDS).format(decimalPlaces, locale);
      case ANGLE:
         return quantity.to(AngleUnit.RADIAN).format(decimalPlaces, locale);
      default:
         return quantity.format(decimalPlaces, locale);
      }
   }

   /**
    * Returns null for null. Measures, colours, numbers, BrowserLauncher values and unexpected
    * types go through normalizeValue at the end. Strings are returned untouched, and booleans,
    * paths and enum constants are returned as their toString without normalizing. Whole numbers
    * keep their own toString; other numbers are rounded to decimalPlaces in the given locale.
    */
   public static String formatValue(Object value, Locale locale, int decimalPlaces) {
      if (value == null) {
         return null;
      }

      String result;
      if (value instanceof Measure) {
         result = formatQuantity((Measure<?>)value, locale, decimalPlaces);
      } else if (value instanceof Color) {
         result = ValueCodec.encode((Color)value);
      } else if (value instanceof Number) {
         Number num = (Number)value;
         if (ValueCodec.isWholeNumber(num)) {
            result = num.toString();
         } else {
            result = CollectionUtils.formatNumber(num.doubleValue(), decimalPlaces, 1, locale);
         }
      } else if (value instanceof BrowserLauncher) {
         result = value.toString();
      } else if (value instanceof String) {
         return (String)value;
      } else if (!(value instanceof Boolean) && !(value instanceof Path) && !value.getClass().isEnum()) {
         Log.LOGGER.error(STRINGS[131], value);
         result = value.toString();
      } else {
         return value.toString();
      }

      return CollectionUtils.normalizeValue(result);
   }

   /**
    * Collects the tree's items through Document3.collectItems and groups them by group name.
    */
   public static Map<String, List<BaseSolid>> groupByName(DataSource2 root) {
      return groupItemsByName(Document3.collectItems(root));
   }

   /**
    * A null list yields an empty map. Items keep their input order inside each group, but the
    * HashMap gives no order between groups, and a null group name becomes a key of its own.
    */
   public static Map<String, List<BaseSolid>> groupItemsByName(List<BaseSolid> items) {
      Map<String, List<BaseSolid>> map = new HashMap<>();
      if (items != null) {
         Iterator<BaseSolid> iterator = items.iterator();

         while(iterator.hasNext()) {
            BaseSolid be = iterator.next();
            String name = be.getGroupName();
            List<BaseSolid> beList = map.get(name);
            if (beList == null) {
               beList = new ArrayList<>();
               map.put(name, beList);
            }

            beList.add(be);
         }
      }

      return map;
   }

   /**
    * A blank pixelText falls back to BaseSolid.defaultName(totalPixels). The Document3 prefix is
    * added only when append is set, and every space is removed afterwards, including any in the
    * prefix.
    */
   public static String formatDimension(String pixelText, int totalPixels, DataSource2 root, boolean append) {
      String useValue = !CollectionUtils.isBlank(pixelText) ? pixelText : BaseSolid.defaultName(totalPixels);
      String text = "" + CollectionUtils.cleanText(useValue);
      if (append && root instanceof Document3) {
         String mm = ((Document3)root).getPrefix();
         text = mm + text;
      }

      return text.replaceAll(" ", "");
   }

   /**
    * A null source gives an empty string. Only the line-feed character is removed, so a carriage
    * return still reaches cleanText.
    */
   public static String stripNewlines(String src) {
      return src != null ? CollectionUtils.cleanText(src.replace("\n", "")) : "";
   }

   /**
    * Multiplies each transformed coordinate by 1000, so a transformed x of 1.2345 becomes 1234.5
    * before formatting. Locale.US keeps the decimal separator a dot whatever the default locale
    * is. suffixAttr is added after its label only when it is not blank.
    */
   public static String formatPoint(Point32 point, Document3 doc, Transform transform, String suffixAttr) {
      Point32 transformedPoint = CoordinateConverter.transform(new Point32(point), transform);
      float xMm = (float)transformedPoint.x * 1000.0F;
      float yMm = (float)transformedPoint.y * 1000.0F;
      float zMm = (float)transformedPoint.z * 1000.0F;
      String xStr = String.format(Locale.US, STRINGS[13], xMm);
      String yStr = String.format(Locale.US, STRINGS[132], yMm);
      String zStr = String.format(Locale.US, STRINGS[132], zMm);
      String attrSuffix = "";
      if (!CollectionUtils.isBlank(suffixAttr)) {
         attrSuffix = STRINGS[103] + suffixAttr;
      }

      String line = STRINGS[72] + xStr + STRINGS[123] + yStr + STRINGS[84] + zStr + STRINGS[63] + attrSuffix;
      if (Settings4.current() != null) {
         DebugTrace.trace("");
      }

      return line;
   }

   /**
    * Composes transform with worldNormal, then multiplies the document's transform, fetched with
    * false, together with that result, and formats the product as a matrix.
    */
   public static String formatVector(Matrix4 worldNormal, Transform transform, Document5 doc) {
      Transform worldToLocal = AngleConverter.compose(new Object[]{transform, worldNormal});
      Transform localNormal = AngleConverter.multiply(new Transform[]{doc.getTransform(false), worldToLocal});
      return CoordinateConverter.format(new Matrix4(localNormal), true, false);
   }

   /**
    * Converts with VectorMath.convertLength rather than the fixed factor formatScaled uses, then
    * formats in Locale.US and appends a fixed label.
    */
   public static String formatMeters(double meters) {
      double mmValue = VectorMath.convertLength(meters);
      String valueStr = String.format(Locale.US, STRINGS[132], mmValue) + STRINGS[91];
      return valueStr;
   }

   /**
    * A null transform counts as scale 1. For 0.005 with scale 2 the value is 2 × 0.005 × 1000 =
    * 10, which is then formatted in Locale.US and followed by a fixed label.
    */
   public static String formatScaled(double meters, Transform transform) {
      double mmValue = (transform != null ? transform.getScale() : 1.0D) * meters * 1000.0D;
      String valueStr = String.format(Locale.US, STRINGS[132], mmValue) + STRINGS[96];
      return valueStr;
   }

   /**
    * unit must not be null, since toUpperCase is called on it directly; the upper-casing uses the
    * default locale.
    */
   public static String unitSymbolFor(String unit) {
      String upper = unit.toUpperCase();
      // Candidates are picked by hash code first, then compared in full.
      switch(upper.hashCode()) {
      case 2545479:
         if (upper.equals(STRINGS[27])) {
            return STRINGS[10];
         }
         break;
      case 2759596:
         if (upper.equals(STRINGS[113])) {
            return STRINGS[8];
         }
         break;
      default:
         break;
      }

      // Units matched by neither case get this default entry, including any whose hash code equals
      // a case value but whose text differs.
      return STRINGS[0];
   }

   /**
    * Same loop as writeGroupsLines, but it writes tab-separated files through writeTextFile and
    * stops at the first failing group.
    */
   public static boolean writeGroupsText(Path dir, Map<String, List<BaseSolid>> groups) {
      Iterator<Map.Entry<String, List<BaseSolid>>> iterator = groups.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry<String, List<BaseSolid>> entry = iterator.next();
         String first = entry.getKey();
         List<BaseSolid> second = entry.getValue();
         boolean fileOk = writeTextFile(dir, first, second);
         if (!fileOk) {
            return false;
         }
      }

      return true;
   }

   /**
    * An empty group, or one whose first item is not text-exportable, counts as success and creates
    * no file. That first item alone decides for the whole group and supplies the column names. The
    * file is named from the group name with EXT_I applied, replace true, inside dir. On an I/O
    * error false is returned and a partly written file may remain.
    */
   public static boolean writeTextFile(Path dir, String groupName, List<BaseSolid> list) {
      if (list.isEmpty()) {
         return true;
      }

      BaseSolid first = list.get(0);
      if (!first.isTextExportable()) {
         return true;
      }

      File file = dir.resolve(EXT_I.fileName(groupName, true)).toFile();

      try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
         // Both header lines start with the DEFAULT prefix: first a version line, then the column
         // names joined by tabs.
         writer.write(TextHeader.DEFAULT.prefix() + STRINGS[74] + VersionInfo.describe() + "\n");
         writer.write(TextHeader.DEFAULT.prefix() + CollectionUtils.join("\t", first.getColumnNames()) + STRINGS[94]);
         for (BaseSolid item : list) {
            item.writeText(writer);
         }
      } catch (IOException e) {
         Log.LOGGER.error(STRINGS[64] + Log.stackTrace(e));
         return false;
      }

      return true;
   }

   /**
    * Does the same as writeGroups, except that nothing is logged per group.
    */
   public static boolean writeGroupsLines(Path dir, Map<String, List<BaseSolid>> groups) {
      Iterator<Map.Entry<String, List<BaseSolid>>> iterator = groups.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry<String, List<BaseSolid>> entry = iterator.next();
         String first = entry.getKey();
         List<BaseSolid> second = entry.getValue();
         boolean fileOk = writeTextBlocks(dir, first, second);
         if (!fileOk) {
            return false;
         }
      }

      return true;
   }

   /**
    * Same rules as writeTextFile, except that the gate is isBlockExportable and the name uses
    * EXT_K. The header is a formatted version line followed by one blank line before the items
    * write their blocks.
    */
   public static boolean writeTextBlocks(Path dir, String groupName, List<BaseSolid> list) {
      if (list.isEmpty()) {
         return true;
      }

      BaseSolid first = list.get(0);
      if (!first.isBlockExportable()) {
         return true;
      }

      File file = dir.resolve(EXT_K.fileName(groupName, true)).toFile();

      try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
         writer.write(TextHeader.DEFAULT.prefix() + TextHeader.DEFAULT.format(STRINGS[90], VersionInfo.describe()) + "\n");
         writer.write("\n");
         for (BaseSolid item : list) {
            item.writeBlocks(writer);
         }
      } catch (IOException e) {
         Log.LOGGER.error(STRINGS[54] + Log.stackTrace(e));
         return false;
      }

      return true;
   }

   /**
    * Environment2 is closed by try-with-resources even when an item fails, and a null item list
    * writes no items. I/O errors are logged at debug level only and return false.
    */
   public static boolean exportDataDefault(File exportFile, DataSource2 root, Transform transform) {
      try (Environment2 writer = new Environment2(exportFile)) {
         List<BaseSolid> list = Document3.collectItems(root);
         if (list != null) {
            for (BaseSolid be : list) {
               be.writeTo(writer, transform);
            }
         }
      } catch (IOException e) {
         Log.LOGGER.debug(Log.stackTrace(e));
         return false;
      }

      return true;
   }

   /**
    * Builds a DOM with one root element, then adds one child per document node when the root is a
    * Document3 and one child per item, named after its group. Element names are taken straight
    * from those names, so one that is not a valid XML name makes createElement throw a
    * DOMException, which this method does not catch. Returns false when parser or transformer
    * setup fails.
    */
   public static boolean exportXml(File exportFile, DataSource2 root, Transform transform) {
      boolean ok = true;

      try {
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         Document xml = dbf.newDocumentBuilder().newDocument();
         Element rootElement = xml.createElement(STRINGS[100]);
         xml.appendChild(rootElement);
         if (root instanceof Document3) {
            Document3 tree = (Document3)root;
            tree.forEachDocument((Consumer<Document3>) (node) -> {
               rootElement.appendChild(xml.createElement(node.getName()));
            });
         }

         Iterator<BaseSolid> iterator = Document3.collectItems(root).iterator();

         while(iterator.hasNext()) {
            BaseSolid be = iterator.next();
            rootElement.appendChild(xml.createElement(be.getGroupName()));
         }

         // The transformer gets two output properties, both read from the string table.
         Transformer transformer = TransformerFactory.newInstance().newTransformer();
         transformer.setOutputProperty(STRINGS[66], STRINGS[17]);
         transformer.setOutputProperty(STRINGS[57], "");
      } catch (ParserConfigurationException | TransformerException e) {
         Log.LOGGER.debug(Log.stackTrace(e));
         ok = false;
      }

      return ok;
   }

   /**
    * Returns exportReport's result unchanged.
    */
   public static boolean writeDataFileWithFlag(File exportFile, DataSource2 root, Transform transform, boolean skipOrigin) {
      return exportReport(exportFile, root, transform, skipOrigin);
   }

   /**
    * Fails with a log entry when zipPath is unset or does not exist, and without one when the file
    * inside projectRoot cannot be prepared. Otherwise it runs a process given zipPath, projectRoot
    * and that file as strings, and succeeds only on exit code 0.
    */
   public static boolean archiveTo(File projectRoot, Path zipPath) {
      Path cmd = projectRoot.toPath().resolve(STRINGS[47]);
      if (CollectionUtils.isUnset(zipPath) || !zipPath.toFile().exists()) {
         String pathText = String.valueOf(zipPath);
         Log.LOGGER.error(STRINGS[129] + pathText);
         return false;
      } else if (!FileUtils2.prepareFile(cmd, true)) {
         return false;
      } else {
         int code = ProcessRunner.run(zipPath.toString(), projectRoot.toString(), cmd.toString());
         return code == 0;
      }
   }

   static {
      // Decodes the string table from its two encoded blocks.
      String[] decoded = new String[134];
      // count is the next free slot in decoded; chunks fill the slots in order, so a chunk's
      // position fixes the index that the constants below read.
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      int chunkLength = 7;
      // offset starts at -1 because each pass increments it before cutting, so the first chunk
      // starts at 0. After that the increment skips the length character that offset points at.
      int offset = -1;
      int key = 68;
      boolean lastBlock = false;

      while(true) {
         ++offset;
         String chunk = encoded.substring(offset, offset + chunkLength);
         char[] chars = chunk.toCharArray();
         int index = 0;

         do {
            int mask;
            // The key is combined with one of seven masks, chosen by the character's position in
            // the chunk and repeating every seven characters. Each character is then XORed with
            // that combination.
            switch(index % 7) {
            case 0:
               mask = 59;
               break;
            case 1:
               mask = 80;
               break;
            case 2:
               mask = 57;
               break;
            case 3:
               mask = 22;
               break;
            case 4:
               mask = 72;
               break;
            case 5:
               mask = 30;
               break;
            default:
               mask = 49;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         // The character right after each chunk holds the next chunk's length: after a first chunk
         // of 7 at 0, offset becomes 7, the length is read there and the next chunk starts at 8.
         if ((offset += chunkLength) < encodedLength) {
            chunkLength = encoded.charAt(offset);
            continue;
         }

         // When the first block runs out, the second is set up with its own key and first chunk
         // length; when the second runs out, the loop ends.
         if (lastBlock) {
            break;
         }

         encoded = "";
         encodedLength = "".length();
         chunkLength = 4;
         offset = -1;
         key = 100;
         lastBlock = true;
      }

      // Every named constant below reads the table, so it is assigned first.
      STRINGS = decoded;
      HEADER_LABEL = STRINGS[23];
      SEPARATOR_LABEL = STRINGS[104];
      ENCODING_NAME = STRINGS[97];
      FOOTER_LABEL = STRINGS[26];
      XML_ROOT_TAG = STRINGS[20];
      XML_ENTRY_TAG = STRINGS[46];
      DATE_FORMAT_PATTERN = STRINGS[41];
      LOCALE = Locale.FRENCH;
      LENGTH_UNIT = new Messages(STRINGS[76]);
      AREA_UNIT = new Messages(STRINGS[68]);
      VOLUME_UNIT = new Messages(STRINGS[114]);
      ANGLE_UNIT = new Messages(STRINGS[122]);
      MASS_UNIT = new Messages(STRINGS[73]);
      TIME_UNIT = new Messages(STRINGS[28]);
      SPEED_UNIT = new Messages(STRINGS[15]);
      FORCE_UNIT = new Messages(STRINGS[117]);
      PRESSURE_UNIT = new Messages(STRINGS[25]);
      POWER_UNIT = new Messages(STRINGS[120]);
      ENERGY_UNIT = new Messages(STRINGS[12]);
      FLOW_UNIT = new Messages(STRINGS[50]);
      DENSITY_UNIT = new Messages(STRINGS[4]);
      TEMPERATURE_UNIT = new Messages(STRINGS[127]);
      ILLUMINANCE_UNIT = new Messages(STRINGS[7]);
      RESISTANCE_UNIT = new Messages(STRINGS[107]);
      CAPACITANCE_UNIT = new Messages(STRINGS[118]);
      FREQUENCY_UNIT = new Messages(STRINGS[9]);
      ACCELERATION_UNIT = new Messages(STRINGS[128]);
      // Taken from the running system, unlike NEWLINE, which is always a line feed.
      LINE_SEPARATOR = System.lineSeparator();
      EXT_I = new DefaultFileExtension(STRINGS[2]);
      EXT_J = new DefaultFileExtension(STRINGS[34]);
      EXT_K = new DefaultFileExtension(STRINGS[5]);
      EXT_L = new DefaultFileExtension(STRINGS[116]);
      EXT_M = new DefaultFileExtension(STRINGS[67]);
      EXT_N = new DefaultFileExtension(STRINGS[82]);
      EXT_O = new DefaultFileExtension(STRINGS[61]);
      EXT_P = new DefaultFileExtension(STRINGS[88]);
      EXT_Q = new DefaultFileExtension(STRINGS[33]);
      EXT_R = new DefaultFileExtension(STRINGS[108]);
      EXT_S = new DefaultFileExtension(STRINGS[49]);
      EXT_T = new DefaultFileExtension(STRINGS[18]);
      EXT_U = new DefaultFileExtension(STRINGS[83]);
      EXT_V = new DefaultFileExtension(STRINGS[45]);
      EXT_W = new DefaultFileExtension(STRINGS[22]);
      EXT_X = new DefaultFileExtension(STRINGS[93]);
      EXT_Y = new DefaultFileExtension(STRINGS[70]);
      EXT_Z = new DefaultFileExtension(STRINGS[6]);
      EXT_AA = new DefaultFileExtension(STRINGS[14]);
      EXT_AB = new DefaultFileExtension(STRINGS[87]);
      EXT_AC = new DefaultFileExtension(STRINGS[89]);
      EXT_AD = new DefaultFileExtension(STRINGS[48]);
      EXT_AE = new DefaultFileExtension(STRINGS[75]);
      EXT_AF = new DefaultFileExtension(STRINGS[51]);
      EXT_AG = new DefaultFileExtension(STRINGS[36]);
      EXT_AH = new DefaultFileExtension(STRINGS[55]);
      EXT_AI = new DefaultFileExtension(STRINGS[21]);
      EXT_AJ = new DefaultFileExtension(STRINGS[130]);
      EXT_AK = new DefaultFileExtension(STRINGS[39]);
      EXT_AL = new DefaultFileExtension(STRINGS[1]);
      EXT_AM = new DefaultFileExtension(STRINGS[60]);
      EXT_AN = new DefaultFileExtension(STRINGS[92]);
      EXT_AO = new DefaultFileExtension(STRINGS[56]);
      EXT_AP = new DefaultFileExtension(STRINGS[133]);
      EXT_AQ = new DefaultFileExtension(STRINGS[58]);
      EXT_AR = new DefaultFileExtension(STRINGS[16]);
      EXT_AS = new DefaultFileExtension(STRINGS[43]);
      EXT_AT = new DefaultFileExtension(STRINGS[32]);
      EXT_AU = new DefaultFileExtension(STRINGS[30]);
      EXT_AV = new DefaultFileExtension(STRINGS[38]);
      EXT_AW = new DefaultFileExtension(STRINGS[29]);
      // TransparencySupport is asked only once, here, so a later change in its answer does not
      // change these fields.
      DEFAULT_UNIT_SYSTEM = TransparencySupport.isSupported() ? EXT_AV : EXT_AW;
      Suffixes = DEFAULT_UNIT_SYSTEM;
      DEFAULT_UNIT_KINDS = new FileFormat2[]{FileFormat2.DEFAULT};
   }
}
