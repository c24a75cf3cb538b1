/*
 * Holds the application's render options as static fields, gives them defaults in the static
 * initializer, and mirrors them into a per-instance property map keyed by entries of a string
 * table. The constructor copies the current static values into that map through storeSettings.
 * loadSettings then reads the settings files from the config, data and settings directories (or a
 * given stream instead of the last one) into the map and writes the parsed values back into the
 * static fields and into fields of EventBus, Range2, Cells, LineStyle, BufferImg, SizeLevelPreset
 * and others. Camera speed and step values go out through writeCameraSettings, either to a stream
 * or to the settings file. Offsets, zooms and the depth scale are persisted as integer steps or
 * percentages through the converter methods at the end; adjustScale and adjustDepthScale change
 * them interactively, and restoreSavedScales returns them to the copies taken at the last load.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JOptionPane;

/**
 * Global render settings, kept in a property map that is loaded from and
 * written to the settings files.
 */
public class RenderSettings {
  // the font size large text nodes are shown in on touch screens (TreeCellRenderer3); 12 unless set (guess)
  public static float cameraDistance = 12f;
  /**
   * Chooses which pair getPrimarySize and getSecondarySize return; false by default, and
   * loadSettings leaves it unchanged.
   */
  public static boolean useAlternateSizes;
  public static boolean accurateReading;
  public static boolean normalizeColoring;
  public static boolean userTilt;
  public static boolean fillBox;
  /**
   * This flag and those down to renderRange start from the matching EventBus static, and
   * loadSettings assigns each pair in one chained statement, so both copies hold the same value
   * after a load.
   */
  public static boolean normalizedDepth;
  public static boolean renderProfileBand;
  public static boolean showEmbeddedTilt;
  public static boolean renderFill;
  public static boolean renderSimpleGrid;
  public static boolean showExtremes;
  public static boolean floodMode;
  public static boolean showPointShape;
  public static boolean includeDeletedPoints;
  public static boolean highlightMaskedPoints;
  public static boolean renderAnyGrid;
  public static boolean renderPointSpread;
  public static boolean colorSecondDataSet;
  public static boolean renderCoordinateAxis;
  public static boolean drawExtendedAxis;
  public static boolean renderSelectedDataSet;
  public static boolean highlightEditedPoints;
  public static boolean xAxisView;
  public static boolean yAxisView;
  public static boolean renderErrorBars;
  public static boolean renderRange;
  public static boolean highlightAccumulatedPoints;
  public static boolean fitMultipleItems;
  public static boolean renderingEnabled;
  /**
   * Current render quality.
   */
  @NotNull
  private static RenderQuality renderQuality;
  public static boolean showHelpAndLog;
  public static boolean saveHistory;
  public static boolean renderNormalCells;
  public static boolean renderErrorCells;
  public static boolean avoidCrossing;
  public static boolean multiColoredSurface;
  public static boolean frameCoordinates;
  public static boolean writeAllItems;
  public static boolean chartArray;
  public static boolean movingCurve;
  public static boolean moveScaleTransform;
  /**
   * Read through getPrimarySize and getSecondarySize rather than directly, since those swap in the
   * alternate pair; defaults are 50 and 12, alternates 100 and 20.
   */
  public static int primarySize;
  public static int secondarySize;
  public static int alternatePrimarySize;
  public static int alternateSecondarySize;
  public static boolean errorCalculation;
  public static boolean renderDirection;
  public static boolean changeFont;
  public static boolean includeMeasurements;
  public static boolean tDistribution;
  public static float tikzWidthRatio;
  /**
   * Persisted as "R G B" text with single spaces; GREEN by default.
   */
  public static Color surfaceColor;
  public static boolean renderLabels;
  /**
   * Flat and spatial limits default to 0..255 and are stored and loaded as plain integers;
   * savedLimits keeps them in the order flatMin, flatMax, spatialMin, spatialMax.
   */
  public static int flatMin;
  public static int flatMax;
  public static int spatialMin;
  public static int spatialMax;
  /**
   * Offsets are persisted as whole steps through stepsFromScale, so they keep a resolution of
   * 0.01; adjustScale holds them within -1.0..1.0.
   */
  public static float spatialOffset;
  public static float flatOffset;
  /**
   * Zooms are persisted as percentages where 1.0 is 0 percent; adjustScale keeps them between
   * 0.001 and 2.0.
   */
  public static float spatialZoom;
  public static float flatZoom;
  public static final float OFFSET_LIMIT = 2.0f;
  /**
   * Ranges over 0..5 through scaleFromPercent, with 1.0 as the neutral value that maps to 0
   * percent.
   */
  public static float depthScale;
  /**
   * Largest depth scale.
   */
  public static final float DEPTH_SCALE_LIMIT = 5.0f;
  /**
   * LOOKAT by default; loadSettings replaces it from the stored entry only when Diagnostics
   * reports enabled and the stored mode is not NOP, and otherwise resets it to LOOKAT.
   */
  public static CameraMode cameraMode;
  /**
   * Saved copy of the flat and spatial limits.
   */
  private static final int[] savedLimits;
  /**
   * Saved copy of the spatial offset, zoom and depth scale.
   */
  private static final float[] savedSpatialScale;
  /**
   * Saved copy of the flat offset and zoom.
   */
  private static final float[] savedFlatScale;
  /**
   * Offset step.
   */
  private static final int OFFSET_STEP = 1;
  /**
   * Depth scale step.
   */
  private static final int DEPTH_SCALE_STEP = 3;
  public static final boolean RENDER_NOW = false;
  public static boolean renderTextGrid;
  /**
   * Defaults to 500; loadSettings passes the current value as fallback, so an absent entry keeps
   * it.
   */
  public static int gridTextInterval;
  public static float gridPosition;
  public static float gridVerticalPosition;
  public static boolean renderSticks;
  public static boolean autoSave;
  public static boolean useMetric;
  public static boolean zoomEnabled;
  public static boolean warnOnQuit;
  public static boolean locked;
  public static boolean useCache = true;
  // set with useCache from the graphics level (GraphicsSettings2.apply): the low level sets the
  // first two, the medium level all of them
  public static boolean logVerbose = true;
  public static boolean saveOnExit = true;
  public static boolean hideCursor = true;
  // set when the machine has memory for the larger layout (GraphicsSettings2)
  public static boolean useAltLayout;
  /**
   * Settings file name.
   */
  public static final String SETTINGS_FILE_NAME;
  /**
   * Property map.
   */
  private PropertyMap settings = new PropertyMap();
  /**
   * Set, if the last file passed to readFileIfExists existed.
   */
  private boolean fileFound = false;
  private boolean settingsChanged = false;

  /**
   * Filled once by the static initializer; property keys, log texts and the settings file name are
   * all looked up by index, so the index used in storeSettings, loadSettings and
   * writeCameraSettings decides which entry a value lands in.
   */
  private static final String[] stringTable;
  static {
    // Decodes the string table.
    String[] table = new String[206];
    int tableIndex = 0;
    String string;
    int length;
    char keyChar;
    int keyIndex;
    string = "";
    length = string.length();
    keyChar = '\u001e';
    keyIndex = -1;

    // Each pass takes a chunk whose length is the current keyChar, XORs every character with one
    // of seven masks chosen by its position and combined with this block's constant, and interns
    // the result into the next table slot; the character right after the chunk gives the next
    // chunk's length, and the loop ends once keyIndex reaches the end.
    while (true) {
      char[] chars = string.substring(++keyIndex, keyIndex + keyChar).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 27;
            break;
          case 1:
            mask = 20;
            break;
          case 2:
            mask = 62;
            break;
          case 3:
            mask = 80;
            break;
          case 4:
            mask = 14;
            break;
          case 5:
            mask = 100;
            break;
          default:
            mask = 113;
            break;
        }
        chars[i] = (char) (chars[i] ^ (57 ^ mask));
        ++i;
      } while (i < chars.length);

      table[tableIndex++] = new String(chars).intern();
      if ((keyIndex += keyChar) >= length) {
        break;
      }
      keyChar = string.charAt(keyIndex);
    }

    // The second block uses the same scheme with a different constant and appends to the same
    // table after the first block's entries.
    string = "";
    length = string.length();
    keyChar = '\u0016';
    keyIndex = -1;

    while (true) {
      char[] chars = string.substring(++keyIndex, keyIndex + keyChar).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 27;
            break;
          case 1:
            mask = 20;
            break;
          case 2:
            mask = 62;
            break;
          case 3:
            mask = 80;
            break;
          case 4:
            mask = 14;
            break;
          case 5:
            mask = 100;
            break;
          default:
            mask = 113;
            break;
        }
        chars[i] = (char) (chars[i] ^ (39 ^ mask));
        ++i;
      } while (i < chars.length);

      table[tableIndex++] = new String(chars).intern();
      if ((keyIndex += keyChar) >= length) {
        break;
      }
      keyChar = string.charAt(keyIndex);
    }

    stringTable = table;

    // The same table entry resolves the data-directory and settings-directory files in
    // loadSettings and the output file in saveSettingsToFile.
    SETTINGS_FILE_NAME = stringTable[159];
    useAlternateSizes = false;
    accurateReading = false;
    normalizeColoring = false;
    userTilt = false;
    fillBox = true;
    normalizedDepth = EventBus.normalizedDepth;
    renderProfileBand = EventBus.renderProfileBand;
    showEmbeddedTilt = EventBus.showEmbeddedTilt;
    renderFill = EventBus.renderFill;
    renderSimpleGrid = EventBus.renderSimpleGrid;
    showExtremes = EventBus.showExtremes;
    floodMode = EventBus.floodMode;
    showPointShape = EventBus.showPointShape;
    includeDeletedPoints = EventBus.includeDeletedPoints;
    highlightMaskedPoints = EventBus.highlightMaskedPoints;
    renderAnyGrid = EventBus.renderAnyGrid;
    renderPointSpread = EventBus.renderPointSpread;
    colorSecondDataSet = EventBus.colorSecondDataSet;
    renderCoordinateAxis = EventBus.renderCoordinateAxis;
    drawExtendedAxis = EventBus.drawExtendedAxis;
    renderSelectedDataSet = EventBus.renderSelectedDataSet;
    highlightEditedPoints = EventBus.highlightEditedPoints;
    xAxisView = EventBus.xAxisView;
    yAxisView = EventBus.yAxisView;
    renderErrorBars = EventBus.renderErrorBars;
    renderRange = EventBus.renderRange;
    highlightAccumulatedPoints = true;
    fitMultipleItems = true;
    renderingEnabled = true;
    renderQuality = RenderQuality.HIGH;
    showHelpAndLog = true;
    saveHistory = true;
    // Like the EventBus-backed flags above, this one starts from Range2 and is written back to
    // both in loadSettings.
    renderNormalCells = Range2.renderNormalCells;
    renderErrorCells = true;
    avoidCrossing = false;
    multiColoredSurface = true;
    frameCoordinates = true;
    writeAllItems = true;
    chartArray = false;
    movingCurve = false;
    moveScaleTransform = true;
    primarySize = 50;
    secondarySize = 12;
    alternatePrimarySize = 100;
    alternateSecondarySize = 20;
    errorCalculation = false;
    renderDirection = false;
    changeFont = true;
    includeMeasurements = true;
    tDistribution = false;
    tikzWidthRatio = 0.0f;
    surfaceColor = Color.GREEN;
    renderLabels = false;
    flatMin = 0;
    flatMax = 255;
    spatialMin = 0;
    spatialMax = 255;
    spatialOffset = 0.0f;
    flatOffset = 0.0f;
    spatialZoom = 1.0f;
    flatZoom = 1.0f;
    depthScale = 1.0f;
    cameraMode = CameraMode.LOOKAT;
    // The saved copies start as these defaults, so restoreSavedScales before any load returns to
    // 0..255 limits, zero offsets and unit zoom and depth scale.
    savedLimits = new int[]{flatMin, flatMax, spatialMin, spatialMax};
    savedSpatialScale = new float[]{spatialOffset, spatialZoom, depthScale};
    savedFlatScale = new float[]{flatOffset, flatZoom};
    renderTextGrid = false;
    gridTextInterval = 500;
    gridPosition = 1.6f;
    gridVerticalPosition = 25.0f;
    renderSticks = false;
  }

    /**
     * Seeds the instance map from the current static values, so the map already holds them before
     * loadSettings reads any file into it.
     */
    public RenderSettings(EventBus eventBus){
        storeSettings(eventBus);
    }

  /**
   * @return the alternate primary size, if alternate sizes are used, else the primary size.
   */
  public static int getPrimarySize() {
    // With the defaults this returns 50, or 100 once useAlternateSizes is true.
    if (useAlternateSizes) {
      return alternatePrimarySize;
    }
    return primarySize;
  }

  /**
   * @return the alternate secondary size, if alternate sizes are used, else the secondary size.
   */
  public static int getSecondarySize() {
    if (useAlternateSizes) {
      return alternateSecondarySize;
    }
    return secondarySize;
  }

    public static boolean isLowQuality() {
        // NONE is what setQualityEnabled(false) stores, so that call makes this return true.
        return getRenderQuality().matches(RenderQuality.NONE);
    }

  /**
   * Set quality.
   *
   * @param lowQuality true for HIGH, false for NONE.
   */
  @Deprecated
    public static void setQualityEnabled(boolean lowQuality){
        // In the legacy path of loadSettings this call runs last, so its flag alone decides the
        // quality there.
        setRenderQuality( lowQuality ? RenderQuality.HIGH : RenderQuality.NONE);
    }

  /**
   * Set quality.
   *
   * @param lowQuality true for MEDIUM, false for HIGH.
   */
  @Deprecated
    public static void setMediumQuality(boolean lowQuality){
        setRenderQuality( lowQuality ? RenderQuality.MEDIUM : RenderQuality.HIGH);
    }

  /**
   * Current render quality.
   *
   * @return quality
   */
  @NotNull
  public static RenderQuality getRenderQuality() {
      return renderQuality;
  }

    public static boolean setRenderQuality(@NotNull final RenderQuality value){
        // A null value throws NullPointerException with a message from the table and leaves the
        // old quality in place; otherwise the result is true every time.
        renderQuality = Objects.requireNonNull(value, stringTable[14]);
        return true;
    }

    public static boolean isOriginalView() {
        // Depends only on the view kind of the current quality, so changing the quality can change
        // this answer.
        if (getRenderQuality().getViewKind() == PatchSource.ORIG) {
            return true;
        }

        return false;
    }

    public static boolean isZProjection() {
        // Compares the projection kind of the current quality with PatchSource.Z.
        if (getRenderQuality().getProjectionKind() == PatchSource.Z) {
            return true;
        }

        return false;
    }

  /**
   * Copies the current values into the property map.
   *
   * @param eventBus event bus, controlling this.
   */
  public void storeSettings(EventBus eventBus) {
    settings.put(stringTable[63], "");
    // Booleans go in as "true"/"false" text, the form loadSettings turns back with
    // Boolean.parseBoolean.
    settings.put(stringTable[158], String.valueOf(accurateReading));
    settings.put(stringTable[143], String.valueOf(highlightAccumulatedPoints));
    settings.put(stringTable[48], String.valueOf(showHelpAndLog));
    int[] guard = PlaneFitOptions.getFlags();
    settings.put(stringTable[164], String.valueOf(renderingEnabled));
    settings.put(stringTable[2], String.valueOf(normalizedDepth));
    settings.put(stringTable[170], String.valueOf(renderProfileBand));
    settings.put(stringTable[104], String.valueOf(showEmbeddedTilt));
    settings.put(stringTable[181], String.valueOf(renderFill));
    settings.put(stringTable[22], String.valueOf(renderSimpleGrid));
    settings.put(stringTable[144], String.valueOf(showExtremes));
    settings.put(stringTable[196], String.valueOf(floodMode));
    settings.put(stringTable[138], String.valueOf(showPointShape));
    settings.put(stringTable[186], String.valueOf(saveHistory));
    settings.put(stringTable[75], String.valueOf(includeDeletedPoints));
    settings.put(stringTable[120], String.valueOf(highlightMaskedPoints));
    settings.put(stringTable[190], String.valueOf(renderAnyGrid));
    settings.put(stringTable[3], String.valueOf(renderPointSpread));
    settings.put(stringTable[151], String.valueOf(colorSecondDataSet));
    settings.put(stringTable[35], String.valueOf(renderCoordinateAxis));
    settings.put(stringTable[15], String.valueOf(drawExtendedAxis));
    settings.put(stringTable[89], String.valueOf(renderSelectedDataSet));
    settings.put(stringTable[97], String.valueOf(highlightEditedPoints));
    settings.put(stringTable[192], String.valueOf(renderErrorBars));
    settings.put(stringTable[125], String.valueOf(renderRange));
    settings.put(stringTable[94], String.valueOf(xAxisView));
    settings.put(stringTable[1], String.valueOf(yAxisView));
    settings.put(stringTable[24], String.valueOf(renderNormalCells));
    settings.put(stringTable[72], String.valueOf(avoidCrossing));
    settings.put(stringTable[139], String.valueOf(chartArray));
    settings.put(stringTable[4], String.valueOf(movingCurve));
    settings.put(stringTable[141], String.valueOf(moveScaleTransform));
    settings.put(stringTable[204], String.valueOf(fitMultipleItems));
    // The quality is stored by its enum constant name.
    settings.put(stringTable[105], String.valueOf(getRenderQuality().name()));
    settings.put(stringTable[81], String.valueOf(multiColoredSurface));
    settings.put(stringTable[178], String.valueOf(frameCoordinates));
    settings.put(stringTable[154], String.valueOf(writeAllItems));
    settings.put(stringTable[84], String.valueOf(Range2.level));
    settings.put(stringTable[168], String.valueOf(Cells.getLimit(false)));
    settings.put(stringTable[8], String.valueOf(Cells.getLimit(true)));
    settings.put(stringTable[198], String.valueOf(primarySize));
    int[] guard1 = guard;
    settings.put(stringTable[130], String.valueOf(secondarySize));
    settings.put(stringTable[34], String.valueOf(alternatePrimarySize));
    settings.put(stringTable[5], String.valueOf(alternateSecondarySize));
    settings.put(stringTable[68], String.valueOf(flatMin));
    settings.put(stringTable[73], String.valueOf(flatMax));
    // Offsets and zooms are stored as whole steps and percentages rather than floats: flatOffset
    // 0.25 becomes 25, flatZoom 1.5 becomes 50, and a depthScale of 3.0 becomes 50.
    settings.put(stringTable[128], String.valueOf(stepsFromScale(flatOffset)));
    settings.put(stringTable[38], String.valueOf(percentFromZoom(flatZoom)));
    settings.put(stringTable[88], String.valueOf(spatialMin));
    settings.put(stringTable[182], String.valueOf(spatialMax));
    settings.put(stringTable[90], String.valueOf(stepsFromScale(spatialOffset)));
    settings.put(stringTable[119], String.valueOf(percentFromZoom(spatialZoom)));
        settings.put(stringTable[133],
                String.valueOf(percentFromScale(depthScale)));
    settings.put(stringTable[114], errorCalculation);
    settings.put(stringTable[205], renderDirection);
    settings.put(stringTable[203], Defaults.format);
    settings.put(stringTable[127], String.valueOf(includeMeasurements));
    // These four values come from the EventBus preferences, with the same 0.1 and 10.0 defaults
    // that writeCameraSettings and loadSettings use for the camera entries.
    settings.put(stringTable[148], eventBus.getPreferences().getDouble(stringTable[80],
        0.1));
    settings.put(stringTable[37], eventBus.getPreferences().getDouble(stringTable[66],
        0.1));
    settings.put(stringTable[21], eventBus.getPreferences().getDouble(stringTable[184],
        10.0));
    settings.put(stringTable[106], eventBus.getPreferences().getDouble(stringTable[52],
        10.0));
    settings.put(stringTable[176], ViewLimits.pointLimit);
    settings.put(stringTable[12], Float.valueOf(LineStyle.width));
    settings.put(stringTable[95], LineStyle.length);
    settings.put(stringTable[62], LineStyle.gap);
    settings.put(stringTable[183], BufferImg.samples);
    settings.put(stringTable[126], BufferImg.depth);
    settings.put(stringTable[135], BufferImg.factor);
    settings.put(stringTable[156], Item3.antiAliasing);
    settings.put(stringTable[6], String.valueOf(changeFont));
    settings.put(stringTable[102], String.valueOf(tDistribution));
    settings.put(stringTable[79], String.valueOf(tikzWidthRatio));
      // Green yields "0 255 0", three parts separated by single spaces, which is the shape
      // loadSettings accepts when it splits the text back.
      settings.put(stringTable[16],
              String.valueOf(surfaceColor.getRed() + " " + surfaceColor.getGreen() + " " + surfaceColor.getBlue()));
    settings.put(stringTable[162], String.valueOf(renderLabels));
    if (guard1 == null) {

      Checks.setActive(!Checks.isActive());
    }

  }

  /**
   * Reads the settings files and the given stream into the property map and
   * applies the values.
   *
   * @param eventBus event bus, controlling this.
   * @param host input stream to read, if not null.
   */
  public void loadSettings(EventBus eventBus, @Nullable InputStream host) {
    // Exceptions from the handlers after the dialog catch reach the outer catch, which passes them
    // on unchanged through rethrow.
    try {
      String key = null;
      int[] guard = PlaneFitOptions.getFlags();
      int line = 0;
      // loc always names the file most recently resolved, and the error dialog reports that path.
      Path loc = AppContext2.getInstance().getConfigDirectory().
          resolve(stringTable[41]);
      try {
        // Files are read into the same map in a fixed order: config directory, then data
        // directory, then the settings directory or the given stream; a missing file only logs a
        // warning.
        readFileIfExists(loc, stringTable[59], stringTable[185]);
        loc = Path.of(Services.getInstance().getDataDirectory()).
            resolve(stringTable[159]);
        Log.debug(stringTable[92] + loc, new Object[0]);
        readFileIfExists(loc, stringTable[169], stringTable[56]);
        // When a stream is given the settings-directory file is skipped and the stream is read
        // instead.
        if (host == null) {
          loc = AppContext2.getInstance().getSettingsDirectory().
              resolve(stringTable[159]);
          Log.logger.info(stringTable[195] + String.valueOf(loc));
          readFileIfExists(loc, stringTable[98], stringTable[155]);
          if (guard == null) {
            Log.debug(stringTable[107], new Object[0]);
            XmlWriter.read(host, settings, stringTable[53]);
          }
        } else {
          Log.debug(stringTable[107], new Object[0]);
          XmlWriter.read(host, settings, stringTable[53]);
        }
        // Render quality, falling back to the boolean quality entries.
        String quality = CollectionUtil.cast(settings.get(stringTable[175]), String.class);
        readQuality: {
          try {
            if (quality != null) {
              // An entry naming a quality selects it, with MEDIUM passed to toEnum as the
              // fallback; any exception here reaches the dialog handler below.
              setRenderQuality(CollectionUtil.toEnum(RenderQuality.class, quality, RenderQuality.MEDIUM));
              if (guard != null) {
                break readQuality;
              }
            }
          } catch (Exception e) {
            throw wrapException(e);
          }
          Log.info(stringTable[171]);
          // The second call overwrites the first, so the result depends only on the second entry:
          // true gives HIGH and false gives NONE.
          setMediumQuality(Boolean
              .parseBoolean((String) settings.get(stringTable[25])));
          setQualityEnabled(Boolean
              .parseBoolean((String) settings.get(stringTable[149])));
          Object obj;
          if ((obj = settings.get(stringTable[108])) instanceof String) {
            Log.warn(stringTable[179]
                + (String) obj);
          }
        }
        try {
          // Read all flags.
          RenderSettings.accurateReading = Boolean.parseBoolean((String) settings.get(stringTable[140]));
          RenderSettings.highlightAccumulatedPoints = Boolean.parseBoolean((String) settings.get(stringTable[13]));
          RenderSettings.showHelpAndLog = Boolean.parseBoolean((String) settings.get(stringTable[51]));
          RenderSettings.renderingEnabled = Boolean.parseBoolean((String) settings.get(stringTable[202]));
          RenderSettings.saveHistory = Boolean.parseBoolean((String) settings.get(stringTable[74]));
          RenderSettings.accurateReading = Boolean.parseBoolean((String) settings.get(stringTable[140]));
          RenderSettings.normalizedDepth = EventBus.normalizedDepth = Boolean.parseBoolean((String) settings.get(stringTable[67]));
          RenderSettings.renderProfileBand = EventBus.renderProfileBand = Boolean.parseBoolean((String) settings.get(stringTable[115]));
          RenderSettings.showEmbeddedTilt = EventBus.showEmbeddedTilt = Boolean.parseBoolean((String) settings.get(stringTable[134]));
          RenderSettings.renderFill = EventBus.renderFill = Boolean.parseBoolean((String) settings.get(stringTable[60]));
          RenderSettings.renderSimpleGrid = EventBus.renderSimpleGrid = Boolean.parseBoolean((String) settings.get(stringTable[123]));
          RenderSettings.showExtremes = EventBus.showExtremes = Boolean.parseBoolean((String) settings.get(stringTable[20]));
          RenderSettings.floodMode = EventBus.floodMode = Boolean.parseBoolean((String) settings.get(stringTable[131]));
          RenderSettings.showPointShape = EventBus.showPointShape = true;
          RenderSettings.includeDeletedPoints = EventBus.includeDeletedPoints = Boolean.parseBoolean((String) settings.get(stringTable[191]));
          RenderSettings.highlightMaskedPoints = EventBus.highlightMaskedPoints = Boolean.parseBoolean((String) settings.get(stringTable[113]));
          RenderSettings.renderAnyGrid = EventBus.renderAnyGrid = Boolean.parseBoolean((String) settings.get(stringTable[187]));
          RenderSettings.renderPointSpread = EventBus.renderPointSpread = Boolean.parseBoolean((String) settings.get(stringTable[91]));
          RenderSettings.colorSecondDataSet = EventBus.colorSecondDataSet = Boolean.parseBoolean((String) settings.get(stringTable[177]));
          RenderSettings.renderCoordinateAxis = EventBus.renderCoordinateAxis = Boolean.parseBoolean((String) settings.get(stringTable[28]));
          RenderSettings.drawExtendedAxis = EventBus.drawExtendedAxis = Boolean.parseBoolean((String) settings.get(stringTable[44]));
          RenderSettings.renderSelectedDataSet = EventBus.renderSelectedDataSet = Boolean.parseBoolean((String) settings.get(stringTable[188]));
          RenderSettings.highlightEditedPoints = EventBus.highlightEditedPoints = Boolean.parseBoolean((String) settings.get(stringTable[145]));
          RenderSettings.renderErrorBars = EventBus.renderErrorBars = Boolean.parseBoolean((String) settings.get(stringTable[193]));
          RenderSettings.renderRange = EventBus.renderRange = Boolean.parseBoolean((String) settings.get(stringTable[153]));
          RenderSettings.xAxisView = EventBus.xAxisView = Boolean.parseBoolean((String) settings.get(stringTable[103]));
          RenderSettings.yAxisView = EventBus.yAxisView = Boolean.parseBoolean((String) settings.get(stringTable[165]));
          RenderSettings.renderNormalCells = Range2.renderNormalCells = Boolean.parseBoolean((String) settings.get(stringTable[11]));
          RenderSettings.avoidCrossing = Boolean.parseBoolean((String) settings.get(stringTable[111]));
          RenderSettings.chartArray = Boolean.parseBoolean((String) settings.get(stringTable[49]));
          RenderSettings.movingCurve = Boolean.parseBoolean((String) settings.get(stringTable[42]));
          RenderSettings.moveScaleTransform = Boolean.parseBoolean((String) settings.get(stringTable[147]));
          errorCalculation = Boolean.parseBoolean((String) settings.get(stringTable[33]));
          // Unlike the flags above, renderDirection keeps its current value when the key is
          // absent.
          if (settings.containsKey(stringTable[167])) {

            renderDirection = Boolean.parseBoolean((String) settings.get(stringTable[167]));
          }
        } catch (Exception e) {
          throw wrapException(e);
        }
            fitMultipleItems = Boolean.parseBoolean((String) settings
            .get(stringTable[146]));
        // getString supplies the given default text when the key is absent, and that text is then
        // parsed.
        multiColoredSurface = Boolean
            .parseBoolean(settings.getString((Object) stringTable[87],
                stringTable[200]));
        frameCoordinates = Boolean
            .parseBoolean(settings.getString((Object) stringTable[180],
                stringTable[173]));
        writeAllItems = Boolean
            .parseBoolean(settings.getString((Object) stringTable[82],
                stringTable[173]));
        // The current value is the fallback, so with primarySize 50 and no entry the text "50" is
        // parsed back to 50.
        primarySize = Integer.parseInt(settings.getString((Object) stringTable[55],
            String.valueOf(primarySize)));
        secondarySize = Integer.parseInt(settings.getString((Object) stringTable[194],
            String.valueOf(secondarySize)));
        alternatePrimarySize = Integer.parseInt(settings.getString((Object) stringTable[70],
            String.valueOf(alternatePrimarySize)));
        alternateSecondarySize = Integer.parseInt(settings.getString((Object) stringTable[47],
            String.valueOf(alternateSecondarySize)));
            // Integer.parseInt(null) throws NumberFormatException, so a missing entry here stops
            // the remaining assignments and shows the dialog; values assigned before it stay.
            Range2.level = Integer.parseInt((String) settings
            .get(stringTable[29]));
            Cells.setLimit(false, Integer.parseInt((String) settings
            .get(stringTable[43])));
            Cells.setLimit(true, Integer.parseInt((String) settings
            .get(stringTable[174])));
        String data;
        if ((data = settings.getString((Object) stringTable[100],
            (String) null)) != null) {

          // valueOf throws IllegalArgumentException for an unknown name; that happens before the
          // inner try, so the dialog handler below catches it.
          CameraMode mode = CameraMode.valueOf(data);
          try {
            Log.info(stringTable[136], data);
            selectMode: {
              // The stored mode is taken only when Diagnostics is enabled and the mode is not NOP;
              // every other case falls through to LOOKAT.
              if (Diagnostics.isEnabled() && mode != CameraMode.NOP) {

                Log.debug(stringTable[129], new Object[0]);
                cameraMode = mode;
                if (guard != null) {

                  break selectMode;
                }
              }
              Log.debug(stringTable[57], new Object[0]);
              cameraMode = CameraMode.LOOKAT;
            }
          } catch (Exception e1) {
            throw wrapException(e1);
          }
        }
        // The current format is the fallback, so an absent entry keeps it.
        Defaults.format = settings.getString((Object) stringTable[157], Defaults.format);
        RenderSettings.includeMeasurements = Boolean.parseBoolean((String) settings
            .get(stringTable[163]));
        // These limits and the step and percent entries below are parsed without a fallback, so
        // each must be present.
        flatMin = Integer.parseInt((String) settings.get(stringTable[83]));
        flatMax = Integer.parseInt((String) settings.get(stringTable[54]));
            int flatSteps = Integer.parseInt((String) settings
            .get(stringTable[36]));
            int flatPercent = Integer.parseInt((String) settings
            .get(stringTable[199]));
        // Steps 25 give an offset of 0.25, and percent 50 gives a zoom of 1.5.
        flatOffset = scaleFromSteps(flatSteps);
        flatZoom = zoomFromPercent(flatPercent);
        spatialMin = Integer.parseInt((String) settings.get(stringTable[132]));
        spatialMax = Integer.parseInt((String) settings.get(stringTable[85]));
            int spatialSteps = Integer.parseInt((String) settings
            .get(stringTable[160]));
            int spatialPercent = Integer.parseInt((String) settings
            .get(stringTable[65]));
            int depthPercent = Integer.parseInt((String) settings
            .get(stringTable[9]));
        RenderSettings.spatialOffset = scaleFromSteps(spatialSteps);
        RenderSettings.spatialZoom = zoomFromPercent(spatialPercent);
        // A depth percent of 50 gives a scale of 3.0, and -50 gives 0.5.
        RenderSettings.depthScale = scaleFromPercent(depthPercent);
        // The saved copies are refreshed from the loaded values, so restoreSavedScales afterwards
        // returns to these rather than to the defaults.
        savedLimits[0] = flatMin;
        savedLimits[1] = flatMax;
        savedLimits[2] = spatialMin;
        savedLimits[3] = spatialMax;
        savedSpatialScale[0] = spatialOffset;
        savedSpatialScale[1] = spatialZoom;
        savedSpatialScale[2] = depthScale;
        savedFlatScale[0] = flatOffset;
        savedFlatScale[1] = flatZoom;
        // These four keys are the ones writeCameraSettings writes, with matching defaults of 10.0
        // for speeds and 0.1 for steps.
        eventBus.setRotationSpeed(settings.getDouble(stringTable[69],
            10.0d), false);
        eventBus.setTranslationSpeed(settings.getDouble(stringTable[78],
            10.0d), false);
        eventBus.setRotationStep(settings.getDouble(stringTable[40],
            0.1d), false);
        eventBus.setTranslationStep(settings.getDouble(stringTable[10],
            0.1d), false);
        // Each of these reads passes the field's current value as the fallback.
        ViewLimits.pointLimit = settings.getInt(stringTable[118],
            ViewLimits.pointLimit);
        LineStyle.width = settings.getFloat(stringTable[76],
            LineStyle.width);
        LineStyle.length = settings.getInt(stringTable[112],
            LineStyle.length);
            LineStyle.gap = settings.getInt(stringTable[17],
            LineStyle.gap);
            BufferImg.samples = settings.getInt(stringTable[172],
            BufferImg.samples);
            BufferImg.depth = settings.getInt(stringTable[86],
            BufferImg.depth);
            BufferImg.factor = settings.getDouble(stringTable[142],
            BufferImg.factor);
        // Each of the three presets gets its size, count and spacing from its own entry.
        SizeLevelPreset.POWERFUL.setSize(settings.getInt(stringTable[19],
            SizeLevelPreset.POWERFUL.getSize()));
        SizeLevelPreset.POWERFUL.setCount(settings.getInt(stringTable[189],
            SizeLevelPreset.POWERFUL.getCount()));
        SizeLevelPreset.POWERFUL.setSpacing(settings.getInt(stringTable[96],
            SizeLevelPreset.POWERFUL.getSpacing()));
        SizeLevelPreset.MEDIUM.setSize(settings.getInt(stringTable[61],
            SizeLevelPreset.MEDIUM.getSize()));
            SizeLevelPreset.MEDIUM.setCount(settings.getInt(stringTable[150],
            SizeLevelPreset.MEDIUM.getCount()));
            SizeLevelPreset.MEDIUM.setSpacing(settings.getInt(stringTable[101],
            SizeLevelPreset.MEDIUM.getSpacing()));
        SizeLevelPreset.SMALL.setSize(settings.getInt(stringTable[201],
            SizeLevelPreset.SMALL.getSize()));
            SizeLevelPreset.SMALL.setCount(settings.getInt(stringTable[23],
            SizeLevelPreset.SMALL.getCount()));
            SizeLevelPreset.SMALL.setSpacing(settings.getInt(stringTable[26],
            SizeLevelPreset.SMALL.getSpacing()));
        Item3.antiAliasing = settings.getBoolean(stringTable[197],
            Item3.antiAliasing);
        changeFont = settings.getBoolean(stringTable[30], changeFont);
        tDistribution = Boolean.parseBoolean
                ((String) settings.get(stringTable[124]));
        tikzWidthRatio = XmlWriter.parseFloat(
            settings.getString((Object) stringTable[71], "")).
                floatValue();
        String ind = settings.getText(stringTable[39]);
        // Color as three space separated components.
        if (!CollectionUtil.isEmpty(ind)) {

          // "0 255 0" splits into three parts and is applied; any other count, such as four parts
          // from a doubled space, leaves surfaceColor unchanged.
          String[] parts = ind.trim().split(" ");
          if (parts.length == 3) {

            int red = XmlWriter.parseInt(parts[0].trim(), 0).intValue();
            int green = XmlWriter.parseInt(parts[1].trim(), 0).intValue();
            int blue = XmlWriter.parseInt(parts[2].trim(), 0).intValue();
            // Unparseable parts fall back to 0, but a component outside 0..255 makes the Color
            // constructor throw IllegalArgumentException, which goes to the dialog handler.
            surfaceColor = new Color(red, green, blue);
          }
        }
        gridTextInterval = settings.getInt(stringTable[121], gridTextInterval);
        gridPosition = settings.getFloat(stringTable[137], gridPosition);
        gridVerticalPosition = settings.getFloat(stringTable[27], gridVerticalPosition);
        // renderSticks falls back to false, not to its current value.
        renderSticks = settings.getBoolean(stringTable[64], false);
        RenderSettings.renderLabels = Boolean.parseBoolean((String) settings.get(stringTable[99]));
        // The delay falls back to 250 when the entry is absent.
        RenderSettings2.setDelay(settings.getInt(stringTable[110], 250));
      } catch (Exception e) {
        String message = Messages
            .get(stringTable[161], new Object[0])
            + loc + stringTable[122] + line + stringTable[117] + key
            + "";
        String title = Messages.get(stringTable[152], new Object[0]);
        // The dialog is parented to the EventBus frame when an EventBus instance exists, otherwise
        // to no window.
        JOptionPane.showMessageDialog(EventBus.getInstance() != null ? EventBus
            .getInstance().getFrame() : null, message,
            title, JOptionPane.ERROR_MESSAGE);
        Log.warn(stringTable[116] + loc + stringTable[58] + line
            + stringTable[93] + key + "");
        // The stack trace is logged along with the message so the failing step can be found.
        Log.warn(Log.stackTrace(e));
      }
      // After loading, every key and value in the map is written to the debug log.
      Log.debug(stringTable[109], new Object[0]);
      Log.debug(stringTable[18], new Object[0]);
      Object[] keys = settings.keys();
      // Without the flags the first entry is read before the bound check.
      boolean first = guard == null;
      for (int index = 0; first || index < keys.length; index++) {
        first = false;
        Object obj = keys[index];
        Log.debug(String
            .format(stringTable[32], obj,
                settings.get(obj)),
            new Object[0]);
        if (obj.equals(stringTable[46])) {

          try {
            if (settings.get(obj).equals(stringTable[173])) {

              Log.debug(stringTable[77], new Object[0]);
            }
          } catch (Exception e) {
            throw wrapException(e);
          }
        }
      }
      try {
        if (!Checks.isReady()) {

          PlaneFitOptions.setFlags(new int[4]);
        }
      } catch (Exception e) {
        throw wrapException(e);
      }
    } catch (Throwable t) {
      // rethrow lets checked throwables pass through without a throws clause on this method.
      throw rethrow(t);
    }
  }

  /**
   * Reads the given file into the settings map, if it exists.
   *
   * @param path file to read.
   * @param pathInfo Information message, path follows.
   * @param silentMode Information message, if file is not found.
   * @return the result of reading the file, or null if it does not exist.
   */
  private String readFileIfExists(Path path, String pathInfo,
      String silentMode) {
    String data = null;
    // fileFound is reset on every call, so it reflects only the last path passed in.
    fileFound = false;
    File file = path.toFile();
    if (file.exists()) {

      fileFound = true;
      Log.debug(pathInfo + path, new Object[0]);

      // The file's content goes into the shared settings map; the returned value is passed back to
      // the caller unchanged.
      data = XmlWriter.readFile(file, settings);
    } else
      Log.warn(silentMode + path);
    return data;
  }

  /**
   * Writes the camera settings to the given stream.
   *
   * @param eventBus EventBus, controlling camera.
   * @param target Output stream to save.
   */
  public static void writeSettings(EventBus eventBus,
      OutputStream target) {
    int[] guard = PlaneFitOptions.getFlags();
    // Closing the PrintWriter also closes target, so the caller cannot use the stream afterwards.
    try (PrintWriter printWriter = new PrintWriter(target)) {
      writeCameraSettings(eventBus, printWriter);
    }
  }

  /**
   * Writes the camera settings to the settings file.
   *
   * @param eventBus EventBus, controlling camera.
   */
  public static void saveSettingsToFile(EventBus eventBus) {
    int[] guard = PlaneFitOptions.getFlags();
    // This is the same settings-directory file that loadSettings reads when no stream is given.
    Path propOutput = AppContext2.getInstance()
        .getSettingsDirectory().resolve(stringTable[159]);
    // FileWriter truncates the file, so it ends up holding only the five camera lines.
    try (FileWriter fileWriter = new FileWriter(propOutput.toFile());
        PrintWriter printWriter = new PrintWriter(fileWriter)) {
        writeCameraSettings(eventBus, printWriter);
    } catch (final IOException ex) {
        // Write failures are logged, not thrown, so callers get no signal that saving failed.
        final String error = Log.stackTrace(ex);
        Log.warn(RenderSettings.stringTable[45] + error);
    }
  }

  /**
   * Writes the camera values as key/value lines and closes the writer.
   *
   * @param eventBus EventBus, whose preferences hold the values.
   * @param printWriter write to.
   */
  public static void writeCameraSettings(EventBus eventBus,
      PrintWriter printWriter) {
    // Each line is a key, the separator from this entry and a value; the keys are the ones
    // loadSettings reads for rotation and translation speed and step and for changeFont.
    String key = stringTable[50];
    printWriter.println(stringTable[69] + key
        + eventBus.getPreferences().getDouble(
            stringTable[166], 10.0));
    printWriter.println(stringTable[78] + key
        + eventBus.getPreferences().getDouble(
            stringTable[7], 10.0));
    printWriter.println(stringTable[40] + key
        + eventBus.getPreferences().getDouble(
            stringTable[31], 0.1));
    printWriter.println(stringTable[10] + key
        + eventBus.getPreferences().getDouble(
            stringTable[0], 0.1));
    // The changeFont line comes from the preferences, not from the static changeFont field.
    printWriter.println(stringTable[30] + key
        + eventBus.getPreferences().getBoolean(
            stringTable[30], true));
    // Closing here makes the try-with-resources close in the callers a second close, which has no
    // effect on a PrintWriter.
    printWriter.close();
  }

  /**
   * Restores limits, offsets, zooms and depth scale from the saved copies.
   */
  public static void restoreSavedScales() {
    // Undoes adjustScale and adjustDepthScale, returning the fields to the copies taken at the
    // last load, or to the defaults before any load.
    RenderSettings.flatMin = savedLimits[0];
    RenderSettings.flatMax = savedLimits[1];
    RenderSettings.spatialMin = savedLimits[2];
    RenderSettings.spatialMax = savedLimits[3];
    RenderSettings.spatialOffset = savedSpatialScale[0];
    RenderSettings.spatialZoom = savedSpatialScale[1];
    RenderSettings.depthScale = savedSpatialScale[2];
    RenderSettings.flatOffset = savedFlatScale[0];
    RenderSettings.flatZoom = savedFlatScale[1];
  }

  /**
   * Moves the offset by one step and the zoom by the same change.
   *
   * @param direction true, to increase.
   * @param scaleMode true, for the spatial values, false, for the flat values.
   */
  public static void adjustScale(boolean direction, boolean scaleMode) {
    int[] guard = PlaneFitOptions.getFlags();
    int lastStep;
    // The current offset is turned into whole steps of 0.01: flatOffset 0.30 gives lastStep 30, an
    // increase gives 31, and flatOffset becomes 0.31.
    if (scaleMode) {
      lastStep = stepsFromScale(spatialOffset);
      if (guard == null)
        lastStep = stepsFromScale(flatOffset);
    } else
      lastStep = stepsFromScale(flatOffset);
    int step = lastStep;
    if (direction) {
      step++;
      if (guard == null)
        step--;
    } else
      step--;
    // Clamping to -100..100 keeps offsets within -1.0..1.0; at a limit step equals lastStep,
    // change is 0 and the zoom is left alone.
    if (step < -100)
      step = -100;
    if (step > 100)
      step = 100;
    if (scaleMode) {
      spatialOffset = scaleFromSteps(step);
      if (guard == null)
        flatOffset = scaleFromSteps(step);
    } else
      flatOffset = scaleFromSteps(step);
    int change = step - lastStep;
    if (change != 0) {

      // The zoom moves by the same number of percent as the offset moved by steps, clamped to
      // -100..100.
      int percentage = (scaleMode ? percentFromZoom(spatialZoom)
          : percentFromZoom(flatZoom)) + change;
      if (percentage < -100)
        percentage = -100;
      if (percentage > 100)
        percentage = 100;
          // A result of 0 is replaced by change, so this path steps over the neutral zoom:
          // flatZoom 0.99 is -1 percent, plus 1 gives 0, replaced by 1, so the zoom becomes 1.01.
          if (percentage == 0.0f)
        percentage = change;
      // Spatial mode writes spatialZoom here, flat mode writes flatZoom below.
      if (scaleMode) {
        spatialZoom = zoomFromPercent(percentage);
        if (guard != null)
          return;
      }
      flatZoom = zoomFromPercent(percentage);
    }
  }

  /**
   * Adjusts the depth scale.
   *
   * @param direction true, to increase.
   */
  public static void adjustDepthScale(boolean direction) {
    int[] guard = PlaneFitOptions.getFlags();
    // The depth scale moves in steps of 3 percent: 1.0 is 0 percent, an increase gives 3 and a
    // scale of 1.12, a decrease gives -3 and 0.97.
    int percentage = percentFromScale(depthScale);
    if (direction) {
      percentage = percentage + 3;
      if (guard == null)
        percentage = percentage - 3;
    } else
      percentage = percentage - 3;
    // Clamping keeps the scale within 0..5, matching DEPTH_SCALE_LIMIT at the top end.
    if (percentage > 100)
      percentage = 100;
    if (percentage < -100)
      percentage = -100;
    depthScale = scaleFromPercent(percentage);
  }

  /**
   * Converts steps into an offset.
   *
   * @param percent steps between -100 and +100.
   * @return offset value.
   */
  public static float scaleFromSteps(int percent) {

    // Equals percent / 100, so 50 gives 0.5 and the range -100..100 maps to -1.0..1.0.
    return percent * 2.0f / 200.0f;
  }

  /**
   * Converts an offset into steps.
   *
   * @param scaleValue offset.
   * @return steps as integer.
   */
  public static int stepsFromScale(float scaleValue) {

    // Inverse of scaleFromSteps with rounding: 0.504 gives round(50.4) = 50.
    return Math.round(scaleValue * 200.0f / 2.0f);
  }

  /**
   * Converts percent in zoom for current usage.
   *
   * @param percent between -100 and +100.
   * @return zoom value.
   */
  public static float zoomFromPercent(int percent) {

    float i = 1.0f;
    // Linear around 1.0: 50 gives 1.5 and -50 gives 0.5.
    float f = percent / 100.0f;
    float f2 = i * f;
    f2 += 1.0f;
    // Only -100 reaches 0 here; it becomes 0.001 so the zoom is never zero.
    if (f2 == 0.0f)
      f2 = 0.001f;
    return f2;
  }

  /**
   * Converts zoom value in percent, 0 is standard.
   *
   * @param scaleValue zoom value.
   * @return percent as integer.
   */
  public static int percentFromZoom(float scaleValue) {

    float i = 1.0f;
    // (z - 1) * 100 rounded, so 1.234 gives 23, and the 0.001 floor from zoomFromPercent maps back
    // to -100.
    float f = Math.round((scaleValue - i) * 100.0f / i);
    return Math.round(f);
  }

  /**
   * Converts percent in scale for current usage.
   *
   * @param percent between -100 and +100.
   * @return scale value between 0 and 5.
   */
  public static float scaleFromPercent(int percent) {

    // Out-of-range percents are clamped to the ends of 0..5 instead of extrapolated.
    if (percent >= 100)
      return 5.0f;
    if (percent <= -100)
      return 0.0f;
    if (percent == 0)
      return 1.0f;
    // Below 0 the mapping is 1 + p/100, so -50 gives 0.5 and the negative half covers 0..1.
    if (percent < 0) {

      float i = 1.0f;
      float f = percent / 100.0f;
      float f2 = i + f;
      return f2;
    }
    // Above 0 the slope is 4 per 100 percent, so 50 gives 3.0 and the positive half covers 1..5.
    float i = 1.0f;
    float f = percent / 100.0f;
    float f2 = 4.0f * f;
    f2 += i;
    return f2;
  }

  /**
   * Converts scale value in percent (-100 ... +100) 0 is standard.
   *
   * @param scaleValue between 0 and 5.
   * @return percent as integer.
   */
  public static int percentFromScale(float scaleValue) {

    // Inverse of scaleFromPercent with the same two slopes and clamping.
    if (scaleValue >= 5.0f)
      return 100;
    if (scaleValue <= 0.0f)
      return -100;
    // Below 1.0: 0.5 gives round(-50) = -50.
    if (scaleValue < 1.0f)
      return Math.round(100.0f * (scaleValue - 1.0f));
    // From 1.0 upward: 3.0 gives 100 * 2 / 4 = 50, and exactly 1.0 gives 0.
    float f = 100.0f * (scaleValue - 1.0f) / 4.0f;
    return Math.round(f);
  }

    /**
     * Returns the same exception, so throw wrapException(e) rethrows the original object and type.
     */
    private static Exception wrapException(Exception e) {
        return e;
    }

    /**
     * T is inferred as an unchecked type at the call site, so any throwable, checked or not, is
     * thrown as is; the RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
