/*
 * Bundles the settings for one scan as public mutable fields, with defaults set in the
 * constructor, plus a static limit shared by every instance.
 */
package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ScanOptions
{
    public boolean buildViewer;
    public boolean bruteForceLookup;
    public boolean explicitFrameName;
    public boolean keepTempFiles;
    public boolean resumeInterrupted;
    public boolean useName;
    public boolean useScanner;
    public double scale;
    public String defaultName;
    public boolean useWindow;
    public boolean useProjectionAngles;
    public boolean useLevel;
    public boolean usePath;
    public boolean useSuffix;
    public boolean flipHorizontal;
    public boolean flipVertical;
    public boolean invertColors;
    public boolean grayscale;
    public int bufferSize;
    public int maxValue;
    public int tileSize;
    public boolean saveAll;
    public boolean saveRaw;
    public int windowSize;
    public boolean snapFrames;
    public boolean updateInterval;
    public int offset;
    public int threshold;
    public Path path;
    public boolean followLinks;
    public boolean includeHidden;
    /**
     * Each instance gets its own empty lists.
     */
    public List<String> patterns = new ArrayList<>();
    public List<String> selected = new ArrayList<>();
    
    
    
    private static final String
        defaultPrefix = "".intern();
    /**
     * Static, so setLimit changes the value every instance and caller sees; no range check is
     * made.
     */
    private static int limit = 10000;
    
    
    
    public static int
        getLimit()
    {
        return limit;
    }
    
    
    
    public static void
        setLimit
        (
            int
                _limit
        )
    {
        limit=_limit;
    }
    
    /**
     * Fields not assigned here keep Java defaults: path is null, and followLinks and includeHidden
     * are false.
     */
    public
        ScanOptions
        (
        )
    {
        buildViewer = false;
        bruteForceLookup = false;
        explicitFrameName = false;
        keepTempFiles = false;
        resumeInterrupted = false;
        useName = true;
        useScanner = true;
        scale = 0;
        // All instances share the same interned default name string.
        defaultName = defaultPrefix;
        useWindow = true;
        useProjectionAngles = true;
        useLevel = true;
        usePath = true;
        useSuffix = true;
        flipHorizontal = false;
        flipVertical = false;
        invertColors = false;
        grayscale = false;
        bufferSize = 1024;
        maxValue = 255;
        tileSize = 4096;
        saveAll = true;
        saveRaw = false;
        windowSize = 4096;
        snapFrames = false;
        updateInterval = false;
        offset = 0;
        threshold = -1;
    }
}
