/*
 * A node in a project tree that holds a name, a file name, a label, a normalized position, an
 * image with its texture view, a visibility flag, and links to its parent and children. addChild
 * links both ways and copies the parent's name into the child's label. getPath walks up the parent
 * chain, findChild searches the subtree depth-first by normalized name, and buildTree turns the
 * subtree into ValueTreeNodes. Changing the file name or the image can notify every hook of the
 * owning Session through one ResourceMonitor. The form helpers first try a Lookup2 resolver and
 * fall back to a plain Swing form. All nodes share a static texture cache.
 */
package unnamed;

import app.Session;
import annotations.Nullable;

import app.fetch.Condition;
import app.fetch.AbstractPage;
import app.fetch.LoadedTexture;
import app.fetch.Factory;

import geom.Point3;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jogamp.java3d.Texture;

public class ProjectNode implements Evaluator, ValueInvoker, Availability {
    
    /**
     * Generic per-node attributes behind getAttribute, getText and setAttribute, kept apart from
     * the typed fields below.
     */
    private AttributeMap store = new AttributeMap();

    public AttributeMap getStore() { return this.store; }

    public Object getAttribute(String key) {
        return store.get(key);
    }

    public String getText(String k) {
        return this.store.getProperty(k);
    }

    public void setAttribute(String k, Object v) {
        this.store.put(k, v);
    }

    public Session getModel() { return this.model; }

    /**
     * Set by the constructor. setFileName and loadImage read its hooks when they notify, so those
     * paths need it to be non-null.
     */
    private Session model;

    /**
     * Passes the key to Lookup2 with this node as the lookup context.
     */
    public Object resolve2(String key) {
        return Lookup2.resolve(key, this);
    }

    private static final String textureKey;

    private String name;
    private String fileName;
    /**
     * Starts at the centre (0.5, 0.5). setNormalizedPosition keeps each coordinate within 0 to 1.
     */
    private Point3 position = new Point3(0.5, 0.5);
    private String label;
    private BufferedImage image;
    /**
     * Null until loadImage runs. getView calls methods on it directly, so loadImage must come
     * first.
     */
    private LoadedTexture view;
    private FieldKey callback = null;
    private boolean visible;
    /**
     * Stays null until the first addChild. getChildren returns an empty list in that case.
     */
    private List<ProjectNode> children = null;
    private ProjectNode parent = null;
    /**
     * One cache shared by every node. loadImage binds each new view to it and unbinds the view it
     * replaces.
     */
    private static final Condition<Texture> textureCache;

    /**
     * Asks a Lookup2 keyed by table entry 8 to build the panel first, and returns its result when
     * that is non-null. Otherwise it builds a vertical panel with a preferred size of 300 by 100
     * that holds a titled group with one label and a 15-column text field. The field is put into
     * props under table entry 7 so other code can find it later.
     */
    public static JPanel createPanel(PropertyMap props, BasePanel po) {
        JPanel resolved = (JPanel) new Lookup2(strings[8], po).build(props);
        if (resolved != null) {
            return resolved;
        }

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.setOpaque(true);
        panel.setPreferredSize(new Dimension(300, 100));

        JTextField fileNameField = null;

        JPanel attributesPanel = new JPanel(new GridBagLayout());
        attributesPanel.setOpaque(true);
        panel.add(attributesPanel);
        attributesPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(strings[0]),
                BorderFactory.createEmptyBorder(5,5,5,5)));

        // The label goes in column 0 and the text field in column 1 of the same grid row.
        GridBagConstraints xy = ComponentUtil.gridConstraints(0, 0);
        attributesPanel.add(new JLabel(strings[1], JLabel.LEFT), xy);
        xy = ComponentUtil.gridConstraints(1, 0);
        JTextField fileNameField2 = new JTextField(15);
        attributesPanel.add(fileNameField2, xy);
        props.put(strings[7], fileNameField2);

        return panel;
    }

    /**
     * Places props and this node in a new context under entries 9 and 10, then resolves against
     * the BasePanel stored in props under entry 3. props must hold that panel, and also the text
     * field under entry 13 when nothing resolves; otherwise the cast or the setText call fails.
     */
    public void populateForm(PropertyMap props) {
        PropertyMap resolutionContext = new PropertyMap();
        resolutionContext.put(strings[9], props);
        resolutionContext.put(strings[10], this);

        BasePanel basePanel = (BasePanel) props.get(strings[3]);
        Lookup2 resolver = new Lookup2(strings[11], basePanel);
        Object result = resolver.tryResolve(basePanel, resolutionContext);
        // A non-null resolver result means the resolver builds the form from the context.
        // Otherwise the node's file name is written into the text field directly.
        if (result != null) {
            resolver.build(resolutionContext);
        } else {
            JTextField nameField = (JTextField) props.get(strings[13]);
            nameField.setText(this.getFileName());
        }
    }

    @Override
    public ValueTreeNode buildTree(boolean pruneTree) {
        ValueTreeNode nodeTree = new ValueTreeNode();
        NodeValue nodeWrapper = new NodeValue(this);
        nodeTree.addValue(nodeWrapper);

        if (children != null) for (ProjectNode child : children) {
            ValueTreeNode subTree = null;
            try {
                subTree = child.buildTree(false);
                nodeTree.addChild(subTree);
            } catch (Exception e){
                Log.logger.error(strings[2]);
                Log.logger.error(Log.stackTraceOf(e));
            }
        }

        if (pruneTree) nodeTree.calculate();

        return nodeTree;
    }

    public String getTypeName() { return strings[12]; }

    @Override
    public Object invoke(String methodKey, String... args) {
        // The hash code picks a case quickly, and equals then rules out a different key with the
        // same hash. Any other key returns null.
        switch (methodKey.hashCode()) {
            case 3355:
                if (methodKey.equals(strings[6])) {
                    return getName();
                }
                break;

            case 3373707:
                if (methodKey.equals(strings[13])) {
                    return getFileName();
                }
                break;

            default:
                break;
        }
        return null;
    }

    public String getName() { return name; }

    public String getFileName() { return fileName; }

    /**
     * The root gives an empty path. Each other node resolves its parent's file name onto the
     * parent's path, so the node's own file name is not part of the result. Example: root with
     * file name a, a child c, and c's child with file name b: c.getPath() is "a" and the
     * grandchild's is "a/b".
     */
    public Path getPath() {
        Path path = this.getParent() == null ? Paths.get("")
                : this.getParent().getPath().resolve(this.getParent().getFileName());
        return path;
    }

    public LoadedTexture getView() {
        // Starts loading on first access only if the view is not loaded yet, binding it to the
        // shared cache.
        if (!view.isLoaded()) {
            view.bind(textureCache).load();
        }
        return view;
    }

    public String getLabel() { return label; }

    public ProjectNode getParent() { return parent; }

    public List<ProjectNode> getChildren() { return children == null ? Collections.emptyList() : children; }

    public Icon getIcon() { return image == null ? null : new ImageIcon(image); }

    /**
     * Images no taller than size are returned unscaled. Taller ones are scaled to size by size
     * whatever their aspect ratio. Example: with size 48, a 64 by 32 image stays as it is, and a
     * 100 by 200 image becomes 48 by 48.
     */
    public Icon getScaledIcon(int size) {
        if (image == null) return null;
        if (image.getHeight() <= size) return getIcon();

        Image scaled = image.getScaledInstance(size, size, Image.SCALE_SMOOTH);
        Icon icon = new ImageIcon(scaled);
        return icon;
    }

    public Point3 getPosition() { return position; }

    public void setName(String name) { this.name = name; }

    public void setLabel(String label) { this.label = label; }

    /**
     * Overwrites the label with the parent's name, or with an empty string when the parent is
     * null, so a label set earlier is lost.
     */
    public void setParent(ProjectNode parent) {
        this.parent = parent;
        label = this.parent == null ? "" : this.parent.name;
    }

    public void setNormalizedPosition(double x, double y) {
        position.x = Strings2.clamp(x, 0.0, 1.0);
        position.y = Strings2.clamp(y, 0.0, 1.0);
    }

    public void setCallback(FieldKey callback) {
        this.callback = callback;
    }

    public FieldKey getCallback() {
        return callback;
    }

    public boolean hasChildren() {
        return Strings2.isEmpty(children);
    }

    /**
     * The new name is always stored. Only when update is true does each session hook get onEvent,
     * and they all share one ResourceMonitor, which is created only if there is at least one hook.
     */
    public void setFileName(String fileName, boolean update) {
        this.fileName = fileName;
        if (!update) return;

        ResourceMonitor target = null;
        for (Hook listener : this.getModel().getHooks()) {
            if (target == null) target = new ResourceMonitor(this, null);
            ResourceMonitor context = target;
            listener.onEvent(context);
        }
    }

    /**
     * Keeps the raw image for the icons and unbinds the old view from the shared cache before
     * putting the new one in its place. When notify is true, hooks are told through onDetached
     * with one shared ResourceMonitor.
     */
    public void loadImage(AbstractPage guiImage, boolean notify) {
        image = guiImage.getImage();
        if (view != null) view.unbind(textureCache);

        view = Factory.ImageLoader.load(guiImage).bind(textureCache);
        view.startLoading();

        if (!notify) return;

        ResourceMonitor target = null;
        for (Hook listener : this.getModel().getHooks()) {
            if (target == null) target = new ResourceMonitor(this, null);
            ResourceMonitor context = target;
            listener.onDetached(context);
        }
    }

    public boolean isVisible() { return visible; }

    /**
     * Both branches call setFileName with update set to true, so the session hooks are notified
     * every time. Each true call adds another marker: calling it twice on a.png gives "★ ★ a.png".
     */
    public void setVisible(boolean visible1) {
        this.visible = visible1;
        // a star in front of the file name marks the node as visible
        if (this.visible) {
            this.setFileName('\u2605' + " " + fileName, true);
        } else {
            // The marker is removed with TextUtils.lastSegment and the result is trimmed before it
            // is stored again.
            fileName = TextUtils.lastSegment(fileName, '\u2605').trim();
            this.setFileName(fileName, true);
        }
    }

    /**
     * The file name starts as table entry 4. The name, image and view start as null, and the node
     * starts hidden.
     */
    public ProjectNode(Session model) {
        this.model = model;

        this.fileName = strings[4];
    }

    /**
     * Duplicates are not checked, and the child is not removed from any earlier parent's list.
     * Only its back-link and label change.
     */
    public void addChild(ProjectNode child) {
        if (children == null) children = new ArrayList<>();
        children.add(child);
        child.setParent(this);
    }

    /**
     * A blank name matches only a blank key. Otherwise both sides are normalized and compared
     * without regard to case.
     */
    public boolean matchesName(String key) {
        if (Strings2.isBlank(name)) {
            return Strings2.isBlank(key);
        } else if (normalizeName(name).compareToIgnoreCase(normalizeName(key))==0) {
            return true;
        }
        return false;
    }

    /**
     * When PathUtils reports a non-blank base name, the path is moved to its parent directory
     * before the last name component is taken.
     */
    private String normalizeName(String fn) {
        File path = new File(fn);

        if (!Strings2.isBlank(PathUtils.getBaseName(path)))
            path = PathUtils.getParentDir(path);

        return PathUtils.toPath(path.getName()).toString();
    }

    /**
     * Searches depth-first in pre-order: each child is checked before its own descendants, so a
     * match earlier in the list wins over a deeper one. This node itself is never checked, and a
     * leaf returns null.
     */
    @Nullable
    public ProjectNode findChild(String fn) {
        if (children == null || children.isEmpty()) return null;

        for (ProjectNode child : children) {
            if (child.matchesName(fn)) return child;

            ProjectNode target = child.findChild(fn);
            if (target != null) return target;
        }

        return null;
    }

    @Override
    public boolean accepts(Availability other) {
        // False for null and for any Availability that is not a ProjectNode.
        return other instanceof ProjectNode;
    }

    private static final String[] strings;
    static {
        String[] decoded = new String[14];
        int count = 0;

        String s = "";
        int length = "".length();
        int chunk = 0x14; //20
        int position = -1;
        int base = 0x22; //34
        boolean lastPart = false;

        while (true) {
            position++;
            char[] buf = s.substring(position, position + chunk).toCharArray();

            int i = 0;
            do {
                int cmd = i % 0x7;  //7
                int xor = cmd == 0 ? 0x36 : cmd == 1 ? 0x05 : cmd == 2 ? 0x7e : cmd == 3 ? 0x6d : cmd == 4 ? 0x46 : cmd == 5 ? 0x35 : 0x59;
                buf[i] = (char) (buf[i] ^ (base ^ xor));
                i++;
            } while (i < buf.length);

            decoded[count++] = new String(buf).intern();
            if ((position += chunk) < length) {
                // the char after each chunk holds the length of the next one
                chunk = s.charAt(position);
                continue;
            }
            if (lastPart) break;

            // second block of encoded strings, with its own first length and key
            s = "";
            length = "".length();
            chunk = 0xe; //14
            position = -1;
            base = 0x08; //8
            lastPart = true;
        }

        strings = decoded;
        // The texture key and the shared cache are set only after the table is filled, because the
        // key is one of its entries.
        textureKey = strings[5];
        textureCache = Condition.create();
    }
}
