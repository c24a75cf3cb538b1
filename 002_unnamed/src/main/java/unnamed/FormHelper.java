package unnamed;

/**
 * Adds nothing; it is DurationFormatter under another name.
 */
public class FormHelper extends DurationFormatter {
}
