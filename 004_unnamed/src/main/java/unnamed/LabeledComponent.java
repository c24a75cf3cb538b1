/*
 * Pairs a display label with the Swing component it names, without any behavior.
 */
package unnamed;

import javax.swing.JComponent;

class LabeledComponent {
    String label;
    JComponent component;
    public LabeledComponent(String label, JComponent component) {
        this.label = label;
        this.component = component;
    }
}
