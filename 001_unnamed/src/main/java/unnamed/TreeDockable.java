package unnamed;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JScrollPane;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.util.Path;

// the dockable that shows the page session's tree table (beside the MainFrame5 viewers)
public class TreeDockable extends DefaultDockable {

    public TreeDockable(Path path, Icon icon, PageSession session) {
        // The dockable's title is the last segment of the path.
        super(path.getLastSegment());
        setLayout(new BorderLayout());
        if (icon != null) {
            setTitleIcon(icon);
        }
    }

    public void setTable(TreeTable2 table) {
        // Clears the pane first, so a second call replaces the table instead of adding another
        // beside it.
        getContentPane().removeAll();
        add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().revalidate();
    }
}
