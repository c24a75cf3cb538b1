package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

public class ValueTree extends DraggableTreeTable implements SpanCollectionListener, Freezable, ActionListener {
    private static final String lookupKey;
    private SpanCollection spanCollection = null;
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

    public ValueTree(SpanCollection spanCollection, FilteredTreeTableModel treeTableModel, String[] settingsKeys, PropertyMap settingsStore, boolean enabled, int mode, PropertyMap firstStore, PropertyMap secondStore, ArrayList<?> stores, PropertyMap lastStore) {
        super(treeTableModel, settingsStore, enabled, mode, firstStore, secondStore, stores, lastStore);
        int index = TimeSpan.getCurrentIndex();
        String[] columnKeys = treeTableModel.getColumnKeys();
        if (columnKeys != null) {
            int i = 0;
            // a non-zero index runs the first pass before the bound check
            boolean checked = index == 0;
            while (!checked || i < columnKeys.length) {
                if (columnKeys[i].equals(strings[0])) {
                    this.matchIndex = i;
                }
                ++i;
                checked = true;
            }
        }
        this.spanCollection = spanCollection;
        if (Settings4.getActive() != null) {
            TimeSpan.setCurrentIndex(index + 1);
        }
    }

    @Override
    public void structureChanged(EventContext eventContext) {
        this.reload();
    }

    @Override
    public void valuesUpdated(EventContext eventContext) {
        if (this.isFrozen())
            return;
        this.repaint();
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
    }

    @Override
    public void spanAdded(EventContext eventContext) {
        this.reload();
    }

    @Override
    public void spanChanged(EventContext eventContext) {
        this.reload();
    }

    @Override
    public void spanDeselected(EventContext eventContext) {
    }

    @Override
    public void entryAdded(EventContext eventContext) {
        this.reload();
    }

    @Override
    public void entryRemoved(EventContext eventContext) {
        this.reload();
    }

    @Override
    public void spanMoved(EventContext eventContext) {
        this.reload();
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        int mode = TimeSpan.getBuildMode();
        super.mousePressed(mouseEvent);
        Point2 point = new Point2(mouseEvent.getX(), mouseEvent.getY());
        int row = this.rowAtPoint(mouseEvent.getPoint());
        int column = this.getSelectedColumn();
        switch (mouseEvent.getButton()) {
            case 1: {
                if (mode == 0) {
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
        TreePath treePath = this.getPathForRow(row);
        if (treePath == null)
            return;
        ItemRowNode itemNode = (ItemRowNode) treePath.getLastPathComponent();
        NodeTransferable nodeTransferable = itemNode.getTransferable();
        if (nodeTransferable.getNode() instanceof ValueEvaluator) {
            TimeSpan timeSpan = ((ValueEvaluator) nodeTransferable.getNode()).getSource();
            if (column == 1) {
                ChildNode node = (ChildNode) timeSpan.getEntries().get(0).getTarget();
                if (node == null)
                    return;
                MenuRequest menuRequest = new MenuRequest(mouseEvent.getComponent(), node, (int) point.x, (int) point.y);
                menuRequest.show();
                if (mode != 0)
                    return;
            }
            if (column == 2) {
                ChildNode node = (ChildNode) timeSpan.getEntries().get(0);
                if (node == null)
                    return;
                MenuRequest menuRequest = new MenuRequest(mouseEvent.getComponent(), node, (int) point.x, (int) point.y);
                menuRequest.show();
                if (mode != 0)
                    return;
            }
            if (column == 3) {
                ChildNode node = (ChildNode) timeSpan.getEntries().get(1).getTarget();
                if (node == null)
                    return;
                MenuRequest menuRequest = new MenuRequest(mouseEvent.getComponent(), node, (int) point.x, (int) point.y);
                menuRequest.show();
                if (mode != 0)
                    return;
            }
            if (column == 4) {
                ChildNode node = (ChildNode) timeSpan.getEntries().get(1);
                if (node != null) {
                    MenuRequest menuRequest = new MenuRequest(mouseEvent.getComponent(), node, (int) point.x, (int) point.y);
                    menuRequest.show();
                }
            }
        }
    }

    @Override
    public void spanRemoved(EventContext eventContext) {
        this.reload();
    }

    @Override
    public void entryChanged(EventContext eventContext) {
        this.reload();
    }

    @Override
    public void entryMoved(EventContext eventContext) {
        this.reload();
    }

    @Override
    public void spansLoaded(EventContext eventContext) {
        this.reload();
    }

    @Override
    public void dragStarted(EventContext eventContext) {
    }

    @Override
    public void dragEnded(EventContext eventContext) {
    }

    @Override
    public void dragCancelled(EventContext eventContext) {
    }

    @Override
    public void spansCleared(EventContext eventContext) {
        this.reload();
    }

    @Override
    public void spanSelected(EventContext eventContext) {
    }

    @Override
    public void editStarted(EventContext eventContext) {
    }

    @Override
    public void editFinished(EventContext eventContext) {
    }

    @Override
    public void editCancelled(EventContext eventContext) {
    }

    @Override
    public void selectionCleared(EventContext eventContext) {
    }

    @Override
    public void filterChanged(EventContext eventContext) {
    }

    @Override
    public void sortChanged(EventContext eventContext) {
    }

    @Override
    protected TreeNode3 createSource() {
        return this.spanCollection.buildGroup();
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
                            mask = 42;
                            break;
                        }
                        case 1: {
                            mask = 4;
                            break;
                        }
                        case 2: {
                            mask = 47;
                            break;
                        }
                        case 3: {
                            mask = 87;
                            break;
                        }
                        case 4: {
                            mask = 56;
                            break;
                        }
                        case 5: {
                            mask = 97;
                            break;
                        }
                        default: {
                            mask = 82;
                            break;
                        }
                    }
                    chars[pos] = (char) (chars[pos] ^ (28 ^ mask));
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
