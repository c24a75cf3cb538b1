package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;


public class TreeTableMenuPanel extends DraggableTreeTable implements ContextListener, Freezable, ActionListener{
	private DocumentTree dataSource = null;

	@Override
	public void setFrozen(boolean value) {
		this.selected = value;
	}

	@Override
	public boolean isFrozen() {
		return this.selected;
	}
	private boolean selected = false;

	public int getIndex() {
		return this.selectedIndex;
	}
	private int selectedIndex = -1;
	private static final String decodedKey;
private static final String[] decodedStrings;

// Decodes the string table
static {
    String[] strings = new String[4];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char partLength = ',';
    int pos = -1;
    outer:
    while (true) {
        int key = 61;
        pos++;
        String part = encoded.substring(pos, pos + partLength);
        int mode = -1;
        while (true) {
            char[] chars = part.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                case 0: {
                    mask = 28;
                    break;
                }
                case 1: {
                    mask = 97;
                    break;
                }
                case 2: {
                    mask = 36;
                    break;
                }
                case 3: {
                    mask = 21;
                    break;
                }
                case 4: {
                    mask = 100;
                    break;
                }
                case 5: {
                    mask = 14;
                    break;
                }
                default: {
                    mask = 115;
                    break;
                }
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            String decoded = new String(chars).intern();
            switch (mode) {
            case 0: {
                strings[count++] = decoded;
                if ((pos += partLength) < encodedLength) {
                    partLength = encoded.charAt(pos);
                    break;
                }
                decodedStrings = strings;
                decodedKey = decodedStrings[3];
                break outer;
            }
            default: {
                strings[count++] = decoded;
                if ((pos += partLength) < encodedLength) {
                    partLength = encoded.charAt(pos);
                    continue outer;
                }
                encoded = "";
                encodedLength = encoded.length();
                partLength = '\u0007';
                pos = -1;
                break;
            }
            }
            key = 31;
            pos++;
            part = encoded.substring(pos, pos + partLength);
            mode = 0;
        }
    }
}
	public TreeTableMenuPanel(DocumentTree source, FilteredTreeTableModel treeModel, String[] cols,
			PropertyMap hierarchical, boolean bool1, int index,PropertyMap v1, PropertyMap v2, ArrayList<?> v3, PropertyMap v4) {
		super(treeModel,hierarchical, bool1, index,v1,v2,v3,v4);
		
		// Remember the index of the last column matching the key
		String[] colKeys = treeModel.getColumnKeys();		
		if (colKeys != null) {
			for (int i = 0; i < colKeys.length; i++) {
				if (colKeys[i].equals(TreeTableMenuPanel.decodedStrings[1])) {
					selectedIndex = i;
				}
			}
		}

		this.dataSource = source;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
	
	@Override
	public void onItemAdded(TreeEvent event) {
		reload();
	}

	@Override
	public void onItemChanged(TreeEvent event) {
		if (isFrozen())
			return;
		repaint();
	}

	@Override
	public void onItemRemoved(TreeEvent event) {
		reload();
	}

	@Override
	public void onItemMoved(TreeEvent event) {
		reload();
	}

	@Override
	public void onItemUpdated(TreeEvent event) {
		reload();
	}

	public void selectByKey(MainWindow2 frame, BaseSolid item) {
		if (item == null || frame == null)
			return;
		Project source = frame.getController();
		CalendarItem entry = source.findEntry(item);
		selectRowFor(frame, entry);
	}

	public void selectRowFor(MainWindow2 frame, CalendarItem item) {
		int[] flags = CalendarItem.getFlags();
		if (item == null || frame == null)
			return;
		frame.getController();
		for (int i = 0; i < this.getRowCount(); i++) {
			TreePath path = getPathForRow(i);
			ItemRowNode node = (ItemRowNode) path.getLastPathComponent();
			NodeTransferable ud = node.getUserObject();
			if (ud.getNode() instanceof TreeNode8
					&& ((TreeNode8) ud.getNode()).getContent() == item) {
				// Found the entry!
				setRowSelectionInterval(1, i);
				expandPath(path);
				if (flags != null) break;
			} 
		}
		HashMap<String, Integer> tabIndexes = frame.getTabIndexes();
		
		frame.getTabs().setSelectedIndex(
				tabIndexes.get(TreeTableMenuPanel.decodedStrings[2]));
		
	}

	public void showContextDialog(Project source, BaseSolid item) {
		// 1. Create the dialog model
		int[] flags = CalendarItem.getFlags();
		NodeTreeTableModel model = new NodeTreeTableModel(new TreeNode2(new BaseItem(), false, false));
		TreeNode2 root = model.getRootNode();
		if (flags == null) {
			Settings4.log("");
		}
		// 2. Add nodes for all visible rows and their visible segments
		for (int i = 0; i < source.getRows().size(); i++) {
            TimelineRow row = source.getRows().get(i);
            if (row.isVisible()) {
            	TreeNode2 rowNode = new TreeNode2(row, row.containsItemOfType(item) , false);
                for (int j = 0; j < row.getSegments()
                        .size(); j++) {
                    final Segment segment = (Segment) row
                            .getSegments().get(j);
                    if (segment.isVisible()) {
                        TreeNode2 segmentNode = new TreeNode2(
                                segment, segment.containsItemOfType(item),
                                true);
                        rowNode.getChildren().add(segmentNode);
                    }
                }
                root.getChildren().add(rowNode);
            }
		}
		// 3. Show the dialog
		String title = TreeTableMenuPanel.decodedStrings[0];
		JFrame currentWindow = AppContext3.getCurrent() != null ? AppContext3.getCurrent().getFrame()
				: null;
		ParentFrame dialog = new ParentFrame(currentWindow, model, title);
		// 4. Add mouse listener to the tree
		JXTreeTable tree = dialog.getTable();
		ContextMouseAdapter listener = new ContextMouseAdapter(this, tree, source,
				item);
		tree.addMouseListener(listener);
		// 5. Set dialog to always on top and display it
		dialog.setAlwaysOnTop(true);
		dialog.setVisible(true);
	}
	


	@Override
	public void mousePressed(MouseEvent e) {
		int[] flags = CalendarItem.getFlags();
		super.mousePressed(e);
		Point2 pt= new Point2(e.getX(), e.getY());
    	int row = this.rowAtPoint(e.getPoint());
    	this.getSelectedColumn();
    	TreePath path = this.getPathForRow(row);
    	if (path == null) return;
    	ItemRowNode node = (ItemRowNode) path.getLastPathComponent();
		NodeTransferable transferable = node.getUserObject();
		TreeNode8 treeNode = null;
		if (transferable.getNode() instanceof TreeNode8) {
			// Select BaseSolid items
			treeNode = (TreeNode8) transferable.getNode();
			if (treeNode.getContent().getBase() instanceof BaseSolid solid)
				SelectionManager.getInstance().select(solid);
		}
    			
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			if (flags != null) break;
		case MouseEvent.BUTTON3:
		{
			if (treeNode != null) {
		MenuRequest menu = new MenuRequest(e.getComponent(), treeNode.getContent().getBase(), (int) pt.x, (int) pt.y);
		menu.show();
			}
		}
			break;
		case MouseEvent.BUTTON2:
			break;
		}
	}

	@Override
	protected TreeNode3 createSource() {
		return dataSource.getSnapshot();
	}
}
