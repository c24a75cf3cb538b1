package unnamed;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Filters a JList of strings based on the text typed into a JTextField.
 * Enables the owner's action button only when results exist and the owner's input field is filled.
 */
class FilterListListener implements DocumentListener {
    final Constants2 owner;
    private final JTextField searchField;
    private final JList resultList;

    FilterListListener(Constants2 owner, JTextField searchField, JList resultList) {
        this.owner = owner;
        this.searchField = searchField;
        this.resultList = resultList;
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        applyFilter();
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        applyFilter();
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        applyFilter();
    }

    private void applyFilter() {
        int[] mode = BaseAction.getModes();
        DefaultListModel<String> filtered = new DefaultListModel<>();

        int i = 0;
        // without modes the first element is examined before the bounds check
        boolean checkBounds = mode != null;
        while (true) {

            if (checkBounds && i >= owner.entries.getSize()) {
                // update model and toggle the action button
                resultList.setModel(filtered);
                owner.actionButton.setEnabled(
                        !filtered.isEmpty() && !Constants2.inputField.getText().isEmpty());
                return;
            }

            String current = owner.entries.getElementAt(i);
            if (current.toLowerCase().contains(searchField.getText().toLowerCase().trim())) {
                filtered.addElement(current);
            }
            i++;
            checkBounds = true;
        }
    }
}
