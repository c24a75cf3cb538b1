/*
 * Renders each JTree row as one shared panel, similar to ScaledTreeIconCellRenderer, but with an
 * extra BorderedLabel placed first. Icons are shown at their own size, and the text turns bold for
 * active directories. The leading label is shown only for DirNode rows whose document is non-null.
 * It takes its fill colour from that document and its pressed state from whether the directory is
 * active. The shared flag is read from ScaledTreeIconCellRenderer and is never changed here.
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

public class TreeIconCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	JPanel panel;
	SettingsStore iconResolver;
	List<String> iconKeys;
	String labelKey;
	int width;
	/**
	 * Passed to the leading BorderedLabel at construction; the render method never reads it again.
	 */
	ImageIcon defaultIcon = null;
	
	JLabel textLabel;
	
	/**
	 * Index 0 is always the BorderedLabel, and index i + 1 belongs to the key at position i of
	 * iconKeys.
	 */
	List<JLabel> iconLabels = new ArrayList<JLabel>();

	private static final Icon closedIcon;
	private static final Icon openIcon;
	/**
	 * Entries 0 and 2 are used as BorderLayout constraints, and entries 1 and 3 as UIManager keys
	 * for the open and closed icons.
	 */
	private static final String[] strings;

	static {
		// decodes the packed UIManager keys and layout constraints
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 4;
		int pos = -1;
		int key = 101;
		boolean secondPart = false;
		while(true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch(j % 7) {
				case 0:
					mask = 110;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 79;
					break;
				case 3:
					mask = 45;
					break;
				case 4:
					mask = 56;
					break;
				case 5:
					mask = 55;
					break;
				default:
					mask = 15;
					break;
				}
				chars[j] = (char)(chars[j] ^ (key ^ mask));
				j++;
			} while(j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if(pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if(secondPart)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = 4;
			pos = -1;
			key = 70;
			secondPart = true;
		}
		strings = decoded;
		closedIcon = (Icon)UIManager.get(strings[3]);
		openIcon = (Icon)UIManager.get(strings[1]);
	}
	
	private Border cellBorder = BorderFactory.createEmptyBorder(-2, 0, 0, 0);
	/**
	 * The negative top insets pull the panel contents up by two pixels for the text and three
	 * pixels for the icon row.
	 */
	private Border panelBorder = BorderFactory.createEmptyBorder(-3, 0, 0, 0);

	public TreeIconCellRenderer(SettingsStore iconResolver, List<String> iconKeys,
			String labelKey, ImageIcon defaultIcon, int width) {

		this.iconResolver = iconResolver;
		boolean flagOff = ScaledTreeIconCellRenderer.isFlagOff();
		this.iconKeys = iconKeys;
		this.labelKey = labelKey;
		this.width = width;
		this.defaultIcon = defaultIcon;
		
		panel = new JPanel(new BorderLayout());
		panel.setOpaque(true);
		
		JPanel iconPanel = new JPanel();
		iconPanel.setOpaque(false);
		
		// Added first so that render can cast iconLabels.get(0) back to BorderedLabel.
		BorderedLabel iconLabel = new BorderedLabel(this, defaultIcon);
		iconLabels.add(iconLabel);
		iconPanel.add(iconLabel);
		
		Iterator<String> keys = iconKeys.iterator();
		// Logs an empty message whenever the shared flag is off at construction.
		if(flagOff)
			Settings4.log("");
		// while the flag is off the first hasNext() check is skipped
		boolean checkNext = !flagOff;
		while(!checkNext || keys.hasNext()) {
			checkNext = true;
			keys.next();
			JLabel extraLabel = new JLabel(new ImageIcon());
			iconLabels.add(extraLabel);
			iconPanel.add(extraLabel);
		}
		
		panel.add(iconPanel, strings[2]);
		
		textLabel = new JLabel(" "); //$NON-NLS-1$
		textLabel.setPreferredSize(new Dimension(width, 0));
		
		textLabel.setBorder(cellBorder);
		iconPanel.setBorder(panelBorder);
		this.setBorder(cellBorder);
		
		panel.add(textLabel, strings[0]);

	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		// Read once per render and used only to pick the pressed state below.
		boolean flag = ScaledTreeIconCellRenderer.getFlagState();
		super.getTreeCellRendererComponent(tree,value,leaf, expanded,leaf, row, hasFocus);

		MutableTreeTableNode node = (MutableTreeTableNode) value;
		NodeTransferable n = (NodeTransferable)node.getUserObject();

		// The leading label is hidden too; it reappears only in the DirNode branch.
		for(JLabel l : iconLabels)
			l.setVisible(false);

		BorderedLabel baseLabel = (BorderedLabel)iconLabels.get(0);
		
		if(!(n.getNode() instanceof DirNode)) {
			baseLabel.setVisible(false);
		} else {
			DirNode dir = (DirNode)n.getNode();
			Document3 doc = dir.getDocument();
			
			// A DirNode with a null document leaves the leading label hidden, as it was set just
			// above.
			if(doc != null) {
				baseLabel.setFillColor(doc.getFillColor());
				if(dir.isActive()) {
					// With the flag cleared, this true is immediately replaced by false, so active
					// directories end up unpressed.
					baseLabel.setPressed(true);
					// with the flag cleared the unpressed state is applied as well
					if(!flag)
						baseLabel.setPressed(false);
				} else {
					baseLabel.setPressed(false);
				}
				// Every visible leading label is highlighted, whether the directory is active or
				// not.
				baseLabel.setHighlighted(true);
				baseLabel.setVisible(true);
			}
		}

		// Starts at 1 to step over the leading BorderedLabel.
		int idx = 1;

		for(String iconKey : iconKeys) {
			JLabel iconLabel = iconLabels.get(idx);

			Object iconValue = null;
			boolean ok = true;
			try {
				iconValue = n.getProperty(iconKey);
			} catch(Exception e) {
				ok = false;
			}
			
			if(iconValue == null || !ok) {
				idx++;
				continue;
			}
			
			ImageIcon icon = (ImageIcon)((SettingsStore)iconResolver.get(iconKey)).get(iconValue);
			if(icon != null) {
				// The icon is set at its stored size, unlike the scaled renderer, which resizes it
				// to the row height.
				iconLabel.setIcon(icon);
				iconLabel.setVisible(true);
			}
			
			idx++;

		}

		setOpenIcon(openIcon);
		setClosedIcon(closedIcon);

		panel.setOpaque(false);

		Object labelValue = null;
		try {
			labelValue = n.getProperty(labelKey);
		} catch(Exception e) {
			Log.logger.debug(Log.describe(e));
		}
		if(labelValue != null) {
			textLabel.setText(labelValue.toString());
			Font font = textLabel.getFont();
			// Deriving from the current font first resets the style to plain, so a bold from an
			// earlier row does not carry over to this one.
			textLabel.setFont(font.deriveFont(Font.PLAIN));
			
			if(n.getNode() instanceof DirNode) {
				DirNode dir = (DirNode)n.getNode();
				// Only active directories get bold text; every other row stays plain.
				if(dir.isActive())
					textLabel.setFont(font.deriveFont(Font.BOLD));
			}

		}

		return panel;
	}

}
