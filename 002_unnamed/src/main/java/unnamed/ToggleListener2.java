/*
 * Shows or hides the sequence editor's camera panel inside a given panel when a checkbox is
 * toggled, then lays out and repaints that panel and its parent again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class ToggleListener2 implements ActionListener {

    final SequenceEditorPanel owner;

    private final JPanel panel;

    ToggleListener2(SequenceEditorPanel owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // bNotEdit holds the negation of isNotEditMode; when it is true, unchecking removes the
        // camera panel and immediately adds it back.
        boolean bNotEdit = !SequenceEditorPanel
                .isNotEditMode();

        JCheckBox cb = (JCheckBox) e.getSource();
        // When checked, the camera panel is added with the decoded constraint. Container.add first
        // detaches a component from any current parent, so a repeated add does not duplicate it
        // but places it last.
        if (!cb.isSelected()) {
            panel.remove(owner.cameraPanel);
            if (bNotEdit)
                panel.add(owner.cameraPanel, constraints);
        } else
            panel.add(owner.cameraPanel, constraints);

        // Validation recomputes the layout after the child list changed, and repaint(50) asks for
        // a repaint within 50 milliseconds. The parent is refreshed too because the panel's size
        // may change.
        panel.validate();
        panel.repaint(50);
        panel.getParent().validate();
        panel.getParent().repaint(50);
    }

    /**
     * Layout constraint passed with every add of the camera panel, decoded once in the static
     * initializer.
     */
    private static final String constraints;

    // Decodes the XOR-masked layout constraint.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key0;
            switch (i % 7) {
                case 0:
                    key0 = 16;
                    break;
                case 1:
                    key0 = 44;
                    break;
                case 2:
                    key0 = 46;
                    break;
                case 3:
                    key0 = 78;
                    break;
                case 4:
                    key0 = 27;
                    break;
                case 5:
                    key0 = 81;
                    break;
                default:
                    key0 = 111;
                    break;
            }
            chars[i] ^= 60 ^ key0;
            i++;
        } while (i < chars.length);
        constraints = new String(chars).intern();
    }
}
