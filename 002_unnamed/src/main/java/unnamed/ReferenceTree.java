package unnamed;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.TreePath;

public class ReferenceTree extends DraggableTreeTable implements AnimationListener, Freezable, ActionListener {
    private static final String lookupKey;
    private TreeDispatcher dispatcher = null;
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

    public ReferenceTree(TreeDispatcher treeManager, FilteredTreeTableModel treeTableModel, String[] settingsKeys, PropertyMap settingsStore, boolean enabled, int mode, PropertyMap firstStore, PropertyMap secondStore, ArrayList<?> stores, PropertyMap lastStore) {
        super(treeTableModel, settingsStore, enabled, mode, firstStore, secondStore, stores, lastStore);
        int[] guard = ChildNode.getGuard();
        this.dispatcher = null;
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
        this.dispatcher = treeManager;
    }

    public void selectTarget(MainWindow2 mainWindow, ChildNode target) {
        int[] guard = ChildNode.getGuard();
        if (target == null || mainWindow == null) {
            return;
        }
        int row = 0;
        boolean checked = guard == null;
        rows:
        while (!checked || row < this.getRowCount()) {
            TreePath treePath = this.getPathForRow(row);
            NodeTransferable nodeTransferable = ((ItemRowNode) treePath.getLastPathComponent()).getTransferable();
            matching:
            {
                if (nodeTransferable.getNode() instanceof Folder) {
                    if ((Folder) nodeTransferable.getNode() != target) {
                        break matching;
                    }
                    this.setRowSelectionInterval(1, row);
                    this.expandPath(treePath);
                    if (guard == null) break rows;
                }
                if (nodeTransferable.getNode() instanceof ChildItem && (ChildItem) nodeTransferable.getNode() == target) {
                    this.setRowSelectionInterval(1, row);
                    this.expandPath(treePath);
                    if (guard == null) break rows;
                }
            }
            ++row;
            checked = true;
        }
        HashMap tabIndexes = mainWindow.getTabIndexes();
        mainWindow.getTabs().setSelectedIndex((Integer) tabIndexes.get(strings[1]));
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
    }

    @Override
    public void animationsReloaded(AnimationEvent event) {
        this.reload();
    }

    @Override
    public void animationUpdated(AnimationEvent event) {
        if (this.isFrozen()) {
            return;
        }
        this.repaint();
    }

    @Override
    public void animationAdded(AnimationEvent event) {
        this.reload();
    }

    @Override
    public void animationRemoved(AnimationEvent event) {
        this.reload();
    }

    @Override
    public void animationMoved(AnimationEvent event) {
        this.reload();
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        int[] guard = ChildNode.getGuard();
        Point2 point = new Point2(mouseEvent.getX(), mouseEvent.getY());
        Point clickPoint = new Point(mouseEvent.getX(), mouseEvent.getY());
        int row = this.rowAtPoint(clickPoint);
        int column = this.columnAtPoint(clickPoint);
        TreePath treePath = this.getPathForRow(row);
        if (treePath == null) {
            return;
        }
        ItemRowNode itemNode = (ItemRowNode) treePath.getLastPathComponent();
        NodeTransferable nodeTransferable = itemNode.getTransferable();
        if (nodeTransferable.getNode() instanceof ChildItem) {
            Document2 document = ((ChildItem) nodeTransferable.getNode()).getDocument();
            if (document instanceof DataSource2) {
                SelectionManager.getInstance().select((DataSource2) document);
            }
        }
        switch (mouseEvent.getButton()) {
            case 1: {
                if (guard != null) {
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
        if (nodeTransferable.getNode() instanceof Folder) {
            Folder folder = (Folder) nodeTransferable.getNode();
            if (column == 3) {
                if (!(folder.getAttachment() instanceof ClickHandler clickHandler)) {
                    return;
                }
                MenuRequest menuRequest = new MenuRequest(mouseEvent.getComponent(), clickHandler, (int) point.x, (int) point.y);
                menuRequest.show();
                if (guard == null) return;
            }
            if (column != 0) {
                return;
            }
            MenuRequest menuRequest = new MenuRequest(mouseEvent.getComponent(), folder, (int) point.x, (int) point.y);
            menuRequest.show();
            if (guard == null) return;
        }
        if (nodeTransferable.getNode() instanceof ChildItem) {
            ChildItem item = (ChildItem) nodeTransferable.getNode();
            if (column == 0) {
                MenuRequest menuRequest = new MenuRequest(mouseEvent.getComponent(), item, (int) point.x, (int) point.y);
                menuRequest.show();
                if (guard == null) return;
            }
            if (column == 1) {
                Document2 document = item.getDocument();
                if (document == null) {
                    return;
                }
                MenuRequest menuRequest = new MenuRequest(mouseEvent.getComponent(), document, (int) point.x, (int) point.y);
                menuRequest.show();
                if (guard == null) return;
            }
            if (column == 2) {
                Route route = item.getRoute();
                if (route == null) return;
                MenuRequest menuRequest = new MenuRequest(mouseEvent.getComponent(), route, (int) point.x, (int) point.y);
                menuRequest.show();
            }
        }
    }

    @Override
    public void animationSelected(AnimationEvent event) {
    }

    @Override
    protected TreeNode3 createSource() {
        return this.dispatcher.createSnapshot();
    }

    static {
        String[] decoded = new String[3];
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
                            mask = 106;
                            break;
                        }
                        case 1: {
                            mask = 42;
                            break;
                        }
                        case 2: {
                            mask = 127;
                            break;
                        }
                        case 3: {
                            mask = 105;
                            break;
                        }
                        case 4: {
                            mask = 125;
                            break;
                        }
                        case 5: {
                            mask = 102;
                            break;
                        }
                        default: {
                            mask = 24;
                            break;
                        }
                    }
                    chars[pos] = (char) (chars[pos] ^ (111 ^ mask));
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
        lookupKey = strings[2];
    }
}
