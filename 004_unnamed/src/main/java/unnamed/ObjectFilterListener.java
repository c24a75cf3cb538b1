/*
 * Narrows the owner's item model to the items whose text contains the search field's text,
 * ignoring case. Every insert, remove or attribute change in the watched document runs the same
 * filter. The filter builds a fresh model and swaps it into the result list, leaving the owner's
 * full model untouched.
 */
package unnamed;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Filters a JList of objects by their string form.
 * Rebuilds the list each time the search text changes.
 */
class ObjectFilterListener implements DocumentListener {
    final Constants2 owner;
    private final JTextField searchField;
    private final JList resultList;

    ObjectFilterListener(Constants2 owner, JTextField searchField, JList resultList) {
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

    /**
     * The new model is installed only after the whole scan, so the list never shows a half-built
     * result.
     */
    private void applyFilter() {
        DefaultListModel<PropertyKey3> filteredModel = new DefaultListModel<>();
        int[] modes = BaseAction.getModes();
        DefaultListModel fullModel = owner.itemModel;

        int idx = 0;
        // without modes the first element is examined before the bounds check
        boolean checkBounds = modes != null;
        while (true) {
            if (checkBounds && idx >= fullModel.getSize()) {
                resultList.setModel(filteredModel);
                return;
            }

            // Items are cast to PropertyKey3, so the owner's model must hold only that type.
            PropertyKey3 item = (PropertyKey3) fullModel.getElementAt(idx);
            // The search text is lowercased and trimmed, so empty or blank text matches every
            // item; for example, " Ab " becomes "ab" and keeps "CAB".
            if (item.toString()
                    .toLowerCase()
                    .contains(searchField.getText().toLowerCase().trim())) {
                filteredModel.addElement(item);
            }
            idx++;
            checkBounds = true;
        }
    }
}
