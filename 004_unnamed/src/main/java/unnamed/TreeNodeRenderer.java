/*
 * Renders each tree row as a shared panel: a leading ExpandIconLabel, one icon label per attribute
 * key, and a text label. Each call reads the node's user object as a DataSourceTransferable. When
 * its source is a Builder with an anchor, the leading label shows the anchor's icon, expanded or
 * collapsed depending on whether the builder is required. Attribute icons come from a two-level
 * PropertyBag lookup and are shown at their own size. The text is drawn bold for required
 * builders. Visibility, icons and fonts are reset on each call because the same components serve
 * every row.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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

public class TreeNodeRenderer extends DefaultTreeCellRenderer
{

    private static final long serialVersionUID = 1L;
    private static final Icon openIcon, closedIcon;
    /**
     * The negative top inset shifts content up two pixels. It is applied to the text label and to
     * the renderer itself.
     */
    private Border labelBorder = BorderFactory.createEmptyBorder(-2, 0, 0, 0);
    /**
     * Pulls the icon strip up three pixels.
     */
    private Border panelBorder = BorderFactory.createEmptyBorder(-3, 0, 0, 0);
    JPanel panel;
    // maps attribute key -> bag of attribute value -> icon
    PropertyBag iconResolver;
    List<String> attributeKeys;
    String textKey;
    int width;
    /**
     * Passed to the leading ExpandIconLabel at construction.
     */
    ImageIcon defaultIcon = null;
    JLabel textLabel;
    /**
     * Index 0 holds the ExpandIconLabel. Index i+1 holds the label for attributeKeys entry i.
     */
    List<JLabel> iconLabels = new ArrayList<JLabel>();
    private static final String[] decodedStrings;

    /**
     * Uses the same chunked XOR scheme as ScaledTreeNodeRenderer, with other keys and per-index
     * constants. It fills four entries.
     */
    static
    {
        // decode the obfuscated string table
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = 4;
        int position = -1;
        int key = 28;
        boolean lastPart = false;
        while (true)
        {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                chars[index] = (char) (chars[index] ^ (key ^ (index % 7 == 0 ? 122 : index % 7 != 1 ? index % 7 != 2 ? index % 7 != 3 ? index % 7 != 4 ? index % 7 != 5 ? 86 : 4 : 92 : 35 : 19 : 78)));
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
            chunkLength = 4;
            position = -1;
            key = 22;
            lastPart = true;
        }
        decodedStrings = strings;
        // Entries 1 and 3 serve as UI default keys here, while entries 0 and 2 are the panel's
        // layout constraints.
        openIcon = (Icon) UIManager.get(decodedStrings[1]);
        closedIcon = (Icon) UIManager.get(decodedStrings[3]);
    }

    public TreeNodeRenderer(PropertyBag icons, List<String> keys, String columnTextKey, ImageIcon defaultIcon, int colWidth)
    {
        iconResolver = icons;
        // Calling stateCode makes ScaledTreeNodeRenderer initialize, and its static block sets the
        // shared state to 95. Guard2.check therefore runs only if the state has been set back to
        // 0.
        int state = ScaledTreeNodeRenderer.stateCode();
        attributeKeys = keys;
        textKey = columnTextKey;
        width = colWidth;
        this.defaultIcon = defaultIcon;
        panel = new JPanel(new BorderLayout());
        panel.setOpaque(true);

        JPanel iconPanel = new JPanel();
        iconPanel.setOpaque(false);
        // add extra icon label
        ExpandIconLabel initIconLabel = new ExpandIconLabel(this, this.defaultIcon);

        // Added first, so it sits before the attribute icons and takes index 0 of iconLabels.
        iconLabels.add(initIconLabel);
        iconPanel.add(initIconLabel);

        if (state != 0)
        {
            Guard2.check(new Guard2[4]);
        }
        for (Iterator<String> iter = attributeKeys.iterator(); iter.hasNext();)
        {
            String attribute = iter.next();
            
            JLabel iconLabel = new JLabel(new ImageIcon());
            iconLabels.add(iconLabel);
            iconPanel.add(iconLabel);
        }
        panel.add(iconPanel, decodedStrings[0]);

        this.textLabel = new JLabel(" ");
        textLabel.setPreferredSize(new Dimension(colWidth, 0));
        // Only the text label, the icon strip and the renderer get negative borders; the returned
        // panel keeps its default.
        textLabel.setBorder(labelBorder);
        iconPanel.setBorder(panelBorder);
        this.setBorder(labelBorder);
        panel.add(textLabel, decodedStrings[2]);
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
            icon.setVisible(false);
        }
        // Index 0 is always the ExpandIconLabel added in the constructor, so this cast holds.
        ExpandIconLabel initIcon = (ExpandIconLabel) iconLabels.get(0);
        initIcon.setVisible(false);
        // Only rows whose source is a Builder with an anchor show the leading label. All other
        // rows leave it hidden.
        if (rowData.getSource() instanceof Builder)
        {
            Builder builder = (Builder) rowData.getSource();
            AnchorLink anchor = builder.getAnchor();
            if (anchor != null)
            {
                // set anchor icon
                initIcon.setIcon(anchor.getKey());
                // A required builder shows the label expanded; an optional one shows it collapsed.
                if (builder.isRequired()) {
                    initIcon.setExpanded(true);}
                else{
                    initIcon.setExpanded(false);}
                initIcon.setVisibleState(true);   
                initIcon.setVisible(true);
            }
        }
        // Starts at 1 to skip the leading label. With keys [a, b], key a uses label 1 and key b
        // uses label 2.
        int col = 1;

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
                // A resolve failure counts as no value, and that key's icon stays hidden.
                resolved = false;
            }
            if (attribute != null && resolved == true)
            {   

                // Needs a nested PropertyBag for every key whose value resolves. Unlike
                // ScaledTreeNodeRenderer, the icon is used unscaled.
                PropertyBag typeResolver = (PropertyBag) this.iconResolver.get(attributeKey);
                ImageIcon attributeIcon = (ImageIcon) typeResolver.get(attribute);

                if (attributeIcon != null)
                {
                    iconLabel.setIcon(attributeIcon);
                    iconLabel.setVisible(true);
                }

            }
            col++;
        }

        this.setOpenIcon(closedIcon);
        this.setClosedIcon(openIcon);
        // The panel is made transparent on each render so the tree's background shows through.
        panel.setOpaque(false);
        
        Object textValue = null;
        try
        {
            textValue = rowData.resolve(textKey);
        } catch (Exception resolutionError)
        {
            // Logged at debug level only. A null or failed text keeps the label's text from the
            // previous row.
            Log.logger.debug(Log.stackTrace(resolutionError));
        }
        if (textValue != null)
        {
            textLabel.setText(textValue.toString());
            Font font = textLabel.getFont();
            // Resets to plain first, since the shared label may still be bold from an earlier
            // required row.
            textLabel.setFont(font.deriveFont(Font.PLAIN));
            
            if (rowData.getSource() instanceof Builder)
            {
                Builder builder = (Builder) rowData.getSource();
                if(builder.isRequired()){
                // Bold is derived from the font read before the reset and marks required builders.
                textLabel.setFont(font.deriveFont(Font.BOLD));}
            }
        }

        return panel;
    }

}
