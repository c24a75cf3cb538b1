package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.util.Path;

// a dockable panel with a title bar; the session sets its title text to the page it shows
public class MainFrame5 extends DefaultDockable {

    public MainFrame5(Path path, Icon icon) {
        // The dockable's title is the last segment of its path.
        super(path.getLastSegment());
        setLayout(new BorderLayout());
        if (icon != null) {
            setTitleIcon(icon);
        }
    }

    public void setContent(Component content) {
        // All earlier content is removed, so there is only ever one centre component. Revalidating
        // lays out the new one.
        getContentPane().removeAll();
        add(content, BorderLayout.CENTER);
        getContentPane().revalidate();
    }

    public void setCanvas(Component canvas) {
        setContent(canvas);
    }
}
