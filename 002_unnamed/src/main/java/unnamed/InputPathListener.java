package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// Reads the input folder again whenever its path is edited.
class InputPathListener implements DocumentListener
 {
    final ScanFrame owner;

    InputPathListener(ScanFrame owner)
     {
        this.owner = owner;
     }

    @Override
    public void changedUpdate(DocumentEvent ignore)
     {
        // Every kind of change, including attribute-only ones, reads the folder again, so each
        // keystroke costs one read.
        owner.refreshFolderStatus();
     }

    @Override
    public void removeUpdate(DocumentEvent ignore)
     {
        owner.refreshFolderStatus();
     }

    @Override
    public void insertUpdate(DocumentEvent ignore)
     {
        owner.refreshFolderStatus();
     }
 }
