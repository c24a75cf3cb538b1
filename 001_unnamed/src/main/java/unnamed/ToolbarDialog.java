/*
 * Abstract dialog base with a horizontal toolbar that can hold an always-on-top toggle, placed
 * above content that subclasses build. The constructor runs a fixed sequence: window setup, icon,
 * toolbar, the abstract initContent, toolbar placement, then sizing. Subclass overrides of these
 * steps run from the super constructor, before the subclass's own field initialisers. setVisible
 * also registers or unregisters the dialog with AppContext3, and accepts claims navigation keys
 * while keyNavigation is on.
 */
package unnamed;

import annotations2.NonNull;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

@Deprecated
public abstract class ToolbarDialog extends JDialog implements KeyFilter2 {

    protected JToolBar toolBar;
    protected TabPanelBuilder content;
    /**
     * While this is false, accepts rejects every key.
     */
    protected boolean keyNavigation = false;
    /**
     * Stays null unless initToolBar runs with true, and isPinned needs it to be set.
     */
    protected JToggleButton alwaysOnTopToggle = null;

    @Override
    public boolean accepts(KeyEvent e) {
        if (keyNavigation) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_END:
                case KeyEvent.VK_UP:
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_RIGHT:
                    return true;
            }
        }
        return false;
    }

    /**
     * Reports the toggle's selection state, not the window's own always-on-top flag.
     */
    public boolean isPinned() {
        return alwaysOnTopToggle.isSelected();
    }

    /**
     * Uses strings[6] as the toolbar icon name.
     */
    protected ToolbarDialog(Window owner, PropertyMap propMap) {
        this(owner, propMap, strings[6]);
    }

    protected ToolbarDialog(Window owner, PropertyMap propMap, @NonNull String toolbarIconName) {
        super(owner);
        initWindow();
        loadIcon(toolbarIconName);
        initToolBar(true);
        initContent(propMap);
        layoutToolBar();
        finishLayout();
    }

    private void loadIcon(String toolbarIconName) {
        setIconImage(IconLoader.loadImage(toolbarIconName));
    }

    protected void initWindow() {
        setAlwaysOnTop(false);
        addWindowFocusListener(new FocusTracker(this));
        setTitle(strings[5]);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    protected void initToolBar(boolean hasAlwaysOnTopToggle) {
        toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        if (hasAlwaysOnTopToggle) {
            PanelAction action = new PanelAction(this, "");
            List bases = ButtonFactory.iconList(new String[] {strings[8], strings[1], strings[2], strings[3]});
            Messages text = new Messages(strings[0]);
            alwaysOnTopToggle = ButtonFactory.createToggle(Messages.DEFAULT, bases, strings[7], null, action, text, 32);
            // initWindow has already set always-on-top to false, so the toggle starts unselected
            // unless a subclass's initWindow changes that.
            alwaysOnTopToggle.setSelected(isAlwaysOnTop());
            toolBar.add(alwaysOnTopToggle);
        }
    }

    protected abstract void initContent(PropertyMap propMap);

    protected void layoutToolBar() {
        // The constraint from strings[4] is passed to the content pane's layout along with the
        // toolbar.
        getContentPane().add(strings[4], toolBar);
    }

    protected void finishLayout() {
        pack();
        setLocationByPlatform(true);
        // The fixed 500x400 size replaces the packed size, and centring on the parent after
        // setLocationByPlatform decides the final position.
        setSize(500, 400);
        setLocationRelativeTo(getParent());
    }

    @Override
    public void setVisible(boolean visible) {
        String dialog = FileDialogs.current();
        if (visible) {
            AppContext3.instance().addWindow(this);
            // When a file dialog is current, the registration is undone at once, so a shown dialog
            // stays registered only when none is open.
            if (dialog != null) {
                AppContext3.instance().removeWindow(this);
            }
        } else {
            // Hiding always unregisters, before the superclass hides the window.
            AppContext3.instance().removeWindow(this);
        }
        super.setVisible(visible);
    }

    private static final String[] strings;

    // Each packed block holds length-prefixed parts; every char is XORed with the block key and a rotating mask
    static {
        // Same part-walking scheme as the other string tables: nine slots, read by index in this
        // class, filled from two blocks keyed 60 and then 100.
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = '\u001c';
        int index = -1;
        int key = 60;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            index += partLength;
            if (index < packedLength) {
                partLength = packed.charAt(index);
            } else if (!lastBlock) {
                packed = "";
                packedLength = packed.length();
                partLength = '\n';
                index = -1;
                key = 100;
                lastBlock = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
