/*
 * Keeps the dialog's OK button in step with the key field. Every insert, remove or attribute
 * change in the watched document reruns one check, which reads the field text and enables the
 * button only when LicenseBackend.parse returns something other than UNDEFINED.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class InputValidationListener implements DocumentListener
{
	final KeySourceDialog owner;

	InputValidationListener(final KeySourceDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void changedUpdate(final DocumentEvent e)
	{
		updateButtonState();
	}

	@Override
	public void removeUpdate(final DocumentEvent e)
	{
		updateButtonState();
	}

	@Override
	public void insertUpdate(final DocumentEvent e)
	{
		updateButtonState();
	}

	/*
	 * Enables the default button only if the text typed into the key field
	 * parses to a defined value
	 */
	public void updateButtonState()
	{
		// The lookup strings are read only to decide whether an empty or ignored key ends the
		// check early.
		final String[] lookups = LicenseManager2.getLookupStrings();

		final String key = owner.keyField.getText();

		// With no OK button the check does nothing.
		if (owner.okButton != null) {
			// Empty or ignored text disables the button first. If lookup strings exist, it falls
			// through and the parse result below sets the final state, so "" ends up enabled only
			// if it parses to a defined value.
			if (key.equals("") || key.equals(ignoredKey)) {
				owner.okButton.setEnabled(false);
				if (lookups == null) {
					return;
				}
			}

			owner.okButton
					.setEnabled(LicenseBackend.parse(key) != LicenseBackend.UNDEFINED);
		}
	}

	private static final String ignoredKey;

	// Decodes the text that keeps the button disabled.
	static {
		final char[] chars = "".toCharArray();
		int index = 0;
		do {
			final int key;
			switch (index % 7) {
			case 0:
				key = 57;
				break;
			case 1:
				key = 55;
				break;
			case 2:
				key = 121;
				break;
			case 3:
				key = 6;
				break;
			case 4:
				key = 37;
				break;
			case 5:
				key = 100;
				break;
			default:
				key = 118;
				break;
			}
			chars[index] = (char) (chars[index] ^ (48 ^ key));
			index++;
		} while (chars.length > index);

		ignoredKey = new String(chars).intern();
	}
}
