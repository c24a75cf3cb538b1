/*
 * Base Handler whose handle method does nothing; subclasses override as needed.
 */
package unnamed;

// Partial Handler implementation.
//
public abstract class AbstractHandler implements Handler
{
	@Override
	public void handle(Request request)
	{
	}
}
