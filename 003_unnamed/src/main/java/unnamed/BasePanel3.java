package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.util.Path;

// a dockable panel of the main window: its label and tool bar above its content; the subclasses build it in their
// constructors through the steps below
public abstract class BasePanel3 extends DefaultDockable {

    protected final AppContext5 owner;
    protected JToolBar toolBar;
    protected Component content;

    protected BasePanel3(AppContext5 owner, Path id, Settings2 settings) {
        this.owner = owner;
    }

    public AppContext5 getApplication() {
        return owner;
    }

    // the folder the panel keeps its files in; a subclass gives it under one of the two names
    protected java.nio.file.Path getStoragePath() {
        return getDefaultPath();
    }

    protected java.nio.file.Path getDefaultPath() {
        return getStoragePath();
    }

    public String getLabel() {
        return getTitleText();
    }

    public String getDescription() {
        return getTitleToolTip();
    }

    public Container getContentPanel() {
        return getContentPane();
    }

    protected void initLayout() {
        getContentPane().setLayout(new BorderLayout());
    }

    protected void preInit() {
        initLayout();
    }

    // drops what an earlier build of the panel left
    protected void initContent() {
        getContentPane().removeAll();
    }

    protected void initComponents() {
        initContent();
    }

    // the bar starts with the panel's label; the subclasses add their buttons after it
    protected JToolBar createToolBar() {
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(new JLabel(getLabel()));
        return bar;
    }

    protected Component createContent(Settings2 model) {
        return new JPanel(new BorderLayout());
    }

    // the tool bar first, then the content below it
    protected void layoutComponents() {
        if (toolBar != null)
            getContentPane().add(toolBar, BorderLayout.NORTH);
        if (content != null)
            getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().validate();
    }

    protected void finishInit() {
        layoutComponents();
    }

    protected DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL));
    }

    protected DefaultDockActionSource createActionOffers() {
        return createActionSource();
    }
}
