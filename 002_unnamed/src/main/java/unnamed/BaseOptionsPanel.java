package unnamed;

import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

// the base of the tool bars: the controller the buttons act on and the size and style of the buttons (001 BasePanel's role)
public abstract class BaseOptionsPanel<C> extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Static, so this one setting covers every bar.
     */
    private static boolean flag;

    protected final C controller;
    protected final int size;
    // the larger font of the buttons on a touch screen
    protected final Font touchFont = UIManager.getFont("Button.font").deriveFont(20f);

    protected BaseOptionsPanel(C controller, int size) {
        this.controller = controller;
        this.size = size;
    }

    public C getController() {
        return controller;
    }

    // the window the bar belongs to: its controller
    public C getOwnerWindow() {
        return controller;
    }

    // the split pane the bar lies in; its divider shows and hides the panels beside it
    public JSplitPane getSplitPane() {
        // Null while the bar is not inside a split pane.
        return (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, this);
    }

    // the icon size handed to ButtonFactory in place of a text: the buttons show icons only
    public int getButtonContext() {
        return size;
    }

    public ButtonStyle getButtonOptions() {
        return ButtonStyle.NORMAL;
    }

    // a toolbar toggle showing a state: selected as the state is, usable where the views allow it (as 001 BasePanel's)
    protected void updateToggle(javax.swing.JToggleButton button, boolean selected, boolean enabled) {
        button.setSelected(selected);
        button.setEnabled(enabled);
    }

    public int getSizeX() {
        return size;
    }

    public int getSizeY() {
        return size;
    }

    // the text beside a button's icon: none (GUESS, the bar's buttons are icon buttons)
    public String getButtonBackground() {
        return null;
    }

    public Font getButtonFont() {
        // The larger font applies only while the touch-screen feature is on.
        return Feature.TOUCH_SCREEN.isEnabled() ? touchFont : getFont();
    }

    // whether the bars are laid out in separate groups (001 BasePanel.discreteLayout)
    public static boolean isFlagSet() {
        return flag;
    }

    public static void setFlag(boolean value) {
        flag = value;
    }

    public static boolean isFlagged() {
        return isFlagSet();
    }

    // the two fixed flow flags, as AppContext6.flowFlag/altFlowFlag
    public static boolean primaryFlag() {
        return AppContext6.flowFlag();
    }

    public static boolean secondaryFlag() {
        return AppContext6.altFlowFlag();
    }

    /**
     * init, initialize and buildToolbar all lead to buildToolbar, which here builds nothing and
     * answers false.
     */
    public boolean init() {
        return initialize();
    }

    public boolean initialize() {
        return buildToolbar();
    }

    public boolean buildToolbar() {
        return false;
    }

    public boolean refresh() {
        // Revalidated before the repaint, so the new layout is what gets drawn.
        revalidate();
        repaint();
        return true;
    }

    public boolean updateVisibility() {
        return refresh();
    }
}
