/*
 * Keeps the game's settings as public static fields, moves them in and out of a shared property
 * map, and converts between stored percentages and the float scales the renderer uses. The static
 * initializer first fills the private string table, which supplies the keys, file names and log
 * texts, then assigns defaults and snapshots the overlay and scale values into arrays. A new
 * instance copies the current fields into its map. loadSettings reads several settings files into
 * that same map and writes the parsed values back to the fields and to other classes' statics. The
 * zoom and exposure adjusters step these values by percent and clamp them to -100..100.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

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
 * Holds our global variables we need to access
 */
public class GameSettings
{

    /**
     * Global flag which selects the alternate mouse sensitivity values
     */
    public static boolean useAltValues = false;

    /**
     * Picks the set that useAltValues selects: the alternate value when it is true, otherwise the
     * default one. The static initializer sets these to 50 and 100.
     */
    public static int getMouseSensitivity()
    {
        if (useAltValues)
        {
            return mouseSensitivityAlt;
        }
        else
        {
            return mouseSensitivity;
        }
    }

    /**
     * Vertical counterpart of getMouseSensitivity, chosen by the same flag; the defaults are 12
     * for the default set and 20 for the alternate set.
     */
    public static int getMouseSensitivityVertical()
    {
        if (useAltValues)
        {
            return mouseSensitivityAltVertical;
        }
        else
        {
            return mouseSensitivityVertical;
        }
    }

    /**
     * Converts a percentage value to a scale factor
     *
     * @param percent The percentage value
     * @return The corresponding scale factor
     */
    public static float percentToScale(int percent)
    {
        // percent * 2 / 200 is simply percent / 100, so 50 gives 0.5 and -100 gives -1.0.
        // scaleToPercent reverses it.
        return percent * 2.0F / 200F;
    }

    public static int scaleToPercent(float scale)
    {
        // Inverse of percentToScale, rounded to the nearest int: 0.5 gives 50, and 0.004 rounds
        // down to 0.
        return Math.round(scale * 200F / 2.0F);
    }

    public static float percentToZoom(int percent)
    {
        // Maps -100..100 onto 0..2 around 1.0: 50 gives 1.5, 0 gives 1.0 and -50 gives 0.5.
        float zoom = 1.0F * (percent / 100F) + 1.0F;

        // Only a percent of -100 produces exactly zero. It is replaced by 0.001 so the factor is
        // never zero, and zoomToPercent(0.001) still rounds back to -100.
        return zoom == 0f ? 0.001f : zoom;
    }

    public static int zoomToPercent(float zoom)
    {
        // Inverse of percentToZoom: 1.5 gives 50 and 1.0 gives 0.
        return Math.round(100F * (zoom - 1.0F) / 1.0F);
    }

    public static float percentToDistance(int percent)
    {
        // Piecewise mapping with 1.0 at zero: negative percents scale linearly from 0 to 1,
        // positive ones from 1 to 5, so the upper half is four times as steep. Inputs beyond -100
        // or 100 take the end values.
        float distance;

        // Handle edge cases
        if (percent >= 100)
        {
            distance = 5.0f;
        }
        else if (percent <= -100)
        {
            distance = 0.0f;
        }
        else if (percent == 0)
        {
            distance = 1.0f;
        }
        else if (percent < 0)
        {
            // With percent = -50 this gives 1 - 0.5 = 0.5.
            distance = 1.0f + (percent / 100.0f);
        }
        else
        {
            // With percent = 25 this gives 1 + 4 * 0.25 = 2.0, and with 3 it gives 1.12.
            distance = 1.0f + (4.0f * ((float) percent / 100.0f));
        }

        return distance;
    }


    public static int distanceToPercent(float distance)
    {
        // Inverse of percentToDistance, undoing each half with its own slope. Distances at or past
        // 5 or 0 pin to 100 or -100.
        if (distance >= 5.0f)
        {
            return 100;
        }

        if (distance <= 0.0f)
        {
            return -100;
        }

        // distance 1.0 = percent 0
        if (distance < 1.0f)
        {
            // Lower half: 0.5 gives round(-50) = -50.
            return Math.round(100.0f * (distance - 1.0f));
        }
        else
        {
            // Upper half: 2.0 gives round(100 / 4) = 25, and 1.12 gives 3.
            return Math.round(100.0f * (distance - 1.0f) / 4.0f);
        }
    }

    /**
     * Returns whether the render quality is {@link QualityLevel#NONE}.
     */
    public static boolean disableRenderQuality()
    {
        return getRenderQuality().matches(QualityLevel.NONE);
    }

    /**
     * Legacy compatibility method which sets the quality to
     * {@link QualityLevel#HIGH} or {@link QualityLevel#NONE}.
     *
     * @param enabled To select whether quality is enabled or not.
     */
    @Deprecated
    public static void setLegacyHighQuality(boolean enabled)
    {
        setRenderQuality(enabled ? QualityLevel.HIGH : QualityLevel.NONE);
    }

    /**
     * Legacy compatibility method which sets the quality to
     * {@link QualityLevel#MEDIUM} or {@link QualityLevel#HIGH}.
     *
     * @param enabled To select whether medium quality is used or not.
     */
    @Deprecated
    public static void setLegacyMediumQuality(boolean enabled)
    {
        setRenderQuality(enabled ? QualityLevel.MEDIUM : QualityLevel.HIGH);
    }

    /**
     * Returns the current quality level as a {@link QualityLevel} enum.
     *
     * @return The current quality level enum object.
     */
    @ParamMemberTarget
    public static QualityLevel getRenderQuality()
    {
        return renderQuality;
    }

    /**
     * Sets the global render quality, which will affect our render process.
     *
     * @param quality The new quality level.
     * @return always true
     */
    public static boolean setRenderQuality(@ParamMemberTarget QualityLevel quality)
    {
        // requireNonNull throws NullPointerException, using the table text as its message, when
        // quality is null. This keeps renderQuality non-null once set. The method returns true on
        // every path that doesn't throw.
        GameSettings.renderQuality = Objects.requireNonNull(quality, strings[11]);
        return true;
    }

    /**
     * Checks if the current quality level matches the original mode.
     *
     * @return true if the quality state is the original mode, false otherwise.
     */
    public static boolean isOriginalMode()
    {
        // Bridges the two enums by constant name. Enum.valueOf throws IllegalArgumentException
        // when RenderQuality has no constant with the current level's name.
        return RenderQuality.valueOf(getRenderQuality().name()).getViewKind() == PatchSource.ORIG;
    }

    /**
     * Checks if the current quality level matches the Z mode.
     *
     * @return true if the quality state is Z mode, false otherwise.
     */
    public static boolean usesZMode()
    {
        // Same name lookup as isOriginalMode, but compares the projection kind with Z rather than
        // the view kind.
        return RenderQuality.valueOf(getRenderQuality().name()).getProjectionKind() == PatchSource.Z;
    }

    /**
     * Class fields
     */
    private PropertyMap settings = new PropertyMap();
    /**
     * Reset and set by readSettingsFile for each file it tries. After loadSettings it therefore
     * reflects only the last file attempted.
     */
    private boolean fileFound = false;
    private boolean saveRequested = false;
    /**
     * Assigned in the static initializer from the string table. It is the same entry that
     * loadSettings resolves against the config, project and user directories.
     */
    public static final String configFileName;

    public static final float MIN_SCALE = 2F;
    public static final float MAX_SCALE = 5F;
    /**
     * Set to HIGH by the static initializer and afterwards changed only through setRenderQuality,
     * which rejects null.
     */
    @ParamMemberTarget
    private static QualityLevel renderQuality;

    // Graphics settings
    public static boolean debugOverlay;
    public static boolean autoRefresh = true;
    public static boolean hoverOverlay = true;
    public static boolean crosshairColorEnabled;
    public static boolean flatPanoramic;
    public static boolean spherePanoramic = true;
    public static boolean sphericalRendering = true;
    public static boolean vsync;
    public static boolean smoothLighting;
    public static boolean enabled;
    /**
     * The flags from here through muteAudio mirror statics of the same name on AppContext3. The
     * static initializer copies them from there, and loadSettings assigns both sides in one
     * chained statement.
     */
    public static boolean motionBlur;
    public static boolean antialiasing;
    public static boolean bloom;
    public static boolean reflections;
    public static boolean ambientOcclusion;
    public static boolean depthOfField;
    public static boolean lensFlare;
    public static boolean invertMouse;
    public static boolean cameraShake;
    public static boolean autoSave;
    public static boolean particles;
    public static boolean dynamicLights;
    public static boolean waterDetail;
    public static boolean grassDetail;
    public static boolean treeDetail;
    public static boolean shadowDetail;
    public static boolean textureFiltering;
    public static boolean fullscreen;
    public static boolean hideHud;
    public static boolean subtitles;
    public static boolean muteAudio;
    public static boolean showFps;
    public static boolean showCoordinates;
    public static boolean borderless;

    // Camera limit settings
    public static boolean frameLimiter;
    public static boolean smoothCamera;
    /**
     * Mirrors LimitValues.flag: copied from it at class initialization and assigned together with
     * it on load.
     */
    public static boolean cloudsEnabled;

    // Window settings
    public static boolean windowed;
    public static boolean hideNames;
    public static boolean cinematicMode;
    public static boolean autoRotate;
    public static boolean autoZoom;
    public static boolean toggleSprint; // Toggle mode for sprint
    public static boolean toggleCrouch; // Toggle mode for crouch
    public static boolean showTooltips; // Show UI tooltips

    // Mouse sensitivity
    public static int mouseSensitivity;
    public static int mouseSensitivityVertical;
    public static int mouseSensitivityAlt;
    public static int mouseSensitivityAltVertical;

    // UI options
    public static boolean sliderAnimation;
    public static boolean debugInfo;

    // Display settings
    public static boolean showMinimap;
    public static boolean showChat;
    public static boolean showCompass;
    /**
     * Stored as its float text and read back through IntParser.toFloat.
     */
    public static float brightness;
    /**
     * Saved as space-separated red, green and blue components, e.g. "0 255 0" for the default
     * green. loadSettings rebuilds it only when exactly three tokens are present.
     */
    public static Color crosshairColor;
    public static boolean streamerMode;

    // Color overlay settings (overlay tint)
    public static int overlayRed;
    public static int overlayGreen;
    public static int overlayBlue;
    public static int overlayAlpha;

    // Zoom and distance settings

    // Default mode scale
    public static float zoomLevel;

    // Alternate mode scale
    public static float zoomLevelAlt;
    /**
     * Distance scales hold percentToZoom values, so 1.0 is the neutral 0 percent. Percents in
     * -100..100 give 0.001 to 2.0.
     */
    public static float distanceScale;
    public static float distanceScaleAlt;
    /**
     * Holds a percentToDistance value: 1.0 is neutral and percents in -100..100 give 0 to 5.
     * adjustDistance steps it.
     */
    public static float exposure;

    // Camera operation mode
    public static CameraOp cameraMode;

    // Temporary arrays for save/restore state
    private static final int[] overlayColors;
    /**
     * These snapshot arrays are read by restoreScaleValues. overlayColors holds red, green, blue
     * and alpha; this array holds zoom, distance and exposure; altScaleValues holds the alternate
     * zoom and distance. They are filled with the defaults at class initialization and refreshed
     * by loadSettings.
     */
    private static final float[] scaleValues;
    private static final float[] altScaleValues;

    public static final boolean DEBUG_ENABLED = false;

    public static boolean configDirty = false;
    /**
     * Default used until loadSettings finds the key; a missing key keeps the current value.
     */
    public static int tooltipDelay = 500;

    /**
     * Camera settings
     */
    public static float cameraFollowSpeed = 1.6f;
    /**
     * These defaults act as getFloat fallbacks in loadSettings, so they survive a load that lacks
     * their keys.
     */
    public static float cameraFov = 25.0f;

    /**
     * Invert mouse Y-axis
     */
    public static boolean invertY = false;

    static
    {
        // 206 slots cover index 205, the highest one this class reads.
        String[] table = new String[206];
        int count = 0;
        String src = "";
        int srcLength = "".length();
        char step = '\u0014';
        int pos = -1;
        int key = 100;
        int mode = -1;

        // Decrypts the string table: the first block uses key 100, the second key 18
        while (true)
        {
            pos++;
            String chunk = src.substring(pos, pos + step);
            char[] chars = chunk.toCharArray();
            int j = 0;
            do
            {
                // Each character is XORed with the pass key combined with one of seven values
                // chosen by its position modulo 7.
                chars[j] = (char) (chars[j] ^ (key ^ (
                        j % 7 != 0 ? j % 7 != 1 ? j % 7 != 2 ? j % 7 != 3 ? j % 7 != 4 ? j % 7 != 5 ? 81 : 126 : 64 : 17 : 73 : 36 : 24)));
                j++;
            } while (j < chars.length);

            // Interning lets equal table entries share one String instance.
            String str = new String(chars).intern();
            table[count] = str;
            count++;

            //advance
            pos += step;
            if (pos < srcLength)
            {
                // The character following each chunk gives the length of the next chunk.
                step = src.charAt(pos);
                continue;
            }
            // mode is -1 during the first pass. When the first source runs out, the loop resets
            // for a second source with its own key and step, and it stops when that second source
            // also runs out.
            if (mode == 0)
            {
                break;
            }
            src = "";
            srcLength = "".length();
            step = '\u0012';
            pos = -1;
            key = 18;
            mode = 0;
        }

        // This must come before configFileName and every other read of the table below. strings is
        // declared later in the class but is assigned here, before any method can run.
        strings = table;
        configFileName = GameSettings.strings[198];

        // Initialize settings
        useAltValues = false;

        // Graphics settings
        debugOverlay = false;
        vsync = false;
        smoothLighting = false;
        enabled = true;

        // Reading AppContext3's statics triggers that class's initialization if it hasn't
        // happened, so these defaults are whatever AppContext3 holds at that moment.
        motionBlur = AppContext3.motionBlur;
        antialiasing = AppContext3.antialiasing;
        bloom = AppContext3.bloom;
        reflections = AppContext3.reflections;
        ambientOcclusion = AppContext3.ambientOcclusion;
        depthOfField = AppContext3.depthOfField;
        lensFlare = AppContext3.lensFlare;
        invertMouse = AppContext3.invertMouse;
        cameraShake = AppContext3.cameraShake;
        autoSave = AppContext3.autoSave;
        particles = AppContext3.particles;
        dynamicLights = AppContext3.dynamicLights;
        waterDetail = AppContext3.waterDetail;
        grassDetail = AppContext3.grassDetail;
        treeDetail = AppContext3.treeDetail;
        shadowDetail = AppContext3.shadowDetail;
        textureFiltering = AppContext3.textureFiltering;
        fullscreen = AppContext3.fullscreen;
        hideHud = AppContext3.hideHud;
        subtitles = AppContext3.subtitles;
        muteAudio = AppContext3.muteAudio;

        showFps = true;
        showCoordinates = true;
        borderless = true;
        renderQuality = QualityLevel.HIGH;
        frameLimiter = true;
        smoothCamera = true;
        cloudsEnabled = LimitValues.flag;
        windowed = true;
        hideNames = false;
        cinematicMode = true;
        autoRotate = true;
        autoZoom = true;
        toggleSprint = false;
        toggleCrouch = false;
        showTooltips = true;

        // Mouse settings
        mouseSensitivity = 50;
        mouseSensitivityVertical = 12;
        mouseSensitivityAlt = 100;
        mouseSensitivityAltVertical = 20;

        // UI options
        sliderAnimation = false;
        debugInfo = false;
        showMinimap = true;
        showChat = true;
        showCompass = false;
        brightness = 0.0f;
        crosshairColor = Color.GREEN;
        streamerMode = false;

        // Color overlay defaults
        overlayRed = 0;
        overlayGreen = 255;
        overlayBlue = 0;
        overlayAlpha = 255;

        // Zoom and distance scale defaults
        zoomLevel = 0.0F;
        zoomLevelAlt = 0.0F;
        distanceScale = 1.0F;
        distanceScaleAlt = 1.0F;
        exposure = 1.0F;

        cameraMode = CameraOp.LOOKAT;

        // Initialize temporary state arrays
        overlayColors = new int[]{overlayRed, overlayGreen, overlayBlue, overlayAlpha};
        scaleValues = new float[]{zoomLevel, distanceScale, exposure};
        altScaleValues = new float[]{zoomLevelAlt, distanceScaleAlt};
    }

    /**
     * Decrypted string table
     */
    private static final String[] strings;
    private static final int LEVEL_LOW = 1;
    private static final int LEVEL_HIGH = 3;

    /**
     * Stores the current settings
     */
    public GameSettings(AppContext3 main)
    {
        // Only copies the current static state into this instance's map; nothing is read from disk
        // until loadSettings is called.
        storeSettings(main);
    }

    /**
     * Stores the current game settings in the property map
     */
    public void storeSettings(AppContext3 main)
    {
        // The first key is stored with an empty value.
        settings.put(strings[104], "");
        settings.put(strings[23], String.valueOf(debugOverlay));
        settings.put(strings[204], String.valueOf(showFps));
        settings.put(strings[48], String.valueOf(frameLimiter));
        settings.put(strings[52], String.valueOf(borderless));
        settings.put(strings[144], String.valueOf(motionBlur));
        settings.put(strings[197], String.valueOf(antialiasing));
        settings.put(strings[153], String.valueOf(bloom));
        settings.put(strings[115], String.valueOf(reflections));
        settings.put(strings[132], String.valueOf(ambientOcclusion));
        settings.put(strings[188], String.valueOf(depthOfField));
        settings.put(strings[30], String.valueOf(lensFlare));
        settings.put(strings[55], String.valueOf(invertMouse));
        settings.put(strings[60], String.valueOf(smoothCamera));
        settings.put(strings[156], String.valueOf(cameraShake));
        settings.put(strings[152], String.valueOf(autoSave));
        settings.put(strings[65], String.valueOf(particles));
        settings.put(strings[8], String.valueOf(dynamicLights));
        settings.put(strings[177], String.valueOf(waterDetail));
        settings.put(strings[81], String.valueOf(grassDetail));
        settings.put(strings[89], String.valueOf(treeDetail));
        settings.put(strings[186], String.valueOf(shadowDetail));
        settings.put(strings[121], String.valueOf(textureFiltering));
        settings.put(strings[39], String.valueOf(subtitles));
        settings.put(strings[149], String.valueOf(muteAudio));
        settings.put(strings[174], String.valueOf(fullscreen));
        settings.put(strings[150], String.valueOf(hideHud));
        settings.put(strings[119], String.valueOf(cloudsEnabled));
        settings.put(strings[190], String.valueOf(hideNames));
        settings.put(strings[38], String.valueOf(toggleSprint));
        settings.put(strings[178], String.valueOf(toggleCrouch));
        settings.put(strings[15], String.valueOf(showTooltips));
        settings.put(strings[173], String.valueOf(showCoordinates));
        // The quality is stored by enum constant name. loadSettings parses a name back with MEDIUM
        // as its fallback.
        settings.put(strings[33], String.valueOf(getRenderQuality().name()));
        settings.put(strings[111], String.valueOf(cinematicMode));
        Log2[] temp = Constants.getLogs();
        settings.put(strings[161], String.valueOf(autoRotate));
        settings.put(strings[19], String.valueOf(autoZoom));
        settings.put(strings[36], String.valueOf(LimitValues.limit));
        // PageSizes is read once per mode, false then true; loadSettings writes them back with
        // PageSizes.set using the same two booleans.
        settings.put(strings[183], String.valueOf(PageSizes.get(false)));
        settings.put(strings[31], String.valueOf(PageSizes.get(true)));
        // Save mouse sensitivity settings
        settings.put(strings[25], String.valueOf(mouseSensitivity));
        settings.put(strings[7], String.valueOf(mouseSensitivityVertical));
        settings.put(strings[97], String.valueOf(mouseSensitivityAlt));
        settings.put(strings[43], String.valueOf(mouseSensitivityAltVertical));
        // Save color overlay settings
        settings.put(strings[42], String.valueOf(overlayRed));
        settings.put(strings[148], String.valueOf(overlayGreen));
        // Save alternate zoom/distance scale values
        settings.put(strings[92], String.valueOf(scaleToPercent(zoomLevelAlt)));
        settings.put(strings[140], String.valueOf(zoomToPercent(distanceScaleAlt)));
        settings.put(strings[193], String.valueOf(overlayBlue));
        settings.put(strings[67], String.valueOf(overlayAlpha));
        // Save default zoom/distance scale values
        settings.put(strings[70], String.valueOf(scaleToPercent(zoomLevel)));
        settings.put(strings[106], String.valueOf(zoomToPercent(distanceScale)));
        // Save exposure setting
        settings.put(strings[3], String.valueOf(zoomToPercent(exposure)));
        // These entries put the raw objects rather than String.valueOf text.
        settings.put(strings[108], sliderAnimation);
        settings.put(strings[101], debugInfo);
        settings.put(strings[129], TextStore.text);
        settings.put(strings[200], String.valueOf(showChat));
        // Save zoom limit settings from the preferences
        settings.put(strings[185], main.getPrefs().getDouble(strings[126], 0.1));
        settings.put(strings[76], main.getPrefs().getDouble(strings[26], 0.1));
        settings.put(strings[68], main.getPrefs().getDouble(strings[73], 10.0));
        settings.put(strings[127], main.getPrefs().getDouble(strings[18], 10.0));
        // Save shape limiter settings
        settings.put(strings[90], Mesh.level);
        settings.put(strings[53], EventDispatcher.speedFactor);
        settings.put(strings[199], EventDispatcher.queueLimit);
        settings.put(strings[133], EventDispatcher.retryCount);
        // Save grid settings
        settings.put(strings[146], SceneBuilder2.maxLevels);
        settings.put(strings[64], SceneBuilder2.maxNodes);
        settings.put(strings[137], SceneBuilder2.spacing);
        settings.put(strings[159], Change.active);
        Log2[] s = temp;
        // Save display settings
        settings.put(strings[170], String.valueOf(showMinimap));
        settings.put(strings[205], String.valueOf(showCompass));
        settings.put(strings[96], String.valueOf(brightness));
        // Builds the three-token "r g b" text that loadSettings splits on spaces.
        settings.put(strings[12], String.valueOf(crosshairColor.getRed() + " " + crosshairColor.getGreen() + " " + crosshairColor.getBlue()));
        settings.put(strings[189], String.valueOf(streamerMode));

        if (s != null)
        {
            Log2.print("");
        }
    }

    /**
     * Loads the settings files, or the given stream, and applies their values
     */
    public void loadSettings(AppContext3 main, @ParamMemberTargetAlt InputStream input)
    {

        Log2[] temp = Constants.getLogs();

        String line = null;
        int lineNumber = 0;

        //user settings file
        Path file = AppContext.getInstance().getConfigDir().resolve(strings[198]);

        try
        {
            readSettingsFile(file, strings[125], strings[16]);

            //project settings file
            file = AppContext3.getProject().getRoot().resolve(strings[198]);
            Log.info(strings[201] + file);
            readSettingsFile(file, strings[100], strings[10]);

            // A caller-supplied stream is loaded in place of the user-directory file.
            if (input == null)
            {
                file = AppContext.getInstance().getUserDir().resolve(strings[198]);
                Log.logger.info(strings[141] + file);
                readSettingsFile(file, strings[122], strings[175]);
                if (temp != null)
                {
                    Log.info(strings[74]);
                    IntParser.loadProperties(input, settings, strings[35]);
                }
            } else
            {
                Log.info(strings[74]);
                IntParser.loadProperties(input, settings, strings[35]);
            }

            // Use legacy values only when the quality token was not found
            String qualityHint = CollectionUtils.convert(settings.get(strings[179]), String.class, false);
            // When a quality name is present, it is parsed with MEDIUM passed as the fallback
            // level.
            if (qualityHint != null)
            {
                setRenderQuality(CollectionUtils.parseEnum(
                        QualityLevel.class,
                        qualityHint,
                        QualityLevel.MEDIUM));
            }

            // Without a stored quality name, the older boolean entries are applied through the
            // legacy setters. An extra entry of string type is reported with a warning only.
            if (qualityHint == null || temp != null)
            {
                Log.debug(strings[162]);
                setLegacyMediumQuality(Boolean.parseBoolean
                        ((String) this.settings.get(strings[120])));
                setLegacyHighQuality(Boolean.parseBoolean
                        ((String) this.settings.get(strings[5])));

                Object value = this.settings.get(strings[123]);

                if (value instanceof String)
                {
                    Log.warn(strings[128] + value);
                }
            }

            // Boolean.parseBoolean returns false for null or any text other than "true" (case
            // ignored). A missing key therefore turns these flags off instead of keeping their
            // defaults.
            debugOverlay = Boolean.parseBoolean((String) settings.get(strings[107]));
            showFps = Boolean.parseBoolean((String) settings.get(strings[49]));
            frameLimiter = Boolean.parseBoolean((String) settings.get(strings[20]));
            borderless = Boolean.parseBoolean((String) settings.get(strings[202]));
            smoothCamera = Boolean.parseBoolean((String) settings.get(strings[46]));
            debugOverlay = Boolean.parseBoolean((String) settings.get(strings[107]));

            // The chained assignment keeps each GameSettings field equal to its AppContext3
            // counterpart.
            motionBlur = AppContext3.motionBlur = Boolean.parseBoolean((String) settings.get(strings[75]));
            antialiasing = AppContext3.antialiasing = Boolean.parseBoolean((String) settings.get(strings[77]));
            bloom = AppContext3.bloom = Boolean.parseBoolean((String) settings.get(strings[14]));
            reflections = AppContext3.reflections = Boolean.parseBoolean((String) settings.get(strings[134]));
            ambientOcclusion = AppContext3.ambientOcclusion = Boolean.parseBoolean((String) settings.get(strings[163]));
            depthOfField = AppContext3.depthOfField = Boolean.parseBoolean((String) settings.get(strings[2]));
            lensFlare = AppContext3.lensFlare = Boolean.parseBoolean((String) settings.get(strings[86]));

            // Mouse inversion is forced on at every load, whatever the settings map holds.
            AppContext3.invertMouse = true;
            invertMouse = true;
            cameraShake = AppContext3.cameraShake = Boolean.parseBoolean((String) settings.get(strings[195]));
            autoSave = AppContext3.autoSave = Boolean.parseBoolean((String) settings.get(strings[116]));
            particles = AppContext3.particles = Boolean.parseBoolean((String) settings.get(strings[105]));
            dynamicLights = AppContext3.dynamicLights = Boolean.parseBoolean((String) settings.get(strings[118]));
            waterDetail = AppContext3.waterDetail = Boolean.parseBoolean((String) settings.get(strings[98]));
            grassDetail = AppContext3.grassDetail = Boolean.parseBoolean((String) settings.get(strings[24]));
            treeDetail = AppContext3.treeDetail = Boolean.parseBoolean((String) settings.get(strings[113]));
            shadowDetail = AppContext3.shadowDetail = Boolean.parseBoolean((String) settings.get(strings[203]));
            textureFiltering = AppContext3.textureFiltering = Boolean.parseBoolean((String) settings.get(strings[130]));
            subtitles = AppContext3.subtitles = Boolean.parseBoolean((String) settings.get(strings[78]));
            muteAudio = AppContext3.muteAudio = Boolean.parseBoolean((String) settings.get(strings[32]));
            fullscreen = AppContext3.fullscreen = Boolean.parseBoolean((String) settings.get(strings[147]));
            hideHud = AppContext3.hideHud = Boolean.parseBoolean((String) settings.get(strings[136]));
            cloudsEnabled = LimitValues.flag = Boolean.parseBoolean((String) settings.get(strings[171]));
            hideNames = Boolean.parseBoolean((String) settings.get(strings[124]));
            toggleSprint = Boolean.parseBoolean((String) settings.get(strings[85]));
            toggleCrouch = Boolean.parseBoolean((String) settings.get(strings[112]));
            showTooltips = Boolean.parseBoolean((String) settings.get(strings[44]));
            sliderAnimation = Boolean.parseBoolean((String) settings.get(strings[143]));
            // debugInfo is only replaced when its key exists; otherwise its current value stays.
            if (settings.contains(strings[131]))
                debugInfo = Boolean.parseBoolean((String) settings.get(strings[131]));
            showCoordinates = Boolean.parseBoolean((String) settings.get(strings[47]));
            // These settings fall back to defaults when missing
            cinematicMode = Boolean.parseBoolean(settings.getString(strings[91], strings[167]));
            autoRotate = Boolean.parseBoolean(settings.getString(strings[184], strings[66]));
            autoZoom = Boolean.parseBoolean(settings.getString(strings[135], strings[66]));
            // Integer.parseInt throws NumberFormatException on non-numeric text. The catch below
            // then shows an error dialog and skips every assignment after this point.
            mouseSensitivity = Integer.parseInt(settings.getString(strings[83], String.valueOf(mouseSensitivity)));
            mouseSensitivityVertical = Integer.parseInt(settings.getString(strings[99], String.valueOf(mouseSensitivityVertical)));
            mouseSensitivityAlt = Integer.parseInt(settings.getString(strings[37], String.valueOf(mouseSensitivityAlt)));
            mouseSensitivityAltVertical = Integer.parseInt(settings.getString(strings[194], String.valueOf(mouseSensitivityAltVertical)));
            // Load unified value
            LimitValues.limit = Integer.parseInt((String) settings.get(strings[82]));
            // Load per-mode values
            PageSizes.set(false, Integer.parseInt((String) settings.get(strings[17])));
            PageSizes.set(true, Integer.parseInt((String) settings.get(strings[56])));

            // Load camera operation mode; a stored mode is only kept in packaged builds and never NOP
            String cameraModeStr = settings.getString(strings[158], null);
            if (cameraModeStr != null)
            {
                CameraOp parsedMode = CameraOp.valueOf(cameraModeStr);
                Log.debug(strings[27], cameraModeStr);
                boolean keepParsed = DebugUtil.isPackaged() && parsedMode != CameraOp.NOP;
                if (keepParsed)
                {
                    Log.info(strings[79]);
                    cameraMode = parsedMode;
                }
                // Whenever the parsed mode is not kept, the mode falls back to LOOKAT.
                if (!keepParsed || temp != null)
                {
                    Log.info(strings[28]);
                    cameraMode = CameraOp.LOOKAT;
                }
            }

            // TextStore.text keeps its current value when the key is absent.
            TextStore.text = settings.getString(strings[103], TextStore.text);
            showChat = Boolean.parseBoolean((String) settings.get(strings[62]));
            // Load color overlay settings
            overlayRed = Integer.parseInt((String) settings.get(strings[71]));
            overlayGreen = Integer.parseInt((String) settings.get(strings[59]));
            // Percents are turned back into scales here: an alternate zoom percent of 50 becomes
            // 0.5 through percentToScale, and an alternate distance percent of 50 becomes 1.5
            // through percentToZoom.
            int altZoomPercent = Integer.parseInt((String) settings.get(strings[0]));
            int altDistancePercent = Integer.parseInt((String) settings.get(strings[180]));
            zoomLevelAlt = percentToScale(altZoomPercent);
            distanceScaleAlt = percentToZoom(altDistancePercent);

            overlayBlue = Integer.parseInt((String) settings.get(strings[88]));
            overlayAlpha = Integer.parseInt((String) settings.get(strings[157]));
            // Load zoom and distance scale settings
            int defaultZoomPercent = Integer.parseInt((String) settings.get(strings[57]));
            int defaultDistancePercent = Integer.parseInt((String) settings.get(strings[54]));
            int exposurePercent = Integer.parseInt((String) settings.get(strings[41]));
            zoomLevel = percentToScale(defaultZoomPercent);
            distanceScale = percentToZoom(defaultDistancePercent);
            // Exposure goes through the piecewise mapping, so a stored 25 becomes 2.0 and -50
            // becomes 0.5.
            exposure = percentToDistance(exposurePercent);
            // Update temporary state arrays
            overlayColors[0] = overlayRed;
            overlayColors[1] = overlayGreen;
            overlayColors[2] = overlayBlue;
            overlayColors[3] = overlayAlpha;
            scaleValues[0] = zoomLevel;
            scaleValues[1] = distanceScale;
            scaleValues[2] = exposure;
            altScaleValues[0] = zoomLevelAlt;
            altScaleValues[1] = distanceScaleAlt;
            // Apply zoom/limit values
            main.setZoomDistance(settings.getDouble(strings[68], 10.0), false);
            main.setZoomLimit(settings.getDouble(strings[127], 10.0), false);
            // Apply speed and step values
            main.setSpeedFactor(settings.getDouble(strings[76], 0.1), false);
            main.setStepSize(settings.getDouble(strings[185], 0.1), false);
            // Shape limiter settings
            Mesh.level = settings.getInt(strings[142], Mesh.level);
            EventDispatcher.speedFactor = settings.getFloat(strings[151], EventDispatcher.speedFactor);
            EventDispatcher.queueLimit = settings.getInt(strings[50], EventDispatcher.queueLimit);
            EventDispatcher.retryCount = settings.getInt(strings[160], EventDispatcher.retryCount);
            // Grid settings
            SceneBuilder2.maxLevels = settings.getInt(strings[45], SceneBuilder2.maxLevels);
            SceneBuilder2.maxNodes = settings.getInt(strings[166], SceneBuilder2.maxNodes);
            SceneBuilder2.spacing = settings.getDouble(strings[93], SceneBuilder2.spacing);
            // Quality preset values
            float high1 = settings.getFloat(strings[51], ParamPreset.POWERFUL.getDistance());
            ParamPreset.POWERFUL.setDistance(high1);
            float high2 = settings.getFloat(strings[176], ParamPreset.POWERFUL.getScale());
            ParamPreset.POWERFUL.setScale(high2);
            float high3 = settings.getFloat(strings[69], ParamPreset.POWERFUL.getLimit());
            ParamPreset.POWERFUL.setLimit(high3);

            float medium1 = settings.getFloat(strings[102], ParamPreset.MEDIUM.getDistance());
            ParamPreset.MEDIUM.setDistance(medium1);
            float medium2 = settings.getFloat(strings[154], ParamPreset.MEDIUM.getScale());
            ParamPreset.MEDIUM.setScale(medium2);
            float medium3 = settings.getFloat(strings[139], ParamPreset.MEDIUM.getLimit());
            ParamPreset.MEDIUM.setLimit(medium3);

            float low1 = settings.getFloat(strings[9], ParamPreset.SMALL.getDistance());
            ParamPreset.SMALL.setDistance(low1);
            float low2 = settings.getFloat(strings[172], ParamPreset.SMALL.getScale());
            ParamPreset.SMALL.setScale(low2);
            float low3 = settings.getFloat(strings[4], ParamPreset.SMALL.getLimit());
            ParamPreset.SMALL.setLimit(low3);
            // Grid enabled state
            Change.active = settings.getBoolean(strings[164], Change.active);
            // Load display settings
            showMinimap = settings.getBoolean(strings[170], showMinimap);
            showCompass = Boolean.parseBoolean((String) settings.get(strings[168]));
            brightness = IntParser.toFloat(settings.getOrDefault(strings[34], "")).floatValue();
            // Load crosshair color from saved RGB string
            String savedCrosshairColor = settings.getString(strings[95], null);
            // Only text with exactly three space-separated tokens rebuilds the colour; anything
            // else keeps the previous crosshairColor.
            if (!CollectionUtils.isEmpty(savedCrosshairColor))
            {
                String[] rgbValues = savedCrosshairColor.trim().split(" ");
                if (rgbValues.length == 3)
                {
                    // parseOr is given 0 as its fallback. new Color throws
                    // IllegalArgumentException for a component outside 0..255, which the catch
                    // block handles.
                    int r = IntParser.parseOr(rgbValues[0].trim(), Integer.valueOf(0));
                    int g = IntParser.parseOr(rgbValues[1].trim(), Integer.valueOf(0));
                    int b = IntParser.parseOr(rgbValues[2].trim(), Integer.valueOf(0));
                    crosshairColor = new Color(r, g, b);
                }
            }
            tooltipDelay = settings.getInt(strings[182], tooltipDelay);
            cameraFollowSpeed = settings.getFloat(strings[155], cameraFollowSpeed);
            cameraFov = settings.getFloat(strings[80], cameraFov);
            // Unlike its neighbours, invertY falls back to false rather than to its current value.
            invertY = settings.getBoolean(strings[84], false);
            streamerMode = Boolean.parseBoolean((String) settings.get(strings[40]));
            // 250 is used when the key is absent.
            Settings.setMaximumSize(settings.getInt(strings[187], 250));
        } catch (Exception ex)
        {
            // Any exception skips the remaining assignments. The message names file, which holds
            // the last path resolved before the failure.
            String message = Messages.format(strings[138]) + file + strings[181] + lineNumber + strings[169] + line;
            String title = Messages.format(strings[94]);
            JFrame frame = null;
            // The error dialog is parented on the main window's frame when a window exists; with a
            // null parent JOptionPane uses its default frame.
            if (AppContext3.getWindow() != null)
            {
                frame = AppContext3.getWindow().getFrame();
            }
            JOptionPane.showMessageDialog(frame, message, title, JOptionPane.ERROR_MESSAGE);
            Log.warn(strings[145] + file + strings[63] + lineNumber + strings[21] + line);
            Log.warn(Log.formatThrowable(ex));
        }

        // Log all loaded values
        Log.info(strings[191]);
        Log.info(strings[1]);
        for (Object entry : this.settings.keys())
        {
            Log.info(String.format(strings[110], entry, this.settings.get(entry)));
            // An extra line is logged when that key's value equals table entry 66.
            if (entry.equals(strings[165]) &&
                    this.settings.get(entry).equals(strings[66]))
            {
                Log.info(strings[61]);
            }
        }

        // When a log is active, the logs array is replaced with a fresh five-slot array.
        if (Log2.getActive() != null)
        {
            Constants.setLogs(new Log2[5]);
        }
    }

    private String readSettingsFile(Path file, String info, String warning)
    {
        String lastLine = null;
        // Reset on every call, so each call reports only on its own file.
        fileFound = false;
        File settingsFile = file.toFile();

        if (settingsFile.exists())
        {
            fileFound = true;
            Log.info(info + file);
            // Reads into the shared map. The return value from IntParser is passed back to the
            // caller.
            lastLine = IntParser.readProperties(settingsFile, settings);
        } else
        {
            // An absent file is not treated as an error: it is logged and the map is left as it
            // was.
            Log.warn(warning + file);
        }
        return lastLine;
    }

    /**
     * Write game options to the given stream
     */
    public static void writeSettings(AppContext3 main, OutputStream output)
    {
        // Try-with-resources closes the writer and, through it, the caller's stream.
        // writeGameOptions also closes the writer; closing a PrintWriter a second time has no
        // effect.
        try (PrintWriter writer = new PrintWriter(output))
        {
            writeGameOptions(main, writer);
        }
    }

    public static void saveSettingsToFile(AppContext3 main)
    {
        // Get the user settings file path.
        Path settingsFile = AppContext.getInstance().getUserDir().resolve(strings[117]);

        // Use a try-with-resources block to ensure the writer is closed.
        try (
                FileWriter fileWriter = new FileWriter(settingsFile.toFile());
                PrintWriter printWriter = new PrintWriter(fileWriter)
        )
        {

            // Write the game options to the file.
            writeGameOptions(main, printWriter);

        } catch (IOException ex)
        {
            // Log the formatted exception.
            String formattedException = Log.formatThrowable(ex);
            // Only failures to open or close the file reach this catch and are logged, not
            // rethrown. PrintWriter does not throw on write errors; it records them for
            // checkError.
            Log.warn(strings[109] + formattedException);
        }
    }

    /**
     * Write the game options from the preferences to a print writer and close it.
     *
     * @param main   The main class for this game, which holds the preferences.
     * @param writer The writer to write with.
     */
    public static void writeGameOptions(AppContext3 main, PrintWriter writer)
    {
        // This separator goes between every key and its value, giving one key/value pair per line.
        String s = strings[72];

        // Each preference is read with a default when absent: 10.0 for the zoom values and 0.1 for
        // step and speed.
        double zoomDistance = main.getPrefs().getDouble(strings[22], 10.0);
        writer.println(strings[58] + s + zoomDistance);

        double zoomLimit = main.getPrefs().getDouble(strings[192], 10.0);
        writer.println(strings[29] + s + zoomLimit);

        double stepSize = main.getPrefs().getDouble(strings[114], 0.1);
        writer.println(strings[13] + s + stepSize);

        double speedFactor = main.getPrefs().getDouble(strings[87], 0.1);
        writer.println(strings[6] + s + speedFactor);


        // Defaults to true when the preference is absent.
        boolean showCommandHistory = main.getPrefs().getBoolean(strings[196], true);
        writer.println(strings[170] + s + showCommandHistory);

        // Close the writer
        writer.close();

    }

    /**
     * Restores overlay and scale values from the temporary state arrays
     */
    public static void restoreScaleValues()
    {
        // Copies the snapshot arrays back into the fields, reversing any changes made since class
        // initialization or the last loadSettings.
        overlayRed = overlayColors[0];
        overlayGreen = overlayColors[1];
        overlayBlue = overlayColors[2];
        overlayAlpha = overlayColors[3];
        zoomLevel = scaleValues[0];
        distanceScale = scaleValues[1];
        exposure = scaleValues[2];
        zoomLevelAlt = altScaleValues[0];
        distanceScaleAlt = altScaleValues[1];
    }

    /**
     * Zoom adjustment helper methods
     */
    public static void adjustZoom(boolean zoomIn, boolean isAlt)
    {
        int currentPercent;
        // tuple is checked in the branches below; several of those checks undo or repeat the step
        // made just before them.
        Log2[] tuple = Constants.getLogs();

        // Get current zoom percentage
        if (isAlt)
        {
            currentPercent = scaleToPercent(zoomLevel);

            if (tuple != null)
            {
                currentPercent = scaleToPercent(zoomLevelAlt);
            }
        } else
        {
            currentPercent = scaleToPercent(zoomLevelAlt);
        }

        int oldPercent = currentPercent;

        // Adjust zoom
        if (zoomIn)
        {
            // Zoom moves one percent per call, which is 0.01 on the scale.
            currentPercent++;

            if (tuple != null)
            {
                currentPercent--;
            }
        } else
        {
            currentPercent--;
        }

        // Clamp to valid range
        if (currentPercent < -100)
            currentPercent = -100;
        if (currentPercent > 100)
            currentPercent = 100;

        // Update zoom values
        if (isAlt)
        {
            zoomLevel = percentToScale(currentPercent);

            if (tuple != null)
            {
                zoomLevelAlt = percentToScale(currentPercent);
            }
        } else
        {
            zoomLevelAlt = percentToScale(currentPercent);
        }

        // Adjust distance scale proportionally
        int delta = currentPercent - oldPercent;
        if (delta != 0)
        {
            // The distance percent is recovered through zoomToPercent and moved by the same delta
            // as the zoom.
            int distancePercent = isAlt ? zoomToPercent(distanceScale) : zoomToPercent(distanceScaleAlt);

            distancePercent += delta;

            if (distancePercent < -100)
                distancePercent = -100;
            if (distancePercent > 100)
                distancePercent = 100;
            // Never leave the distance percentage at zero
            if (distancePercent == 0)
            {
                distancePercent = delta;
            }

            if (isAlt)
            {
                distanceScale = percentToZoom(distancePercent);
                // When tuple is null, an alternate adjustment returns after setting distanceScale
                // and leaves distanceScaleAlt alone.
                if (tuple == null)
                {
                    return;
                }
            }

            distanceScaleAlt = percentToZoom(distancePercent);
        }
    }

    /**
     * Adjusts the exposure/distance detail level
     *
     * @param detailIn true to increase detail, false to decrease
     */
    public static void adjustDistance(boolean detailIn)
    {
        Log2[] tuple = Constants.getLogs();
        // Exposure is converted back to a percent through the piecewise inverse before being
        // stepped.
        int currentPercent = distanceToPercent(exposure);

        if (detailIn)
        {
            // Each step is 3 percent. From neutral exposure 1.0 (0 percent), one increase gives 3
            // percent, which is 1.12, and one decrease gives -3 percent, which is 0.97.
            currentPercent += 3;

            if (tuple != null)
            {
                currentPercent -= 3;
            }
        } else
        {
            currentPercent -= 3;
        }

        // Clamp to valid range
        if (currentPercent > 100)
            currentPercent = 100;
        if (currentPercent < -100)
            currentPercent = -100;

        // Round-tripping through percent means an exposure between steps snaps to the nearest
        // whole percent before the step is applied.
        exposure = percentToDistance(currentPercent);
    }
}
