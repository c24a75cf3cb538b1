package unnamed;

import annotations2.ParamMemberTarget;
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

/**
 * Graphics options that round-trip through the global GameSettings and RenderDistances and through
 * a key/value settings file. The static caps bound what the getters return, while the fields keep
 * whatever was stored or read.
 */
public class GraphicsSettings3
{
    
    public static final String textSlot27;
    private static final String textSlot26;
    private static final String textSlot30;
    private static final String textSlot18;
    private static final String textSlot8;
    private static final String textSlot10;
    private static final String textSlot16;
    /**
     * These start at the static block's values, and detectHardwareTiers only ever lowers them.
     */
    public static final QualityLevel defaultQuality;
    @ParamMemberTarget
    private QualityLevel quality;
    public static QualityLevel maxQuality;
    private Quality detail;
    public static Quality maxDetail;
    private static Quality defaultDetail;
    private Quality fallbackDetail;
    private static boolean shadowsEnabled;
    private static boolean postProcessing;
    public int lodBias;
    public int lodDistance;
    public boolean fullscreen;
    /**
     * savedSettings is the snapshot that writeSettings compares against, and currentSettings is
     * the instance that file lines are parsed into. Both stay null until loadStream runs.
     */
    private static GraphicsSettings3 savedSettings;
    private static GraphicsSettings3 currentSettings;
    /**
     * While this is set, loadStream does not apply what it read, and applyToOptions with the guard
     * present writes nothing.
     */
    private static final AtomicBoolean changed;
    private static final String[] stringTable;
    
    /**
     * The cap is applied on read, not on store. A quality above maxQuality stays in the field, and
     * writeSettings saves it, while callers get maxQuality.
     */
    public QualityLevel getQuality() {
        try {
            try {
                if (this.quality.exceeds(GraphicsSettings3.maxQuality)) {
                    return GraphicsSettings3.maxQuality;
                }
            }
            catch (NumberFormatException ex) {
                throw passThrough(ex);
            }
            return this.quality;
        }
        catch (NumberFormatException ex2) {
            throw passThrough(ex2);
        }
    }
    
    public Quality getDetail() {
        try {
            try {
                if (this.detail.exceeds(GraphicsSettings3.maxDetail)) {
                    return GraphicsSettings3.maxDetail;
                }
            }
            catch (NumberFormatException ex) {
                throw passThrough(ex);
            }
            return this.detail;
        }
        catch (NumberFormatException ex2) {
            throw passThrough(ex2);
        }
    }
    
    /**
     * Capped by defaultDetail, not maxDetail. Once detectHardwareTiers finds less memory than the
     * HIGH threshold, this never exceeds VERY_LOW.
     */
    public Quality getFallbackDetail() {
        try {
            try {
                if (this.fallbackDetail.exceeds(GraphicsSettings3.defaultDetail)) {
                    return GraphicsSettings3.defaultDetail;
                }
            }
            catch (NumberFormatException ex) {
                throw passThrough(ex);
            }
            return this.fallbackDetail;
        }
        catch (NumberFormatException ex2) {
            throw passThrough(ex2);
        }
    }
    
    public static boolean getShadowsEnabled() {
        return GraphicsSettings3.shadowsEnabled;
    }
    
    public static boolean getPostProcessing() {
        return GraphicsSettings3.postProcessing;
    }
    
    /**
     * Starts from the defaults and then takes the live options. captureFromOptions builds its
     * result with the five-value constructor, so this does not recurse. fallbackDetail keeps the
     * defaultDetail in force now, because setAll never touches it.
     */
    public GraphicsSettings3() {
        this.quality = GraphicsSettings3.defaultQuality;
        this.detail = Quality.VERY_LOW;
        this.fallbackDetail = GraphicsSettings3.defaultDetail;
        // lodBias goes with distance false and lodDistance with true, here, in captureFromOptions
        // and in applyToOptions. Changing one side alone swaps the two values.
        this.lodBias = RenderDistances.getDistance(false);
        this.lodDistance = RenderDistances.getDistance(true);
        this.fullscreen = false;
        this.copyFrom(captureFromOptions());
    }
    
    public GraphicsSettings3(final QualityLevel quality, final Quality detail, final boolean fullscreen, final int lodBias, final int lodDistance) {
        this.quality = GraphicsSettings3.defaultQuality;
        this.detail = Quality.VERY_LOW;
        this.fallbackDetail = GraphicsSettings3.defaultDetail;
        this.lodBias = RenderDistances.getDistance(false);
        this.lodDistance = RenderDistances.getDistance(true);
        this.fullscreen = false;
        this.setAll(quality, detail, fullscreen, lodBias, lodDistance);
    }
    
    public GraphicsSettings3(final GraphicsSettings3 graphicsSettings) {
        this.quality = GraphicsSettings3.defaultQuality;
        this.detail = Quality.VERY_LOW;
        this.fallbackDetail = GraphicsSettings3.defaultDetail;
        this.lodBias = RenderDistances.getDistance(false);
        this.lodDistance = RenderDistances.getDistance(true);
        this.fullscreen = false;
        this.copyFrom(graphicsSettings);
    }
    
    public final void setAll(final QualityLevel quality, final Quality detail, final boolean fullscreen, final int lodBias, final int lodDistance) {
        this.quality = quality;
        this.detail = detail;
        this.fullscreen = fullscreen;
        this.lodBias = lodBias;
        this.lodDistance = lodDistance;
    }
    
    /**
     * Copies only the five setAll values; fallbackDetail stays this object's own.
     */
    public final void copyFrom(final GraphicsSettings3 graphicsSettings) {
        this.setAll(graphicsSettings.quality, graphicsSettings.detail, graphicsSettings.fullscreen, graphicsSettings.lodBias, graphicsSettings.lodDistance);
    }
    
    /**
     * Compares the same five values that copyFrom copies; fallbackDetail plays no part.
     */
    @Override
    public boolean equals(final Object o) {
        try {
            if (!(o instanceof GraphicsSettings3)) {
                return false;
            }
            final GraphicsSettings3 graphicsSettings = (GraphicsSettings3)o;
            try {
                if (this.detail != graphicsSettings.detail) {
                    return false;
                }
                if (this.quality != graphicsSettings.quality) {
                    return false;
                }
            }
            catch (NumberFormatException ex) {
                throw passThrough(ex);
            }
            if (this.fullscreen != graphicsSettings.fullscreen) {
                return false;
            }
            if (this.lodBias != graphicsSettings.lodBias) {
                return false;
            }
            if (this.lodDistance != graphicsSettings.lodDistance) {
                return false;
            }
            return true;
        }
        catch (NumberFormatException ex2) {
            throw passThrough(ex2);
        }
    }
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }
    
    /**
     * Not a plain getter: it first pushes currentSettings into the global options, unless pending
     * changes block that, then returns a fresh capture. The result carries capped values, so a
     * stored quality above maxQuality comes back as maxQuality.
     */
    public static GraphicsSettings3 getCurrentSettings() {
        try {
            try {
                if (GraphicsSettings3.currentSettings != null) {
                    GraphicsSettings3.currentSettings.applyToOptions(false);
                }
            }
            catch (NumberFormatException ex) {
                throw passThrough(ex);
            }
            return captureFromOptions();
        }
        catch (NumberFormatException ex2) {
            throw passThrough(ex2);
        }
    }
    
    /**
     * The same round trip as getCurrentSettings, so calling it overwrites the global options with
     * the saved snapshot.
     */
    public static GraphicsSettings3 getSavedSettings() {
        try {
            try {
                if (GraphicsSettings3.savedSettings != null) {
                    GraphicsSettings3.savedSettings.applyToOptions(false);
                }
            }
            catch (NumberFormatException ex) {
                throw passThrough(ex);
            }
            return captureFromOptions();
        }
        catch (NumberFormatException ex2) {
            throw passThrough(ex2);
        }
    }
    
    public static void reloadSettings() {
        loadFromDirectory((Path)null);
    }
    
    /**
     * Only an existing file under a non-null directory is read. Otherwise nothing changes, and
     * that includes every call from reloadSettings.
     */
    public static void loadFromDirectory(final Path path) {
        if (SettingsDialog.getGuardState() != null) {}
        if (path != null) {
            final Path resolve = path.resolve(GraphicsSettings3.stringTable[15]);
            if (resolve.toFile().exists()) {
                try {
                    // The stream is closed on every path. A close failure after an earlier failure
                    // is kept as a suppressed exception on that earlier one.
                    final InputStream inputStream = Files.newInputStream(resolve);
                    Throwable t = null;
                    try {
                        loadStream(inputStream, true);
                    }
                    catch (Throwable t2) {
                        t = t2;
                        throw t2;
                    }
                    finally {
                        if (inputStream != null) {
                            if (t != null) {
                                try {
                                    inputStream.close();
                                }
                                catch (Throwable t3) {
                                    t.addSuppressed(t3);
                                }
                            }
                            else {
                                inputStream.close();
                            }
                        }
                    }
                }
                catch (FileNotFoundException ex) {
                    // The file can vanish between the exists check and opening. That case is
                    // logged as info and other read errors as errors, and neither reaches the
                    // caller.
                    Log.info(GraphicsSettings3.stringTable[24] + path.toString() + GraphicsSettings3.stringTable[2]);
                }
                catch (IOException ex2) {
                    Log.error(Log.formatError(ex2));
                }
            }
        }
    }
    
    /**
     * With b set, the options as they stand before the read become savedSettings. The order is
     * capture, overlay the file lines, lower the caps, then apply, so the applied values are
     * already capped.
     */
    public static void loadStream(final InputStream inputStream, final boolean b) {
        try {
            try {
                if (b) {
                    GraphicsSettings3.savedSettings = captureFromOptions();
                }
            }
            catch (NumberFormatException ex) {
                throw passThrough(ex);
            }
            try {
                // currentSettings must exist before readSettings runs, because parseLine writes
                // into it.
                GraphicsSettings3.currentSettings = captureFromOptions();
                readSettings(inputStream);
                detectHardwareTiers();
                if (!getChanged()) {
                    GraphicsSettings3.currentSettings.applyToOptions(false);
                }
            }
            catch (NumberFormatException ex2) {
                throw passThrough(ex2);
            }
        }
        catch (NumberFormatException ex3) {
            throw passThrough(ex3);
        }
    }
    
    /**
     * A null stream returns false and leaves currentSettings untouched. A NumberFormatException
     * from a line stops the read there: earlier lines keep their effect, later ones are never
     * read, and false is returned.
     */
    protected static boolean readSettings(final InputStream inputStream) {
        try {
            final int[] guard = SettingsDialog.getGuardState();
            try {
                if (inputStream == null) {
                    return false;
                }
            }
            catch (NumberFormatException ex) {
                throw passThrough(ex);
            }
            try {
                final Scanner scanner = new Scanner(inputStream);
                Throwable t = null;
                try {
                    // without the guard the first line is read before any check
                    boolean checkNext = guard != null;
                    while (true) {
                        if (checkNext) {
                            if (!scanner.hasNextLine()) {
                                break;
                            }
                            checkNext = false;
                        }
                        else {
                            // With the guard, every nextLine follows a hasNextLine check, so the
                            // loop ends at the end of input.
                            GraphicsSettings3.currentSettings.parseLine(scanner.nextLine());
                            checkNext = true;
                        }
                    }
                    return true;
                }
                catch (Throwable t2) {
                    t = t2;
                    throw t2;
                }
                finally {
                    if (scanner != null) {
                        if (t != null) {
                            try {
                                scanner.close();
                            }
                            catch (Throwable t3) {
                                t.addSuppressed(t3);
                            }
                        }
                        else {
                            scanner.close();
                        }
                    }
                }
            }
            catch (NumberFormatException ex2) {
                Log.error(Log.formatError(ex2));
                return false;
            }
        }
        catch (NumberFormatException ex3) {
            throw passThrough(ex3);
        }
    }
    
    /**
     * Tiers are checked from the highest threshold down, and each assignment overwrites the
     * previous one. With little enough memory, the lowest matching tier decides maxQuality and
     * maxDetail.
     */
    protected static void detectHardwareTiers() {
        final float memoryGb = getMaxMemoryGb();
        final float value = MemoryThreshold.HIGH.gigabytes();
        // The byte figure is the GiB value times 1024³, so 2.0 logs 2147483648.
        Log.logger.info(GraphicsSettings3.stringTable[14] + new DecimalFormat(GraphicsSettings3.stringTable[22]).format(memoryGb) + GraphicsSettings3.stringTable[33] + (long)(memoryGb * 1024.0f * 1024.0f * 1024.0f) + GraphicsSettings3.stringTable[31]);
        try {
            if (memoryGb < value) {
                Log.logger.info(GraphicsSettings3.stringTable[1] + String.format(GraphicsSettings3.stringTable[9], MemoryThreshold.HIGH.gigabytes()) + GraphicsSettings3.stringTable[13]);
                GraphicsSettings3.maxQuality = QualityLevel.HIGH;
                Log.logger.info(GraphicsSettings3.stringTable[29]);
                GraphicsSettings3.defaultDetail = Quality.VERY_LOW;
            }
        }
        catch (NumberFormatException ex) {
            throw passThrough(ex);
        }
        try {
            if (memoryGb < MemoryThreshold.MEDIUM.gigabytes()) {
                Log.logger.info(GraphicsSettings3.stringTable[19]);
                GraphicsSettings3.maxQuality = QualityLevel.MEDIUM;
                Log.logger.info(GraphicsSettings3.stringTable[3]);
                GraphicsSettings3.shadowsEnabled = false;
                Log.logger.info(GraphicsSettings3.stringTable[23]);
                GraphicsSettings3.postProcessing = false;
            }
        }
        catch (NumberFormatException ex2) {
            throw passThrough(ex2);
        }
        try {
            if (memoryGb < MemoryThreshold.LOW.gigabytes()) {
                Log.logger.info(GraphicsSettings3.stringTable[34]);
                GraphicsSettings3.maxDetail = Quality.LOW;
            }
        }
        catch (NumberFormatException ex3) {
            throw passThrough(ex3);
        }
        try {
            if (memoryGb < MemoryThreshold.VERYLOW.gigabytes()) {
                Log.logger.info(GraphicsSettings3.stringTable[21]);
                GraphicsSettings3.maxDetail = Quality.VERY_LOW;
            }
        }
        catch (NumberFormatException ex4) {
            throw passThrough(ex4);
        }
        // True only when the heap limit reaches the HIGH threshold, the same test that left
        // maxQuality and defaultDetail as they were.
        GameSettings.useAltValues = (memoryGb >= value);
    }
    
    public static float getMaxMemoryGb() {
        // Dividing by 2^30 gives GiB, so a 4 GiB limit gives 4.0. With no heap limit, maxMemory
        // reports Long.MAX_VALUE, which clears every threshold.
        return Runtime.getRuntime().maxMemory() / 1.0737418E9f;
    }
    
    public static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }
    
    public static float getEngineRatio() {
        return ClContext.getDevice().getRatio();
    }
    
    public static long getEngineCount() {
        return ClContext.getDevice().getCount();
    }
    
    public static long getEngineTotal() {
        return ClContext.getDevice().getTotal();
    }
    
    /**
     * The inverse of the detail mapping in applyToOptions. If showCoordinates, frameLimiter and
     * borderless are all set, the result is MEDIUM when showFps is also set and LOW otherwise;
     * anything less gives VERY_LOW. Without the guard, the MEDIUM case reads as LOW.
     */
    public static GraphicsSettings3 captureFromOptions() {
        try {
            final QualityLevel renderQuality = GameSettings.getRenderQuality();
            final int[] guard = SettingsDialog.getGuardState();
            Quality detail = Quality.VERY_LOW;
            try {
                if (GameSettings.showCoordinates && GameSettings.frameLimiter && GameSettings.borderless) {
                    if (GameSettings.showFps) {
                        detail = Quality.MEDIUM;
                        if (guard == null) {
                            detail = Quality.LOW;
                        }
                    }
                    else {
                        detail = Quality.LOW;
                    }
                }
            }
            catch (NumberFormatException ex) {
                throw passThrough(ex);
            }
            final int lodBias = RenderDistances.getDistance(false);
            final int lodDistance = RenderDistances.getDistance(true);
            final boolean fullscreen = GameSettings.fullscreen;
            return new GraphicsSettings3(renderQuality, detail, fullscreen, lodBias, lodDistance);
        }
        catch (NumberFormatException ex2) {
            throw passThrough(ex2);
        }
    }
    
    /**
     * Writes the capped quality and detail into the global options, while lodBias and lodDistance
     * go out as stored. With b set, currentSettings then takes back what the options now hold, so
     * it must be non-null.
     */
    public void applyToOptions(final boolean b) {
        try {
            final int[] guard = SettingsDialog.getGuardState();
            apply: {
                try {
                    // pending changes keep the current options untouched
                    if (getChanged()) {
                        Log.logger.warn(GraphicsSettings3.stringTable[5]);
                        if (guard != null) {
                            // Without the guard, the warning is logged and the options are written
                            // anyway.
                            break apply;
                        }
                    }
                }
                catch (NumberFormatException ex) {
                    throw passThrough(ex);
                }
                // LOW and above turns on borderless and the frame limiter. MEDIUM and above also
                // turns on the coordinates and FPS display.
                final Quality detail = this.getDetail();
                final boolean borderless = detail.isAtLeast(Quality.LOW);
                GameSettings.borderless = borderless;
                GameSettings.frameLimiter = borderless;
                final boolean showCoordinates = detail.isAtLeast(Quality.MEDIUM);
                GameSettings.showCoordinates = showCoordinates;
                GameSettings.showFps = showCoordinates;
                GameSettings.setRenderQuality(this.getQuality());
                RenderDistances.setDistance(false, this.lodBias);
                RenderDistances.setDistance(true, this.lodDistance);
            }
            try {
                if (b) {
                    GraphicsSettings3.currentSettings.copyFrom(captureFromOptions());
                }
            }
            catch (NumberFormatException ex2) {
                throw passThrough(ex2);
            }
        }
        catch (NumberFormatException ex3) {
            throw passThrough(ex3);
        }
    }
    
    void parseLine(final String s) {
        try {
            final int[] guard = SettingsDialog.getGuardState();
            // Only lines that split into exactly two parts count. The blank line that
            // writeSettings emits is skipped on read.
            final String[] split = s.split(GraphicsSettings3.stringTable[6]);
            try {
                if (split.length != 2) {
                    return;
                }
            }
            catch (NumberFormatException ex) {
                throw passThrough(ex);
            }
            final String s2 = split[1];
            // Keys match case-insensitively and ignore surrounding spaces. The value is not
            // trimmed, so a space before a number makes Integer.parseInt throw
            // NumberFormatException.
            final String key = split[0].trim().toUpperCase();
            final int n;
            // The hash only narrows the choice. Each case confirms the key with equals, and
            // unknown keys are ignored.
            switch (key.hashCode()) {
                case -1935514846: {
                    if (!key.equals(GraphicsSettings3.stringTable[35])) {
                        return;
                    }
                    n = 4;
                    break;
                }
                case -724945116: {
                    if (!key.equals(GraphicsSettings3.stringTable[7])) {
                        return;
                    }
                    n = 2;
                    break;
                }
                case -667302909: {
                    if (!key.equals(GraphicsSettings3.stringTable[20])) {
                        return;
                    }
                    n = 0;
                    break;
                }
                case -571351436: {
                    if (!key.equals(GraphicsSettings3.stringTable[28])) {
                        return;
                    }
                    n = 1;
                    break;
                }
                case 644820730: {
                    if (!key.equals(GraphicsSettings3.stringTable[12])) {
                        return;
                    }
                    n = 3;
                    break;
                }
                default: {
                    return;
                }
            }
            // without the guard each case falls through to the next one
            switch (n) {
                case 0: {
                    try {
                        this.lodBias = Integer.parseInt(s2);
                        if (guard != null) {
                            return;
                        }
                    }
                    catch (NumberFormatException ex2) {
                        throw passThrough(ex2);
                    }
                }
                case 1: {
                    try {
                        this.lodDistance = Integer.parseInt(s2);
                        if (guard != null) {
                            return;
                        }
                    }
                    catch (NumberFormatException ex3) {
                        throw passThrough(ex3);
                    }
                }
                case 2: {
                    try {
                        this.quality = CollectionUtils.parseEnum(QualityLevel.class, s2, GraphicsSettings3.defaultQuality);
                        if (guard != null) {
                            return;
                        }
                    }
                    catch (NumberFormatException ex4) {
                        throw passThrough(ex4);
                    }
                }
                case 3: {
                    try {
                        this.detail = CollectionUtils.parseEnum(Quality.class, s2, Quality.VERY_LOW);
                        if (guard != null) {
                            return;
                        }
                    }
                    catch (NumberFormatException ex5) {
                        throw passThrough(ex5);
                    }
                }
                case 4: {
                    // Boolean.parseBoolean never throws: anything other than true, in any case,
                    // reads as false.
                    this.fullscreen = Boolean.parseBoolean(s2);
                    break;
                }
            }
        }
        catch (NumberFormatException ex6) {
            throw passThrough(ex6);
        }
    }
    
    /**
     * Writes the raw fields, not the capped getter values. With no saved snapshot every setting is
     * written; otherwise only those that differ from it are.
     */
    public void writeSettings(@ParamMemberTarget final PrintWriter printWriter) {
        try {
            // The header line carries the current time in the default locale's SimpleDateFormat
            // pattern.
            printWriter.println(GraphicsSettings3.stringTable[0] + new SimpleDateFormat().format(new Date()));
            boolean b;
            if (GraphicsSettings3.savedSettings == null) {
                b = true;
            }
            else {
                b = false;
            }
            try {
                if (b || GraphicsSettings3.savedSettings.quality != this.quality) {
                    printWriter.println(GraphicsSettings3.stringTable[17] + this.quality.name());
                }
            }
            catch (NumberFormatException ex) {
                throw passThrough(ex);
            }
            try {
                if (b || GraphicsSettings3.savedSettings.detail != this.detail) {
                    printWriter.println(GraphicsSettings3.stringTable[4] + this.detail);
                }
            }
            catch (NumberFormatException ex2) {
                throw passThrough(ex2);
            }
            try {
                if (b || GraphicsSettings3.savedSettings.fullscreen != this.fullscreen) {
                    printWriter.println(GraphicsSettings3.stringTable[25] + this.fullscreen);
                }
            }
            catch (NumberFormatException ex3) {
                throw passThrough(ex3);
            }
            printWriter.println("");
            try {
                if (b || GraphicsSettings3.savedSettings.lodBias != this.lodBias) {
                    printWriter.println(GraphicsSettings3.stringTable[32] + this.lodBias);
                }
            }
            catch (NumberFormatException ex4) {
                throw passThrough(ex4);
            }
            try {
                if (b || GraphicsSettings3.savedSettings.lodDistance != this.lodDistance) {
                    printWriter.println(GraphicsSettings3.stringTable[11] + this.lodDistance);
                }
            }
            catch (NumberFormatException ex5) {
                throw passThrough(ex5);
            }
        }
        catch (NumberFormatException ex6) {
            throw passThrough(ex6);
        }
    }
    
    public static boolean getChanged() {
        return GraphicsSettings3.changed.get();
    }
    
    public static void clearChanged() {
        GraphicsSettings3.changed.set(false);
    }
    
    public static void markChanged() {
        GraphicsSettings3.changed.set(true);
    }
    
    /**
     * Returns its argument unchanged, so every catch that throws passThrough(ex) rethrows the same
     * exception, as if it had not been caught.
     */
    private static <T extends Exception> T passThrough(final T ex) {
        return ex;
    }
    
    static {
        // Fills stringTable's 36 entries before anything below reads them. The textSlot constants
        // and every later stringTable lookup depend on this running first.
        final String[] table = new String[36];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0010';
        int position = -1;
        decode:
        while (true) {
            int key = 10;
            position++;
            String part = data.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                final char[] chars = part.toCharArray();
                int index = 0;
                // each character is XOR-ed with the part key and a position-dependent mask
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 97;
                            break;
                        case 1:
                            mask = 70;
                            break;
                        case 2:
                            mask = 123;
                            break;
                        case 3:
                            mask = 90;
                            break;
                        case 4:
                            mask = 9;
                            break;
                        case 5:
                            mask = 45;
                            break;
                        default:
                            mask = 76;
                            break;
                    }
                    chars[index] = (char)(chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                final String decoded = new String(chars).intern();
                switch (stage) {
                    case 0: {
                        table[count++] = decoded;
                        if ((position += partLength) < dataLength) {
                            partLength = data.charAt(position);
                            break;
                        }
                        break decode;
                    }
                    default: {
                        table[count++] = decoded;
                        if ((position += partLength) < dataLength) {
                            partLength = data.charAt(position);
                            continue decode;
                        }
                        data = "";
                        dataLength = "".length();
                        partLength = '7';
                        position = -1;
                        break;
                    }
                }
                key = 8;
                position++;
                part = data.substring(position, position + partLength);
                stage = 0;
            }
        }
        stringTable = table;
        textSlot27 = GraphicsSettings3.stringTable[27];
        textSlot30 = GraphicsSettings3.stringTable[30];
        textSlot8 = GraphicsSettings3.stringTable[8];
        textSlot10 = GraphicsSettings3.stringTable[10];
        textSlot26 = GraphicsSettings3.stringTable[26];
        textSlot18 = GraphicsSettings3.stringTable[18];
        textSlot16 = GraphicsSettings3.stringTable[16];
        // The starting defaults and caps: quality MEDIUM and at most HIGH, detail at most MEDIUM,
        // shadows and post-processing on. They hold until detectHardwareTiers lowers them.
        defaultQuality = QualityLevel.MEDIUM;
        maxQuality = QualityLevel.HIGH;
        maxDetail = Quality.MEDIUM;
        GraphicsSettings3.defaultDetail = Quality.MEDIUM;
        GraphicsSettings3.shadowsEnabled = true;
        GraphicsSettings3.postProcessing = true;
        // No changes are pending when the class loads.
        changed = new AtomicBoolean(false);
    }
}
