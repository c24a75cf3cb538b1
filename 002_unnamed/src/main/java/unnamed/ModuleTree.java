package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

public class ModuleTree extends DraggableTreeTable implements TreeModelObserver, Freezable, ActionListener {

    private static final String lookupKey;
    private TreeModel treeModel = null;
    private boolean modified = false;
    private int matchIndex = -1;
    private static final String[] strings;

    @Override
    public void setFrozen(boolean b) {
        this.modified = b;
    }

    @Override
    public boolean isFrozen() {
        return this.modified;
    }

    public int getMatchIndex() {
        return this.matchIndex;
    }

    public ModuleTree(TreeModel treeModel, FilteredTreeTableModel treeTableModel, String[] settingsKeys, PropertyMap settingsStore, boolean enabled, int mode, PropertyMap firstStore, PropertyMap secondStore, ArrayList<?> stores, PropertyMap lastStore) {
        super(treeTableModel, settingsStore, enabled, mode, firstStore, secondStore, stores, lastStore);
        int[] guard = TreeModel.getGuard();
        this.modified = false;
        this.matchIndex = -1;
        String[] columnKeys = treeTableModel.getColumnKeys();
        if (columnKeys != null) {
            int i = 0;
            // a present guard runs the first pass before the bound check
            boolean checked = guard == null;
            while (!checked || i < columnKeys.length) {
                if (columnKeys[i].equals(strings[0])) {
                    this.matchIndex = i;
                }
                ++i;
                checked = true;
            }
        }
        this.treeModel = treeModel;
    }

    public void openPropertiesDialog(MainWindow2 mainWindow, ChildItem item) {
        PropertiesDialog dialog = new PropertiesDialog(mainWindow, item);
        dialog.setVisible(true);
        dialog.pack();
    }

    public void openDetailsDialog(MainWindow2 mainWindow, ChildItem item) {
        AnimationEditorFrame animationEditorFrame = new AnimationEditorFrame(mainWindow, item);
        animationEditorFrame.setVisible(true);
        animationEditorFrame.pack();
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
    }

    @Override
    public void modelReloaded(ModelEvent event) {
        this.reload();
    }

    @Override
    public void itemUpdated(ModelEvent event) {
        if (this.isFrozen())
            return;
        this.repaint();
    }

    @Override
    public void itemAdded(ModelEvent event) {
        this.reload();
    }

    @Override
    public void itemRemoved(ModelEvent event) {
        this.reload();
    }

    @Override
    public void itemMoved(ModelEvent event) {
        this.reload();
    }

    public void selectNode(ChildItem item) {
        int[] guard = TreeModel.getGuard();
        int row = 0;
        boolean checked = guard == null;
        while (!checked || row < this.getRowCount()) {
            TreePath treePath = this.getPathForRow(row);
            NodeTransferable nodeTransferable = ((ItemRowNode) treePath.getLastPathComponent()).getTransferable();
            if (nodeTransferable.getNode() instanceof TreeNode6 && ((TreeNode6) nodeTransferable.getNode()).getItem() == item) {
                this.setRowSelectionInterval(0, row);
                this.expandPath(treePath);
                if (guard == null)
                    return;
            }
            ++row;
            checked = true;
        }
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        AppContext4 appContext = (AppContext4) Application.getContext();
        int[] guard = TreeModel.getGuard();
        super.mousePressed(mouseEvent);
        Point2 point = new Point2(mouseEvent.getX(), mouseEvent.getY());
        int row = this.rowAtPoint(mouseEvent.getPoint());
        this.getSelectedColumn();
        TreePath treePath = this.getPathForRow(row);
        if (treePath == null)
            return;
        ItemRowNode itemNode = (ItemRowNode) treePath.getLastPathComponent();
        NodeTransferable nodeTransferable = itemNode.getTransferable();
        ChildItem item = null;
        if (nodeTransferable.getNode() instanceof TreeNode6) {
            item = ((TreeNode6) nodeTransferable.getNode()).getItem();
            if (item.getDocument() instanceof DataSource2) {
                SelectionManager.getInstance().select((DataSource2) item.getDocument());
            }
        }
        switch (mouseEvent.getButton()) {
            case 1: {
                if (guard != null) {
                    Settings4.setStatus("");
                    break;
                }
                return;
            }
            case 3: {
                break;
            }
            default: {
                return;
            }
        }
        if (item != null) {
            MenuRequest menuRequest = new MenuRequest(mouseEvent.getComponent(), item, (int) point.x, (int) point.y);
            menuRequest.show();
        }
    }

    @Override
    protected TreeNode3 createSource() {
        return this.treeModel.snapshot();
    }

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u000f';
        int start = -1;
        chunks:
        while (true) {
            char[] chars = encoded.substring(++start, start + chunkLength).toCharArray();
            int length = chars.length;
            int pos = 0;
            // chunks of at most one character are decoded once before the length check
            boolean decode = length <= 1;
            while (true) {
                if (decode) {
                    int mask;
                    switch (pos % 7) {
                        case 0: {
                            mask = 46;
                            break;
                        }
                        case 1: {
                            mask = 58;
                            break;
                        }
                        case 2: {
                            mask = 115;
                            break;
                        }
                        case 3: {
                            mask = 40;
                            break;
                        }
                        case 4: {
                            mask = 97;
                            break;
                        }
                        case 5: {
                            mask = 18;
                            break;
                        }
                        default: {
                            mask = 6;
                            break;
                        }
                    }
                    chars[pos] = (char) (chars[pos] ^ (84 ^ mask));
                    ++pos;
                }
                if (length <= pos) {
                    decoded[count++] = new String(chars).intern();
                    if ((start += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(start);
                        continue chunks;
                    }
                    break chunks;
                }
                decode = true;
            }
        }
        strings = decoded;
        lookupKey = strings[1];
    }
}
