package unnamed;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JScrollPane;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.util.Path;

// the dockable that shows the project's pages as the tree table of its controller
public class NavigatorDockable extends DefaultDockable {

    /**
     * The title is the last segment of the path; app is not kept. A null icon leaves the title
     * without one.
     */
    public NavigatorDockable(Path path, Icon icon, ProjectManager app) {
        super(path.getLastSegment());
        setLayout(new BorderLayout());
        if (icon != null) {
            setTitleIcon(icon);
        }
    }

    /**
     * Whatever was shown before is removed first; null leaves the pane empty. revalidate lets the
     * layout take the change.
     */
    public void setTreeTable(TreeTableController treeTable) {
        getContentPane().removeAll();
        if (treeTable != null) {
            add(new JScrollPane(treeTable), BorderLayout.CENTER);
        }
        getContentPane().revalidate();
    }
}
