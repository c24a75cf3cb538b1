/*
 * Represents one titled node in a tree, tied to a file path, whose Document3 model is loaded from
 * that file on first demand. Parent/child links are built with addChild, which also sets each
 * child's parent and, through setParent, replaces the child's description with the parent's name.
 * getModel loads the model lazily, and hasModel, render, applySettings and getBounds all read it
 * through that call. buildTree copies the hierarchy into TreeNode3 objects wrapping
 * NodeTransferable instances. A static initializer fills TEXTS, which supplies the type name and
 * the log messages.
 */
package unnamed;

import annotations.NonNull;
import annotations.Localized;
import geometry.Geometry2;
import geometry.Transform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MapNode implements TreeElement {
    private static Settings4[] guard;

    public static Settings4[] getGuard() { return guard; }

    /**
     * Filled once by the static initializer; index 1 is the type name, 0 and 3 are error log
     * texts, and 4 and 2 go before and after the title in the load log line.
     */
    private static final String[] TEXTS;
    private PropertyFile properties = new PropertyFile();
    private String name;
    private String title;
    private String description;
    private String filePath;
    private DirectoryScanner type;
    private MapNode parent;
    private List<MapNode> children;
    /**
     * Set at the start of loadModel, so after any failed or empty load getModel returns null
     * without trying again.
     */
    private boolean loadAttempted;
    private Document3 model;
    private boolean visible = true;
    private LengthUnit unit = LengthUnit.METRE;
    /**
     * Besides its plain getter, render casts this to int to choose the reference point: 2 uses the
     * box centre, 3 a shifted centre, and anything else the default Geometry2.
     */
    private long precision = 3L;
    private boolean locked;
    private boolean enabled;

    public PropertyFile getProperties() {
        return properties;
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public String getPropertyText(String key) {
        return properties.getString(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setUnit(LengthUnit unit) {
        this.unit = unit;
    }

    public LengthUnit getUnit() {
        return unit;
    }

    public double getScale() {
        return unit.getFactor();
    }

    public long getPrecision() {
        return precision;
    }

    public void setPrecision(long decimals) {
        precision = decimals;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public DirectoryScanner getType() {
        return type;
    }

    /**
     * Walks up the parent chain and joins the titles with no separator, and a null title counts as
     * empty; for root "A" with child "B", child.getFullTitle(true) gives "AB", while
     * child.getFullTitle(false) gives only "A" because the node's own title is left out.
     */
    public String getFullTitle(boolean includeStars) {
        String result = "";
        if (includeStars) {
            result = (title != null ? title : "");
        }
        if (parent != null) {
            result = parent.getFullTitle(true) + (includeStars ? result : "");
        }
        return result;
    }

    public Object resolveExpression(String expression) {
        return Evaluator.evaluate(expression, this);
    }

    @Localized
    public String getTypeName() {
        return TEXTS[1];
    }

    public String getName2() {
        return name;
    }

    @Localized
    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setParent(MapNode parent) {
        this.parent = parent;
        if (this.parent != null) {
            // Any description set before this call is overwritten here, and a null parent leaves
            // an empty string.
            this.description = this.parent.name;
        } else {
            this.description = "";
        }
    }

    public boolean isLeaf() {

        // A null list (the state after construction or clearChildren) and an empty list both count
        // as a leaf.
        return children == null || children.size() <= 0;
    }

    public void initialize(String title, String filePath, boolean buildTree) {

        this.title = title;
        this.filePath = filePath;
        // Listeners run after title and filePath are stored, so they see the new values through
        // the adapter; type must be non-null here.
        NodeVisitorAdapter visitor = new NodeVisitorAdapter(this, null);
        for (NodeVisitor listener : type.getListeners()) {
            listener.handle(visitor);
        }
    }

    public MapNode(DirectoryScanner type) {
        this.type = type;
        this.locked = false;
        this.enabled = true;
        children = null;
        parent = null;
    }

    public void clearChildren() {
        children = null;
    }

    public void addChild(MapNode child) {

        // The list is created lazily, so clearChildren can simply drop it back to null.
        if (children == null) {
            children = new ArrayList<MapNode>();
        }
        children.add(child);
        // The child is not taken out of any earlier parent's list, and adding the same child twice
        // stores it twice.
        child.setParent(this);
    }

    public boolean hasName(String name) {

        // A node with a null name never matches, and a null argument matches only an empty name.
        if (this.name == null) {
            return false;
        } else if (name == null) {
            return this.name.equals("");
        } else {
            return this.name.equals(name);
        }
    }

    @Override
    public TreeNode3 buildTree(boolean countNodes) {

        TreeNode3 tree = new TreeNode3();
        tree.setContent(new NodeTransferable(this));
        if (children != null) {
            for (MapNode child : children) {
                // A child whose subtree throws is logged and left out, while the remaining
                // siblings are still added.
                try {
                    // Nested calls pass false, so countNodes runs once, on the top-level tree
                    // only.
                    tree.addChild(child.buildTree(false));
                } catch (Exception ex) {
                    Log.logger.error(TEXTS[3]);
                    Log.logger.error(Log.describe(ex));
                }
            }
        }
        if (countNodes) {
            tree.countNodes();
        }
        return tree;
    }

    @Override
    public boolean isFilePresent() {
        String fileName = getFilePath();
        return fileName != null && new File(fileName).exists();
    }

    @Override
    public boolean isCompatible(TreeElement other) {
        return other instanceof MapNode;
    }

    public boolean hasModel() {

        return getModel() != null;
    }

    public Document3 getModel() {

        // Three states: a loaded model is cached, a past attempt returns null, and otherwise the
        // single load is made now.
        if (model != null) {
            return model;
        } else if (loadAttempted) {
            return null;
        } else {
            return loadModel();
        }
    }

    // Loading is attempted only once; a failed attempt is not repeated.
    private Document3 loadModel() {

        // The flag is set before the early returns, so a missing path, a missing file or a null
        // context all count as the one attempt.
        loadAttempted = true;
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        AppContext6 context = SelectionManager.getContext();
        if (context == null) {
            return null;
        }
        // A fresh document is attached to a new settings holder that the loader receives through
        // setSettings.
        Document3 document = CellHolder.create("");
        DirNode settings = new DirNode(null);
        settings.setDocument(document);
        DocumentLoader loader = new DocumentLoader(AppContext3.getInstance(), file);
        loader.setReadOnly(false);
        loader.setReady(false);
        loader.setOptionFlags(false, false, false);
        loader.setStarted(false);
        loader.setStrict(false);
        loader.setCacheable(false);
        loader.setVerbose(false);
        loader.setDirty(false);
        loader.setSettings(settings);
        loader.setSuppressed(false);
        loader.setChecking(false);
        FileFormat2 format = loader.getFormat();
        Log.logger.info(TEXTS[4] + title + TEXTS[2]);
        if (format instanceof Classification) {
            switch ((Classification) format) {
                case OBJ:
                case RVM:
                    break;
                case MSZ:
                    String originalName = loader.getFile().getName();
                    String lowerName = originalName.toLowerCase();
                    loader.setAutoLoad(!lowerName.equalsIgnoreCase(originalName));
            }
        }
        // Cleared first so that a load that throws leaves the cache null and getModel keeps
        // returning null.
        model = null;
        try {
            model = loader.load();
        } catch (AppException ex) {
            Log.logger.error(TEXTS[0]);
            Log.logger.error(Log.describe(ex));
        }
        if (model == null) {
            return null;
        }
        // The settings holder used during loading is detached from the returned model.
        model.setSettings((DirNode) null);
        return model;
    }

    public Document3 render(@NonNull Config config) {

        Document3 model = getModel();
        BoundingBox bounds = model.getBounds();
        if (BoundingBox.isValid(bounds)) {
            Geometry2 refPoint;
            // For case 3, a visible node offsets the centre up by half the height, giving the
            // top-face centre; a hidden node offsets it forward by half the depth.
            switch ((int) precision) {
                case 2:
                    refPoint = bounds.getCenter();
                    break;
                case 3:
                    if (visible) {
                        refPoint = new Geometry2(VectorMath.offset(bounds.getCenter(), VectorMath.up(), 0.5 * bounds.getHeight()));
                    } else {
                        refPoint = new Geometry2(VectorMath.offset(bounds.getCenter(), VectorMath.forward(), 0.5 * bounds.getDepth()));
                    }
                    break;
                case 1:
                default:
                    refPoint = new Geometry2();
            }
            // The unit factor is passed as the scale, and visibility is passed inverted.
            return config.apply(model, !visible, getScale(), refPoint, locked, enabled);
        }
        return null;
    }

    // the viewer's options (display, filter, style) go into the shown model's settings; nothing without a model
    public void applySettings(SettingsStore options) {
        Document3 model = getModel();
        if (model != null && options != null) {
            model.getSettings().putAll(options);
        }
    }

    public BoundingBox getBounds() {
        Document3 model = getModel();
        if (model == null) {
            return null;
        }
        BoundingBox bounds = model.getBounds();
        if (!BoundingBox.isValid(bounds)) {
            return null;
        }
        if (!visible) {
            // For hidden nodes only the min and max corners are transformed, and a new box is
            // built by including both, so it is correctly ordered again even if the transform
            // swaps coordinates.
            Transform tx = AngleConverter.combine(new Transform[]{CoordinateConverter.getTransform()});
            Geometry2 min = bounds.getMin();
            Geometry2 max = bounds.getMax();
            tx.transform(min);
            tx.transform(max);
            bounds = new BoundingBox();
            bounds.include(min);
            bounds.include(max);
        }
        return bounds;
    }

    static {
        String[] texts = new String[5];
        // The second call starts writing at the count returned by the first, so the two encoded
        // constants fill consecutive slots.
        int count = decodeInto(texts, 0, "", 38, 69);
        decodeInto(texts, count, "", 39, 36);
        TEXTS = texts;
    }

    /**
     * Splits an encoded constant into length-prefixed segments, unmasks each
     * segment and stores it in the target array starting at the given count.
     * @return the number of entries filled so far
     */
    private static int decodeInto(String[] target, int count, String encoded, int firstLength, int key) {
        int start = 0;
        // Only the first segment's length comes from the argument; each later length is read from
        // the character just before its segment.
        int length = firstLength;
        while (true) {
            char[] chars = encoded.substring(start, start + length).toCharArray();
            int index = 0;
            do {
                // Each character is XORed with the key combined with a position mask, and the
                // position restarts at zero for every segment.
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            } while (++index < chars.length);
            target[count++] = new String(chars).intern();
            start += length;
            // Decoding stops once the read position reaches the end of the encoded text, and the
            // returned count is the next free slot.
            if (start >= encoded.length()) {
                return count;
            }
            length = encoded.charAt(start);
            start++;
        }
    }

    private static int mask(int index) {
        // The mask repeats every seven positions, so index 9 uses the same value as index 2.
        switch (index % 7) {
            case 0:
                return 114;
            case 1:
                return 23;
            case 2:
                return 95;
            case 3:
                return 39;
            case 4:
                return 24;
            case 5:
                return 22;
            default:
                return 127;
        }
    }
}
