package unnamed;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * A simple class for holding export settings.
 */
public class ExportSettings
{

    /**
     * The root node for the export data.
     */
    public Builder rootNode;

    /**
     * The color setting.
     */
    public Color color;

    /**
     * The change flags.
     */
    public ChangeFlags style;

    /**
     * A general flag, disabled by default.
     */
    public boolean enabledFlag = false;

    /**
     * The input path.
     */
    public Path inputPath = null;

    /**
     * The output path.
     */
    public Path outputPath = null;

    /**
     * The entries mapped by their keys.
     */
    public Map<String, List<ZipEntryPath>> entriesByKey;

    public boolean visible = true;

    public boolean selectable = true;

    public File file;

    public AnchorLink target;

    /**
     * The limit setting; by default one less than the largest integer.
     */
    public int limit = Integer.MAX_VALUE - 1;

    public boolean collapsed = false;

    public boolean locked = false;

    public boolean hidden = false;

    public boolean isCollapseAll()
    {
        return collapsed;
    }

    /**
     * Instantiate a new set of export settings.
     */
    public ExportSettings()
    {

        inputPath = null;
        outputPath = null;

        visible = true;
        selectable = true;

        limit = Integer.MAX_VALUE - 1;

        collapsed = false;

        locked = false;

        hidden = false;
    }

    /**
     * Creates a copy of the settings.
     *
     * @param settings The settings to copy.
     */
    public ExportSettings(ExportSettings settings)
    {
        Guard2[] buffer = BundleImporter.getScratchBuffer();

        // Copy the contents from the other set.

        enabledFlag = settings.enabledFlag;

        rootNode = settings.rootNode;
        color = settings.color;

        style = settings.style;

        inputPath = settings.inputPath;
        outputPath = settings.outputPath;

        entriesByKey = settings.entriesByKey;

        visible = settings.visible;
        selectable = settings.selectable;

        file = settings.file;
        target = settings.target;
        limit = settings.limit;
        collapsed = settings.collapsed;
        locked = settings.locked;
        hidden = settings.hidden;
        if (buffer == null) {
            Guard2.setBuffer(new Guard2[1]);
        }
    }
}
