/*
 * Renders each JTree row as one shared panel with a row of icon labels, one per icon key, and a
 * text label after them. The constructor makes one empty label per key. Each render hides every
 * label, then reads the node's property for each key and maps it through a nested SettingsStore to
 * an ImageIcon. That icon is scaled to the tree's row height and shown. A static flag is shared
 * with TreeIconCellRenderer, steers the loops, and is flipped by each construction while
 * Settings4.current() is non-null.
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

public class ScaledTreeIconCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * The same panel is returned for every row, so any label not updated during a render keeps
	 * what the previous row set.
	 */
	JPanel panel;
	/**
	 * Maps each icon key to a further SettingsStore, which maps a property value to an ImageIcon.
	 */
	SettingsStore iconResolver;
	List<String> iconKeys;
	String labelKey;
	int width;
	/**
	 * Used only until the first render, which overwrites it with the tree's own row height.
	 */
	int rowHeight = 16;
	
	JLabel textLabel;

	private static final Icon closedIcon;
	private static final Icon openIcon;
	
	/**
	 * The negative top inset pulls each shown icon up by two pixels.
	 */
	private Border cellBorder = BorderFactory.createEmptyBorder(-2, 0, 0, 0);
	/**
	 * Position i holds the label for the key at position i of iconKeys.
	 */
	List<JLabel> iconLabels = new ArrayList<JLabel>();
	/**
	 * Static, so one value is seen by every instance of this class and by TreeIconCellRenderer.
	 */
	private static boolean flagState = true;
	/**
	 * After the static block, entries 0 and 3 serve as BorderLayout constraints for the panel, and
	 * entries 1 and 2 as UIManager keys for the tree folder icons.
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
		int key = 67;
		boolean secondPart = false;
		while(true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch(j % 7) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 17;
					break;
				case 2:
					mask = 9;
					break;
				case 3:
					mask = 89;
					break;
				case 4:
					mask = 113;
					break;
				case 5:
					mask = 52;
					break;
				default:
					mask = 69;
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
			chunkLength = 26;
			pos = -1;
			key = 33;
			secondPart = true;
		}
		strings = decoded;
		// Both icons are looked up once, when the class loads, and then reused by every instance.
		closedIcon = (Icon)UIManager.get(strings[1]);
		openIcon = (Icon)UIManager.get(strings[2]);
	}

	public ScaledTreeIconCellRenderer(SettingsStore iconResolver, List<String> iconKeys,
			String labelKey, int width, int rowHeight) {

		// The flag is read before any layout work; the same value is flipped at the end of
		// construction.
		boolean flag = getFlagState();

		this.iconResolver = iconResolver;
		this.iconKeys = iconKeys;
		this.labelKey = labelKey;
		this.width = width;
		this.rowHeight = rowHeight;
		
		panel = new JPanel(new BorderLayout());
		panel.setOpaque(true);
		
		JPanel iconPanel = new JPanel();
		iconPanel.setOpaque(false);
		
		// One label is made per key, so iconKeys must not grow after construction, because render
		// indexes iconLabels by key position.
		Iterator<String> keys = iconKeys.iterator();
		// while the flag is cleared the first hasNext() check is skipped
		boolean checkNext = flag;
		while(!checkNext || keys.hasNext()) {
			checkNext = true;
			keys.next();
			JLabel extraLabel = new JLabel(new ImageIcon());
			iconLabels.add(extraLabel);
			iconPanel.add(extraLabel);
		}
		
		panel.add(iconPanel, strings[0]);
		
		textLabel = new JLabel(" "); //$NON-NLS-1$
		textLabel.setPreferredSize(new Dimension(width, 0));
		
		panel.add(textLabel, strings[3]);
		
		// Each renderer built while Settings4.current() is non-null flips the shared flag, which
		// changes how every later render and construction in both classes runs.
		if(Settings4.current() != null)
			ScaledTreeIconCellRenderer.setFlagState(!flag);

	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		
		super.getTreeCellRendererComponent(tree,value,leaf, expanded,leaf, row, hasFocus);

		boolean flagOff = isFlagOff();

		MutableTreeTableNode node = (MutableTreeTableNode) value;
		NodeTransferable n = (NodeTransferable)node.getUserObject();

		// while the flag is off the first hasNext() check of both loops is skipped
		Iterator<JLabel> labels = iconLabels.iterator();
		boolean checkNext = !flagOff;
		while(!checkNext || labels.hasNext()) {
			checkNext = true;
			labels.next().setVisible(false);
		}
		
		// The height is read on every call, so resizing the tree's rows takes effect on the next
		// repaint.
		rowHeight = tree.getRowHeight();

		int idx = 0;
		
		Iterator<String> keys = iconKeys.iterator();
		checkNext = !flagOff;
		while(!checkNext || keys.hasNext()) {
			checkNext = true;
			String iconKey = keys.next();

			// idx grows for every key, including skipped ones, so each label stays paired with its
			// key.
			JLabel iconLabel = iconLabels.get(idx);

			Object iconValue = null;
			boolean ok = true;
			try {
				iconValue = n.getProperty(iconKey);
			} catch(Exception e) {
				ok = false;
			}
			
			// A missing property or one whose lookup throws leaves that key's label hidden, since
			// all labels were hidden above.
			if(iconValue == null || !ok) {
				idx++;
				continue;
			}
			
			ImageIcon icon = (ImageIcon)((SettingsStore)iconResolver.get(iconKey)).get(iconValue);
			if(icon != null) {
				Image image = icon.getImage();
		        // The icon is scaled to a square five pixels smaller than the row; a row height of
		        // 20 gives 15 by 15 icons.
		        ImageIcon tmpIcon = new ImageIcon(image.getScaledInstance(rowHeight-5, rowHeight-5, Image.SCALE_SMOOTH));
				iconLabel.setBorder(this.cellBorder);
		        iconLabel.setIcon(tmpIcon);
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
		// When the label property is null or throws, the text label keeps the text of the
		// previously rendered row.
		if(labelValue != null) {
			textLabel.setText(labelValue.toString());
		}

		return panel;
		
	}
	
	/**
	 * This setting lasts only until the next render, which replaces it with the tree's row height.
	 */
	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}
	
	public static void setFlagState(boolean value) {
		flagState = value;
	}

	public static boolean getFlagState() {
		return flagState;
	}
	
	/**
	 * Negation of the shared flag; used by both renderers to decide whether the first hasNext()
	 * check is skipped.
	 */
	public static boolean isFlagOff() {
		return !getFlagState();
	}

}
