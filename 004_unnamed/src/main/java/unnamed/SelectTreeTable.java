package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.treetable.TreeTableModel;

public class SelectTreeTable extends BaseTree
        implements ChangeListener3, FilterListener, ActionListener {

    private static final String stringTableEntry0;
    private boolean suppressed = false;
    private int markedColumn = -1;

    @Override
    public void setBusy(boolean suppressed) {
        this.suppressed = suppressed;
    }

    @Override
    public boolean isBusy() {
        return this.suppressed;
    }

    public int getMarkedColumn() {
        return markedColumn;
    }

    // the item the tree shows (its root node is built from it, as the sibling trees build theirs from their owner)
    private final TitledItem item;

    public SelectTreeTable(TitledItem model, PropertyBag props,
                           PropertyBag selection, String title) {
        super(model, props, selection, title);
        this.item = model;
        int colWithProgress = getMarkedColumn();

        if (colWithProgress != -1) {
            TreeProgressCellRenderer cellRenderer = new TreeProgressCellRenderer(this);
            try {
                getColumnModel().getColumn(colWithProgress).setCellRenderer(cellRenderer);
            } catch (Exception e) {
                Log.log.error(Log.stackTrace(e));
    }
        }
    }

    protected void refreshNodes() {
        if (isBusy()) return;
        Runnable runable = () -> {
            TreeSelectionModel treeSelectionModel = getTreeSelectionModel();
            treeSelectionModel.removeSelectionPaths(treeSelectionModel.getSelectionPaths());
        };
        boolean showAll = InpaintRunner.showAllNodes(true);
        reloadNodes(showAll,
                true, true, runable);
    }

    @Override
    public void onAdded(ChangeEvent3 event) {
        onRemoved(event);
    }

    @Override
    public void onChanged(ModelChangeEvent event) {
        refreshNodes();
    }

    @Override
    public void onRemoved(ChangeEvent3 event) {
        if (isBusy()) return;
        if (event != null) {
            ChangeKind kind = (ChangeKind) event.getValue(stringTable[3]);
            if (kind != null && kind != ChangeKind.MODIFY) {
                refreshNodes();
                return;
            }
        }
        repaint();
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
    }

    public static JPanel createPanel(TitledItem model, PropertyBag props,
                                     SelectTreeTable tree, LayoutBuilder layout,
                                     String[] keys) {
        String selection = ChooserFactory.getLastPath();
        String title = model.getName();
        model.addListener(tree);
        tree.setTreeModel(model.getDefaultSettings().asTreeModel());
        tree.setAutoCreateRowSorter(true);
        tree.setHorizontalScrollEnabled(true);
        tree.onRemoved((ChangeEvent3) null);

        String properties = TabHolder.getString(props, title);
        final String sParams;
        if (properties != null) {
            sParams = properties;
            keys = sParams.split("");
        }
        FilterPanel2 filterPanel =
                new FilterPanel2(model.getDefaultSettings(), keys);
        filterPanel.addFilterListener(tree);
        tree.attachFilter(filterPanel);
        final JPanel panel = new JPanel(layout.getLayout());

        panel.add(filterPanel, stringTable[1]);
        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setVisible(true);
        panel.add(scrollPane, stringTable[2]);
        if (selection != null) {
            ChooserMode.verify((new ChooserMode[5]));
        }
        return panel;
    }

    @Override
    public TreeNode3 createModel() {
        return this.getDefaultModel();
    }

    public TreeNode3 getDefaultModel() {
        return item.buildTree(true);
    }

    // the rows the tree shows: a tree table model becomes its model (GUESS: any other value is not shown)
    public void setTreeModel(Object model) {
        if (model instanceof TreeTableModel treeModel)
            setTreeTableModel(treeModel);
    }

    // the filter panel filters this tree's rows
    public void attachFilter(FilterPanel2 filterPanel) {
        filterPanel.attach(this);
    }

    // Decodes the string table from two encoded blocks of length-prefixed parts
    static {
        String[] deobfuscatedStrings = new String[4];
        int deobfuscatedCount = 0;
        String privateString = "";
        int index = privateString.length();
        char partLength = '\u000f';
        int pointer = -1;
        int mode = 36;
        boolean secondPass = false;
        while (true) {
            pointer++;
            char[] encodeArray = privateString.substring(pointer, pointer + partLength).toCharArray();
            int encodeIndex = 0;
            do {
                int encodePart2;
                switch (encodeIndex % 7) {
                    case 0:
                        encodePart2 = 20;
                        break;
                    case 1:
                        encodePart2 = 37;
                        break;
                    case 2:
                        encodePart2 = 37;
                        break;
                    case 3:
                        encodePart2 = 58;
                        break;
                    case 4:
                        encodePart2 = 79;
                        break;
                    case 5:
                        encodePart2 = 41;
                        break;
                    default:
                        encodePart2 = 49;
                        break;
                }
                encodeArray[encodeIndex] = (char) (encodeArray[encodeIndex] ^ (mode ^ encodePart2));
                encodeIndex++;
            } while (encodeIndex < encodeArray.length);
            deobfuscatedStrings[deobfuscatedCount++] = new String(encodeArray).intern();
            if ((pointer += partLength) < index) {
                partLength = privateString.charAt(pointer);
                continue;
            }
            if (secondPass) {
                break;
            }
            privateString = "";
            index = privateString.length();
            partLength = '\u0006';
            pointer = -1;
            mode = 65;
            secondPass = true;
        }
        stringTable = deobfuscatedStrings;
        stringTableEntry0 = SelectTreeTable.stringTable[0];
    }

    private static final String[] stringTable;
}
