/*
 * Holds shared constants and the export and report writers for the changes that an ActiveTool
 * holds. The static initializer builds a private string table first. The labels, Messages units
 * and FileType formats are then picked from it by index, and the methods read their XML keys,
 * headers, date patterns and number patterns from the same table. Most writers start from
 * AudioContent.collect(tool): they either group the changes by group name and write one file per
 * group, or they write a single XML, data or text report. formatValue and the format helpers turn
 * values into text with a given locale and precision. A static int array is kept behind snapshot
 * and set.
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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.logging.log4j.Logger;
import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import geometry2.Matrix;
import geometry2.Transform3D2;
import geometry2.DoubleVector3;

public class Defaults {
    private static final Locale frenchLocale;
    private static final int defaultPrecision = 5;
    /**
     * Process-wide array read through snapshot and replaced through set; it starts as null.
     */
    private static int[] state;
    private static String[] flags;

    public static final double SCALE = 1.0;
    // how a shared document's file is named: the project bundle's extension put on (GUESS: the export writes bundles)
    public static final FileType FILE_NAMING = FileCheck.MSZ.getFileType();

    public interface FileNamer {
        String sanitize(String name, boolean replace);
    }

    // an export archive's file name: the name made safe for a file, with the bundle's extension
    public static final FileNamer fileNameSanitizer = (name, replace) -> FILE_NAMING.toFileName(FileUtil.sanitize(name), replace);
    // the format the render settings write and read back (none until they are read)
    public static String format = "";

    /**
     * Hands back a copy, so a caller that edits the result cannot change the held state; a null
     * state stays null.
     */
    public static int[] snapshot() {
        return state == null ? null : state.clone();
    }

    /**
     * Stores the caller's array itself without copying it, so later edits to that array show
     * through snapshot.
     */
    public static void set(int[] newState) {
        state = newState;
    }

    public static String[] getFlags() {
        return flags;
    }

    public static final Messages lengthUnitC;
    public static final Messages areaUnitD;
    public static final Messages volumeUnitE;
    public static final Messages massUnitF;
    public static final Messages timeUnitG;
    public static final Messages angleUnitH;
    public static final Messages unitI;
    public static final Messages unitJ;
    public static final Messages unitK;
    public static final Messages unitL;
    public static final Messages unitM;
    public static final Messages unitN;
    public static final Messages unitO;
    public static final Messages unitP;
    public static final Messages unitQ;
    public static final Messages unitR;
    public static final Messages unitS;
    public static final Messages unitT;
    public static final Messages unitU;

    public static final String headerTitle;
    public static final String headerSubtitle;
    public static final String fileExtension;
    public static final String settingsLabel;
    public static final String versionLabel;
    public static final String emptyText = "";
    public static final String blankText = "";
    public static final String emptyValue = "";
    public static final String newLine = "\n";
    public static final String xmlRootName;
    public static final String lineSeparator;
    public static final String tab = "\t";
    public static final String reportHeading;

    public static final FileType quantityFormatI;
    public static final FileType quantityFormatJ;
    public static final FileType quantityFormatK;
    public static final FileType quantityFormatL;
    public static final FileType quantityFormatM;
    public static final FileType quantityFormatN;
    public static final FileType quantityFormatO;
    public static final FileType quantityFormatP;
    public static final FileType quantityFormatQ;
    public static final FileType quantityFormatR;
    public static final FileType quantityFormatS;
    public static final FileType quantityFormatT;
    public static final FileType quantityFormatU;
    public static final FileType quantityFormatV;
    public static final FileType quantityFormatW;
    public static final FileType quantityFormatX;
    public static final FileType quantityFormatY;
    public static final FileType quantityFormatZ;
    public static final FileType quantityFormatAa;
    public static final FileType quantityFormatAb;
    public static final FileType quantityFormatAc;
    public static final FileType quantityFormatAd;
    public static final FileType quantityFormatAe;
    public static final FileType quantityFormatAf;
    public static final FileType quantityFormatAg;
    public static final FileType quantityFormatAh;
    public static final FileType quantityFormatAi;
    public static final FileType quantityFormatAj;
    public static final FileType quantityFormatAk;
    public static final FileType quantityFormatAl;
    public static final FileType quantityFormatAm;
    public static final FileType quantityFormatAn;
    public static final FileType quantityFormatAo;
    public static final FileType quantityFormatAp;
    public static final FileType quantityFormatAq;
    public static final FileType quantityFormatAr;
    public static final FileType quantityFormatAs;
    public static final FileType quantityFormatAt;
    public static final FileType quantityFormatAu;
    /**
     * These two formats are the candidates for activeFormat; the static initializer picks one of
     * them.
     */
    public static final FileType defaultFormatAv;
    public static final FileType defaultFormatAw;
    public static final FileType activeFormat;
    public static final Node2[] defaultTypes;
    /**
     * Table filled once in the static initializer; every index used in this class must be below
     * its length of 134.
     */
    private static final String[] stringTable;

    private Defaults() {
    }

    /**
     * Builds a DOM tree with a single root and one child element per group, then serializes it to
     * the file. It returns true only when the tree is built and the transform succeeds. A parser
     * or transformer failure is logged at debug level and gives false.
     */
    public static boolean writeXml(File file, ActiveTool tool, Matrix scale) {
        boolean status;
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement(Defaults.stringTable[14]);
            doc.appendChild(rootElement);

            // Only a batch tool adds these leading elements, one for each group label it iterates.
            // For any other tool the document holds only the elements from the collected changes
            // below.
            if (tool instanceof AudioContent) {
                AudioContent batch = (AudioContent) tool;
                batch.forEach((Consumer<Change>) group -> {
                    Element node = doc.createElement(group.getLabel());
                    rootElement.appendChild(node);
                });
            }

            // The element name is the change's group name. A change that has no group name, or
            // whose name is not a valid XML name, makes createElement throw a DOMException, which
            // the catch below does not cover.
            for (Change element : AudioContent.collect(tool)) {
                Element node = doc.createElement(element.getGroupName());
                rootElement.appendChild(node);
            }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Both output property keys and the first value come from the string table. The second
            // property is given an empty value.
            transformer.setOutputProperty(Defaults.stringTable[5], Defaults.stringTable[54]);
            transformer.setOutputProperty(Defaults.stringTable[88], blankText);
            transformer.transform(new DOMSource(doc), new StreamResult(file));
            status = true;
        } catch (ParserConfigurationException | TransformerException ex) {
            Log.logger.debug(Log.describe(ex));
            return false;
        }

        return status;
    }

    private static Charset defaultCharset() {
        return Charset.forName(Defaults.stringTable[36]);
    }

    /**
     * Resolves the target through quantityFormatJ and encodes with the table charset, so text
     * written here reads back correctly through newReader.
     */
    public static BufferedWriter newWriter(Path path) throws IOException {
        File file = Defaults.resolveFile(path);
        Charset charset = Defaults.defaultCharset();
        return new BufferedWriter(new FileWriter(file, charset));
    }

    /**
     * Passes the path through quantityFormatJ.toFilePath with true. newWriter and newReader
     * therefore both open the adjusted path, not the one the caller passed.
     */
    private static File resolveFile(Path path) {
        return quantityFormatJ.toFilePath(path, true).toFile();
    }

    public static BufferedReader newReader(Path path) throws IOException {
        File file = Defaults.resolveFile(path);
        Charset charset = Defaults.defaultCharset();
        return new BufferedReader(new FileReader(file, charset));
    }

    /**
     * Unlike newReader, this reads the path exactly as given, without going through resolveFile,
     * but it uses the same charset.
     */
    public static List<String> readLines(Path path) throws IOException {
        return Files.readAllLines(path, Defaults.defaultCharset());
    }

    /**
     * Writes each group through MapReports.saveTo. It stops at the first group that fails, logs
     * that group's key and returns false; groups already saved stay on disk. An empty map writes
     * nothing and returns true.
     */
    public static boolean writeGroupedFiles(Path path, Map<String, List<Change>> grouped) {
        for (Map.Entry<String, List<Change>> entry : grouped.entrySet()) {
            String key = entry.getKey();
            List<Change> value = entry.getValue();

            Logger logger = Log.logger;
            logger.info(Defaults.stringTable[57], key);
            // The map is usually a HashMap from groupListByName, so the order in which groups are
            // written is not fixed.
            if (!MapReports.saveTo(path, key, value, ListenerDefaults.defaultHandler)) {
                Log.logger.error(Defaults.stringTable[120], key);
                return false;
            }
        }

        return true;
    }

    /**
     * Stores the entity's text under the item key, formatted with the French locale and precision
     * 5. A null entity stores a null value.
     */
    public static void putFormatted(CheckItem hoveredItem, Object hoveredEntity, Map<CheckItem, String> map) {
        map.put(hoveredItem, Defaults.formatValue(hoveredEntity, Defaults.frenchLocale, defaultPrecision));
    }

    /**
     * Chooses the formatting by runtime type, in this order: Quantity, Color, Number,
     * DesktopUtils, String, and then a fallback. A null value returns null. A String is returned
     * unchanged, and the Quantity, Color, Number and DesktopUtils branches pass their text through
     * CollectionUtils.orEmpty.
     */
    public static String formatValue(Object value, Locale locale, int precision) {
        if (value == null) {
            return null;
        } else {
            String s;

            String text;
            // A quantity is first converted to its type's base unit; see formatQuantity.
            if (value instanceof Quantity) {
                text = Defaults.formatQuantity((Quantity<?>) value, locale, precision);
                return CollectionUtils.orEmpty(text);
            } else if (value instanceof Color) {
                text = NumericCheck.formatColor((Color) value);
                return CollectionUtils.orEmpty(text);
            } else {
                if (value instanceof Number) {
                    Number number = (Number) value;
                    // Integral numbers are printed with toString, without locale or precision, so
                    // 42 becomes "42". Any other number goes through UnitOption.formatNumber with
                    // the precision, 1 and the locale.
                    if (NumericCheck.isInteger(number)) {
                        text = number.toString();
                        return CollectionUtils.orEmpty(text);
                    }

                    text = UnitOption.formatNumber(number, precision, 1, locale);
                    return CollectionUtils.orEmpty(text);
                } else if (value instanceof DesktopUtils) {
                    text = value.toString();
                    return CollectionUtils.orEmpty(text);
                } else if (value instanceof String) {
                    s = (String) value;
                    return s;
                } else if (!(value instanceof Boolean) && !(value instanceof Path) && !value.getClass().isEnum()) {
                    String message = Defaults.stringTable[17];
                    Log.logger.error(message, value);
                    text = value.toString();
                    return CollectionUtils.orEmpty(text);
                } else {
                    s = value.toString();
                    return s;
                }
            }
        }
    }

    /**
     * Converts lengths to metres, areas to square metres, volumes to cubic metres, angles to
     * radians and times to seconds before formatting. That way a value prints the same whatever
     * unit it was entered in. Any other quantity type is formatted in its own unit.
     */
    private static String formatQuantity(Quantity<?> quantity, Locale locale, int precision) {
        DateModel type = quantity.getType();
        switch (type) {
            case LENGTH -> {
                return quantity.in(LengthUnit.METRE).format(precision, locale);
            }
            case SURFACE -> {
                return quantity.in(AreaUnit.METRE2).format(precision, locale);
            }
            case VOLUME -> {
                return quantity.in(VolumeUnit.METRE3).format(precision, locale);
            }
            case ANGLE -> {
                return quantity.in(AngleUnits.RADIAN).format(precision, locale);
            }
            case TIME -> {
                return quantity.in(LengthUnit2.SECONDS).format(precision, locale);
            }
            default -> {
                return quantity.format(precision, locale);
            }
        }
    }

    /**
     * Collects every change of the tool and groups them by group name.
     */
    public static Map<String, List<Change>> groupByName(ActiveTool activeTool) {
        List<Change> collected = AudioContent.collect(activeTool);
        return Defaults.groupListByName(collected);
    }

    /**
     * Builds a map from group name to changes, keeping the input order inside each group. For
     * example, A(g1), B(g2), C(g1) gives {g1=[A, C], g2=[B]}. A null list gives an empty map.
     * HashMap accepts a null key, so changes with no group name share one group.
     */
    public static Map<String, List<Change>> groupListByName(List<Change> allAreas) {
        Map<String, List<Change>> grouped = new HashMap<>();
        if (allAreas != null) {
            for (Change area : allAreas) {
                String name = area.getGroupName();
                // The first change seen for a name creates that name's list; later changes with
                // the same name are appended to it.
                List<Change> group = grouped.get(name);
                if (group == null) {
                    group = new ArrayList<>();
                    grouped.put(name, group);
                }

                group.add(area);
            }
        }

        return grouped;
    }

    /**
     * Builds the report as a list of rows and writes it in one go. The rows are: a header with
     * product name and version, a blank row, a timestamp, fixed table rows, the tool label, the
     * tool's own rows and closing rows. Returns false after logging when the write fails.
     */
    public static boolean writeReportWithColors(File file, ActiveTool activeTool, ArrayList<Color> colors, Matrix scale) {
        List<String> rows = new ArrayList<>();
        AppContext3 context = AppContext3.getInstance();
        String appName = context.getProductName();
        String version = context.getProductVersion();
        String[] strings = Defaults.stringTable;
        rows.add(strings[6] + appName + strings[70] + version + blankText);
        rows.add(blankText);
        // The date pattern comes from the table; a new SimpleDateFormat is made on every call, so
        // none is shared between threads.
        SimpleDateFormat reportFormatter = new SimpleDateFormat(strings[117]);
        String timestamp = reportFormatter.format(new Date());
        rows.add(timestamp);
        rows.add(strings[30]);
        rows.add(strings[97]);
        rows.add(strings[18]);
        rows.add(strings[129]);
        rows.add(strings[133]);
        rows.add(blankText + activeTool.getLabel());
        // The tool adds its own rows, starting at 0, using the colors list and scale.
        activeTool.appendLines(rows, 0, activeTool, colors, scale);
        rows.add(strings[29]);
        rows.add(strings[15]);
        rows.add(blankText);
        // The last row is empty, so joining with "\n" leaves the content ending in a newline.
        String content = String.join(newLine, rows);

        // FileWriter without a charset writes in the platform default encoding, not in the table
        // charset that newWriter uses.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(content);
        } catch (IOException e) {
            Logger logger = Log.logger;
            String description = Log.describe(e);
            logger.error(strings[61] + description);
            return false;
        }

        return true;
    }

    /**
     * True only for the two standard bundle types, MSZ and VSZ.
     */
    public static boolean isStandardType(Node2 preferredType) {
        return FileCheck.MSZ.equals(preferredType) || FileCheck.VSZ.equals(preferredType);
    }

    public static boolean isStandardTypeOf(AppLogger logger) {
        return FileCheck.MSZ.matches(logger) || FileCheck.VSZ.matches(logger);
    }

    /**
     * Passes a colors list whose only entry is null; the capacity of 64 only reserves room.
     */
    public static boolean writeReportDefault(File file, ActiveTool activeTool, Matrix scale) {
        ArrayList<Color> colors = new ArrayList<>(64);
        colors.add(null);
        return Defaults.writeReportWithColors(file, activeTool, colors, scale);
    }

    public static void writeReportChecked(File file, ActiveTool activeTool, Matrix scale, boolean includePoints) {
        Defaults.writeFullReport(file, activeTool, scale, includePoints);
    }

    /**
     * Writes two files. The main report contains the header lines and the tool's rows. A checklist
     * goes next to it with the same base name and a table suffix, and is written only when at
     * least one visible level has two or more points. Returns true when the report was written and
     * the checklist either succeeded or was not needed.
     */
    public static boolean writeFullReport(File file, ActiveTool activeTool, Matrix scale, boolean includePoints) {
        SimpleDateFormat formatter = new SimpleDateFormat(Defaults.stringTable[103]);

        List<String> lines = new ArrayList<>();
        // Starts from the default title and uses the program name and version only when an
        // AppContext instance exists.
        String versionInfo = AppContext.getDefaultTitle();
        AppContext appCtx = AppContext.getInstance();
        if (appCtx != null) {
            versionInfo = appCtx.getProgramName() + blankText + appCtx.getVersionString();
        }

        String[] strings = Defaults.stringTable;
        lines.add(strings[86]);
        String appName = AppContext3.getInstance().getProductName();
        lines.add(strings[101] + appName);
        lines.add(strings[91]);
        lines.add(strings[28]);
        String timestamp = formatter.format(new Date());
        lines.add(strings[74] + timestamp);
        lines.add(strings[16] + versionInfo);
        lines.add(strings[115]);
        lines.add(strings[108]);
        // The tool appends its rows with the scale, a table label and the includePoints flag.
        activeTool.appendLines(lines, 0, activeTool, scale, strings[50], includePoints);

        boolean reportWritten = false;
        String content = String.join(newLine, lines);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(content);
            reportWritten = true;
        } catch (IOException e) {
            Logger logger = Log.logger;
            String description = Log.describe(e);
            logger.error(Defaults.stringTable[3] + description);
        }

        // Stays true when no checklist is attempted, so the result then depends only on the main
        // report.
        boolean checklistWritten = true;
        AudioContent nested = null;
        List<LevelShape> elements = new ArrayList<>();
        // A single level uses its owner as the parent for type tags. A batch contributes every
        // LevelShape among its changes and is itself the parent. Any other tool leaves the list
        // empty and skips the checklist.
        if (activeTool instanceof LevelShape) {
            nested = ((LevelShape) activeTool).getOwner();
            elements.add((LevelShape) activeTool);
        } else if (activeTool instanceof AudioContent) {
            AudioContent batch = (AudioContent) activeTool;
            batch.forEachChange((d) -> {
                if (d instanceof LevelShape) {
                    elements.add((LevelShape) d);
                }
            });
            nested = batch;
        }

        // Requires both some levels and a parent, because typeTag below joins keys against the
        // parent's key.
        if (!CollectionUtils.isEmpty(elements) && nested != null) {
            String indent = "\t";
            String separator = blankText;
            boolean wroteAny = false;
            List<String> checklist = new ArrayList<>();
            String[] strings1 = Defaults.stringTable;
            checklist.add(strings1[81]);
            String productName = AppContext3.getInstance().getProductName();
            checklist.add(strings1[84] + productName);
            checklist.add(strings1[4]);
            checklist.add(strings1[119]);
            String ts = formatter.format(new Date());
            checklist.add(strings1[66] + ts);
            checklist.add(strings1[102] + versionInfo);
            checklist.add(strings1[132]);

            // Hidden levels and levels with fewer than two points are left out. wroteAny is set
            // only once a level passes all three checks.
            for (LevelShape level2 : elements) {
                if (!level2.isVisible()) {
                    continue;
                }

                List pts = level2.getPoints(false);
                if (CollectionUtils.isEmpty(pts)) {
                    continue;
                }

                // A segment needs at least two points
                if (pts.size() < 2) {
                    continue;
                }

                wroteAny = true;
                // The tag joins the key of the level's own owner with the parent's key.
                String typeTag = level2.getOwner().getKey().join(nested.getKey());
                // Spaces are removed from the label to give the zone id, so "Zone A" becomes
                // "ZoneA".
                String zoneId = level2.getLabel().replaceAll(" ", blankText);
                String label = strings1[45] + zoneId + indent + strings1[13] + separator + typeTag + separator;

                // The notes column is added only when the cleaned notes are not empty.
                String notes = formatNotes(level2.getNote());
                if (!CollectionUtils.isEmptyText(notes)) {
                    String notesClean = notes.replace(separator, blankText);
                    label = label + indent + strings1[78] + separator + notesClean + separator;
                }

                checklist.add(label);
                // A closed level gets one extra step that leads back to the start point. With 4
                // points, an open level gives 3 segments (0-1, 1-2, 2-3) and a closed one gives 4,
                // the last being 3-0.
                int totalPoints = pts.size() + (level2.isClosed() ? 1 : 0);

                for (int i = 0; i < totalPoints - 1; i++) {
                    DoubleVector3 p1 = new DoubleVector3((Tuple3f) pts.get(i));
                    // The modulo wraps the end index of the closing segment back to 0; on open
                    // levels it never reaches the wrap.
                    DoubleVector3 p2 = new DoubleVector3((Tuple3f) pts.get((i + 1) % pts.size()));
                    String formattedP1 = formatPoint(p1, level2.getSourceElement(), scale, null);
                    String formattedP2 = formatPoint(p2, level2.getSourceElement(), scale, null);
                    // Computed from the level's whole length with getLength(false), doubled and
                    // scaled, so every segment row of one level shows the same value.
                    String lengthStr = formatScaledDouble(2.0F * level2.getLength(false), scale);
                    String[] strings2 = Defaults.stringTable;
                    checklist.add(strings2[82] + indent + strings2[19] + formattedP1 + indent + strings2[31] + formattedP2
                            + indent + strings2[32] + separator + lengthStr + separator);
                }
            }

            if (wroteAny) {
                String basePath = FileUtils2.removeExtension(file.getAbsolutePath());
                // The checklist path is the report's absolute path without its extension, plus the
                // table suffix.
                File checklistFile = new File(basePath + Defaults.stringTable[99]);
                String checklistContent = String.join(newLine, checklist);

                try (BufferedWriter writer = new BufferedWriter(new FileWriter(checklistFile))) {
                    writer.write(checklistContent);
                } catch (IOException e) {
                    Logger logger = Log.logger;
                    String description = Log.describe(e);
                    logger.error(Defaults.stringTable[67] + description);
                    checklistWritten = false;
                }
            }
        }

        // A failed main report makes the result false even when the checklist was written.
        return reportWritten && checklistWritten;
    }

    /**
     * Uses the name, or Change.defaultName(index) when the name is empty, and cleans it. A batch
     * tool adds a prefix when the flag is set. All spaces are then removed, so a blank name at
     * index 3 becomes the cleaned default for 3 with no spaces.
     */
    public static String formatText(String name, int index, ActiveTool activeTool, boolean flag) {
        String prefix = blankText;
        String baseName = CollectionUtils.clean(!CollectionUtils.isEmptyText(name) ? name : Change.defaultName(index));
        if (flag && activeTool instanceof AudioContent) {
            AudioContent batch = (AudioContent) activeTool;
            prefix = batch.prefix(activeTool, flag);
        }

        return (prefix + baseName).replaceAll(" ", blankText);
    }

    /**
     * A null note gives an empty string. Otherwise newlines are removed before cleaning, so a note
     * stays on one report line.
     */
    public static String formatNotes(String notes) {
        return notes != null ? CollectionUtils.clean(notes.replace(newLine, blankText)) : blankText;
    }

    /**
     * Converts a copy of the point through the scale, then multiplies each axis by 1000. A scaled
     * x of 1.25 becomes 1250.0 before formatting. Locale.US keeps the decimal point a dot whatever
     * the default locale is. The label part is added only for a non-empty label.
     */
    public static String formatPoint(DoubleVector3 point, ActionCommand sourceElement, Matrix scale, String label) {
        DoubleVector3 scaledPoint = Coords.convert(new DoubleVector3(point), scale);
        float x = ((float) scaledPoint.x) * 1000.0F;
        float y = ((float) scaledPoint.y) * 1000.0F;
        float z = ((float) scaledPoint.z) * 1000.0F;
        String formattedX = String.format(Locale.US, Defaults.stringTable[105], x);
        String formattedY = String.format(Locale.US, Defaults.stringTable[48], y);
        String formattedZ = String.format(Locale.US, Defaults.stringTable[48], z);
        String labelPart = blankText;
        if (!CollectionUtils.isEmptyText(label)) {
            labelPart = Defaults.stringTable[10] + label;
        }

        String[] strings = Defaults.stringTable;
        String result = strings[38] + formattedX + strings[116] + formattedY + strings[76] + formattedZ + strings[35] + labelPart;
        if (Settings3.getCurrent() != null) {
            Sentinel.record(blankText);
        }

        return result;
    }

    /**
     * Combines the scale with the vector, then combines the source element's matrix with that
     * result, and formats the product as a Matrix2.
     */
    public static String formatVector(Transform3D2 vector, Matrix scale, ActionCommand sourceElement) {
        Matrix candidate = Angles.combine(new Object[]{scale, vector});
        Matrix matrix = sourceElement.getMatrix(false);
        Matrix converted = Angles.combine(new Matrix[]{matrix, candidate});
        return CoordinateFactory.format(new geometry.Matrix2(converted), true, false);
    }

    /**
     * Rounds with VectorMath.round, formats with Locale.US using the table pattern, and appends a
     * table suffix.
     */
    public static String formatDouble(double value) {
        double rounded = VectorMath.round(value);
        String formatted = String.format(Locale.US, Defaults.stringTable[48], rounded);
        return formatted + Defaults.stringTable[8];
    }

    /**
     * A null scale counts as factor 1. The value is multiplied by the factor and by 1000, so 0.5
     * with a scale of 2 gives 1000.0 before formatting.
     */
    public static String formatScaledDouble(double value, Matrix scale) {
        double factor = scale != null ? scale.getScale() : 1.0;
        double converted = factor * value * 1000.0;
        String formatted = String.format(Locale.US, Defaults.stringTable[48], converted);
        return formatted + Defaults.stringTable[0];
    }

    /**
     * Maps a unit code, ignoring case, to a display label from the table. A null code throws a
     * NullPointerException at toUpperCase.
     */
    public static String mapUnitLabel(String unitCode) {
        String upper = unitCode.toUpperCase();
        int index = -1;
        // The hash only picks a candidate, and equals confirms it, because different strings can
        // share a hash code.
        switch (upper.hashCode()) {
            case 2136128:
                if (upper.equals(Defaults.stringTable[100])) {
                    index = 0;
                }
                break;
            case 2545479:
                if (upper.equals(Defaults.stringTable[118])) {
                    index = 1;
                }
                break;
            case 2759596:
                if (upper.equals(Defaults.stringTable[39])) {
                    index = 2;
                }
        }

        String label;
        // Indices 1 and 2 have their own labels. Index 0 and any unmatched code both get the
        // default label.
        switch (index) {
            case 1:
                label = Defaults.stringTable[39];
                break;
            case 2:
                label = Defaults.stringTable[83];
                break;
            default:
                label = Defaults.stringTable[93];
        }

        return label;
    }

    /**
     * Writes one summary file per group through writeSummaryFile and stops at the first failure.
     * Earlier files stay written.
     */
    public static boolean writeGroupedFilesPlain(Path path, Map<String, List<Change>> grouped) {
        for (Map.Entry<String, List<Change>> entry : grouped.entrySet()) {
            String key = entry.getKey();
            List<Change> value = entry.getValue();
            if (!Defaults.writeSummaryFile(path, key, value)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Same as writeGroupedFilesPlain but writes detail files through writeDetailFile.
     */
    public static boolean writeGroupedFilesNested(Path path, Map<String, List<Change>> grouped) {
        for (Map.Entry<String, List<Change>> entry : grouped.entrySet()) {
            String key = entry.getKey();
            List<Change> value = entry.getValue();
            if (!Defaults.writeDetailFile(path, key, value)) {
                return false;
            }
        }

        return true;
    }

    /**
     * The program path is a fixed table name under exportDir. It needs a non-empty exportedDir
     * that exists, and a program directory that can be created. It then runs the command with the
     * exported dir, the export dir and the program path, and succeeds only on exit code 0.
     */
    public static boolean runExternalTool(File exportDir, Path exportedDir) {
        Path program = exportDir.toPath().resolve(stringTable[114]);

        if (!CollectionUtils.isNullOrEmpty(exportedDir) && exportedDir.toFile().exists()) {
            if (!FileUtils2.createDirectory(program, true)) {
                return false;
            }

            // This call waits for the exit code before the method returns.
            int exitCode = CommandRunner2.runCommand(exportedDir.toString(), exportDir.toString(), program.toString());
            return exitCode == 0;
        }

        // Reached only when exportedDir is empty or does not exist; a failure to create the
        // directory returns earlier without logging here.
        Log.logger.error(stringTable[1] + exportedDir);
        return false;
    }

    /**
     * An empty list, or a first change with CSV turned off, returns true without creating a file.
     * That first change alone decides for the whole group.
     */
    public static boolean writeSummaryFile(Path outputPath, String category, List<Change> areas) {
        if (areas.isEmpty()) {
            return true;
        }

        Change sample = areas.get(0);
        if (!sample.isEnabledCsv()) {
            return true;
        }

        // The file is named from the category through quantityFormatI, inside outputPath.
        Path outputFile = outputPath.resolve(quantityFormatI.toFileName(category, true));

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile.toFile()))) {
            String prefix = TextHeader.DEFAULT.prefix();
            String now = DateUtil.getCurrentTimestamp();
            String header = Defaults.stringTable[96];
            writer.write(prefix + header + now + newLine);
            prefix = TextHeader.DEFAULT.prefix();
            // The column header is built from the first change's extra fields joined with tabs;
            // every row written below is expected to follow it.
            String columns = CollectionUtils.join("\t", sample.getExtra());
            header = Defaults.stringTable[104];
            writer.write(prefix + columns + header);

            // Each change writes its own row; an IOException here ends the file early and gives
            // false after logging.
            for (Change area : areas) {
                area.writeTo(writer);
            }
        } catch (IOException e) {
            Logger logger = Log.logger;
            String description = Log.describe(e);
            logger.error(Defaults.stringTable[131] + description);
            return false;
        }

        return true;
    }

    /**
     * Same gates as writeSummaryFile but uses the first change's TXT flag, the quantityFormatK
     * name and per-change writeLine.
     */
    public static boolean writeDetailFile(Path outputPath, String category, List<Change> areas) {
        if (areas.isEmpty()) {
            return true;
        }

        Change sample = areas.get(0);
        if (!sample.isEnabledTxt()) {
            return true;
        }

        Path outputFile = outputPath.resolve(quantityFormatK.toFileName(category, true));

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile.toFile()))) {
            // The header line holds the formatted timestamp; a blank line follows it before the
            // entries.
            String prefix = WriterTask.instance.prefix();
            String content = WriterTask.instance.format(Defaults.stringTable[26], DateUtil.getCurrentTimestamp());
            writer.write(prefix + content + newLine);
            writer.write(newLine);

            for (Change area : areas) {
                area.writeLine(writer);
            }
        } catch (IOException e) {
            Logger logger = Log.logger;
            String description = Log.describe(e);
            logger.error(Defaults.stringTable[60] + description);
            return false;
        }

        return true;
    }

    /**
     * Exports each collected change through one DataWriter, which try-with-resources closes even
     * on failure. A null collection writes no entries and still returns true. An IOException is
     * logged at debug level and gives false.
     */
    public static boolean writeDataFile(File file, ActiveTool activeTool, Matrix scale) {
        try (DataWriter writer = new DataWriter(file)) {
            List<Change> collected = AudioContent.collect(activeTool);
            if (collected != null) {
                for (Change area : collected) {
                    area.exportTo(writer, scale);
                }
            }
        } catch (IOException e) {
            Log.logger.debug(Log.describe(e));
            return false;
        }

        return true;
    }

    public static boolean writeReportWithOptions(File file, ActiveTool activeTool, Matrix scale, boolean includePoints) {
        return Defaults.writeFullReport(file, activeTool, scale, includePoints);
    }

    public static boolean writePlaceholder(File file, ActiveTool activeTool, Matrix scale) {
        return false;
    }

    static {
        // Filled in two passes; the total number of chunks in both blocks must match the 134
        // slots, or the index goes out of range.
        String[] decoded = new String[134];
        int stringIndex = 0;

        // Decodes the packed string table: two XOR-masked blocks of length-prefixed chunks
        String encoded = "";
        int length = encoded.length();
        char chunkLen = 2;
        int offset = -1;
        int key = 103;
        boolean lastBlock = false;
        // Each pass reads a chunk, unmasks it and stores it. The character right after the chunk
        // gives the next chunk's length. When a block runs out, the first pass switches to the
        // second block and the second pass stops.
        while (true) {
            ++offset;
            String chunk = encoded.substring(offset, offset + chunkLen);
            char[] curr = chunk.toCharArray();
            int idx = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk and is
                // combined with the block's key. Each character is therefore XORed with key ^
                // mask.
                switch (idx % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 120;
                }

                curr[idx] = (char) (curr[idx] ^ (key ^ mask));
                idx++;
            } while (idx < curr.length);

            // intern() lets equal table strings share one instance.
            decoded[stringIndex++] = new String(curr).intern();
            offset += chunkLen;
            // A following character means another chunk; its value is the next chunk's length.
            if (offset < length) {
                chunkLen = encoded.charAt(offset);
                continue;
            }

            // The end of the second block ends decoding.
            if (lastBlock) {
                break;
            }

            // Switches to the second block with a new key, and resets offset to -1 because the
            // loop increments it first.
            encoded = "";
            length = "".length();
            chunkLen = 2;
            offset = -1;
            key = 31;
            lastBlock = true;
        }

        // Must be assigned before any of the fields below, since all of them index into the table.
        stringTable = decoded;
        versionLabel = stringTable[107];
        fileExtension = stringTable[44];
        headerTitle = stringTable[53];
        settingsLabel = stringTable[47];
        xmlRootName = stringTable[75];
        reportHeading = stringTable[65];
        headerSubtitle = stringTable[34];
        // Used by putFormatted as the fixed locale.
        frenchLocale = Locale.FRENCH;
        lengthUnitC = new Messages(stringTable[72]);
        areaUnitD = new Messages(stringTable[42]);
        volumeUnitE = new Messages(stringTable[51]);
        massUnitF = new Messages(stringTable[69]);
        timeUnitG = new Messages(stringTable[77]);
        angleUnitH = new Messages(stringTable[52]);
        unitI = new Messages(stringTable[49]);
        unitJ = new Messages(stringTable[79]);
        unitK = new Messages(stringTable[87]);
        unitL = new Messages(stringTable[85]);
        unitM = new Messages(stringTable[21]);
        unitN = new Messages(stringTable[7]);
        unitO = new Messages(stringTable[80]);
        unitP = new Messages(stringTable[22]);
        unitQ = new Messages(stringTable[125]);
        unitR = new Messages(stringTable[71]);
        unitS = new Messages(stringTable[12]);
        unitT = new Messages(stringTable[106]);
        unitU = new Messages(stringTable[25]);
        lineSeparator = System.lineSeparator();
        // Each format wraps one table entry. quantityFormatI names summary files, quantityFormatK
        // names detail files, and quantityFormatJ resolves paths for newReader and newWriter.
        quantityFormatI = new FileType(stringTable[37]);
        quantityFormatJ = new FileType(stringTable[127]);
        quantityFormatK = new FileType(stringTable[23]);
        quantityFormatL = new FileType(stringTable[98]);
        quantityFormatM = new FileType(stringTable[112]);
        quantityFormatN = new FileType(stringTable[90]);
        quantityFormatO = new FileType(stringTable[92]);
        quantityFormatP = new FileType(stringTable[56]);
        quantityFormatQ = new FileType(stringTable[46]);
        quantityFormatR = new FileType(stringTable[58]);
        quantityFormatS = new FileType(stringTable[113]);
        quantityFormatT = new FileType(stringTable[109]);
        quantityFormatU = new FileType(stringTable[123]);
        quantityFormatV = new FileType(stringTable[89]);
        quantityFormatW = new FileType(stringTable[62]);
        quantityFormatX = new FileType(stringTable[64]);
        quantityFormatY = new FileType(stringTable[40]);
        quantityFormatZ = new FileType(stringTable[110]);
        quantityFormatAa = new FileType(stringTable[2]);
        quantityFormatAb = new FileType(stringTable[94]);
        quantityFormatAc = new FileType(stringTable[128]);
        quantityFormatAd = new FileType(stringTable[73]);
        quantityFormatAe = new FileType(stringTable[121]);
        quantityFormatAf = new FileType(stringTable[68]);
        quantityFormatAg = new FileType(stringTable[55]);
        quantityFormatAh = new FileType(stringTable[126]);
        quantityFormatAi = new FileType(stringTable[27]);
        quantityFormatAj = new FileType(stringTable[11]);
        quantityFormatAk = new FileType(stringTable[20]);
        quantityFormatAl = new FileType(stringTable[124]);
        quantityFormatAm = new FileType(stringTable[130]);
        quantityFormatAn = new FileType(stringTable[33]);
        quantityFormatAo = new FileType(stringTable[111]);
        quantityFormatAp = new FileType(stringTable[95]);
        quantityFormatAq = new FileType(stringTable[63]);
        quantityFormatAr = new FileType(stringTable[9]);
        quantityFormatAs = new FileType(stringTable[41]);
        quantityFormatAt = new FileType(stringTable[24]);
        quantityFormatAu = new FileType(stringTable[59]);
        defaultFormatAv = new FileType(stringTable[122]);
        defaultFormatAw = new FileType(stringTable[43]);
        // Picked once when the class loads; a later change in display support does not change it.
        activeFormat = DisplayCapabilities.supportsHighDpi() ? defaultFormatAv : defaultFormatAw;
        defaultTypes = new Node2[]{Node2.DEFAULT};
    }
}
