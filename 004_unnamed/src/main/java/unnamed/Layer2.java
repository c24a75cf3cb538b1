/*
 * Models one node in a tree of layers: it holds attributes, a label, a file path, a parent and
 * children, and lazily loads an AnchorLink from its file. buildTree walks the children recursively
 * into TreeNode3 nodes. getLoadedResult caches the first load attempt, whether it succeeded or
 * failed. render and getGeometry both read that cached result: render picks a placement point by
 * mode, and getGeometry returns bounds that are transformed when the layer is disabled. A static
 * interactive flag is shared by every instance; the constructor reads it and configure writes it.
 */
package unnamed;

import annotations.Bindable;
import annotations.NotNull;
import geometry.Coordinate;
import geometry.Matrix2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Layer2 implements TreeElement {

    /**
     * Backing store for getAttribute, getAttributeText and setAttribute; getAttribute returns the
     * stored object, getAttributeText its text form.
     */
    private Settings3 attributes = new Settings3();
    private String name;
    private String label;
    private String category;
    private String filePath;
    private DataSource source;
    private Layer2 parent;
    private List<Layer2> children;
    /**
     * Set at the start of every load attempt, including ones that exit early, so getLoadedResult
     * never retries after a failure.
     */
    private boolean loadAttempted;
    /**
     * Cached result of a successful load; it stays null when loading failed.
     */
    private AnchorLink loadedResult;
    private boolean enabled;
    private LengthUnit unit;
    /**
     * Chooses the placement point in render: 2 is the body centre, 3 is an axis-offset point, and
     * any other value is the default coordinate; the constructor starts it at 3.
     */
    private long mode;
    private boolean hidden;
    private boolean visible;

    /**
     * Shared by all instances; the static block sets it to true before any constructor can read
     * it.
     */
    private static boolean interactive;
    /**
     * Filled by the static block: index 4 is the type name, and indices 0 to 3 are log messages
     * used by buildTree and loadResult.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '&';
        int offset = -1;
        setInteractive(true);
        int seed = 34;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\'';
            offset = -1;
            seed = 32;
            secondPart = true;
        }
        strings = decoded;
    }

    public Settings3 getAttributes() {
        return attributes;
    }

    public Object getAttribute(String name) {
        return attributes.getObject(name);
    }

    public String getAttributeText(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.set(name, value);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUnit(LengthUnit unit) {
        this.unit = unit;
    }

    public LengthUnit getUnit() {
        return unit;
    }

    /**
     * Scale factor of the current unit, which render passes to place.
     */
    public double getUnitFactor() {
        return unit.getFactor();
    }

    public long getMode() {
        return mode;
    }

    public void setMode(long mode) {
        this.mode = mode;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isVisible() {
        return visible;
    }

    public DataSource getSource() {
    	return source;
    }

    /**
     * The result is built recursively from ancestors, with no separator. For example, a root
     * labelled "a" with a child labelled "b" gives "ab" for the child with leaf true and "a" with
     * leaf false, while a root asked with leaf false gives "". A null label counts as "".
     */
    public String getQualifiedName(boolean leaf) {
        String qn = "";
        if (leaf) {
            qn = (label != null) ? label : "";
        }
        if (parent == null) {
            return qn;
        }
        return parent.getQualifiedName(true) + (leaf ? ("" + qn) : "");
    }

    public Object lookup(String attrPath) {
    	return AttributeResolver.resolve(attrPath, this);
    }

    @Bindable
    public String getTypeName() { return strings[4]; }

    public String getName3() { return name; }
    @Bindable
    public String getLabel() { return label; }
    public String getCategory() { return category; }
    public String getFilePath() { return filePath; }

    public void setName(String nm) { name = nm; }
    public void setCategory(String ct) { category = ct; }
    /**
     * Overwrites any category set by setCategory with the parent's name, or with "" when the
     * parent is null.
     */
    public void setParent(Layer2 p) {
        parent = p;
        if (parent != null) { category = parent.name; } else { category = ""; }
    }
    /**
     * True both before any child is added and after clearChildren, because either leaves the list
     * null.
     */
    public boolean isLeaf() {
        if (children == null || children.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * The batch flag is read before the renderers visit this layer. Afterwards the static
     * interactive flag is set back to that entry value, undoing any change made during the visit,
     * but only when CampaignAssoc instances exist.
     */
    public void configure(String label, String filePath, boolean useInternalSetting) {
        this.label = label;
        boolean batch = isBatch();
        this.filePath = filePath;
        Visitor v = new Visitor(this, null);
        for (Renderer r : source.getRenderers()) {
            r.accept(v);
        }
        if (CampaignAssoc.getInstances() != null) {
            setInteractive(!batch);
        }
    }

    /**
     * The defaults are enabled, metres, mode 3, and shown. If the shared flag was already false,
     * CampaignAssoc is given a one-element instance array.
     */
    public Layer2(DataSource ds) {
        boolean wasInteractive = isInteractive();
        enabled = true;
        unit = LengthUnit.METRE;
        mode = 3L;
        hidden = false;
        visible = true;
        children = null;
        parent = null;
        source = ds;
        if (!wasInteractive) {
            CampaignAssoc.setInstances(new CampaignAssoc[1]);
        }
    }

    public void clearChildren() {
        children = null;
    }

    /**
     * The list is created on first use, and duplicates are not checked. Setting the child's parent
     * also replaces its category with this layer's name.
     */
    public void addChild(Layer2 ext) {
        if (children == null) {
            children = new ArrayList<Layer2>();
        }
        children.add(ext);
        ext.setParent(this);
    }

    /**
     * A null argument matches only the name "", and a layer with a null name never matches.
     */
    public boolean hasName(String nm) {
        if (this.name == null) {
            return false;
        }
        if (nm == null) {
            if (this.name.equals("")) {
                return true;
            } else {
                return false;
            }
        } else if (this.name.equals(nm)) {
            return true;
        }
        return false;
    }

    @Override
    public TreeNode3 buildTree(boolean toplevel) {
        TreeNode3 n = new TreeNode3();

        NodeTransferable it = new NodeTransferable(this);
        n.setContent(it);

        if (children != null) {
            for (Layer2 e : children) {
                try {
                    TreeNode3 sn = e.buildTree(false);
                    n.addChild(sn);
                } catch (Exception ex) {
                    Log.logger.error(strings[3]);
                    Log.logger.error(Log.stackTrace(ex));
                }
            }
        }

        if (toplevel) {
            n.finish();
        }
        return n;
    }

    @Override
    public boolean isFilePresent() {
        boolean p = false;
        String fn = getFilePath();
        if (fn != null) {
            File f = new File(fn);
            if (f.exists()) {
                p = true;
            }
        }
        return p;
    }

    @Override
    public boolean isCompatible(TreeElement ee) {
        if (ee instanceof Layer2) {
            return true;
        }
        return false;
    }

    public boolean hasLoadedResult() {
        AnchorLink r = getLoadedResult();
        if (r != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the cache when a load succeeded, null after a failed attempt, and otherwise performs
     * the one and only load.
     */
    public AnchorLink getLoadedResult() {
        if (loadedResult != null) {
            return loadedResult;
        }

        if (loadAttempted) {
            return null;
        }

        AnchorLink r = loadResult();
        return r;
    }

    /**
     * Returns null without loading when the path is null, the file is missing or no project is
     * open. Otherwise it imports the file synchronously into a fresh entity and caches the result.
     */
    private AnchorLink loadResult() {
        loadAttempted = true;

        if (filePath == null) {
            return null;
        }

        File fl = new File(filePath);
        if (!fl.exists()) {
            return null;
        }

        Project2 p = AppContext3.getProject();
        if (p == null) {
            return null;
        }

        // The builder roots the imported content under this new entity.
        AnchorLink ent = Entity.create("");

        Builder eb = new Builder(null);
        eb.setRoot(ent);

        // Turns off progress display, merging, materials, textures, normals, centring, scaling and
        // warnings, and runs the load synchronously so the result is available on return.
        ImportJob rl = new ImportJob(AppContext4.getInstance(), fl);
        rl.setShowProgress(false);
        rl.setMergeGeometry(false);
        rl.setImportOptions(false, false, false);
        rl.setLoadMaterials(false);
        rl.setLoadTextures(false);
        rl.setLoadNormals(false);
        rl.setCenterGeometry(false);
        rl.setScaleGeometry(false);
        rl.setBuilder(eb);
        rl.setLogWarnings(false);
        rl.setAsynchronous(false);

        FileValidator doc = rl.getFileType();

        Log.logger.info(strings[2] + label + strings[1]);

        if (doc != null) {
            switch (doc) {
                case MSZ:
                    String sn = rl.getFile().getName();
                    String snn = sn.toLowerCase();
                    
                    rl.setCaseSensitive(!snn.equalsIgnoreCase(sn));
                    break;
                default:

                    break;
            }
        }

        // On a LoadException the error is logged and loadedResult stays null, so hasLoadedResult
        // reports false from then on.
        loadedResult = null;
        try {
            loadedResult = rl.load();
        } catch (LoadException ex) {
            Log.logger.error(strings[0]);
            Log.logger.error(Log.stackTrace(ex));
        }

        if (loadedResult == null) {
            return null;
        }

        // Detaches the builder from the cached result once loading has finished.
        loadedResult.setBuilder((Builder) null);

        return loadedResult;
    }

    /**
     * Places the loaded result through the context, passing !enabled, the unit factor, the
     * mode-chosen point and the hidden and visible flags.
     */
    public AnchorLink render(@NotNull RenderContext ra) {
        AnchorLink r = getLoadedResult();
        Body geo = r.getBody();
        if (Body.isValid(geo) == false) {
            return null;
        }

        // The long mode is cast to int, so only its low 32 bits select the case.
        switch ((int)mode) {
            case 2: {
                Coordinate sp = new Coordinate(geo.getCenter());
                return ra.place(r, !enabled, getUnitFactor(), sp, hidden, visible);
            }
            // The point is shifted half a size from the centre: along the primary axis when
            // enabled, otherwise along the secondary axis. For example, a primary size of 4 gives
            // an offset of 2.
            case 3: {
                Coordinate sp = null;
                if (enabled) {
                    sp = new Coordinate(VectorMath.translate(
                        geo.getCenter(),
                        VectorMath.primaryAxis(),
                        0.5 * geo.getPrimarySize()));
                } else {
                    sp = new Coordinate(VectorMath.translate(
                        geo.getCenter(),
                        VectorMath.secondaryAxis(),
                        0.5 * geo.getSecondarySize()));
                }
                return ra.place(r, !enabled, getUnitFactor(), sp, hidden, visible);
            }
            case 1:
            default: {
                Coordinate sp = new Coordinate();
                return ra.place(r, !enabled, getUnitFactor(), sp, hidden, visible);
            }
        }
    }

    /**
     * Returns null when no valid body was loaded, and returns the loaded body as it is when the
     * layer is enabled.
     */
    public Body getGeometry() {
        AnchorLink r = getLoadedResult();
        if (r == null) {
            return null;
        }

        Body geo = r.getBody();
        if (Body.isValid(geo) == false) {
            return null;
        }

        // If this layer is enabled, return the original geometry
        if (enabled) {
            return geo;
        }

        // Get transformation
        Matrix2 m = Matrices.multiply(new Matrix2[] { CoordinateFactory.getTransform() });
        Coordinate p1 = new Coordinate(geo.getMin());
        Coordinate p2 = new Coordinate(geo.getMax());

        m.transform(p1);
        m.transform(p2);
        geo = new Body();
        geo.extend(p1);
        geo.extend(p2);

        return geo;
    }

    public static void setInteractive(boolean interactive) {
        Layer2.interactive = interactive;
    }

    public static boolean isInteractive() {
        return interactive;
    }

    /**
     * Always the negation of the shared interactive flag.
     */
    public static boolean isBatch() {
        return !isInteractive();
    }
    

    public static Object LOCAL;
}
