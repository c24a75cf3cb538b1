package unnamed;

import javax.swing.JDialog;

// The support form for a Cryptlex licence: the same request form, sent for a Cryptlex key.
public class CryptlexLicenseFormDialog extends SupportDialog {

	/**
	 * Adds nothing to SupportDialog; every argument goes to its constructor unchanged.
	 */
	public CryptlexLicenseFormDialog(JDialog owner, boolean forceRecipient, String text, String username,
			LicenseInfo license) {
		super(owner, forceRecipient, text, username, license);
	}
}
