package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * All three kinds of document change, attribute changes included, lead to the same update, so any
 * edit of the target path rechecks the controls.
 */
class TargetPathListener implements DocumentListener
 {
    final ScanFrame owner;

    TargetPathListener(ScanFrame owner)
     {
        this.owner = owner;
     }

    @Override
    public void changedUpdate(DocumentEvent ignore)
     {
        owner.updateControls();
     }

    @Override
    public void removeUpdate(DocumentEvent ignore)
     {
        owner.updateControls();
     }

    @Override
    public void insertUpdate(DocumentEvent ignore)
     {
        owner.updateControls();
     }
 }
