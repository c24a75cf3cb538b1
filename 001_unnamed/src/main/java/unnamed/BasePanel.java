package unnamed;

import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public abstract class BasePanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private static boolean discreteLayout;
    private static boolean compactToolbar;

    protected final FrameModel context;
    protected final int size;
    // the larger font of the buttons on a touch screen
    protected final Font touchScreenFont = UIManager.getFont("Button.font").deriveFont(20f);
    private final ButtonStyle buttonStyle = ButtonStyle.NORMAL;

    protected BasePanel() {
        // Leaves context null and the icon size 0.
        this(null, 0);
    }

    protected BasePanel(FrameModel context, int size) {
        this.context = context;
        this.size = size;
    }

    // the panels print their debug lines while the log takes debug output
    public boolean isLoggingEnabled() {
        return Log.logger.isDebugEnabled();
    }

    public FrameModel getContext() {
        return context;
    }

    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    // the split pane the panel lies in; its divider shows and hides the panels beside it
    public JSplitPane getSplitPane() {
        // Null while the panel is not placed inside a split pane.
        return (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, this);
    }

    public int getIconSize() {
        return size;
    }

    public static boolean isDiscreteLayout() {
        return discreteLayout;
    }

    /**
     * Static, so one setting holds for every panel at once.
     */
    public static void setDiscreteLayout(boolean discrete) {
        discreteLayout = discrete;
    }

    public static boolean isCompactToolbar() {
        return compactToolbar;
    }

    /**
     * initialize runs buildControls, which runs buildToolbar; false from this base class means no
     * toolbar was built.
     */
    public boolean initialize() {
        return buildControls();
    }

    public boolean buildControls() {
        return buildToolbar();
    }

    public boolean buildToolbar() {
        return false;
    }

    public boolean updateState() {
        revalidate();
        repaint();
        return true;
    }

    // a toolbar toggle showing a state: selected as the state is, usable where the views allow it
    protected void updateToggle(JToggleButton toggle, boolean selected, boolean enabled) {
        toggle.setSelected(selected);
        toggle.setEnabled(enabled);
    }
}
