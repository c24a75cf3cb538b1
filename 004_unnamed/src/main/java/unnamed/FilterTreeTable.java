package unnamed;

import annotations.NotNull;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;

public class FilterTreeTable extends BaseTree
        implements ValueListener, FilterListener, KeyHandler, ModelSupplier {

    private static final String stringTableEntry15;
    private static final String stringTableEntry11;
    private static final String stringTableEntry3;
    private PageTree host;
    private boolean suppressed;
    private int markedColumn;
    private boolean filterActive;
    private StringBuilder filterBuffer;
    Runnable onFilterStart;
    private static final String[] stringTable;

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

    public FilterTreeTable(PageTree host, ClashTreeModel treeModel, PropertyBag props,
                           boolean showAll, int col, PropertyBag modeRef, PropertyBag idRef,
                           List<PropertyBag> cols, PropertyBag selection) {
        super(treeModel, props, showAll, col, modeRef, idRef, cols, selection);

        markedColumn = -1;
        onFilterStart = this::blinkSelection;
        String[] columns = treeModel.getColumnNames();

        if (columns != null) {
            for (int cn = 0; cn < columns.length; cn++) {
                if (columns[cn].equals(stringTable[14])) {
                    markedColumn = cn;
                }
            }
        }

        this.host = host;
        int markedColumn = getMarkedColumn();

        if (markedColumn != -1) {
            TreeProgressCellRenderer cellRenderer = new TreeProgressCellRenderer(this);

            try {
                getColumnModel().getColumn(markedColumn).setCellRenderer(cellRenderer);
            } catch (Exception e) {
                Log.log.error(stringTable[1] + e.toString());
            }
        }
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    // the element a row shows (its user object)
    private static TreeElement itemOf(TableRow row) {
        return row.getUserObject() instanceof TreeElement item ? item : null;
    }

    private void setSelectedNode(TableRow tableRow) {
        if (tableRow != null) {
            setSelectedItem(itemOf(tableRow));
        } else {
            setSelectedItem((TreeElement) null);
        }
    }

    @Override
    protected void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);

        if (e.getID() == FocusEvent.FOCUS_LOST) {
            if (filterActive) {
                toggleFilterMode();
            }
            AppContext4.getInstance().unregister(this);
        }
    }

    // the rows of the selected paths
    @Override
    public List<TableRow> getSelectedNodes() {
        List<TableRow> rows = new ArrayList<>();
        for (int row : getSelectedRows()) {
            javax.swing.tree.TreePath path = getPathForRow(row);
            if (path != null && path.getLastPathComponent() instanceof TableRow node)
                rows.add(node);
        }
        return rows;
    }

    @Override
    public void onSelected(ValueEvent event) {
        if (isBusy()) return;
        TableRow selectedNode =
                getSelectedNodes().isEmpty() ? (TableRow) getTreeTableModel().getRoot() :
                        getSelectedNodes().get(0);

        setSelectedNode(selectedNode);
    }

    @Override
    public void onDeselected(ValueEvent event) {
        if (isBusy()) return;
        repaint();
    }

    @Override
    public void onChanged(ValueEvent event) {
        if (isBusy()) return;
        ChangeEvent4 project =
                (ChangeEvent4) ((PropertyBag) event.getValue()).get(stringTable[0]);
        if (project == null) return;
        ClashTreeModel treeModel = (ClashTreeModel) getTreeTableModel();
        TableRow node = treeModel.findRow(project, null);
        setSelectedNode(node);
    }

    @Override
    public void onRemoved(ValueEvent event) {
        if (isBusy()) return;
        ChangeEvent4 project = (ChangeEvent4)((PropertyBag) event.getValue()).get(stringTable[20]);
        if (project == null) return;
        setSelectedNode(null);
    }

    @Override
    public void onAttached(ValueEvent event) {
        if (isBusy()) return;
        repaint();
    }

    @Override
    public void onDetached(ValueEvent event) {
        if (isBusy()) return;
        setSelectedItem(
                (TreeElement) (ChangeEvent4) ((PropertyBag) event.getValue()).get(stringTable[0]));
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreeElement item = getSelectedItem();

        if (!(item instanceof ChangeEvent4)) return;

        ChangeEvent4 project = (ChangeEvent4) item;
        setBusy(true);
        AppContext3.getCurrent().select(project);
        setBusy(false);
    }

    @Override
    public boolean handleKey(KeyEvent keyEvent) {
        if (filterBuffer == null) {
            Log.log.error(stringTable[17]);
            return false;
        }

        if (!filterActive || keyEvent.getID() != KeyEvent.KEY_PRESSED) return false;

        char keyChar = keyEvent.getKeyChar();
        int keyCode = keyEvent.getKeyCode();

        if (keyCode == KeyEvent.VK_ENTER) {
            toggleFilterMode();
            return true;
        }
        if (keyCode == KeyEvent.VK_BACK_SPACE) {
            int length = filterBuffer.length();

            if (length > 0) {
                filterBuffer.deleteCharAt(length - 1);
            }
        } else {
            if (Character.isDefined(keyChar)) {
                filterBuffer.append(keyChar);
            }
        }

        TreeElement item = getSelectedItem();
        if (item instanceof ChangeEvent4) {
            ChangeEvent4 project = (ChangeEvent4) item;
            project.setFilter(filterBuffer.toString(), true, true);
        }

        return true;
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        int viewColumn = modelColumnAt(mouseEvent);

        if (mouseEvent.getClickCount() > 1) {
            String[] colNames = ((ClashTreeModel) getTreeTableModel()).getColumnNames();

            if (stringTable[6].equalsIgnoreCase(colNames[viewColumn])) {
                toggleFilterMode();
                return;
            } else if (stringTable[10].equalsIgnoreCase(colNames[viewColumn])) {
                resetSelection();
                return;
            }
        } else if (filterActive) {
            toggleFilterMode();
        }

        super.mousePressed(mouseEvent);
    }

    private void resetSelection() {
        TreeElement selectedItem = getSelectedItem();
        if (!(selectedItem instanceof ChangeEvent4)) return;
        ChangeEvent4 selectedProject = (ChangeEvent4) selectedItem;
        selectedProject.setPosition(0);
        revalidate();
        repaint();
    }

    private void toggleFilterMode() {
        filterBuffer = new StringBuilder();
        filterActive = !filterActive;

        if (filterActive) {
            TreeElement item = getSelectedItem();
            if (!(item instanceof ChangeEvent4)) return;
            ChangeEvent4 project = (ChangeEvent4) item;
            AppContext4.getInstance().register(this);
            setSelectionBackground(Colors.SKY_BLUE);
            onFilterStart.run();
            String filterText = project.getFilterText();
            filterBuffer.append(filterText);
        } else {
            setSelectionBackground(Colors.HIGHLIGHT);
            AppContext4.getInstance().unregister(FilterTreeTable.this);
        }
    }

    @Override
    public TreeNode3 createModel() {
        return host.getViewModel();
    }

    private void blinkSelection() {
        if (getSelectionBackground().equals(Colors.HIGHLIGHT)) {
            setSelectionBackground(Colors.GOLD);
        } else {
            setSelectionBackground(Colors.HIGHLIGHT);
        }

        if (filterActive) {
            Scheduler.schedule(onFilterStart, 200000000L, 0L);
        } else {
            setSelectionBackground(Colors.HIGHLIGHT);
        }
    }

    private int modelColumnAt(MouseEvent mouseEvent) {
                int viewColumn = columnAtPoint(
                        new Point(mouseEvent.getX(), mouseEvent.getY()));
                return convertColumnIndexToModel(viewColumn);
            }

    public List<MenuEntry> buildMenuItems(ClickContext context) {
        List<MenuEntry> menuItems = new ArrayList<>();
        MenuProvider2 provider = context.provider();
        if (!(provider instanceof ChangeEvent4)) return menuItems;

        ChangeEvent4 node = (ChangeEvent4) provider;
        addNodeItems(menuItems, node);
        menuItems.add(new MenuSeparator());
        ActionProbe actionWrapper = new ActionProbe(node);

        if (actionWrapper.getAction() != null) {
            Runnable action = // wrap in Runnable
                    node.needsRescan()
                            ? () -> AppContext4.getInstance().rescan(node)
                            : () -> AppContext4.getInstance().rebuild(node);
            menuItems.add(new ActionEntry(new Messages(stringTable[9]),
                                          stringTable[19],
                                          action));
        }
        menuItems.add(new MenuSeparator());
        menuItems.addAll(buildPresetItems(node));
        return menuItems;
            }

    private void addNodeItems(@NotNull List<MenuEntry> menuItems,
                                     @NotNull ChangeEvent4 node) {
        boolean allChildrenOpened = allChildrenListed(node);

        if (!"".equals(node.getSourceKey()) && !allChildrenOpened) {
            addParentItem(menuItems, node);
            allChildrenOpened = true;
        }

        menuItems.add(new MenuSeparator());

        for (Context childItem : node.getChildren()) {
            String itemName = " " + childItem.getName();
            String header = stringTable[2];
            ActionEntry item = new ActionEntry(
                    new Messages(header, itemName),
                    !allChildrenOpened,
                    stringTable[16], () -> {
                if (node instanceof ChangeEvent4) {
                    node.scanMode = ScanMode.UHD;
                }
                AppContext4.getInstance().open(node, childItem, null);
            });
            menuItems.add(item);
            allChildrenOpened = true;
        }
    }

    private void addParentItem(List<MenuEntry> menuItems, ChangeEvent4 node){
        ItemIndex index = node.getIndex();
        if (index == null) return;
        Context context = index.find(node.getSourceKey());
        if (context == null) return;
        Context parentContext = context.getParent();
        menuItems.add(new ActionEntry(
                new Messages(stringTable[13]),
                true,
                stringTable[5], () -> {
            if (node instanceof ChangeEvent4) {
                node.scanMode = ScanMode.SCAN;
            }
            AppContext4.getInstance().open(node, parentContext, null);
        }));
    }

    private boolean allChildrenListed(@NotNull ChangeEvent4 node) {
        List<String> childrenNames = node.getAllowedNames();

        for (Context child : node.getChildren()) {
            if (!childrenNames.contains(child.getName())) {
                return false;
            }
        }

        return true;
    }

    private static List<ActionEntry> buildPresetItems(ChangeEvent4 node) {
        if (node == null ||
                CollectionUtils.isEmpty(Settings7.names))
            return Collections.emptyList();

        List<ActionEntry> presetItems =
                new ArrayList<>(Settings7.names.length);

        for (String presetName : Settings7.names) {
            if (CollectionUtils.isEmpty(presetName)) continue;
            String trimmedName = presetName.trim();

            Messages setting =
                    trimmedName.equals(stringTable[18])
                            ? new Messages(stringTable[8])
                            : new Messages(stringTable[4]);

            String toolTipCurrent = stringTable[7];
            String toolTipActive = stringTable[12];
            String toolTip =
                    trimmedName.equals(node.getCurrentName()) &&
                            !trimmedName.isEmpty()
                            ? toolTipActive
                            : toolTipCurrent;

            ActionEntry presetItem =
                    new ActionEntry(setting, toolTip, () -> node.applyPreset(trimmedName));
            presetItem.setIcon(node.getIcon((byte) 2));
            presetItems.add(presetItem);
        }
        return presetItems;
    }

    @Override
    public void onViewEvent(SelectionEvent event) {
        switch (event.getType()) {
            case MULTI_SELECTION:
            case SELECTION_CHANGED:
                SceneTreeTable.applySelection(event, this, null, null);
                break;
            default:
                break;
        }
    }

    // Decodes the string table from two encoded blocks of length-prefixed parts
    static {
        String[] decryptedStrings = new String[21];
        int decryptedCount = 0;
        String encryptedValue = "";
        int encryptedLength = encryptedValue.length();
        char partLength = '\u0004';
        int position = -1;
        int key = 14;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] tempArray = encryptedValue.substring(position, position + partLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                tempArray[charIndex] = (char) (tempArray[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < tempArray.length);
            decryptedStrings[decryptedCount++] = new String(tempArray).intern();
            if ((position += partLength) < encryptedLength) {
                partLength = encryptedValue.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            encryptedValue = "";
            encryptedLength = encryptedValue.length();
            partLength = '\u001b';
            position = -1;
            key = 45;
            secondPass = true;
        }
        stringTable = decryptedStrings;
        stringTableEntry11 = stringTable[11];
        stringTableEntry15 = stringTable[15];
        stringTableEntry3 = stringTable[3];
    }
}
