package unnamed;

import javax.swing.JPanel;

public abstract class BasePanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private static boolean discreteLayout;
    private static boolean compactToolbar;

    protected final FrameModel context;
    protected final int size;

    protected BasePanel() {
        this(null, 0);
    }

    protected BasePanel(FrameModel context, int size) {
        this.context = context;
        this.size = size;
    }

    public FrameModel getContext() {
        return context;
    }

    public int getIconSize() {
        return size;
    }

    public static boolean isDiscreteLayout() {
        return discreteLayout;
    }

    public static void setDiscreteLayout(boolean discrete) {
        discreteLayout = discrete;
    }

    public static boolean isCompactToolbar() {
        return compactToolbar;
    }

    public static void setCompactToolbar(boolean compact) {
        compactToolbar = compact;
    }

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
}
