/*
 * Renders each tree row as one shared panel: a strip of small icons, one per attribute key, beside
 * a text label. Each call reads the node's user object as a DataSourceTransferable and hides every
 * icon label. For each key it then resolves a value and finds an icon through a two-level
 * PropertyBag lookup, first by key and then by value. The icon is scaled to the tree's row height.
 * The same panel and labels serve every row, so each call resets what the previous row left. A
 * static int, set through setState, is shared with TreeNodeRenderer through stateCode.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Iterator;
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

public class ScaledTreeNodeRenderer extends DefaultTreeCellRenderer
{

    private static final long serialVersionUID = 1L;
    /**
     * Read once in the static initializer from the UI defaults, using entries of the decoded table
     * as keys.
     */
    private static final Icon openIcon, closedIcon;
    private Border labelBorder = BorderFactory.createEmptyBorder(-2, 0, 0, 0);
    JPanel panel;
    // maps attribute key -> bag of attribute value -> icon
    PropertyBag iconResolver;
    List<String> attributeKeys;
    String textKey;
    int columnWidth;
    /**
     * The default of 16 is replaced by the constructor argument, and again by the tree's row
     * height on every render.
     */
    int rowHeight = 16;
    JLabel textLabel;
    /**
     * Holds one label per entry of attributeKeys, in the same order, so label i shows the icon for
     * key i.
     */
    List<JLabel> iconLabels = new ArrayList<JLabel>();

    /**
     * Shared by all instances and by TreeNodeRenderer. The static initializer sets it to 95, and
     * each constructor may increment it.
     */
    static private int state;
    private static final String[] decodedStrings;

    public static void setState(int state) {
		ScaledTreeNodeRenderer.state = state;
	}

	public static int getState() {
		return state;
	}

	/**
	 * Returns 42 only while state is 0, otherwise 0. With the initial value 95 it returns 0.
	 */
	public static int stateCode() {
		return getState() == 0 ? 42 : 0;
	}

	/**
	 * Each chunk's characters are XORed with key combined with a constant picked by index modulo
	 * 7. The character after a chunk gives the next chunk's length. A second pass, with a new key
	 * and chunk length, runs once (marked by lastPart) before the loop ends.
	 */
	static
    {
        // decode the obfuscated string table
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
		setState(95);
        char chunkLength = 4;
        int position = -1;
        int key = 91;
        boolean lastPart = false;
        while (true)
        {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                chars[index] = (char) (chars[index] ^ (key ^ (index % 7 == 0 ? 9 : index % 7 != 1 ? index % 7 != 2 ? index % 7 != 3 ? index % 7 != 4 ? index % 7 != 5 ? 29 : 77 : 67 : 8 : 96 : 15)));
                index++;
            }
            while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 26;
            position = -1;
            key = 63;
            lastPart = true;
        }
        decodedStrings = strings;
        // Assigned once per class load, so a later look-and-feel change does not update these
        // icons.
        openIcon = (Icon) UIManager.get(decodedStrings[1]);
        closedIcon = (Icon) UIManager.get(decodedStrings[2]);
    }

    /**
     * keys fixes the number and order of icon labels. icons must hold, for each key, a nested
     * PropertyBag from value to ImageIcon.
     */
    public ScaledTreeNodeRenderer(PropertyBag icons, List<String> keys, String columnTextKey, int colWidth, int rowHeight)
    {
        int state = getState();
        iconResolver = icons;
        attributeKeys = keys;
        textKey = columnTextKey;
        columnWidth = colWidth;
        this.rowHeight = rowHeight;

        panel = new JPanel(new BorderLayout());
        panel.setOpaque(true);

        JPanel iconPanel = new JPanel();
        iconPanel.setOpaque(false);
        
        // Creates one empty icon label per key up front, so rendering only swaps icons and toggles
        // visibility.
        for (Iterator<String> iter = attributeKeys.iterator(); iter.hasNext();)
        {
            String attribute = iter.next();
            JLabel iconLabel = new JLabel(new ImageIcon());
            iconLabels.add(iconLabel);
            iconPanel.add(iconLabel);
        }
        panel.add(iconPanel, decodedStrings[3]);

        this.textLabel = new JLabel(" ");
        // Fixes the text label's preferred width to the column width.
        textLabel.setPreferredSize(new Dimension(colWidth, 0));
        panel.add(textLabel, decodedStrings[0]);
        
        // The shared state is incremented only when Guard2 reports a current instance.
        if (Guard2.current() != null) {
	        state++;
	        setState(state);
        }
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        int state1 = ScaledTreeNodeRenderer.stateCode();
        super.getTreeCellRendererComponent(tree, value, leaf, expanded, leaf, row, hasFocus);
        MutableTreeTableNode node = (MutableTreeTableNode) value;
        DataSourceTransferable rowData = (DataSourceTransferable) node.getUserObject();

        // for each iconLabel
        for (Iterator<JLabel> iter = iconLabels.iterator(); iter.hasNext();)
        {
            // set invisible
            JLabel icon = iter.next();
            // Every label is hidden first because the panel is shared between rows. A label shows
            // again only if its key resolves to a value that has an icon.
            icon.setVisible(false);
        }

        // Replaces any value from the constructor or setRowHeight, so scaling follows the tree.
        this.rowHeight = tree.getRowHeight();
        int col = 0;
        
        // set visible the keyId of icon resolver
        for (Iterator<String> colIter = attributeKeys.iterator(); colIter.hasNext();)
        {
            String attributeKey = colIter.next();
            JLabel iconLabel = iconLabels.get(col);
            Object attribute = null;
            boolean resolved = false;
            try
            {
                attribute = rowData.resolve(attributeKey);
                resolved = true;
            } catch (Exception resolutionError)
            {
                // A resolve failure is treated like a null value: the icon stays hidden and
                // nothing is logged.
                resolved = false;
            }
            if (attribute != null && resolved == true)
            {   
                // Needs a nested PropertyBag in iconResolver for every key whose value resolves.
                PropertyBag typeResolver = (PropertyBag) this.iconResolver.get(attributeKey);
                ImageIcon attributeIcon = (ImageIcon) typeResolver.get(attribute);
                if (attributeIcon != null)
                {
                    Image image = attributeIcon.getImage();
                    // The icon is scaled five pixels below the row height, so a row height of 16
                    // gives an 11 by 11 icon. A new scaled image is built on every render.
                    ImageIcon icon = new ImageIcon(image.getScaledInstance(rowHeight -5, rowHeight -5, Image.SCALE_SMOOTH));
                    iconLabel.setBorder(this.labelBorder);
                    iconLabel.setIcon(icon);
                    iconLabel.setVisible(true);
                }
            }
            col++;
        }

        this.setOpenIcon(closedIcon);
        this.setClosedIcon(openIcon);
        // The panel starts opaque but is made transparent on each render, so the tree's background
        // shows through.
        panel.setOpaque(false);
        
        Object textValue = null;
        try
        {
            textValue = rowData.resolve(textKey);
        } catch (Exception resolutionError)
        {
            // Text resolution failures are logged at debug level only.
            Log.logger.debug(Log.stackTrace(resolutionError));
        }
        // A null or failed text leaves the label with the text from the last row drawn with this
        // panel.
        if (textValue != null)
        {
            textLabel.setText(textValue.toString());
        }

        return panel;
    }

    /**
     * Lasts only until the next render, which reads the tree's row height instead.
     */
    public void setRowHeight(int rowHeight)
    {
        this.rowHeight = rowHeight;
    }
}
