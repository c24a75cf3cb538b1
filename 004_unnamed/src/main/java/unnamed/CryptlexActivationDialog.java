package unnamed;

import javax.swing.JDialog;

/**
 * The activation request form for a Cryptlex licence: the same request form, sent for a Cryptlex key.
 */
public class CryptlexActivationDialog extends ContactDialog {

	public CryptlexActivationDialog(JDialog parent, boolean replacement, String requestType, String licensedTo,
			LicenseManager2 licenseManager) {
		super(parent, replacement, requestType, licensedTo, licenseManager);
	}
}
