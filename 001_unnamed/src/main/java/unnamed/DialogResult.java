package unnamed;

/**
 * Whether a dialog was confirmed or dismissed.
 */
public enum DialogResult {
    OK, CANCEL
}
