package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import geom.Vector2;

public class ColumnMenuTable extends Flags3 implements EventSource2, ItemEventListener, ActionListener
{
    private static final String name;
    private IntervalGroup provider;
    private boolean suppressRepaint;
    private int matchIndex;
    private static final String[] strings;
    
    // Decodes the string table of this class.
    static {
        final String[] decoded = new String[2];
        int n = 0;
        final String s = "";
        final int total = "".length();
        char c = '\u000f';
        int n2 = -1;
        while (true) {
            final char[] value = s.substring(++n2, n2 + c).toCharArray();
            final int length = value.length;
            int i = 0;
            do {
                final char key;
                switch (i % 7) {
                    case 0: {
                        key = 'p';
                        break;
                    }
                    case 1: {
                        key = '/';
                        break;
                    }
                    case 2: {
                        key = '\u000f';
                        break;
                    }
                    case 3: {
                        key = '9';
                        break;
                    }
                    case 4: {
                        key = 'd';
                        break;
                    }
                    case 5: {
                        key = '\u0015';
                        break;
                    }
                    default: {
                        key = 'c';
                        break;
                    }
                }
                value[i] = (char)(value[i] ^ (102 ^ key));
                ++i;
            } while (i < length);
            final String s2 = new String(value).intern();
            decoded[n++] = s2;
            if ((n2 += c) >= total) {
                break;
            }
            c = s.charAt(n2);
        }
        strings = decoded;
        name = strings[1];
    }
    
    @Override
	public void setSuppressRepaint(final boolean suppressRepaint) {
        this.suppressRepaint = suppressRepaint;
    }
    
    @Override
	public boolean isSuppressRepaint() {
        return this.suppressRepaint;
    }
    
    public int getMatchIndex() {
        return this.matchIndex;
    }
    
    // the name of the progress column, shared by the tables of the timeline frame
    static String progressColumn() {
        return ColumnMenuTable.strings[0];
    }

    // the index of the progress column among the model's columns, -1 when it has none
    static int progressIndex(FileTreeModel model) {
        int index = -1;
        String[] names = model.getColumnNames();
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(progressColumn())) {
                    index = i;
                }
            }
        }
        return index;
    }
    
    public ColumnMenuTable(final IntervalGroup intervalGroup, final FileTreeModel fileTreeModel, final String[] array, final PropertyMap propertyMap, final boolean b, final int n, final PropertyMap propertyMap2, final PropertyMap propertyMap3, final ArrayList<PropertyMap> list, final PropertyMap propertyMap4) {
        super(fileTreeModel, propertyMap, b, n, propertyMap2, propertyMap3, list, propertyMap4);
        int i = Interval.getMode();
        this.provider = null;
        this.suppressRepaint = false;
        this.matchIndex = -1;
        final String[] columnNames = fileTreeModel.getColumnNames();
        if (columnNames != null) {
            // Remembers the last column whose name equals the stored key.
            int j = 0;
            boolean checkBound = i == 0;
            while (true) {
                if (checkBound) {
                    if (j >= columnNames.length) {
                        break;
                    }
                    checkBound = false;
                }
                else {
                    if (columnNames[j].equals(ColumnMenuTable.strings[0])) {
                        this.matchIndex = j;
                    }
                    ++j;
                    checkBound = true;
                }
            }
        }
        this.provider = intervalGroup;
        if (Settings3.getCurrent() != null) {
            Interval.setMode(++i);
        }
    }
    
    @Override
	public void onItemsLoaded(final ChangeEvent2 changeEvent) {
        this.reloadModel();
    }
    
    @Override
	public void onEventC(final ChangeEvent2 changeEvent) {
        if (this.isSuppressRepaint()) {
            return;
        }
        this.repaint();
    }
    
    @Override
	public void actionPerformed(final ActionEvent actionEvent) {
    }
    
    @Override
	public void onEventD(final ChangeEvent2 changeEvent) {
        this.reloadModel();
    }
    
    @Override
	public void onNodesReloaded(final ChangeEvent2 changeEvent) {
        this.reloadModel();
    }
    
    @Override
	public void onNodeSelected(final ChangeEvent2 changeEvent) {
    }
    
    @Override
	public void onItemsReplaced(final ChangeEvent2 changeEvent) {
        this.reloadModel();
    }
    
    @Override
	public void onEventI(final ChangeEvent2 changeEvent) {
        this.reloadModel();
    }
    
    @Override
	public void onEventJ(final ChangeEvent2 changeEvent) {
        this.reloadModel();
    }
    
    @Override
	public void mousePressed(final MouseEvent mouseEvent) {
        super.mousePressed(mouseEvent);
        final int code = Interval.getCode();
        final Vector2 result = new Vector2(mouseEvent.getX(), mouseEvent.getY());
        final int selectedRow = this.rowAtPoint(mouseEvent.getPoint());
        final int n = code;
        final int selectedColumn = this.getSelectedColumn();
        switch (mouseEvent.getButton()) {
            case 1: {
                if (n == 0) {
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
        if (selectedRow < 0) {
            return;
        }
        final ModelTransferable transferable = ((DataSource)this.getPathForRow(selectedRow).getLastPathComponent()).getTransferable();
        if (transferable.getSource() instanceof IntervalNode) {
            final Interval interval = ((IntervalNode)transferable.getSource()).getInterval();
            if (selectedColumn == 1) {
                final Account record = interval.getItems().get(0).getAccount();
                if (record == null) {
                    return;
                }
                new ClickContext(mouseEvent.getComponent(), record, (int)result.x, (int)result.y).show();
                if (n != 0) {
                    return;
                }
            }
            if (selectedColumn == 2) {
                final Account record = interval.getItems().get(0);
                if (record == null) {
                    return;
                }
                new ClickContext(mouseEvent.getComponent(), record, (int)result.x, (int)result.y).show();
                if (n != 0) {
                    return;
                }
            }
            if (selectedColumn == 3) {
                final Account record = interval.getItems().get(1).getAccount();
                if (record == null) {
                    return;
                }
                new ClickContext(mouseEvent.getComponent(), record, (int)result.x, (int)result.y).show();
                if (n != 0) {
                    return;
                }
            }
            if (selectedColumn == 4) {
                final Account record = interval.getItems().get(1);
                if (record != null) {
                    new ClickContext(mouseEvent.getComponent(), record, (int)result.x, (int)result.y).show();
                }
            }
        }
    }
    
    @Override
	public void onEventL(final ChangeEvent2 changeEvent) {
        this.reloadModel();
    }
    
    @Override
	public void onEventF(final ChangeEvent2 changeEvent) {
        this.reloadModel();
    }
    
    @Override
	public void onEventG(final ChangeEvent2 changeEvent) {
        this.reloadModel();
    }
    
    @Override
	public void onEventH(final ChangeEvent2 changeEvent) {
        this.reloadModel();
    }
    
    @Override
	public void onEventM(final ChangeEvent2 changeEvent) {
    }
    
    @Override
	public void onEventN(final ChangeEvent2 changeEvent) {
    }
    
    @Override
	public void onEventO(final ChangeEvent2 changeEvent) {
    }
    
    @Override
	public void onEventK(final ChangeEvent2 changeEvent) {
        this.reloadModel();
    }
    
    @Override
	public void onEventE(final ChangeEvent2 changeEvent) {
    }
    
    @Override
	public void onEventP(final ChangeEvent2 changeEvent) {
    }
    
    @Override
	public void onEventQ(final ChangeEvent2 changeEvent) {
    }
    
    @Override
	public void onEventR(final ChangeEvent2 changeEvent) {
    }
    
    @Override
	public void onNodeAdded(final ChangeEvent2 changeEvent) {
    }
    
    @Override
	public void onNodeChanged(final ChangeEvent2 changeEvent) {
    }
    
    @Override
	public void onNodeRemoved(final ChangeEvent2 changeEvent) {
    }
    
    @Override
	protected DataSource createModel() {
        return this.provider.createTree();
    }
}
