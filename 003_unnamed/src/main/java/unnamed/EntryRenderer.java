/*
 * Turns a ConditionalEntry into its Swing component; iconRenderer builds an IconRendererComponent
 * from an on icon and an off icon.
 */
package unnamed;

import javax.swing.Icon;
import javax.swing.JComponent;

@FunctionalInterface
public interface EntryRenderer {
    JComponent render(ConditionalEntry entry);

    static EntryRenderer iconRenderer(final Icon on, final Icon off) {
        return entry -> new IconRendererComponent(entry, on, off);
    }
}
