/*
 * Holds one set of rendering settings (a priority, a quality, an enabled flag and two page sizes)
 * and moves it between instances, a text config file and the global GraphicsSettings and PageSizes
 * state. Loading runs loadConfig into loadStream. There the live state is snapshotted into the
 * static original and loaded instances, readLines parses the file's lines into loaded, checkMemory
 * sets the static ceilings from the heap size, and apply pushes loaded's values, capped by those
 * ceilings, into the globals. The static busy flag, set by lock and cleared by unlock, makes apply
 * skip that push. dump writes the values that differ from original.
 */
package unnamed;

import geometry.FloatPoint3;
import annotations.NotNull;
import app.oblevo.ClUtil;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

public class LayoutSettings {
   /**
    * width, zoom, height, the offsets and bounds are set only here and in the no-arg constructor;
    * copyFrom, equals, getState, parseLine and dump all ignore them.
    */
   public int width;
   public double zoom;
   public int height;
   public int offsetX;
   public int offsetY;
   public FloatPoint3 bounds = new FloatPoint3();

   public LayoutSettings() {
      this.width = 10;
      this.zoom = 1.0D;
      this.height = 10;
      this.offsetX = 0;
      this.offsetY = 0;
      priority = defaultPriority;
      quality = Quality.VERY_LOW;
      fallbackQuality = defaultQuality;
      primarySize = PageSizes.getMax(false);
      secondarySize = PageSizes.getMax(true);
      enabled = false;
      // The defaults above are then replaced by a snapshot of the current global state, so a new
      // instance mirrors what is live.
      copyFrom(snapshot());
   }

    private static final String[] table;
    public static final String DEFAULT_NAME;
    private static final String KEY_NAME, KEY_LABEL, KEY_PATH, KEY_ORIGIN, KEY_SECTION, KEY_UNIT;
    public static final Priority defaultPriority;
    @NotNull
    private Priority priority;
    private Quality quality, fallbackQuality;
    private static Quality defaultQuality;

    /**
     * The stored priority is kept as set, but while it exceeds priorityCeiling readers get the
     * ceiling instead, so a ceiling set by checkMemory caps every later apply.
     */
    public Priority getPriority() {
        if (priority.exceeds(priorityCeiling)) return priorityCeiling;
        return priority;
    }

    public Quality getQuality() {
        if (quality.exceeds(qualityCeiling)) return qualityCeiling;
        return quality;
    }

    /**
     * Capped by defaultQuality rather than by qualityCeiling.
     */
    public Quality getFallbackQuality() {
        if (fallbackQuality.exceeds(defaultQuality)) return defaultQuality;
        return fallbackQuality;
    }

    public static boolean isHighMemory() {
        return highMemory;
    }

    public static boolean isOptimised() {
        return optimised;
    }

    private static boolean highMemory, optimised;
    public static Priority priorityCeiling;
    public static Quality qualityCeiling;

    public int primarySize, secondarySize;
    public boolean enabled;

    /**
     * original is the state before a discarding load and is the baseline for dump; loaded collects
     * the parsed file values and is refreshed by apply(true). Both stay null until loadStream
     * runs, and apply(true) dereferences loaded.
     */
    private static LayoutSettings original, loaded;
    /**
     * A single flag, not a counter: one unlock clears it however many lock calls came before.
     */
    private static final AtomicBoolean busy;

    static {
        // decode the string table: two blobs of length-prefixed chunks, each xor-masked
        String[] decoded = new String[36];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = 12;
        int position = -1;
        int key = 84;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0 -> mask = 22;
                    case 1 -> mask = 8;
                    case 2 -> mask = 14;
                    case 3 -> mask = 57;
                    case 4 -> mask = 103;
                    case 5 -> mask = 124;
                    default -> mask = 21;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = 26;
            position = -1;
            key = 78;
            lastBlob = true;
        }
        table = decoded;

        // Keys and the default name come from fixed positions of the decoded table; the ceilings
        // and memory flags below are starting values that checkMemory may overwrite.
        KEY_NAME = table[6];
        KEY_SECTION = table[29];
        KEY_UNIT = table[10];
        KEY_ORIGIN = table[30];
        KEY_PATH = table[35];
        DEFAULT_NAME = table[11];
        KEY_LABEL = table[12];
        defaultPriority = Priority.MEDIUM;
        priorityCeiling = Priority.HIGH;
        qualityCeiling = Quality.MEDIUM;
        defaultQuality = Quality.MEDIUM;
        highMemory = true;
        optimised = true;
        busy = new AtomicBoolean(false);
    }

    public LayoutSettings(Priority priority, Quality quality, boolean enabled, int primarySize, int secondarySize) {
        this.priority      = defaultPriority;
        this.quality       = Quality.VERY_LOW;
        // fallbackQuality is not among setAll's arguments, so this is its only assignment. It
        // takes whatever defaultQuality holds at construction time, which checkMemory may have set
        // to VERY_LOW.
        fallbackQuality    = defaultQuality;
        this.primarySize   = PageSizes.getMax(false);
        this.secondarySize = PageSizes.getMax(true);
        this.enabled       = false;
        setAll(priority, quality, enabled, primarySize, secondarySize);
    }

    public LayoutSettings(LayoutSettings copy) {
        this.priority      = defaultPriority;
        this.quality       = Quality.VERY_LOW;
        fallbackQuality    = defaultQuality;
        this.primarySize   = PageSizes.getMax(false);
        this.secondarySize = PageSizes.getMax(true);
        this.enabled       = false;
        copyFrom(copy);
    }

    public final void setAll(Priority priority, Quality quality, boolean enabled, int primarySize, int secondarySize) {
        this.priority      = priority;
        this.quality       = quality;
        this.enabled       = enabled;
        this.primarySize   = primarySize;
        this.secondarySize = secondarySize;
    }

    public final void copyFrom(LayoutSettings copy) {
        setAll(copy.priority, copy.quality, copy.enabled, copy.primarySize, copy.secondarySize);
    }

    // the settings as one number: settings that are equal give the same state
    public int getState() {
        // Hashes the same five fields that equals compares, so settings that differ can still
        // collide on one state.
        return Objects.hash(quality, priority, enabled, primarySize, secondarySize);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LayoutSettings p) {
            return quality == p.quality && priority == p.priority && enabled == p.enabled
                    && primarySize == p.primarySize && secondarySize == p.secondarySize;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Pushes the loaded settings into the globals when any were loaded and busy is clear, then
     * returns a fresh snapshot, so the result shows what the globals hold after capping.
     */
    public static LayoutSettings fromLoaded() {
        if (loaded != null) loaded.apply(false);
        return snapshot();
    }

    public static LayoutSettings fromOriginal() {
        if (original != null) original.apply(false);
        return snapshot();
    }

    public static void loadDefault() {
        loadConfig(null);
    }

    public static void loadConfig(Path workingDir) {
        // A null directory returns at once with no state changed, and a missing config file is
        // skipped without any message.
        if (workingDir == null) return;
        Path config = workingDir.resolve(table[2]);
        if (config.toFile().exists()) {
            try (
                    InputStream file = Files.newInputStream(config)
            ) {

                loadStream(file, true);

            } catch (FileNotFoundException e) {
                // FileNotFoundException, caught ahead of its superclass IOException, covers the
                // file vanishing between the exists check and the open, and is only logged as
                // info.
                Log.info(table[34] + workingDir + table[22]);
            } catch (IOException ex) {
                Log.error(Log.stackTrace(ex));
            }
        }
    }

    public static void loadStream(InputStream stream, boolean discard) {
        // Order matters: with discard, original is captured before any line is read so it holds
        // the pre-load state. loaded starts as a copy of the live state, so keys absent from the
        // file keep their current values.
        if (discard) original = snapshot();
        loaded = snapshot();

        readLines(stream);
        // Runs before apply so the capped getters already see the heap-based ceilings.
        checkMemory();
        // Checked here as well as in apply so that a locked load keeps the values in loaded
        // without logging a warning.
        if (!isBusy()) {
            loaded.apply(false);
        }
    }

    protected static boolean readLines(InputStream stream) {
        // Needs loaded to be set first. Closing the Scanner also closes the stream. A
        // NumberFormatException from a size line stops the reading, and lines parsed before it
        // stay in loaded.
        if (stream == null) return false;
        try (
                Scanner scanner = new Scanner(stream)
        ) {
            while (scanner.hasNextLine()) {
                loaded.parseLine(scanner.nextLine());
            }
            return true;
        } catch (NumberFormatException e) {
            Log.error(Log.stackTrace(e));
            return false;
        }
    }

    protected static void checkMemory() {
        float max = maxHeapGigabytes();
        float h = MemoryThreshold.HIGH.gigabytes();
        // The heap is logged twice, as formatted gigabytes and as bytes; 4.0 gives 4.0 times 1024
        // cubed, which is 4294967296.
        Log.logger.info(table[15] + new DecimalFormat(table[28]).format(max) + table[32] + (long) (max * 1024.0F * 1024.0F * 1024.0F) + table[13]);
        // The four checks are independent, so a small heap can match several and the last match
        // wins. A heap below both the HIGH and MEDIUM thresholds first sets priorityCeiling to
        // HIGH, then to MEDIUM. A heap at or above every threshold changes no ceiling.
        if (max < h) {
            Log.logger.info(table[19] + String.format(table[33], MemoryThreshold.HIGH.gigabytes()) + table[7]);
            priorityCeiling = Priority.HIGH;
            Log.logger.info(table[23]);
            defaultQuality = Quality.VERY_LOW;
        }
        if (max < MemoryThreshold.MEDIUM.gigabytes()) {
            Log.logger.info(table[8]);
            priorityCeiling = Priority.MEDIUM;
            Log.logger.info(table[24]);
            highMemory = false;
            Log.logger.info(table[16]);
            optimised = false;
        }

        if (max < MemoryThreshold.LOW.gigabytes()) {
            Log.logger.info(table[4]);
            qualityCeiling = Quality.LOW;
        }
        if (max < MemoryThreshold.VERYLOW.gigabytes()) {
            Log.logger.info(table[21]);
            qualityCeiling = Quality.VERY_LOW;
        }
        // Recomputed on every call: true whenever the heap reaches the HIGH threshold.
        GraphicsSettings.useAltZoom = h <= max;
    }

    public static float maxHeapGigabytes() {
        final long maxMemory = Runtime.getRuntime().maxMemory();
        // Bytes divided by 1024 cubed, so 2147483648 bytes gives 2.0. With no heap limit maxMemory
        // returns Long.MAX_VALUE, and this yields about 8.6e9.
        return (maxMemory / (1024f * 1024 * 1024));
    }

    public static int availableCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static float systemLoad() {
        return ClUtil.instance().load();
    }

    public static long cacheBytes() {
        return ClUtil.instance().cacheBytes();
    }

    public static long cacheEntries() {
        return ClUtil.instance().cacheEntries();
    }

    public static LayoutSettings snapshot() {
        Priority priority = GraphicsSettings.getQualityLevel();
        Quality quality = Quality.VERY_LOW;
        // Quality is read back from the display flags. With animatedTextures, showHealth and
        // showNames all set, the result is MEDIUM when showHud is on and LOW when it is off; if
        // any of the three is clear, it is VERY_LOW.
        if (GraphicsSettings.animatedTextures && GraphicsSettings.showHealth &&
                GraphicsSettings.showNames) {
            if (GraphicsSettings.showHud) {
                quality = Quality.MEDIUM;
            } else {
                quality = Quality.LOW;
            }
        }

        return new LayoutSettings(
                priority,
                quality,
                RenderContext.enabled,
                PageSizes.getMax(false),
                PageSizes.getMax(true)
        );
    }

    public void apply(boolean save) {
        // While busy the globals are left as they are, yet the save step below still runs.
        if (isBusy()) Log.logger.warn(table[17]);
        else {
            // Quality and priority are read through the capped getters. A stored quality above
            // qualityCeiling becomes the ceiling before the flags are derived: names and health
            // need at least LOW, textures and HUD at least MEDIUM.
            Quality level = getQuality();
            GraphicsSettings.showNames = GraphicsSettings.showHealth = level.isAtLeast(Quality.LOW);
            GraphicsSettings.animatedTextures = GraphicsSettings.showHud = level.isAtLeast(Quality.MEDIUM);

            GraphicsSettings.setQualityLevel(getPriority());
            PageSizes.setMax(false, primarySize);
            PageSizes.setMax(true, secondarySize);
        }
        // With save, loaded takes a snapshot of the globals as they stand after the push, so it
        // holds the capped values.
        if (save) loaded.copyFrom(snapshot());
    }

    void parseLine(String str) {
        // Only lines that split into exactly two parts are used; any line with no separator or
        // with a second one is ignored.
        String[] split = str.split(table[26]);
        if (split.length != 2) return;
        String hdr = split[1];
        String header = split[0];
        // Only the key is trimmed and upper-cased. The value is used raw, so a size with
        // surrounding spaces makes parseInt throw, which readLines catches. Boolean.parseBoolean
        // gives false for anything but "true" in any letter case.
        header = header.trim().toUpperCase();
        if (header.equals(table[18])) {
            this.enabled = Boolean.parseBoolean(hdr);
        } else if (header.equals(table[25])) {
            this.quality = CollectionUtils.parseEnum(Quality.class, hdr, Quality.VERY_LOW);
        } else if (header.equals(table[1])) {
            this.priority = CollectionUtils.parseEnum(Priority.class, hdr, defaultPriority);
        } else if (header.equals(table[0])) {
            this.primarySize = Integer.parseInt(hdr);
        } else if (header.equals(table[20])) {
            this.secondarySize = Integer.parseInt(hdr);
        }
    }

    public void dump(@NotNull PrintWriter s) {
        s.println(table[14] + new SimpleDateFormat().format(new Date()));
        // With no original, every field is written. Otherwise a field is written only when it
        // differs from original, so after a discarding load the output holds just the changes. The
        // blank line is always written.
        boolean o = original == null;

        if (o || original.priority != this.priority) {
            s.println(table[31] + priority.name());
        }
        if (o || original.quality != this.quality) {
            s.println(table[9] + quality);
        }
        if (o || original.enabled != this.enabled) {
            s.println(table[5] + this.enabled);
        }
        s.println("");
        if (o || original.primarySize != this.primarySize) {
            s.println(table[3] + this.primarySize);
        }
        if (o || original.secondarySize != this.secondarySize) {
            s.println(table[27] + this.secondarySize);
        }
    }

    public static boolean isBusy() {
        return busy.get();
    }

    public static void unlock() {
        busy.set(false);
    }

    public static void lock() {
        busy.set(true);
    }
}
