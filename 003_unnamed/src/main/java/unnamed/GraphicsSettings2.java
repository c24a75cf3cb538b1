package unnamed;

import annotations.Nullable;
import bench.opencl.ClContext;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.Logger;

public class GraphicsSettings2 {
    public static final String KEY_PREFIX;
    private static final String KEY_QUALITY;
    private static final String KEY_LEVEL;
    private static final String KEY_SHADOWS;
    private static final String KEY_TEXTURES;
    private static final String KEY_FILTERING;
    private static final String KEY_RESOLUTION;
    public static final Quality DEFAULT_QUALITY = Quality.MEDIUM;

    @Nullable
    private Quality quality = DEFAULT_QUALITY;
    public static Quality fallbackQuality = Quality.HIGH;
    private Level3 level = Level3.VERY_LOW;
    public static Level3 fallbackLevel = Level3.MEDIUM;
    /**
     * An instance's mode is taken from fallbackMode when it is constructed. A later change to
     * fallbackMode only affects the cap in resolveMode.
     */
    private static Level3 fallbackMode = Level3.MEDIUM;
    private Level3 mode = fallbackMode;
    private static boolean highMemory = true;
    private static boolean lowMemory = true;

    public Quality resolveQuality() {
        // The stored quality is capped at fallbackQuality; the field itself is not changed.
        return quality.exceeds(fallbackQuality) ? fallbackQuality : quality;
    }

    public Level3 resolveLevel() {
        return level.exceeds(fallbackLevel) ? fallbackLevel : level;
    }

    public Level3 resolveMode() {
        return mode.exceeds(fallbackMode) ? fallbackMode : mode;
    }

    public static boolean isHighMemory() {
        return highMemory;
    }

    public static boolean isLowMemory() {
        return lowMemory;
    }

    public int viewDistance = Cells.getDistance(false);
    public int detailDistance = Cells.getDistance(true);
    public boolean enabled = false;

    // Detected settings captured before a file is read; writeTo skips values equal to these.
    private static GraphicsSettings2 current;
    /**
     * Settings read from the last loaded stream. They start as the detected settings, so keys
     * absent from the stream keep detected values.
     */
    private static GraphicsSettings2 pending;
    /**
     * While set, apply leaves the global render state alone.
     */
    private static final AtomicBoolean dirty = new AtomicBoolean(false);

    private static final String[] messages;

    static {
        // The message table must be filled before the keys below are taken from it. Every index
        // used in this class must stay below 36.
        String[] decoded = new String[36];
        int count = unpack("", '\u001b', 55, decoded, 0);
        // The second run continues at the index where the first one stopped, so both runs share
        // one array.
        unpack("", '7', 57, decoded, count);
        messages = decoded;
        KEY_RESOLUTION = messages[11];
        KEY_LEVEL = messages[8];
        KEY_TEXTURES = messages[27];
        KEY_QUALITY = messages[16];
        KEY_FILTERING = messages[17];
        KEY_SHADOWS = messages[4];
        KEY_PREFIX = messages[15];
    }

    public GraphicsSettings2() {
        copyFrom(createDetected());
    }

    public GraphicsSettings2(Quality quality, Level3 level, boolean enabled, int viewDistance, int detailDistance) {
        setAll(quality, level, enabled, viewDistance, detailDistance);
    }

    public GraphicsSettings2(GraphicsSettings2 other) {
        copyFrom(other);
    }

    public final void setAll(Quality quality, Level3 level, boolean enabled, int viewDistance, int detailDistance) {
        this.quality = quality;
        this.level = level;
        this.enabled = enabled;
        this.viewDistance = viewDistance;
        this.detailDistance = detailDistance;
    }

    public final void copyFrom(GraphicsSettings2 other) {
        setAll(other.quality, other.level, other.enabled, other.viewDistance, other.detailDistance);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GraphicsSettings2)) {
            return false;
        } else {
            GraphicsSettings2 that = (GraphicsSettings2)obj;
            if (this.level != that.level) {
                return false;
            } else if (this.quality != that.quality) {
                return false;
            } else if (this.enabled != that.enabled) {
                return false;
            } else if (this.viewDistance != that.viewDistance) {
                return false;
            } else {
                return this.detailDistance == that.detailDistance;
            }
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Applies the pending settings to the global state first, so the detected settings returned
     * reflect them.
     */
    public static GraphicsSettings2 getPendingDefaults() {
        if (pending != null) {
            pending.apply(false);
        }
        return createDetected();
    }

    public static GraphicsSettings2 getCurrent() {
        if (current != null) {
            current.apply(false);
        }
        return createDetected();
    }

    public static void loadDefaultFile() {
        loadFile((Path)null);
    }

    public static void loadFile(Path directory) {
        // A null directory reads nothing.
        if (directory == null) {
            return;
        }

        Path file = directory.resolve(messages[29]);
        // A missing file leaves all settings as they were.
        if (file.toFile().exists()) {
            try (InputStream stream = Files.newInputStream(file)) {
                loadStream(stream, true);
            } catch (FileNotFoundException e) {
                String directoryName = directory.toString();
                Log.info(messages[3] + directoryName + messages[25]);
            } catch (IOException e) {
                Log.error(Log.stackTrace(e));
            }
        }
    }

    public static void loadStream(InputStream stream, boolean resetFirst) {
        if (resetFirst) {
            // The current settings are captured before anything is read, so writeTo can tell which
            // read values differ from the detected ones.
            current = createDetected();
        }

        pending = createDetected();
        readLines(stream);
        // Runs after reading, so the memory caps it sets are in place when pending is applied.
        autoDetectQuality();
        if (!isDirty()) {
            pending.apply(false);
        }
    }

    protected static boolean readLines(InputStream stream) {
        if (stream == null) {
            return false;
        }

        // Closing the Scanner closes the stream too. A bad number stops reading at that line;
        // earlier lines stay in pending and false is returned.
        try (Scanner scanner = new Scanner(stream)) {
            while (scanner.hasNextLine()) {
                pending.parseLine(scanner.nextLine());
            }
            return true;
        } catch (NumberFormatException e) {
            Log.error(Log.stackTrace(e));
            return false;
        }
    }

    protected static void autoDetectQuality() {
        // The thresholds are checked from high to low, and each lower one overrides what a higher
        // one set. The fallbacks and memory flags are assigned only below a threshold, so a call
        // above all of them leaves their earlier values; useAltLayout is assigned on every call.
        float maxGb = getMaxMemoryGb();
        float highMem = MemoryThreshold.HIGH.gigabytes();
        Logger logger = Log.logger;
        String formattedGb = new DecimalFormat(messages[24]).format(maxGb);
        // For example, 2.0 GB gives 2147483648 bytes.
        long maxBytes = (long)(maxGb * 1024.0F * 1024.0F * 1024.0F);
        logger.info(messages[35] + formattedGb + messages[32] + maxBytes + messages[19]);
        if (maxGb < highMem) {
            logger = Log.logger;
            logger.info(messages[28] + String.format(messages[26], MemoryThreshold.HIGH.gigabytes()) + messages[22]);
            fallbackQuality = Quality.HIGH;
            Log.logger.info(messages[18]);
            fallbackMode = Level3.VERY_LOW;
        }

        if (maxGb < MemoryThreshold.MEDIUM.gigabytes()) {
            Log.logger.info(messages[33]);
            fallbackQuality = Quality.MEDIUM;
            Log.logger.info(messages[0]);
            highMemory = false;
            Log.logger.info(messages[13]);
            lowMemory = false;
        }

        if (maxGb < MemoryThreshold.LOW.gigabytes()) {
            Log.logger.info(messages[34]);
            fallbackLevel = Level3.LOW;
        }

        if (maxGb < MemoryThreshold.VERYLOW.gigabytes()) {
            Log.logger.info(messages[7]);
            fallbackLevel = Level3.VERY_LOW;
        }

        RenderSettings.useAltLayout = maxGb >= highMem;
    }

    public static float getMaxMemoryGb() {
        // The divisor is 1024^3 as a float, so 4294967296 bytes give 4.0. With no limit, maxMemory
        // returns Long.MAX_VALUE, which reads as a very large size here.
        return Runtime.getRuntime().maxMemory() / 1.0737418E9F;
    }

    public static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static float getFrameRateLimit() {
        return ClContext.getDevice().getRatio();
    }

    public static long getFrameBudget() {
        return ClContext.getDevice().getCount();
    }

    public static long getFrameTime() {
        return ClContext.getDevice().getTotal();
    }

    public static GraphicsSettings2 createDetected() {
        // Throws IllegalArgumentException if the render quality's name has no Quality constant.
        Quality q = Quality.valueOf(RenderSettings.getRenderQuality().name());
        Level3 mode = Level3.VERY_LOW;

        // The mode rises above VERY_LOW only when all three flags are set; hideCursor then chooses
        // between MEDIUM and LOW.
        if (RenderSettings.useCache && RenderSettings.saveOnExit && RenderSettings.logVerbose) {
            mode = RenderSettings.hideCursor ? Level3.MEDIUM : Level3.LOW;
        }

        int view = Cells.getDistance(false);
        int detail = Cells.getDistance(true);
        boolean enabled = GameOptions.defaultEnabled;
        return new GraphicsSettings2(q, mode, enabled, view, detail);
    }

    public void apply(boolean recreateCurrent) {
        // When dirty, only a warning is logged. Even then, recreateCurrent still resets pending
        // below.
        if (isDirty()) {
            Log.logger.warn(messages[6]);
        } else {
            Level3 cacheCheck = this.resolveLevel();
            // Both flags are true exactly when the capped level is at least LOW; at MEDIUM,
            // useCache and hideCursor are set as well.
            RenderSettings.logVerbose = RenderSettings.saveOnExit = cacheCheck.isAtLeast(Level3.LOW);
            RenderSettings.useCache = RenderSettings.hideCursor = cacheCheck.isAtLeast(Level3.MEDIUM);
            RenderSettings.setRenderQuality(CollectionUtil.toEnum(RenderQuality.class, this.resolveQuality().name(), RenderQuality.NONE));
            Cells.setDistance(false, this.viewDistance);
            Cells.setDistance(true, this.detailDistance);
            GameOptions.defaultEnabled = this.enabled;
        }

        if (recreateCurrent) {
            pending.copyFrom(createDetected());
        }
    }

    void parseLine(String line) {
        String[] parts = line.split(messages[23]);
        // Lines that don't split into exactly two parts are ignored; that includes the blank line
        // writeTo emits.
        if (parts.length == 2) {
            // The value is not trimmed, so a space after the separator makes Integer.parseInt
            // throw, which readLines catches.
            String value = parts[1];
            String key = parts[0].trim().toUpperCase();
            int setting = -1;
            // Each case number must stay equal to the hashCode of the message it is checked
            // against. A key with a matching hash but different text, or any unknown key, changes
            // nothing.
            switch(key.hashCode()) {
            case -1935514846:
                if (!key.equals(messages[1])) {
                    return;
                }

                setting = 2;
                break;
            case -724945116:
                if (!key.equals(messages[21])) {
                    return;
                }

                setting = 0;
                break;
            case -667302909:
                if (!key.equals(messages[30])) {
                    return;
                }

                setting = 3;
                break;
            case -571351436:
                if (!key.equals(messages[20])) {
                    return;
                }

                setting = 4;
                break;
            case 644820730:
                if (!key.equals(messages[14])) {
                    return;
                }

                setting = 1;
            }

            switch(setting) {
            case 0:
                this.quality = CollectionUtil.parseEnum(Quality.class, value, DEFAULT_QUALITY);
                return;
            case 1:
                this.level = CollectionUtil.parseEnum(Level3.class, value, Level3.VERY_LOW);
                return;
            case 2:
                // Any text other than "true", in any case, gives false.
                this.enabled = Boolean.parseBoolean(value);
                return;
            case 3:
                this.viewDistance = Integer.parseInt(value);
                return;
            case 4:
                this.detailDistance = Integer.parseInt(value);
            }
        }
    }

    // Writes every value when no detected settings were captured, else only the differing ones.
    public void writeTo(@Nullable PrintWriter w) {
        // The first line holds the save time in the default locale's date format.
        w.println(messages[10] + (new SimpleDateFormat()).format(new Date()));

        boolean cleanSave = current == null;
        if (cleanSave || current.quality != this.quality) {
            String qualityName = this.quality.name();
            w.println(messages[12] + qualityName);
        }

        if (cleanSave || current.level != this.level) {
            String levelName = String.valueOf(this.level);
            w.println(messages[5] + levelName);
        }

        if (cleanSave || current.enabled != this.enabled) {
            boolean enabledValue = this.enabled;
            w.println(messages[2] + enabledValue);
        }

        w.println("");

        if (cleanSave || current.viewDistance != this.viewDistance) {
            int view = this.viewDistance;
            w.println(messages[31] + view);
        }

        if (cleanSave || current.detailDistance != this.detailDistance) {
            int detail = this.detailDistance;
            w.println(messages[9] + detail);
        }
    }

    public static boolean isDirty() {
        return dirty.get();
    }

    public static void clearDirty() {
        dirty.set(false);
    }

    public static void markDirty() {
        dirty.set(true);
    }

    // Splits a packed run of length-prefixed chunks, decodes each into target and returns the next free index.
    private static int unpack(String packed, char firstLength, int key, String[] target, int count) {
        int length = packed.length();
        int chunkLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decode(packed.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index >= length) {
                return count;
            }
            chunkLength = packed.charAt(index);
        }
    }

    /**
     * Each char is XORed with key ^ mask, where mask cycles through seven values by position.
     * Decoding a result again with the same key gives back the input.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
