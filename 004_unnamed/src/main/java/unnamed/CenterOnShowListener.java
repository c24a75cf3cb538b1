/*
 * Component listener that recenters an options dialog over its stored parent window each time the
 * dialog becomes visible; hiding the dialog triggers nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class CenterOnShowListener extends ComponentAdapter {
    final OptionsDialog2 dialog;

    CenterOnShowListener(final OptionsDialog2 dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void componentShown(final ComponentEvent e) {
        this.dialog.setLocationRelativeTo(this.dialog.parentWindow);
    }

    @Override
    public void componentHidden(final ComponentEvent e) {
    }
}
