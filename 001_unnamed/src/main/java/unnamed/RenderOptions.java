/*
 * Mutable bag of public settings for a render or load run, with a default constructor and a
 * field-by-field copy constructor.
 */
package unnamed;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

public class RenderOptions {

    public boolean enabled = false;

    public ContentProject rootNode;

    public ApplyFlags settings;

    public Color color;

    public Path outputPath = null;

    public Path inputPath = null;

    public Map<String, List<GroupedItem>> groupedItems;

    public boolean visible = true;

    public boolean selectable = true;

    public File file;

    public AudioContent shape;

    /**
     * By default maxCount is one below Integer.MAX_VALUE.
     */
    public int maxCount = Integer.MAX_VALUE - 1;

    public boolean flipped = false;

    public boolean locked = false;

    public boolean wrapped = false;

    public boolean populate = false;

    public boolean skipEmpty = false;

    public Path path = null;

    public Map<String, List<ZipPageEntry>> pathGroups;


    /**
     * Copies references, so the copy shares the source's maps, settings, node and shape objects,
     * and a change inside a map shows through both instances.
     */
    public RenderOptions(RenderOptions copy){
        this.enabled = copy.enabled;
        this.rootNode = copy.rootNode;
        this.color = copy.color;
        this.settings = copy.settings;
        this.outputPath = copy.outputPath;
        this.inputPath = copy.inputPath;
        this.groupedItems = copy.groupedItems;
        this.visible = copy.visible;
        this.selectable = copy.selectable;
        this.file = copy.file;
        this.shape = copy.shape;
        this.maxCount = copy.maxCount;
        this.flipped = copy.flipped;
        this.locked = copy.locked;
        this.wrapped = copy.wrapped;
        this.populate = copy.populate;
        this.skipEmpty = copy.skipEmpty;
        this.path = copy.path;
        this.pathGroups = copy.pathGroups;
    }

    public RenderOptions() { }
}
