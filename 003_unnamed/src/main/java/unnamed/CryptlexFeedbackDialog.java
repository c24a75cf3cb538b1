package unnamed;

import javax.swing.JDialog;

// The feedback form for a Cryptlex licence: the same request form, sent for a Cryptlex key.
public class CryptlexFeedbackDialog extends FeedbackDialog {

	public CryptlexFeedbackDialog(JDialog ownerDialog, boolean professional, String licenseStateId, String reporterName,
			LicenseManager3 lm) {
		// Adds nothing: all behaviour comes from FeedbackDialog, with the same arguments.
		super(ownerDialog, professional, licenseStateId, reporterName, lm);
	}
}
