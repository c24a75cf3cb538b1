package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class Settings5 {
    // the switches the builders read before their loops; all off
    private static boolean strict;
    private static boolean legacy;
    private static boolean enabled;
    private static boolean skipCheck;
    private static boolean forceWrite;
    private static boolean skipFades;

    // the object lists of the main window's tabs (MainWindow3; 003 MainWindow7's Settings4.componentList) and the
    // tree tables' shared settings (Settings4.settingsSource)
    public static final List<ObjectList> elementSections = new ArrayList<>();
    /**
     * The root config object itself, shared, not a copy.
     */
    public static PropertyMap cosineLimit = Defaults2.rootConfig;
    // GUESS: the field lists of the exports, empty until set (as Settings4's layer names, by MainWindow7's line twin)
    public static String[] presetsA = new String[0];
    public static String[] presetsB = new String[0];
    public static String[] presetsC = new String[0];

    // every object of those lists, in tab order
    public static List<DesignObject> allElements() {
        List<DesignObject> objects = new ArrayList<>();
        for (ObjectList list : elementSections) {
            if (list != null) {
                // Lists that are null are skipped; an object in two lists is listed twice.
                list.forEach(objects::add);
            }
        }
        return objects;
    }

    // the objects a reference text names by identifier (GUESS: identifiers separated by commas, semicolons or blanks),
    // in the order named; names no object holds are skipped
    public static List<DesignObject> resolveReferences(String text) {
        List<DesignObject> found = new ArrayList<>();
        // Gathered once per call, not once per name.
        List<DesignObject> objects = allElements();
        // text must not be null; a leading separator gives an empty first piece, which the test
        // below skips.
        for (String id : text.split("[,;\\s]+")) {
            for (DesignObject object : objects) {
                // Only the first object with that identifier is taken; a name given twice is found
                // twice.
                if (!id.isEmpty() && id.equals(object.getIdentifier())) {
                    found.add(object);
                    break;
                }
            }
        }
        return found;
    }

    // the global settings the point-cloud renderer reads: its cells and the layer models of every layer
    // (GUESS: kept, none until an import adds them)
    private static final Settings5 instance = new Settings5();
    private final List<Object> cells = new ArrayList<>();
    private final List<LayerModel> layerModels = new ArrayList<>();

    public static Settings5 getInstance() {
        return instance;
    }

    public List<Object> getCells() {
        return cells;
    }

    public List<LayerModel> getLayerModels() {
        return layerModels;
    }

    // the width and height last entered in the size dialog (0..100)
    public static int lastWidth = 100;
    public static int lastHeight = 100;

    // display preferences of the design objects (plates, quads, polygon selections, axis frames); lengths in metres.
    // The quad texture values, tolerances and borders are those 004's Defaults2 gives its quad shapes
    public static boolean showSurfaces = true;
    public static boolean showGuides = true;
    public static boolean showConstruction = true;
    public static boolean showEdges = true;
    public static boolean showVertices = true;
    public static boolean showNormals;
    public static boolean highlightSelected = true;
    public static boolean handlesVisible = true;
    public static boolean defaultFlag = true;
    public static boolean antialiasing = true;
    public static boolean axisShadows;
    public static boolean axisLabels = true;
    public static boolean axisArrows = true;

    public static Color topColor = Color.LIGHT_GRAY;
    public static Color sideColor = Color.GRAY;
    public static Color endColor = Color.DARK_GRAY;
    public static Color edgeColor = Color.BLACK;
    public static Color fillColor = Color.LIGHT_GRAY;
    public static float edgeWidth = 1f;
    /**
     * 0.5 draws fills half transparent.
     */
    public static double fillOpacity = 0.5;
    public static Color axisLineColor = Color.BLACK;
    public static Color axisSelectedLineColor = Color.ORANGE;
    public static Color axisFillColor = Color.LIGHT_GRAY;
    public static Color axisSelectedFillColor = Color.YELLOW;

    // a plate keeps to its neighbour up to gapFactor times their distance, at most maxGap
    public static double gapFactor = 0.5;
    public static double maxGap = 0.1;
    public static double margin = 0.05;
    public static double tolerance = 0.01;
    public static double planeTolerance = 1.0;
    /**
     * Kept in radians: one degree is about 0.01745.
     */
    public static double angleTolerance = Math.toRadians(1.0);
    public static double dimensionTolerance = 0.1;
    public static double insetWidth = 0.05;
    public static double borderWidth = 0.03;
    public static double borderMargin = 0.01;
    public static double textureResolution = 1.0;
    public static double defaultMinZoom = 0.25;
    public static double defaultMaxZoom = 8.0;
    public static double defaultZoomStep = 0.25;

    // texture placement of the quads: "relative" for the tiled template, "default" for the stretched one
    public static double relativeScaleX = 1.5;
    public static double relativeScaleY = 2.5;
    public static double relativeOffsetX = 0.8;
    public static double relativeOffsetY = 2.0;
    public static boolean relativeMipmap = true;
    public static int relativeFilterMode = 1;
    public static double relativeWrapMode = 0.65;
    public static int relativeBlendMode = 5;
    public static double defaultScaleX = 1.5;
    public static double defaultScaleY = 1.5;
    public static double defaultOffsetX = 0.8;
    public static double defaultOffsetY = 0.8;
    public static boolean defaultMipmap = true;
    public static int defaultFilterMode = 1;
    public static double defaultWrapMode = 0.65;
    public static int defaultBlendMode = 5;

    public static boolean isStrict() {
        return strict;
    }

    public static boolean isLegacy() {
        return legacy;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isSkipCheck() {
        return skipCheck;
    }

    public static boolean isForceWrite() {
        return forceWrite;
    }

    // whether tiles appear at once instead of fading in
    public static boolean skipFades() {
        return skipFades;
    }

    // whether the item's type belongs to the named group of the loaded settings
    public static boolean hasTag(String group, DesignObject item) {
        return Settings4.hasValueFor(group, item);
    }

    // the object paired with this one: among its linked objects, the first that links back to it, else the first
    // linked one (Defaults2.findPartner pairs by a hidden partner-name property; the links are the pairing the objects hold)
    public static DesignObject findNeighbour(DesignObject item) {
        if (item == null) {
            return null;
        }
        DesignObject first = null;
        for (DesignObject linked : item.getLinks().values()) {
            // Null links and links to the item itself are passed over.
            if (linked == null || linked == item) {
                continue;
            }
            // A link back wins at once, wherever it comes; otherwise the first one-way link is
            // kept as the fallback.
            if (linked.getLinks().containsValue(item)) {
                return linked;
            }
            if (first == null) {
                first = linked;
            }
        }
        // Null when the item has no other linked object.
        return first;
    }

    // a new window's editors join the lookup: the name index is built again on its next use
    public static void markCacheDirty() {
        Defaults2.markIndexStale();
    }

    // an object list's table, by the list's type: its fields, whether it is a list, its interval and its
    // configured filter fields (split into single keys)
    public static String[] presetArray(String type) {
        return Settings4.getColumnNames(type);
    }

    public static boolean presetFlag(String type) {
        return Settings4.isSortable(type);
    }

    public static int presetInt(String type) {
        return Settings4.getSortIndex(type);
    }

    public static ArrayList<PropertyBag> presetList2(String type) {
        return Defaults2.listFor(type);
    }

    public static PropertyMap presetConfigNode(String type) {
        return Defaults2.groupFor(type);
    }

    public static String presetRaw(String type) {
        return Settings4.getSplitPattern(type);
    }

    // the same for the tree table of the default type
    public static String[] getMetadataFailedList() {
        return Defaults2.primaryArray();
    }

    public static boolean isAliasListEnabled() {
        return Defaults2.primaryEnabled();
    }

    public static int getDuplicateCount() {
        return Defaults2.primaryCount();
    }

    public static List<PropertyBag> getInvalidEntries() {
        return Defaults2.primaryList();
    }

    // the column names as one text and the header group (as 001 ExplorerPanel, 002 TreeTableView's twin, reads them)
    public static String getConfiguredItems() {
        return Defaults2.primaryName();
    }

    public static SettingsStore getActions() {
        PropertyBag group = Defaults2.primaryGroup();
        // No group gives null, not an empty store.
        if (group == null) {
            return null;
        }
        // A new store on each call, so changes to it do not reach the group.
        SettingsStore actions = new SettingsStore();
        group.forEach(actions::put);
        return actions;
    }

    // the tolerance range configured for an item's identifier, as text
    public static String formatRangeByName(String name) {
        return Defaults2.formatRangeOfName(name);
    }

    // the info panel's tolerance notes (InfoPanel is the line twin of 004's NodeDetailPanel, which reads these of Defaults2)
    public static String formatRate() {
        return Defaults2.formatBJ();
    }

    public static String formatSpeed() {
        return Defaults2.formatBI();
    }

    public static String formatTilt() {
        return Defaults2.formatBL();
    }

    public static String formatRadianDegrees() {
        return Defaults2.formatAngleDegreesB();
    }

    // the unit the info panel's length notes are given in
    public static String getUnitLabel() {
        return Defaults2.formatBM();
    }

    // an angle's tolerance note: the symmetric range around it
    public static String formatAngle(double angle) {
        return Defaults2.formatRangeOfValue(angle);
    }

    // an item's note: its value, as NodeDetailPanel gives a selection's
    public static String formatElement(DesignObject item) {
        // item must not be null.
        return Defaults2.formatValue(item.getValue());
    }

    public static String formatDegreesFixed() {
        return Defaults2.formatAngleDegreesA();
    }

    public static String formatDegrees(String unit) {
        return Defaults2.formatSeconds(unit);
    }

    public static String formatRangeFor(String kind, String name) {
        return Defaults2.formatRangeByName(kind, name);
    }
}
