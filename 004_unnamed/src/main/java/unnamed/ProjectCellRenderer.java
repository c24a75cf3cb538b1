package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows the name of a project item (code in the last column). */
class ProjectCellRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Object shown = value;
        if (value instanceof String[]) {
            String[] item = (String[]) value;
            // A two-entry item shows its second entry, a one-entry item its only entry, and an
            // empty array shows an empty label.
            shown = item.length > 1 ? item[1] : item.length == 1 ? item[0] : "";
        }
        // Anything other than a String[] reaches the default renderer unchanged, so it shows as
        // its toString.
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }
}
