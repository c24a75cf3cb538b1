/*
 * Builds a tree of page nodes, each holding string-keyed attributes, a length unit, an orientation
 * flag and a render mode, and lazily loading an Item4 page from its file path. addChild links
 * children and sets their prefix through setParent, and buildTree turns a subtree into a
 * ValueTreeNode tree that is calculated once at the top. render and getBounds both go through
 * getPage, so a missing file, missing session or failed load makes them return null. A static
 * testing flag shared by every node, switched on by the static initializer, changes the prefix
 * rule, handler attachment, the writable decision and the render center.
 */
package unnamed;

import java.util.Map;

import annotations.Internal;
import annotations.NotNull;

import geom.Matrix2;
import geom.Point32;
import geom.VectorMath;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node in a tree of pages; each node may load its page from a file.
 */
public class PageNode implements Availability {

    private ConfigProperties properties = new ConfigProperties();
    public ConfigProperties getAttributes() {
        return this.properties;
    }

    public Object getAttribute(String s) {
        return this.properties.get(s);
    }

    public String getText(String s) {
        return this.properties.getProperty(s);
    }

    public void setAttribute(String s, Object o) {
        this.properties.put(s, o);
    }

    private boolean landscape = true;

    private LengthUnit unit = LengthUnit.METRE;

    public void setUnit(LengthUnit unit) {
        this.unit = unit;
    }

    public LengthUnit getUnit() {
        return this.unit;
    }

    public double getUnitFactor() {
        return this.unit.getFactor();
    }

    public boolean isLandscape() { return this.landscape; }

    public void setLandscape(boolean landscape) { this.landscape = landscape; }

    // Selects how the render center is computed (see render)
    private long mode;

    public long getMode() {
        return this.mode;
    }

    public void setMode(long mode) {
        this.mode = mode;
    }

    private boolean isolated = false;
    private boolean enabled = true;

    public boolean isIsolated() {
        return this.isolated;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    private Document3 document;

    public Document3 getDocument() {
        return this.document;
    }

    // Concatenated names of all ancestors, followed by this node's name when doFull is set
    public String getPath(boolean doFull) {
        String s = doFull ? (this.name != null ? this.name : "") : "";
        if (this.parent == null) {
            return s;
        }
        // Recurses with doFull true, so every ancestor adds its name; for root "A" with child "B",
        // the child's getPath(true) is "A" + "B" = "AB", its getPath(false) is "A", and a root's
        // getPath(false) is "". A null name adds nothing.
        return this.parent.getPath(true) + (doFull ? "" + s : "");
    }

    public Object lookup(String ref) {
        return Resolver.resolve(ref, this);
    }

    private String key;

    @Internal
    public String getKind() { return messages[3]; }

    public String getKey() {
        return this.key;
    }
    private String name;

    @Internal
    public String getName2() {
        return this.name;
    }

    // Taken from the parent's key when a parent is assigned
    private String prefix;

    public String getPrefix() { return this.prefix; }

    // a tab showing the page is titled with its name, its tooltip the page's path (guess)
    public String getTitle() { return this.name; }

    public String getDescription() { return getPath(true); }

    private String filePath;

    public String getFilePath() { return this.filePath; }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    private PageNode parent;

    public void setParent(PageNode parent) {
        // The mode is read before the parent is assigned. Only in testing mode with a non-null
        // parent does the prefix stay as the parent's key; in production, or with a null parent,
        // execution falls through and the prefix ends up "".
        boolean production = isProduction();
        this.parent = parent;
        if (this.parent != null) {
            this.prefix = this.parent.key;
            if (!production) {
                return;
            }
        }
        this.prefix = "";
    }

    public boolean isLeaf() {
        // True both for a node that never had children and after clearChildren.
        return this.children == null || this.children.size() <= 0;
    }

    public void initialize(String kind, String filePath, boolean synced) {
        this.name = kind;
        this.filePath = filePath;
        // The listener is built for this node and handed to each of the document's handlers, so
        // the document given to the constructor must be set before initialize runs.
        ResourceMonitor listener = new ResourceMonitor(this, null);
        boolean production = isProduction();
        Document3 d = this.document;
        Hook[] children2 = d.getHandlers();
        int l = children2.length;
        int i = 0;
        // In production mode the first handler is attached before the bounds check
        boolean checkBounds = !production;
        // Once checkBounds is true, the loop calls onEvent on each remaining handler in array
        // order and stops at the array length.
        while (true) {
            if (checkBounds && i >= l) {
                break;
            }
            children2[i].onEvent(listener);
            ++i;
            checkBounds = true;
        }
        if (!Checks.isSkipped()) {
            setTesting(!production);
        }
    }

    public PageNode(Document3 document) {
        // Mode 3 is the default, so render uses the shifted center unless setMode changes it.
        this.mode = 3L;
        this.isolated = false;
        this.enabled = true;
        this.children = null;
        this.parent = null;
        this.document = document;
        if (isProduction()) {
            Checks.check(!Checks.isActive());
        }
    }

    public void clearChildren() {
        this.children = null;
    }

    public void addChild(PageNode page) {
        // The list is created on the first child. Duplicates are not checked, so adding the same
        // node twice lists it twice. setParent only changes the child's own parent and prefix; it
        // does not remove the child from any earlier parent's list.
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.add(page);
        page.setParent(this);
    }

    private List<PageNode> children;

    // A null argument matches an empty key
    public boolean matchesKey(String other) {
        // A node without a key never matches, not even a null argument.
        if (this.key == null) {
            return false;
        }
        if (other != null) {
            if (this.key.equals(other)) {
                return true;
            }
            return false;
        }
        return this.key.equals("");
    }

    @Override
    public ValueTreeNode buildTree(boolean terminate) {
        // The root holds this node's value, and each child subtree is built with terminate false,
        // so calculate runs only once, on the outermost call.
        ValueTreeNode root = new ValueTreeNode();
        root.addValue(new NodeValue(this));
        if (this.children != null) {
            Iterator<PageNode> iterator = this.children.iterator();
            while (iterator.hasNext()) {
                PageNode konst = iterator.next();
                // A child whose subtree fails is logged and left out, while its siblings are still
                // added.
                try {
                    root.addChild(konst.buildTree(false));
                } catch (Exception e) {
                    Log.LOG.error(messages[1]);
                    Log.LOG.error(Log.format(e));
                }
            }
        }
        if (terminate)
            try {
                root.calculate();
            } catch (Exception e) {
                // unwrap returns the exception unchanged, so a failure in calculate propagates as
                // the same exception, checked or not, without being declared.
                throw sneakyThrow(unwrap(e));
            }
        return root;
    }

    public boolean fileExists() {
        String filePath = getFilePath();
        // False when no path is set.
        return (filePath != null && (new File(filePath).exists()));
    }

    @Override
    public boolean accepts(Availability em) {
        // Accepts any PageNode, including subclasses.
        return (em instanceof PageNode);
    }

    // Loaded lazily from filePath; loading is attempted only once
    private Item4 page;
    private boolean loadAttempted;

    /**
     * Calling this triggers the one load attempt if none has happened yet.
     */
    public boolean hasPage() { return this.getPage() != null; }

    public Item4 getPage() {
        if (this.page != null) {
            return this.page;
        } else {
            if (this.loadAttempted) {
                return null;
            }
        }
        return loadPage();
    }

    private Item4 loadPage() {
        boolean testing = isTesting();
        // Set before any early return, so a null path, a missing file, a missing session or a
        // failed load are all final: getPage then returns null without trying again.
        this.loadAttempted = true;
        if (this.filePath == null) {
            return null;
        }
        File file = new File(this.filePath);
        if (!file.exists()) {
            return null;
        }
        AppContext4 session = Session2.getContext();
        if (session == null) {
            return null;
        }
        // An empty item is bound into a DocumentBinding and given to the loader as its selection.
        Item4 page = NodeFactory.create("");
        DocumentBinding selection = new DocumentBinding(null);
        selection.setItem(page);
        DocumentLoader2 loader = new DocumentLoader2(EventBus.current(), file);
        loader.setForced(false);
        loader.setHidden(false);
        loader.applyOptionFlags(false, false, false);
        loader.setReady(false);
        loader.setEditable(false);
        loader.setCheckable(false);
        loader.setExportable(false);
        loader.setLocked(false);
        loader.setSelection(selection);
        loader.setDirty(false);
        loader.setTracked(false);
        Object format = loader.getFormat();
        Log.LOG.info(messages[2] + this.name + messages[4]);
        // Only an MSZ format always updates the writable flag; OBJ and RVM update it only outside
        // testing mode, and any other format leaves it untouched.
        if (format instanceof FileValidator) {
            boolean updateWritable = false;
            switch ((FileValidator) format) {
                case MSZ:
                    updateWritable = true;
                    break;
                case OBJ:
                case RVM:
                    updateWritable = !testing;
                    break;
                default:
                    break;
            }
            if (updateWritable) {
                String fileName = loader.getFile().getName();
                loader.setWritable(!fileName.toLowerCase().equalsIgnoreCase(fileName));
            }
        }
        try {
            // Cleared first, so a FilterException leaves the page null and this method returns
            // null.
            this.page = null;
            this.page = loader.load();
        } catch (FilterException e) {
            Log.LOG.error(messages[0]);
            Log.LOG.error(Log.format(e));
        }
        if (this.page == null) {
            return null;
        }
        // The loaded page is detached from the temporary binding before it is cached and returned.
        this.page.setBinding(null);
        return this.page;
    }

    // shows the chosen items of the page in the 3D view and hides the others (SelectionPanel's choice for one kind of item)
    public void applySelection(Map<Item4, Boolean> chosen) {
        // Each item's visibility in the 3D view is set to its map value.
        for (Map.Entry<Item4, Boolean> entry : chosen.entrySet())
            entry.getKey().setVisibleIn3D(entry.getValue(), false);
    }

    // Draws the page around a center chosen by mode:
    // 1 = origin, 2 = bounds center, 3 = center shifted by half the width or height
    public Item4 render(@NotNull ComponentHost eventSource) {
        // The testing flag is read once, at the start.
        boolean testing = isTesting();
        Item4 page = getPage();
        if (page == null) {
            return null;
        }
        Transform transform = page.getBounds();
        // Invalid bounds give null and nothing is drawn.
        if (!Transform.isValid(transform))
            return null;
        Point32 center;
        // The long mode is truncated to int. For mode 3 with bounds centered at (0,0): when
        // landscape with width 10, the center moves to (5,0); otherwise, with height 4, it moves
        // to (0,2). Any value other than 1, 2 or 3 uses the origin.
        switch ((int) this.mode) {
            case 1:
                center = new Point32();
                break;
            case 2:
                center = transform.getCenter();
                break;
            case 3:
                if (landscape) {
                    center = VectorMath.addScaled(transform.getCenter(), VectorMath.unitX(), (0.5 * transform.getWidth()));
                    break;
                }
                center = VectorMath.addScaled(transform.getCenter(), VectorMath.unitY(), (0.5 * transform.getHeight()));
                break;
            default:
                center = new Point32();
                break;
        }
        // Outside testing mode the origin is always used
        if (!testing) {
            center = new Point32();
        }
        // The draw flag is the inverse of landscape, and the unit factor scales the page to the
        // current LengthUnit.
        return eventSource.draw(page, !this.landscape, getUnitFactor(), center, this.isolated, this.enabled);
    }

    // Page bounds; when not landscape, the corners are transformed by the inverse orientation matrix
    public Transform getBounds() {
        Item4 page = getPage();
        if (page == null) {
            return null;
        }
        Transform bounds = page.getBounds();
        if (!Transform.isValid(bounds)) {
            return null;
        }
        if (!landscape) {
            // The combined matrix is built from the single inverse orientation matrix.
            Matrix2 transf = MatrixMath.combine(new Matrix2[]{PageOrientation.copyInverseMatrix4d()});
            Point32 min = bounds.getMin();
            Point32 max = bounds.getMax();
            transf.transform(min);
            transf.transform(max);
            // A fresh Transform includes both transformed corners, so it still yields a proper min
            // and max even if the transform swaps or mirrors them.
            Transform local = new Transform();
            local.include(min);
            local.include(max);
            bounds = local;
        }
        return bounds;
    }

    /**
     * Shared by all nodes. The static initializer sets it true, so testing mode stays on until
     * setTesting(false) is called.
     */
    private static boolean testMode;

    public static void setTesting(boolean doTesting) {
        testMode = doTesting;
    }

    public static boolean isTesting() {
        return testMode;
    }

    public static boolean isProduction() {
        return !isTesting();
    }

    private static Throwable unwrap(Throwable ex) {
        return ex;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Filled once by the static initializer. Its entries serve as log messages in buildTree and
     * loadPage and as the value returned by getKind.
     */
    private static final String[] messages;

    // Decodes the message table
    static {
        String[] decoded = new String[5];
        int index = 0;
        // Runs when the class is initialized, before any node exists, so testing is the default
        // mode.
        setTesting(true);
        String encoded = "";
        int keyLength = "".length();
        char partLength = '&';
        int pos = -1;
        outer:
        while (true) {
            int salt = 5;
            String segment = encoded.substring(++pos, pos + partLength);
            int stage = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int i = 0;
                do {
                    int mix;
                    switch (i % 7) {
                        case 0:
                            mix = 51;
                            break;
                        case 1:
                            mix = 115;
                            break;
                        case 2:
                            mix = 112;
                            break;
                        case 3:
                            mix = 46;
                            break;
                        case 4:
                            mix = 7;
                            break;
                        case 5:
                            mix = 111;
                            break;
                        default:
                            mix = 27;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (salt ^ mix));
                    i++;
                } while (i < chars.length);
                String decryptedText = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[index++] = decryptedText;
                        if ((pos += partLength) < keyLength) {
                            partLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = decryptedText;
                        if ((pos += partLength) < keyLength) {
                            partLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        keyLength = "".length();
                        partLength = '\t';
                        pos = -1;
                        break;
                }
                salt = 66;
                segment = encoded.substring(++pos, pos + partLength);
                stage = 0;
            }
        }
        // Published only after the loop exits.
        messages = decoded;
    }
}
