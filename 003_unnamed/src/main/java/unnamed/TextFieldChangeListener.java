/*
 * Keeps the key dialog's confirm button enabled only while the key field's text is accepted by
 * LicenseType.parse. The check is rerun on every insert, remove or attribute change of the field's
 * document.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextFieldChangeListener implements DocumentListener {

    final KeyEntryDialog owner;

    private static final String placeholder;

    // Decodes the placeholder string
    static {
        int[] mask = {43, 63, 25, 123, 81, 72, 108};
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (124 ^ mask[index % 7]));
            index++;
        } while (index < chars.length);

        placeholder = (new String(chars)).intern();

    }

    TextFieldChangeListener(KeyEntryDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        this.updateState();
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        this.updateState();
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        this.updateState();
    }

    /**
     * With no confirm button nothing happens. An empty key, or one equal to the placeholder,
     * disables the button and returns when the string table is non-null; otherwise control falls
     * through to the parse check, which sets the final state.
     */
    public void updateState() {
        String[] state = LicenseManager3.getStringTable();
        String keyValue = this.owner.keyField.getText();
        if (this.owner.confirmButton != null) {
            if (keyValue.equals("") || keyValue.equals(placeholder)) {
                this.owner.confirmButton.setEnabled(false);
                if (state != null) {
                    return;
                }
            }

            // Enabled exactly when parse yields anything other than UNDEFINED.
            this.owner.confirmButton.setEnabled(LicenseType.parse(keyValue) != LicenseType.UNDEFINED);
        }

    }

}
