/*
 * Holds a Session2 created eagerly when this class first initializes.
 */
package unnamed;

import annotations.NotNull;

class SingletonHolder
{
	private SingletonHolder()
	{
	}

	@NotNull
	static final Session2 instance = new Session2(new SingletonHolder());
}
