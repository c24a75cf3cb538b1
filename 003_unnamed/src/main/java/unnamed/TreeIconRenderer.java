/*
 * Renders each tree-table row as one shared panel holding a strip of icon labels, one per key, and
 * a text label. The constructor builds that panel once. Every call to getTreeCellRendererComponent
 * first hides all icons, then for each key looks up a converter and shows the converted icon
 * scaled to the tree's current row height. It then sets the text from the value stored under
 * valueKey. A static Checks array is shared by all instances through setContexts and getContexts.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.treetable.MutableTreeTableNode;

public class TreeIconRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    private static final String[] lookupNames = {
            DecodeTool.decodeStrings("'5%#g=K"),
            DecodeTool.decodeStrings("r~l|actvccu}x"),
            DecodeTool.decodeStrings("QfUqp2p"),
            DecodeTool.decodeStrings("1h\u0019]@os\u007Fo'"),
    };

    private static final Icon closedIcon = (Icon) UIManager.get(lookupNames[2]);
    private static final Icon openIcon = (Icon) UIManager.get(lookupNames[0]);

    private Border border = BorderFactory.createEmptyBorder(-2, 0, 0, 0);

    JPanel panel;
    Settings2 converters;
    List<String> keys;
    String valueKey;
    int width;
    int rowHeight = 16;

    JLabel textLabel;
    /**
     * Entries line up with keys by index because the constructor adds one label per key in the
     * same order.
     */
    List<JLabel> iconLabels = new ArrayList<>();

    /**
     * Static, so every renderer instance reads and writes the same array.
     */
    private static Checks[] contexts;

    public TreeIconRenderer(Settings2 converters, List<String> keys, String valueKey, int width, int rowHeight) {
        Checks[] contextsCopy = TreeIconRenderer.contexts;
        this.converters = converters;
        this.keys = keys;
        this.valueKey = valueKey;
        this.width = width;
        this.rowHeight = rowHeight;

        // Built once and returned for every row, so each render call overwrites this panel's state
        // rather than creating new components.
        panel = new JPanel(new BorderLayout());
        panel.setOpaque(true);
        JPanel iconPanel = new JPanel();
        iconPanel.setOpaque(false);
        for (String key : keys) {
            JLabel iconLabel = new JLabel(new ImageIcon());
            iconLabels.add(iconLabel);
            iconPanel.add(iconLabel);
        }
        panel.add(iconPanel, lookupNames[3]);

        textLabel = new JLabel(" ");
        textLabel.setPreferredSize(new Dimension(width, 0));

        panel.add(textLabel, lookupNames[1]);
        // When Checks is not active, a new two-element array replaces whatever setContexts stored,
        // for all instances.
        if (!Checks.isActive()) {
            TreeIconRenderer.contexts = new Checks[2];
        }
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object node,
                                                  boolean sel, boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
        Checks[] contextsCopy = TreeIconRenderer.contexts;
        super.getTreeCellRendererComponent(tree, node, leaf, expanded, leaf, row, hasFocus);

        NodeValue treeTableNode = (NodeValue) ((MutableTreeTableNode) node).getUserObject();

        // All icons are hidden up front so that icons shown for an earlier row do not carry over
        // to this one.
        for (JLabel iconLabel : iconLabels) {
            iconLabel.setVisible(false);
        }

        // The tree's row height replaces the value passed to the constructor or to setRowHeight on
        // every render.
        rowHeight = tree.getRowHeight();
        int labelIdx = 0;
        for (String key : keys) {
            JLabel iconLabel = iconLabels.get(labelIdx);
            Object value = null;
            boolean valueAvailable = false;
            // A key the node cannot supply throws here; the exception is swallowed and that key's
            // label stays hidden.
            try {
                value = treeTableNode.getValue(key);
                valueAvailable = true;
            } catch (Exception ignored) {
            }
            if (value != null && valueAvailable) {
                Settings2 h = (Settings2) converters.get(key);
                ImageIcon icon = (ImageIcon) h.get(value);
                if (icon != null) {

                    Image scImg = icon.getImage();
                    // Icons are made five pixels smaller than the row on each side. For example, a
                    // 21-pixel row gives a 16x16 icon.
                    scImg = scImg.getScaledInstance(rowHeight - 5, rowHeight - 5, Image.SCALE_SMOOTH);
                    icon = new ImageIcon(scImg);
                    iconLabel.setBorder(border);
                    iconLabel.setIcon(icon);
                    iconLabel.setVisible(true);
                }
            }
            labelIdx++;
        }

        setOpenIcon(openIcon);
        setClosedIcon(closedIcon);

        panel.setOpaque(false);

        Object value = null;
        try {
            value = treeTableNode.getValue(valueKey);
        } catch (Exception ex) {
            // A failure to read the text value is logged only at debug level, and the text is then
            // left unchanged.
            Log.logger.debug(Log.describe(ex));
        }
        if (value != null) {
            textLabel.setText(value.toString());
        }

        return panel;
    }

    /**
     * This value lasts only until the next render, which reads the row height from the tree.
     */
    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public static void setContexts(Checks[] contexts) {
        TreeIconRenderer.contexts = contexts;
    }

    public static Checks[] getContexts() {
        return TreeIconRenderer.contexts;
    }
}
