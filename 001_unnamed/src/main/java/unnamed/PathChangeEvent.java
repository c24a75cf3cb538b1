/*
 * ChangeEvent that carries a path field's previous and new DesktopUtils values along with its
 * source, as fired by FileChooserField.setValue.
 */
package unnamed;

import javax.swing.event.ChangeEvent;

public class PathChangeEvent extends ChangeEvent {
    private static final long serialVersionUID = 6335272121504158369L;
    public final DesktopUtils newValue;
    public final DesktopUtils oldValue;
    public PathChangeEvent(Object source, DesktopUtils oldValue, DesktopUtils newValue) {
        super(source);
        this.newValue = newValue;
        this.oldValue = oldValue;
    }
}
