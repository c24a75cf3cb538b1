/*
 * Unchecked exception with no message and no cause, created by its no-argument constructor.
 */
package unnamed;

public
class BareException extends RuntimeException
{
 public
 BareException()
 {
 }
}
