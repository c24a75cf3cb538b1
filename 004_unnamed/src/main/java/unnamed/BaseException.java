/*
 * Checked exception carrying only a message; InvalidFileException extends it.
 */
package unnamed;

public class BaseException extends Exception {
    public BaseException(final String message) {
        super(message);
    }
}
