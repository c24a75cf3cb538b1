package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import geom.Vector2;

import javax.swing.tree.TreePath;

public class DialogTree extends Flags3 implements TreeListener4, ItemEventListener, ActionListener
{
    private static final String name;
    private TreeModel2 provider = null;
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
            int j = 0;
            do {
                final char key;
                switch (j % 7) {
                    case 0: {
                        key = 'Q';
                        break;
                    }
                    case 1: {
                        key = '5';
                        break;
                    }
                    case 2: {
                        key = 'h';
                        break;
                    }
                    case 3: {
                        key = '*';
                        break;
                    }
                    case 4: {
                        key = '\u001c';
                        break;
                    }
                    case 5: {
                        key = '.';
                        break;
                    }
                    default: {
                        key = 'h';
                        break;
                    }
                }
                value[j] = (char)(value[j] ^ (59 ^ key));
                ++j;
            } while (j < length);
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
    
    public DialogTree(final TreeModel2 provider, final FileTreeModel fileTreeModel, final String[] array, final PropertyMap propertyMap, final boolean b, final int n, final PropertyMap propertyMap2, final PropertyMap propertyMap3, final ArrayList<PropertyMap> list, final PropertyMap propertyMap4) {
        super(fileTreeModel, propertyMap, b, n, propertyMap2, propertyMap3, list, propertyMap4);
        final int[] cache = TreeModel2.getCache();
        this.suppressRepaint = false;
        this.matchIndex = -1;
        final int[] array2 = cache;
        final String[] columnNames = fileTreeModel.getColumnNames();
        if (columnNames != null) {
            // Remembers the last column whose name equals the stored key.
            int j = 0;
            boolean checkBound = array2 == null;
            while (true) {
                if (checkBound) {
                    if (j >= columnNames.length) {
                        break;
                    }
                    checkBound = false;
                }
                else {
                    if (columnNames[j].equals(DialogTree.strings[1])) {
                        this.matchIndex = j;
                    }
                    ++j;
                    checkBound = true;
                }
            }
        }
        this.provider = provider;
    }
    
    public void showFirstDialog(final MainFrame7 mainFrame, final Account account) {
        final TransformEditPanel transformEditPanel = new TransformEditPanel(mainFrame, account);
        transformEditPanel.setVisible(true);
        transformEditPanel.pack();
    }
    
    public void showSecondDialog(final MainFrame7 mainFrame, final Account account) {
        final SceneControlFrame sceneControlFrame = new SceneControlFrame(mainFrame, account);
        sceneControlFrame.setVisible(true);
        sceneControlFrame.pack();
    }
    
    @Override
	public void actionPerformed(final ActionEvent actionEvent) {
    }
    
    @Override
	public void structureReloaded(final EventInfo eventInfo) {
        this.reloadModel();
    }
    
    @Override
	public void nodeSelected(final EventInfo eventInfo) {
        if (this.isSuppressRepaint()) {
            return;
        }
        this.repaint();
    }
    
    @Override
	public void nodeAdded(final EventInfo eventInfo) {
        this.reloadModel();
    }
    
    @Override
	public void nodeChanged(final EventInfo eventInfo) {
        this.reloadModel();
    }
    
    @Override
	public void nodeRemoved(final EventInfo eventInfo) {
        this.reloadModel();
    }
    
    public void selectNodeFor(final Account account) {
        final int[] cache = TreeModel2.getCache();
        int i = 0;
        boolean checkBound = cache == null;
        while (true) {
            if (!checkBound) {
                final TreePath pathForRow = this.getPathForRow(i);
                final ModelTransferable transferable = ((DataSource)pathForRow.getLastPathComponent()).getTransferable();
                if (transferable.getSource() instanceof TreeNode5 && ((TreeNode5)transferable.getSource()).getData() == account) {
                    this.setRowSelectionInterval(0, i);
                    this.expandPath(pathForRow);
                    if (cache == null) {
                        return;
                    }
                }
                ++i;
                checkBound = true;
                continue;
            }
            if (i >= this.getRowCount()) {
                return;
            }
            checkBound = false;
        }
    }
    
    @Override
	public void mousePressed(final MouseEvent mouseEvent) {
        final AppContext4 context = AppContext4.getInstance();
        super.mousePressed(mouseEvent);
        final Vector2 result = new Vector2(mouseEvent.getX(), mouseEvent.getY());
        final int selectedRow = this.rowAtPoint(mouseEvent.getPoint());
        final int[] cache = TreeModel2.getCache();
        this.getSelectedColumn();
        if (selectedRow < 0) {
            return;
        }
        final ModelTransferable transferable = ((DataSource)this.getPathForRow(selectedRow).getLastPathComponent()).getTransferable();
        Account account = null;
        if (transferable.getSource() instanceof TreeNode5) {
            account = ((TreeNode5)transferable.getSource()).getData();
            if (account.getElement() instanceof Element2) {
                AppContext5.getInstance().select((Element2)account.getElement());
            }
        }
        switch (mouseEvent.getButton()) {
            case 1: {
                if (cache != null) {
                    Tools.log("");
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
        if (account == null) {
            return;
        }
        new ClickContext(mouseEvent.getComponent(), account, (int)result.x, (int)result.y).show();
    }
    
    @Override
	protected DataSource createModel() {
        return this.provider.snapshot();
    }
}
