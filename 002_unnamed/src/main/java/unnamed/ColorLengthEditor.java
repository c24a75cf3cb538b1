package unnamed;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

class ColorLengthEditor {
    private final JComponent component;

    ColorLengthEditor(JComponent component) {
        this.component = component;
    }

    /**
     * Null when the editor or its component is missing, or when the component sits in no root
     * pane.
     */
    static JRootPane getParentComponent(ColorLengthEditor editor) {
        if (editor == null || editor.component == null) return null;
        return SwingUtilities.getRootPane(editor.component);
    }
}
