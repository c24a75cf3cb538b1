package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the localize button of a property editor (as 001 ErrorLogAction on SettingsPanelBase): locating is not offered
// here, so a press is only logged as an error
class LocalizeHandler extends AbstractAction {

    final PropertyEditorFactory owner;

    LocalizeHandler(PropertyEditorFactory owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // the action command may be null, which then shows as the text null
        Log.logger.error(getClass().getSimpleName() + " " + ev.getActionCommand());
    }
}
