/*
 * Unchecked exception with no message or cause of its own.
 */
package unnamed;

public class PlainRuntimeException extends RuntimeException {
}
