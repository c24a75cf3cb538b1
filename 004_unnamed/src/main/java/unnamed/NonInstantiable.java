/*
 * Holds a class whose only constructor is private, so it cannot be instantiated.
 */
package unnamed;

public class NonInstantiable
{
	private NonInstantiable()
	{
	}
}
