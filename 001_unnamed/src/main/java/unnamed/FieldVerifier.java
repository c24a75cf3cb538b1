/*
 * Input verifier that has the owning import dialog revalidate whenever a field is checked, and
 * returns true so focus is never held in the field.
 */
package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

class FieldVerifier extends InputVerifier {
  final ScanImportDialog owner;

  FieldVerifier(ScanImportDialog owner) {
    this.owner = owner;
  }

  @Override
  public boolean verify(JComponent input) {
    owner.validateInput();
    return true;
  }
}
