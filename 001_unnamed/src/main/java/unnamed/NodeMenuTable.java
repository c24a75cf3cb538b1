package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import geom.Vector2;

import javax.swing.tree.TreePath;

public class NodeMenuTable extends Flags3 implements TreeListener3, ItemEventListener, ActionListener
{
    private static final String name;
    private TreeController provider = null;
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
                        key = '\u0051';
                        break;
                    }
                    case 1: {
                        key = '\u0050';
                        break;
                    }
                    case 2: {
                        key = '\b';
                        break;
                    }
                    case 3: {
                        key = '&';
                        break;
                    }
                    case 4: {
                        key = 'x';
                        break;
                    }
                    case 5: {
                        key = '9';
                        break;
                    }
                    default: {
                        key = '(';
                        break;
                    }
                }
                value[i] = (char)(value[i] ^ (16 ^ key));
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
        name = strings[0];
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
    
    public NodeMenuTable(final TreeController provider, final FileTreeModel fileTreeModel, final String[] array, final PropertyMap propertyMap, final boolean b, final int n, final PropertyMap propertyMap2, final PropertyMap propertyMap3, final ArrayList<PropertyMap> list, final PropertyMap propertyMap4) {
        super(fileTreeModel, propertyMap, b, n, propertyMap2, propertyMap3, list, propertyMap4);
        final String tag = Entry.getTag();
        this.suppressRepaint = false;
        this.matchIndex = -1;
        final String s = tag;
        final String[] columnNames = fileTreeModel.getColumnNames();
        if (columnNames != null) {
            // Remembers the last column whose name equals the stored key.
            int j = 0;
            boolean checkBound = s == null;
            while (true) {
                if (checkBound) {
                    if (j >= columnNames.length) {
                        break;
                    }
                    checkBound = false;
                }
                else {
                    if (columnNames[j].equals(NodeMenuTable.strings[1])) {
                        this.matchIndex = j;
                    }
                    ++j;
                    checkBound = true;
                }
            }
        }
        this.provider = provider;
    }
    
    @Override
	public void actionPerformed(final ActionEvent actionEvent) {
    }
    
    @Override
	public void listLoaded(final EventData eventData) {
        this.reloadModel();
    }
    
    @Override
	public void entryMoved(final EventData eventData) {
        if (this.isSuppressRepaint()) {
            return;
        }
        this.repaint();
    }
    
    @Override
	public void entryAdded(final EventData eventData) {
        this.reloadModel();
    }
    
    @Override
	public void entryUpdated(final EventData eventData) {
        this.reloadModel();
    }
    
    @Override
	public void entryRemoved(final EventData eventData) {
        this.reloadModel();
    }
    
    @Override
	public void mousePressed(final MouseEvent mouseEvent) {
        super.mousePressed(mouseEvent);
        final String tag = Entry.getTag();
        final Vector2 result = new Vector2(mouseEvent.getX(), mouseEvent.getY());
        final int selectedRow = this.getSelectedRow();
        this.getSelectedColumn();
        switch (mouseEvent.getButton()) {
            case 1: {
                if (tag != null) {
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
        final TreePath pathForRow = this.getPathForRow(selectedRow);
        if (pathForRow != null) {
            final ModelTransferable transferable = ((DataSource)pathForRow.getLastPathComponent()).getTransferable();
            if (transferable.getSource() instanceof TreeNode11) {
                if (((TreeNode11)transferable.getSource()).getData() instanceof MenuProvider2 entry) {
                    new ClickContext(mouseEvent.getComponent(), entry, (int)result.x, (int)result.y).show();
                }
            }
        }
    }
    
    @Override
	protected DataSource createModel() {
        return this.provider.getTree();
    }
}
