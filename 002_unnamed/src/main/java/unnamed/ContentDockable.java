/*
 * A dockable panel that wraps a renderer component in a scroll pane and can be pulled out of its
 * dock station and put back. startDrag records the root station and the position chain while the
 * panel is still docked, then hands the panel to its parent to drag. endDrag, called after that,
 * uses the recorded values to drop it back. The scroll pane's layout constraint and the title text
 * come from a label table that the static initializer fills once.
 */
package unnamed;

import bibliothek.gui.DockStation;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.layout.DockableProperty;
import bibliothek.gui.dock.util.DockUtilities;
import bibliothek.util.Path;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ContentDockable extends DefaultDockable
{
    private Path location;

    private DockableProperty dockProperty;

    private DockStation parentStation;

    private PageBrowser dataModel;

    private SelectionRenderer2 content;

    public SelectionRenderer2 getContent() {
        return content;
    }

    /**
     * Actions offered by this dockable, given a location hint with origin DOCKABLE and position
     * LEFT.
     */
    private DefaultDockActionSource actionSource = new DefaultDockActionSource(new LocationHint(
        LocationHint.DOCKABLE, LocationHint.LEFT));

    /**
     * Two decoded strings: index 0 is the BorderLayout constraint used for the scroll pane in
     * setContent, and index 1 is the title text.
     */
    private static final String[] labels;

    public ContentDockable(Path location, Icon icon, PageBrowser dataModel) {
        super("");
        this.dataModel = dataModel;
        this.setActionOffers(this.actionSource);
        if (icon != null)
            setTitleIcon(icon);
        this.location = location;
        setLayout(new BorderLayout());
    }

    public Path getPath() {
        return location;
    }

    public void setContent(SelectionRenderer2 tree) {
        this.content = tree;
        JPanel pnl;
        JScrollPane scrollTree;

        pnl = new JPanel();
        pnl.setLayout(new BorderLayout());
        scrollTree = new JScrollPane(this.content);
        pnl.add(scrollTree, labels[0]);
        add(pnl);
        setTitleText(labels[1]);
    }

    public void startDrag() {
        final DockStation parent = getDockParent();
        if (parent != null) {
            // Root station and property chain are captured here, while the dockable still has a
            // parent, so endDrag can return it to the same place.
            parentStation = DockUtilities.getRoot(this);
            dockProperty = DockUtilities.getPropertyChain(this);
            parent.drag(this);
        }
    }

    public void endDrag() {
        // Acts only while the dockable is detached. The drop tries the recorded position first
        // and, if the station refuses it, lets the station pick a place, then brings the dockable
        // to the front of its new parent.
        if (this.getDockParent() == null) {
            boolean drop = parentStation.drop(this, dockProperty);
            if (!drop) {
                parentStation.drop(this);
            }
            // Cleared so a later drop does not reuse an old position.
            dockProperty = null;
            this.getDockParent().setFrontDockable(this);
        }
    }

    // XOR mask for the given character position of an encoded chunk
    private static int mask(int index) {
        switch (index % 7) {
        case 0:
            return 91;
        case 1:
            return 23;
        case 2:
            return 90;
        case 3:
            return 7;
        case 4:
            return 60;
        case 5:
            return 115;
        default:
            return 103;
        }
    }

    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int k = 0;
        do {
            // Each character is XORed with 95 XOR mask(k), so the key pattern repeats every seven
            // positions and applying the same step twice gives back the input.
            chars[k] = (char) (chars[k] ^ (95 ^ mask(k)));
            k++;
        } while (k < chars.length);
        return new String(chars).intern();
    }

    static {
        // the first chunk is 6 characters long, every further chunk is preceded by its length
        final String encoded = "";
        final String[] values = new String[2];
        int count = 0;
        int pos = 0;
        int step = 6;
        while (true) {
            values[count++] = decode(encoded.substring(pos, pos + step));
            pos += step;
            if (pos >= encoded.length())
                break;
            // The character after each chunk is taken as the next chunk's length, and the loop
            // ends once the position reaches the end of the string.
            step = encoded.charAt(pos);
            pos++;
        }
        labels = values;
    }
}
