/*
 * Writes the program's report and export files and opens files for reading and writing. Plain-text
 * reports are built as in-memory line lists, joined with "\n" and written in one call. Per-type
 * tabular and summary files are written from items grouped by type name, and there is also a
 * binary export and an XML document build. A static initializer fills a private string table that
 * supplies the messages, headers, format patterns and file suffixes used throughout. The public
 * Messages and FilterFactory constants are then built from entries of that table, so they exist
 * only after it is filled. groupEntries produces the map that XMLAdapter, writeTabularFiles and
 * writeSecondaryFiles walk, each stopping at the first type whose write fails.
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
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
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
import org.w3c.dom.Element;

import geometry.DataBundle;
import geometry.Matrix2;
import geometry.Point32;

/**
 * Static helpers that write the program's report and export files and open files for reading and writing.
 */
public class ReportFiles {

    /**
     * Locale that putFormatted passes to formatValue; other callers supply their own locale.
     */
    private static final Locale frenchLocale;
    /**
     * Precision that putFormatted uses; formatValue and formatQuantity take a parameter of the
     * same name that shadows this field.
     */
    private static final int decimalPlaces = 5;

    /**
     * Each Messages constant is built in the static initializer from one fixed entry of the string
     * table.
     */
    public static final Messages areaMessage;
    public static final Messages densityMessage;
    public static final Messages powerMessage;
    public static final Messages volumeMessage;
    public static final Messages timeMessage;
    public static final Messages speedMessage;
    public static final Messages temperatureMessage;
    public static final Messages currentMessage;
    public static final Messages volumeFlowMessage;
    public static final Messages momentMessage;
    public static final Messages angleMessage;
    public static final Messages velocityMessage;
    public static final Messages flowMessage;
    public static final Messages chargeMessage;
    public static final Messages inductanceMessage;
    public static final Messages frequencyMessage;
    public static final Messages resistanceMessage;
    public static final Messages accelerationMessage;
    public static final Messages torqueMessage;

    /**
     * Labels assigned from fixed string-table entries in the static initializer.
     */
    public static final String areaLabel;
    public static final String lengthLabel;
    public static final String volumeLabel;
    public static final String headerText;
    public static final String massLabel;
    /**
     * Used both as concatenation filler and as replacement text when stripping characters.
     */
    public static final String emptyString = "";
    public static final String emptySuffix = "";
    public static final String emptyPrefix = "";
    /**
     * Line joiner for every report this class builds, independent of the platform separator.
     */
    public static final String newline = "\n";
    public static final String separatorText;
    /**
     * Platform line separator captured at class load; the report writers here join with newline
     * instead.
     */
    public static final String systemLineSeparator;
    public static final String tabIndent = "\t";
    public static final String timeLabel;

    /**
     * surfaceUnit names the files written by writeLegacyFile, pressureUnit those of
     * writeSummaryFile, and lengthUnit resolves the paths for openReader and openWriter.
     */
    public static final FilterFactory surfaceUnit;
    public static final FilterFactory lengthUnit;
    public static final FilterFactory pressureUnit;
    public static final FilterFactory forceUnit;
    public static final FilterFactory massUnit;
    public static final FilterFactory timeUnit;
    public static final FilterFactory speedUnit;
    public static final FilterFactory angleUnit;
    public static final FilterFactory energyUnit;
    public static final FilterFactory volumeUnit;
    public static final FilterFactory densityUnit;
    public static final FilterFactory flowUnit;
    public static final FilterFactory frequencyUnit;
    public static final FilterFactory currentUnit;
    public static final FilterFactory voltageUnit;
    public static final FilterFactory resistanceUnit;
    public static final FilterFactory conductanceUnit;
    public static final FilterFactory inductanceUnit;
    public static final FilterFactory capacitanceUnit;
    public static final FilterFactory illuminanceUnit;
    public static final FilterFactory luminanceUnit;
    public static final FilterFactory radiationUnit;
    public static final FilterFactory refractiveUnit;
    public static final FilterFactory activityUnit;
    public static final FilterFactory catalysisUnit;
    public static final FilterFactory viscosityUnit;
    public static final FilterFactory diffusivityUnit;
    public static final FilterFactory permeabilityUnit;
    public static final FilterFactory fluxUnit;
    public static final FilterFactory gradientUnit;
    public static final FilterFactory specularUnit;
    public static final FilterFactory impulseUnit;
    public static final FilterFactory electricUnit;
    public static final FilterFactory stiffnessUnit;
    public static final FilterFactory rotationUnit;
    public static final FilterFactory dampingUnit;
    public static final FilterFactory sectionUnit;
    public static final FilterFactory massFlowUnit;
    public static final FilterFactory volumeFlowUnit;
    public static final FilterFactory metricUnit;
    public static final FilterFactory imperialUnit;
    /**
     * Chosen once at class load from UnitSettings.isMetric(); a later change to that setting does
     * not change this field.
     */
    public static final FilterFactory defaultUnit;

    public static final FileFilterBase[] defaultUnits;

    /**
     * Table of 134 entries read by fixed index throughout the class; filled once by the static
     * initializer and never replaced.
     */
    private static final String[] strings;

    static {
        // Decodes the string table from two packed segment lists
        String[] decoded = new String[134];
        // Next free slot in the table; each decoded segment takes one slot, and the assignments
        // below read indices up to 133.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first segment only; every later segment's length is read from the
        // character that follows the previous segment.
        int segmentLength = 25;
        // Starts one before the text because the loop advances first, which also steps over each
        // length character.
        int position = -1;
        // Per-list key, combined below with a position mask that repeats every seven characters.
        int key = 23;
        boolean secondList = false;
        while (true) {
            position++;
            // Takes segmentLength characters starting just after the current length character.
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                // XOR with the combined key and mask; applying the same operation again restores
                // the input.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal entries share one String instance.
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            // More packed text remains, so the character at the current position gives the next
            // segment's length.
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            // Both lists are exhausted, so decoding ends.
            if (secondList) {
                break;
            }
            // Switches to the second list, which has its own first-segment length and key, and
            // keeps appending after the entries already decoded.
            secondList = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = 3;
            position = -1;
            key = 36;
        }
        strings = decoded;

        // The named labels, messages and filter factories below are taken from the table by fixed
        // index, so they depend on the loop having filled those slots.
        areaLabel = strings[95];
        lengthLabel = strings[91];
        headerText = strings[6];
        timeLabel = strings[96];
        massLabel = strings[63];
        separatorText = strings[86];
        volumeLabel = strings[124];
        frenchLocale = Locale.FRENCH;
        areaMessage = new Messages(strings[27]);
        densityMessage = new Messages(strings[48]);
        powerMessage = new Messages(strings[73]);
        volumeMessage = new Messages(strings[109]);
        timeMessage = new Messages(strings[106]);
        speedMessage = new Messages(strings[67]);
        temperatureMessage = new Messages(strings[74]);
        currentMessage = new Messages(strings[13]);
        volumeFlowMessage = new Messages(strings[40]);
        momentMessage = new Messages(strings[133]);
        angleMessage = new Messages(strings[56]);
        velocityMessage = new Messages(strings[76]);
        flowMessage = new Messages(strings[45]);
        chargeMessage = new Messages(strings[118]);
        inductanceMessage = new Messages(strings[102]);
        frequencyMessage = new Messages(strings[94]);
        resistanceMessage = new Messages(strings[47]);
        accelerationMessage = new Messages(strings[127]);
        torqueMessage = new Messages(strings[7]);
        systemLineSeparator = System.lineSeparator();
        surfaceUnit = new FilterFactory(strings[69]);
        lengthUnit = new FilterFactory(strings[4]);
        pressureUnit = new FilterFactory(strings[85]);
        forceUnit = new FilterFactory(strings[111]);
        massUnit = new FilterFactory(strings[62]);
        timeUnit = new FilterFactory(strings[104]);
        speedUnit = new FilterFactory(strings[82]);
        angleUnit = new FilterFactory(strings[50]);
        energyUnit = new FilterFactory(strings[115]);
        volumeUnit = new FilterFactory(strings[64]);
        densityUnit = new FilterFactory(strings[83]);
        flowUnit = new FilterFactory(strings[122]);
        frequencyUnit = new FilterFactory(strings[37]);
        currentUnit = new FilterFactory(strings[132]);
        voltageUnit = new FilterFactory(strings[97]);
        resistanceUnit = new FilterFactory(strings[29]);
        conductanceUnit = new FilterFactory(strings[28]);
        inductanceUnit = new FilterFactory(strings[92]);
        capacitanceUnit = new FilterFactory(strings[54]);
        illuminanceUnit = new FilterFactory(strings[125]);
        luminanceUnit = new FilterFactory(strings[51]);
        radiationUnit = new FilterFactory(strings[38]);
        refractiveUnit = new FilterFactory(strings[126]);
        activityUnit = new FilterFactory(strings[1]);
        catalysisUnit = new FilterFactory(strings[78]);
        viscosityUnit = new FilterFactory(strings[41]);
        diffusivityUnit = new FilterFactory(strings[42]);
        permeabilityUnit = new FilterFactory(strings[58]);
        fluxUnit = new FilterFactory(strings[75]);
        gradientUnit = new FilterFactory(strings[99]);
        specularUnit = new FilterFactory(strings[121]);
        impulseUnit = new FilterFactory(strings[65]);
        electricUnit = new FilterFactory(strings[44]);
        stiffnessUnit = new FilterFactory(strings[87]);
        rotationUnit = new FilterFactory(strings[55]);
        dampingUnit = new FilterFactory(strings[5]);
        sectionUnit = new FilterFactory(strings[25]);
        massFlowUnit = new FilterFactory(strings[32]);
        volumeFlowUnit = new FilterFactory(strings[68]);
        metricUnit = new FilterFactory(strings[108]);
        imperialUnit = new FilterFactory(strings[66]);
        // Picks between the two factories built just above, so both must be assigned before this
        // line.
        defaultUnit = UnitSettings.isMetric() ? metricUnit : imperialUnit;
        // A single-entry array holding FileFilterBase.UNKNOWN.
        defaultUnits = new FileFilterBase[]{FileFilterBase.UNKNOWN};
    }

    /**
     * Holds only static members and is not meant to be instantiated.
     */
    private ReportFiles() {
    }

    /**
     * Builds an XML document with one element per model and per item and prepares a transformer for it; nothing is written
     * to the file.
     */
    public static boolean exportXml(File file, Item2 metadata, Matrix2 transform) {
        try {

            // newDocumentBuilder can throw ParserConfigurationException, handled below.
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

            org.w3c.dom.Document xml = builder.newDocument();

            // The root element name comes from the string table.
            Element root = xml.createElement(strings[100]);
            xml.appendChild(root);

            // Model elements are added only for a Document2 and before the item elements, so the
            // models come first in document order.
            if (metadata instanceof Document2) {
                ((Document2) metadata).forEachNode(model -> root.appendChild(xml.createElement(model.getName())));
            }

            // One element per item, named by its type name; items of the same type give repeated
            // sibling elements.
            for (Item3 shape : Document2.collectItems(metadata)) {
                root.appendChild(xml.createElement(shape.getTypeName()));
            }

            TransformerFactory factory = TransformerFactory.newInstance();
            // newTransformer reports a configuration problem as a
            // TransformerConfigurationException, a subclass caught below.
            Transformer transformer = factory.newTransformer();
            // Both output properties take their names and the first value from the string table.
            transformer.setOutputProperty(strings[89], strings[11]);
            transformer.setOutputProperty(strings[3], emptyString);

        } catch (ParserConfigurationException | TransformerException e) {
            // Failures are logged at debug level and reported only through the false result.
            Log.logger.debug(Log.stackTrace(e));
            
            return false;
        }
        return true;
    }

    private static Charset fileCharset() {
        // Looked up by name on each call; an unsupported name makes Charset.forName throw an
        // unchecked exception, not an IOException.
        return Charset.forName(strings[113]);
    }

    // whether a project's settings file can be kept as it is: a readable file that loads as settings (UTF-8 properties)
    public static final SettingsCheck VALIDATOR = file -> {
        // A null path, a directory or an unreadable file is rejected before any attempt to open
        // it.
        if (file == null || !file.isFile() || !file.canRead())
            return false;
        // With the UTF-8 reader, bytes that are not valid UTF-8 surface as an IOException during
        // load and so also give false.
        try (BufferedReader reader = java.nio.file.Files.newBufferedReader(file.toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
            new java.util.Properties().load(reader);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    };

    /**
     * Single-method interface, so VALIDATOR can be written as a lambda.
     */
    public interface SettingsCheck {
        boolean accepts(File file);
    }

    /**
     * FileWriter replaces any existing content; the caller owns the returned writer and must close
     * it.
     */
    public static BufferedWriter openWriter(Path path) throws IOException {
        File file = resolveFile(path);
        Charset ch = fileCharset();
        return new BufferedWriter(new FileWriter(file, ch));
    }

    /**
     * Path resolution is delegated to lengthUnit.resolvePath; openReader and openWriter both go
     * through this.
     */
    private static File resolveFile(Path path) {
        return lengthUnit.resolvePath(path, true).toFile();
    }

    /**
     * The caller owns the returned reader and must close it.
     */
    public static BufferedReader openReader(Path path) throws IOException {
        File file = resolveFile(path);
        Charset ch = fileCharset();
        return new BufferedReader(new FileReader(file, ch));
    }

    /**
     * Reads the given path as it is, without the resolveFile step that openReader and openWriter
     * use, but with the same charset.
     */
    public static List<String> readLines(Path path) throws IOException {
        return java.nio.file.Files.readAllLines(path, fileCharset());
    }

    /**
     * Iterates in the map's own order, which is unspecified for the HashMap from
     * groupEntriesByName. It stops at the first file that fails, and files already saved stay on
     * disk.
     */
    public static boolean XMLAdapter(Path path, Map<String, List<Item3>> map) {
        for (Map.Entry<String, List<Item3>> e : map.entrySet()) {
            String fileName = e.getKey();
            List<Item3> items = e.getValue();
            // Logs the file name through a placeholder message before each save.
            Log.logger.info(strings[49], fileName);
            if (!MapExporter.saveToFile(path, fileName, items, ConsoleLogger.INSTANCE)) {
                Log.logger.error(strings[2], fileName);
                return false;
            }
        }
        return true;
    }

    /**
     * Formats the value with the default locale and precision and stores it under the key.
     */
    public static void putFormatted(PropertyKey key, Object value, Map<PropertyKey, String> map) {
        // Uses the class's fixed locale and precision; a null value is stored as a null mapping
        // because formatValue returns null for it.
        map.put(key, formatValue(value, frenchLocale, decimalPlaces));
    }

    /**
     * Formats a value as text according to its type; returns null for a null value.
     */
    public static String formatValue(Object value, Locale locale, int decimalPlaces) {
        if (value == null) {
            return null;
        }

        String formattedvalue;

        // The type checks run in this order and the first match decides the format.
        if (value instanceof Length) {
            formattedvalue = formatQuantity((Length<?>) value, locale, decimalPlaces);
            return CollectionUtil.sanitize(formattedvalue);
        }

        if (value instanceof Color) {
            formattedvalue = PathUtils.formatColor(((Color) value));
            return CollectionUtil.sanitize(formattedvalue);
        }

        if (value instanceof Number) {
            // Numbers that isWholeNumber accepts are printed with toString, ignoring locale and
            // decimalPlaces.
            if (PathUtils.isWholeNumber(((Number) value))) {
                formattedvalue = value.toString();
                return CollectionUtil.sanitize(formattedvalue);
            }

            // Other numbers are formatted with the requested precision and locale.
            formattedvalue = ValueType.format(((Number) value), decimalPlaces, 1, locale);
            return CollectionUtil.sanitize(formattedvalue);
        }

        if (value instanceof FileOpener) {
            formattedvalue = ((FileOpener) value).toString();
            return CollectionUtil.sanitize(formattedvalue);
        }

        // Strings are returned unchanged and, unlike most branches, not passed through sanitize.
        if (value instanceof String) {
            return (String) value;
        }

        // Booleans, paths and enum constants use toString and also skip sanitize.
        if (value instanceof Boolean || value instanceof java.nio.file.Path || value.getClass().isEnum()) {
            return value.toString();
        }

        // Any other type is logged as an error but still formatted with toString, so the caller
        // always gets text.
        Log.logger.error(strings[52], value);
        formattedvalue = value.toString();
        return CollectionUtil.sanitize(formattedvalue);
    }

    private static String formatQuantity(Length<?> quantity, Locale locale, int decimalPlaces) {
        // Converts to a base unit before formatting: metres, square metres, cubic metres, radians
        // or seconds. A null kind would make the enum switch throw NullPointerException.
        UnitKind cat = quantity.getKind();
        String formattedQuantity;
        switch (cat) {
            case LENGTH -> {
                formattedQuantity = quantity.toLength(LengthUnit.METRE).format(decimalPlaces, locale);
                return formattedQuantity;
            }
            case SURFACE -> {
                formattedQuantity = quantity.toArea(AreaUnit.METRE2).format(decimalPlaces, locale);
                return formattedQuantity;
            }
            case VOLUME -> {
                formattedQuantity = quantity.toVolume(VolumeUnit.METRE3).format(decimalPlaces, locale);
                return formattedQuantity;
            }
            case ANGLE -> {
                formattedQuantity = quantity.toAngle(AngleUnit.RADIAN).format(decimalPlaces, locale);
                return formattedQuantity;
            }
            case TIME -> {
                formattedQuantity = quantity.toDuration(DurationUnit.SECONDS).format(decimalPlaces, locale);
                return formattedQuantity;
            }
        }
        // Kinds without a case are formatted in their own unit.
        return quantity.format(decimalPlaces, locale);
    }

    public static Map<String, List<Item3>> groupEntries(Item2 metadata) {
        // Collects the items of the metadata and groups them by type name.
        return groupEntriesByName(Document2.collectItems(metadata));
    }

    public static Map<String, List<Item3>> groupEntriesByName(List<Item3> entries) {
        Map<String, List<Item3>> grouped = new HashMap<>();
        // A null list gives an empty map rather than an exception.
        if (entries == null) {
            return grouped;
        }
        for (Item3 entry : entries) {
            String key = entry.getTypeName();
            List<Item3> atClass;
            // The first entry of a type creates its list; the else branch fetches that same list
            // again.
            if ((atClass = grouped.get(key)) == null) {
                grouped.put(key, atClass = new ArrayList<>());
            } else {
                atClass = grouped.get(key);
            }
            // Within each list, entries keep their input order; the order of the map's keys is not
            // defined.
            atClass.add(entry);
        }
        return grouped;
    }

    public static boolean writeReportWithColors(File outputFile, Item2 unit, ArrayList<Color> colors, Matrix2 transform) {
        // All lines are built in memory first, so nothing is written if building them throws.
        List<String> content = new ArrayList<>();
        EventBus bus = EventBus.getInstance();
        String appName = bus.getAppName();
        String appVersion = bus.getAppVersion();
        // First line combines the application name and version from the EventBus.
        content.add(strings[105] + appName + strings[80] + appVersion + emptyString);
        content.add(emptyString);
        // Date pattern from the string table, applied at call time with the default locale and
        // time zone.
        content.add(new SimpleDateFormat(strings[59]).format(new Date()));
        content.add(strings[90]);
        content.add(strings[107]);
        content.add(strings[81]);
        content.add(strings[14]);
        content.add(strings[131]);
        content.add(emptyString + unit.getName());

        // The unit appends its own lines, starting at depth 0 with itself as the root.
        unit.appendReportLines(content, 0, unit, colors, transform);

        content.add(strings[18]);
        content.add(strings[33]);
        content.add(emptyString);

        // Because the last line added is empty, the joined text ends with a newline; for example,
        // lines "a", "b" and "" give "a\nb\n".
        String report = String.join(newline, content);

        // This FileWriter uses the platform default charset, unlike openWriter, and replaces any
        // existing file.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile))) {
            writer.write(report);
            return true;
        } catch (IOException e) {
            String msg = Log.stackTrace(e);
            Log.logger.error(strings[20] + msg);
            // The stack trace is logged as an error and the failure is reported as false.
            return false;
        }
    }

    public static boolean isSupportedUnit(FileFilterBase target) {
        // Matches only by equality with the two FileValidator constants.
        if (FileValidator.MSZ.equals(target) || FileValidator.VSZ.equals(target)) {
            
            return true;
        } else {
            
            return false;
        }
    }

    public static boolean isSupportedValue(FilterFactory value) {
        // Unlike isSupportedUnit, asks each validator whether it accepts the value.
        if (FileValidator.MSZ.accepts(value) || FileValidator.VSZ.accepts(value)) {
            
            return true;
        } else {
            
            return false;
        }
    }

    public static boolean writeReport(File outputFile, Item2 unit, Matrix2 transform) {
        // Passes a one-element list holding null rather than an empty list.
        ArrayList<Color> noColors = new ArrayList<>(64);
        noColors.add(null);
        return writeReportWithColors(outputFile, unit, noColors, transform);
    }

    public static void writeReportAndLog(File outputFile, Item2 unit, Matrix2 transform, boolean precise) {
        // The result of writeDetailed is discarded, so a failure here shows only in the log.
        writeDetailed(outputFile, unit, transform, precise);
    }

    public static boolean writeDetailed(File outputFile, Item2 unit, Matrix2 transform, boolean precise) {
        // One formatter serves both files, though each stamp reads the clock separately.
        SimpleDateFormat df = new SimpleDateFormat(strings[71]);
        List<String> report = new ArrayList<>();

        // The default name is used unless an AppContext2 instance exists, in which case its name
        // and edition are joined.
        String appName = AppContext2.getDefaultName();
        AppContext2 ctx = AppContext2.getInstance();
        if (ctx != null) {
            appName = ctx.getName() + emptyString + ctx.getEdition();
        }

        report.add(strings[34]);
        report.add(strings[93] + EventBus.getInstance().getAppName());
        report.add(strings[88]);
        report.add(strings[30]);
        report.add(strings[60] + df.format(new Date()));
        report.add(strings[43] + appName);
        report.add(strings[8]);
        report.add(strings[16]);

        // The unit appends its detail lines at depth 0 with itself as the root, passing the
        // precise flag through.
        unit.appendDetailLines(report, 0, unit, transform, strings[10], precise);

        String reportText = String.join(newline, report);

        // Stays false unless the detail file is written.
        boolean detail = false;

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile))) {
            writer.write(reportText);
            detail = true;
        } catch (IOException e) {
            String msg = Log.stackTrace(e);
            Log.logger.error(strings[61] + msg);
        }

        // Starts true and is cleared only when a summary file write fails, so when no summary
        // applies the result depends on detail alone.
        boolean summary = true;

        List<LinearMeasurement> measurementsToExport = new ArrayList<>();
        Document2 surfaceContainer = null;
        // Measurements come from the unit itself, or from the children that forEachChild visits on
        // a Document2.
        if (unit instanceof LinearMeasurement) {
            surfaceContainer = ((LinearMeasurement) unit).getDocument();
            measurementsToExport.add(((LinearMeasurement) unit));
        } else if (unit instanceof Document2) {
            Document2 model = (Document2) unit;
            model.forEachChild(shape -> {
                if (shape instanceof LinearMeasurement) {
                    measurementsToExport.add(((LinearMeasurement) shape));
                }
            });
            surfaceContainer = model;
        }

        // With no measurements or no container there is no summary file, and only the detail write
        // decides the result.
        if (CollectionUtil.isEmptyCollection(measurementsToExport) || surfaceContainer == null) {
            
            return detail && summary;
        }

        String tab = "\t";
        String quote = "";
        boolean exported = false;

        List<String> summaryReport = new ArrayList<>();

        summaryReport.add(strings[117]);
        summaryReport.add(strings[24] + EventBus.getInstance().getAppName());
        summaryReport.add(strings[123]);
        summaryReport.add(strings[19]);
        summaryReport.add(strings[39] + df.format(new Date()));
        summaryReport.add(strings[130] + appName);
        summaryReport.add(strings[119]);

        // A measurement is listed only if it is flagged for export and has at least two vertices.
        for (LinearMeasurement shape : measurementsToExport) {
            if (!shape.isExported()) {
                continue;
            }
            List<? extends Tuple3f> vertexes = shape.getVertices();
            if (CollectionUtil.isEmptyCollection(vertexes)) {
                continue;
            }
            if (vertexes.size() < 2) {
                continue;
            }

            // At least one measurement qualified; if none do, no summary file is written even
            // though a header was built.
            exported = true;

            // Each measurement is located by its root's name relative to the container's root.
            String relativeName = shape.getDocument().getRoot().relativeNameTo(surfaceContainer.getRoot());

            // Spaces are removed so the layer name forms a single token in the tab-separated
            // header.
            String shapeLayerName = shape.getName().replaceAll(" ", "");

            String header = strings[15] + shapeLayerName + tab + strings[79] + quote + relativeName + quote;

            String labelValue = shape.getLabel();

            // Newlines are stripped and the text normalized; a null label becomes empty.
            String formattedValue = stripNewlines(labelValue);

            // The label field is added only when the label is non-empty.
            if (!CollectionUtil.isEmpty(formattedValue)) {
                String value = formattedValue.replace(quote, emptyString);
                header += tab + strings[23] + quote + value + quote;
            }

            summaryReport.add(header);

            // Open shapes give one line per consecutive vertex pair; a closed shape gets one extra
            // pair. With 4 vertices, open writes 0-1, 1-2 and 2-3; closed also writes 3-0 through
            // the modulo.
            int edits = vertexes.size();
            if (shape.isClosed()) {
                edits++;
            }

            for (int i = 0; i < edits - 1; i++) {
                Point32 v1 = new Point32(vertexes.get(i));
                Point32 v2 = new Point32(vertexes.get((i + 1) % vertexes.size()));

                // Both endpoints go through formatPoint with the same transform and no prefix.
                String value1 = formatPoint(v1, shape.getContext(), transform, null);
                String value2 = formatPoint(v2, shape.getContext(), transform, null);

                // The length column is twice the shape's radius, scaled by the transform; it is
                // the same for every segment of a shape.
                String formattedLength = formatScaled(2.0F * shape.getRadius(false), transform);
                summaryReport.add(strings[21] + tab + strings[57] + value1 + tab + strings[114] + value2 + tab + strings[72] + quote + formattedLength + quote);
            }

        }

        if (exported) {
            // The summary file's path is built by passing the output file's absolute path through
            // FileUtils2.removeExtension and appending a fixed suffix.
            String dir = FileUtils2.removeExtension(outputFile.getAbsolutePath());
            String summaryFileName = dir + strings[53];
            File summaryFile = new File(summaryFileName);

            String summaryText = String.join(newline, summaryReport);

            try (BufferedWriter writer = new BufferedWriter(new FileWriter(summaryFile))) {
                writer.write(summaryText);
            } catch (IOException e) {
                String msg = Log.stackTrace(e);
                Log.logger.error(strings[17] + msg);
                // A failed summary write makes the overall result false even if the detail file
                // was written.
                summary = false;
            }
        }

        return detail && summary;
    }

	public static String formatNameLabel(String label, int depth, Item2 root, boolean showDetail) {
		String prefix;

		// An empty label is replaced by the default name for the depth.
		if (CollectionUtil.isEmpty(label)) {
			prefix = Item3.defaultName(depth);
		} else {
			prefix = label;
		}

		String name = emptyString + CollectionUtil.normalize(prefix);
		// The document title is prepended only when detail is requested and the root is a
		// Document2.
		if (showDetail && root instanceof Document2) {
			name = ((Document2) root).getTitle() + name;
		}

		// All spaces are removed, including any in the prepended title.
		return name.replaceAll(" ", "");
	}

    public static String stripNewlines(String input) {
        // Only "\n" is removed before normalizing; a null input gives an empty string.
        return input != null ? CollectionUtil.normalize(input.replace(newline, emptyString)) : emptyString;
    }

    public static String formatPoint(Point32 point, AppContext4 context, Matrix2 transform, String prefix) {
        Point32 x = new Point32(point);
        // The point is transformed before its coordinates are read.
        x = GeometryUtils.transform(x, transform);
        // Each coordinate is multiplied by 1000 and formatted with Locale.US, so the decimal
        // separator is always a dot; 0.0125 becomes 12.5 before the pattern applies.
        String x0 = String.format(Locale.US, strings[31], (float) x.x * 1000.0f);
        String x1 = String.format(Locale.US, strings[31], (float) x.y * 1000.0f);
        String x2 = String.format(Locale.US, strings[31], (float) x.z * 1000.0f);
        // The prefix is appended, after a fixed separator, only when it is non-empty.
        String x3 = CollectionUtil.isEmpty(prefix) ? emptyString : strings[36] + prefix;
        String result = strings[12] + x0 + strings[116] + x1 + strings[129] + x2 + strings[101] + x3;
        if (!Checks.isValid()) {
            Environment.signal(emptyString);
        }
        return result;
    }

    public static String formatSegment(DataBundle segment, Matrix2 mat, CameraRig unit) {
        // The segment's own matrix is composed with the given one first, then combined with the
        // unit's transform in the order of the array.
        mat = MatrixUtil.compose(mat, new Matrix2(segment));
        mat = MatrixUtil.multiply(new Matrix2[]{unit.getTransform(false), mat});
        return GeometryUtils.format(new DataBundle(mat), true, false);
    }

    public static String formatDistance(double value) {
        double distance = VectorMath.toDisplayValue(value);
        // Locale.US keeps a dot as the decimal separator; a fixed suffix follows the number.
        String message = String.format(Locale.US, strings[31], distance) + strings[103];
        return message;
    }

    public static String formatScaled(double value, Matrix4d transform) {
        // A null transform counts as scale 1; Matrix4d.getScale gives the matrix's scale factor.
        double scale = transform != null ? transform.getScale() : 1.0;
        // Worked case: a value of 0.25 with scale 2 gives 0.25 × 2 × 1000 = 500.
        double dispValue = value * scale * 1000;
        return String.format(Locale.US, strings[9], dispValue) + strings[22];
    }

    public static String normalizeUnitCode(String unit) {
        // Uppercased first, so matching ignores case; a null argument throws NullPointerException.
        String code = unit.toUpperCase();
        // Maps one step only: the first code becomes the second, the second becomes a third, and
        // anything else gets the fallback, so applying it twice can change the result.
        if (code.equals(strings[46])) {
            return strings[70];
        }
        if (code.equals(strings[70])) {
            return strings[98];
        }
        return strings[35];
    }

    public static boolean writeTabularFiles(Path outputDir, Map<String, List<Item3>> entries) {
        // Stops at the first type that fails; files already written for earlier types remain.
        for (Map.Entry<String, List<Item3>> e : entries.entrySet()) {
            if (!writeLegacyFile(outputDir, e.getKey(), e.getValue())) {
                return false;
            }
        }
        return true;
    }

    public static boolean writeSecondaryFiles(Path outputDir, Map<String, List<Item3>> entries) {
        // Same stop-at-first-failure rule as writeTabularFiles, using the summary format.
        for (Map.Entry<String, List<Item3>> e : entries.entrySet()) {
            if (!writeSummaryFile(outputDir, e.getKey(), e.getValue())) {
                return false;
            }
        }
        return true;
    }

    public static boolean compareFiles(File mainFile, Path referenceFile) {
        // The diff path is resolved under the main file's path, treating that path as a directory.
        Path diffFile = mainFile.toPath().resolve(strings[77]);
        // A missing or nonexistent reference is logged and reported as false before anything is
        // created.
        if (CollectionUtil.isEmptyPath(referenceFile) || !referenceFile.toFile().exists()) {
            Log.logger.error(strings[0] + referenceFile);
            
            return false;
        }
        if (!FileUtils2.ensureDirectory(diffFile, true)) {
            
            return false;
        }
        // The command's exit code decides the result; any non-zero code is a failure.
        int res = CommandRunner.runCommand(referenceFile.toString(), mainFile.toString(), diffFile.toString());
        if (res != 0) {
            
            return false;
        }
        return true;
    }

    public static boolean writeLegacyFile(Path outputDir, String className, List<Item3> entries) {
        // An empty list counts as success and creates no file.
        if (entries.isEmpty()) {
            return true;
        }
        Item3 first = entries.get(0);
        // Whether the format applies is decided by the first entry alone; every entry is then
        // written the same way.
        if (!first.hasLegacyFormat()) {
            return true;
        }
        // The file is named by surfaceUnit from the type name and placed in outputDir, replacing
        // any existing file.
        File file = outputDir.resolve(surfaceUnit.fileName(className, true)).toFile();
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            // Two header lines, each with the same prefix: a timestamp line, then the first
            // entry's column names joined by tabs.
            writer.write(LegacyHeaderFormat.DEFAULT.prefix() + strings[26] + DateTimeUtils.nowWithDefaultPattern() + newline);
            writer.write(LegacyHeaderFormat.DEFAULT.prefix() + CollectionUtil.join(tabIndent, first.getColumnNames()) + strings[110]);
            for (Item3 entry : entries) {
                // Each entry writes its own rows to the shared writer.
                entry.writeLegacy(writer);
            }
            return true;
        } catch (IOException e) {
            String msg = Log.stackTrace(e);
            Log.logger.error(strings[120] + msg);
            return false;
        }
    }

    public static boolean writeSummaryFile(Path outputDir, String className, List<Item3> entries) {
        // An empty list counts as success and creates no file.
        if (entries.isEmpty()) {
            return true;
        }
        Item3 first = entries.get(0);
        // As in writeLegacyFile, only the first entry decides whether the format applies.
        if (!first.hasSummaryFormat()) {
            return true;
        }
        // Named by pressureUnit, so it does not collide with the file writeLegacyFile writes for
        // the same type.
        File file = outputDir.resolve(pressureUnit.fileName(className, true)).toFile();
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(LegacyHeaderFormat.DEFAULT.prefix() + LegacyHeaderFormat.DEFAULT.format(strings[84], DateTimeUtils.nowWithDefaultPattern()) + newline);
            // A blank line separates the timestamp header from the entries.
            writer.write(newline);
            for (Item3 entry : entries) {
                entry.writeSummary(writer);
            }
            return true;
        } catch (IOException e) {
            String msg = Log.stackTrace(e);
            Log.logger.error(strings[112] + msg);
            return false;
        }
    }

    public static boolean writeSerialized(File outputFile, Item2 unit, Matrix2 transform) {
        // The writer is opened before the items are collected and is closed by try-with-resources
        // on every path.
        try (BinaryWriter writer = new BinaryWriter(outputFile)) {
            List<Item3> shapes = Document2.collectItems(unit);
            // A null item list writes no items and still reports success.
            if (shapes != null) {
                for (Item3 shape : shapes) {
                    shape.writeBinary(writer, transform);
                }
            }
            return true;
        } catch (IOException e) {
            // Logged at debug level only; the caller sees just the false result.
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
    }

    public static boolean exportDetailed(File outputFile, Item2 unit, Matrix2 transform, boolean precise) {
        // Delegates to writeDetailed and returns its result unchanged.
        return writeDetailed(outputFile, unit, transform, precise);
    }

    // No export exists for this format; always reports failure
    public static boolean writeUnsupported(File outputFile, Item2 unit, Matrix2 transform) {
        return false;
    }
}
