package unnamed;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

public class IconRendererComponent extends JCheckBoxMenuItem {
    public IconRendererComponent(ConditionalEntry entry, Icon on, Icon off) {
        super(entry.getText(), entry.isConditionMet());
        // The icon is chosen once here from the condition and does not follow later clicks.
        Icon icon = entry.isConditionMet() ? on : off;
        if (icon != null) {
            setIcon(icon);
        }
        addActionListener(e -> {
            // When there is a handler, it is given the new selection state.
            if (entry.onChange != null) {
                entry.onChange.accept(isSelected());
            }
        });
    }
}
