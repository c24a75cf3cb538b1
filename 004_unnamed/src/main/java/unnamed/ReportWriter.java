/*
 * Writes a model's items out as text reports, CSV tables, per-group property, header and notes
 * files and XML, and formats the values, points, lengths and unit labels that go into them. The
 * static initializer fills the strings array once; the report writers then read their labels, date
 * patterns, file suffixes and log messages from it by index, so entries must keep their positions.
 * A report writer gathers lines in a list, lets the root item append its own lines, joins them
 * with newlines and writes the file in one step, returning false after logging an I/O error. The
 * grouping methods build name-keyed maps, and the writeGroups variants write one file per group
 * from them, stopping at the first failure.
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import geometry.Coordinate;
import geometry.DoubleMatrix4;
import geometry.Matrix2;
/**
 * A static-only holder: the private constructor prevents instances, and all state is the constants
 * set up in the static initializer plus the lazily built ordinal cache.
 */
public class ReportWriter {
   /**
    * The locale putFormatted passes to formatValue, so table values get French number formatting
    * regardless of the platform default.
    */
   private static final Locale FRENCH_LOCALE;
   /**
    * The precision putFormatted passes on, used for non-integral numbers and for measured
    * quantities.
    */
   private static final int DECIMAL_PLACES = 5;
   /**
    * Message bundles built from table entries in the static initializer; none of the shown methods
    * reads them.
    */
   public static final Messages UNIT_C;
   public static final Messages UNIT_D;
   public static final Messages UNIT_E;
   public static final Messages UNIT_F;
   public static final Messages UNIT_G;
   public static final Messages UNIT_H;
   public static final Messages UNIT_I;
   public static final Messages UNIT_J;
   public static final Messages UNIT_K;
   public static final Messages UNIT_L;
   public static final Messages UNIT_M;
   public static final Messages UNIT_N;
   public static final Messages UNIT_O;
   public static final Messages UNIT_P;
   public static final Messages UNIT_Q;
   public static final Messages UNIT_R;
   public static final Messages UNIT_S;
   public static final Messages UNIT_T;
   public static final Messages UNIT_U;
   /**
    * Labels taken straight from table entries during class initialization.
    */
   public static final String LABEL_V;
   public static final String LABEL_W;
   public static final String LABEL_X;
   public static final String LABEL_Y;
   public static final String LABEL_Z;
   public static final String EMPTY_A = "";
   public static final String EMPTY_B = "";
   public static final String EMPTY_C = "";
   /**
    * Separator writeLines uses to join CSV rows, so those files always use a bare line feed
    * whatever the platform.
    */
   public static final String NEWLINE = "\n";
   public static final String HEADER_LINE;
   /**
    * The platform's own line separator, fixed when the class loads; the report writers join with a
    * bare line feed instead.
    */
   public static final String LINE_SEPARATOR;
   public static final String TAB = "\t";
   public static final String FOOTER_LINE;
   /**
    * File-type constants, each built from one table entry; FORMAT_I names the header files,
    * FORMAT_J the files behind newWriter and newReader, and FORMAT_K the notes files.
    */
   public static final FileExtension FORMAT_I;
   public static final FileExtension FORMAT_J;
   /**
    * The extension string of FORMAT_J, derived once during initialization, so it is only valid
    * after FORMAT_J is built.
    */
   public static final String EXTENSION;
   public static final FileExtension FORMAT_K;
   public static final FileExtension FORMAT_L;
   public static final FileExtension FORMAT_M;
   public static final FileExtension FORMAT_N;
   public static final FileExtension FORMAT_O;
   public static final FileExtension FORMAT_P;
   public static final FileExtension FORMAT_Q;
   public static final FileExtension FORMAT_R;
   public static final FileExtension FORMAT_S;
   public static final FileExtension FORMAT_T;
   public static final FileExtension FORMAT_U;
   public static final FileExtension FORMAT_V;
   public static final FileExtension FORMAT_W;
   public static final FileExtension FORMAT_X;
   public static final FileExtension FORMAT_Y;
   public static final FileExtension FORMAT_Z;
   public static final FileExtension FORMAT_AA;
   public static final FileExtension FORMAT_AB;
   public static final FileExtension FORMAT_AC;
   public static final FileExtension FORMAT_AD;
   public static final FileExtension FORMAT_AE;
   public static final FileExtension FORMAT_AF;
   public static final FileExtension FORMAT_AG;
   public static final FileExtension FORMAT_AH;
   public static final FileExtension FORMAT_AI;
   public static final FileExtension FORMAT_AJ;
   public static final FileExtension FORMAT_AK;
   public static final FileExtension FORMAT_AL;
   public static final FileExtension FORMAT_AM;
   public static final FileExtension FORMAT_AN;
   public static final FileExtension FORMAT_AO;
   public static final FileExtension FORMAT_AP;
   public static final FileExtension FORMAT_AQ;
   public static final FileExtension FORMAT_AR;
   public static final FileExtension FORMAT_AS;
   public static final FileExtension FORMAT_AT;
   public static final FileExtension FORMAT_AU;
   public static final FileExtension FORMAT_AV;
   public static final FileExtension FORMAT_AW;
   /**
    * Picked once at class load between FORMAT_AV and FORMAT_AW; a later change of the preference
    * does not change this final field.
    */
   public static final FileExtension DEFAULT_FORMAT;
   // value kept in the class's hidden string table; not decoded
   public static FileExtension BACKUP;
   // value kept in the class's hidden string table; not decoded
   public static FileExtension defaultFileType;
   // value kept in the class's hidden string table; not decoded
   public static FileExtension PHRASE_TEMP_FILE;
   // value kept in the class's hidden string table; not decoded
   public static ExtensionLike defaultNames;
   // value kept in the class's hidden string table; not decoded
   public static AppLogger outputFormat;
   // value kept in the class's hidden string table; not decoded
   public static FileExtension FORMAT;
   // value kept in the class's hidden string table; not decoded
   public static ExtensionLike instance;
   /**
    * A one-element array holding ExtraOptions.DEFAULT.
    */
   public static final ExtraOptions[] DEFAULT_UNITS;
   /**
    * Cache for enumOrdinalMap; volatile so a thread that reads a non-null array also sees its
    * filled slots.
    */
   private static volatile int[] unitKindOrdinals;
   /**
    * The class's text constants, decoded in the static initializer and read by index everywhere
    * else; 134 slots, indices 0 to 133.
    */
   private static final String[] strings;
   // whether a project's settings file can be kept as it is: a readable file that loads as settings (UTF-8 properties)
   public static final SettingsFileCheck INSTANCE = new SettingsFileCheck();

   /**
    * A stateless check object; accepts does the work and isCurrent gives the same answer.
    */
   public static final class SettingsFileCheck {
      /**
       * A null, missing, non-regular or unreadable file is rejected before any read, and a file is
       * accepted only when java.util.Properties can load the whole of it through a UTF-8 reader.
       */
      public boolean accepts(File file) {
         if (file == null || !file.isFile() || !file.canRead()) {
            return false;
         }
         try (BufferedReader reader = Files.newBufferedReader(file.toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
            new java.util.Properties().load(reader);
            return true;
         } catch (IOException | IllegalArgumentException e) {
            return false;
         }
      }

      /**
       * Gives the same answer as accepts, with no extra notion of being current.
       */
      public boolean isCurrent(File file) {
         return accepts(file);
      }

      // GUESS: the text the messages keep under the key; the flag is not read
      public String getString(String key, boolean flag) {
         return Messages.getString(key);
      }
   }

   static {
      // Sized for every table entry; count is the next slot to fill and reaches the array length
      // only if both segments hold exactly that many strings.
      String[] decoded = new String[134];
      int count = 0;
      String data = "";
      int length = data.length();
      // Length of the first string; every later length is read from the character that follows the
      // previous string.
      char chunk = '\u001a';
      int position = -1;
      int key = 116;
      boolean lastSegment = false;

      while (true) {
         // The pre-increment skips the length character, so each string starts just after it and
         // runs for chunk characters.
         char[] chars = data.substring(++position, position + chunk).toCharArray();
         int index = 0;

         // each character is XORed with the segment key and a repeating seven-value mask
         do {
            int mask;
            // The mask depends only on the character's position within its own string, restarting
            // at zero for each string.
            switch (index % 7) {
            case 0:
               mask = 124;
               break;
            case 1:
               mask = 92;
               break;
            case 2:
               mask = 18;
               break;
            case 3:
               mask = 61;
               break;
            case 4:
               mask = 20;
               break;
            case 5:
               mask = 79;
               break;
            default:
               mask = 87;
               break;
            }

            // XOR with the same value is its own inverse, so this recovers each character from its
            // stored form.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);

         // Interning makes equal table strings share one instance.
         decoded[count++] = new String(chars).intern();
         // Advances past the string just read; if data remains, the character there is the next
         // string's length.
         if ((position += chunk) < length) {
            chunk = data.charAt(position);
         } else if (!lastSegment) {
            // the second segment is decoded with its own key
            data = "";
            length = data.length();
            chunk = '\u0016';
            position = -1;
            key = 110;
            lastSegment = true;
         } else {
            // Both segments are consumed, so the table is complete.
            break;
         }
      }

      // Published only after the loop, so every assignment below reads a finished table.
      strings = decoded;
      LABEL_W = strings[63];
      LABEL_Y = strings[68];
      LABEL_V = strings[54];
      LABEL_X = strings[2];
      FOOTER_LINE = strings[121];
      LABEL_Z = strings[25];
      HEADER_LINE = strings[127];
      FRENCH_LOCALE = Locale.FRENCH;
      UNIT_C = new Messages(strings[101]);
      UNIT_D = new Messages(strings[0]);
      UNIT_E = new Messages(strings[57]);
      UNIT_F = new Messages(strings[84]);
      UNIT_G = new Messages(strings[115]);
      UNIT_H = new Messages(strings[62]);
      UNIT_I = new Messages(strings[33]);
      UNIT_J = new Messages(strings[73]);
      UNIT_K = new Messages(strings[129]);
      UNIT_L = new Messages(strings[88]);
      UNIT_M = new Messages(strings[58]);
      UNIT_N = new Messages(strings[92]);
      UNIT_O = new Messages(strings[90]);
      UNIT_P = new Messages(strings[6]);
      UNIT_Q = new Messages(strings[128]);
      UNIT_R = new Messages(strings[122]);
      UNIT_S = new Messages(strings[113]);
      UNIT_T = new Messages(strings[130]);
      UNIT_U = new Messages(strings[30]);
      LINE_SEPARATOR = System.lineSeparator();
      FORMAT_I = new FileExtension(strings[19]);
      FORMAT_J = new FileExtension(strings[53]);
      EXTENSION = FORMAT_J.getExtension();
      FORMAT_K = new FileExtension(strings[83]);
      FORMAT_L = new FileExtension(strings[38]);
      FORMAT_M = new FileExtension(strings[104]);
      FORMAT_N = new FileExtension(strings[7]);
      FORMAT_O = new FileExtension(strings[15]);
      FORMAT_P = new FileExtension(strings[80]);
      FORMAT_Q = new FileExtension(strings[34]);
      FORMAT_R = new FileExtension(strings[102]);
      FORMAT_S = new FileExtension(strings[24]);
      FORMAT_T = new FileExtension(strings[124]);
      FORMAT_U = new FileExtension(strings[94]);
      FORMAT_V = new FileExtension(strings[108]);
      FORMAT_W = new FileExtension(strings[95]);
      FORMAT_X = new FileExtension(strings[106]);
      FORMAT_Y = new FileExtension(strings[16]);
      FORMAT_Z = new FileExtension(strings[131]);
      FORMAT_AA = new FileExtension(strings[110]);
      FORMAT_AB = new FileExtension(strings[107]);
      FORMAT_AC = new FileExtension(strings[59]);
      FORMAT_AD = new FileExtension(strings[105]);
      FORMAT_AE = new FileExtension(strings[69]);
      FORMAT_AF = new FileExtension(strings[10]);
      FORMAT_AG = new FileExtension(strings[117]);
      FORMAT_AH = new FileExtension(strings[52]);
      FORMAT_AI = new FileExtension(strings[40]);
      FORMAT_AJ = new FileExtension(strings[45]);
      FORMAT_AK = new FileExtension(strings[111]);
      FORMAT_AL = new FileExtension(strings[74]);
      FORMAT_AM = new FileExtension(strings[65]);
      FORMAT_AN = new FileExtension(strings[116]);
      FORMAT_AO = new FileExtension(strings[3]);
      FORMAT_AP = new FileExtension(strings[103]);
      FORMAT_AQ = new FileExtension(strings[26]);
      FORMAT_AR = new FileExtension(strings[114]);
      FORMAT_AS = new FileExtension(strings[31]);
      FORMAT_AT = new FileExtension(strings[23]);
      FORMAT_AU = new FileExtension(strings[8]);
      FORMAT_AV = new FileExtension(strings[36]);
      FORMAT_AW = new FileExtension(strings[37]);
      // The preference is read once during class initialization; FORMAT_AV and FORMAT_AW must
      // already be built, which the order of the lines above ensures.
      DEFAULT_FORMAT = FormatPreference.isPreferred() ? FORMAT_AV : FORMAT_AW;
      DEFAULT_UNITS = new ExtraOptions[]{ExtraOptions.DEFAULT};
   }

   private ReportWriter() {
   }

   /**
    * Builds a DOM whose root holds one empty element per link of an AnchorLink root, named by the
    * link's text, followed by one per cache entry, named by the entry's name. The result is true
    * once the document and transformer are set up, and false, logged at debug level, when the
    * parser or transformer cannot be configured.
    */
   public static boolean writeXml(File target, Item2 root, final DoubleMatrix4 refFrame) {
      try {
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         DocumentBuilder db = dbf.newDocumentBuilder();
         final Document doc = db.newDocument();
         Element rootElem = doc.createElement(strings[120]);
         doc.appendChild(rootElem);
         if (root instanceof AnchorLink) {
            ((AnchorLink)root).forEachLink(child -> {
               // Element names come straight from item text; a text that is not a legal XML name
               // makes createElement throw a DOMException, which is not caught here.
               Element childElem = doc.createElement(child.getText());
               rootElem.appendChild(childElem);
            });
         }

         List<CacheEntry> cacheEntries = AnchorLink.childrenOf(root);
         Iterator<CacheEntry> entryIterator = cacheEntries.iterator();

         while(entryIterator.hasNext()) {
            CacheEntry entry = entryIterator.next();
            Element entryElem = doc.createElement(entry.getName());
            rootElem.appendChild(entryElem);
         }

         TransformerFactory tf = TransformerFactory.newInstance();
         Transformer transformer = tf.newTransformer();
         transformer.setOutputProperty(strings[64], strings[13]);
         transformer.setOutputProperty(strings[9], "");
         return true;
      } catch (ParserConfigurationException | TransformerException e) {
         Log.logger.debug(Log.stackTrace(e));
         return false;
      }
   }

   /**
    * Looked up by name on each call; Charset.forName throws an unchecked exception if the runtime
    * does not support that name.
    */
   private static Charset charset() {
      return Charset.forName(strings[56]);
   }

   /**
    * The writer targets dir with FORMAT_J's extension applied, encoded with charset(); FileWriter
    * truncates an existing file.
    */
   public static BufferedWriter newWriter(Path dir) throws IOException {
      File outFile = toFile2(dir);
      Charset charset = charset();
      return new BufferedWriter(new FileWriter(outFile, charset));
   }

   /**
    * The shared target rule for newWriter and newReader, so both always address the same file.
    */
   private static File toFile2(Path dir) {
      return FORMAT_J.withExtension(dir, true).toFile();
   }

   /**
    * Reads the same file newWriter writes, with the same charset, so the two stay in step.
    */
   public static BufferedReader newReader(Path dir) throws IOException {
      File inputFile = toFile2(dir);
      Charset charset = charset();
      return new BufferedReader(new FileReader(inputFile, charset));
   }

   /**
    * Reads the given path as is, without applying FORMAT_J; a byte sequence invalid in charset()
    * makes readAllLines throw.
    */
   public static List<String> readLines(Path in) throws IOException {
      return Files.readAllLines(in, charset());
   }

   /**
    * Saves each group through PropertyWriter under its key, logging before each save; at the first
    * failed save it logs and returns false, leaving groups saved earlier on disk. The order
    * follows the map's iteration, which for a HashMap from groupByName is not defined.
    */
   public static boolean writeGroups(Path dir, Map<String, List<CacheEntry>> groups) {
      Iterator<Map.Entry<String, List<CacheEntry>>> groupIterator = groups.entrySet().iterator();

      while(groupIterator.hasNext()) {
         Map.Entry<String, List<CacheEntry>> entry = groupIterator.next();
         String header = entry.getKey();
         List<CacheEntry> items = entry.getValue();
         Log.logger.info(strings[5], header);
         if (!PropertyWriter.saveTo(dir, header, items, LoggingReporter.INSTANCE)) {
            Log.logger.error(strings[126], header);
            return false;
         }
      }

      return true;
   }

   // the parts name their property keys by different types; the table is keyed by the caller's
   public static <K> void putFormatted(K key, Object value, Map<K, String> into) {
      // Example: the Double 2.5 is passed to UnitOption.formatNumber with five decimal places and
      // the French locale, while the Integer 3 is written as "3".
      into.put(key, formatValue(value, FRENCH_LOCALE, DECIMAL_PLACES));
   }

   /**
    * Identical to putFormatted, kept as a second name for it.
    */
   public static <K> void putValue(K key, Object value, Map<K, String> into) {
      putFormatted(key, value, into);
   }

   /**
    * Null yields null; quantities, colours, numbers and path values are formatted by their own
    * helpers and then passed through CollectionUtils.sanitize. Strings, booleans, paths and enum
    * constants come back from toString untouched, and any other type is logged as an error but
    * still converted with toString and sanitized.
    */
   public static String formatValue(Object value, Locale locale, int decimalPlaces) {
      if (value == null) {
         return null;
      }

      String text;
      if (value instanceof Measure) {
         Measure<?> amount = (Measure<?>)value;
         text = formatQuantity(amount, locale, decimalPlaces);
      } else if (value instanceof Color) {
         Color color = (Color)value;
         text = PathUtil.formatColor(color);
      } else if (value instanceof Number) {
         Number number = (Number)value;
         // Integral numbers keep their plain toString form, so 3 stays "3" with no decimals added.
         if (PathUtil.isIntegral(number)) {
            text = number.toString();
         } else {
            // Only fractional values get the locale's decimal separator and the requested number
            // of places.
            text = UnitOption.formatNumber(number, decimalPlaces, 1, locale);
         }
      } else if (value instanceof PathValue) {
         PathValue pathValue = (PathValue)value;
         text = pathValue.toString();
      } else if (value instanceof String) {
         return (String)value;
      } else if (!(value instanceof Boolean) && !(value instanceof Path) && !value.getClass().isEnum()) {
         Log.logger.error(strings[118], value);
         text = value.toString();
      } else {
         return value.toString();
      }

      return CollectionUtils.sanitize(text);
   }

   /**
    * The quantity's kind selects a case through enumOrdinalMap: length, area, volume, angle and
    * time are converted to metres, square metres, cubic metres, radians and the Currency.SECONDS
    * unit before formatting. Mass, percent, none and any kind with no mapped slot are formatted in
    * the quantity's own unit.
    */
   private static String formatQuantity(Measure<?> amount, Locale locale, int decimalPlaces) {
      Converter dim = amount.getConverter();

      return switch(enumOrdinalMap()[dim.ordinal()]) {
         case 1 -> amount.in(LengthUnit.METRE).format(decimalPlaces, locale);
         case 2 -> amount.in(AreaUnit.METRE2).format(decimalPlaces, locale);
         case 3 -> amount.in(VolumeUnit.METRE3).format(decimalPlaces, locale);
         case 4 -> amount.in(AngleUnit.RADIAN).format(decimalPlaces, locale);
         case 5 -> amount.in(Currency.SECONDS).format(decimalPlaces, locale);
         default -> amount.format(decimalPlaces, locale);
      };
   }

   /**
    * Groups the root's direct cache entries by name, as groupByName does.
    */
   public static Map<String, List<CacheEntry>> groupByKey(Item2 root) {
      List<CacheEntry> items = AnchorLink.childrenOf(root);
      return groupByName(items);
   }

   /**
    * A null list gives an empty map. Entries sharing a name go into one list in their input order,
    * and a null name forms its own group, since HashMap allows a null key. Example: names a, b, a
    * give a: [first, third] and b: [second].
    */
   public static Map<String, List<CacheEntry>> groupByName(List<CacheEntry> items) {
      Map<String, List<CacheEntry>> out = new HashMap<>();
      if (items == null) {
         return out;
      } else {
         Iterator<CacheEntry> itemIterator = items.iterator();

         while(itemIterator.hasNext()) {
            CacheEntry item = itemIterator.next();
            String name = item.getName();
            List<CacheEntry> list;
            if ((list = out.get(name)) == null) {
               list = new ArrayList<>();
               out.put(name, list);
            }

            list.add(item);
         }

         return out;
      }
   }

   /**
    * Writes a fixed header of table lines, the application's name and version, the current date
    * and the root's text, then lets the root append its own report lines from level 0. The file is
    * written in the platform's default charset, not charset().
    */
   public static boolean writeReport(File out, Item2 root, ArrayList<Color> colors, DoubleMatrix4 refFrame) {
      List<String> lines = new ArrayList<>();
      AppContext4 appContext = AppContext4.current();
      String appName = appContext.getName();
      String version = appContext.getVersion();
      lines.add(strings[55] + appName + strings[18] + version + "");
      lines.add("");
      lines.add((new SimpleDateFormat(strings[100])).format(new Date()));
      lines.add(strings[132]);
      lines.add(strings[12]);
      lines.add(strings[43]);
      lines.add(strings[50]);
      lines.add(strings[27]);
      lines.add("" + root.getText());
      int level = 0;
      // The frame is wrapped in a Matrix2 only when given; with no frame the root receives null.
      root.appendReportLines(lines, level, root, colors, refFrame != null ? new Matrix2(refFrame) : null);
      lines.add(strings[109]);
      lines.add(strings[29]);
      // The final empty element makes the joined text end with a line feed.
      lines.add("");
      String text = String.join("\n", lines);

      try (BufferedWriter writer = new BufferedWriter(new FileWriter(out))) {
         writer.write(text);
         return true;
      } catch (IOException e) {
         Log.logger.error(strings[98] + Log.stackTrace(e));
         return false;
      }
   }

   /**
    * True exactly when the zone equals FileValidator.MSZ or FileValidator.VSZ.
    */
   public static boolean isMaterialZone(ExtraOptions zone) {
      return !FileValidator.MSZ.equals(zone) && !FileValidator.VSZ.equals(zone) ? false : true;
   }

   /**
    * The same two-zone test as isMaterialZone, but through matches instead of equals.
    */
   public static boolean isMaterialKind(ExtensionLike zone) {
      return !FileValidator.MSZ.matches(zone) && !FileValidator.VSZ.matches(zone) ? false : true;
   }

   // the path's type is one of the import formats (Refreshable counts such files as importable)
   public static boolean isImportable(FileType type) {
      // The id is lowercased with the root locale, so it matches only if every FileCheck extension
      // is lowercase too; the first suffix match returns true.
      String name = type.getId().toLowerCase(Locale.ROOT);
      for (FileCheck check : FileCheck.values()) {
         if (name.endsWith(check.getExtension())) {
            return true;
         }
      }
      return false;
   }

   // GUESS: the handler's format is one of the zone formats, as isMaterialZone tells them
   public static boolean isIncluded(FileCheck handler) {
      return handler == FileCheck.MSZ || handler == FileCheck.VSZ;
   }

   /**
    * Starts the colour list with a single null element before passing it on; the capacity of 64
    * only reserves room for colours added later.
    */
   public static boolean writeReportDefault(File f, Item2 root, final DoubleMatrix4 refFrame) {
      final ArrayList<Color> colors = new ArrayList<>(64);
      colors.add(null);
      return writeReport(f, root, colors, refFrame);
   }

   // the items as CSV, as its twin 001 ObjectExporter.export writes them: a header of the columns (the labels of all the
   // items' properties), then a row of each item's values; the output path, null when it cannot be written (GUESS: the
   // chosen report file only names the output, which the caller derives from it)
   public static String writeReport(List<BaseObject> items, String reportFile, String outputPath) {
      // A LinkedHashMap keeps columns in first-seen order across items; when a later item labels a
      // key again, its label replaces the text but the column keeps its position.
      Map<PropertyKey, String> columns = new java.util.LinkedHashMap<>();
      for (BaseObject item : items) {
         columns.putAll(item.getPropertyLabels());
      }
      List<String> lines = new ArrayList<>();
      lines.add(csvLine(new ArrayList<>(columns.values())));
      for (BaseObject item : items) {
         Map<PropertyKey, String> values = item.getPropertyValues();
         List<String> row = new ArrayList<>();
         for (PropertyKey key : columns.keySet()) {
            // An item lacking one of the columns gets an empty cell, so every row has as many
            // cells as the header.
            row.add(values.getOrDefault(key, ""));
         }
         lines.add(csvLine(row));
      }
      // The report-file argument is not read here; the result is the output path, or null when
      // writing it failed.
      return writeLines(outputPath, lines) ? outputPath : null;
   }

   // the items as CSV under the given columns (the folders' names), each value the item's parameter of that name (as 001
   // ObjectExporter.export(objects, columns, path, suffix); GUESS: the project's name is not written)
   public static boolean writeFiles(List<BaseObject> items, String[] folders, String targetPath, String projectName) {
      List<String> lines = new ArrayList<>();
      // The folder names become the header cells verbatim, quoted by csvLine where needed.
      lines.add(csvLine(java.util.Arrays.asList(folders)));
      for (BaseObject item : items) {
         List<String> row = new ArrayList<>();
         for (String folder : folders) {
            // Cells follow the order of the folders array, so header and rows line up column by
            // column.
            row.add(item.formatParameter(folder));
         }
         lines.add(csvLine(row));
      }
      return writeLines(targetPath, lines);
   }

   /**
    * A value containing a comma, a double quote or a line feed is wrapped in quotes with inner
    * quotes doubled, so a"b becomes "a""b"; other values pass unchanged, and every value must be
    * non-null.
    */
   private static String csvLine(List<String> values) {
      List<String> quoted = new ArrayList<>();
      for (String value : values) {
         quoted.add(value.contains(",") || value.contains("\"") || value.contains("\n")
               ? "\"" + value.replace("\"", "\"\"") + "\"" : value);
      }
      return String.join(",", quoted);
   }

   /**
    * Rows are joined by line feeds with none after the last, written in the platform's default
    * charset; an I/O error is logged and reported as false.
    */
   private static boolean writeLines(String path, List<String> lines) {
      try (BufferedWriter writer = new BufferedWriter(new FileWriter(path))) {
         writer.write(String.join(NEWLINE, lines));
         return true;
      } catch (IOException e) {
         Log.logger.error(Log.stackTrace(e));
         return false;
      }
   }

   /**
    * Runs the same work as saveReportDetailed but drops the success flag, so callers cannot tell
    * whether either file was written.
    */
   public static void saveReport(File f, Item2 root, DoubleMatrix4 refFrame, boolean trackMaterial) {
      writeDetailedReport(f, root, refFrame, trackMaterial);
   }

   /**
    * Writes the main detail report, then, for closed curves, a second file of segment lines beside
    * it. The result is true only when the main report was written and the second file either was
    * not needed or was written too.
    */
   public static boolean writeDetailedReport(File file, Item2 root, final DoubleMatrix4 refFrame, final boolean trackMaterial) {
      SimpleDateFormat dateFmt = new SimpleDateFormat(strings[17]);
      List<String> lines = new ArrayList<>();
      String name = AppSettings.getDefaultLabel();
      AppSettings settings = AppSettings.current();
      if (settings != null) {
         // When settings exist, their prefix and suffix replace the default label as the name
         // shown in both files.
         name = settings.getPrefix() + "" + settings.getSuffix();
      }

      lines.add(strings[41]);
      AppContext4 appContext = AppContext4.current();
      String appName = appContext.getName();
      lines.add(strings[96] + appName);
      lines.add(strings[82]);
      lines.add(strings[61]);
      String dateStr = dateFmt.format(new Date());
      lines.add(strings[99] + dateStr);
      lines.add(strings[39] + name);
      lines.add(strings[77]);
      lines.add(strings[44]);
      int level = 0;
      // The root appends its detail lines from level 0, with the frame wrapped in a Matrix2 or
      // null.
      root.appendDetailLines(lines, level, root, refFrame != null ? new Matrix2(refFrame) : null, strings[85], trackMaterial);
      boolean reportOk = false;
      String text = String.join("\n", lines);

      try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
         bw.write(text);
         reportOk = true;
      } catch (IOException e) {
         // A failure here is logged but does not stop the curve details below; it only makes the
         // result false.
         Log.logger.error(strings[76] + Log.stackTrace(e));
      }

      // Starts true so that having no curve details does not count as a failure.
      boolean detailsOk = true;
      AnchorLink anchor = null;
      final List<Curve> curves = new ArrayList<>();
      // A curve root contributes itself and uses its own anchor; an AnchorLink root contributes
      // every curve node it visits and is itself the anchor. Any other root leaves both empty, so
      // no details file is made.
      if (root instanceof Curve) {
         Curve curve = (Curve)root;
         anchor = curve.getAnchor();
         curves.add(curve);
      } else if (root instanceof AnchorLink) {
         AnchorLink group = (AnchorLink)root;
         group.forEachNode(n -> {
            if (n instanceof Curve) {
               curves.add((Curve)n);
            }

         });
         anchor = group;
      }

      if (!CollectionUtils.isEmpty(curves) && anchor != null) {
         String delim = "\t";
         String empty = "";
         boolean detailsPrepared = false;
         List<String> detailLines = new ArrayList<>();
         detailLines.add(strings[93]);
         AppContext4 detailContext = AppContext4.current();
         String detailAppName = detailContext.getName();
         detailLines.add(strings[49] + detailAppName);
         detailLines.add(strings[125]);
         detailLines.add(strings[75]);
         String detailDate = dateFmt.format(new Date());
         detailLines.add(strings[48] + detailDate);
         detailLines.add(strings[35] + name);
         detailLines.add(strings[78]);
         Iterator<Curve> curveIterator = curves.iterator();

         while(curveIterator.hasNext()) {
            Curve curve = curveIterator.next();
            // Only closed curves with at least two points produce lines; others are skipped and do
            // not mark the details as prepared.
            if (curve.isClosed()) {
               List<?> points = curve.getPoints(false);
               if (!CollectionUtils.isEmpty(points)) {
                  if (points.size() < 2) {
                     continue;
                  }

                  detailsPrepared = true;
                  String shape = curve.getAnchor().getFormat().format(anchor.getFormat());
                  // Spaces are removed from the curve name so it stays one token in the
                  // tab-separated header.
                  String curveName = curve.getText().replaceAll(" ", "");
                  String header = strings[112] + curveName + delim + strings[51] + empty + shape + empty;
                  String notes = stripNewlines(curve.getNotes());
                  if (!CollectionUtils.isBlank(notes)) {
                     notes = notes.replace(empty, "");
                     header = header + delim + strings[21] + empty + notes + empty;
                  }

                  detailLines.add(header);
                  boolean closeOffset = curve.isOpenBit();
                  // Example: four points with the flag set give endIndex 5 and segments 0-1, 1-2,
                  // 2-3 and 3-0; with the flag clear, endIndex is 4 and only the three open
                  // segments are written.
                  int endIndex = points.size() + (closeOffset ? 1 : 0);

                  // one line per segment; the last segment wraps back to the first point
                  for(int i = 0; i < endIndex - 1; ++i) {
                     Coordinate start = new Coordinate((Tuple3f)points.get(i));
                     Coordinate end = new Coordinate((Tuple3f)points.get((i + 1) % points.size()));
                     String startStr = formatPoint(start, curve.getContext(), refFrame, (String)null);
                     String endStr = formatPoint(end, curve.getContext(), refFrame, (String)null);
                     // Twice the curve's thickness, scaled by the frame and multiplied by 1000 in
                     // formatScaled.
                     String metricStr = formatScaled((2.0F * curve.getThickness(false)), refFrame);
                     detailLines.add(strings[72] + delim + strings[1] + startStr + delim + strings[4] + endStr + delim + strings[22] + empty + metricStr + empty);
                  }
               }
            }
         }

         // The second file is created only when at least one curve added a header.
         if (detailsPrepared) {
            // Named by dropping the report's extension and adding a fixed table suffix, so it sits
            // beside the main report and is overwritten on each run.
            String detailName = Files2.stripExtension(file.getAbsolutePath());
            File detailsOut = new File(detailName + strings[86]);
            String detailBody = String.join("\n", detailLines);

            try (BufferedWriter writer = new BufferedWriter(new FileWriter(detailsOut))) {
               writer.write(detailBody);
            } catch (IOException e) {
               Log.logger.error(strings[119] + Log.stackTrace(e));
               detailsOk = false;
            }
         }
      }

      return reportOk && detailsOk;
   }

   /**
    * A blank name falls back to the default name for the level and is cleaned. When material
    * tracking is on and the root is an AnchorLink, its prefix goes in front, and in the end every
    * space is removed, including any within the prefix.
    */
   public static String formatName(String name, int level, Item2 root, boolean trackMaterial) {
      boolean blank = CollectionUtils.isBlank(name);
      name = blank ? CacheEntry.defaultName(level) : name;
      name = "" + CollectionUtils.clean(name);
      if (trackMaterial && root instanceof AnchorLink) {
         AnchorLink cb = (AnchorLink)root;
         String prefix = cb.prefixFor(root, trackMaterial);
         name = prefix + name;
      }

      return name.replaceAll(" ", "");
   }

   public static String stripNewlines(String s) {
      // Null gives an empty string; only line feeds are removed before cleaning, so carriage
      // returns are left to CollectionUtils.clean.
      return s != null ? CollectionUtils.clean(s.replace("\n", "")) : "";
   }

   /**
    * A copy of the point is moved into the reference frame, so the caller's coordinate is not
    * changed, and each axis is multiplied by 1000 before formatting. Locale.US keeps a dot as the
    * decimal mark, and the optional text is appended only when not blank.
    */
   public static String formatPoint(Coordinate queryPoint, ClashContext observer, DoubleMatrix4 refFrame, String text) {
      Coordinate transformed = CoordinateFactory.transform(new Coordinate(queryPoint), refFrame);
      float xScaled = (float)transformed.x * 1000.0F;
      float yScaled = (float)transformed.y * 1000.0F;
      float zScaled = (float)transformed.z * 1000.0F;
      // x uses its own pattern entry, while y and z share a different one.
      String xStr = String.format(Locale.US, strings[28], xScaled);
      String yStr = String.format(Locale.US, strings[133], yScaled);
      String zStr = String.format(Locale.US, strings[133], zScaled);
      String suffix = !CollectionUtils.isBlank(text) ? strings[81] + text : "";
      return strings[32] + xStr + strings[46] + yStr + strings[91] + zStr + strings[97] + suffix;
   }

   /**
    * The vector is first combined with the reference frame, and the observer's transform is then
    * multiplied on the left, so the observer transform applies last; swapping the operands changes
    * the result.
    */
   public static String formatVector(Matrix2 vector, DoubleMatrix4 refFrame, ClashContext observer) {
      DoubleMatrix4 observerFrame = Matrices.multiply(new Object[]{refFrame, vector});
      DoubleMatrix4 totalTransform = Matrices.multiply(new DoubleMatrix4[]{observer.getTransform(false), observerFrame});
      Matrix2 out = new Matrix2(totalTransform);
      return CoordinateFactory.format(out, true, false);
   }

   public static String formatMeters(double value) {
      // Rounded by VectorMath.roundDouble before formatting, with the US locale and the unit
      // suffix appended.
      value = VectorMath.roundDouble(value);
      return String.format(Locale.US, strings[133], value) + strings[11];
   }

   // a mass in the report's number form (as formatMeters; GUESS: its unit's label is in the hidden table, so none follows)
   public static String formatMass(double value) {
      return String.format(Locale.US, strings[133], VectorMath.roundDouble(value));
   }

   // the tags of a report line, joined as lists are joined (001 CurvedPipe)
   public static String join(List<String> items) {
      return CollectionUtils.join(items);
   }

   // a length in the report's form: the same as formatScaled (twin 004 ArcPipe formats its radii and thickness so)
   public static String formatLength(float value, geometry2.Matrix4Buffer frame) {
      return formatScaled(value, frame);
   }

   public static String formatScaled(double value, Matrix4d frame) {
      // A null frame counts as scale 1. Example: 0.0025 with no frame gives 2.5 before formatting;
      // a frame whose uniform scale factor from Matrix4d.getScale is 2 gives 5.0.
      value = (frame != null ? frame.getScale() : 1.0) * value * 1000.0;
      return String.format(Locale.US, strings[133], value) + strings[89];
   }

   public static String unitLabel(String key) {
      // Matching is case-insensitive because the key is uppercased before comparison.
      String upper = key.toUpperCase();
      byte kind = -1;
      // Each hash case is confirmed with equals, so a different key that shares a hash still falls
      // to the default.
      switch(upper.hashCode()) {
      case 2136128:
         if (upper.equals(strings[60])) {
            kind = 0;
         }
         break;
      case 2545479:
         if (upper.equals(strings[42])) {
            kind = 1;
         }
         break;
      case 2759596:
         if (upper.equals(strings[70])) {
            kind = 2;
         }
      }

      return switch(kind) {
         case 0 -> strings[20];
         // The second recognized key maps to the same table entry the third key is compared
         // against.
         case 1 -> strings[70];
         case 2 -> strings[66];
         // Unrecognized keys get the same label as the first recognized key.
         default -> strings[20];
      };
   }

   /**
    * Writes a header file for each group, stopping at the first failure with earlier files left in
    * place.
    */
   public static boolean writeGroupsPlain(Path dir, Map<String, List<CacheEntry>> groups) {
      Iterator<Map.Entry<String, List<CacheEntry>>> groupIterator = groups.entrySet().iterator();

      while(groupIterator.hasNext()) {
         Map.Entry<String, List<CacheEntry>> entry = groupIterator.next();
         String name = entry.getKey();
         List<CacheEntry> items = entry.getValue();
         if (!writeHeaderFile(dir, name, items)) {
            return false;
         }
      }

      return true;
   }

   /**
    * Writes a notes file for each group, stopping at the first failure as writeGroupsPlain does.
    */
   public static boolean writeGroupsAlt(Path dir, Map<String, List<CacheEntry>> groups) {
      Iterator<Map.Entry<String, List<CacheEntry>>> groupIterator = groups.entrySet().iterator();

      while(groupIterator.hasNext()) {
         Map.Entry<String, List<CacheEntry>> entry = groupIterator.next();
         String name = entry.getKey();
         List<CacheEntry> items = entry.getValue();
         if (!writeNotesFile(dir, name, items)) {
            return false;
         }
      }

      return true;
   }

   /**
    * The tool directory is a fixed entry under outputDir. A source that CollectionUtils.isEmpty
    * reports as empty, or that does not exist, is logged and refused; otherwise the directory must
    * be prepared before ConsoleHelper runs. Success means an exit code of zero.
    */
   public static boolean copyFileInto(File outputDir, Path source) {
      Path toolPath = outputDir.toPath().resolve(strings[87]);
      if (!CollectionUtils.isEmpty(source) && source.toFile().exists()) {
         if (!Files2.prepareDir(toolPath, true)) {
            return false;
         } else {
            int exitCode = ConsoleHelper.run(source.toString(), outputDir.toString(), toolPath.toString());
            return exitCode == 0;
         }
      } else {
         Log.logger.error(strings[47] + String.valueOf(source));
         return false;
      }
   }

   /**
    * An empty group, or one whose first entry has no text report, counts as success and writes
    * nothing. Otherwise the file is the group name with FORMAT_I's extension in dir, overwritten
    * with two prefixed header lines and then each entry's own output.
    */
   public static boolean writeHeaderFile(Path dir, String groupName, List<CacheEntry> children) {
      if (children.isEmpty()) {
         return true;
      } else {
         CacheEntry first = children.get(0);
         if (!first.hasTextReport()) {
            return true;
         } else {
            File file = dir.resolve(FORMAT_I.withExtension(groupName, true)).toFile();

            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
               writer.write(LegacyHeaderFormat.DEFAULT.prefix() + strings[123] + DateUtils.currentDefaultString() + "\n");
               // The column line is built from the first entry's metadata only, so all entries in
               // the group are expected to share its layout.
               writer.write(LegacyHeaderFormat.DEFAULT.prefix() + CollectionUtils.join("\t", first.getMetadataLines()) + strings[67]);
               Iterator<CacheEntry> childIterator = children.iterator();

               while(childIterator.hasNext()) {
                  CacheEntry child = childIterator.next();
                  child.writeTo(writer);
               }

               return true;
            } catch (IOException e) {
               Log.logger.error(strings[14] + Log.stackTrace(e));
               return false;
            }
         }
      }
   }

   /**
    * Follows the same rules as writeHeaderFile, but the first entry's hasDetailReport decides, the
    * file takes FORMAT_K's extension, and a dated header line and a blank line come before each
    * entry's detail output.
    */
   public static boolean writeNotesFile(Path dir, String stem, List<CacheEntry> children) {
      if (children.isEmpty()) {
         return true;
      } else {
         CacheEntry first = children.get(0);
         if (!first.hasDetailReport()) {
            return true;
         } else {
            File outFile = dir.resolve(FORMAT_K.withExtension(stem, true)).toFile();

            try (BufferedWriter writer = new BufferedWriter(new FileWriter(outFile))) {
               writer.write(LegacyHeaderFormat.DEFAULT.prefix() + LegacyHeaderFormat.DEFAULT.format(strings[71], DateUtils.currentDefaultString()) + "\n");
               writer.write("\n");
               Iterator<CacheEntry> childIterator = children.iterator();

               while(childIterator.hasNext()) {
                  CacheEntry child = childIterator.next();
                  child.writeDetailTo(writer);
               }

               return true;
            } catch (IOException e) {
               Log.logger.error(strings[79] + Log.stackTrace(e));
               return false;
            }
         }
      }
   }

   /**
    * Returns false without touching the file or the root.
    */
   public static boolean exportStub(File f, Item2 root, final DoubleMatrix4 refFrame) {
      return false;
   }

   /**
    * The XML file is opened before the items are looked up, so it is created even when the root
    * has no entries. Each entry writes itself with the reference frame, and an I/O error is logged
    * at debug level and reported as false.
    */
   public static boolean writeExport(File f, Item2 root, final DoubleMatrix4 refFrame) {
      try (XmlFileWriter xml = new XmlFileWriter(f)) {
         List<CacheEntry> items = AnchorLink.childrenOf(root);
         if (items != null) {
            Iterator<CacheEntry> itemIterator = items.iterator();

            while(itemIterator.hasNext()) {
               CacheEntry child = itemIterator.next();
               child.writeXmlTo(xml, refFrame);
            }
         }

         return true;
      } catch (IOException e) {
         Log.logger.debug(Log.stackTrace(e));
         return false;
      }
   }

   /**
    * Same work as saveReport, but the success flag reaches the caller.
    */
   public static boolean saveReportDetailed(File f, Item2 root, DoubleMatrix4 refFrame, boolean trackMaterial) {
      return writeDetailedReport(f, root, refFrame, trackMaterial);
   }

   /**
    * Maps each Converter ordinal to the case number formatQuantity switches on, building the array
    * once and caching it. Example: LENGTH maps to 1, which converts to metres. Two threads may
    * both build the array, but they produce equal contents, so either result is correct.
    */
   static int[] enumOrdinalMap() {
      int[] cached = unitKindOrdinals;
      if (cached != null) {
         return cached;
      } else {
         // Slots left at zero fall to formatQuantity's default case.
         int[] ordinals = new int[Converter.values().length];

         try {
            // Each assignment is guarded on its own, so a constant missing from Converter at run
            // time leaves only its own slot at zero.
            ordinals[Converter.ANGLE.ordinal()] = 4;
         } catch (NoSuchFieldError e) {
         }

         try {
            ordinals[Converter.LENGTH.ordinal()] = 1;
         } catch (NoSuchFieldError e) {
         }

         try {
            ordinals[Converter.MASS.ordinal()] = 6;
         } catch (NoSuchFieldError e) {
         }

         try {
            ordinals[Converter.NONE.ordinal()] = 8;
         } catch (NoSuchFieldError e) {
         }

         try {
            ordinals[Converter.PERCENT.ordinal()] = 7;
         } catch (NoSuchFieldError e) {
         }

         try {
            ordinals[Converter.SURFACE.ordinal()] = 2;
         } catch (NoSuchFieldError e) {
         }

         try {
            ordinals[Converter.TIME.ordinal()] = 5;
         } catch (NoSuchFieldError e) {
         }

         try {
            ordinals[Converter.VOLUME.ordinal()] = 3;
         } catch (NoSuchFieldError e) {
         }

         // Published only after every slot is set, so the volatile read above never sees a partly
         // filled array.
         unitKindOrdinals = ordinals;
         return ordinals;
      }
   }
}
