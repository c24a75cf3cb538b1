package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Settings6 extends ColorScales {
    public static boolean previewEnabled = true;
    public static double viewSize = 1.0;
    public static ColorRamp tiltRange;
    public static boolean showGuides = true;
    public static boolean showShape = true;
    public static boolean showLocators = true;
    public static double widthRatio = 1.0;
    public static double heightRatio = 1.0;
    public static double offsetXRatio = 0.0;
    public static double offsetYRatio = 0.0;
    public static int kernelSize = 3;
    public static double blurRadius = 1.0;
    public static int sampleRate = 1;
    public static double ambientRed = 1.0;
    public static double ambientGreen = 1.0;
    public static double ambientBlue = 0.0;
    public static double ambientAlpha = 0.0;
    public static boolean invertFlag = false;
    public static int textureMode = 3;
    public static double filterScale = 1.0;
    public static int filterRate = 1;
    public static double planeTolerance = 0.01;
    public static double snapScale = 0.05;
    public static double snapLimit = 0.5;
    // the hosts of the item tables, one for each tab of the main window
    public static final List<Host2> hosts = new ArrayList<>();
    // the velocity and transparency the user set, in percent
    public static int velocity;
    public static int transparency;
    // the item tables of the main window, by item type: columns, editable, row count, column widths and the filter bands
    // (GUESS of the defaults: no columns registered, not editable, no fixed row count, the default bands)
    public static final Map<String, String[]> columnNames = new HashMap<>();
    public static final Map<String, Boolean> editableTypes = new HashMap<>();
    public static final Map<String, Integer> rowCounts = new HashMap<>();
    public static final Map<String, SettingsStore> columnWidths = new HashMap<>();
    public static final Map<String, String> bands = new HashMap<>();
    /**
     * Not final, so the whole store can be swapped, unlike the maps above.
     */
    public static SettingsStore tableOptions = new SettingsStore();
    // the columns each export of the item tables writes (none until set)
    public static String[] groupExportColumns = new String[0];
    public static String[] secondGroupExportColumns = new String[0];
    public static String[] typeExportColumns = new String[0];

    public static String[] getColumnNames(String type) {
        // A new empty array for each unknown type; nothing is stored.
        return columnNames.getOrDefault(type, new String[0]);
    }

    public static boolean isEditable(String type) {
        // Types never registered are not editable.
        return editableTypes.getOrDefault(type, false);
    }

    public static int getRowCount(String type) {
        // 0 for a type never registered.
        return rowCounts.getOrDefault(type, 0);
    }

    // the columns in their shown order: as named
    public static ArrayList<String> getColumnOrder(String type) {
        // A fresh list, so callers may reorder it without touching columnNames.
        return new ArrayList<>(Arrays.asList(getColumnNames(type)));
    }

    public static SettingsStore getColumnWidths(String type) {
        // Unlike the other getters, this creates and keeps an empty store for a new type, so later
        // calls get the same one.
        return columnWidths.computeIfAbsent(type, t -> new SettingsStore());
    }

    // null: the table's default bands
    public static String getBands(String type) {
        return bands.get(type);
    }

    // the angle configured for a name, in degrees (as 004 Defaults2.formatSeconds)
    public static String formatSeconds(String name) {
        // Radians to degrees, rounded to three decimals; e.g. 0.5 gives 28.6478897... degrees,
        // 28648 after scaling and rounding, so "28.648"; 1 gives "57.296".
        return Math.round(Math.toDegrees(getScalarFor(name)) * 1000.0) * 1000L / 1000.0 / 1000.0 + "";
    }

    public static boolean isInGroup(String groupLabel, TreeItem item) {
        // Forwards unchanged to isInGroupOf.
        return isInGroupOf(groupLabel, item);
    }

    // the note after a detail row's range: the configured spread width (GUESS: the one spread the two rows share)
    public static String formatDetailSuffix() {
        return formatSpreadWidth();
    }
}
