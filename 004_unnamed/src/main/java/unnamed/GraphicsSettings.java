/*
 * Holds the program's graphics, camera and interface options as static fields, and moves them
 * between those fields, a key/value PropertyBag and settings files. An instance copies the current
 * statics into its map when built. loadSettings then reads two or three files, or a given stream,
 * into that same map and parses the entries back into these statics, into AppContext4's matching
 * fields and into tuning fields of other classes. The slider helpers map integer steps in
 * −100..100 to scale, multiplier and factor values; load, save, stepZoom and stepDistance all use
 * them. A successful load ends by snapshotting bounds and levels so restoreSavedLevels can undo
 * later edits, and the static writers emit a few preference entries to a stream or the config
 * file.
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

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

/**
 * Every option is a static field, so all instances read and write the same values; an instance
 * only owns its map and the file flags.
 */
public class GraphicsSettings {
   /**
    * Chooses which pair, zoomAlt/pitchAlt or zoomNormal/pitchNormal, getActiveZoom and
    * getActivePitch return.
    */
   public static boolean useAltZoom;
   public static boolean logEnabled;
   public static boolean compactView;
   public static boolean fullscreenEnabled;
   public static boolean vsyncEnabled;
   public static boolean smoothingEnabled;
   public static boolean fogEnabled;
   public static boolean shadowsEnabled;
   public static boolean bloomEnabled;
   public static boolean antialiasingEnabled;
   public static boolean motionBlurEnabled;
   public static boolean depthOfFieldEnabled;
   public static boolean hdrEnabled;
   public static boolean cullingEnabled;
   public static boolean soundEnabled;
   public static boolean invertMouse;
   public static boolean autoSaveEnabled;
   public static boolean cameraShakeEnabled;
   public static boolean tooltipsEnabled;
   public static boolean showFps;
   public static boolean showGrid;
   public static boolean showMinimap;
   public static boolean trailsEnabled;
   public static boolean particlesEnabled;
   public static boolean lightingEnabled;
   public static boolean reverseAxis;
   public static boolean showHud;
   public static boolean showNames;
   public static boolean showHealth;
   /**
    * Set only through setQualityLevel, which rejects null, and set to HIGH in the static block, so
    * getQualityLevel never returns null.
    */
   @NotNull
   private static Priority qualityLevel;
   public static boolean animatedTextures;
   public static boolean pauseOnFocusLoss;
   public static boolean filteringEnabled;
   public static boolean autoRotate;
   public static boolean showDebugInfo;
   public static boolean snapToGrid;
   public static boolean showCoords;
   public static boolean showScoreboard;
   public static boolean clampCamera;
   public static boolean confirmExit;
   public static boolean hideCursor;
   /**
    * Defaults are 50/12 for the normal pair and 100/20 for the alt pair. loadSettings keeps the
    * current value when its key is missing.
    */
   public static int zoomNormal;
   public static int pitchNormal;
   public static int zoomAlt;
   public static int pitchAlt;
   public static boolean invertY;
   public static boolean reverseScroll;
   public static boolean smoothCamera;
   public static boolean showCompass;
   public static boolean firstPerson;
   public static float gammaOffset;
   public static Color crosshairColor;
   public static boolean rotateModel;
   /**
    * Default to 0..255 for both A and B; loadSettings copies all four into savedBounds after
    * reading them.
    */
   public static int boundsMinA;
   public static int boundsMaxA;
   public static int boundsMinB;
   public static int boundsMaxB;
   /**
    * Held as scale, multiplier and factor values, but written to the map as integer slider steps
    * through scaleToSlider and multiplierToSlider.
    */
   public static float zoomLevel;
   public static float zoomLevelAlt;
   public static float pitchLevel;
   public static float pitchLevelAlt;
   /**
    * Equals the 2.0 written as a literal in sliderToScale and scaleToSlider; those methods do not
    * read this constant.
    */
   public static final float SCALE_RANGE = 2.0F;
   public static float fovLevel;
   /**
    * Equals the 5.0 cap that sliderToFactor and factorToSlider use as a literal.
    */
   public static final float MAX_FACTOR = 5.0F;
   /**
    * Starts as LOOKAT and is changed only in loadSettings, which falls back to LOOKAT whenever a
    * stored mode is not accepted.
    */
   public static CameraMode cameraMode;
   /**
    * Index order is boundsMinA, boundsMaxA, boundsMinB, boundsMaxB; restoreSavedLevels reads them
    * back in that order.
    */
   private static final int[] savedBounds;
   private static final float[] savedLevels;
   private static final float[] savedAltLevels;
   /**
    * The values match the step sizes stepZoom (1) and stepDistance (3) use, though both methods
    * write the number directly.
    */
   private static final int DEFAULT_ONE = 1;
   private static final int DEFAULT_THREE = 3;
   public static final boolean TRACE_ENABLED = false;
   public static boolean autoSwitch;
   public static int fadeMillis;
   public static float lodBias;
   public static float fadeDistance;
   public static boolean wireframeMode;

   /**
    * getActiveZoom and getActivePitch both read useAltZoom at call time, so flipping it switches
    * both getters at once.
    */
   public static int getActiveZoom() {
      return useAltZoom ? zoomAlt : zoomNormal;
   }

   public static int getActivePitch() {
      return useAltZoom ? pitchAlt : pitchNormal;
   }

   /**
    * Maps a slider step linearly to a scale: step × 2 / 200, so 100 gives 1.0, 50 gives 0.5 and
    * −100 gives −1.0.
    */
   public static float sliderToScale(int slider) {
      return (float)slider * 2.0F / 200.0F;
   }

   /**
    * Inverse of sliderToScale with rounding to the nearest step: 0.5 gives round(0.5 × 200 / 2) =
    * 50.
    */
   public static int scaleToSlider(float scale) {
      return Math.round(scale * 200.0F / 2.0F);
   }

   /**
    * Maps a slider step to a multiplier centred on 1.0: 1 + step / 100, so 50 gives 1.5 and −50
    * gives 0.5.
    */
   public static float sliderToMultiplier(int slider) {
      float multiplier = 1.0F + 1.0F * (float)slider / 100.0F;
      // Step −100 would give exactly 0, so it is replaced by 0.001 to keep the multiplier
      // positive.
      return multiplier == 0.0F ? 0.001F : multiplier;
   }

   /**
    * Inverse of sliderToMultiplier: 1.5 gives 50, and the 0.001 floor gives round(−99.9) = −100,
    * so that value still maps back to step −100.
    */
   public static int multiplierToSlider(float multiplier) {
      return Math.round(100.0F * (multiplier - 1.0F) / 1.0F);
   }

   /**
    * Piecewise: negative steps scale linearly from 0 to 1, positive steps from 1 to 5, with both
    * ends clamped, so a factor slider is steeper above the middle.
    */
   public static float sliderToFactor(int slider) {
      if (slider >= 100) {
         return 5.0F;
      } else if (slider <= -100) {
         return 0.0F;
      } else if (slider == 0) {
         return 1.0F;
      } else {
         // Examples: step −50 gives 1 − 0.5 = 0.5; step 25 gives 1 + 4 × 0.25 = 2.0.
         return slider < 0 ? 1.0F + (float)slider / 100.0F : 1.0F + 4.0F * ((float)slider / 100.0F);
      }
   }

   /**
    * Inverse of sliderToFactor. Factors at or above 5 give 100 and factors at or below 0 give
    * −100. Because of the negated comparisons, NaN passes both tests and reaches Math.round(NaN),
    * which is 0.
    */
   public static int factorToSlider(float factor) {
      if (!(factor >= 5.0F)) {
         if (!(factor <= 0.0F)) {
            // Below 1 it undoes the linear lower branch (0.5 gives −50); from 1 up it divides by 4
            // (2.0 gives round(100 / 4) = 25).
            return factor < 1.0F ? Math.round(100.0F * (factor - 1.0F)) : Math.round(100.0F * (factor - 1.0F) / 4.0F);
         } else {
            return -100;
         }
      } else {
         return 100;
      }
   }

   /**
    * True only when the current level matches Priority.NONE; the meaning of matches is defined by
    * Priority.
    */
   public static boolean hasNoQuality() {
      return getQualityLevel().matches(Priority.NONE);
   }

   /**
    * true selects HIGH and false selects NONE, replacing whatever level was set before.
    */
   @Deprecated
   public static void setHighQualityEnabled(boolean high) {
      setQualityLevel(high ? Priority.HIGH : Priority.NONE);
   }

   /**
    * true selects MEDIUM and false selects HIGH, so a false argument raises the level rather than
    * clearing it.
    */
   @Deprecated
   public static void setMediumQualityEnabled(boolean medium) {
      setQualityLevel(medium ? Priority.MEDIUM : Priority.HIGH);
   }

   @NotNull
   public static Priority getQualityLevel() {
      return qualityLevel;
   }

   /**
    * A null argument makes Objects.requireNonNull throw NullPointerException before the field
    * changes; otherwise it always returns true.
    */
   public static boolean setQualityLevel(@NotNull Priority priority) {
      qualityLevel = Objects.requireNonNull(priority, strings[5]);
      return true;
   }

   /**
    * Both mode checks read the current quality level, so they change whenever setQualityLevel is
    * called.
    */
   public static boolean isOriginalMode() {
      return getQualityLevel().getSource() == PatchSource.ORIG;
   }

   public static boolean isZoneMode() {
      return getQualityLevel().getAltSource() == PatchSource.Z;
   }

   /**
    * The single map that saveSettings fills, that each loaded file and stream is read into, and
    * that every value in loadSettings is parsed from.
    */
   private PropertyBag settingsMap;
   /**
    * Reset at the start of every readSettingsFile call, so after loadSettings it reflects only the
    * last file checked.
    */
   private boolean fileFound;
   private boolean dirty;
   public static final String configFileName;
   private static final String[] strings;

   /**
    * Filling the map right away means it already holds an entry for each option before any file is
    * loaded.
    */
   public GraphicsSettings(AppContext4 app) {
      this.settingsMap = new PropertyBag();
      this.fileFound = false;
      this.dirty = false;
      this.saveSettings(app);
   }

   /**
    * Writes each option under its key, mostly as text from String.valueOf. Levels are stored as
    * slider steps, the quality level by enum name and the crosshair colour as space-separated
    * components. The runtime flags from Constants are read early but only checked at the end.
    */
   public void saveSettings(AppContext4 app) {
      String[] names = strings;
      this.settingsMap.put(names[21], "");
      this.settingsMap.put(names[47], String.valueOf(logEnabled));
      this.settingsMap.put(names[59], String.valueOf(showHud));
      this.settingsMap.put(names[63], String.valueOf(animatedTextures));
      this.settingsMap.put(names[65], String.valueOf(showHealth));
      this.settingsMap.put(names[189], String.valueOf(smoothingEnabled));
      this.settingsMap.put(names[155], String.valueOf(fogEnabled));
      this.settingsMap.put(names[36], String.valueOf(shadowsEnabled));
      this.settingsMap.put(names[156], String.valueOf(bloomEnabled));
      this.settingsMap.put(names[141], String.valueOf(antialiasingEnabled));
      this.settingsMap.put(names[81], String.valueOf(motionBlurEnabled));
      this.settingsMap.put(names[162], String.valueOf(depthOfFieldEnabled));
      this.settingsMap.put(names[13], String.valueOf(hdrEnabled));
      this.settingsMap.put(names[49], String.valueOf(pauseOnFocusLoss));
      this.settingsMap.put(names[164], String.valueOf(cullingEnabled));
      this.settingsMap.put(names[175], String.valueOf(soundEnabled));
      this.settingsMap.put(names[96], String.valueOf(invertMouse));
      this.settingsMap.put(names[64], String.valueOf(autoSaveEnabled));
      this.settingsMap.put(names[82], String.valueOf(cameraShakeEnabled));
      this.settingsMap.put(names[140], String.valueOf(tooltipsEnabled));
      this.settingsMap.put(names[58], String.valueOf(showFps));
      this.settingsMap.put(names[124], String.valueOf(showGrid));
      this.settingsMap.put(names[150], String.valueOf(showMinimap));
      this.settingsMap.put(names[109], String.valueOf(lightingEnabled));
      this.settingsMap.put(names[121], String.valueOf(reverseAxis));
      this.settingsMap.put(names[17], String.valueOf(trailsEnabled));
      this.settingsMap.put(names[89], String.valueOf(particlesEnabled));
      int[] flags = Constants.getFlags();
      this.settingsMap.put(names[126], String.valueOf(filteringEnabled));
      this.settingsMap.put(names[79], String.valueOf(showDebugInfo));
      this.settingsMap.put(names[32], String.valueOf(clampCamera));
      this.settingsMap.put(names[15], String.valueOf(confirmExit));
      this.settingsMap.put(names[44], String.valueOf(hideCursor));
      this.settingsMap.put(names[83], String.valueOf(showNames));
      // Stored by enum name; loadSettings reads a name back with parseEnum and falls back to
      // MEDIUM for an unknown one.
      this.settingsMap.put(names[30], String.valueOf(getQualityLevel().name()));
      this.settingsMap.put(names[100], String.valueOf(snapToGrid));
      this.settingsMap.put(names[131], String.valueOf(showCoords));
      this.settingsMap.put(names[87], String.valueOf(showScoreboard));
      this.settingsMap.put(names[43], String.valueOf(Limits.count));
      this.settingsMap.put(names[197], String.valueOf(PageSizes.get(false)));
      this.settingsMap.put(names[77], String.valueOf(PageSizes.get(true)));
      this.settingsMap.put(names[144], String.valueOf(zoomNormal));
      this.settingsMap.put(names[76], String.valueOf(pitchNormal));
      this.settingsMap.put(names[62], String.valueOf(zoomAlt));
      this.settingsMap.put(names[22], String.valueOf(pitchAlt));
      this.settingsMap.put(names[61], String.valueOf(boundsMinA));
      this.settingsMap.put(names[66], String.valueOf(boundsMaxA));
      // Example: zoomLevelAlt 0.5 is stored as 50 and pitchLevelAlt 1.2 as 20.
      this.settingsMap.put(names[26], String.valueOf(scaleToSlider(zoomLevelAlt)));
      this.settingsMap.put(names[178], String.valueOf(multiplierToSlider(pitchLevelAlt)));
      this.settingsMap.put(names[20], String.valueOf(boundsMinB));
      this.settingsMap.put(names[50], String.valueOf(boundsMaxB));
      this.settingsMap.put(names[132], String.valueOf(scaleToSlider(zoomLevel)));
      this.settingsMap.put(names[72], String.valueOf(multiplierToSlider(pitchLevel)));
      this.settingsMap.put(names[71], String.valueOf(multiplierToSlider(fovLevel)));
      // These entries are stored as the objects themselves rather than as String text, unlike most
      // entries above.
      this.settingsMap.put(names[93], invertY);
      this.settingsMap.put(names[94], reverseScroll);
      this.settingsMap.put(names[118], TextSetting.value);
      this.settingsMap.put(names[19], String.valueOf(showCompass));
      // Values come from the app's preferences, with defaults of 0.1 for the two lower entries and
      // 10.0 for the two upper ones.
      this.settingsMap.put(names[151], app.getPrefs().getDouble(names[176], 0.1D));
      this.settingsMap.put(names[167], app.getPrefs().getDouble(names[37], 0.1D));
      this.settingsMap.put(names[190], app.getPrefs().getDouble(names[188], 10.0D));
      this.settingsMap.put(names[142], app.getPrefs().getDouble(names[6], 10.0D));
      this.settingsMap.put(names[194], Mesh.level);
      this.settingsMap.put(names[195], ClashFileSet.threshold);
      this.settingsMap.put(names[161], ClashFileSet.minCount);
      this.settingsMap.put(names[133], ClashFileSet.maxCount);
      this.settingsMap.put(names[53], SceneBuilder2.maxLevels);
      this.settingsMap.put(names[184], SceneBuilder2.maxNodes);
      this.settingsMap.put(names[116], SceneBuilder2.spacing);
      this.settingsMap.put(names[80], CacheEntry.enabled);
      this.settingsMap.put(names[18], String.valueOf(smoothCamera));
      this.settingsMap.put(names[182], String.valueOf(firstPerson));
      this.settingsMap.put(names[177], String.valueOf(gammaOffset));
      // Format is "red green blue" with single spaces, which loadSettings splits on " " and
      // accepts only with exactly three parts, e.g. "0 255 0".
      this.settingsMap.put(names[51], String.valueOf(crosshairColor.getRed() + " " + crosshairColor.getGreen() + " " + crosshairColor.getBlue()));
      this.settingsMap.put(names[159], String.valueOf(rotateModel));
      if (flags != null) {
         Guard2.check(new Guard2[2]);
      }

   }

   // the settings read from the stream (as loadSettings)
   public void read(AppContext4 app, InputStream stream) {
      // A null stream makes loadSettings read the config-directory file instead of a stream.
      loadSettings(app, stream);
   }

   /**
    * Reads files and the optional stream into the map, then parses entries back into the statics
    * in a fixed order. Any exception inside the try, such as parseInt on a missing key or an
    * unknown camera mode, stops the parsing at that point. Fields set before it keep their new
    * values and later ones keep their old ones; the error is shown in a dialog and logged.
    */
   public void loadSettings(AppContext4 app, @Nullable InputStream property) {
      String section = null;
      int[] flags = Constants.getFlags();
      int position = 0;
      Path baseDir = AppSettings.getInstance().getDataDir();
      // The data-directory file is read first. The workspace and config files are loaded into the
      // same map afterwards, so the map ends with whatever value was loaded last for a key.
      Path path = baseDir.resolve(strings[154]);

      try {
         this.readSettingsFile(path, strings[56], strings[101]);
         // The workspace and config-directory files share the file name stored in strings[139],
         // which is also configFileName.
         path = AppState.getInstance().getWorkspace().getDirectory().resolve(strings[139]);
         Log.debug(strings[73] + path, new Object[0]);
         this.readSettingsFile(path, strings[0], strings[84]);
         // With no stream the config-directory file is the third source; with a stream, the stream
         // replaces that file.
         if (property == null) {
            path = AppSettings.getInstance().getConfigDir().resolve(strings[139]);
            Logger logger = Log.logger;
            logger.info(strings[201] + path);
            this.readSettingsFile(path, strings[97], strings[157]);
            if (flags != null) {
               Log.debug(strings[138], new Object[0]);
               NumberParser.loadStream(property, this.settingsMap, strings[169]);
            }
         } else {
            Log.debug(strings[138], new Object[0]);
            NumberParser.loadStream(property, this.settingsMap, strings[169]);
         }

         // A stored quality name wins; the legacy boolean keys below are consulted only when no
         // name was found, or when the runtime flags are set.
         String qualityName = CollectionUtils.cast(this.settingsMap.get(strings[168]), String.class, false);
         if (qualityName != null) {
            setQualityLevel(CollectionUtils.parseEnum(Priority.class, qualityName, Priority.MEDIUM));
         }

         // Legacy quality keys are read when no quality name is stored, or when the runtime flags are set.
         if (qualityName == null || flags != null) {
            Log.warn(strings[203]);
            // The second call overwrites the first, so the level left after this pair depends only
            // on the high flag: NONE when it is false, HIGH when it is true.
            setMediumQualityEnabled(Boolean.parseBoolean((String)this.settingsMap.get(strings[192])));
            setHighQualityEnabled(Boolean.parseBoolean((String)this.settingsMap.get(strings[130])));
            Object legacyValue;
            if ((legacyValue = this.settingsMap.get(strings[45])) instanceof String) {
               String legacyLevel = (String)legacyValue;
               Log.error(strings[67] + legacyLevel);
            }
         }

         // Boolean.parseBoolean returns false for null or any text other than "true" (ignoring
         // case), so a missing boolean key turns its option off rather than failing.
         logEnabled = Boolean.parseBoolean((String)this.settingsMap.get(strings[108]));
         showHud = Boolean.parseBoolean((String)this.settingsMap.get(strings[147]));
         animatedTextures = Boolean.parseBoolean((String)this.settingsMap.get(strings[204]));
         showHealth = Boolean.parseBoolean((String)this.settingsMap.get(strings[74]));
         pauseOnFocusLoss = Boolean.parseBoolean((String)this.settingsMap.get(strings[158]));
         logEnabled = Boolean.parseBoolean((String)this.settingsMap.get(strings[47]));
         // Each chained assignment stores the parsed value both here and in AppContext4's field of
         // the same name, keeping the two in step.
         smoothingEnabled = AppContext4.smoothingEnabled = Boolean.parseBoolean((String)this.settingsMap.get(strings[38]));
         fogEnabled = AppContext4.fogEnabled = Boolean.parseBoolean((String)this.settingsMap.get(strings[114]));
         shadowsEnabled = AppContext4.shadowsEnabled = Boolean.parseBoolean((String)this.settingsMap.get(strings[148]));
         bloomEnabled = AppContext4.bloomEnabled = Boolean.parseBoolean((String)this.settingsMap.get(strings[143]));
         antialiasingEnabled = AppContext4.antialiasingEnabled = Boolean.parseBoolean((String)this.settingsMap.get(strings[99]));
         motionBlurEnabled = AppContext4.motionBlurEnabled = Boolean.parseBoolean((String)this.settingsMap.get(strings[200]));
         depthOfFieldEnabled = AppContext4.depthOfFieldEnabled = Boolean.parseBoolean((String)this.settingsMap.get(strings[170]));
         // HDR is forced on in both places no matter what the map holds.
         AppContext4.hdrEnabled = true;
         hdrEnabled = true;
         cullingEnabled = AppContext4.cullingEnabled = Boolean.parseBoolean((String)this.settingsMap.get(strings[78]));
         soundEnabled = AppContext4.soundEnabled = Boolean.parseBoolean((String)this.settingsMap.get(strings[122]));
         invertMouse = AppContext4.invertMouse = Boolean.parseBoolean((String)this.settingsMap.get(strings[60]));
         autoSaveEnabled = AppContext4.autoSaveEnabled = Boolean.parseBoolean((String)this.settingsMap.get(strings[123]));
         cameraShakeEnabled = AppContext4.cameraShakeEnabled = Boolean.parseBoolean((String)this.settingsMap.get(strings[70]));
         tooltipsEnabled = AppContext4.tooltipsEnabled = Boolean.parseBoolean((String)this.settingsMap.get(strings[129]));
         showFps = AppContext4.showFps = Boolean.parseBoolean((String)this.settingsMap.get(strings[191]));
         showGrid = AppContext4.showGrid = Boolean.parseBoolean((String)this.settingsMap.get(strings[104]));
         showMinimap = AppContext4.showMinimap = Boolean.parseBoolean((String)this.settingsMap.get(strings[39]));
         lightingEnabled = AppContext4.lightingEnabled = Boolean.parseBoolean((String)this.settingsMap.get(strings[165]));
         reverseAxis = AppContext4.reverseAxis = Boolean.parseBoolean((String)this.settingsMap.get(strings[1]));
         trailsEnabled = AppContext4.trailsEnabled = Boolean.parseBoolean((String)this.settingsMap.get(strings[16]));
         particlesEnabled = AppContext4.particlesEnabled = Boolean.parseBoolean((String)this.settingsMap.get(strings[111]));
         // Also written into Limits.enabled, which the static block used as this field's starting
         // value.
         filteringEnabled = Limits.enabled = Boolean.parseBoolean((String)this.settingsMap.get(strings[112]));
         showDebugInfo = Boolean.parseBoolean((String)this.settingsMap.get(strings[134]));
         clampCamera = Boolean.parseBoolean((String)this.settingsMap.get(strings[25]));
         confirmExit = Boolean.parseBoolean((String)this.settingsMap.get(strings[42]));
         hideCursor = Boolean.parseBoolean((String)this.settingsMap.get(strings[7]));
         invertY = Boolean.parseBoolean((String)this.settingsMap.get(strings[198]));
         // reverseScroll is changed only when the map has the key checked here; otherwise it keeps
         // its current value.
         if (this.settingsMap.containsKey(strings[119])) {
            reverseScroll = Boolean.parseBoolean((String)this.settingsMap.get(strings[94]));
         }

         showNames = Boolean.parseBoolean((String)this.settingsMap.get(strings[196]));
         // These three use getString with a default text, so a missing key yields the default's
         // boolean value instead of false.
         snapToGrid = Boolean.parseBoolean(this.settingsMap.getString((Object)strings[52], strings[171]));
         showCoords = Boolean.parseBoolean(this.settingsMap.getString((Object)strings[110], strings[27]));
         showScoreboard = Boolean.parseBoolean(this.settingsMap.getString((Object)strings[55], strings[27]));
         // The current value serves as the default text, so a missing key leaves the field
         // unchanged; a present but non-numeric value throws NumberFormatException.
         zoomNormal = Integer.parseInt(this.settingsMap.getString((Object)strings[90], String.valueOf(zoomNormal)));
         pitchNormal = Integer.parseInt(this.settingsMap.getString((Object)strings[187], String.valueOf(pitchNormal)));
         zoomAlt = Integer.parseInt(this.settingsMap.getString((Object)strings[86], String.valueOf(zoomAlt)));
         pitchAlt = Integer.parseInt(this.settingsMap.getString((Object)strings[88], String.valueOf(pitchAlt)));
         // Read with plain get, so a missing key passes null to parseInt, which throws
         // NumberFormatException and ends loading at this line.
         Limits.count = Integer.parseInt((String)this.settingsMap.get(strings[174]));
         PageSizes.set(false, Integer.parseInt((String)this.settingsMap.get(strings[103])));
         PageSizes.set(true, Integer.parseInt((String)this.settingsMap.get(strings[4])));
         // A missing mode name leaves cameraMode as it is; a present one is either accepted or
         // replaced by LOOKAT.
         String cameraModeName = this.settingsMap.getString((Object)strings[29], (String)null);
         if (cameraModeName != null) {
            // CameraMode.valueOf throws IllegalArgumentException for a name that is not a
            // constant, which aborts the rest of the load.
            CameraMode loaded = CameraMode.valueOf(cameraModeName);
            Log.warn(strings[180], cameraModeName);
            boolean accepted = false;
            if (DebugFlags.isEnabled() && loaded != CameraMode.NOP) {
               Log.debug(strings[10], new Object[0]);
               cameraMode = loaded;
               // The loaded mode is kept only when debug flags are on, the mode is not NOP and the
               // runtime flags are null; otherwise LOOKAT overwrites it below.
               accepted = flags == null;
            }

            if (!accepted) {
               Log.debug(strings[185], new Object[0]);
               cameraMode = CameraMode.LOOKAT;
            }
         }

         TextSetting.value = this.settingsMap.getString((Object)strings[91], TextSetting.value);
         showCompass = Boolean.parseBoolean((String)this.settingsMap.get(strings[136]));
         boundsMinA = Integer.parseInt((String)this.settingsMap.get(strings[12]));
         boundsMaxA = Integer.parseInt((String)this.settingsMap.get(strings[28]));
         int newSliderStepA = Integer.parseInt((String)this.settingsMap.get(strings[117]));
         int newPrimaryStepA = Integer.parseInt((String)this.settingsMap.get(strings[23]));
         // Stored steps are turned back into levels, e.g. step 50 gives zoomLevelAlt 0.5 and step
         // 20 gives pitchLevelAlt 1.2.
         zoomLevelAlt = sliderToScale(newSliderStepA);
         pitchLevelAlt = sliderToMultiplier(newPrimaryStepA);
         boundsMinB = Integer.parseInt((String)this.settingsMap.get(strings[95]));
         boundsMaxB = Integer.parseInt((String)this.settingsMap.get(strings[2]));
         int newSliderStepB = Integer.parseInt((String)this.settingsMap.get(strings[8]));
         int newPrimaryStepB = Integer.parseInt((String)this.settingsMap.get(strings[40]));
         int newFovStep = Integer.parseInt((String)this.settingsMap.get(strings[181]));
         zoomLevel = sliderToScale(newSliderStepB);
         pitchLevel = sliderToMultiplier(newPrimaryStepB);
         // The field-of-view step goes through the piecewise factor mapping, e.g. step 25 gives
         // 2.0.
         fovLevel = sliderToFactor(newFovStep);
         // This snapshot is taken only after every earlier parse has succeeded, so a failed load
         // leaves the previous snapshot in place.
         savedBounds[0] = boundsMinA;
         savedBounds[1] = boundsMaxA;
         savedBounds[2] = boundsMinB;
         savedBounds[3] = boundsMaxB;
         savedLevels[0] = zoomLevel;
         savedLevels[1] = pitchLevel;
         savedLevels[2] = fovLevel;
         savedAltLevels[0] = zoomLevelAlt;
         savedAltLevels[1] = pitchLevelAlt;
         // Passes defaults of 10.0 for the maxima and 0.1 for the minima; the false argument is
         // forwarded to the app's setters.
         app.setMaxPrimary(this.settingsMap.getDouble(strings[75], 10.0D), false);
         app.setMaxSecondary(this.settingsMap.getDouble(strings[166], 10.0D), false);
         app.setMinPrimary(this.settingsMap.getDouble(strings[31], 0.1D), false);
         app.setMinSecondary(this.settingsMap.getDouble(strings[46], 0.1D), false);
         // Tuning values of other classes fall back to their current values when keys are missing,
         // so partial files leave them unchanged.
         Mesh.level = this.settingsMap.getInt(strings[163], Mesh.level);
         ClashFileSet.threshold = this.settingsMap.getFloat(strings[172], ClashFileSet.threshold);
         ClashFileSet.minCount = this.settingsMap.getInt(strings[14], ClashFileSet.minCount);
         ClashFileSet.maxCount = this.settingsMap.getInt(strings[68], ClashFileSet.maxCount);
         SceneBuilder2.maxLevels = this.settingsMap.getInt(strings[92], SceneBuilder2.maxLevels);
         SceneBuilder2.maxNodes = this.settingsMap.getInt(strings[9], SceneBuilder2.maxNodes);
         SceneBuilder2.spacing = this.settingsMap.getDouble(strings[152], SceneBuilder2.spacing);
         // Each preset's strength, duration and radius defaults to its own current value.
         SecondaryPreset.POWERFUL.setStrength(this.settingsMap.getInt(strings[113], SecondaryPreset.POWERFUL.getStrength()));
         SecondaryPreset.POWERFUL.setDuration(this.settingsMap.getInt(strings[35], SecondaryPreset.POWERFUL.getDuration()));
         SecondaryPreset.POWERFUL.setRadius(this.settingsMap.getInt(strings[34], SecondaryPreset.POWERFUL.getRadius()));
         SecondaryPreset.MEDIUM.setStrength(this.settingsMap.getInt(strings[125], SecondaryPreset.MEDIUM.getStrength()));
         SecondaryPreset.MEDIUM.setDuration(this.settingsMap.getInt(strings[135], SecondaryPreset.MEDIUM.getDuration()));
         SecondaryPreset.MEDIUM.setRadius(this.settingsMap.getInt(strings[33], SecondaryPreset.MEDIUM.getRadius()));
         SecondaryPreset.SMALL.setStrength(this.settingsMap.getInt(strings[115], SecondaryPreset.SMALL.getStrength()));
         SecondaryPreset.SMALL.setDuration(this.settingsMap.getInt(strings[102], SecondaryPreset.SMALL.getDuration()));
         SecondaryPreset.SMALL.setRadius(this.settingsMap.getInt(strings[3], SecondaryPreset.SMALL.getRadius()));
         CacheEntry.enabled = this.settingsMap.getBoolean(strings[146], CacheEntry.enabled);
         smoothCamera = this.settingsMap.getBoolean(strings[24], smoothCamera);
         firstPerson = Boolean.parseBoolean((String)this.settingsMap.get(strings[173]));
         // The empty-text default is handed to NumberParser.parseNumber, whose result is converted
         // with floatValue.
         gammaOffset = NumberParser.parseNumber(this.settingsMap.getString((Object)strings[48], "")).floatValue();
         // The colour changes only when the entry is non-empty and splits into exactly three
         // parts; anything else keeps the current colour.
         String crosshairRGBData = this.settingsMap.getStringOrEmpty(strings[137]);
         if (!CollectionUtils.isEmpty(crosshairRGBData)) {
            String[] components = crosshairRGBData.trim().split(" ");
            if (components.length == 3) {
               int red = NumberParser.parseInt(components[0].trim(), Integer.valueOf(0)).intValue();
               int green = NumberParser.parseInt(components[1].trim(), Integer.valueOf(0)).intValue();
               int blue = NumberParser.parseInt(components[2].trim(), Integer.valueOf(0)).intValue();
               // Component text that NumberParser cannot read counts as 0, but a value outside
               // 0..255 makes the Color constructor throw IllegalArgumentException, which lands in
               // the catch below.
               crosshairColor = new Color(red, green, blue);
            }
         }

         fadeMillis = this.settingsMap.getInt(strings[199], fadeMillis);
         lodBias = this.settingsMap.getFloat(strings[11], lodBias);
         fadeDistance = this.settingsMap.getFloat(strings[54], fadeDistance);
         // Unlike its neighbours, wireframeMode defaults to false rather than keeping its current
         // value.
         wireframeMode = this.settingsMap.getBoolean(strings[69], false);
         rotateModel = Boolean.parseBoolean((String)this.settingsMap.get(strings[179]));
      } catch (Exception e) {
         String errorMessage = Messages.format(strings[105], new Object[0]) + path + strings[186] + position + strings[57] + section + "";
         String dialogTitle = Messages.format(strings[183], new Object[0]);
         // With no main window the dialog has a null owner, which JOptionPane allows.
         JFrame owner = AppContext4.getMainWindow() != null ? AppContext4.getMainWindow().getFrame() : null;
         JOptionPane.showMessageDialog(owner, errorMessage, dialogTitle, JOptionPane.ERROR_MESSAGE);
         Log.error(strings[160] + path + strings[106] + position + strings[202] + section + "");
         Log.error(Log.stackTrace(e));
      }

      Log.debug(strings[128], new Object[0]);
      Log.debug(strings[120], new Object[0]);
      // After loading, succeeded or not, every map entry is logged as a key/value pair.
      Object[] propKeys = this.settingsMap.keys();
      int keyCount = propKeys.length;
      int index = 0;
      // With the runtime flags set, the first entry is logged before the bounds check.
      boolean checkBounds = flags == null;

      // With null flags this is an ordinary loop over the keys, so an empty map logs nothing.
      while (!checkBounds || index < keyCount) {
         Object key = propKeys[index];
         Log.debug(String.format(strings[145], key, this.settingsMap.get(key)), new Object[0]);
         if (key.equals(strings[127]) && this.settingsMap.get(key).equals(strings[27])) {
            Log.debug(strings[193], new Object[0]);
         }

         ++index;
         checkBounds = true;
      }

      if (Guard2.current() != null) {
         Constants.setFlags(new int[5]);
      }

   }

   /**
    * A missing file is logged as an error and skipped rather than thrown, so loading goes on with
    * the next source. The loader's return value is passed back, and loadSettings does not use it.
    */
   private String readSettingsFile(Path path, String foundMessage, String missingMessage) {
      String result = null;
      // Cleared first so the flag describes only the path passed to this call.
      this.fileFound = false;
      File file = path.toFile();
      if (file.exists()) {
         this.fileFound = true;
         Log.debug(foundMessage + path, new Object[0]);
         result = NumberParser.loadFile(file, this.settingsMap);
      } else {
         Log.error(missingMessage + path);
      }

      return result;
   }

   /**
    * Writes the preference entries to the given stream through a PrintWriter and closes it
    * afterwards. A throwable from the body is rethrown; an error while closing is attached to it
    * as suppressed. PrintWriter records write errors instead of throwing, and nothing here calls
    * checkError.
    */
   public static void exportSettings(AppContext4 app, OutputStream exportPath) {
      int[] flags = Constants.getFlags();
      PrintWriter writer = new PrintWriter(exportPath);
      Throwable primary = null;

      try {
         writeSettingsEntries(app, writer);
      } catch (Throwable thrown) {
         primary = thrown;
         throw thrown;
      } finally {
         // writeSettingsEntries has already closed the writer, and closing a PrintWriter that is
         // already closed has no effect.
         if (writer != null) {
            if (flags == null) {
               if (primary != null) {
                  try {
                     writer.close();
                  } catch (Throwable closeError) {
                     primary.addSuppressed(closeError);
                  }
               } else {
                  writer.close();
               }
            } else {
               writer.close();
            }
         }

      }

   }

   /**
    * Overwrites the config-directory file that loadSettings reads when it is given no stream. Only
    * the entries from writeSettingsEntries are written, not the static fields.
    */
   public static void saveSettingsToFile(AppContext4 app) {
      int[] flags = Constants.getFlags();
      // strings[139] is the same file name that loadSettings resolves in the config directory.
      Path configPath = AppSettings.getInstance().getConfigDir().resolve(strings[139]);

      try {
         // FileWriter uses the platform default charset and throws IOException, for example when
         // the directory does not exist; that lands in the outer catch.
         FileWriter fileWriter = new FileWriter(configPath.toFile());
         Throwable writerError = null;

         try {
            PrintWriter printWriter = new PrintWriter(fileWriter);
            Throwable printError = null;

            try {
               writeSettingsEntries(app, printWriter);
            } catch (Throwable thrown) {
               printError = thrown;
               throw thrown;
            } finally {
               if (printWriter != null) {
                  if (flags == null) {
                     if (printError != null) {
                        try {
                           printWriter.close();
                        } catch (Throwable closeError) {
                           printError.addSuppressed(closeError);
                        }
                     } else {
                        printWriter.close();
                     }
                  } else {
                     printWriter.close();
                  }
               }

            }
         } catch (Throwable thrown) {
            writerError = thrown;
            throw thrown;
         } finally {
            if (fileWriter != null) {
               if (flags == null) {
                  if (writerError != null) {
                     try {
                        fileWriter.close();
                     } catch (Throwable closeError) {
                        writerError.addSuppressed(closeError);
                     }
                  } else {
                     fileWriter.close();
                  }
               } else {
                  fileWriter.close();
               }
            }

         }
      } catch (IOException e) {
         // An IOException is logged with its stack trace and the method returns normally, so
         // callers cannot tell that saving failed.
         String errTrace = Log.stackTrace(e);
         Log.error(strings[85] + errTrace);
      }

   }

   /**
    * Writes one "key, separator, value" line for each of five preferences. Four double limits use
    * defaults of 10.0 and 0.1, and one boolean defaults to true. Closes the writer at the end, so
    * callers cannot write to it afterwards.
    */
   public static void writeSettingsEntries(AppContext4 app, PrintWriter writer) {
      String[] keys = strings;
      String separator = keys[98];
      double mx = app.getPrefs().getDouble(keys[153], 10.0D);
      writer.println(keys[190] + separator + mx);
      mx = app.getPrefs().getDouble(keys[41], 10.0D);
      writer.println(keys[142] + separator + mx);
      mx = app.getPrefs().getDouble(keys[149], 0.1D);
      writer.println(keys[167] + separator + mx);
      mx = app.getPrefs().getDouble(keys[107], 0.1D);
      writer.println(keys[151] + separator + mx);
      // This entry reads and writes the same key, whereas each limit above is read under one key
      // and written under another.
      boolean newVal = app.getPrefs().getBoolean(keys[18], true);
      writer.println(keys[18] + separator + newVal);
      writer.close();
   }

   /**
    * Copies the snapshot from the last successful loadSettings back into the bound and level
    * fields. Before any load, the snapshot holds the static-block defaults.
    */
   public static void restoreSavedLevels() {
      boundsMinA = savedBounds[0];
      boundsMaxA = savedBounds[1];
      boundsMinB = savedBounds[2];
      boundsMaxB = savedBounds[3];
      zoomLevel = savedLevels[0];
      pitchLevel = savedLevels[1];
      fovLevel = savedLevels[2];
      zoomLevelAlt = savedAltLevels[0];
      pitchLevelAlt = savedAltLevels[1];
   }

   /**
    * Moves one zoom level by one slider step and moves the matching pitch level by the same
    * amount. With useAlt true it changes zoomLevel and pitchLevel; with false, zoomLevelAlt and
    * pitchLevelAlt.
    */
   public static void stepZoom(boolean increase, boolean useAlt) {
      int[] flags = Constants.getFlags();
      // The current level is turned back into a slider step, so a level between steps snaps to the
      // nearest step first.
      int previousStep = useAlt ? scaleToSlider(zoomLevel) : scaleToSlider(zoomLevelAlt);
      if (useAlt && flags != null) {
         previousStep = scaleToSlider(zoomLevelAlt);
      }

      int newSliderStep = previousStep;
      if (increase) {
         ++newSliderStep;
         if (flags != null) {
            --newSliderStep;
         }
      } else {
         --newSliderStep;
      }

      // Clamped to −100..100, so stepping at an end leaves the step, and therefore diff,
      // unchanged.
      if (newSliderStep < -100) {
         newSliderStep = -100;
      }

      if (newSliderStep > 100) {
         newSliderStep = 100;
      }

      // The level is rewritten from the clamped step even when it did not change.
      if (useAlt) {
         zoomLevel = sliderToScale(newSliderStep);
         if (flags != null) {
            zoomLevelAlt = sliderToScale(newSliderStep);
         }
      } else {
         zoomLevelAlt = sliderToScale(newSliderStep);
      }

      // Pitch changes only when zoom actually moved. Example: zoomLevel 1.0 is step 100, an
      // increase is clamped back to 100, diff is 0 and pitch stays.
      int diff = newSliderStep - previousStep;
      if (diff != 0) {
         int newPitchStep = useAlt ? multiplierToSlider(pitchLevel) + diff : multiplierToSlider(pitchLevelAlt) + diff;
         if (newPitchStep < -100) {
            newPitchStep = -100;
         }

         if (newPitchStep > 100) {
            newPitchStep = 100;
         }

         // A pitch step of 0 is replaced by diff, so stepping never leaves the multiplier at
         // exactly 1.0. Example: pitchLevel 0.99 is step −1, diff +1 gives 0, so step 1 gives
         // 1.01.
         if ((float)newPitchStep == 0.0F) {
            newPitchStep = diff;
         }

         // With null flags the non-alt branch returns here; otherwise it goes on and also sets
         // pitchLevelAlt.
         if (useAlt) {
            pitchLevel = sliderToMultiplier(newPitchStep);
            if (flags == null) {
               return;
            }
         }

         pitchLevelAlt = sliderToMultiplier(newPitchStep);
      }

   }

   /**
    * Moves fovLevel by three slider steps on the piecewise factor scale, clamped to −100..100.
    * Example: 1.0 is step 0, an increase gives step 3 and 1 + 4 × 0.03 = 1.12, and a decrease
    * gives step −3 and 0.97.
    */
   public static void stepDistance(boolean increase) {
      int[] flags = Constants.getFlags();
      int newDistanceStep = factorToSlider(fovLevel);
      if (increase) {
         newDistanceStep += 3;
         if (flags != null) {
            newDistanceStep -= 3;
         }
      } else {
         newDistanceStep -= 3;
      }

      if (newDistanceStep > 100) {
         newDistanceStep = 100;
      }

      if (newDistanceStep < -100) {
         newDistanceStep = -100;
      }

      fovLevel = sliderToFactor(newDistanceStep);
   }

   /**
    * Returns the given exception unchanged.
    */
   private static Exception passThroughException(Exception exception) {
      return exception;
   }

   static {
      // Builds the 205-entry string table that every key and message in this class is read from by
      // index.
      String[] decoded = new String[205];
      int count = 0;
      String blob = "";
      int blobLength = "".length();
      char chunkLength = '/';
      int position = -1;
      int key = 66;
      boolean lastBlob = false;

      // Each blob holds length-prefixed chunks; every char is XOR-masked with the blob key and a 7-entry table.
      while (true) {
         ++position;
         char[] chars = blob.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 127;
               break;
            case 1:
               mask = 110;
               break;
            case 2:
               mask = 53;
               break;
            case 3:
               mask = 106;
               break;
            case 4:
               mask = 79;
               break;
            case 5:
               mask = 105;
               break;
            default:
               mask = 6;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);

         // Each decoded chunk fills the next table slot, in order.
         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         // The character after each chunk gives the next chunk's length. When a blob runs out, the
         // loop switches once to a second blob with its own key and length, then stops after that
         // one.
         if (position < blobLength) {
            chunkLength = blob.charAt(position);
         } else if (lastBlob) {
            break;
         } else {
            blob = "";
            blobLength = "".length();
            chunkLength = '%';
            position = -1;
            key = 42;
            lastBlob = true;
         }
      }

      strings = decoded;
      // The same file name is used for the workspace and config-directory settings files.
      configFileName = strings[139];
      useAltZoom = false;
      logEnabled = false;
      compactView = false;
      fullscreenEnabled = false;
      vsyncEnabled = true;
      // These options start from AppContext4's current values; loadSettings later writes parsed
      // values back to both sides.
      smoothingEnabled = AppContext4.smoothingEnabled;
      fogEnabled = AppContext4.fogEnabled;
      shadowsEnabled = AppContext4.shadowsEnabled;
      bloomEnabled = AppContext4.bloomEnabled;
      antialiasingEnabled = AppContext4.antialiasingEnabled;
      motionBlurEnabled = AppContext4.motionBlurEnabled;
      depthOfFieldEnabled = AppContext4.depthOfFieldEnabled;
      hdrEnabled = AppContext4.hdrEnabled;
      cullingEnabled = AppContext4.cullingEnabled;
      soundEnabled = AppContext4.soundEnabled;
      invertMouse = AppContext4.invertMouse;
      autoSaveEnabled = AppContext4.autoSaveEnabled;
      cameraShakeEnabled = AppContext4.cameraShakeEnabled;
      tooltipsEnabled = AppContext4.tooltipsEnabled;
      showFps = AppContext4.showFps;
      showGrid = AppContext4.showGrid;
      showMinimap = AppContext4.showMinimap;
      trailsEnabled = AppContext4.trailsEnabled;
      particlesEnabled = AppContext4.particlesEnabled;
      lightingEnabled = AppContext4.lightingEnabled;
      reverseAxis = AppContext4.reverseAxis;
      showHud = true;
      showNames = true;
      showHealth = true;
      // The quality level starts at HIGH, so getQualityLevel has a value before any load.
      qualityLevel = Priority.HIGH;
      animatedTextures = true;
      pauseOnFocusLoss = true;
      filteringEnabled = Limits.enabled;
      autoRotate = true;
      showDebugInfo = false;
      snapToGrid = true;
      showCoords = true;
      showScoreboard = true;
      clampCamera = false;
      confirmExit = false;
      hideCursor = true;
      zoomNormal = 50;
      pitchNormal = 12;
      zoomAlt = 100;
      pitchAlt = 20;
      invertY = false;
      reverseScroll = false;
      smoothCamera = true;
      showCompass = true;
      firstPerson = false;
      gammaOffset = 0.0F;
      crosshairColor = Color.GREEN;
      rotateModel = false;
      boundsMinA = 0;
      boundsMaxA = 255;
      boundsMinB = 0;
      boundsMaxB = 255;
      // Neutral levels: scale 0 and multipliers and factor 1.0, which are slider step 0 for each
      // mapping.
      zoomLevel = 0.0F;
      zoomLevelAlt = 0.0F;
      pitchLevel = 1.0F;
      pitchLevelAlt = 1.0F;
      fovLevel = 1.0F;
      cameraMode = CameraMode.LOOKAT;
      // The snapshots start from the defaults above, so restoreSavedLevels has values to restore
      // before any load.
      savedBounds = new int[]{boundsMinA, boundsMaxA, boundsMinB, boundsMaxB};
      savedLevels = new float[]{zoomLevel, pitchLevel, fovLevel};
      savedAltLevels = new float[]{zoomLevelAlt, pitchLevelAlt};
      autoSwitch = false;
      // Defaults that loadSettings keeps when the fade and LOD keys are missing.
      fadeMillis = 500;
      lodBias = 1.6F;
      fadeDistance = 25.0F;
      wireframeMode = false;
   }

   /**
    * None of the methods above read or write these fields; the getters and stubs below are the
    * only code shown that touches them.
    */
   public static boolean ALT_PANORAMA_EFFECTS;
   public static boolean PANORAMA_EFFECTS;
   public static boolean ANIMATE;
   public static boolean BACKGROUND_LOADING;
   public static boolean HIGH_QUALITY;
   public static Object boundsMin;
   public static Object boundsMax;
   public static Object boundsMin3D;
   public static Object boundsMax3D;
   public static int detailLevel;
   public static int fov;
   public static Object detailLevel3D;
   public static float multiplier;
   public static float multiplier3D;
   public static Object maxQuality;
   public static Object maxDetail;
   public Object lodDistance;
   public static boolean debugMode;
   public static Messages DEFAULT;
   public static Object fallbackQuality;
   public static Object fallbackLevel;
   public Object viewDistance;
   public Object detailDistance;
   public Object quality;
   public Object detail;
   /**
    * Returned unchanged by getSavedSettings and getChanged; no code in this class assigns them.
    */
   public static GraphicsSettings savedSettings;
   public static boolean changed;
   public void apply(boolean flag) {}
   public void applyToOptions(boolean flag) {}
   public void copyFrom(GraphicsSettings graphicsSettings) {}
   public static boolean getChanged() { return changed; }
   /**
    * Returns null whatever state the class is in, so callers must handle null.
    */
   public static GraphicsSettings getCurrent() { return null; }
   public Object getDetail() { return detail; }
   public Object getQuality() { return quality; }
   public static GraphicsSettings getSavedSettings() { return savedSettings; }
   /**
    * resolveLevel and resolveQuality return null, and the void methods here have empty bodies.
    */
   public Object resolveLevel() { return null; }
   public Object resolveQuality() { return null; }
   public void writeSettings(PrintWriter printWriter) {}
   public void writeTo(PrintWriter printWriter) {}
}
