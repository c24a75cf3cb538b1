/*
 * Rebuilds a JList's contents from the owner's full key list each time the search field's text
 * changes. Every insert, remove or attribute change runs the same filter pass, which builds a
 * fresh model and replaces the list's model wholesale.
 */
package unnamed;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ItemFilterListener implements DocumentListener
    {
        final TableContext owner;
        private final JTextField searchField;
        private final JList list;

        ItemFilterListener(final TableContext owner, final JTextField searchField, final JList list)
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
            // A new model is built on each pass rather than edited in place, so the list never
            // shows a half-filtered state.
            final DefaultListModel model = new DefaultListModel();
            final DefaultListModel keys = this.owner.allKeys;

            final String filter = Utils.currentFilter();

            // Without a filter the first element is taken before the bound is checked.
            for(int i = 0; (filter == null && i == 0) || i < keys.getSize(); i++)
            {
                final PropertyKey key = (PropertyKey)keys.getElementAt(i);
                // The match is a case-insensitive substring test on the key's toString against the
                // trimmed search text. For example, a search of " al " becomes "al" and matches
                // "Alpha". An empty search matches every key.
                if(key.toString().toLowerCase().contains(this.searchField.getText().toLowerCase().trim()))
                {
                    model.addElement(key);
                }
            }
            this.list.setModel(model);
        }
    }
