/*
 * Filters the owner's list of names into a JList on every change to the search field's text. It
 * also decides whether the owner's apply button can be used.
 */
package unnamed;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class StringFilterListener implements DocumentListener
    {
        final TableContext owner;
        private final JTextField searchField;

        private final JList list;

        StringFilterListener(final TableContext owner, final JTextField searchField, final JList list)
        {
            this.owner = owner;
            this.searchField = searchField;
            this.list = list;
        }

        @Override
        public void insertUpdate(final DocumentEvent e)
        {
            applyFilter();
        }

        @Override
        public void removeUpdate(final DocumentEvent e)
        {
            applyFilter();
        }

        @Override
        public void changedUpdate(final DocumentEvent e)
        {
            applyFilter();
        }

        private void applyFilter()
        {
            final String filter = Utils.currentFilter();

            // A fresh model is built on each pass and then swapped into the list in one step.
            final DefaultListModel model = new DefaultListModel();

            // Without a filter the first element is taken before the bound is checked.
            for(int i = 0; (filter == null && i == 0) || i < this.owner.allNames.getSize(); i++)
            {
                final String element = this.owner.allNames.getElementAt(i);
                // Case-insensitive substring match against the trimmed search text, so "  Foo"
                // matches "foobar". An empty search keeps every name.
                if(element.toLowerCase().contains(this.searchField.getText().toLowerCase().trim()))
                {
                    model.addElement(element);
                }
            }
            this.list.setModel(model);

            // The button is enabled only when at least one name matched and the static search
            // field of TableContext holds some text. An empty result or an empty field disables
            // it.
            this.owner.applyButton.setEnabled(!model.isEmpty() && !TableContext.searchField.getText().isEmpty());
        }
    }
