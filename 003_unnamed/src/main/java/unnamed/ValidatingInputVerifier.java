/*
 * Input verifier that runs the dialog's validateInput each time it is asked and always returns
 * true, so focus is never held in the field.
 */
package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

class ValidatingInputVerifier extends InputVerifier {

    final ImportDialog2 owner;

    ValidatingInputVerifier(ImportDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean verify(JComponent input) {
        this.owner.validateInput();
        return true;
    }//verify

}
