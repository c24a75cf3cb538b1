/*
 * Reload action built one of two ways: for a toolbar with an ActionSource target, or for a main
 * window. actionPerformed chooses the path by whether window is set.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReloadAction extends AbstractAction {

    final ToolbarMenuProvider owner;
    private final ActionSource target;
    private final MainWindow10 window;

    ReloadAction(ToolbarMenuProvider owner, String name_, ActionSource target_) {
        super(name_); 
        this.owner = owner;
        this.target = target_;
        this.window = null;
    }//<init>

    // the main window's reload button: the selected item is rebuilt and shown anew
    ReloadAction(MainWindow10 window_, String name_) {
        super(name_);
        this.owner = null;
        this.target = null;
        this.window = window_;
    }//<init>

    @Override
    public void actionPerformed(ActionEvent e_) {
        // The window constructor leaves target null, so this return keeps the Plugin cast below
        // from running. On the toolbar path, a target that is not a Plugin throws
        // ClassCastException.
        if (window != null) {
            window.showItem(window.getSelectedItem());
            return;
        }
        ((Plugin) target).reload();
    }//actionPerformed

}
