package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class InputFieldWatcher implements DocumentListener {
    final ServerKeyDialog owner;

    InputFieldWatcher(ServerKeyDialog owner) {
        this.owner = owner;
    }

    private void update() {
        // The button may not exist yet while the dialog is being built, and until it does, edits
        // change nothing. A key of only whitespace keeps the button disabled.
        if (owner.confirmButton != null)
            owner.confirmButton.setEnabled(!owner.keyField.getText().trim().isEmpty());
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        update();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        update();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        update();
    }
}
