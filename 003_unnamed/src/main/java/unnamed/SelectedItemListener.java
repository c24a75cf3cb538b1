/*
 * Passes the content of the item chosen in the form's name combo to the callback, but only when
 * that content is an Item2; unknown names and null content do not call it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class SelectedItemListener implements ActionListener {
	
    /**
     * Raw Consumer, so the content is handed over without a generic type.
     */
    private final Consumer callback;
    
	final SettingsPanel2 form;

    SelectedItemListener(final SettingsPanel2 form, final Consumer callback) {
        this.form = form;
        this.callback = callback;
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final String s = (String)this.form.nameCombo.getSelectedItem();
        final Item5 dataItem = this.form.itemsByName.get(s);
        Document2 content = null;
        if (dataItem != null) {
            content = dataItem.getContent();
        }
        if (content instanceof Item2) {
            this.callback.accept(content);
        }
    }
}
