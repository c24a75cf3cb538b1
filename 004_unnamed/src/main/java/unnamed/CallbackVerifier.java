package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/** An input verifier which always returns true. */
class CallbackVerifier extends InputVerifier {
    /** The owner dialog. */
    final ScanDialog owner;
    /**
     * CTor.
     * @param owner the dialog to call back
     */
    CallbackVerifier(ScanDialog owner) {
        this.owner = owner;
    }
    @Override
    public boolean verify(JComponent c) {
        owner.validateInput();
        return true;
    }
}
